/*
 * Shows the user's privacy switches for personalised recommendation and love-bell matching, plus a
 * row that revokes privacy consent. When the page opens, switch states are loaded from the user
 * profile, where "1" means on. Taps go through updateSwitch, which sends the requested state to
 * LockSwitchApi and changes the view only after the server confirms. The shared isSwitching flag
 * allows one request at a time across both switches. Revoking consent logs the user out, resets
 * the stored privacy-policy flags and restarts at the welcome screen.
 */
package com.jallazo.busniess.mine.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.busniess.im.message.facade.MessageFacade;
import com.jallazo.busniess.main.startup.PrivacyPolicyStorage;
import com.jallazo.busniess.main.view.dialog.PrivacyRevokeDialog;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.request.LockSwitchApi;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.cp.CloseRecommendDialog;
import com.jallazo.busniess.mine.view.widget.SwitchLayout;
import com.jallazo.busniess.welcome.WelcomeActivity;
import com.jallazo.common.view.widget.TitleBar;

/**
 * @Decription 隐私设置页面
 */
public class PrivacySettingActivity extends BaseActivity {

    /**
     * Set in updateSwitch and cleared only in the LockSwitchApi callback; while it is true, taps
     * on either switch are ignored.
     */
    private boolean isSwitching = false; // 防重点击
    private SwitchLayout recommendSwitch;
    private RelativeLayout permissionRow;
    // 恋爱铃开关
    private SwitchLayout loveBellSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_activity);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        initSwitches();
        loadPrivacyState();
    }

    private void loadPrivacyState() {
        // On failure both switches keep the default state from the layout.
        UserProfileApi.getInstance().fetchUserProfile(UserSession.getUserId(), new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean userProfileBean) {
                recommendSwitch.setState(TextUtils.equals("1", userProfileBean.getRecommendSwitch()));
                // 恋爱铃开关
                loveBellSwitch.setState(TextUtils.equals("1", userProfileBean.getLoveBellSwitch()));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    private void initSwitches() {

        permissionRow = findViewById(R.id.rl_permission_rever);
        recommendSwitch = findViewById(R.id.sw_recommend);
        recommendSwitch.setTitle("个性化推荐服务");
        loveBellSwitch = findViewById(R.id.sw_love);
        loveBellSwitch.setTitle("接收恋爱铃匹配");
        recommendSwitch.setSwitchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning recommendation off needs a confirmation dialog first, and cancelling it
                // leaves the switch unchanged; turning it on is sent directly.
                if (recommendSwitch.isSwitchOn()) {
                    //当前开关处于打开状态，关闭前弹窗确认
                    CloseRecommendDialog dialog = new CloseRecommendDialog(PrivacySettingActivity.this);
                    dialog.showWithListener(new CloseRecommendDialog.OnCloseRecommendListener() {
                        @Override
                        public void onConfirm() {
                            updateSwitch("recommendSwitch", recommendSwitch);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    updateSwitch("recommendSwitch", recommendSwitch);
                }
            }
        });

        permissionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyRevokeDialog dialog = new PrivacyRevokeDialog(PrivacySettingActivity.this);
                dialog.setListener(new PrivacyRevokeDialog.OnPrivacyRevokeListener() {
                    @Override
                    public void onConfirm() {
                        restartToWelcome();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        });

        loveBellSwitch.setSwitchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loveBellSwitch.isSwitchOn()) {
                    updateSwitch("loveBellSwitch", loveBellSwitch);
                } else {
                    updateSwitch("loveBellSwitch", loveBellSwitch);
                }
            }
        });


        //动态控制开关的可见性
        String archiveKey = "polling_love_ring_privacy_switch";
        // Visibility rule: a config value of "2" shows the love-bell switch to everyone; a value
        // equal to the current account flag shows it for that account; any other value hides it.
        String flagVisible = PollingConfig.getInstance().getString(archiveKey, "");

        if (TextUtils.equals(flagVisible, "2")) {
            loveBellSwitch.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(flagVisible, AccountManager.getInstance(AppContext.getContext()).getAccountFlag())) {
            loveBellSwitch.setVisibility(View.VISIBLE);
        } else {
            loveBellSwitch.setVisibility(View.GONE);
        }

    }


    // 重新走隐私政策
    private void restartToWelcome() {
        // The steps run in this order: log out and release messaging, reset the privacy-policy
        // records, then relaunch the welcome flow so that it finds the policy unaccepted.
        AccountManager.getInstance(this).logout();
        MessageFacade.releaseMessageManager();
        // 重置隐私政策弹窗标志
        PreferenceHelper.put("key_show_privacy_policy", true);
        // 清除上次弹出隐私政策的时间
        PreferenceHelper.put("key_show_privacy_policy_time", 0L);
        // 恢复未同意过政策的状态
        PrivacyPolicyStorage.setPolicyAccepted(getApplicationContext(), false);
        WelcomeActivity.restartFromLogout(this);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar_setting);
        titleBar.setTitelText("隐私设置");
        titleBar.setLeftBtnVisible(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }


    /**
     * 更新开关状态
     */
    private void updateSwitch(String type, SwitchLayout switchLayout) {

        if (isSwitching) {
            return;
        }
        isSwitching = true;

        // lockValue is the requested new state, the opposite of what the view shows: a switch that
        // is on sends "0", and one that is off sends "1".
        String lockValue;
        if (switchLayout.isSwitchOn()) {
            lockValue = "0";
        } else {
            lockValue = "1";
        }
        LockSwitchApi.updateLockSwitch(lockValue, type, new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean value) {
                // Only a true result updates the view; for example, a confirmed "0" turns the
                // switch off. On false the switch stays as it was. The flag is released in both
                // cases.
                if (value) {
                    switchLayout.setState(TextUtils.equals("1", lockValue));
                }
                isSwitching = false;
            }
        });
    }
}
