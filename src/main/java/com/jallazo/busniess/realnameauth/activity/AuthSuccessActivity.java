/*
 * Confirmation screen shown after real-name verification. It reads the ID number and name from the
 * intent extras "key_cardid" and "key_name" and displays both masked. The back button and the
 * complete button both just close it.
 */
package com.jallazo.busniess.realnameauth.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.common.view.widget.TitleBar;

/**
 * 认证成功
 */
public class AuthSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private TextView tvIdNumber;
    private TextView tvUserName;
    private TextView tvComplete;
    private String cardId;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_auth_success);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar_setting);
        tvComplete = findViewById(R.id.tv_complete);
        tvIdNumber = findViewById(R.id.tv_id_number);
        tvUserName = findViewById(R.id.tv_user_name);
        tvComplete.setOnClickListener(this);
    }

    private void initData() {
        titleBar.setTitelText(getString(R.string.real_name_auth));
        titleBar.setRightBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        cardId = getIntent().getStringExtra("key_cardid");
        userName = getIntent().getStringExtra("key_name");
        // If either extra is missing or empty, both labels keep their layout text.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(cardId)) {
            return;
        }
        int size = userName.length();
        String newName = maskIdNumber(cardId);
        tvIdNumber.setText("身份证号码: " + newName);
        // Only the last character of the name is shown, after a star; for example, "ABC" shows as
        // "*C".
        tvUserName.setText("用户姓名: " + "*" + userName.substring(size - 1));
    }


    /**
     * Replaces the ten middle digits of an 18-character ID with four stars, so
     * "123456789012345678" becomes "1234****5678". The last character may also be X or x, and a
     * string with no match is returned unchanged.
     */
    public String maskIdNumber(String idNumber) {
        return idNumber.replaceAll("(\\d{4})\\d{10}(\\d{3}[\\dXx])", "$1****$2");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_complete) {
            finish();
        }
    }
}
