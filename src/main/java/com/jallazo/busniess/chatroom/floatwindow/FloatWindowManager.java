package com.jallazo.busniess.chatroom.floatwindow;

import android.app.Activity;
import android.view.ViewGroup;

import com.jallazo.business.app.manager.ActivityStack;

/**
 * 语音房最小化悬浮窗: a draggable mini room banner laid over the content of the top page.
 */
public class FloatWindowManager {

    private static volatile FloatWindowManager instance;
    private DragMiniChatRoomView floatView;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    private FloatWindowManager() {
    }

    /**
     * Shows the banner for the room over the top page, replacing any banner already shown.
     * Nothing is shown when no page is open.
     */
    public void showFloatWindow(MiniChatRoomBean roomBean, MiniChatRoomView.Callback callback) {
        dismiss();
        Activity activity = ActivityStack.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        floatView = new DragMiniChatRoomView(activity);
        content.addView(floatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        floatView.setMiniChatRoomCallback(callback);
        floatView.bindRoom(roomBean);
    }

    /**
     * Removes the banner; detaching it also clears its room and callback.
     */
    public void dismiss() {
        if (floatView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) floatView.getParent();
        if (parent != null) {
            parent.removeView(floatView);
        }
        floatView.reset();
        floatView = null;
    }

    public void release() {
        dismiss();
    }
}
