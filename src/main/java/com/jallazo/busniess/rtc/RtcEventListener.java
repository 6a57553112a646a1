/*
 * Base class for the callbacks of an RTC engine, passed to RtcEngine2.setEventHandler. Events come
 * in two kinds: those keyed by an int uid (channel join, users joining or going offline, stream
 * messages) and those keyed by a String stream id or by the room (room connection, streams added
 * or removed, SEI). Further groups cover audio mixing and routing, RTMP publishing, KTV downloads
 * and playback, and seat changes.
 */
package com.jallazo.busniess.rtc;

import java.util.List;

/**
 * Events of an RTC engine. Every callback has an empty body, so a listener overrides only the
 * events it needs. Volumes run from 0 to 100; route 1 speaker, 2 wired headset, 3 bluetooth.
 */
public abstract class RtcEventListener {
    public void onJoinChannelSuccess() {
    }

    public void onJoinChannelFailed() {
    }

    public void onUserJoined(int uid) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRemoteUserJoined(String userId) {
    }

    public void onRemoteVideoStateChanged(int uid, int state) {
    }

    public void onKickedOut(int reason) {
    }

    public void onConnectionLost() {
    }

    public void onError(int code) {
    }

    public void onRoomConnected() {
    }

    public void onRoomDisconnected() {
    }

    public void onRoomClosed() {
    }

    public void onRoomAlert(int type) {
    }

    public void onRoomError(int code) {
    }

    public void onStreamAdded(String streamId) {
    }

    public void onStreamRemoved(String streamId, int reason) {
    }

    public void onStreamStateChanged(String streamId, int state) {
    }

    public void onPublishStopped() {
    }

    public void onPlayStopped() {
    }

    /**
     * Each entry gives the uid of one stream or user with its level; the list can hold several
     * speakers at once.
     */
    public void onAudioVolumeIndication(List<AudioVolume> volumes) {
    }

    public void onVolumeListUpdated(List<AudioVolume> volumes) {
    }

    public void onVolumeChanged(String name, float volumeScale) {
    }

    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    public void onMessageReceived(int uid, int streamId, byte[] data) {
    }

    /**
     * SEI is side data carried inside a video stream, and it is reported with both the stream id
     * and the uid.
     */
    public void onSeiReceived(String streamId, int uid, byte[] data) {
    }

    public void onMediaRelayStateChanged(boolean running) {
    }

    public void onAudioMixingStateChanged(int state, int errorCode) {
    }

    public void onAudioRouteChanged(int route) {
    }

    public void onRtmpStreamingStateChanged(String url, int state, int errorCode) {
    }

    public void onStreamPublished(String url, int error) {
    }

    public void onStreamUnpublished(String url) {
    }

    public void onRemoteAudioFailed() {
    }

    public void onLocalAudioFailed() {
    }

    /**
     * Download progress is keyed by song id, the same key that RtcEngine2's KTV methods take.
     */
    public void onDownloadProgress(String songId, float progress) {
    }

    public void onMediaPlayerStateChanged(int state) {
    }

    public void onPlayingProgress(long progress) {
    }

    public void onTimeTick(long time) {
    }

    public void onSeatIndexChanged(int seatIndex) {
    }

    public void onSeatChanged(int seatIndex) {
    }
}
