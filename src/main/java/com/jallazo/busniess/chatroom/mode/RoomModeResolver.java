/*
 * Maps an API version and room type to a mode: version "2" gives 3 for type 1 and 4 for type 2;
 * any other version gives 2 for type 2; everything else gives 1.
 */
package com.jallazo.busniess.chatroom.mode;

import android.text.TextUtils;

public class RoomModeResolver {

    public static int resolveMode(String apiVersion, int roomType) {
        if (TextUtils.equals("2", apiVersion)) {
            if (roomType == 1) {
                return 3;
            } else if (roomType == 2) {
                return 4;
            }
            return 1;
        } else {
            if (roomType == 2) {
                return 2;
            }
            return 1;
        }
    }
}
