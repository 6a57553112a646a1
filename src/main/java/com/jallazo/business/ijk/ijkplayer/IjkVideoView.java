/*
 * Plays one android.media.MediaPlayer behind the IMediaPlayer interface and draws it on a
 * TextureView child that fills the frame. setVideoURI builds a fresh player and prepares it
 * asynchronously. The player's prepared, completion, error and info callbacks update state and
 * call this view's listeners, passing the view as the player. start() before preparation only
 * records startWhenPrepared, and onPrepared starts playback then. The Surface follows the
 * texture's lifetime and is attached to whichever player exists when it appears.
 */
package com.jallazo.business.ijk.ijkplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video view on the platform media player. A "cache:" prefix on the uri (asking the player to
 * cache what it streams) is dropped: the platform player streams the address itself.
 * getCurrentStatue(): 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, -1 error.
 */
public class IjkVideoView extends FrameLayout implements IMediaPlayer, TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    private final TextureView textureView;
    private MediaPlayer player;
    private Surface surface;
    private Uri uri;
    private int state = STATE_IDLE;
    /**
     * Set by start() and cleared by pause, stopPlayback, completion and error. onPrepared reads it
     * to begin playback that was asked for before the player was ready.
     */
    private boolean startWhenPrepared;
    /**
     * Kept here so a player created later by openVideo gets the same volume in onPrepared.
     */
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    /**
     * @param playerType which decoder the caller prefers; the platform player serves every type
     */
    public IjkVideoView(Context context, int playerType) {
        super(context);
        textureView = new TextureView(context);
        // Texture callbacks come back to this view, which creates and frees surface in them.
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        String text = uri.toString();
        this.uri = text.startsWith("cache:") ? Uri.parse(text.substring("cache:".length())) : uri;
        openVideo();
    }

    private void openVideo() {
        // Resets and releases any earlier player and sets state to STATE_IDLE, so each call leaves
        // at most one player alive.
        releasePlayer();
        if (uri == null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = STATE_PREPARED;
                // Applies the volume from the last setVolume call, including one made before this
                // player existed.
                mp.setVolume(leftVolume, rightVolume);
                if (preparedListener != null) {
                    preparedListener.onPrepared(IjkVideoView.this);
                }
                // state is PREPARED at this point, so start() plays at once.
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = STATE_COMPLETED;
                startWhenPrepared = false;
                if (completionListener != null) {
                    completionListener.onCompletion(IjkVideoView.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = STATE_ERROR;
                startWhenPrepared = false;
                // If no listener handles the error, the platform player then calls onCompletion,
                // which moves state from STATE_ERROR to STATE_COMPLETED.
                return errorListener != null && errorListener.onError(IjkVideoView.this, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(IjkVideoView.this, what, extra);
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            // If the texture isn't ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (surface != null) {
                player.setSurface(surface);
            }
            state = STATE_PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            state = STATE_ERROR;
            if (errorListener != null) {
                errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private boolean isInPlaybackState() {
        // True for PREPARED, PLAYING, PAUSED and COMPLETED, the states in which the player's
        // playback calls are allowed.
        return player != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            player.start();
            state = STATE_PLAYING;
        }
        // The flag is set even when playback starts here, and it stays set until pause, stop,
        // completion or error. A uri given after this call therefore starts playing once it is
        // prepared.
        startWhenPrepared = true;
    }

    public void pause() {
        // Only a player that is playing is paused. From PREPARED or COMPLETED the state is left
        // alone, but the pending start is still cancelled.
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            state = STATE_PAUSED;
        }
        startWhenPrepared = false;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            // A seek made before preparation is dropped, not queued.
            player.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public int getCurrentStatue() {
        return state;
    }

    public int getCurrentPosition() {
        // Reads 0 until the player is prepared, and again after it is released.
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? player.getDuration() : 0;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        // Without a player the values are only stored, and onPrepared applies them.
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public void stopPlayback() {
        releasePlayer();
        startWhenPrepared = false;
    }

    /** Stops and frees the player; the view can be given a new uri afterwards. */
    public void release() {
        stopPlayback();
        // Unlike stopPlayback, this also forgets the uri.
        uri = null;
    }

    private void releasePlayer() {
        if (player != null) {
            // reset() returns the player to its idle state before release() frees it.
            player.reset();
            player.release();
            player = null;
        }
        state = STATE_IDLE;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The Surface wraps the new texture. It is given to the current player, and openVideo
        // gives it to any later player.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            // The player is detached before the surface is freed, so it no longer renders into it.
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
