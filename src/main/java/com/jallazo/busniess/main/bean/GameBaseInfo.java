package com.jallazo.busniess.main.bean;

import java.io.Serializable;

/**
 * The game a room is playing, as a room card shows it: its icon and a short line about it.
 */
public class GameBaseInfo implements Serializable {
    private String gameIcon;
    private String toast;

    public String getGameIcon() {
        return gameIcon;
    }

    public String getToast() {
        return toast;
    }
}
