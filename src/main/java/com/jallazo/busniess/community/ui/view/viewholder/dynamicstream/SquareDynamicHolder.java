/*
 * Binds one feed post into a card and sends taps on it to navigation, praise, chat and live-room
 * actions. The constructor looks up each child view once and computes contentWidth from the screen
 * width minus padding and avatar sizes. bindItem unwraps a DynamicInfoItem and calls
 * bindDynamicInfo, which fills the header, title badges, status labels, counters and media, then
 * calls applyContentMode and fillTopics and attaches listeners. Every click path reads the
 * inherited dynamicInfo field at tap time, so it acts on the post last bound. The VideoHolder
 * methods forward to the content view.
 */
package com.jallazo.busniess.community.ui.view.viewholder.dynamicstream;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropTitle;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.ResourceUtils2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.widget.CpTagView;
import com.jallazo.busniess.community.video.VideoHolder;
import com.jallazo.busniess.community.bean.DynamicExtra;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.TopicBean;
import com.jallazo.busniess.community.bean.TopicTagBean;
import com.jallazo.busniess.community.bean.item.DynamicInfoItem;
import com.jallazo.busniess.community.bean.item.DynamicItem;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.ui.dialog.DynamicMoreDialog;
import com.jallazo.busniess.community.ui.activity.DynamicDetailActivity;
import com.jallazo.busniess.community.ui.activity.TopicDynamicListActivity;
import com.jallazo.busniess.community.ui.view.widget.AdjustEndTextView;
import com.jallazo.busniess.community.ui.view.widget.AvatarView;
import com.jallazo.busniess.community.ui.view.widget.CommentBtnView;
import com.jallazo.busniess.community.ui.view.widget.DynamicContentView;
import com.jallazo.busniess.community.ui.view.widget.DynamicFindTaView;
import com.jallazo.busniess.community.ui.view.widget.RouteeFlowLayout;
import com.jallazo.busniess.community.ui.view.widget.ZanBtnView;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.busniess.cp.utils.CpUtils;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.busniess.screenlog.ScreenLogger;
import com.jallazo.common.utils.ChatOpener;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the game, avatar, praise, comment and option views, and as a
 * VideoHolder so a player can ask it for the video container and link.
 */
public class SquareDynamicHolder extends SquareBaseHolder implements View.OnClickListener, VideoHolder {

    private ImageView cardBg;
    private ImageView headFrame;
    private AvatarView avatarView;//头像
    private ImageView liveStatusIcon;//直播状态
    private ImageView liveStatusBg;//直播状态
    private TextView nickName;//昵称
    private TextView topTag;//置顶标签
    private ImageView wealthTitle;//财富等级称号
    private ImageView activityTitle;//活动等级称号
    private CpTagView cpTagView;//cp标识
    private ImageView announceTitle;//公告称号
    private AdjustEndTextView contentText;
    private RouteeFlowLayout topicFlowLayout;//话题标签
    private DynamicContentView dynamicContentView;//内容(图片|视频)
    private ZanBtnView zanBtnView;
    private CommentBtnView commentBtnView;
    private TextView gameButton;//开启游戏
    private DynamicFindTaView findTaView;//找他按钮
    private ImageView optionBtn;//更多
    private TextView publishTimeText;//发布时间
    private LiveSexAgeView ageView;
    private TextView examiningText;
    private TextView visibleScopeText;
    private View divider;
    /**
     * Used only by the comment button, and only when the host context is DynamicDetailActivity; it
     * is null when the holder comes from createWithExtra.
     */
    private DynamicCommentAdapter.CommentActionListener commentListener;
    /**
     * Copy of the position argument of the last bindDynamicInfo call: topic-tag taps do nothing
     * when it is 1, and it is passed to enterRoom on avatar taps.
     */
    private int feedType;
    /**
     * Null when built through createWithListener; when set, it can hide the topic row and is
     * handed to the content view on every bind.
     */
    private DynamicExtra topicPolicy;
    /**
     * Expand state of the post text, starting true; it is not reset on rebind and is flipped only
     * by the text's toggle listener.
     */
    private boolean contentExpanded = true;
    /**
     * Pixel width given to the text view for line measuring, fixed at construction, so a later
     * change of screen width is not picked up.
     */
    private int contentWidth;
    /**
     * Topics drawn in the flow layout; cleared and refilled by each fillTopics call.
     */
    private List<TopicBean> topicList = new ArrayList<>();

    public SquareDynamicHolder(View itemView, DynamicCommentAdapter.CommentActionListener commentListener, DynamicExtra topicPolicy) {
        super(itemView);
        this.commentListener = commentListener;
        this.topicPolicy = topicPolicy;
        cardBg = itemView.findViewById(R.id.card_bg);
        headFrame = itemView.findViewById(R.id.iv_head_frame);
        avatarView = itemView.findViewById(R.id.avatar_view);
        liveStatusIcon = itemView.findViewById(R.id.iv_status);
        liveStatusBg = itemView.findViewById(R.id.iv_status_bg);
        nickName = itemView.findViewById(R.id.tv_nick_name);
        topTag = itemView.findViewById(R.id.tv_top);
        wealthTitle = itemView.findViewById(R.id.iv_wealth_title);//财富等级称号
        activityTitle = itemView.findViewById(R.id.iv_activity_title);//活动等级称号
        cpTagView = (CpTagView) itemView.findViewById(R.id.cp_tag);//cp标识
        announceTitle = itemView.findViewById(R.id.iv_announce_title);//公告称号
        contentText = itemView.findViewById(R.id.tv_dynamic_content);
        topicFlowLayout = itemView.findViewById(R.id.topic_view);
        // Tags in the topic row get 8dp of gap both across and between wrapped lines.
        topicFlowLayout.setHorizontalSpacing(DensityUtil2.dp2px(8));
        topicFlowLayout.setVerticalSpacing(DensityUtil2.dp2px(8));
        dynamicContentView = itemView.findViewById(R.id.dynamic_content_view);
        zanBtnView = itemView.findViewById(R.id.zan_btn_view);
        commentBtnView = itemView.findViewById(R.id.comment_btn_view);
        gameButton = itemView.findViewById(R.id.tv_to_game);
        findTaView = itemView.findViewById(R.id.find_ta);
        optionBtn = itemView.findViewById(R.id.option_btn);
        publishTimeText = itemView.findViewById(R.id.tv_publish_time);
        ageView = itemView.findViewById(R.id.tv_user_age);
        examiningText = itemView.findViewById(R.id.examining);
        // Rounded background with a 12dp corner radius for the review label, built in code rather
        // than taken from the layout.
        examiningText.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#FFEFEFEF"), DensityUtil2.dp2px(12)));
        // Filled background with a 0.5dp stroke and a 20dp corner radius for the game button.
        gameButton.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFEB822"), DensityUtil2.dp2px(20), DensityUtil2.dp2px(0.5F)));
        visibleScopeText = itemView.findViewById(R.id.tv_visible_scope);
        divider = itemView.findViewById(com.igexin.hwp.R.id.divider);
        // The item padding is counted twice, once per side. Example: a 1080px screen, 16px
        // padding, 120px avatar and 24px avatar margin give contentWidth = 1080 - 32 - 120 - 24 =
        // 904.
        int leftMargin = 2 * ResourceUtils.getDimen(R.dimen.dynamic_item_padding);
        int headSize = ResourceUtils.getDimen(R.dimen.dynamic_item_avatar_size);
        int headRightMargin = ResourceUtils.getDimen(R.dimen.dynamic_item_avatar_marginRinght);
        contentWidth = ScreenUtils.getScreenWidth(AppContext.getContext()) - leftMargin - headSize - headRightMargin;
    }


    /**
     * Factory for lists that need comment replies; topicPolicy stays null, so fillTopics shows a
     * topic whenever the post has one.
     */
    public static SquareBaseHolder createWithListener(LayoutInflater inflater, ViewGroup parent, DynamicCommentAdapter.CommentActionListener commentListener) {
        View itemView = inflater.inflate(R.layout.item_dynamic, parent, false);
        return new SquareDynamicHolder(itemView, commentListener, null);
    }

    /**
     * Factory for screens that pass a DynamicExtra; with no comment listener, the comment button
     * does nothing while hosted in DynamicDetailActivity.
     */
    public static SquareBaseHolder createWithExtra(LayoutInflater inflater, ViewGroup parent, DynamicExtra params) {
        View itemView = inflater.inflate(R.layout.item_dynamic, parent, false);
        return new SquareDynamicHolder(itemView, null, params);
    }

    @Override
    public void bindItem(DynamicItem item, int position) {
        super.bindItem(item, position);
        // Items of any other type leave the views exactly as the previous bind left them.
        if (!(item instanceof DynamicInfoItem)) {
            return;
        }
        // The adapter position reaches only the base class; the post is always bound with 0, so
        // the pinned tag can show, the card click opens the detail page and the text uses the
        // four-line mode.
        setPosition(0);
        setMode(0);
        bindDynamicInfo(((DynamicInfoItem) item).getDynamicInfo(), 0);
    }

    /**
     * position works as a display mode and is also kept in feedType: 0 allows the pinned tag and
     * the card click and collapses text to four lines, while 1 shows the divider and the full
     * text. A null post clears the field and returns early, leaving the old views and listeners in
     * place.
     */
    @Override
    public void bindDynamicInfo(DynamicInfo dynamicInfo, int position) {
        this.dynamicInfo = dynamicInfo;
        if (this.dynamicInfo == null) {
            return;
        }
        feedType = position;
        avatarView.setAvatar(dynamicInfo.getHeadImage());
        setHeadFrame(headFrame, dynamicInfo.getPropHeadFrame());
        nickName.setText(dynamicInfo.getUserName());
        // A ustatus of "0" shows the formatted logout time, "1" or "2" shows a fixed online label,
        // and any other value, null included, blanks the text.
        if ("0".equals(dynamicInfo.getUstatus())) {
            publishTimeText.setText(DynamicFormatter.formatLogoutTime(dynamicInfo.getLogoutTime()));
        } else if ("1".equals(dynamicInfo.getUstatus()) || "2".equals(dynamicInfo.getUstatus())) {
            publishTimeText.setText("在线");
        } else {
            publishTimeText.setText("");
        }
        // The age is turned into a string before it is passed along with the sex value.
        ageView.setSexAge(String.valueOf(dynamicInfo.getAge()), dynamicInfo.getSex());

        if ("1".equals(dynamicInfo.getLiveStatus())) {//0否1是
            liveStatusIcon.setVisibility(View.VISIBLE);
            liveStatusBg.setVisibility(View.VISIBLE);
            ImageLoader.load(liveStatusIcon, R.drawable.live_ing);
        } else {
            liveStatusIcon.setVisibility(View.GONE);
            liveStatusBg.setVisibility(View.GONE);
            // Clearing the drawable keeps the live image from showing when this holder is bound
            // again to a post that is not live.
            liveStatusIcon.setImageDrawable(null);
        }
        //    男-- 展示财富|活动称号|CP|公告，女-- 展示 CP| 公告
        if ("1".equals(dynamicInfo.getSex())) {//0女性1男性

            // The wealth badge needs both a level model and a non-empty icon URL; otherwise it is
            // hidden.
            if (dynamicInfo.getWealthLevelModel() != null) {
                String url = dynamicInfo.getWealthLevelModel().getIcon();
                if (!TextUtils.isEmpty(url)) {
                    wealthTitle.setVisibility(View.VISIBLE);
                    ImageLoader.loadIcon(itemView.getContext(), wealthTitle, url);
                } else {
                    wealthTitle.setVisibility(View.GONE);
                }
            } else {
                wealthTitle.setVisibility(View.GONE);
            }

            //设置活动称号
            if (dynamicInfo.getPropTitle() != null) {
                // A prop title that yields an empty URL hides the badge, the same as having no
                // prop title at all.
                String imgUrl = PropTitle.getPropTitleUrl(dynamicInfo.getPropTitle());
                if (StringUtils.isEmpty(imgUrl)) {
                    activityTitle.setVisibility(View.GONE);
                } else {
                    activityTitle.setVisibility(View.VISIBLE);
                    ImageLoader.load(activityTitle, imgUrl);
                }
            } else {
                activityTitle.setVisibility(View.GONE);
            }

            //设置CP
            if (dynamicInfo.getCpInfo() != null && dynamicInfo.getCpInfo().getCp() != null && dynamicInfo.getCpInfo().getOther() != null) {
                int levelType = StringUtils.parseInt(dynamicInfo.getCpInfo().getCp().getCpType());
                String otherHead = dynamicInfo.getCpInfo().getOther().getHeadImage();
                String nickName = CpUtils.getCpName(levelType);
                cpTagView.setBackgroundResource(CpUtils.getCpTagBg(levelType));
                cpTagView.setCpInfo(otherHead, nickName);
            } else {
                cpTagView.setVisibility(View.GONE);
            }
            //设置公告称号
            if (dynamicInfo.getPropNamePendant() != null) {
                String imgUrl = PropTitle.getPropTitleUrl(dynamicInfo.getPropNamePendant());
                if (StringUtils.isEmpty(imgUrl)) {
                    announceTitle.setVisibility(View.GONE);
                } else {
                    announceTitle.setVisibility(View.VISIBLE);
                    ImageLoader.load(announceTitle, imgUrl);
                }
            } else {
                announceTitle.setVisibility(View.GONE);
            }
        } else {
            // Posts with sex "0" drop the wealth and activity badges but keep the same CP and
            // announce-title logic as sex "1".
            if ("0".equals(dynamicInfo.getSex())) {
                wealthTitle.setVisibility(View.GONE);
                activityTitle.setVisibility(View.GONE);
                //设置CP
                if (dynamicInfo.getCpInfo() != null && dynamicInfo.getCpInfo().getCp() != null && dynamicInfo.getCpInfo().getOther() != null) {
                    int levelType = StringUtils.parseInt(dynamicInfo.getCpInfo().getCp().getCpType());
                    String otherHead = dynamicInfo.getCpInfo().getOther().getHeadImage();
                    String nickName = CpUtils.getCpName(levelType);
                    cpTagView.setBackgroundResource(CpUtils.getCpTagBg(levelType));
                    cpTagView.setCpInfo(otherHead, nickName);
                } else {
                    cpTagView.setVisibility(View.GONE);
                }
                //设置公告称号
                if (dynamicInfo.getPropNamePendant() != null) {
                    String imgUrl = PropTitle.getPropTitleUrl(dynamicInfo.getPropNamePendant());
                    if (StringUtils.isEmpty(imgUrl)) {
                        announceTitle.setVisibility(View.GONE);
                    } else {
                        announceTitle.setVisibility(View.VISIBLE);
                        ImageLoader.load(announceTitle, imgUrl);
                    }
                } else {
                    announceTitle.setVisibility(View.GONE);
                }
            } else {
                //其余情况全部做隐藏
                wealthTitle.setVisibility(View.GONE);
                activityTitle.setVisibility(View.GONE);
                cpTagView.setVisibility(View.GONE);
                announceTitle.setVisibility(View.GONE);
            }
        }

        // The pinned tag needs both the post flag and display mode 0.
        if (dynamicInfo.isMgrTopFlag() && position == 0) {
            topTag.setVisibility(View.VISIBLE);
        } else {
            topTag.setVisibility(View.GONE);
        }

        // The find view gets this post's data but stays hidden in this card; the avatar click
        // still calls its enterRoom.
        findTaView.bind(dynamicInfo, position);
        findTaView.setVisibility(View.GONE);
        // Both status labels are reset first, so only the post's own author sees the review label
        // or, once review is over, the visibility-scope text.
        examiningText.setVisibility(View.GONE);
        visibleScopeText.setVisibility(View.GONE);
        // Ownership here compares the logged-in user id with the post's user id.
        if (TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getUserId(), dynamicInfo.getUserId())) {
            if (dynamicInfo.isExamining()) {
                examiningText.setVisibility(View.VISIBLE);
                visibleScopeText.setVisibility(View.GONE);
            } else {
                examiningText.setVisibility(View.GONE);
                visibleScopeText.setVisibility(View.VISIBLE);
                visibleScopeText.setText(DynamicFormatter.formatVisibleScope(dynamicInfo.getVisibleStatus()));
            }
        }
        // An empty background hides the card image; a value that is a URL is loaded directly, and
        // any other non-empty value goes through the context-aware loader with a transparent
        // placeholder.
        if (TextUtils.isEmpty(dynamicInfo.getBackground())) {
            cardBg.setVisibility(View.GONE);
        } else {
            cardBg.setVisibility(View.VISIBLE);
            if (StringUtils.isUrl(dynamicInfo.getBackground())) {
                ImageLoader.load(cardBg, dynamicInfo.getBackground());
            } else {
                ImageLoader.load(context, cardBg, dynamicInfo.getBackground(), com.m7.imkfsdk.R.drawable.trans_1px);
            }
        }
        // Praise state and counts come straight from the post, so an earlier local praise shows
        // only if the post object was updated.
        zanBtnView.updateState(dynamicInfo.isPraise(), dynamicInfo.getLikeNum());
        commentBtnView.setCount(dynamicInfo.getCommentNum());
        dynamicContentView.bind(dynamicInfo, topicPolicy, false);
        //游戏动态且不是自己发布时显示游戏按钮
        if (dynamicInfo.isGameType() && !TextUtils.equals(UserSession.getAccId(), dynamicInfo.getAccId())) {
            gameButton.setVisibility(View.VISIBLE);
        } else {
            gameButton.setVisibility(View.GONE);
        }
        // Runs after the header is filled because fillTopics resets publishTimeText to visible in
        // each of its branches.
        applyContentMode(position);
        fillTopics();
        // Listeners are attached again on each bind, and all of them go through the single onClick
        // below.
        gameButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        zanBtnView.setOnClickListener(this);
        commentBtnView.setOnClickListener(this);
        optionBtn.setOnClickListener(this);
        // The anonymous listener captures this call's position, so a card bound with any mode
        // other than 0 ignores taps; it also returns when the base item field is null.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position != 0 || item == null) {
                    return;
                }
                // Reads the field at tap time instead of the captured parameter, so it opens
                // whichever post is bound now.
                DynamicInfo current = SquareDynamicHolder.this.dynamicInfo;
                DynamicDetailActivity.start(context, current);
                if (current != null && !TextUtils.isEmpty(current.getPointIdType())) {
                    ScreenLogger.forType(current.getPointIdType()).reportClick(current);
                }
            }
        });
    }

    /**
     * Shows only static frames: a URL ending in .svga is swapped for the frame's static style, and
     * if that still ends in .svga nothing is loaded. An empty URL keeps the layout space and loads
     * a transparent image so the old frame disappears. Example: "a.svga" with static style "a.png"
     * makes the view visible and loads "a.png".
     */
    private void setHeadFrame(ImageView iv, PropHeadFrame headFrame) {
        String url = PropHeadFrame.getHeadFrameUrl(headFrame);
        if (url.endsWith(".svga")) {
            url = headFrame != null ? headFrame.getStaticStyle() : "";
        }
        if (TextUtils.isEmpty(url)) {
            iv.setVisibility(View.INVISIBLE);
            ImageLoader.load(iv, ResourceUtils2.getDrawable(com.m7.imkfsdk.R.drawable.trans_1px));
        } else if (url.endsWith(".svga")) {
            iv.setVisibility(View.INVISIBLE);
        } else {
            iv.setVisibility(View.VISIBLE);
            ImageLoader.load(iv, url);
        }
    }

    /**
     * Mode 0 hides the divider and the option button and keeps four lines; mode 1 shows the
     * divider, hides the option button and lifts the line limit. Any other mode keeps four lines
     * and leaves both views as the last bind set them.
     */
    private void applyContentMode(int mode) {
        int maxLines = 4;
        if (mode == 0) {
            divider.setVisibility(View.GONE);
            optionBtn.setVisibility(View.GONE);
            maxLines = 4;
        } else if (mode == 1) {
            divider.setVisibility(View.VISIBLE);
            optionBtn.setVisibility(View.GONE);
            maxLines = Integer.MAX_VALUE;
        }
        if (!TextUtils.isEmpty(dynamicInfo.getContent())) {
            // The link tag needs the cloud post field, its image switch turned on and a non-empty
            // activity URL.
            boolean hasLink = (dynamicInfo.getQtCloudPostField() != null && dynamicInfo.getQtCloudPostField().getImageUrlSwitch() && !TextUtils.isEmpty(dynamicInfo.getQtCloudPostField().getActivityUrl()));
            contentText.setVisibility(View.VISIBLE);
            dynamicInfo.setContent(dynamicInfo.getContent());
            contentText.setExpandableText(dynamicInfo.getContent(), contentWidth, maxLines, contentExpanded, hasLink);
            // The listener captures hasLink from this bind; toggling always re-lays the text with
            // a four-line limit, whatever mode set at bind time.
            contentText.setClickListener(new AdjustEndTextView.ExpandToggleListener() {
                @Override
                public void onToggle() {
                    contentExpanded = !contentExpanded;
                    contentText.setExpandableText(dynamicInfo.getContent(), contentWidth, 4, contentExpanded, hasLink);
                }

                @Override
                public void onTagClick() {
                    if (hasLink) {
                        H5Launcher.open(context, dynamicInfo.getQtCloudPostField().getActivityUrl());
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the text's space in the card when the post has no
            // content.
            contentText.setVisibility(View.INVISIBLE);
        }
    }

    private void fillTopics() {
        // Old tag views and the topic list are cleared first, so repeated binds never stack tags.
        topicFlowLayout.removeAllViews();
        topicList.clear();
        if (topicPolicy != null && topicPolicy.isTopicHidden()) {
            //不展示话题标签
            topicFlowLayout.setVisibility(View.GONE);
            publishTimeText.setVisibility(View.VISIBLE);
        } else if (dynamicInfo.getTopics() != null && !dynamicInfo.getTopics().isEmpty()) {
            // Only the first topic is taken, so at most one tag is shown.
            List<TopicBean> tags = dynamicInfo.getTopics().subList(0, 1);
            topicFlowLayout.setVisibility(View.VISIBLE);
            publishTimeText.setVisibility(View.VISIBLE);
            topicList.addAll(tags);
            for (int i = 0; i < topicList.size(); ++i) {
                TopicBean topic = topicList.get(i);
                // Inflated with no parent, so the flow layout supplies the layout params when the
                // view is added.
                View itemView = LayoutInflater.from(context).inflate(R.layout.dynamic_topic_tag_item, null);
                TextView nameView = itemView.findViewById(R.id.topic_name);
                ImageView iconView = itemView.findViewById(R.id.topic_icon);
                // A topic whose id is "publish_time" is drawn as plain small text showing the
                // formatted publish time, with no icon, tag background or click listener.
                if (TextUtils.equals(topic.getId(), "publish_time")) {
                    itemView.setPadding(DensityUtil2.dp2px(3), DensityUtil2.dp2px(2), DensityUtil2.dp2px(4), DensityUtil2.dp2px(2));
                    iconView.setVisibility(View.GONE);
                    itemView.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
                    nameView.setText(DynamicFormatter.formatPublishTime(dynamicInfo.getPublishTime()));
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    nameView.setTextColor(Color.parseColor("#C6C6C6"));
                } else {
                    itemView.setPadding(DensityUtil2.dp2px(3), DensityUtil2.dp2px(2), DensityUtil2.dp2px(8), DensityUtil2.dp2px(2));
                    iconView.setVisibility(View.VISIBLE);
                    itemView.setBackgroundResource(R.drawable.bg_topic_tag_stream);
                    nameView.setMaxLines(1);
                    nameView.setEllipsize(TextUtils.TruncateAt.END);
                    nameView.setText(topic.getName());
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps are ignored in display mode 1.
                            if (feedType == 1) {
                                return;
                            }
                            TopicTagBean page = new TopicTagBean();
                            page.setName(topic.getName());
                            page.setId(topic.getId());
                            // When the holder's context is not an Activity, the topmost Activity
                            // from the stack is used to start the topic list.
                            if (context instanceof Activity) {
                                TopicDynamicListActivity.start((Activity) context, page, 0);
                            } else {
                                TopicDynamicListActivity.start(ActivityStack.getTopActivity(), page, 0);
                            }
                            EventTracker.report("100000867", topic.getId());
                        }
                    });
                }
                topicFlowLayout.addView(itemView);
            }
        } else {
            topicFlowLayout.setVisibility(View.GONE);
            publishTimeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each VideoHolder call forwards to the content view and does nothing when it is null; the
     * getters then return null for the container and "" for the link.
     */
    @Override
    public void stopVideo() {
        if (dynamicContentView != null) {
            dynamicContentView.hideVideoViews();
        }
    }

    @Override
    public void pauseVideo() {
        if (dynamicContentView != null) {
            dynamicContentView.showVideoViews();
        }
    }

    @Override
    public void resumeVideo() {
        if (dynamicContentView != null) {
            dynamicContentView.hideVideoControls();
        }
    }

    @Override
    public View getVideoContainer() {
        return dynamicContentView == null ? null : dynamicContentView.getVideoContainer();
    }

    @Override
    public String getVideoLink() {
        return dynamicContentView == null ? "" : dynamicContentView.getVideoLink();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any action or event report.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.option_btn://更多
                // Under review, the option, praise and comment actions stop with a toast; praise
                // and comment still report their event before that check.
                if (dynamicInfo.isExamining()) {
                    //审核中 不能执行操作
                    ToastUtil.show("动态审核中");
                    return;
                }
                new DynamicMoreDialog(context, dynamicInfo).show();
                break;
            case R.id.zan_btn_view://点赞
                EventTracker.report("100000834");
                if (dynamicInfo.isExamining()) {
                    //审核中 不能执行操作
                    ToastUtil.show("动态审核中");
                    return;
                }
                zanBtnView.praise(dynamicInfo);
                break;
            case R.id.avatar_view: //头像
                // A live author's avatar tries to enter the room. A false result marks the post
                // not live and hides the badge, so the next tap opens the profile; a failure
                // leaves everything as it was.
                if ("1".equals(dynamicInfo.getLiveStatus())) {
                    EventTracker.report("100000838", "1-" + dynamicInfo.getLiveId());
                    findTaView.enterRoom(dynamicInfo.getAccId(), dynamicInfo.getUserName(),
                            dynamicInfo.getInviteCode(), feedType, new ResultCallback<Boolean>() {

                                @Override
                                public void onSuccess(Boolean success) {
                                    if (!success) {
                                        dynamicInfo.setLiveStatus("0");
                                        liveStatusIcon.setVisibility(View.GONE);
                                        liveStatusBg.setVisibility(View.GONE);
                                        liveStatusIcon.setImageDrawable(null);
                                    }
                                }

                                @Override
                                public void onFail(int code, String msg) {

                                }
                            });
                } else {
                    //查看用户资料
                    Bundle bundle = new Bundle();
                    // The profile page receives the post's user id, but the reported event carries
                    // the account id.
                    bundle.putString("tagaccid", dynamicInfo.getUserId());
                    bundle.putBoolean("from_dy", true);
                    ActivityNavigator.startActivity(context, UserDetailActivity.class, bundle);
                    EventTracker.report("100000838", "0-" + dynamicInfo.getAccId());
                }
                break;
            case R.id.tv_to_game://开启游戏
                // The event id and its argument depend on the hosting activity: detail page, topic
                // list or any other screen.
                if (context instanceof DynamicDetailActivity) {
                    EventTracker.report("100000900");
                } else if (context instanceof TopicDynamicListActivity) {
                    EventTracker.report("100000899", "2");
                } else {
                    EventTracker.report("100000899", "1");
                }
                // The chat opens only after the author is confirmed chat-enabled, using type 1
                // with the invite code as the chat id; failure messages are shown only when not
                // empty.
                CommentCallbacks.checkChatEnabled(dynamicInfo.getAccId(), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        if (success) {
                            ChatInfo info = new ChatInfo();
                            info.setType(1);
                            info.setId(dynamicInfo.getInviteCode());
                            info.setChatName(dynamicInfo.getUserName());
                            ChatOpener.openChat(itemView.getContext(), info);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                });
                break;
            case R.id.comment_btn_view://评论
                EventTracker.report("100000836");
                if (dynamicInfo.isExamining()) {
                    //审核中 不能执行操作
                    ToastUtil.show("动态审核中");
                    return;
                }
                // Inside the detail page the tap asks the listener for a reply to the post itself
                // (null comment). Elsewhere it opens the detail page with state 2 when comments
                // exist, else 1; for example 3 comments give 2 and 0 give 1.
                if (context instanceof DynamicDetailActivity) {
                    if (null != commentListener) {
                        commentListener.onCommentReply(null);
                    }
                } else {
                    int state;
                    if (dynamicInfo.getCommentNum() > 0) {
                        state = 2;
                    } else {
                        state = 1;
                    }
                    DynamicDetailActivity.start(this.context, dynamicInfo, state);
                    if (dynamicInfo != null && !TextUtils.isEmpty(dynamicInfo.getPointIdType())) {
                        ScreenLogger.forType(dynamicInfo.getPointIdType()).reportClick(dynamicInfo);
                    }
                }
                break;
            default:
                break;
        }
    }
}
