/*
 * Shows a two-team PK bar with team names, circular covers, each side's score and progress bars
 * sized by LinearLayout weights. setData fills in names and covers, then either switches to the
 * in-progress look and sizes the bars from each team's total PK value when the status is 2, or
 * calls resetProgress. updateProgress turns two scores into weights with a shared padding term so
 * neither side shrinks to zero. resetProgress applies it with 0 and 0 and restores the default
 * backgrounds, margins and icons.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.PkRankUserInfo;
import com.jallazo.busniess.chatroom.bean.PkRankVoInfo;

public class AudioPkViewProgress extends RelativeLayout {

    private TextView leftTeamName, rightTeamName;
    private RelativeLayout leftProgress, rightProgress;
    private RelativeLayout leftAnchorProgress, rightAnchorProgress;
    private TextView leftNum, rightNum;
    private ImageView leftAvatar, rightAvatar;
    private ImageView pkStatusIcon;
    private ImageView pkIngIcon;



    public AudioPkViewProgress(Context context) {
        super(context);
        initView();
    }

    public AudioPkViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioPkViewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.audio_room_pk_progress, this);

        leftTeamName = findViewById(R.id.tv_left_team);
        rightTeamName = findViewById(R.id.tv_right_team);
        leftProgress = findViewById(R.id.rl_left_progress);
        rightProgress = findViewById(R.id.rl_right_progress);
        leftAnchorProgress = findViewById(R.id.rl_left_anchor_progress);
        rightAnchorProgress = findViewById(R.id.rl_right_anchor_progress);
        leftNum = findViewById(R.id.tv_left_num);
        rightNum = findViewById(R.id.tv_right_num);
        leftAvatar = findViewById(R.id.iv_left_avatar);
        rightAvatar = findViewById(R.id.iv_right_avatar);
        pkStatusIcon = findViewById(R.id.iv_pk_status);
        pkIngIcon = findViewById(R.id.iv_pk_ing);

    }

    public void setData(PkRankVoInfo leftData){
        leftTeamName.setText(leftData.getLeftFamilyName());
        rightTeamName.setText(leftData.getRightFamilyName());

        ImageLoader.loadCircleWithPlaceholder(getContext(),leftAvatar,leftData.getLeftFamilyCover(),R.drawable.default_circle_head, DensityUtil2.dpToPxPrecise(1.5f), Color.parseColor(""));
        ImageLoader.loadCircleWithPlaceholder(getContext(),rightAvatar,leftData.getRightFamilyCover(),R.drawable.default_circle_head, DensityUtil2.dpToPxPrecise(1.5f), Color.parseColor(""));

        PkRankUserInfo pkRankUserLeft = leftData.getPkRankLeft();
        PkRankUserInfo pkRankUserRight = leftData.getPkRankRight();

        // In this branch both getPkRankLeft and getPkRankRight are dereferenced, so they must be
        // non-null.
        if (leftData.getPkStatus() == 2) { // 正在PK中
            // While a PK is running, the score labels sit 24dp from the edges, and resetProgress
            // moves them back out to 42dp; the margin objects are changed in place.
            ViewGroup.MarginLayoutParams leftNumParams = (ViewGroup.MarginLayoutParams) leftNum.getLayoutParams();
            ViewGroup.MarginLayoutParams rightNumParams = (ViewGroup.MarginLayoutParams) rightNum.getLayoutParams();
            leftNumParams.leftMargin = DensityUtil2.dpToPx(24);
            rightNumParams.rightMargin = DensityUtil2.dpToPx(24);

            // The animated icon is swapped in only when it is still GONE, so repeated in-progress
            // updates do not reload the animation resource.
            if (pkIngIcon.getVisibility() == View.GONE) {
                pkStatusIcon.setVisibility(View.INVISIBLE);
                pkIngIcon.setVisibility(View.VISIBLE);

                ImageLoader.showResource(pkIngIcon, R.drawable.ic_pk_ing_anim);
            }

            leftProgress.setBackgroundResource(R.drawable.ic_pk_left_progress);
            rightProgress.setBackgroundResource(R.drawable.ic_pk_right_progress);

            updateProgress(pkRankUserLeft.getTotalPkValue(), pkRankUserRight.getTotalPkValue());
        }else {
            resetProgress();
        }

    }

    /**
     * 设置进度条
     */
    public void updateProgress(int leftTrueNumber, int rightTrueNumber) {
        leftNum.setText(String.valueOf(leftTrueNumber));
        rightNum.setText(String.valueOf(rightTrueNumber));
        // Main bars use score times 10 and anchor bars score times 8, each padded by spaceLength,
        // which is 20% of the scaled sum. For example, 30 vs 10 gives 300 and 100, space 80, main
        // weights 380 and 180, and anchor weights 320 and 160.
        int leftNumber = leftTrueNumber * 10;
        int rightNumber = rightTrueNumber * 10;

        float ratio = 0.2F;
        int spaceLength = (int) ((leftNumber + rightNumber) * ratio);
        // With both scores at 0 the space would be 0 and both weights 0; forcing 1 gives weights
        // of 1 and 1, an even split.
        spaceLength = (spaceLength == 0) ? 1 : spaceLength;

        // These casts require the bars' parents to be LinearLayouts, and only the ratio between
        // sibling weights decides the widths.
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftProgress.getLayoutParams();
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightProgress.getLayoutParams();
        leftParams.weight = leftNumber + spaceLength;
        rightParams.weight = rightNumber + spaceLength;

        LinearLayout.LayoutParams leftAnchorParams = (LinearLayout.LayoutParams) leftAnchorProgress.getLayoutParams();
        leftAnchorParams.weight = leftTrueNumber * 8 + spaceLength;
        leftAnchorProgress.requestLayout();

        LinearLayout.LayoutParams rightAnchorParams = (LinearLayout.LayoutParams) rightAnchorProgress.getLayoutParams();
        rightAnchorParams.weight = rightTrueNumber * 8 + spaceLength;
        rightAnchorProgress.requestLayout();
    }

    /**
     * 重置进度条
     */
    public void resetProgress() {
        // Runs updateProgress first so the bars get even weights, then blanks the "0" score text
        // it has just written.
        updateProgress(0, 0);

        ViewGroup.MarginLayoutParams leftNumParams = (ViewGroup.MarginLayoutParams) leftNum.getLayoutParams();
        leftNumParams.leftMargin = DensityUtil2.dpToPx(42);
        leftNum.setText("");
        leftProgress.setBackgroundResource(R.drawable.ic_pk_left_default_progress);

        ViewGroup.MarginLayoutParams rightNumParams = (ViewGroup.MarginLayoutParams) rightNum.getLayoutParams();
        rightNumParams.rightMargin = DensityUtil2.dpToPx(42);
        rightNum.setText("");
        rightProgress.setBackgroundResource(R.drawable.ic_pk_right_default_progress);

        pkStatusIcon.setVisibility(View.VISIBLE);
        pkIngIcon.setVisibility(View.GONE);
        // Replaces the animated drawable on the hidden icon, and because the icon is now GONE,
        // setData will load the animation again when the next PK starts.
        ImageLoader.showResource(pkIngIcon, com.m7.imkfsdk.R.drawable.trans_1px);
    }
}
