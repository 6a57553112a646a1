/*
 * Shows a round avatar badge for a user found by FriendService and, when tapped, opens either a
 * web page or an audio chat room. loadTa hides the view for an empty id and otherwise starts an
 * asynchronous query. On success with a non-empty uid, the query shows the view, stores uid and
 * jumpUrl, loads the avatar and, for type 3, starts a rotation; on failure it hides the view. The
 * click handler reads the userId and jumpUrl fields written by that callback. startRotate and
 * stopRotate only act while the view is visible.
 */
package com.xyz.busniess.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.business.common.callback.BooleanCallback;
import com.xyz.business.common.callback.ResultCallback;
import com.xyz.business.track.GiftTrackUtil;
import com.xyz.business.utils.DimenUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.xyz.busniess.chatroom.manager.FriendService;
import com.xyz.busniess.nativeh5.router.H5Navigator;
import com.xyz.lib.common.utils.DrawableUtils;
import com.xyz.wocwoc.R;

public class FindTaView extends LinearLayout {
    private Context context;
    private ImageView iv_anim;
    /**
     * Notified with the stored user id before tracking and navigation; navigation happens whatever
     * the callback does.
     */
    private BooleanCallback<String> callback;
    private String userId;
    private String jumpUrl;
    /**
     * Values 1, 2 and 3 each select a tracking branch, and 3 also enables rotation; any other
     * value skips tracking.
     */
    private int type;
    /**
     * Loaded on first use and reused for every later rotation.
     */
    private Animation rotateAnimation;

    public FindTaView(@NonNull Context context) {
        this(context, null);
    }

    public FindTaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.view_find_ta, this);

        iv_anim = findViewById(R.id.iv_ta_avatar);

        Drawable stroke = DrawableUtils.createRoundDrawable(Color.parseColor(""), DimenUtils.dp2px(17));
        // A rounded background with a 17dp radius.
        setBackground(stroke);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onResult(userId);
                }
                if (1 == type) {
                    GiftTrackUtil.trackClick("");
                } else if (2 == type) {
                    GiftTrackUtil.trackClick("");
                }else if (3 == type) {
                    GiftTrackUtil.trackClick("");
                }
                // A null or empty jumpUrl falls back to the chat room for the stored userId.
                if (TextUtils.isEmpty(jumpUrl)){
                    ChatRoomAudioActivity.start(FindTaView.this.context, userId, 8);
                }else {
                    H5Navigator.open(FindTaView.this.context, jumpUrl);
                }
            }
        });
    }

    public void setSimpleCallback(BooleanCallback<String> callback) {
        this.callback = callback;
    }

    /**
     * url is the avatar image address; the jump target comes from the query result instead.
     */
    public void loadTa(final String url, String userId, int type) {
        // An empty id hides the view without changing type or querying.
        if (TextUtils.isEmpty(userId)) {
            setVisibility(GONE);
            return;
        }
        // Stored before the asynchronous query, and the callback reads the field. A second loadTa
        // call before the first response therefore changes the type that the earlier response
        // tracks with.
        this.type = type;
        FriendService.query(userId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String jumpUrl, String uid) {
                // An empty uid leaves the visibility as it was.
                if (!TextUtils.isEmpty(uid)) {
                    if (1 == FindTaView.this.type) {
                        GiftTrackUtil.trackShow("");
                    } else if (2 == FindTaView.this.type) {
                        GiftTrackUtil.trackShow("");
                    }else if (3 == FindTaView.this.type) {
                        GiftTrackUtil.trackShow("");
                    }
                    setVisibility(VISIBLE);
                    FindTaView.this.userId = uid;
                    FindTaView.this.jumpUrl = jumpUrl;
                    ImageLoader.loadCircleImage(context, iv_anim, url, R.drawable.default_circle_head);
                    // Runs after setVisibility(VISIBLE) because playRotate does nothing unless the
                    // view is visible.
                    if (3==FindTaView.this.type){
                        playRotate();
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // A failure hides the view even if an earlier query had shown it.
                setVisibility(GONE);
            }
        });
    }
    public void startRotate() {
        playRotate();
    }

    public void stopRotate() {
        cancelRotate();
    }
    /**
     * The linear interpolator gives the rotation a constant speed. Later calls restart the same
     * Animation instance instead of loading a new one.
     */
    private void playRotate() {

        if (getVisibility() == VISIBLE) {
            if (rotateAnimation == null) {
                rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_avatar);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnimation.setInterpolator(lin);
                iv_anim.startAnimation(rotateAnimation);
            } else {
                iv_anim.startAnimation(rotateAnimation);
            }
        }
    }
    private void cancelRotate() {
        // While the view is hidden, the running animation is not cancelled.
        if (getVisibility() == VISIBLE) {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
        }
    }
}
