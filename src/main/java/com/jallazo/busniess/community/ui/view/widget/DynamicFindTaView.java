/*
 * A clickable badge that appears only when the bound post's user is live, and takes the viewer
 * into that user's audio chat room. bind caches the user's id, invite code and name, and the click
 * listener reads them. enterRoom asks RoomApi for the user's room and either enters it or hides
 * the badge and shows a toast. enterRoom can also be called directly with a ResultCallback that
 * reports whether entry happened.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.family.bean.FindTaInfo;

public class DynamicFindTaView extends RelativeLayout {


    public DynamicInfo dynamicInfo;
    private Context context;
    private String accId;
    private String inviteCode;
    private String userName;
    /**
     * Holds the contentType given to bind and is later passed to enterRoom as from.
     */
    private int source;


    /**
     * Receives the room id just before the room is entered.
     */
    private Callback<String> simpleCallback;

    public DynamicFindTaView(@NonNull Context context) {
        this(context, null);
    }

    public DynamicFindTaView(@NonNull Context context, @Nullable  AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_dynamic_find_ta, this);
        // An empty accId hides the badge. Otherwise the tap is tracked, a post under review is
        // blocked with a toast, and enterRoom runs with no result callback.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(accId)){
                    setVisibility(GONE);
                }else{
                    EventTracker.track("100000837");
                    if(dynamicInfo!=null&&dynamicInfo.isExamining()){
                        ToastUtil.show("动态审核中");
                        return;
                    }
                    enterRoom(accId, userName, inviteCode, source, null);
                }

            }
        });

    }

    /**
     * A room id with no toast enters the room and reports true. A room id with a toast shows the
     * toast and reports false. No room id hides the badge, shows "room not found" and reports
     * false. onFailure hides the badge and never calls cb. The bean passed to onSuccess is
     * dereferenced directly.
     */
    public void enterRoom(final String targetAccId, final String targetNickName, final String targetInviteCode, final int from, final ResultCallback<Boolean> cb) {
        RoomApi.findTaRoom(targetAccId, new ResultCallback<FindTaInfo>() {
            @Override
            public void onSuccess(FindTaInfo bean) {
                if (!TextUtils.isEmpty(bean.getRoomId())) {
                    if (TextUtils.isEmpty(bean.getToast())) {
                        if(simpleCallback!=null){
                            simpleCallback.onCallback(bean.getRoomId());
                        }
                        AudioRoomEnterInfo info = new AudioRoomEnterInfo();
                        info.setId(bean.getRoomId());
                        info.setTargetAccId(targetAccId);
                        info.setTargetNickName(targetNickName);
                        info.setTargetInviteCode(targetInviteCode);
                        // A from value of 1 maps to enter source 36; any other value maps to 35.
                        info.setEnterSource(from == 1 ? 36 : 35);

                        // Only the room id and the enter source are passed on from the info
                        // object.
                        ChatRoomAudioActivity.enterRoom(context, info.getId(), info.getEnterSource());

                        if (cb != null) {
                            cb.onSuccess(true);
                        }
                        // Returns early so that cb does not also receive false below.
                        return;
                    } else {
                        ToastUtil.show(bean.getToast());
                    }
                } else {
                    setVisibility(GONE);
                    ToastUtil.show("未找到房间");
                }
                if (cb != null) {
                    cb.onSuccess(false);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                setVisibility(GONE);
                if(!TextUtils.isEmpty(msg)){
                    ToastUtil.show(msg);
                }
            }
        });
    }

    public void setSimpleCallback(Callback<String> simpleCallback) {
        this.simpleCallback = simpleCallback;
    }

    public void bind(DynamicInfo dynamicInfo, int contentType) {
        // A null post hides the badge and leaves the previously cached fields as they were.
        if (dynamicInfo == null) {
            setVisibility(GONE);
            return;
        }
        this.dynamicInfo = dynamicInfo;
        this.source = contentType;
        this.accId = dynamicInfo.getAccId();
        this.inviteCode = dynamicInfo.getInviteCode();
        this.userName = dynamicInfo.getUserName();
        if(TextUtils.isEmpty(this.accId)){
            setVisibility(GONE);
            return;
        }

        // The badge shows only when liveStatus is exactly "1".
        boolean isLiving = "1".equals(dynamicInfo.getLiveStatus());
        setVisibility(isLiving?VISIBLE:GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
