/*
 * Trampoline activity opened from a push click: it shows an empty layout, turns the push extras
 * into a routing call, and closes itself. handleIntent runs on both creation and new intents. When
 * the "parm1" extra holds a JSON payload, it adds task, message and action identifiers and hands
 * it to PushLauncher.launchFromPush with receiver=true; otherwise the raw extras go to
 * PushClickHandler. The activity finishes one second after an intent or on its first pause,
 * whichever comes first, and finishScheduled makes finish run only once.
 */
package com.jallazo.busniess.push.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.igexin.sdk.PushManager;
import com.xyz.wocwoc.R;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.ui.PrivacyConfig;
import com.jallazo.business.ui.TokenHelper;
import com.jallazo.busniess.push.PushClickHandler;
import com.jallazo.busniess.push.dispatch.PushLauncher;

import org.json.JSONObject;

public class PushJumpActivity extends Activity {

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts true and is cleared by whichever runs first, the delayed runnable or onPause, so
     * finish() is requested only once.
     */
    private boolean finishScheduled = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_live_item);
        handleIntent(getIntent());
        scheduleAutoFinish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        scheduleAutoFinish();
    }

    private void handleIntent(Intent intent) {
        try {
            // While the privacy dialog flag is set, nothing is routed or reported, but the
            // activity still closes through scheduleAutoFinish.
            if (PrivacyConfig.privacyDialogShown) {
                return;
            }
            String openPushIntent = getIntent().getStringExtra("parm1");
            if (TextUtils.isEmpty(openPushIntent)) {
                PushClickHandler.getInstance().handlePushClick(this, intent.getExtras());
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(openPushIntent);
                String taskid = getIntent().getStringExtra("gttask");
                //透传taskid
                jsonObject.put("taskId", taskid);
                //透传messageid
                String messageId = TokenHelper.generateToken(taskid + PushManager.getInstance().getClientid(this));
                // The stored token type picks the feedback action id: 101 gives 60020, 102 gives
                // 60030 and 104 gives 60040. Any other value, including the default 0, leaves
                // actionId out of the payload.
                int thirdTypeTokenType =  PreferenceHelper.getInt("push_thirdTypeTokenType",0);
                if(thirdTypeTokenType==101){
                    jsonObject.put("actionId","60020");
                } else if(thirdTypeTokenType==102){
                    jsonObject.put("actionId","60030");
                } else if(thirdTypeTokenType==104){
                    jsonObject.put("actionId","60040");
                }
                jsonObject.put("messageId", messageId);
                openPushIntent = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            PushLauncher.launchFromPush(this, openPushIntent, true);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call posts a new one-second timer. The handler is emptied in onDestroy so a pending
     * timer cannot call finish on a destroyed activity.
     */
    private void scheduleAutoFinish() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finishScheduled) {
                    finishScheduled = false;
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (finishScheduled) {
            finishScheduled = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from here, including the launcher intent from PushLauncher,
        // slides in from the right.
        overridePendingTransition(com.svglibrary.R.anim.slide_in_right, com.svglibrary.R.anim.slide_out_left);
    }
}
