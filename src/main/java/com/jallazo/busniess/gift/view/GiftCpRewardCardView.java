/*
 * Shows progress toward a CP reward as text, a progress bar and the reward icon. It starts hidden;
 * setData fills it in and shows it, or hides it when given null data.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.bean.CpGiftProgress;
import com.jallazo.lib.common.utils.StringUtils;

/**
 *CP信息详情
 */
public class GiftCpRewardCardView extends RelativeLayout {
    private ProgressBar progressBar;

    private TextView descView;
    private ImageView iconView;

    public GiftCpRewardCardView(Context context) {
        super(context);
        initView();
    }

    public GiftCpRewardCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftCpRewardCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.gift_cp_reward, this);
        descView = findViewById(R.id.tv_desc);
        progressBar = findViewById(R.id.progress);
        iconView = findViewById(R.id.iv_gift);
        setVisibility(View.GONE);
    }

    /**
     * A progress of 0 shows the fixed limit message with an empty bar (max and progress both 0).
     * Otherwise target and value are integer-divided by 60: target 600 and value 150 give max 10
     * and progress 2, and a value under 60 gives progress 0. The formatted text gets progress, max
     * and the reward name.
     */
    public void setData(CpGiftProgress data) {
        if (data != null) {
            setVisibility(View.VISIBLE);
            CpGiftProgress.RewardInfo giftInfo = data.getReward();
            String giftTitle = "";
            // The icon is loaded only when reward info is present; without it, the title stays
            // empty and the icon is not replaced.
            if (giftInfo != null) {
                giftTitle = giftInfo.getItem_name();
                ImageLoader.loadImage(getContext(), iconView,
                        giftInfo.getStatic_icon());
            }
            int progress = 0;
            int max = 0;
            if (data.getProgress() == 0) {
                descView.setText("CP中一方盲盒已达上限,送出后可继续获得");
                descView.setTextColor(0xFF6FFFFF);
            } else {
                max=data.getTarget() / 60;
                String maxTime = max + "";
                if (data.getValue() >= 60) {
                    progress = data.getValue() / 60;
                }
                String contentTitle = ResourceUtils.getString(R.string.gift_user_card_cp,
                        progress,  maxTime,giftTitle);
                CharSequence builder = StringUtils.colorText(contentTitle, 0xFF6FFFFF);
                descView.setText(builder);
            }
            progressBar.setMax(max);
            progressBar.setProgress(progress);
        } else {
            setVisibility(View.GONE);
        }
    }
}
