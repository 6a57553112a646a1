/*
 * Draws either a bar for a couple relation or, when there is none, a single avatar seat. bind is
 * the only entry point. With cpInfo, it loads the card background from the personality style,
 * colours the unrelieve label and both avatar borders by cpType, shows the intimacy and makes the
 * bar visible. Without cpInfo, it fills only the left avatar, taking the image from the centre
 * user, the headImage argument or an empty-seat drawable. A later call to bind overwrites only the
 * views that its branch touches.
 */
package com.jallazo.busniess.intimatefriend.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.lib.common.utils.DisplayUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendMainBean;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class CpBarView extends FrameLayout {
    private Context context;
    private FrameLayout container;
    private RelativeLayout cpCardBar;
    private ImageView cpCardBarImage;
    private TextView degreeText; // cp契合度（密聊度）
    private ImageView leftAvatar, rightAvatar;
    private TextView unreliveText; // cp解除

    public CpBarView(@NonNull Context context) {
        this(context, null);
    }

    public CpBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context , R.layout.view_cp_bar, this);
        // Keeps the view itself as the container whose visibility bind turns on.
        container = this;
        cpCardBar = findViewById(R.id.rl_cp_card_bar);
        cpCardBarImage = findViewById(R.id.iv_cp_card_bar);
        leftAvatar = findViewById(R.id.iv_cp_left);
        rightAvatar = findViewById(R.id.iv_cp_right);
        unreliveText = findViewById(R.id.tv_cp_unrelieve);
        degreeText = findViewById(R.id.tv_cp_degree);
    }

    public void bind(@Nullable IntimateFriendMainBean.CpInfo cpInfo, @Nullable IntimateFriendMainBean.Center center, String headImage) {
        if (cpInfo != null) {
            // cpType drives both the label colours below and pickBackgroundColor for the avatar
            // borders, so the two ladders must list the same types to stay matched.
            int cpType = StringUtils.parseInt(cpInfo.getCpType());
            if (cpInfo.getCpPersonality() != null) {
                String cpStyle = cpInfo.getCpPersonality().getUserDetailStyle();
                // With no style, whatever card image was loaded earlier is left in place.
                if (!StringUtils.isEmpty(cpStyle)) {
                    ImageLoader.loadImage(getContext(), cpCardBarImage, cpStyle);
                }
            }
            // Each type gets a text colour and a lighter stroke colour. For example, cpType 3
            // gives text #F3718F with stroke #FDA2BC, and any type outside 2–5 falls to the last
            // branch.
            String leaveTextBgColor;
            if (2 == cpType) {
                unreliveText.setTextColor(Color.parseColor("#7EC7D7"));
                leaveTextBgColor = "#BBE6F0";
            } else if (3 == cpType) {
                unreliveText.setTextColor(Color.parseColor("#F3718F"));
                leaveTextBgColor = "#FDA2BC";
            } else if (4 == cpType) {
                unreliveText.setTextColor(Color.parseColor("#AB93E1"));
                leaveTextBgColor = "#CBBBF8";
            } else if (5 == cpType) {
                unreliveText.setTextColor(Color.parseColor("#EEB09B"));
                leaveTextBgColor = "#FFD9D3";
            } else {
                unreliveText.setTextColor(Color.parseColor("#90B4EF"));
                leaveTextBgColor = "#C1D6F8";
            }
            // DrawableUtils builds the label background from white, the type's stroke colour, and
            // sizes of 8dp and 0.5dp converted to pixels.
            unreliveText.setBackground(DrawableUtils.createStrokeDrawable(Color.parseColor("#FFFFFF"),
                    Color.parseColor(leaveTextBgColor), DisplayUtils.dp2px(8), DisplayUtils.dp2px(0.5f)));
            CpInfo.CpUserBean left = cpInfo.getFromUser();
            CpInfo.CpUserBean right = cpInfo.getToUser();
            // Avatars, intimacy text and visibility are set only when both users exist; otherwise
            // only the card image and the label styling change.
            if (left != null && right != null) {
                ImageLoader.loadCircleWithBorder(
                        getContext(),
                        leftAvatar,
                        left.getHeadImage(),
                        R.drawable.default_circle_head, DisplayUtils.dp2px(1f), pickBackgroundColor(cpType)
                );
                ImageLoader.loadCircleWithBorder(
                        getContext(),
                        rightAvatar,
                        right.getHeadImage(),
                        R.drawable.default_circle_head, DisplayUtils.dp2px(1f), pickBackgroundColor(cpType)
                );
                // Appends ℃ to the intimacy string as received, so "520" shows as "520℃".
                degreeText.setText(cpInfo.getIntimacy() + "℃");
                cpCardBar.setVisibility(VISIBLE);
                container.setVisibility(VISIBLE);
            }
        } else {
            // 单人圈子显示
            if (center != null && !TextUtils.isEmpty(center.getHeadImage())) {
                // Order of preference is the centre user's image, then the headImage argument,
                // then the empty-seat drawable. Borders here are always white, and neither the
                // right avatar nor the visibility is touched.
                ImageLoader.loadCircleWithBorder(
                        getContext(),
                        leftAvatar,
                        center.getHeadImage(),
                        R.drawable.default_circle_head, DisplayUtils.dp2px(1f),
                        ResourceUtils.getColor(com.m7.imkfsdk.R.color.white)
                );
            } else if (!TextUtils.isEmpty(headImage)) {
                ImageLoader.loadCircleWithBorder(
                        getContext(),
                        leftAvatar,
                        headImage,
                        R.drawable.default_circle_head, DisplayUtils.dp2px(1f),
                        ResourceUtils.getColor(com.m7.imkfsdk.R.color.white)
                );
            } else {
                // Reached when neither image source has text, so the seat shows as empty rather
                // than as a default head.
                leftAvatar.setImageResource(R.drawable.intimate_friend_cp_empty_seat);
            }
        }
    }

    /**
     * Border colour for the couple avatars, paired with the label colours in bind. For example,
     * cpType 4 gives #E9E0FE, and any value outside 2–5 gives #E3EBFC.
     */
    private int pickBackgroundColor(int cpType) {
        switch (cpType) {
            case 2:
                return Color.parseColor("#E3F9FC");
            case 3:
                return Color.parseColor("#FFD8E4");
            case 4:
                return Color.parseColor("#E9E0FE");
            case 5:
                return Color.parseColor("#FFEEC8");
            default:
                return Color.parseColor("#E3EBFC");
        }
    }
}
