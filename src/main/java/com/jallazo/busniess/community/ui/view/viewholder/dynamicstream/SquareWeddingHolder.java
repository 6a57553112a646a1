/*
 * Shows one feed entry for a wedding post: an author header (avatar, head frame, name, age and
 * sex, live badge, title badge, online or last-seen time, game button), then a wedding card with
 * both partners, a colour theme and a room status button, then like and comment counts. The
 * adapter calls bindItem, which forwards to bindDynamicInfo; that method fills every view from the
 * DynamicInfo and installs the click listeners. Click handling reads the inherited dynamicInfo and
 * context fields and the position2 field, so it depends on a bind having run first. Results of the
 * network callbacks are written back onto the bound views and onto the DynamicInfo itself.
 */
package com.jallazo.busniess.community.ui.view.viewholder.dynamicstream;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropTitle;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.ResourceUtils2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.bean.WeddingItemBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.DynamicWeddingBean;
import com.jallazo.busniess.community.bean.item.DynamicItem;
import com.jallazo.busniess.community.bean.item.DynamicInfoItem;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.ui.activity.DynamicDetailActivity;
import com.jallazo.busniess.community.ui.activity.TopicDynamicListActivity;
import com.jallazo.busniess.community.ui.view.widget.AvatarView;
import com.jallazo.busniess.community.ui.view.widget.CommentBtnView;
import com.jallazo.busniess.community.ui.view.widget.DynamicFindTaView;
import com.jallazo.busniess.community.ui.view.widget.ZanBtnView;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.busniess.screenlog.ScreenLogger;
import com.jallazo.common.utils.ChatOpener;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DateUtil;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

/**
 * The holder is its own click listener for four child views, and onClick routes each click by view
 * id.
 */
public class SquareWeddingHolder extends SquareBaseHolder implements View.OnClickListener {

    private ImageView headFrameView;        //头像框
    private ImageView statusView;           //直播状态
    private ImageView statusBgView;
    private AvatarView avatarView;          //头像
    private TextView nickNameView;          //昵称
    private TextView toGameView;
    private TextView topView;               //置顶标识
    private LiveSexAgeView ageSexView;      //年龄性别
    private ImageView activityTitleView;    //活动头衔
    private DynamicFindTaView findTaView;

    private RelativeLayout weddingLayout;
    private ImageView leftAvatarView;
    private TextView leftNickView;
    private ImageView rightAvatarView;
    private TextView rightNickView;
    private ImageView ringView;
    private TextView timestampView;
    private TextView enterView;

    private TextView publishTimeView;       //发布时间
    private ZanBtnView zanBtnView;
    private CommentBtnView commentBtnView;
    private View dividerView;
    private DynamicCommentAdapter.CommentActionListener commentListener;
    private int screenWidth = ScreenUtils.getScreenWidth(AppContext.getContext());
    /**
     * Feed position from the constructor or the last bindDynamicInfo call; bindItem binds with it
     * and the live-room entry in onClick passes it on.
     */
    private int position2;

    /**
     * All child views are looked up once here, so the inflated layout must contain every id used
     * below.
     */
    public SquareWeddingHolder(View itemView, DynamicCommentAdapter.CommentActionListener commentActionListener, int position) {
        super(itemView);
        position2 = position;
        commentListener = commentActionListener;
        headFrameView = itemView.findViewById(R.id.iv_head_frame);
        avatarView = itemView.findViewById(R.id.avatar_view);
        statusView = itemView.findViewById(R.id.iv_status);
        statusBgView = itemView.findViewById(R.id.iv_status_bg);
        nickNameView = itemView.findViewById(R.id.tv_nick_name);
        topView = itemView.findViewById(R.id.tv_top);
        ageSexView = itemView.findViewById(R.id.tv_user_age);
        activityTitleView = itemView.findViewById(R.id.iv_activity_title);
        findTaView = itemView.findViewById(R.id.find_ta);

        weddingLayout = itemView.findViewById(R.id.rl_wedding);
        leftAvatarView = itemView.findViewById(R.id.iv_left_avatar);
        leftNickView = itemView.findViewById(R.id.tv_left_nick);
        rightAvatarView = itemView.findViewById(R.id.iv_right_avatar);
        rightNickView = itemView.findViewById(R.id.tv_right_nick);
        ringView = itemView.findViewById(R.id.iv_ring);
        timestampView = itemView.findViewById(R.id.tv_timestamp);
        enterView = itemView.findViewById(R.id.tv_enter);

        publishTimeView = itemView.findViewById(R.id.tv_publish_time);
        zanBtnView = itemView.findViewById(R.id.zan_btn_view);
        commentBtnView = itemView.findViewById(R.id.comment_btn_view);
        toGameView = itemView.findViewById(R.id.tv_to_game);
        dividerView = itemView.findViewById(com.igexin.hwp.R.id.divider);
        // The game button background is built once per holder, so each bind only has to toggle the
        // button's visibility.
        toGameView.setBackground(DrawableUtils.createBorderDrawable(
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#FFFEB822"),
                DensityUtil2.dp(20), DensityUtil2.dpToPx(0.5f)));
    }

    /**
     * The layout is inflated with attachToRoot false because RecyclerView attaches the holder's
     * view itself.
     */
    public static SquareWeddingHolder create(LayoutInflater inflater, ViewGroup parent, DynamicCommentAdapter.CommentActionListener commentActionListener, int position) {
        View itemView = inflater.inflate(R.layout.item_dynamic_wedding, parent, false);
        return new SquareWeddingHolder(itemView, commentActionListener, position);
    }

    @Override
    public void bindDynamicInfo(DynamicInfo info, int position) {
        // The field is assigned before the null check, so a null info clears it while every view
        // keeps the content of the previous bind.
        dynamicInfo = info;
        if (dynamicInfo == null) {
            return;
        }
        this.position2 = position;
        // Only rows 0 and 1 set the divider; any other position keeps whatever visibility the
        // recycled view last had.
        if (position == 0) {
            dividerView.setVisibility(View.GONE);
        } else if (position == 1) {
            dividerView.setVisibility(View.VISIBLE);
        }
        // The pinned tag appears only on the first row, and only when the post carries the manager
        // top flag.
        if (dynamicInfo.isMgrTopFlag() && position == 0) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
        final DynamicWeddingBean wedding = dynamicInfo.getWedding();
        avatarView.setAvatar(dynamicInfo.getHeadImage());
        loadHeadFrame(headFrameView, dynamicInfo.getPropHeadFrame());
        nickNameView.setText(dynamicInfo.getUserName());
        ageSexView.setSexAge(String.valueOf(dynamicInfo.getAge()), dynamicInfo.getSex());
        // A live status of "1" shows the badge; otherwise the drawable is also cleared so a
        // recycled row cannot show a stale live image.
        if ("1".equals(dynamicInfo.getLiveStatus())) {
            statusView.setVisibility(View.VISIBLE);
            statusBgView.setVisibility(View.VISIBLE);
            ImageLoader.loadResId(statusView, R.drawable.live_ing);
        } else {
            statusView.setVisibility(View.GONE);
            statusBgView.setVisibility(View.GONE);
            statusView.setImageDrawable(null);
        }
        if (dynamicInfo.getPropTitle() != null) {
            String titleUrl = PropTitle.getPropTitleUrl(dynamicInfo.getPropTitle());
            if (StringUtils.isEmpty(titleUrl)) {
                activityTitleView.setVisibility(View.GONE);
            } else {
                activityTitleView.setVisibility(View.VISIBLE);
                ImageLoader.load(activityTitleView, titleUrl);
            }
        } else {
            activityTitleView.setVisibility(View.GONE);
        }
        // Status "0" shows the formatted logout time, "1" or "2" show "在线" (online), and any other
        // value, including null, leaves the text empty.
        if ("0".equals(dynamicInfo.getUstatus())) {
            publishTimeView.setText(DynamicFormatter.format(dynamicInfo.getLogoutTime()));
        } else if ("1".equals(dynamicInfo.getUstatus()) || "2".equals(dynamicInfo.getUstatus())) {
            publishTimeView.setText("在线");
        } else {
            publishTimeView.setText("");
        }
        // The game button is shown only for game-type posts by someone other than the signed-in
        // user; TextUtils.equals treats two nulls as equal.
        if (dynamicInfo.isGameType() && !TextUtils.equals(UserSession.getAccId(), dynamicInfo.getAccId())) {
            toGameView.setVisibility(View.VISIBLE);
        } else {
            toGameView.setVisibility(View.GONE);
        }
        findTaView.bind(dynamicInfo, position);
        zanBtnView.updateState(dynamicInfo.isPraise(), dynamicInfo.getLikeNum());
        commentBtnView.setCount(dynamicInfo.getCommentNum());

        // The card id stays 0 when there is no wedding info, which falls to the default theme: id
        // 2 gives theme 2, id 3 gives theme 3, and 0, 1 or any other value gives theme 1.
        int invitationCardId = 0;
        WeddingItemBean.WeddingInfo weddingInfo = wedding.getWeddingInfo();
        if (weddingInfo != null) {
            invitationCardId = weddingInfo.getInviteCardId();
        }
        if (invitationCardId == 2) {
            weddingLayout.setBackgroundResource(R.drawable.dynamic_wedding_item_bg2);
            ringView.setImageResource(R.drawable.wedding_love2);
            leftNickView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_84AACF));
            rightNickView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_84AACF));
            timestampView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_91B5D8));
        } else if (invitationCardId == 3) {
            weddingLayout.setBackgroundResource(R.drawable.dynamic_wedding_item_bg3);
            ringView.setImageResource(R.drawable.wedding_love3);
            leftNickView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_D8AE85));
            rightNickView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_D8AE85));
            timestampView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_99A1D0));
        } else {
            weddingLayout.setBackgroundResource(R.drawable.dynamic_wedding_item_bg1);
            ringView.setImageResource(R.drawable.wedding_love1);
            leftNickView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_D37A9C));
            rightNickView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_D37A9C));
            timestampView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_F088AA));
        }

        // Names longer than four characters keep the first four plus "...", so a six-character
        // name becomes seven characters; a missing partner leaves that side's name and avatar from
        // the previous bind.
        if (wedding.getFromBaseInfo() != null) {
            String nickName = wedding.getFromBaseInfo().getNickName();
            if (nickName != null && nickName.length() > 4) {
                nickName = nickName.substring(0, 4) + "...";
            }
            leftNickView.setText(nickName);
            ImageLoader.loadAvatar(context, leftAvatarView, wedding.getFromBaseInfo().getHeadImage());
        }

        if (wedding.getToBaseInfo() != null) {
            String nickName = wedding.getToBaseInfo().getNickName();
            if (nickName != null && nickName.length() > 4) {
                nickName = nickName.substring(0, 4) + "...";
            }
            rightNickView.setText(nickName);
            ImageLoader.loadAvatar(context, rightAvatarView, wedding.getToBaseInfo().getHeadImage());
        }

        // Status 1 ("申请中", applying) and 2 ("即将开始", about to start) share the pre-room background,
        // 4 ("已结束", ended) gets the end background, and any other value shows "进入房间" (enter room).
        // With no wedding info, the button and timestamp keep their old content.
        if (wedding.getWeddingInfo() != null) {
            if (wedding.getWeddingInfo().getStatus() == 1) {
                enterView.setText("申请中");
                enterView.setBackgroundResource(R.drawable.wedding_pre_room_bg);
            } else if (wedding.getWeddingInfo().getStatus() == 2) {
                enterView.setText("即将开始");
                enterView.setBackgroundResource(R.drawable.wedding_pre_room_bg);
            } else if (wedding.getWeddingInfo().getStatus() == 4) {
                enterView.setText("已结束");
                enterView.setBackgroundResource(R.drawable.wedding_end_room_bg);
            } else {
                enterView.setText("进入房间");
                enterView.setBackgroundResource(R.drawable.wedding_into_room_bg);
            }
            timestampView.setText(DateUtil.formatTime(wedding.getWeddingInfo().getWeddingTime()));
        }

        // A new listener is set on each bind and captures this bind's wedding. It opens the audio
        // room only when wedding info exists, with that room id and enter source 38. The event is
        // tracked on every click, including for ended weddings.
        enterView.setOnClickListener(v -> {
            if (wedding.getWeddingInfo() != null) {
                AudioRoomEnterInfo enterInfo = new AudioRoomEnterInfo();
                enterInfo.setId(wedding.getWeddingInfo().getRoomId());
                enterInfo.setEnterSource(38);
                ChatRoomAudioActivity.enterRoom(context, enterInfo);
            }

            EventTracker.trackEvent("100000915");
        });

        // The lambda captures the position argument of this bind, so the detail page opens only if
        // that value was 0 and the inherited item is non-null. A screen log entry is recorded only
        // when the post has a non-empty point id type.
        itemView.setOnClickListener(v -> {
            if (position == 0 && item != null) {
                DynamicDetailActivity.start(context, dynamicInfo);
                if (dynamicInfo != null) {
                    if (!TextUtils.isEmpty(dynamicInfo.getPointIdType())) {
                        ScreenLogger.forType(dynamicInfo.getPointIdType()).record(dynamicInfo);
                    }
                }
            }
        });

        // These four listeners are set again on every bind, and all of them lead into onClick.
        toGameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        zanBtnView.setOnClickListener(this);
        commentBtnView.setOnClickListener(this);
    }

    /**
     * A URL ending in ".svga" is first swapped for the frame's static style, or for "" when there
     * is no frame. An empty result hides the view and loads a one-pixel transparent drawable over
     * any earlier image. A URL that still ends in ".svga" only hides the view. Any other URL shows
     * the frame and loads it. INVISIBLE keeps the frame's layout space, so the header does not
     * shift.
     */
    private void loadHeadFrame(ImageView headFrameView, PropHeadFrame head) {
        String headFrameUrl = PropHeadFrame.getHeadFrameUrl(head);
        if (headFrameUrl.endsWith(".svga")) {
            headFrameUrl = head != null ? head.getStaticStyle() : "";
        }
        if (TextUtils.isEmpty(headFrameUrl)) {
            headFrameView.setVisibility(View.INVISIBLE);
            ImageLoader.load(headFrameView, ResourceUtils2.getDrawableUri(com.m7.imkfsdk.R.drawable.trans_1px));
        } else if (headFrameUrl.endsWith(".svga")) {
            headFrameView.setVisibility(View.INVISIBLE);
        } else {
            headFrameView.setVisibility(View.VISIBLE);
            ImageLoader.load(headFrameView, headFrameUrl);
        }
    }

    @Override
    public void bindItem(DynamicItem item, int position) {
        super.bindItem(item, position);
        // Only DynamicInfoItem with a non-null info is bound. It uses the stored position2 (from
        // the constructor or the last bind), not the position passed here.
        if (item instanceof DynamicInfoItem) {
            DynamicInfoItem mutilItem = (DynamicInfoItem) item;
            if (mutilItem.getDynamicInfo() != null)
                bindDynamicInfo(mutilItem.getDynamicInfo(), position2);
        }
    }

    /**
     * Handling continues only when ClickUtils.isFastClick() returns true, and every branch reads
     * the dynamicInfo from the last bind.
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Like and comment track their event before the review check, so a post under review still
        // counts the tap but shows "动态审核中" (post under review) instead of acting.
        if (id == R.id.zan_btn_view) {//点赞
            EventTracker.trackEvent("100000834");
            if (dynamicInfo.isExamining()) {
                ToastUtil.show("动态审核中");
                return;
            }
            zanBtnView.praise(dynamicInfo);
        } else if (id == R.id.comment_btn_view) {
            EventTracker.trackEvent("100000836");
            if (dynamicInfo.isExamining()) {
                ToastUtil.show("动态审核中");
                return;
            }
            // Inside the detail page, a comment tap asks the listener for a reply with a null
            // target. Elsewhere it opens the detail page with 2 when comments exist and 1 when
            // there are none, e.g. 5 comments gives 2 and 0 comments gives 1.
            if (context instanceof DynamicDetailActivity) {
                DynamicCommentAdapter.CommentActionListener commentActionListener = commentListener;
                if (commentActionListener != null) {
                    commentActionListener.onCommentReply(null);
                }
            } else {
                int scrollToCommentHeader = dynamicInfo.getCommentNum() > 0 ? 2 : 1;
                DynamicDetailActivity.startForComment(context, dynamicInfo, scrollToCommentHeader);
                if (dynamicInfo != null) {
                    if (!TextUtils.isEmpty(dynamicInfo.getPointIdType())) {
                        ScreenLogger.forType(dynamicInfo.getPointIdType()).record(dynamicInfo);
                    }
                }
            }
        } else if (id == R.id.avatar_view) {
            // For a live author, the avatar tap enters the room through findTaView. A success
            // value of false means the room has closed: liveStatus is set to "0" on the shared
            // info and the badge is hidden, so later binds also show the author offline. Failures
            // are ignored.
            if ("1".equals(dynamicInfo.getLiveStatus())) {
                //直播中
                EventTracker.trackEventWithExtra("100000838", "1-" + dynamicInfo.getLiveId());
                findTaView.enterRoom(dynamicInfo.getAccId(), dynamicInfo.getUserName(), dynamicInfo.getInviteCode(), position2, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        if (!data) {
                            //直播间已关闭
                            dynamicInfo.setLiveStatus("0");
                            statusView.setVisibility(View.GONE);
                            statusBgView.setVisibility(View.GONE);
                            statusView.setImageDrawable(null);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
            } else {
                //个人资料页
                Bundle bundle = new Bundle();
                // The profile page receives the user id under "tagaccid", while the tracked event
                // extra carries the account id.
                bundle.putString("tagaccid", dynamicInfo.getUserId());
                bundle.putBoolean("from_dy", true);
                ActivityNavigator.start(context, UserDetailActivity.class, bundle);
                EventTracker.trackEventWithExtra("100000838", "0-" + dynamicInfo.getAccId());
            }
        } else if (id == R.id.tv_to_game) {
            // The tracked event depends on the hosting activity: one event in the detail page, and
            // another event with extra "2" in the topic list or "1" anywhere else.
            if (context instanceof DynamicDetailActivity) {
                EventTracker.trackEvent("100000900");
            } else if (context instanceof TopicDynamicListActivity) {
                EventTracker.trackEventWithExtra("100000899", "2");
            } else {
                EventTracker.trackEventWithExtra("100000899", "1");
            }
            // The chat opens only when the invite check returns true, as chat type 1 with the
            // author's invite code as id and the author's name as chat name; a failure shows the
            // server message only when it is non-empty.
            CommentCallbacks.checkGameInvite(dynamicInfo.getAccId(), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    if (data) {
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setType(1);
                        chatInfo.setId(dynamicInfo.getInviteCode());
                        chatInfo.setChatName(dynamicInfo.getUserName());
                        ChatOpener.open(itemView.getContext(), chatInfo);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                }
            });
        }
    }
}
