/*
 * Shows an animated status badge for a user found by FriendService and, when tapped, opens either
 * a web page or an audio chat room. loadTa hides the view for an empty id and otherwise queries
 * asynchronously. A success with a non-empty id shows the view, passes svgaView and the asset name
 * to h.b, and stores the returned id and jump url. The click handler reads those stored fields. A
 * failure hides the view.
 */
package com.xyz.busniess.family.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalronix.SVGAImageView;
import com.zalronix.h;
import com.xyz.business.common.callback.BooleanCallback;
import com.xyz.business.common.callback.ResultCallback;
import com.xyz.business.track.GiftTrackUtil;
import com.xyz.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.xyz.busniess.chatroom.manager.FriendService;
import com.xyz.busniess.nativeh5.router.H5Navigator;
import com.xyz.wocwoc.R;

public class FindTaView2 extends LinearLayout {
    private Context context;
    private SVGAImageView svgaView;
    private BooleanCallback<String> callback;
    private String userId;
    private String jumpUrl;
    public FindTaView2(@NonNull Context context) {
        this(context, null);
    }

    public FindTaView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.view_find_ta2, this);
        svgaView = findViewById(R.id.iv_anim);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onResult(userId);
                }

                // Tracked once per tap, with no per-type branching.
                GiftTrackUtil.trackClick("");
                // A null or empty jump url falls back to the chat room for the stored userId.
                if (TextUtils.isEmpty(jumpUrl)){
                    ChatRoomAudioActivity.start(FindTaView2.this.context, userId, 8);
                }else {
                    H5Navigator.open(FindTaView2.this.context, jumpUrl);
                }
            }
        });
    }

    public void setSimpleCallback(BooleanCallback<String> callback) {
        this.callback = callback;
    }

    public void loadTa(String userId) {
        // An empty id hides the view and skips the query.
        if (TextUtils.isEmpty(userId)) {
            setVisibility(View.GONE);
            return;
        }
        FriendService.query(userId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String jumpUrl,String userId) {
                // An empty returned id leaves the view in its current state.
                if (!TextUtils.isEmpty(userId)) {
                    GiftTrackUtil.trackShow("");
                    setVisibility(VISIBLE);
                    h.b(svgaView, "find_ta_status.svga");
                    FindTaView2.this.userId = userId;
                    FindTaView2.this.jumpUrl = jumpUrl;
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // Hides the view even if an earlier query had shown it.
                setVisibility(GONE);
            }
        });
    }
}
