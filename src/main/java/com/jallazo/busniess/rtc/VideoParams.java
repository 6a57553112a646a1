package com.jallazo.busniess.rtc;

/**
 * Capture and encode settings for video: size in pixels, frames per second, bitrate in kbps.
 */
public class VideoParams {
    public int width;
    public int height;
    public int fps;
    public int bitrate;
}
