/*
 * Holds the preference key under which soft keyboard height is stored.
 */
package com.jallazo.business.common.storage.keys;

public class KeyboardConfig {
    /**
     * 软键盘高度
     */
    public static String SOFT_KEYBOARD_HEIGHT_KEY = "soft_key_board_height";
}
