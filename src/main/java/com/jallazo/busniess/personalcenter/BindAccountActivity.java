/*
 * Fills three rows from AccountManager each time the screen resumes. The phone row shows the
 * mobile number when a phone is bound, and the WeChat and QQ rows show the nickname from the bind
 * info for platform types 2 and 3. Each row is written with the bound or the unbound format string
 * and the platform's name.
 */
package com.jallazo.busniess.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.xyz.wocwoc.R;

/**
 * 账号绑定：shows which login platforms (phone, WeChat, QQ) the account is bound to.
 */
public class BindAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        // The back control only closes the screen.
        findViewById(R.id.tv_bind_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a binding made on another page shows when coming back.
        AccountManager accountManager = AccountManager.getInstance(this);
        showState(R.id.tv_bind_phone, R.string.bind_account_phone, accountManager.isPhoneBound() ? accountManager.getMobile() : null);
        showState(R.id.tv_bind_wechat, R.string.bind_account_wechat, boundName(accountManager.getBindInfo(2)));
        showState(R.id.tv_bind_qq, R.string.bind_account_qq, boundName(accountManager.getBindInfo(3)));
    }

    /**
     * Null info means unbound. A bound platform with no nickname gets "", so it still counts as
     * bound and does not fall back to the unbound text.
     */
    private static String boundName(LoginInfo info) {
        if (info == null) {
            return null;
        }
        return TextUtils.isEmpty(info.getNickname()) ? "" : info.getNickname();
    }

    /**
     * bound is null for an unbound platform.
     */
    private void showState(int viewId, int nameRes, String bound) {
        TextView view = findViewById(viewId);
        String name = getString(nameRes);
        // Example: bound "" still picks bind_account_bound, with the platform name and an empty
        // second argument.
        view.setText(bound == null ? getString(R.string.bind_account_unbound, name) : getString(R.string.bind_account_bound, name, bound));
    }
}
