/*
 * Base class with empty bodies for every seat event, so a subclass overrides only what it needs:
 * index changes, swaps, per-choice extra data, time ticks and volume lists.
 */
package com.jallazo.busniess.chatroom.callback;

import com.jallazo.busniess.rtc.AudioVolume;

import java.util.List;

import org.json.JSONObject;

public class SeatEventAdapter {
    public void onSeatIndexChanged(int index) {
    }

    public void onSeatSwapped(int i, int i2) {
    }

    public void onSeatExtraUpdated(int seatIndex, int choiceIndex, JSONObject value) {
    }

    public void onTimeTick(long time) {
    }

    public void onSeatListUpdated(List<AudioVolume> list) {
    }
}
