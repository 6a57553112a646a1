/*
 * Five-seat layout made of a compere view at index 0 followed by four seats, plus a horizontal
 * strip of audience members loaded from FriendService. It registers itself as its own item click
 * listener, so every registered seat child click lands in onItemChildClick. That method dispatches
 * on the clicked view's id to leave or kick, user, gift, CP and friend-gift actions. CP actions
 * first check the cached friend relation; the cp button then fetches the current account's CP info
 * to choose between opening the CP web page, showing a waiting toast, or asking for confirmation
 * in a dialog. Requests show the parent's loading dialog and hide it in their callbacks.
 */
package com.jallazo.busniess.chatroom.template;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.AppUrls;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.util.AccountUtils;
import com.jallazo.business.common.callback.BooleanCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.track.GiftTrackUtil;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.business.util.DimenUtils;
import com.jallazo.business.widget.HorizontalFadingRecyclerView;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.contract.SeatSlot;
import com.jallazo.busniess.chatroom.contract.SeatsContainer;
import com.jallazo.busniess.chatroom.adapter.AudioCpLowerSeatMemberAdapter;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.dialog.CpRemindDialog;
import com.jallazo.busniess.chatroom.dialog.LiveOnlineUserDialog;
import com.jallazo.busniess.chatroom.dialog.SeatGiftDialog;
import com.jallazo.busniess.chatroom.manager.ChatRoomManager;
import com.jallazo.busniess.chatroom.api.RoomFriendRelationCache;
import com.jallazo.busniess.chatroom.manager.FriendService;
import com.jallazo.busniess.chatroom.seat.AudioCpSeatViewCompere;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.TimeUtils;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * CP房
 */
public class AudioSeatsFiveCp extends SeatsLayout implements SeatsContainer.ItemClickListener {

    /**
     * These fields have no initialisers, which matters because initViews runs inside the super
     * constructor. An initialiser would run afterwards and overwrite what initViews set.
     */
    private LinearLayout audienceLayout;
    private TextView lowerSeatNumView;
    /**
     * This list is shared with audienceAdapter and changed in place, so notifyDataSetChanged is
     * enough for the adapter to see new items.
     */
    private List<AudienceUser> audiences;
    private AudioCpLowerSeatMemberAdapter audienceAdapter;
    /**
     * Paging token from the last non-empty audience response, sent back on the next loadAudience.
     * It is null on the first load.
     */
    private String pageParams;

    /**
     * Only this constructor has roomId set before initViews runs. The XML constructors therefore
     * load the audience with a null room id.
     */
    public AudioSeatsFiveCp(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsFiveCp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeatsFiveCp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fadeIn() {
        // Fades the whole layout from fully transparent to opaque over 250 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        objectAnimator.setDuration(250);
        objectAnimator.start();
    }

    @Override
    protected void initViews() {
        // Replaces the parent's inflation; the parent's initViews is not called.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_five_cp, this, true);

        AudioCpSeatViewCompere seatCompere = findViewById(R.id.seatCompere);
        seat0View = findViewById(R.id.seat0);
        seat1View = findViewById(R.id.seat1);
        seat2View = findViewById(R.id.seat2);
        seat3View = findViewById(R.id.seat3);

        // The compere comes first, so seat0View is index 1 and manager list entry 0 binds to the
        // compere. Indices passed to bindSeat and to click listeners are one higher than the seat
        // names.
        seatViews.add(seatCompere);
        seatViews.add(seat0View);//cp房只有4麦位
        seatViews.add(seat1View);
        seatViews.add(seat2View);
        seatViews.add(seat3View);

        //初始化数据
        audienceLayout = (LinearLayout) findViewById(R.id.ll_seats_audience);
        HorizontalFadingRecyclerView lowerSeatRv = (HorizontalFadingRecyclerView) findViewById(R.id.rv_lower_seat);
        lowerSeatNumView = (TextView) findViewById(R.id.tv_lower_seat_num);
        // Round-rect background with a 14 dp corner radius.
        GradientDrawable backgroundDrawable = DrawableUtils.createRoundRect(Color.parseColor("#26A4C7FF"), DimenUtils.dp(14));
        lowerSeatNumView.setBackground(backgroundDrawable);
        lowerSeatNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveOnlineUserDialog lowerSeatDialog = new LiveOnlineUserDialog(getContext());
                lowerSeatDialog.showForRoom(getRoomId(), "1");
            }
        });
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(0); // horizontal
        lowerSeatRv.setLayoutManager(layoutManager);
        audiences = new ArrayList<>();
        audienceAdapter = new AudioCpLowerSeatMemberAdapter(audiences);
        lowerSeatRv.setAdapter(audienceAdapter);

        //回调注册到了view的组件上，表现就是控件上的点击事件被当前类同一消费了。(setOnItemChildViewClickListener)
        //点击后会在onItemChildClick这个方法里面统一判断.
        this.bindChildClicks(//
                R.id.iv_seat_gift,  //礼物
                R.id.iv_seat_cp,    //cp
                R.id.iv_seat_rise_cp, //rise cp
                R.id.iv_down_seat,  //下麦
                R.id.iv_seat_friend,//好友
                R.id.iv_down_seat, R.id.iv_avatar  //点击头像
        );

        //回调注册到自己的监听器.
        //点击后会在onItemChildClick这个方法里面统一判断.
        this.setOnItemChildViewClickListener(this);

        //获取观众席位数据
        loadAudience();
    }

    /**
     * Always requests in refresh mode, so the strip's items are replaced. A null response leaves
     * the strip as it was, and no failure handler is given.
     */
    public void loadAudience() {
        FriendService.loadAudiences(getRoomId(), pageParams, "2", new BooleanCallback<AudienceMemberDetails>() {
            @Override
            public void onSuccess(AudienceMemberDetails audienceMemberDetails) {//刷新模式，进行数据替换
                if (audienceMemberDetails != null) {
                    showAudience(true, audienceMemberDetails);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showAudience(boolean freshNeeded, AudienceMemberDetails memberDetails) {
        // An empty list hides the whole strip and keeps the previous items and pageParams.
        List<AudienceUser> audienceUsers = memberDetails.getLiveAudiences();
        if (audienceUsers.size() > 0) {
            audienceLayout.setVisibility(View.VISIBLE);
            String num = String.valueOf(memberDetails.getAudienceNum());
            String allNum = num + "人";
            // Example: a count of 12 gives "12人\n麦下". The label starts at index 4 and ends at 6,
            // and that range is drawn in 0x99ffffff, white at about 60% alpha.
            String showText = allNum + "\n麦下";
            int start = showText.indexOf("麦下");
            int end = showText.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(showText);
            ssb.setSpan(new ForegroundColorSpan(0x99ffffff),start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            lowerSeatNumView.setText(ssb);

            pageParams = memberDetails.getPageParams();
            // Passing false appends to the current items instead of replacing them.
            if (freshNeeded) {
                audiences.clear();
            }
            audiences.addAll(audienceUsers);
            audienceAdapter.notifyDataSetChanged();
        } else {
            audienceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onItemChildClick(View childView, int position, Seat seatData) {
        final SeatUser user = seatData.getUser();
        // Clicks on a seat that has no user do nothing.
        if (user == null) return;
        switch (childView.getId()) {
            case R.id.iv_down_seat:
                showLoading();
                // The current account id is compared with the seated user's: a match leaves the
                // seat, anything else kicks that user off it.
                if (TextUtils.equals(AccountUtils.getCurrentAccid(), user.getAccid())) {    //自己下麦
                    FriendService.leaveSeat(getRoomId(), new BooleanCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            hideLoading();
                        }
                    });
                } else {    //踢人下麦
                    FriendService.kickSeat(getRoomId(), user.getAccid(), new BooleanCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            hideLoading();
                        }
                    });
                }
                break;
            case R.id.iv_avatar:
                // Both the avatar and the gift icon call roomBridge.onUserClick; the gift click
                // also records a tracking event with the material id.
                if (roomBridge != null) {
                    roomBridge.onUserClick(user);//点击头像
                }
                break;
            case R.id.iv_seat_gift://打开礼物列表面板
                GiftTrackUtil.track("100000028", getMaterialId());
                if (roomBridge != null) {
                    roomBridge.onUserClick(user);//点击头像 弹出礼物控制台
                }
                break;
            case R.id.iv_seat_cp://cp
                startCp(user);
                break;
            case R.id.iv_seat_rise_cp: //rise cp
                // Runs the same relation check as startCp, but opens the CP page straight away
                // without fetching CP info.
                if (TextUtils.equals("1", user.getSex()) && !TextUtils.equals("1", AccountManager.getStore(getContext()).getSex())) {
                    //如果是异性
                    RoomFriendRelation relation = RoomFriendRelationCache.getRelation(user.getAccid());
                    if (relation != null && 1 == relation.getStatus()) {
                        ToastUtils.show("你们当前还不是好友");
                        return;
                    }
                }
                String ownerAccid = user.getAccid();
                openCpPage(ownerAccid);
                break;
            case R.id.iv_seat_friend:
                //直接查询好友礼物并显示送礼窗
                showLoading();
                // Loading is hidden on both outcomes. On success, a gift dialog is bound to this
                // room, the seated user's id and avatar, and the fetched gift.
                FriendService.requestFriendGift(new ResultCallback<FriendGift>() {
                    @Override
                    public void onSuccess(FriendGift friendGift) {
                        hideLoading();
                        SeatGiftDialog dialog = SeatGiftDialog.create(getContext(), "12000");
                        dialog.bind(joinSource, getRoomId(), user.getAccid(), user.getHeadImg(), friendGift);
                        dialog.show();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.show(errMsg);
                        hideLoading();
                    }
                });
                break;
        }
    }

    private void startCp(SeatUser user) {
        // The check applies only when the seated user's sex field is "1" and the current account's
        // is not. A cached relation with status 1 then stops with a toast; no cached relation lets
        // the flow go on.
        if (TextUtils.equals("1", user.getSex()) && !TextUtils.equals("1", AccountManager.getStore(getContext()).getSex())) {
            //如果是异性
            RoomFriendRelation relation = RoomFriendRelationCache.getRelation(user.getAccid());
            if (relation != null && 1 == relation.getStatus()) {
                ToastUtils.show("你们当前还不是好友");
                return;
            }
        }

        showLoading();
        //1. 获取cp信息 --> 判断hour
        UserProfileApi.getInstance().fetchMyCpInfo(new ResultCallback<CpInfo>() {
            @Override
            public void onSuccess(CpInfo cpInfo) {
                hideLoading();
                // After the asynchronous fetch, this returns if the hosting Activity is gone. The
                // context must be an Activity here because of the cast.
                if (ActivityUtils.isDestroyed((Activity) getContext())) return;
                if (null != cpInfo) {
                    CpInfo.CpBean cp = cpInfo.getCp();
                    // With no current CP, the page opens directly with no dialog.
                    if (cp == null) {
                        //开启cp
                        String ownerAccid = user.getAccid();
                        openCpPage(ownerAccid);
                    } else {
                        //2. 时间判断
                        final long buildTime = cp.getBuildTime() + cp.getTimeLimit() * 1000L;
                        long current = System.currentTimeMillis();
                        long deta = current - buildTime;
                        if (deta < 0) {
                            ToastUtils.show(TimeUtils.formatDuration(buildTime) + "后才可以组CP哟~");
                        } else {
                            //3. 弹出defaultDialog
                            CpRemindDialog confirmDialog = CpRemindDialog.create(getContext());
                            confirmDialog.setListener(new CpRemindDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(View view) {
                                    String ownerAccid = user.getAccid();
                                    openCpPage(ownerAccid);
                                }
                            });
                            confirmDialog.show();
                        }
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.show(errMsg);
                hideLoading();
            }
        });
    }

    private void openCpPage(String ownerAccid) {
        // The page opens only if the manager holds live info for this room; otherwise the click
        // has no effect.
        LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(getRoomId());
        if (liveInfo != null) {
            // The host and owner parameters both take liveInfo.getAccid(), and isOnMike is fixed
            // at 1.
            H5Navigator.open(getContext(), AppUrls.ROOM_CP_URL +
                    "&toAccid=" + ownerAccid + "&groupId=" + liveInfo.getChannelId()
                    + "&hostAccid=" + liveInfo.getAccid() + "&roomId=" + liveInfo.getId()
                    + "&ownerAccid=" + liveInfo.getAccid() + "&isOnMike=1"
                    + "&joinSource=" + joinSource + "&subLiveType=" + liveInfo.getSubLiveType() + "&liveType=" + liveInfo.getLiveType());
        }
    }

    @Override
    public SeatSlot getSeatSlot(int position) {
        // Same bounds rule as the parent, here applied to five views.
        if (seatViews.size() > position) {
            return seatViews.get(position);
        }
        return null;
    }

    @Override
    public Seat getSeatData(int position) {
        if (seatViews.size() > position) {
            return seatViews.get(position).getData();
        }
        return null;
    }

    private String getMaterialId() {
        // This constant is passed as the material id to the gift-click tracking call.
        return "2";
    }
}
