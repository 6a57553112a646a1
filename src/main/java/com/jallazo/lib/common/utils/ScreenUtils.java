/*
 * Static helpers that read display metrics from the context's resources, push a view below the
 * status bar, and show or hide the soft keyboard through InputMethodManager. All five status bar
 * methods end in setStatusBarPadding, which takes its height from getStatusBarHeight. The Activity
 * keyboard-hiding overloads resolve to the Window overload, which finds the view whose token is
 * used.
 */
package com.jallazo.lib.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Screen size, status bar and soft keyboard helpers.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * The system status bar height, or 0 when the system does not define one.
     */
    public static int getStatusBarHeight(Context context) {
        // The platform dimen is looked up by name at run time; getIdentifier gives 0 when no such
        // resource exists, hence the resId > 0 check.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Moves the view's content below the status bar for a layout drawn under it: the top padding
     * grows by the status bar height, and so does a fixed layout height.
     */
    public static void setStatusBarPadding(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a fixed positive height is grown; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // negative and stay as they are. For example, height 48px with a 24px bar becomes 72px,
        // and the 24px of extra top padding keeps the content area at 48px.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        // Each call adds the bar height again, so calling this twice on one view pads it twice;
        // apply it once per view.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * fitStatusBar and the aliases below all do exactly what setStatusBarPadding does.
     */
    public static void fitStatusBar(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    public static void fitStatusBarHeight(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    public static void adaptStatusBar(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    public static void adjustForStatusBar(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    public static void adaptTopView(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    /**
     * Gives the input the same horizontal text padding on both sides.
     */
    public static void setupEditText(Activity activity, EditText editText, int horizontalPadding) {
        if (editText == null) {
            return;
        }
        editText.setPadding(horizontalPadding, editText.getPaddingTop(), horizontalPadding,
                editText.getPaddingBottom());
    }

    public static void showSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus is requested first so the keyboard attaches to this field rather than to whichever
        // view held focus before.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(EditText editText) {
        showSoftInput(editText);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        hideSoftInput(activity, activity.getWindow());
    }

    /**
     * Hides the keyboard for the window's focused view; a dialog passes its own window.
     */
    public static void hideSoftInput(Context context, Window window) {
        if (window == null) {
            return;
        }
        // With no context given, the window's own context supplies the InputMethodManager.
        if (context == null) {
            context = window.getContext();
        }
        View focus = window.getCurrentFocus();
        // With nothing focused, the decor view's token is used; it belongs to the same window, so
        // the keyboard is still hidden.
        if (focus == null) {
            focus = window.getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }
}
