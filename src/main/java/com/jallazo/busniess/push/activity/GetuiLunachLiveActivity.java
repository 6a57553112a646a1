/*
 * Empty activity whose only work on creation is to pass itself to the push SDK's service manager
 * through onActivityCreate, without setting any layout.
 */
package com.jallazo.busniess.push.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.igexin.sdk.GTServiceManager;

public class GetuiLunachLiveActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GTServiceManager.getInstance().onActivityCreate(this);
    }

}
