/*
 * Holds one sound-effect option for a selectable list: an icon resource id, an effect code, a
 * display name and a checked flag, all set and read through plain accessors.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

/**
 * KTV 音效选项
 */

public class KtvSoundEffectMode implements Serializable {
    private int soundEffectCover;//图标
    private int audioEffect;//音效
    private String soundEffectName;//名字
    /**
     * setCheck changes only this instance, so keeping a single checked entry across a list falls
     * to the caller.
     */
    private boolean isCheck;//是否是选中状态


    public int getSoundEffectCover() {
        return soundEffectCover;
    }

    public void setSoundEffectCover(int soundEffectCover) {
        this.soundEffectCover = soundEffectCover;
    }

    public String getSoundEffectName() {
        return soundEffectName;
    }

    public void setSoundEffectName(String soundEffectName) {
        this.soundEffectName = soundEffectName;
    }

    public int getAudioEffect() {
        return audioEffect;
    }

    public void setAudioEffect(int audioEffect) {
        this.audioEffect = audioEffect;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
