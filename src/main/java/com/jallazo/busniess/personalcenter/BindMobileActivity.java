package com.jallazo.busniess.personalcenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.busniess.login.view.widget.MobileLoginView;
import com.xyz.wocwoc.R;

/**
 * Binds a phone number to the signed-in account with an SMS code (MobileLoginView in bind mode),
 * then closes.
 */
public class BindMobileActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        MobileLoginView bindView = findViewById(R.id.view_mobile_bind);
        bindView.setMobileLoginListener(new MobileLoginView.MobileLoginListener() {
            @Override
            public void onLoginSuccess() {
                finish();
            }

            @Override
            public void onPrivacyClick() {
            }
        });
    }
}
