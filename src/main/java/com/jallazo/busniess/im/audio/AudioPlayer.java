package com.jallazo.busniess.im.audio;

/**
 * The same shared recorder and player as AudioPlayerManager, under the name some callers use.
 */
public class AudioPlayer extends AudioPlayerManager {

    private AudioPlayer() {
    }
}
