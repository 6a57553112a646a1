/*
 * Shows a LoveRecommendDialog as a full-screen view inside the top activity's content layout
 * instead of a separate window, and keeps it visible as the user moves between activities. While a
 * card is up, an activity observer adds the view to each resumed activity and removes it from each
 * paused one. When the user answers, the view is dismissed and the stored listener gets the same
 * state. Only one card is held at a time: show replaces the user, view and listener.
 */
package com.jallazo.busniess.recommend.manager;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.busniess.recommend.dialog.LoveRecommendDialog;
import com.jallazo.busniess.recommend.listener.OperateListener;
import com.jallazo.busniess.recommend.model.RecommendUserInfo;

public class LoveRecommendController {
    private static LoveRecommendController instance;
    private RecommendUserInfo userInfo;
    private LoveRecommendDialog dialog;
    private OperateListener callback;
    /**
     * The activity currently hosting the view; null between a pause and the next resume.
     */
    public Activity currentActivity;

    private final ActivityTracker.ActivityObserver activityListener = new ActivityTracker.ActivityObserver() {
        @Override
        public void onResumed(Activity activity) {
            currentActivity = activity;
            attachDialog(activity);
        }

        @Override
        public void onPaused(Activity activity) {
            currentActivity = null;
            detachDialog(activity);
        }
    };

    public static LoveRecommendController getInstance() {
        if (instance == null) {
            synchronized (LoveRecommendController.class) {
                if (instance == null) {
                    instance = new LoveRecommendController();
                }
            }
        }
        return instance;
    }

    /**
     * With no top activity it returns without showing anything, and the listener is never called.
     */
    public void show(RecommendUserInfo userInfo, OperateListener callback) {
        final Activity activity = ActivityStack.getTopActivity();
        if (activity == null) {
            return;
        }
        // Removes any earlier card from the top activity before the dialog field is replaced and
        // the old view reference is lost.
        detachDialog(activity);
        currentActivity = activity;
        this.userInfo = userInfo;
        this.callback = callback;
        dialog = new LoveRecommendDialog(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setLayoutParams(params);
        dialog.show(this.userInfo, new OperateListener() {
            @Override
            public void onOperateResult(int state) {
                // The view is removed before the caller is told, so the caller's follow-up, such
                // as opening a chat, starts with the card gone.
                dismiss();
                if (LoveRecommendController.this.callback != null) {
                    LoveRecommendController.this.callback.onOperateResult(state);
                }
            }
        });
        ActivityTracker.addObserver(activityListener);
        attachDialog(activity);
    }

    /**
     * Clearing userInfo keeps later attachDialog calls from adding the view back. The dialog field
     * must already be set by show.
     */
    public void dismiss() {
        userInfo = null;
        dialog.dismiss();
        if (currentActivity == null) {
            currentActivity = ActivityStack.getTopActivity();
        }
        detachDialog(currentActivity);
        ActivityTracker.removeObserver(activityListener);
    }

    private void attachDialog(Activity activity) {
        if (dialog == null || activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewParent parent = dialog.getParent();
        // A view can have only one parent, so adding it while still attached elsewhere would throw
        // IllegalStateException.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(dialog);
        }
        if (content != null && userInfo != null) {
            content.addView(dialog);
        }
    }

    private void detachDialog(Activity activity) {
        if (dialog == null || activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null) {
            content.removeView(dialog);
        }
    }

    /**
     * Unlike dismiss, this does not remove the view from any content layout.
     */
    public void release() {
        userInfo = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        ActivityTracker.removeObserver(activityListener);
    }
}
