/*
 * Static readers of stored flags, each false when its key was never written. Every method but
 * isAnrLogEnabled reads PollingConfig, where PollingConfigParser fills most of these keys from the
 * server response.
 */
package com.jallazo.busniess.polling.switches;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;

/***
 * 聚合信息常用的开关配置
 * 其余较少用的开关直接通过 PollingConfig 读取
 */

public class PollingSwitches {

    /**
     * 判断是否开启角标
     */
    public static boolean isBadgeEnabled() {
        return PollingConfig.getInstance().getBoolean("polling_badge_switch", false);
    }

    /**
     * 判断锁屏信息是否开启
     */
    public static boolean isLockMessageEnabled() {
        return PollingConfig.getInstance().getBoolean("polling_lock_message_switch", false);
    }

    /**
     * 判断完善资料开关是否开启
     */
    public static boolean isImproveInfoEnabled() {
        return PollingConfig.getInstance().getBoolean("polling_improve_info_switch", false);
    }

    /**
     * 判断验证码开关是否开启
     */
    public static boolean isVerifyCodeEnabled() {
        // The key spelling onff matches what the parser writes from the app_audit block.
        return PollingConfig.getInstance().getBoolean("polling_verify_code_onff", false);
    }

    // ANR日志开关
    public static boolean isAnrLogEnabled() {
        // The key is per user: user id 123 reads anr_log123 from PreferenceHelper, so each account
        // keeps its own flag.
        String anrSwitchKey = "anr_log" + UserSession.getUserId();
        return PreferenceHelper.getBoolean(anrSwitchKey, false);
    }

    /** 判断 H5 错误开关是否开启 */
    public static boolean isH5ErrEnabled() {
        return PollingConfig.getInstance().getBoolean("polling_h5err", false);
    }

    /** 上麦赚钱 tips in the room (make_money_switch). */
    public static boolean isEnabled() {
        // Filled by the parser's loop over named switches, like polling_hide_price_switch below.
        return PollingConfig.getInstance().getBoolean("polling_make_money_switch", false);
    }

    /** Hides gold prices of paid actions, e.g. going on mic (hide_price_switch). */
    public static boolean isPriceHidden() {
        return PollingConfig.getInstance().getBoolean("polling_hide_price_switch", false);
    }
}
