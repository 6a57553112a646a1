/*
 * Binds a chat row that invites the reader into a voice room. It reads the room's id, name, icon,
 * share source and invite code from the message's ext JSON, fills the card and sets a click
 * handler that enters the room. The entry method and source code depend on whether an invite code
 * exists and on share_source, which is 1, 2 or any other value.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.im.message2.ChatMessage;

import org.json.JSONObject;

/**
 * 语音房邀请
 */
public class CustomMessageShareRoomHolder extends MessageContentHolder {

    private ImageView iconView;
    private ImageView statusBgView;
    private ImageView statusView;
    private TextView titleView;

    public CustomMessageShareRoomHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void findViews() {
        iconView = rootView.findViewById(R.id.im_icon);
        statusBgView = rootView.findViewById(R.id.iv_status_bg);
        statusView = rootView.findViewById(R.id.iv_status);
        titleView = rootView.findViewById(com.svglibrary.R.id.tv_title);
    }

    @Override
    public void bindContent(ChatMessage message, final int position) {
        // Replaces the normal bubble background and padding so the room card is drawn edge to
        // edge.
        contentFrame.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        contentFrame.setPadding(0, 0, 0, 0);

        JSONObject json;
        try {
            json = message.getExtJson();
            // optString returns an empty string and optInt returns 0 for missing keys, so a bare
            // JSON gives an empty title and the default entry path.
            String roomId = json.optString("roomId");
            String roomName = json.optString("room_name");
            String roomIcon = json.optString("room_icon");
            int shareSource = json.optInt("share_source");
            ImageLoader.loadUrl(iconView.getContext(), iconView, roomIcon);
            // Concatenating with "" makes sure setText receives a String.
            titleView.setText("" + roomName);
            ImageLoader.loadDrawableRes(statusView, R.drawable.live_ing);

            final String inviteCode = json.optString("anchorInviteCode");
            // The values are read once at bind time; the click handler uses those copies, not the
            // JSON.
            contentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTracker.trackClick("", message.isRecalled() ? "2" :"1");
                    // canEnterRoom can refuse entry, and then no event is posted and no room is
                    // opened.
                    if (!ChatRoomAudioActivity.canEnterRoom(roomId)) {
                        return;
                    }
                    AppEventCenter.getInstance().post(47);
                    // An invite code takes priority over the room id. Example: no invite code and
                    // share_source 2 go to enterRoomQuietly with source 16; an invite code with
                    // share_source 0 goes to enterRoom with 11.
                    if (!TextUtils.isEmpty(inviteCode)) {
                        if (shareSource == 1) {
                            ChatRoomAudioActivity.enterRoom(contentFrame.getContext(), inviteCode, 12);
                        } else if (shareSource == 2) {
                            ChatRoomAudioActivity.joinRoom(contentFrame.getContext(), inviteCode, 16, true);
                        } else {
                            ChatRoomAudioActivity.enterRoom(contentFrame.getContext(), inviteCode, 11);
                        }
                    } else {
                        if (shareSource == 1) {
                            ChatRoomAudioActivity.enterRoomDirect(contentFrame.getContext(), roomId, 12);
                        } else if (shareSource == 2) {
                            ChatRoomAudioActivity.enterRoomQuietly(contentFrame.getContext(), roomId, 16);
                        } else {
                            ChatRoomAudioActivity.enterRoomDirect(contentFrame.getContext(), roomId, 11);
                        }
                    }
                }
            });
            StatisticsTracker.trackShow("", message.isRecalled() ? "" : "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_share_room;
    }
}
