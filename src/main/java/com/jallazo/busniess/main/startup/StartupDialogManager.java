/*
 * Chains the startup dialogs: an optional youth-mode dialog, then, for some logged-in accounts, an
 * up-seat recommendation dialog, then a request to the room dispatch manager. Each step starts the
 * next from its dismiss callback, or directly when it is skipped, so the dialogs come one after
 * another rather than at once.
 */
package com.jallazo.busniess.main.startup;

import android.app.Activity;
import android.content.DialogInterface;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.busniess.main.dialog.UpSeatRecommendDialog;
import com.jallazo.busniess.recommend.manager.RoomDispatchManager;
import com.jallazo.common.view.widget.dialog.YouthModelDialog;
import com.jallazo.lib.common.utils.AgeUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class StartupDialogManager {

    /**
     * Created on the first getInstance call; the null check is not synchronized, so calls should
     * stay on one thread.
     */
    private static StartupDialogManager instance;

    private StartupDialogManager() {
    }

    public static StartupDialogManager getInstance() {
        if (instance == null) {
            instance = new StartupDialogManager();
        }
        return instance;
    }

    /**
     * 按顺序展示所有引导弹窗，结束后触发推荐页跳转等
     */
    public void showStartupDialogs(Activity activity) {
        showYouthModelDialog(activity);
    }

    private void showYouthModelDialog(Activity activity) {
        // The flag defaults to true and is cleared as soon as the dialog is shown. So the youth
        // dialog appears once, even if the app is killed before it is dismissed, until preferences
        // are cleared.
        if (PreferenceHelper.getBoolean("key_youth_model_is_show", true)) {
            YouthModelDialog youthModelDialog = new YouthModelDialog(activity);
            // The next step waits for dismissal so the two dialogs do not overlap.
            youthModelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showSisterDialog(activity);
                }
            });
            youthModelDialog.show();
            PreferenceHelper.putBoolean("key_youth_model_is_show", false);
        } else {
            showSisterDialog(activity);
        }
    }

    private void showSisterDialog(Activity activity) {
        // 已登录且是新女生未在白名单：展示上座推荐弹窗
        if (AccountManager.getInstance(activity).getUserInfo() != null
                && AccountManager.getInstance(activity).getUserInfo().isNewSister()
                && !AccountManager.getInstance(activity).getUserInfo().isCpWhiteList()) {
            // The jump time is multiplied by 1000 so it can be compared with currentTimeMillis.
            long jumptime = StringUtils.parseLong(AccountManager.getInstance(AppContext.getContext()).getUserInfo().getSan_lian_jump_time()) * 1000L;
            long sisterLableTime = PreferenceHelper.getLong("SisterLabel", 0L);
            // 3 * 24 * 3600 * 1000 is 259,200,000 ms, which is three days. A jump time two days
            // ago makes isShowMessage true, so the dialog branch runs.
            boolean isShowMessage = (System.currentTimeMillis() - jumptime < 3 * 24 * 3600 * 1000L);
            // The dialog is skipped only when the jump is at least three days old and
            // AgeUtils.shouldShowSister accepts the stored SisterLabel time. Otherwise
            // openRecommend waits for the dialog's dismiss callback.
            if (!isShowMessage && AgeUtils.shouldShowSister(sisterLableTime)) {
                openRecommend();
            } else {
                UpSeatRecommendDialog sisterDialog = new UpSeatRecommendDialog(activity);
                sisterDialog.setDismissCallback(new ValueCallback() {
                    @Override
                    public void onResult(Object value) {
                        openRecommend();
                    }
                });
                sisterDialog.checkAndShow();
            }
        } else {
            openRecommend();
        }
    }

    private void openRecommend() {
        // 登录后跳转推荐页
        RoomDispatchManager.getInstance().requestIfLoggedIn();
    }
}
