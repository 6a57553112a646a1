/*
 * A single circular node in the friend circle, showing one person's avatar with an optional lock
 * overlay. init inflates the layout and, after the first layout pass, picks a placeholder by the
 * node's width and records the choice in largeSize, which refreshAvatar later reuses. bindOuter
 * and bindInner fill the node from an outer-ring or inner-ring bean. They differ in border width,
 * overlay and lock sizes, and the image shown for a null bean. Both store accid, headImage and
 * locked in fields that the click listener reads on tap, opening IntimateFriendActivity only for
 * unlocked nodes.
 */
package com.jallazo.busniess.intimatefriend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.lib.common.utils.DisplayUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.intimatefriend.IntimateFriendActivity;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendRelationBean;

public class IntimateFriendCircleNodeView extends FrameLayout {
    private Context context;
    private ImageView avatar;
    private ImageView lockIcon;
    private ImageView maskView;
    private String accid;
    private String headImage;
    private boolean locked;
    private boolean selected;
    /**
     * Inset for the small empty-node placeholder; bindInner and refreshAvatar reset the avatar
     * padding to 0 when they show a real or large image.
     */
    private int emptyPadding = DisplayUtils.dp2px(2);
    /**
     * Overlay padding for inner nodes, applied only while the node is locked.
     */
    private int innerMaskPadding = DisplayUtils.dp2px(1);
    /**
     * Overlay padding for outer nodes, applied only while the node is locked.
     */
    private int outerMaskPadding = DisplayUtils.dp2px(3);

    /**
     * Stays false until the posted width check runs, so calling refreshAvatar before then shows
     * the small placeholder.
     */
    private boolean largeSize;

    public IntimateFriendCircleNodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IntimateFriendCircleNodeView(@NonNull Context context) {
        this(context, null);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_intimate_friend_circle_node, this);
        avatar = findViewById(R.id.iv_avatar);
        lockIcon = findViewById(R.id.iv_lock);
        maskView = findViewById(R.id.v_mask);
        // pick the placeholder once the node has been measured
        post(new Runnable() {
            @Override
            public void run() {
                // getWidth only has a value after layout, which is why this check runs through
                // post. A node 30dp wide or less counts as small and shows the empty-node image.
                int width = getWidth();
                if (width <= DisplayUtils.dp2px(30)) {
                    avatar.setImageResource(R.drawable.intimate_friend_empty_node);
                    largeSize = false;
                } else {
                    avatar.setImageResource(R.drawable.default_circle_head);
                    largeSize = true;
                }
            }
        });
    }

    /**
     * Restores the placeholder chosen by the width check: no padding for the large head, and
     * emptyPadding for the small node.
     */
    public void refreshAvatar() {
        if (largeSize) {
            avatar.setImageResource(R.drawable.default_circle_head);
            avatar.setPadding(0, 0, 0, 0);
        } else {
            avatar.setImageResource(R.drawable.intimate_friend_empty_node);
            avatar.setPadding(emptyPadding, emptyPadding, emptyPadding, emptyPadding);
        }
    }

    public void bindOuter(final IntimateFriendRelationBean.IntimateFriendRelationOuterBean bean, boolean selected) {
        if (bean != null) {
            this.selected = selected;
            accid = bean.getAccid();
            headImage = bean.getHeadImage();
            // Only a lock value of exactly 1 counts as locked; the flag is stored so the click
            // listener below ignores taps on locked nodes.
            locked = bean.getLock() == 1;
            // Outer nodes get a 1.5dp white border, thicker than the 1dp used by bindInner.
            ImageLoader.loadCircleWithBorder(
                    context,
                    avatar,
                    bean.getHeadImage(),
                    DisplayUtils.dp2px(1.5f),
                    ResourceUtils.getColor(com.m7.imkfsdk.R.color.white)
            );
            if (bean.getLock() == 1) {
                lockIcon.setVisibility(VISIBLE);
                maskView.setVisibility(VISIBLE);
                // The outer overlay is a 50dp square with 3dp padding and a lock icon 20dp wide,
                // where bindInner uses 30dp, 1dp and 12dp. The existing layout params are changed
                // in place.
                maskView.setPadding(outerMaskPadding, outerMaskPadding, outerMaskPadding, outerMaskPadding);
                ViewGroup.LayoutParams params = maskView.getLayoutParams();
                params.width = DisplayUtils.dp2px(50);
                params.height = params.width;
                ViewGroup.LayoutParams lockParams = lockIcon.getLayoutParams();
                lockParams.width = DisplayUtils.dp2px(20);
                lockParams.height = params.width;
            } else {
                lockIcon.setVisibility(GONE);
                maskView.setVisibility(GONE);
            }

            // The listener reads the fields rather than the bean, so a tap opens the activity for
            // whatever was bound last.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!locked) {
                        IntimateFriendActivity.start(context, accid, headImage);
                    }
                }
            });
        } else {
            // A null bean only resets the image; accid, the lock state, the overlay and the click
            // listener keep what an earlier bind set.
            avatar.setImageResource(R.drawable.default_circle_head);
        }
    }

    public void bindInner(final IntimateFriendRelationBean.IntimateFriendRelationInnerBean bean, boolean selected) {
        if (bean != null) {
            this.selected = selected;
            accid = bean.getAccid();
            headImage = bean.getHeadImage();
            locked = bean.getLock() == 1;
            ImageLoader.loadCircleWithBorder(
                    context,
                    avatar,
                    bean.getHeadImage(),
                    DisplayUtils.dp2px(1f),
                    ResourceUtils.getColor(com.m7.imkfsdk.R.color.white)
            );

            if (bean.getLock() == 1) {
                lockIcon.setVisibility(VISIBLE);
                maskView.setVisibility(VISIBLE);
                maskView.setPadding(innerMaskPadding, innerMaskPadding, innerMaskPadding, innerMaskPadding);
                ViewGroup.LayoutParams params = maskView.getLayoutParams();
                params.width = DisplayUtils.dp2px(30);
                params.height = params.width;
                ViewGroup.LayoutParams lockParams = lockIcon.getLayoutParams();
                lockParams.width = DisplayUtils.dp2px(12);
                lockParams.height = params.width;
            } else {
                lockIcon.setVisibility(GONE);
                maskView.setVisibility(GONE);
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!locked){
                        IntimateFriendActivity.start(context, accid, headImage);
                    }
                }
            });
            // Clears any padding that a null bind or a small-node refreshAvatar may have left, so
            // the loaded head fills the node.
            avatar.setPadding(0, 0, 0, 0);
        } else {
            // Null inner slots show the small empty-node image inset by emptyPadding, whereas
            // bindOuter shows the default head.
            avatar.setImageResource(R.drawable.intimate_friend_empty_node);
            avatar.setPadding(emptyPadding, emptyPadding, emptyPadding, emptyPadding);
        }
    }
}
