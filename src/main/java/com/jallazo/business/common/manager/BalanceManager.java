/*
 * Keeps the signed-in user's cached bonus, gold and gift coin balances in a single process-wide
 * instance and refreshes them from the server. requestBalance posts an empty parameter map to the
 * balance URL, and a response whose code is "0" replaces all three cached values before the
 * optional listener receives them. The setters let other code update the cache directly, and the
 * getters read it without a network call.
 */
package com.jallazo.business.common.manager;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 余额管理工具
 */
public class BalanceManager {

    private static BalanceManager instance;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static BalanceManager getInstance() {
        if (instance == null) {
            synchronized (BalanceManager.class) {
                if (instance == null) {
                    instance = new BalanceManager();
                }
            }
        }
        return instance;
    }

    private double bonus;
    private int gold;   //金币
    private int giftCoin;

    public void requestBalance(final BalanceListener listener) {
        // When logged out, no request is sent and the listener is never called.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        HttpClient.request(UrlConfig.bonusSelectUrl, map, new HttpCallback() {
            @Override
            public void onResponse(String res) {
                if (TextUtils.isEmpty(res)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(res);
                    // optString also turns a numeric 0 code into "0". Any other code, missing data
                    // or an unparsable body leaves the cache and listener untouched, and parse
                    // errors are only printed.
                    if ("0".equals(object.optString("code"))) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            // Missing fields count as 0, so {"gold_balance":5} stores bonus 0.0,
                            // gold 5 and gift coins 0.
                            double bonus = data.optDouble("bonus_balance", 0);
                            int gold = data.optInt("gold_balance", 0);
                            int giftCoin = data.optInt("gift_coin_balance", 0);
                            setBalances(bonus, gold, giftCoin);
                            if (listener != null) {
                                listener.onBalanceLoaded(bonus, gold, giftCoin);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setBalances(double bonusNum, int goldNum, int giftCoin) {
        this.bonus = bonusNum;
        this.gold = goldNum;
        this.giftCoin = giftCoin;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    /**
     * giftCoin is left as it is.
     */
    public void reset() {
        this.bonus = 0;
        this.gold = 0;
    }

    public void setGiftCoin(int giftCoin) {
        this.giftCoin = giftCoin;
    }

    public int getGold() {
        return this.gold;
    }

    public int getGiftCoin() {
        return this.giftCoin;
    }

    public interface BalanceListener {
        void onBalanceLoaded(double bonusNum, int goldNum, int giftCoin);
    }
}
