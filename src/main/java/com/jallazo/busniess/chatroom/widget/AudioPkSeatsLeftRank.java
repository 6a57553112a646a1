/*
 * A rounded panel of three AudioPkUserSeatView slots for the left PK team's top users. initView
 * stores the slots in reverse order, so list index 0, which gets the first ranked user and shows
 * number 1, is the left_seat3 view. updateRank shows the panel and fills the slots, and clearRank
 * empties them and hides it.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.chatroom.bean.PkRankUserInfo;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioPkSeatsLeftRank extends LinearLayout {

    private List<AudioPkUserSeatView> seatViews;

    public AudioPkSeatsLeftRank(Context context) {
        super(context);
        initView();
    }

    public AudioPkSeatsLeftRank(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioPkSeatsLeftRank(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.audio_pk_left_rank,this);
        setBackground(DrawableUtils.createRoundDrawable(Color.parseColor(""), DensityUtil2.dpToPx(16)));

        AudioPkUserSeatView seat1 = findViewById(R.id.left_seat1);
        AudioPkUserSeatView seat2 = findViewById(R.id.left_seat2);
        AudioPkUserSeatView seat3 = findViewById(R.id.left_seat3);

        seatViews = new ArrayList<>();
        // Reversed so the top-ranked user lands in left_seat3 and the third in left_seat1.
        seatViews.add(seat3);
        seatViews.add(seat2);
        seatViews.add(seat1);
    }

    public void updateRank(PkRankUserInfo pkRankUserInfo){
        // The panel reappears on any update, even one with no users.
        if (getVisibility() == GONE){
            setVisibility(VISIBLE);
        }
        List<PkRankUserInfo.PkUser> pkUsers = pkRankUserInfo.getPkUsers();
        for (int i = 0; i < seatViews.size(); i++) {
            AudioPkUserSeatView audioPkUserSeatView = seatViews.get(i);
            // Slots past the end of the list, or every slot when the list is null or empty, are
            // bound to null and show the left placeholder; for example, two users fill indexes 0
            // and 1 and index 2 is blanked.
            if (pkUsers == null || pkUsers.size() <= 0 || pkUsers.size() <= i) {
                    audioPkUserSeatView.bindUser(null, i, true);
            }else {
                audioPkUserSeatView.bindUser(pkUsers.get(i), i, true);
            }
        }

    }

    public void clearRank(){
        // Binding null resets each slot's avatar, frame and number before the panel is hidden.
        for (int i = 0; i < seatViews.size(); i++) {
            AudioPkUserSeatView audioPkUserSeatView = seatViews.get(i);
            audioPkUserSeatView.bindUser(null, i, true);
        }
        if (getVisibility() == VISIBLE){
            setVisibility(GONE);
        }
    }
}
