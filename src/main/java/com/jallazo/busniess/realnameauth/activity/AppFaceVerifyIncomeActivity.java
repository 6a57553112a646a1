/*
 * Screen listing the user's verification items: it shows whether real-name and phone verification
 * are done and routes taps to the matching flow. refreshAuthStatus fetches the real-name state
 * through AuthManager and reads phone binding from AccountManager. onResume calls it at once the
 * first time and 200 ms later on each return. loadFailed, set by the fetch callbacks, decides
 * whether a tap on the real-name row retries the fetch or opens the auth flow. The activity
 * registers with AppEventCenter in onCreate, removes itself in onDestroy, and closes on event type
 * 14.
 */
package com.jallazo.busniess.realnameauth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.login.flow.LoginNavigator;
import com.jallazo.busniess.mine.api.AuthManager;
import com.jallazo.busniess.mine.bean.ContentBean;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ActivityNavigator;

import java.util.Observable;
import java.util.Observer;

/**
 * 我的认证页面
 */
public class AppFaceVerifyIncomeActivity extends BaseActivity implements View.OnClickListener, Observer {

    private TitleBar titleBar;
    private RelativeLayout rlRealNameAuth;
    private TextView tvAuthenState;
    private TextView tvRealNameStatus;
    private RelativeLayout rlRealManAuth;
    private RelativeLayout rlVideoAuth;
    private TextView tvVideoAuthStatus;
    private RelativeLayout rlPhoneAuth;
    private TextView tvPhoneState;
    /**
     * False until a fetch reports onEmpty, and a later successful load clears it again. Before any
     * callback it stays false, so a tap falls through to the status check.
     */
    private boolean loadFailed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_verify_activity);
        initViews();
        AppEventCenter.getInstance().addObserver(this);
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar_setting);
        rlRealNameAuth = findViewById(R.id.rl_real_name_auth);
        tvAuthenState = findViewById(R.id.tv_authen_state);
        tvRealNameStatus = findViewById(R.id.tv_real_name_status);
        rlRealManAuth = findViewById(R.id.rl_real_man_auth);
        rlVideoAuth = findViewById(R.id.rl_video_auth);
        tvVideoAuthStatus = findViewById(R.id.tv_video_auth_status);
        rlPhoneAuth = findViewById(R.id.rl_phone_auth);
        tvPhoneState = findViewById(R.id.tv_phone_state);
        rlRealNameAuth.setOnClickListener(this);
        rlRealManAuth.setOnClickListener(this);
        rlVideoAuth.setOnClickListener(this);
        rlPhoneAuth.setOnClickListener(this);
        titleBar.setTitelText("我的认证");
        titleBar.setRightBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    private void refreshAuthStatus() {
        AuthManager.getInstance().fetchAuthStatus(new AuthManager.StatusCallback() {

            @Override
            public void onLoaded(ContentBean authInfo) {
                // Only "1" counts as verified; "0", null or any other value all show 未认证.
                loadFailed = false;
                String authState = authInfo.getContent();
                if ("0".equals(authState)) {
                    tvRealNameStatus.setText("未认证");
                } else if ("1".equals(authState)) {
                    tvRealNameStatus.setText("已认证");
                } else {
                    tvRealNameStatus.setText("未认证");
                }
            }

            @Override
            public void onEmpty() {
                loadFailed = true;
            }
        });

        //手机认证
        if (AccountManager.getInstance(AppContext.getContext()).getBindInfo(1) != null) {
            tvPhoneState.setText("已认证");
        } else {
            tvPhoneState.setText("未认证");
        }
    }

    /**
     * Separates the initial resume, which refreshes immediately, from returns from other screens.
     */
    private boolean firstResume = true;
    @Override
    protected void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;
            refreshAuthStatus();
        } else {
            // On returning, the refresh is delayed 200 ms by posting to a view, so it runs on the
            // UI thread after this resume completes.
            tvRealNameStatus.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAuthStatus();
                }
            }, 200);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_phone_auth) {// 手机认证
            if (AccountManager.getInstance(AppContext.getContext()).getBindInfo(1) != null) {
                ToastUtils.show(ResourceUtils.getString(R.string.authenticity_complete));
            } else {
                LoginNavigator.create(mActivity).startLogin(mActivity);
            }
        } else if (id == R.id.rl_real_name_auth) {// 实名认证
            // After a failed fetch, a tap retries instead of navigating, so the flow is not opened
            // on an unknown state.
            if (loadFailed) {
                ToastUtils.show("网络异常");
                refreshAuthStatus();
            } else {
                // Navigation checks AuthManager's stored status rather than the label text, and
                // only "1" stops RealNameAuthActivity from opening.
                String authenticationStatus = AuthManager.getInstance().getAuthenticationStatus();
                if ("1".equals(authenticationStatus)) {
                    ToastUtils.show(ResourceUtils.getString(R.string.authenticity_complete));
                } else {
                    ActivityNavigator.open(this, RealNameAuthActivity.class);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppEventCenter.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) arg;
            // Event type 14 closes this screen unless isStopping() reports true.
            if (appEvent.getEventType() == 14) {
                if (!isStopping()) {
                    finish();
                }
            }
        }
    }
}
