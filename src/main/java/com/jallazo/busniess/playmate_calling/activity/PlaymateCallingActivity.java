/*
 * An activity that hosts a full-screen PlaymateCallingView for one call. start() packs a
 * PlaymateCallingChatParam into the launch bundle, and onCreate reads it back and hands it to the
 * view inflated from the layout. Keyboard show and hide events from a KeyboardHeightObserver are
 * forwarded to the view. Teardown happens in two steps: the view is released when finish() is
 * called and destroyed in onDestroy.
 */
package com.jallazo.busniess.playmate_calling.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.busniess.playmate_calling.view.PlaymateCallingView;
import com.jallazo.common.keyboard.KeyboardHeightObserver;
import com.jallazo.lib.common.utils.ActivityNavigator;

public class PlaymateCallingActivity extends BaseActivity implements KeyboardHeightObserver.KeyboardHeightListener {
    private PlaymateCallingChatParam chatParam;
    private PlaymateCallingView callView;
    private KeyboardHeightObserver keyboardHelper;

    public static void start(Context context, PlaymateCallingChatParam chatParam) {
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate, and the param travels as a Serializable
        // extra.
        bundle.putSerializable("video_chat_key", chatParam);
        ActivityNavigator.startActivity(context, PlaymateCallingActivity.class, bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initKeyboard();

        chatParam = (PlaymateCallingChatParam) getIntent().getSerializableExtra("video_chat_key");
        setContentView(R.layout.playmate_calling_activity);
        callView = (PlaymateCallingView) findViewById(R.id.playmate_view);
        callView.setChatParam(chatParam);
    }

    private void initKeyboard() {
        // The null check lets repeated calls reuse one observer and only re-register this activity
        // as its listener.
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHeightObserver(this);
        }
        keyboardHelper.setListener(this);
    }

    private void releaseKeyboard() {
        if (keyboardHelper != null) {
            keyboardHelper.setListener(null);
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        // The height reported by the observer is passed straight to the view.
        callView.onStatusChanged(height);
    }

    @Override
    public void onKeyboardHidden(int state) {
        callView.refreshInput(state);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops the observer from calling back into this destroyed activity;
        // the observer object itself is kept.
        releaseKeyboard();
        callView.onDestroy();
    }

    @Override
    public void finish() {
        // This runs before super.finish(), so the view frees its resources as soon as finishing is
        // requested, ahead of onDestroy.
        callView.release();
        super.finish();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    // Consumes the back key only; other keys are reported as not handled
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because the back key is consumed, pressing back does not close the screen through the
        // default back handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
