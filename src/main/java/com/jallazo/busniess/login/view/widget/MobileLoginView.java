/*
 * Drives the phone-number form. The get-code button calls SmsLoginRequest.sendSmsCode, and on
 * success a 60-second countdown, reposted every second on the main-thread handler, keeps the
 * button disabled. The login button checks the agreement and then either logs in with the code or,
 * in bind mode, binds the number. The view is the request's own callback, so results come back
 * here, and a successful login is passed to the MobileLoginListener. release() must be called when
 * the view goes away to stop the countdown.
 */
package com.jallazo.busniess.login.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.busniess.login.LoginContract;
import com.jallazo.busniess.login.flow.LoginNavigator;
import com.jallazo.busniess.login.request.SmsLoginRequest;
import com.jallazo.lib.common.utils.MainThreadUtils;
import com.xyz.wocwoc.R;

/**
 * Phone-number login: the number, an SMS code with a resend countdown, the agreement check and
 * the login button. Opened with LoginNavigator.EXTRA_BIND_MOBILE it binds the number to the
 * signed-in account instead.
 */
public class MobileLoginView extends LinearLayout implements View.OnClickListener, LoginContract.LoginCallback {
    private static final int RESEND_SECONDS = 60;

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private ImageView privacyIcon;
    private boolean privacyChecked;
    private boolean bindMobile;
    private int secondsLeft;
    private MobileLoginListener listener;
    /**
     * Built with this view as its LoginContract callback, so the request's results arrive at the
     * onSendSms and onLogin methods below.
     */
    private final SmsLoginRequest request = new SmsLoginRequest(this);

    /**
     * Each run counts one second down and reposts itself. Starting from 60, the button shows 59
     * after the first run, and when secondsLeft reaches 0 the button is enabled again and shows
     * the get-code text.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                getCodeText.setText(getContext().getString(R.string.login_sms_resend_in, secondsLeft));
                MainThreadUtils.getHandler().postDelayed(this, 1000);
            } else {
                getCodeText.setEnabled(true);
                getCodeText.setText(R.string.login_sms_get_code);
            }
        }
    };

    public MobileLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_mobile_login, this);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_sms_code);
        getCodeText = findViewById(R.id.tv_get_code);
        privacyIcon = findViewById(R.id.iv_privacy_check);
        TextView loginText = findViewById(R.id.tv_mobile_login);
        // Bind mode is read once from the hosting activity's intent; a non-activity context always
        // means plain login.
        bindMobile = context instanceof Activity
                && ((Activity) context).getIntent().getBooleanExtra(LoginNavigator.EXTRA_BIND_MOBILE, false);
        loginText.setText(bindMobile ? R.string.login_bind_mobile : R.string.login_mobile_login);
        getCodeText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        privacyIcon.setOnClickListener(this);
        findViewById(R.id.tv_privacy_text).setOnClickListener(this);
    }

    public void setMobileLoginListener(MobileLoginListener listener) {
        this.listener = listener;
    }

    /**
     * True, with a hint, while the user has not agreed to the terms.
     */
    public boolean isPrivacyUnchecked() {
        if (!privacyChecked) {
            ToastUtils.show(R.string.login_privacy_hint);
        }
        return !privacyChecked;
    }

    /**
     * Removes a pending countdown tick; otherwise the handler keeps the runnable, and through it
     * this view, alive and ticking after the page closes.
     */
    public void release() {
        MainThreadUtils.getHandler().removeCallbacks(countdownTask);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_code) {
            // Disabled before the request so repeated taps do not send several codes; it is
            // enabled again only by a failed send or the end of the countdown.
            getCodeText.setEnabled(false);
            request.sendSmsCode(phone(), bindMobile ? "2" : "1");
        } else if (id == R.id.tv_mobile_login) {
            if (isPrivacyUnchecked()) {
                return;
            }
            if (bindMobile) {
                request.quickRegister(phone(), codeEdit.getText().toString().trim(), 1);
            } else {
                request.loginWithSmsCode(phone(), codeEdit.getText().toString().trim(), "", "0", "0");
            }
        } else if (id == R.id.iv_privacy_check) {
            privacyChecked = !privacyChecked;
            privacyIcon.setImageResource(privacyChecked ? R.drawable.privacy_selected_icon : R.drawable.privacy_unselected_icon);
        } else if (id == R.id.tv_privacy_text && listener != null) {
            listener.onPrivacyClick();
        }
    }

    private String phone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public void onSendSmsSuccess() {
        secondsLeft = RESEND_SECONDS;
        // Removing the task first keeps a single countdown running when a second code is sent
        // before the first countdown ends.
        MainThreadUtils.getHandler().removeCallbacks(countdownTask);
        MainThreadUtils.getHandler().post(countdownTask);
        codeEdit.requestFocus();
    }

    @Override
    public void onSendSmsFailed(String code, String message) {
        getCodeText.setEnabled(true);
        ToastUtils.show(message);
    }

    @Override
    public void onLoginSuccess() {
        // The success is passed on only if the hosting activity is not destroyed, or if the view
        // does not sit in an activity at all.
        if (!(getContext() instanceof Activity) || !ActivityUtils.isDestroyed((Activity) getContext())) {
            if (listener != null) {
                listener.onLoginSuccess();
            }
        }
    }

    @Override
    public void onLoginFailed(String code, String message) {
        ToastUtils.show(message);
    }

    public interface MobileLoginListener {
        void onLoginSuccess();

        void onPrivacyClick();
    }
}
