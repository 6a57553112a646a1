/*
 * Shows a like icon with a count label and runs the like action. praise raises the count on screen
 * at once, plays a one-shot animated WebP over the icon, and sends the like request. The praised
 * and likeNum fields are shared by updateState, the animation callback and the request callback,
 * so the final icon, the label and the values written back into the DynamicInfo all come from the
 * same pair. When the request succeeds, the updated DynamicInfo is broadcast through
 * AppEventCenter as event 188.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.util.ResourceUtil;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.image.WebpPlayListener;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.ReqParamsUserBean;
import com.jallazo.busniess.community.request.CommunityRequest;
import com.jallazo.lib.common.utils.MainThreadUtils;

public class ZanBtnView extends LinearLayout {
    private ImageView zanIcon;
    private TextView zanNumText;

    /**
     * Current like state and count. updateState and praise set them, and they are read back when
     * the animation ends and when the request succeeds.
     */
    private boolean praised = false;
    private int likeNum;

    public ZanBtnView(Context context) {
        super(context);
        initView(context);
    }

    public ZanBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZanBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors call this, so the icon and label references are non-null once
     * construction finishes.
     */
    private void initView(Context context) {
        inflate(context, R.layout.community_zan_view, this);
        zanIcon = (ImageView) findViewById(R.id.iv_zan);
        zanNumText = (TextView) findViewById(R.id.tv_zan_num);
    }

    public void updateState(boolean praised, int likeNum) {
        this.praised = praised;
        this.likeNum = likeNum;

        if (praised) {
            zanIcon.setImageResource(R.drawable.community_btn_zan_already);
        } else {
            zanIcon.setImageResource(R.drawable.community_btn_zan_normal);
        }

        // A count of zero or below shows this fixed text instead of a number; for example, 0 shows
        // the text and 3 shows "3".
        String likeNumString = "点赞";

        if (likeNum > 0) {
            likeNumString = String.valueOf(likeNum);
        }
        zanNumText.setText(likeNumString);
    }

    public void praise(DynamicInfo info) {
        // Only an item not yet liked gets the local raise, so getLikeNum() 7 shows 8 at once. An
        // item already liked keeps the current fields, but the animation and request below still
        // run.
        if (!info.isPraise()) {
            praised = true;//已点赞
            likeNum = info.getLikeNum() + 1;
            zanNumText.setText(String.valueOf(likeNum));
        }
        // The icon is blanked to a transparent image before the animation and again when it ends
        // or fails. On finish, updateState redraws the resting icon and label from the fields.
        zanIcon.setImageResource(com.m7.imkfsdk.R.drawable.trans_1px);
        ImageLoader.loadWebpWithOptions(zanIcon, ResourceUtil.getDrawablePath(R.drawable.dynamic_zan), 1, true, false,
                new WebpPlayListener() {
                    @Override
                    public void onFailed() {
                        zanIcon.setImageResource(com.m7.imkfsdk.R.drawable.trans_1px);
                    }

                    @Override
                    public void onFinished(WebpDrawable webpDrawable) {
                        zanIcon.setImageResource(com.m7.imkfsdk.R.drawable.trans_1px);
                        updateState(praised, likeNum);
                    }

                    @Override
                    public void onStart() {

                    }
                });
        //发起点赞请求
        ReqParamsUserBean userBean = new ReqParamsUserBean();
        userBean.setAvatar(info.getHeadImage());
        userBean.setUserId(info.getUserId());
        userBean.setUserName(info.getUserName());
        CommunityRequest.praise(info.getRequestId(), userBean, new CommunityRequest.Callback() {
            @Override
            public void onSuccess() {
                // The DynamicInfo gets the new values only after success; onFailure leaves both
                // the DynamicInfo and this view's raised count as they are.
                info.setPraise(praised);
                info.setLikeNum(likeNum);

                // Event 188 goes out after 500 ms. PlayVideoActivity.update handles that id by
                // passing the DynamicInfo to its description panel.
                MainThreadUtils.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppEventCenter.getInstance().notifyEvent(188, info);
                    }
                }, 500);
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
