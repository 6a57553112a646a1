package com.jallazo.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.lib.common.utils.NetworkUtil;

/**
 * App-wide broadcasts: when the network comes back, the app polls the server at once instead of
 * waiting for the next polling round.
 */
public class AppGlobalReceiver extends BroadcastReceiver {
    private static AppGlobalReceiver instance;

    public static synchronized void register(Context context) {
        if (instance != null) {
            return;
        }
        instance = new AppGlobalReceiver();
        context.registerReceiver(instance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && NetworkUtil.isNetworkAvailable(context)) {
            PollingManager.tryPoll();
        }
    }
}
