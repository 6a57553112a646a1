/*
 * Round avatar button that takes the user into the chat room the target user is in. bind asks
 * RoomApi.getFindTaInfo whether the target has a room and shows the view only then; a click asks
 * again and, when a room id comes back with no toast, notifies the optional callback and enters
 * the room. type picks which statistics event is reported and, for 3, turns on a rotating avatar.
 * targetUid and type are set only by bind, so clicks before a bind just hide the view.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.family.bean.FindTaInfo;
import com.jallazo.lib.common.utils.DrawableUtils;

public class FindTaView extends LinearLayout {

    private Context context;
    private ImageView avatarView;
    private String targetUid;
    private ValueCallback<String> callback;
    /**
     * Values 1, 2 and 3 each pick a statistics event; any other value reports nothing.
     */
    private int type;
    /**
     * Loaded on first start and reused by later starts.
     */
    private Animation rotateAnimation;

    public FindTaView(@NonNull Context context) {
        // Delegates so init runs once, from the two-argument constructor.
        this(context, null);
    }

    public FindTaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_find_ta, this);
        avatarView = findViewById(R.id.iv_ta_avatar);

        int color = Color.parseColor("");
        int radius = DensityUtils.dipToPx(17);
        GradientDrawable gradientDrawable = DrawableUtils.createRoundDrawable(color, radius);
        setBackground(gradientDrawable);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No target yet, or bind got an empty uid: the view hides itself instead of
                // calling the API.
                if(TextUtils.isEmpty(targetUid)){
                    setVisibility(GONE);
                    return;
                }

                // The click is reported before the lookup, so it is counted even when the lookup
                // fails.
                if (1 == type) {
                    StatisticsTracker.reportClick("");
                } else if (2 == type) {
                    StatisticsTracker.reportClick("");
                } else if (3 == type) {
                    StatisticsTracker.reportClick("");
                }

                RoomApi.getFindTaInfo(targetUid, new ResultCallback<FindTaInfo>() {
                    @Override
                    public void onSuccess(FindTaInfo findTaInfo) {
                        // Three outcomes: a room id with no toast notifies the callback and enters
                        // the room with source 8; a room id with a toast only shows that toast; no
                        // room id hides the view and shows a message.
                        if (!TextUtils.isEmpty(findTaInfo.getRoomId())) {
                            if (TextUtils.isEmpty(findTaInfo.getToast())) {
                                if (callback != null) {
                                    callback.onResult(findTaInfo.getRoomId());
                                }
                                ChatRoomAudioActivity.enterRoomDirect(context, findTaInfo.getRoomId(), 8);
                            } else {
                                ToastUtils.show(findTaInfo.getToast());
                            }
                        } else {
                            setVisibility(GONE);
                            ToastUtils.show("");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Any failure hides the view; the server message is shown only when
                        // non-empty.
                        setVisibility(GONE);
                        if (!TextUtils.isEmpty(msg))
                            ToastUtils.show(msg);
                    }
                });
            }
        });
    }

    public void setSimpleCallback(ValueCallback<String> callback) {
        this.callback = callback;
    }

    public void bind(final String avatarUrl, String targetUid, int type) {
        // Returns without touching the fields, so an earlier targetUid and type stay in place for
        // clicks even though the view is hidden.
        if(TextUtils.isEmpty(targetUid)){
            setVisibility(GONE);
            return;
        }
        // Stored before the request, so a click during the pending lookup already uses the new
        // target.
        this.targetUid = targetUid;
        this.type = type;
        RoomApi.getFindTaInfo(targetUid, new ResultCallback<FindTaInfo>() {
            @Override
            public void onSuccess(FindTaInfo findTaInfo) {
                if (!TextUtils.isEmpty(findTaInfo.getRoomId())) {
                    // type is read when the reply arrives, so a second bind before this reply
                    // decides which exposure event is reported.
                    if (1 == FindTaView.this.type) {
                        StatisticsTracker.reportExposure("");
                    } else if (2 == FindTaView.this.type) {
                        StatisticsTracker.reportExposure("");
                    } else if (3 == FindTaView.this.type) {
                        StatisticsTracker.reportExposure("");
                    }
                    setVisibility(VISIBLE);
                    ImageLoader.loadCircleImage(context, avatarView, avatarUrl, R.drawable.default_circle_head);
                    // Runs after the view is made VISIBLE, because startRotateAnimation does
                    // nothing while the view is hidden.
                    if (3 == FindTaView.this.type) {
                        startRotateAnimation();
                    }
                } else {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                setVisibility(GONE);
            }
        });
    }

    /**
     * Starts the rotation whenever the view is visible, whatever type was bound.
     */
    public void resumeAvatarRotation() {
        startRotateAnimation();
    }

    public void pauseAvatarRotation() {
        cancelRotateAnimation();
    }

    /**
     * The first call loads the animation and gives it a linear interpolator for a steady spin;
     * later calls restart the same Animation object.
     */
    private void startRotateAnimation() {
        if (getVisibility() == VISIBLE) {
            if (rotateAnimation == null) {
                rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_avatar);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnimation.setInterpolator(lin);
                avatarView.startAnimation(rotateAnimation);
            } else {
                avatarView.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * Does nothing while the view is not VISIBLE or before any rotation was started.
     */
    private void cancelRotateAnimation() {
        if (getVisibility() == VISIBLE) {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
        }
    }
}
