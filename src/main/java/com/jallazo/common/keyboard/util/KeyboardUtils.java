/*
 * Static keyboard helpers built on the application context. They read and write a stored keyboard
 * height, with a fallback based on screen size, report the screen size, and hide the soft keyboard
 * for a given field.
 */
package com.jallazo.common.keyboard.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jallazo.business.AppContext;
import com.jallazo.business.common.storage.keys.KeyboardConfig;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;

public class KeyboardUtils {

    /**
     * In-memory copy; 0 means not loaded. saveKeyboardHeight does not update it, so once a
     * non-zero value is loaded, later saves are not returned in the same process.
     */
    private static int savedKeyboardHeight;
    /**
     * Fetched once when the class loads, from the application context.
     */
    private static InputMethodManager inputMethodManager = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    public static int getSavedKeyboardHeight() {
        if (savedKeyboardHeight != 0) {
            return savedKeyboardHeight;
        }
        savedKeyboardHeight = PreferenceHelper.getInt(KeyboardConfig.SOFT_KEYBOARD_HEIGHT_KEY, 0);
        // Example: a 2000px screen height gives 2000 * 2 / 5 = 800 in integer pixels. The fallback
        // is not cached, so it is worked out on every call.
        if (savedKeyboardHeight == 0) {
            // nothing saved yet: fall back to two fifths of the screen height
            return getScreenSize()[1] * 2 / 5;
        }
        return savedKeyboardHeight;
    }

    public static void saveKeyboardHeight(int keyboardHeight) {
        PreferenceHelper.putInt(KeyboardConfig.SOFT_KEYBOARD_HEIGHT_KEY, keyboardHeight);
    }

    /**
     * Returns {width, height} in pixels from the application's display metrics.
     */
    public static int[] getScreenSize() {
        int[] screenSize = new int[2];
        DisplayMetrics displayMetrics = AppContext.getContext().getResources().getDisplayMetrics();
        screenSize[0] = displayMetrics.widthPixels;
        screenSize[1] = displayMetrics.heightPixels;
        return screenSize;
    }

    public static void hideKeyboard(EditText editText) {
        // Flag 0 asks for no special hide behaviour; the window is found through the field's
        // window token.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
