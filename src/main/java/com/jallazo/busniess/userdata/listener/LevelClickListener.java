/*
 * Receives the position and bean of a clicked game level row.
 */
package com.jallazo.busniess.userdata.listener;

import com.jallazo.busniess.userdata.bean.GameLevelBean;

public interface LevelClickListener {

    void onLevelClick(int index, GameLevelBean level);
}
