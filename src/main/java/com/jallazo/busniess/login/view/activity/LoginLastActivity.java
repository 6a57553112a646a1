/*
 * Shows a login screen that combines a phone login form with WeChat and QQ icons. The
 * privacy-agreement state lives in mobileLoginView, and the icon taps check it before login shows
 * a loading dialog and hands off to LoginManager. A successful phone login and a successful
 * LoginManager callback both end in jumpToNextPage, which dismisses the dialog and continues
 * through LoginNavigator. onDestroy releases mobileLoginView after the base teardown.
 */
package com.jallazo.busniess.login.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.track.GiftTrackUtil;
import com.jallazo.business.thirdparty.wechat.WeChatEngineer;
import com.jallazo.busniess.login.callback.LoginCallback;
import com.jallazo.busniess.login.manager.LoginManager;
import com.jallazo.busniess.login.flow.LoginNavigator;
import com.jallazo.busniess.login.report.LoginReporter;
import com.jallazo.busniess.login.view.widget.MobileLoginView;
import com.jallazo.lib.common.utils.ClickGuard;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.xyz.wocwoc.R;

public class LoginLastActivity extends BaseActivity implements View.OnClickListener {

    private ImageView weixinIcon;
    private ImageView qqIcon;
    private LoadingDialog loadingDialog;
    /**
     * Holds the phone form and the privacy checkbox that gates the WeChat and QQ icons; it is
     * released in onDestroy.
     */
    private MobileLoginView mobileLoginView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initListeners();
    }

    private void initViews() {
        weixinIcon = findViewById(R.id.iv_weixin);
        qqIcon = findViewById(R.id.iv_qq);
        mobileLoginView = findViewById(R.id.view_moblie_login);

        // A successful phone login goes straight to jumpToNextPage, whose dismiss call does
        // nothing when no dialog is showing; the privacy-link callback is empty.
        mobileLoginView.setMobileLoginListener(new MobileLoginView.MobileLoginListener() {
            @Override
            public void onLoginSuccess() {
                jumpToNextPage();
            }

            @Override
            public void onPrivacyClick() {
            }
        });

        GiftTrackUtil.trackShow("");
        GiftTrackUtil.trackShow("");
        GiftTrackUtil.trackShow("");
    }

    private void initListeners() {
        weixinIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tap is dropped when ClickGuard.canClick returns false.
        if (!ClickGuard.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_weixin://微信登录
                // When the form reports the privacy box unchecked, the tap does nothing here.
                if (mobileLoginView.isPrivacyUnchecked()) {
                    return;
                }
                // Type 2 is WeChat, and login checks the WeChat install only for this type.
                login(2);
                GiftTrackUtil.trackClick("");
                break;
            case R.id.iv_qq://QQ登录
                if (mobileLoginView.isPrivacyUnchecked()) {
                    return;
                }
                login(3);
                GiftTrackUtil.trackClick("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ScreenUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the form's resources are freed along with the activity.
        mobileLoginView.release();
    }

    private void login(final int loginType) {
        // The dialog goes up first. If type 2 finds WeChat missing, the dialog is dismissed and a
        // toast is shown without calling LoginManager.
        showLoadingDialog();
        if (loginType == 2 && !WeChatEngineer.getInstance(context).isInstalled()) {
            dismissLoadingDialog();
            ToastUtils.show(R.string.no_install_weixin);
            return;
        }

        LoginManager.getInstance().login(this, loginType, new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                ToastUtils.show(R.string.login_success, Toast.LENGTH_SHORT);
                jumpToNextPage();
            }

            @Override
            public void onLoginFailed(int loginTypeId, int errorCode, String errorMsg, String token, String openId) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.show(errorMsg);
                }
                // The failure code is chosen by errorCode -3, -2 or any other value. Appending ""
                // turns a null token into the text "null".
                String resultCode = "";
                if (errorCode == -3) {
                    resultCode = "";
                }
                else if (errorCode == -2) {
                    resultCode = "";
                }
                LoginReporter.reportFailure(resultCode, loginTypeId + "", token + "", openId);
            }
        });
    }

    /**
     * Dismisses the dialog, records the success with LoginNavigator, and passes the launch extras
     * to goNext.
     */
    private void jumpToNextPage() {
        dismissLoadingDialog();
        LoginNavigator helper = LoginNavigator.getInstance(context);
        helper.onLoginSucceeded();
        helper.goNext(context, getIntent().getExtras());
    }

    /**
     * Skipped once isActivityFinished is true. Otherwise it creates the dialog on first use and
     * shows it.
     */
    public void showLoadingDialog() {
        if (isActivityFinished()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (isActivityFinished()) {
            return;
        }
        // Only an existing, showing dialog is dismissed, so calling this after a phone login that
        // never showed one does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected boolean isSwipeBackDisabled() {
        return false;
    }
}
