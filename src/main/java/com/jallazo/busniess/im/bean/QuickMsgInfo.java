/*
 * Holds one quick reply as plain fields with getters and setters. The type decides whether the
 * text or the audio fields describe the reply. The two flags carry display state: one reflects the
 * server's review of the voice, and the other reflects playback.
 */
package com.jallazo.busniess.im.bean;

/**
 * A quick reply: a text, or a recorded voice with its url, length in ms and remark.
 */
public class QuickMsgInfo {
    /**
     * Kept as a String, so compare ids with equals rather than ==.
     */
    private String id;
    /**
     * "0" text, "1" voice.
     */
    private String type;
    private String text;
    private String audioUrl;
    /**
     * Stored as text, not a number, so callers parse it before doing arithmetic on the length.
     */
    private String audioDuration;
    private String audioRemark;
    private boolean audioExamining;
    /**
     * Playback state for this row only; setting it on one item leaves every other item's flag
     * unchanged.
     */
    private boolean playing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAudioRemark() {
        return audioRemark;
    }

    public void setAudioRemark(String audioRemark) {
        this.audioRemark = audioRemark;
    }

    /**
     * True while the server still reviews the recorded voice.
     */
    public boolean isAudioExamining() {
        return audioExamining;
    }

    public void setAudioExamining(boolean audioExamining) {
        this.audioExamining = audioExamining;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
