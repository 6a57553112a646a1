/*
 * Settings screen for youngster mode. It shows the saved on/off state and writes each toggle to
 * preferences under KEY_YOUNGSTER_MODE. YoungsterManager reads the same key to decide whether its
 * night-time limit applies.
 */
package com.jallazo.busniess.youngster;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.busniess.mine.view.widget.SwitchLayout;
import com.jallazo.common.view.widget.TitleBar;

/**
 * 青少年模式设置页: 说明文字和一个开关, 开关状态保存在本地
 */
public class YoungSterSetActivity extends BaseActivity {

    /**
     * Shared preference key, read by YoungsterManager.check as well. Renaming it would separate
     * the stored setting from the check.
     */
    public static final String KEY_YOUNGSTER_MODE = "key_youngster_mode";

    private SwitchLayout modeSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youngster_set);

        TitleBar titleBar = findViewById(R.id.titleBar_setting);
        titleBar.setTitelText(getString(R.string.youngster_mode));
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        modeSwitch = findViewById(R.id.sw_youngster);
        modeSwitch.setTitle(getString(R.string.youngster_mode));
        // When nothing has been saved yet, the switch starts off.
        modeSwitch.setState(PreferenceHelper.getBoolean(KEY_YOUNGSTER_MODE, false));
        modeSwitch.setSwitchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the negation of what the switch shows now. It is saved before
                // the view is updated, so the preference and the switch agree after each click.
                boolean open = !modeSwitch.isSwitchOn();
                PreferenceHelper.putBoolean(KEY_YOUNGSTER_MODE, open);
                modeSwitch.setState(open);
            }
        });
    }
}
