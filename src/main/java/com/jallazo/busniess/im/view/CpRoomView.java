/*
 * Clickable layout inflated from cp_room_view that, once given a room id, opens that audio chat
 * room when tapped and logs a tracking event on every tap.
 */
package com.jallazo.busniess.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.xyz.wocwoc.R;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;

/**
 * 点击跳转 cp房间
 */
public class CpRoomView extends RelativeLayout {

    public CpRoomView(Context context) {
        this(context, null);
    }

    public CpRoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.cp_room_view, this);
    }

    public void setRoomId(String roomId) {
        // Each call replaces the earlier click listener, so the last id set wins; an empty or null
        // id still logs the event but opens nothing, and entering also needs canEnterRoom to
        // agree.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(roomId)) {
                    if (ChatRoomAudioActivity.canEnterRoom(roomId)) {
                        ChatRoomAudioActivity.enterRoom(getContext(), roomId, 20);
                    }
                }
                EventTracker.trackEvent("100000365");

            }
        });
    }
}
