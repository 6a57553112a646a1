package com.jallazo.busniess.community.video;

import android.view.View;

/**
 * A list row that can show the feed's shared video player: the adapter puts the player into
 * getVideoContainer and plays getVideoLink. resumeVideo: playback started; stopVideo (which an
 * implementer may write as releaseVideo): the first frame is shown; pauseVideo: playback ended.
 */
public interface VideoHolder {
    View getVideoContainer();

    String getVideoLink();

    void resumeVideo();

    void pauseVideo();

    default void stopVideo() {
        releaseVideo();
    }

    default void releaseVideo() {
    }
}
