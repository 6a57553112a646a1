/*
 * Plays one sound from the app's assets through a single MediaPlayer that each new play replaces.
 * playAsset releases any earlier player, opens the asset's descriptor, prepares asynchronously and
 * starts playback in the prepared callback. The prepared flag is shared with stop and isPlaying,
 * so they call into the player only once preparation has finished. The caller's listener hears
 * both normal completion and playback errors through one onFinished call. release2 hands the
 * current player to a background task for release.
 */
package com.jallazo.busniess.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.jallazo.business.AppContext;
import com.jallazo.lib.common.utils.BackgroundExecutor;

public class SoundPlayer {

    /**
     * Current player; null before the first play and again after stop.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Becomes true only inside onPrepared; reset to false at the start of every play.
     */
    private boolean prepared;

    /**
     * 播放 assets 中的音效
     */
    public void playAsset(String assetPath, boolean loop, final OnFinishedListener listener) {
        AssetFileDescriptor afd = null;
        try {
            // Releases the earlier player first, so only one sound plays at a time and its native
            // resources are freed.
            stop();
            prepared = false;
            // openFd works only on assets stored uncompressed; if it throws, the catch below logs
            // it and nothing plays.
            afd = AppContext.getContext().getApplicationContext().getAssets().openFd(assetPath);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            // Offset and length pick out the asset's bytes inside the package file the descriptor
            // points at.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            mediaPlayer.setLooping(loop);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    prepared = true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // MediaPlayer does not report completion while looping is on, so with loop true
                // the listener only hears of errors.
                public void onCompletion(MediaPlayer arg0) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also fire
                    // the completion listener and onFinished runs once.
                    return true;
                }
            });
            // Returns at once; playback begins in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the descriptor on every path, including when setup failed partway.
            try {
                if (afd != null) {
                    afd.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public boolean isPlaying() {
        try {
            // Reports false while the player is still preparing, and also if the player throws for
            // being in the wrong state.
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /** Stops the sound now playing and frees its player. */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                // MediaPlayer.stop is skipped while preparation is pending; release is valid in
                // any state.
                if (prepared) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }

    /**
     * Releases the current player on a background thread; the one-element array lets the task drop
     * its own reference once release has run.
     */
    public void release2() {
        final MediaPlayer[] mediaPlayers = new MediaPlayer[]{mediaPlayer};
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayers[0] != null) {
                        mediaPlayers[0].release();
                        mediaPlayers[0] = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Called once per play when the sound ends or fails.
     */
    public interface OnFinishedListener {

        void onFinished();
    }
}
