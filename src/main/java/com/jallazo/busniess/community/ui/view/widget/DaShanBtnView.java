/*
 * Greeting button for a post or comment that shows either a greet state or a message state, and
 * opens a chat with the author from the message state. setDashanState sets the state directly,
 * while loadDashanState plays an animated image and then switches to the message state. Both
 * record the target user in boundUserId, and the image callback ignores a result for a user no
 * longer bound. A CommentBean, when given, takes precedence over the DynamicInfo for user id,
 * invite code and name.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.util.ResourceUtils2;
import com.jallazo.business.image.ImageLoadCallback;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.mine.dialog.DialogHelper;
import com.jallazo.common.anim.ViewAnimator;
import com.jallazo.common.utils.ChatOpener;
import com.jallazo.lib.common.utils.DrawableUtils;

public class DaShanBtnView extends LinearLayout {

    private Context context;
    private ImageView dashanIcon;
    private TextView dashanText;
    private TextView msgText;
    private RelativeLayout msgLayout;
    private RelativeLayout dasangLayout;
    private String boundUserId;

    public DaShanBtnView(Context context) {
        super(context);
        init(context);
    }

    public DaShanBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DaShanBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.community_dashan_view, this);

        dashanIcon = findViewById(R.id.iv_dashan);
        dashanText = findViewById(R.id.tv_dashan);
        msgText = findViewById(R.id.tv_dasang_msg);
        msgLayout = findViewById(R.id.rl_msg);
        dasangLayout = findViewById(R.id.rl_dasang);
        msgText.setBackground(DrawableUtils.roundRect(Color.parseColor("#FFF6F6F8"), DensityUtil2.dp(16)));
    }

    public void setDashanState(boolean isDashan, DynamicInfo info, CommentBean bean) {
        // The bound user is updated even when the early return below skips the visual change.
        boundUserId = bean != null ? bean.getUserId() : (info != null ? info.getUserId() : null);
        // While the icon holds an animated WebpDrawable, the visible state is left untouched.
        if (dashanIcon.getDrawable() instanceof WebpDrawable) {
            return;
        }
        if (isDashan) {
            msgLayout.setVisibility(VISIBLE);
            dasangLayout.setVisibility(GONE);
            dashanIcon.setImageResource(R.drawable.icon_dashan_done);
            dashanText.setBackground(DrawableUtils.roundRect(Color.parseColor("#FFFF84EA"), DensityUtil2.dp(16), DensityUtil2.dp(.5f)));
        } else {
            msgLayout.setVisibility(GONE);
            dasangLayout.setVisibility(VISIBLE);
            dashanIcon.setImageResource(R.drawable.icon_dashan_normal);
            dashanText.setBackground(DrawableUtils.roundRect(Color.parseColor("#E0E0E0"), DensityUtil2.dp(16), DensityUtil2.dp(.5f)));
        }
        // The listener captures this call's bean and info; when bean is null, info must be
        // non-null for the tap to work. A comment without user info leaves the name empty.
        msgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId;
                if (bean != null) {
                    userId = bean.getUserId();
                } else {
                    userId = info.getUserId();
                }
                String inviteCode;
                if (bean != null) {
                    inviteCode = bean.getInviteCode();
                } else {
                    inviteCode = info.getInviteCode();
                }
                String userName = "";
                if (bean != null) {
                    if (bean.getUserInfo() != null) {
                        userName = bean.getUserInfo().getUserName();
                    }
                } else {
                    userName = info.getUserName();
                }
                ChatOpener.openChat(context, inviteCode, userId, userName);
            }
        });
    }

    public void loadDashanState(Context context, DynamicInfo info, CommentBean bean) {
        // No animation is started while DialogHelper reports a dialog showing.
        if (DialogHelper.isDialogShowing()) {
            return;
        }
        String userId;
        if (bean != null) {
            userId = bean.getUserId();
        } else {
            userId = info.getUserId();
        }
        String inviteCode;
        if (bean != null) {
            inviteCode = bean.getInviteCode();
        } else {
            inviteCode = info.getInviteCode();
        }
        boundUserId = userId;
        // The 1px transparent image and pink background hold the place until the animated image
        // arrives.
        dashanIcon.setImageResource(com.m7.imkfsdk.R.drawable.trans_1px);
        dashanText.setBackground(DrawableUtils.roundRect(Color.parseColor("#FFFF84EA"), DensityUtil2.dp(16), DensityUtil2.dp(.5f)));
        // The callback carries the user id of this request. By the time the image loads,
        // setDashanState or another loadDashanState may have bound a different user, and then the
        // result is dropped.
        ImageLoader.load(dashanIcon, ResourceUtils2.getResourceUrl(R.drawable.dashan_list), 1, new DashanImageCallback(userId) {
            @Override
            public void onLoaded(WebpDrawable drawable, String requestUserId) {
                if (TextUtils.equals(requestUserId, boundUserId)) {
                    dashanIcon.setImageResource(R.drawable.icon_dashan_done);
                    // On a match, the static done icon replaces the animation and
                    // ViewAnimator.crossFade switches between the two layouts with a duration of
                    // 200.
                    ViewAnimator.crossFade(dasangLayout, msgLayout, 200);
                }
            }
        });
    }

    /**
     * Adapter for ImageLoadCallback that remembers the user id given at construction and passes
     * it, together with the drawable, to the two-argument onLoaded that subclasses override;
     * onStart and onFailed do nothing.
     */
    public static class DashanImageCallback implements ImageLoadCallback {

        private String userId;

        public DashanImageCallback(String userId) {
            this.userId = userId;
        }

        @Override
        public void onStart() {

        }

        public void onLoaded(WebpDrawable drawable, String userId) {

        }

        @Override
        public void onLoaded(WebpDrawable drawable) {
            onLoaded(drawable, userId);
        }

        @Override
        public void onFailed() {

        }
    }
}
