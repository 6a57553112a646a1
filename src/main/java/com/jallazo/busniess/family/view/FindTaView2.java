/*
 * Family-page button that shows the target's room cover with an animated overlay and a text label,
 * and enters that room on tap. bind queries RoomApi.getFindTaInfo and reveals the view only when a
 * room id comes back, recording hasRoom for isRoomLoaded. A tap repeats the lookup and then enters
 * the room, shows the server's toast, or hides the view.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.family.bean.FindTaInfo;
import com.jallazo.lib.common.utils.DrawableUtils;

/**
 * 家族用的找到她的view
 */
public class FindTaView2 extends RelativeLayout {

    private Context context;
    private ImageView coverView;
    private ImageView animView;
    private TextView contentView;
    /**
     * Set only by a bind with a non-empty id; while empty, a tap just hides the view.
     */
    private String targetId;
    private ValueCallback<String> callback;
    /**
     * Only ever set to true here, so once one lookup finds a room, isRoomLoaded keeps returning
     * true after later binds.
     */
    private boolean hasRoom;

    public FindTaView2(@NonNull Context context) {
        this(context, null);
    }

    public FindTaView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_find_ta2, this);
        coverView = findViewById(R.id.iv_cover);
        animView = findViewById(R.id.iv_anim);
        contentView = findViewById(com.svglibrary.R.id.tv_content);

        // super has already applied any XML background from attrs, so this clears it and leaves
        // only the label's own background.
        setBackground(null);
        float radius = DensityUtils.dipToPx(17);
        int fillColor = ResourceUtils.getColor2(com.svglibrary.R.color.white);
        // Same corner order as GradientDrawable radii: top-right and bottom-right get 17dp, the
        // left corners stay square.
        float[] radiusArray = {0, 0, radius, radius, radius, radius, 0, 0};
        int alpha = 255;
        GradientDrawable gradient = DrawableUtils.createCornerDrawable(fillColor, radiusArray, alpha);
        contentView.setBackground(gradient);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(targetId)){
                    setVisibility(GONE);
                    return;
                }

                // One click event for every tap with a target, sent before the lookup runs.
                StatisticsTracker.reportClick("");

                RoomApi.getFindTaInfo(targetId, new ResultCallback<FindTaInfo>() {
                    @Override
                    public void onSuccess(FindTaInfo findTaInfo) {
                        // Same three outcomes as a tap in FindTaView: enter with callback, show
                        // the toast only, or hide with a message.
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

    public void bind(String targetId) {
        // Returns without changing targetId, so an earlier target stays for taps while the view is
        // hidden.
        if(TextUtils.isEmpty(targetId)){
            setVisibility(GONE);
            return;
        }
        this.targetId = targetId;

        RoomApi.getFindTaInfo(targetId, new ResultCallback<FindTaInfo>() {
            @Override
            public void onSuccess(FindTaInfo findTaInfo) {
                if (!TextUtils.isEmpty(findTaInfo.getRoomId())) {
                    StatisticsTracker.reportExposure("");
                    setVisibility(VISIBLE);
                    // The cover comes from the lookup reply's room cover, not from the caller, and
                    // the overlay image is loaded from a drawable resource.
                    ImageLoader.loadCircleImage(context, coverView, findTaInfo.getRoomCover(), R.drawable.default_circle_head);
                    ImageLoader.loadResource(animView,R.drawable.ic_anim_find_ta);
                    hasRoom = true;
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
     * Reports whether any bind so far got a room id; a later failure or empty reply does not clear
     * it.
     */
    public boolean isRoomLoaded() {
        return hasRoom;
    }
}
