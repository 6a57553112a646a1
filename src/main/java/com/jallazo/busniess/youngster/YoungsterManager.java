package com.jallazo.busniess.youngster;

import android.app.Activity;
import android.content.Intent;

import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.common.toast.ToastUtils;
import com.xyz.wocwoc.R;

import java.util.Calendar;

/**
 * 青少年模式 time limit: while the mode is on (YoungSterSetActivity), the app is not for use from
 * 22:00 to 06:00; check() then sends the user to the mode's page, where it can be turned off.
 */
public class YoungsterManager {

    public static void check(Activity activity) {
        if (!PreferenceHelper.getBoolean(YoungSterSetActivity.KEY_YOUNGSTER_MODE, false)) {
            return;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 22 || hour < 6) {
            ToastUtils.show(R.string.youngster_night_limit);
            activity.startActivity(new Intent(activity, YoungSterSetActivity.class));
        }
    }
}
