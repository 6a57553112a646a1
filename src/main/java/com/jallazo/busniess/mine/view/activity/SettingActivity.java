/*
 * Hosts the settings list. Every row is a RelativeLayout whose clicks go to this activity's
 * onClick, which first passes a ClickUtils throttle check. It then opens a web page through
 * H5Navigator, starts another activity, opens the system app settings or runs an update check.
 * Clearing the cache and logging out each show a CommonDialog first; both dialogs share
 * dialogListener and are told apart by the tag string passed when each is created. The cache-size
 * label is fixed to "0M", both when the page opens and after clearing.
 */
package com.jallazo.busniess.mine.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.permission.PermissionUtils;
import com.jallazo.business.update.manager.UpdateManager;
import com.jallazo.busniess.im.activity.BlackListActivity;
import com.jallazo.busniess.im.message.facade.MessageFacade;
import com.jallazo.busniess.login.flow.OneKeyLoginHelper;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.busniess.personalcenter.BindAccountActivity;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;
import com.jallazo.busniess.youngster.YoungSterSetActivity;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.util.FileVerifier;

/**
 * 设置界面：
 * 1）“关于我们”--Web视图
 * 2）“SDK信息收集清单”--Web视图
 * 3）“个人信息收集清单”--Web视图
 * 4）“系统权限设置”--跳转系统权限设置
 * 5）“青少年模式”--跳转青少年设置页
 * 6）“检查更新”--检查更新
 * 7）“清空缓存”--Toast提示清空成功
 * 8）“注销账号”--展示web视图
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    //标题栏
    private TitleBar titleBar;
    private RelativeLayout aboutUsRow;
    private TextView cacheSizeText;
    private RelativeLayout clearCacheRow;
    private RelativeLayout youthModeRow;
    private RelativeLayout exitLoginRow;

    private RelativeLayout accountBindRow;
    private RelativeLayout checkUpdatesRow;
    private RelativeLayout privacySettingRow;
    private RelativeLayout collectionInfoRow;
    private RelativeLayout sdkInfoRow;
    private RelativeLayout appInfoRow;
    private RelativeLayout systemAuthorityRow;
    private RelativeLayout cancellationRow;
    private RelativeLayout blackListRow;
    private RelativeLayout realNameAuthRow;


    // 初始化
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initViews must run first, because initTitleBarAndState uses titleBar and cacheSizeText,
        // which are assigned only there.
        initViews();
        initTitleBarAndState();
    }

    // 设置view
    private void initViews() {
        titleBar = findViewById(R.id.titleBar_setting);
        aboutUsRow = findViewById(R.id.rl_about_us);
        cacheSizeText = findViewById(R.id.tv_cache_size);
        clearCacheRow = findViewById(R.id.rl_clear_cache);
        youthModeRow = findViewById(R.id.rl_youth_model);
        exitLoginRow = findViewById(R.id.rl_exit_login);
        accountBindRow = findViewById(R.id.rl_account_bind);
        checkUpdatesRow = findViewById(R.id.rl_check_for_updates);
        privacySettingRow = findViewById(R.id.rl_privacy_setting);
        collectionInfoRow = findViewById(R.id.rl_collection_info);
        sdkInfoRow = findViewById(R.id.rl_sdk_info);
        appInfoRow = findViewById(R.id.rl_app_info);
        systemAuthorityRow = findViewById(R.id.rl_system_authority_setting);
        cancellationRow = findViewById(R.id.rl_account_cancellation);
        blackListRow = findViewById(R.id.rl_black_list);
        realNameAuthRow = findViewById(R.id.rl_real_name_auth);

        // All rows share one listener, so a new row needs a click registration here and a matching
        // case in onClick.
        aboutUsRow.setOnClickListener(this);
        clearCacheRow.setOnClickListener(this);
        youthModeRow.setOnClickListener(this);
        exitLoginRow.setOnClickListener(this);
        accountBindRow.setOnClickListener(this);
        checkUpdatesRow.setOnClickListener(this);
        privacySettingRow.setOnClickListener(this);
        collectionInfoRow.setOnClickListener(this);
        sdkInfoRow.setOnClickListener(this);
        appInfoRow.setOnClickListener(this);
        systemAuthorityRow.setOnClickListener(this);
        cancellationRow.setOnClickListener(this);
        blackListRow.setOnClickListener(this);
        realNameAuthRow.setOnClickListener(this);
    }

    // 初始化Title和状态
    private void initTitleBarAndState() {
        titleBar.setTitelText(getString(R.string.setting_system));

        titleBar.setLeftBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        if (UserSession.isLoggedIn()) {
            updateBindState(!AccountManager.getInstance(this).isPhoneBound());
        } else {
            updateBindState(false);
        }
        // 更新缓存大小显示
        updateCacheSize();
    }

    // 设置按钮出发事件
    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any row action runs.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_about_us:
                H5Navigator.open(SettingActivity.this, UrlConfig.vipPageUrl);
                break;

            case R.id.rl_clear_cache:
                // The tag "dialog_from_clear_cache" must match the string checked in
                // dialogListener.onConfirm, which is the only place the confirmed action runs.
                CommonDialog.create(SettingActivity.this, getString(R.string.is_determine_clear_cache),
                        "dialog_from_clear_cache", dialogListener).showDialog();
                break;

            case R.id.rl_youth_model:
                ActivityNavigator.start(SettingActivity.this, YoungSterSetActivity.class);
                break;

            case R.id.rl_exit_login:
                // The tag "dialog_from_exit_login" must match the second branch of
                // dialogListener.onConfirm, or confirming would do nothing.
                CommonDialog.createWarning(SettingActivity.this, getString(R.string.is_exit_login),
                        "dialog_from_exit_login", dialogListener).showDialog();
                break;
            case R.id.rl_account_cancellation:
                H5Navigator.open(SettingActivity.this, UrlConfig.rankPageUrl);
                break;
            case R.id.rl_black_list:
                ActivityNavigator.start(this, BlackListActivity.class);
                break;
            case R.id.rl_privacy_setting:
                ActivityNavigator.start(this, PrivacySettingActivity.class);
                break;
            case R.id.rl_system_authority_setting:
                PermissionUtils.openAppSettings(SettingActivity.this, 12030);
                break;
            case R.id.rl_app_info:
                H5Navigator.open(SettingActivity.this, UrlConfig.redPacketUrl);
                break;
            case R.id.rl_check_for_updates:
                UpdateManager.getInstance().checkUpdate(SettingActivity.this, 1);
                break;
            case R.id.rl_account_bind:
                ActivityNavigator.start(this, BindAccountActivity.class);
                break;
            case R.id.rl_sdk_info:
                H5Navigator.open(this, UrlConfig.statementUrl);
                break;
            case R.id.rl_collection_info:
                H5Navigator.open(this, UrlConfig.serviceUrl);
                break;
            case R.id.rl_real_name_auth:
                ActivityNavigator.start(this, RealNameAuthActivity.class);
            default:
                break;
        }
    }



    /******************************弹框监听*******************************/
    // 清缓存与退出登录弹框的确认监听
    private CommonDialog.DialogCallback dialogListener = new CommonDialog.DialogCallback() {
        // Dispatches on the tag given when the dialog was created. A tag matching neither string
        // does nothing, and cancelling either dialog also does nothing.
        @Override
        public void onConfirm(String targetDialog) {
            // Clearing deletes the WebView database files, then resets the size label and confirms
            // with a toast.
            if ("dialog_from_clear_cache".equals(targetDialog)) {
                clearCache();
                updateCacheSize();
                ToastUtils.showMessage(R.string.clear_success);
            } else if ("dialog_from_exit_login".equals(targetDialog)) {
                logout();
            }
        }

        @Override
        public void onCancel(String targetDialog) {
            //don't need do anything
        }
    };

    private void logout() {
        // Logs out locally first, then pre-fetches the one-key login number before LoginActivity
        // opens, and releases messaging last; this page itself is not finished here.
        AccountManager.getInstance(SettingActivity.this).logout();
        OneKeyLoginHelper.getInstance().preGetNumber();
        LoginActivity.start(SettingActivity.this);
        MessageFacade.releaseMessageManager();
    }

    //不展示缓存大小
    private void updateCacheSize() {
        // Always shows "0M" because no size is measured, so clearing the cache never changes the
        // label.
        cacheSizeText.setText("0M");
    }

    // 清除缓存
    private void clearCache() {
        deleteWebViewDatabases();
    }

    private void deleteWebViewDatabases() {
        // Removes the two WebView database files by name through FileVerifier.deleteDatabase; this
        // method deletes nothing else.
        FileVerifier.deleteDatabase(this, "webview.db");
        FileVerifier.deleteDatabase(this, "webviewCache.db");

    }

    /*****************************clear cache end**************************/
    private void updateBindState(boolean bindRedDotVisible) {
    }


}
