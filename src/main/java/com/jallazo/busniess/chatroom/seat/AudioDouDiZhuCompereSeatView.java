/*
 * Host seat for the Dou Di Zhu mode, extending AudioCpCompereSeatView with one extra label that
 * lets the seated host join the game. initViews wires the label's click, and bindSeat sets the
 * label's text, colour and visibility after the parent binding has run. The click handler checks
 * the label's text, so the text written in bindSeat is also the state that decides whether a click
 * does anything.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.manager.RoomManager;

/**
 * 斗地主主持人麦位
 */
public class AudioDouDiZhuCompereSeatView extends AudioCpCompereSeatView {
    private TextView compereClickIcon;

    public AudioDouDiZhuCompereSeatView(Context context) {
        super(context);
    }

    public AudioDouDiZhuCompereSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioDouDiZhuCompereSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Looked up after super.initViews(), so the parent's views are set up first; bindSeat uses
        // this field without a null check.
        compereClickIcon = findViewById(R.id.tv_compere_click_icon);
        compereClickIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "主持参赛" state posts event 206. While the label reads "参赛中..." a click
                // does nothing, so renaming either string means updating this check.
                if (TextUtils.equals(compereClickIcon.getText().toString(), "主持参赛")) {
                    AppEventBus.getInstance().post(206);
                }
            }
        });
    }

    @Override
    public void bindSeat(int position, final Seat seat) {
        super.bindSeat(position, seat);
        // boundSeat is the inherited field, read after super.bindSeat. The label shows only when
        // the seat holds the current user and is hidden for empty seats or other users.
        if (boundSeat != null && boundSeat.getUser() != null) {
            if (TextUtils.equals(boundSeat.getUser().getAccid(), UserSession.getAccid())) {

                LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(seat.getRoomId());
                // playStatus 1 switches the label to the in-game text in #FFDC51 with no
                // background. Any other status, or a missing LiveInfo, shows the clickable join
                // label in white.
                if (liveInfo != null && liveInfo.getPlayStatus() == 1) {
                    compereClickIcon.setText("参赛中...");
                    compereClickIcon.setTextColor(Color.parseColor("#FFDC51"));
                    compereClickIcon.setBackground(null);
                } else {
                    compereClickIcon.setBackgroundResource(R.drawable.dou_di_zhu_compare_click_bg);
                    compereClickIcon.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                    compereClickIcon.setText("主持参赛");
                }
                compereClickIcon.setVisibility(VISIBLE);
            } else {
                compereClickIcon.setVisibility(GONE);
            }
        } else {
            compereClickIcon.setVisibility(GONE);
        }
    }

    @Override
    protected void setDefaultSeat(Seat seat) {
        emptyTipText.setVisibility(VISIBLE);
        emptyTipText.setText("虚位以待");
        headView.setIvHeadImg(R.drawable.ic_seat_default);
    }
}
