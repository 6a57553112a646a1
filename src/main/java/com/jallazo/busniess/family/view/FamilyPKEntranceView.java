/*
 * Shows a family PK entrance whose button enters the family's voice room for the user's own family
 * and opens the PK H5 page otherwise. setData stores the mode and room id, reports a show and
 * swaps the background, and the click listener reads those stored values.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppConfig;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.lib.common.utils.DrawableUtils;

/**
 * 家族PK入口
 */
public class FamilyPKEntranceView extends RelativeLayout {
    private Context context;

    private View bgView;

    private TextView goText;

    private boolean isMyFamily;

    private String roomId;

    public FamilyPKEntranceView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FamilyPKEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_family_pk_entrance, this);
        bgView = findViewById(R.id.v_bg);
        goText = findViewById(R.id.tv_go);
        // Gradient backgrounds with 20 dp corners; the left-to-right one set on bgView is replaced
        // by a drawable resource as soon as setData runs.
        GradientDrawable bg = DrawableUtils.createGradient(DensityUtil2.dpToPx(20),
                new int[] {0xFFEDE1FF, 0xFFCCF5FF}, GradientDrawable.Orientation.LEFT_RIGHT);
        GradientDrawable bg2 = DrawableUtils.createGradient(DensityUtil2.dpToPx(20),
                new int[] {0xFFFFFFFF, 0x7AFFFFFF}, GradientDrawable.Orientation.TOP_BOTTOM);
        bgView.setBackground(bg);
        goText.setBackground(bg2);
        goText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the stored flag, so the branch follows the last setData call; roomId is
                // read only on the own-family path.
                if (isMyFamily) {
                    //跳转到直播间
                    EventTracker.reportClick("");
                    AudioRoomEnterInfo roomInfo = new AudioRoomEnterInfo();
                    roomInfo.setId(roomId);
                    // Entries made from this card are marked with enter source 25.
                    roomInfo.setEnterSource(25);
                    ChatRoomAudioActivity.enterRoom(context, roomInfo);
                } else {
                    //打开H5活动页
                    EventTracker.reportClick("");
                    H5Launcher.open(context, AppConfig.FAMILY_PK_H5_URL);
                }
            }
        });
    }

    /**
     * Each call reports a show, so rebinding the same page reports it again.
     */
    public void setData(boolean isMyFamily, String roomId) {
        this.isMyFamily = isMyFamily;
        if (isMyFamily) {
            EventTracker.reportShow("");
        } else {
            EventTracker.reportShow("");
        }
        this.roomId = roomId;
        if (isMyFamily) {
            bgView.setBackgroundResource(R.drawable.my_family_pk_entrance_bg);
        } else {
            bgView.setBackgroundResource(R.drawable.family_pk_entrance_bg);
        }
    }
}
