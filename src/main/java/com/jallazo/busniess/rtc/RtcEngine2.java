/*
 * Puts one RTC SDK behind a single set of calls for joining channels, publishing and playing audio
 * and video, volume and audio-mixing control, and KTV music. Subclasses implement the abstract
 * core. Some concrete methods route to that core: setGameAudioConfig calls setAudioConfig,
 * leaveRoom(roomId) calls leaveRoom(), and muteMicrophone calls muteLocalAudioStream.
 * CreateRendererView returns a TextureView, and the other concrete methods do nothing or return
 * -1. Events come back through the RtcEventListener passed to setEventHandler.
 */
package com.jallazo.busniess.rtc;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import com.jallazo.business.common.callback.TaggedCallback;
import com.jallazo.business.common.callback.ValueCallback;

import org.json.JSONObject;

/**
 * One RTC SDK behind a common face (Agora: sdk type "1", Zego: "2"). Role 1 is broadcaster, 2
 * audience. The non-abstract methods are features only one SDK has: the other SDK leaves them
 * as they are here (nothing to do, or -1 for "not supported").
 */
public abstract class RtcEngine2 {

    public abstract void initializeEngine();

    /**
     * Everything needed to join, namely token, channel id, uid and role, comes from
     * ChannelOptions.
     */
    public abstract int joinChannel(ChannelOptions options);

    /**
     * The end of teardown is reported through destroyCallback.onDestroyed, not by returning.
     */
    public abstract void destroyEngine(DestroyCallback destroyCallback);

    public abstract void setClientRole(int role);

    public abstract void setUserVolume(int volume);

    public abstract void setEventHandler(RtcEventListener listener);

    public abstract void removeEventHandler();

    public abstract void leaveRoom();

    public abstract void enableCamera(boolean enable);

    public abstract void muteLocalVideoStream(boolean muted);

    public abstract void muteLocalAudioStream(boolean muted);

    public abstract void setupRemoteVideo(String uid, View view);

    public abstract void setVideoConfig(VideoParams videoParams);

    public abstract void startPreview(View view);

    public abstract void stopPreview();

    public abstract void enableSpeaker(boolean enable);

    public abstract void setAudioConfig();

    public abstract void setEnableAudioVolumeIndication(boolean enable);

    public abstract void sendStreamMessage(int streamId, JSONObject message);

    public abstract void selectAudioTrack(boolean original, boolean singleTrack);

    public abstract void setMusicVolume(int volume);

    public abstract void setAudioMixingPitch(int pitch);

    public abstract void setAudioEffectPreset(int preset, int value);

    public abstract long getAudioMixingDuration();

    public abstract long getAudioMixingCurrentPosition();

    public abstract void enableInEarMonitoring(boolean enable);

    public abstract void muteAllPlayStreamAudio(boolean mute);

    public abstract String getSdkType();

    /** Audio settings for game rooms; an engine without its own uses the normal ones. */
    public void setGameAudioConfig() {
        setAudioConfig();
    }

    /**
     * By default the room id is dropped and the call is treated like leaveRoom().
     */
    public void leaveRoom(String roomId) {
        leaveRoom();
    }

    /**
     * By default, muting the microphone means muting the local audio stream.
     */
    public void muteMicrophone(boolean mute) {
        muteLocalAudioStream(mute);
    }

    /**
     * Returns a new TextureView for the given context on every call; nothing is cached.
     */
    public View CreateRendererView(Context context) {
        return new TextureView(context);
    }

    /** Plays one remote audio stream; engines that play every stream of the channel ignore it. */
    public void playingAudioStream(String streamId) {
    }

    public void startPublishingStream(String streamId) {
    }

    public void stopPlayingStream(String streamId) {
    }

    public void muteRemoteAudioStream(int uid, boolean mute) {
    }

    public void useFrontCamera(boolean useFront) {
    }

    public void enableCustomVideoProcessing() {
    }

    /**
     * -1 is the answer for "not supported", so a caller must check for it before using the result.
     */
    public int addPublishStreamUrl(String url) {
        return -1;
    }

    public void removePublishStreamUrl(String url) {
    }

    /**
     * -1 means "not supported" and is not a usable stream id.
     */
    public int createMusicStreamId() {
        return -1;
    }

    public void playKtvMusic(String url) {
    }

    public void pauseKtvMusic() {
    }

    public void resumeKtvMusic() {
    }

    public void stopKtvMusic() {
    }

    public void seek(long position) {
    }

    public void initKtvConfig() {
    }

    /**
     * These defaults never call the callback, so a caller waiting on it gets no answer from an
     * engine that keeps them.
     */
    public void getKrcLyric(String songId, TaggedCallback<String> callback) {
    }

    public void getLrcLyric(String songId, TaggedCallback<String> callback) {
    }

    public void downKtvSource(String songId, ValueCallback<String> callback) {
    }

    public void prePlayKtvSource(String songId, long seekTime, ValueCallback<String> callback) {
    }

    public void startPlayKtv() {
    }

    public void stopPlayKtv() {
    }
}
