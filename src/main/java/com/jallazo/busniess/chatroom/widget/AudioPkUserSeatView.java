/*
 * One ranked PK seat showing an avatar, a frame and a position number. bindUser fills it from a
 * PkUser or resets it to a side-specific placeholder, and keeps the bound user, which
 * getNumberOnUser returns (null after an empty bind).
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.PkRankUserInfo;

public class AudioPkUserSeatView extends RelativeLayout {

    /**
     * The context passed at construction, used by ImageLoader when binding.
     */
    private Context context;

    private ImageView avatarImage, frameImage;
    private TextView indexText;
    private PkRankUserInfo.PkUser user;

    public AudioPkUserSeatView(Context context) {
        super(context);
        init(context);
    }

    public AudioPkUserSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        inflate(context, R.layout.audio_pk_user_seat_view, this);

        avatarImage = findViewById(R.id.im_fans_user);
        frameImage = findViewById(R.id.iv_fans_user_frame);
        indexText = findViewById(R.id.tv_index);
    }

    public void bindUser(PkRankUserInfo.PkUser pkUser, int index, boolean isLeft){

        if (pkUser != null){
            this.user = pkUser;

            ImageLoader.loadAvatar(context, avatarImage, pkUser.getHeadImage());
            frameImage.setImageResource(R.drawable.ic_audio_pk_seat_frame);
            // index is zero-based; index + 1 is added before the string concatenation, so index 0
            // shows "1".
            indexText.setText(index + 1 + "");
            indexText.setTextColor(Color.parseColor(isLeft ? "" : ""));
        }else {
            // Clearing the user lets getNumberOnUser report an empty slot.
            this.user = null;

            // The placeholder avatar depends on which team's panel this seat belongs to.
            if (isLeft){
                avatarImage.setImageResource(R.drawable.ic_audio_pk_left_seat);
            }else {
                avatarImage.setImageResource(R.drawable.ic_audio_pk_right_seat);
            }
            frameImage.setImageResource(com.m7.imkfsdk.R.drawable.trans_1px);
            indexText.setText("");
        }
    }

    public PkRankUserInfo.PkUser getNumberOnUser() {
        return user;
    }
}
