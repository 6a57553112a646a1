/*
 * Shows three stage icons, each paired with a label image, plus an animated background that moves
 * over the current stage and an operation button whose meaning depends on who is viewing. When the
 * current account matches the room's host account, a button tap asks the server to move to the
 * next stage through RoomApi.setThreeCpStage. For other users in a three-CP room, a tap loads the
 * question list and opens a selection dialog. Callers drive the display through setStageStyle and
 * updateOperationButton. One lazily created loading dialog spans each network call, and it is
 * skipped if the host Activity is already destroyed.
 */
package com.jallazo.busniess.chatroom.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zalronix.SVGAImageView;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.view.dialog.LoadingDialogs;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.ActivityUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.QAProblemInfo;
import com.jallazo.busniess.chatroom.bean.ThreeCpTagStage;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.dialog.QAProblemSelectDialog;
import com.jallazo.busniess.chatroom.dialog.CpExplainDialog;

import java.util.ArrayList;
import java.util.List;

public class ThreeCpStageBar extends RelativeLayout {

    /**
     * Filled in the same order as stageLabels (familiarize, game black, interaction), so index i
     * here pairs with index i there; setStageStyle depends on this pairing.
     */
    private List<ImageView> stageIcons;
    private List<ImageView> stageLabels;
    private SVGAImageView stageBackground;
    private ImageView operationButton;

    public ThreeCpStageBar(Context context) {
        super(context);
        initView(context);
    }

    public ThreeCpStageBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThreeCpStageBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor: inflates the layout, collects the paired icon and label views,
     * and wires both click listeners.
     */
    private void initView(Context context) {
        inflate(context, R.layout.three_cp_stage_bar, this);
        // Lets children draw outside their own bounds, so the background is not clipped when
        // setStageStyle moves it with setX.
        setClipChildren(false);
        stageIcons = new ArrayList<>();
        stageLabels = new ArrayList<>();
        stageBackground = findViewById(R.id.siv_stage_bg);
        ImageView iconFamiliarize = findViewById(R.id.iv_familiarize);
        ImageView iconGameBlack = findViewById(R.id.iv_game_black);
        ImageView iconInteraction = findViewById(R.id.iv_interaction);
        stageIcons.add(iconFamiliarize);
        stageIcons.add(iconGameBlack);
        stageIcons.add(iconInteraction);
        ImageView labelFamiliarize = findViewById(R.id.iv_familiarize_font);
        ImageView labelGameBlack = findViewById(R.id.iv_game_black_font);
        ImageView labelInteraction = findViewById(R.id.iv_interaction_font);
        stageLabels.add(labelFamiliarize);
        stageLabels.add(labelGameBlack);
        stageLabels.add(labelInteraction);
        operationButton = findViewById(R.id.iv_operation);
        ImageView explainButton = findViewById(R.id.iv_three_cp_explain);

        //监听事件
        EventTracker.trackEvent("");
        explainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClick("");
                CpExplainDialog.create(getContext()).show();
            }
        });

        // Room and LiveInfo are looked up at click time, so the tap always acts on the current
        // room; with no cached LiveInfo the tap does nothing.
        operationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomId = RoomManager.getInstance().getCurrentRoomId();
                LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
                if (liveInfo == null) {
                    return;
                }
                if (TextUtils.equals(UserSession.getCurrentAccid(), liveInfo.getAccid())) {
                    //主播操作cp阶段
                    ThreeCpTagStage threeCpTagStage = liveInfo.getThreeCpTagStage();
                    // With no ThreeCpTagStage, the flow counts as not started (0).
                    int flowStatus = 0;
                    if (threeCpTagStage != null) {
                        flowStatus = threeCpTagStage.getFlowStatus();
                    }
                    // 点击主播设置cp阶段
                    if (TextUtils.equals(UserSession.getCurrentAccid(), liveInfo.getAccid())) {
                        // Maps the current flowStatus to the stage to request: 0→1, 1→2, 2→3, and
                        // any other value (for example 3) →4. If stage 2 is running, the tap
                        // requests stage 3.
                        int setStage = 1;
                        if (flowStatus == 0) {
                            //没有设置阶段
                            EventTracker.trackClick("");
                            setStage = 1;
                        } else if (flowStatus == 1) {
                            EventTracker.trackClick("");
                            //设置下一阶段
                            setStage = 2;
                        } else if (flowStatus == 2) {
                            EventTracker.trackClick("");
                            setStage = 3;
                        } else {
                            EventTracker.trackClick("");
                            setStage = 4;
                        }
                        // The loading dialog is hidden in the callback whatever Boolean comes
                        // back; the result is not otherwise used here.
                        showLoading();
                        RoomApi.setThreeCpStage(roomId, setStage,1,  new Callback() {
                            @Override
                            public void onCallback(Object result) {
                                onStageUpdated((Boolean) result);
                            }

                            public void onStageUpdated(Boolean aBoolean) {
                                hideLoading();
                            }
                        });
                    }
                }else {
                    //嘉宾选择问题
                    if (RoomManager.getInstance().isThreeCpRoom(roomId)) {
                        // Only reached when the viewer is not the host and the room is a three-CP
                        // room; in any other room the tap does nothing.
                        showLoading();
                        EventTracker.trackClickWithParam("", TextUtils.equals("1", UserSession.getUserRole()) ? "" : "");
                        RoomApi.getQaProblems(roomId, new Callback() {
                            @Override
                            public void onCallback(Object result) {
                                onProblemsLoaded((List) result);
                            }

                            public void onProblemsLoaded(List<QAProblemInfo> qaProblemInfos) {
                                hideLoading();
                                // The request is asynchronous, so the Activity may be gone by now;
                                // the dialog is then skipped.
                                if (getContext() instanceof Activity && ActivityUtil.isActivityDestroyed((Activity) getContext())){
                                    return;
                                }
                                QAProblemSelectDialog qaProblemSelectDialog = QAProblemSelectDialog.create(getContext(), roomId);
                                qaProblemSelectDialog.setProblems(qaProblemInfos);
                                qaProblemSelectDialog.show();
                            }
                        });
                    }
                }
            }
        });

        com.zalronix.h.b(stageBackground, "lamp_sign.svga");
    }

    /**
     * Stages are numbered from 1, matching list index i-1. The selected stage hides its icon,
     * shows its label and centers the background over it, while every other stage shows its icon
     * and hides its label. Passing 0 also hides the background. Any other value outside 1..3
     * leaves the background where it was.
     */
    public void setStageStyle(int currentStage) {
        for (int i = 1; i <= stageIcons.size(); i++) {
            ImageView iconView = stageIcons.get(i - 1);
            ImageView labelView = stageLabels.get(i - 1);
            if (i == currentStage) {
                // Writes into the shared locationOnScreen array, so no new array is allocated on
                // each call.
                iconView.getLocationOnScreen(locationOnScreen);
                // Subtraction binds tighter than >>, so this is half the width difference. A 120px
                // background over a 60px icon gives 30, placing the background 30px left of the
                // icon so both share a center.
                int offsetX = stageBackground.getWidth() - iconView.getWidth() >> 1;
                stageBackground.setX(locationOnScreen[0] - offsetX);
                stageBackground.setVisibility(View.VISIBLE);;
                iconView.setVisibility(View.INVISIBLE);
                labelView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.GONE);
                if (currentStage == 0) {
                    stageBackground.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * liveInfo is dereferenced at once, so it must be non-null. The host always sees the button,
     * with an open icon at flowStatus 0, a stop icon at 3 and a next icon otherwise. Others see it
     * only at flowStatus 3 in a three-CP room, and only if their role matches flowMode: mode 1
     * needs role "0", mode 2 needs role "1", and any other mode hides it.
     */
    public void updateOperationButton(LiveInfo liveInfo, int flowStatus, int flowMode) {
        if (TextUtils.equals(UserSession.getCurrentAccid(), liveInfo.getAccid())) {
            operationButton.setVisibility(View.VISIBLE);
            // 更新按钮图标
            if (flowStatus == 0) {
                operationButton.setImageResource(R.drawable.ic_open_stage);
            } else if (flowStatus == 3) {
                //结束阶段
                operationButton.setImageResource(R.drawable.ic_stop_stage);
            } else {
                operationButton.setImageResource(R.drawable.ic_next_stage);
            }
        } else {
            if (flowStatus==3&&RoomManager.getInstance().isThreeCpRoom(liveInfo.getId())){
                if (flowMode == 1) {
                    operationButton.setVisibility(TextUtils.equals("0", UserSession.getUserRole())?View.VISIBLE:View.GONE);
                } else if (flowMode == 2) {
                    operationButton.setVisibility(TextUtils.equals("1", UserSession.getUserRole())?View.VISIBLE:View.GONE);
                } else {
                    operationButton.setVisibility(View.GONE);
                }
            }else {
                operationButton.setVisibility(View.GONE);
            }
        }
        // Padding follows the button's final visibility: 12dp on both sides when it is shown, 57dp
        // left and 37dp right when it is hidden.
        if (operationButton.getVisibility() == View.VISIBLE){
            setPadding(DensityUtil2.dpToPx(12),0,DensityUtil2.dpToPx(12),0);
        }else {
            setPadding(DensityUtil2.dpToPx(57),0,DensityUtil2.dpToPx(37),0);
        }
    }

    private final int[] locationOnScreen = new int[2];
    /**
     * Created on the first showLoading and reused after that, so every request shares one dialog.
     */
    private LoadingDialog loadingDialog;

    public void showLoading() {
        if (getContext() instanceof Activity && ActivityUtil.isActivityDestroyed((Activity) getContext())){
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.create(getContext());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so an extra call, or one before
     * showLoading, does nothing.
     */
    public void hideLoading() {
        if (getContext() instanceof Activity && ActivityUtil.isActivityDestroyed((Activity) getContext())){
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
