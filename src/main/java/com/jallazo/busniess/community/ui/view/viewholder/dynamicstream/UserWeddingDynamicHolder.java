/*
 * Binds a user's wedding post into a list card. The constructor looks up the child views once and
 * works out the text width. bindItem takes only DynamicInfoItem cards, forces position, mode and
 * type to 0, and hands off to bindDynamicInfo. After a delay, bindItem stretches the bottom line
 * to fit the measured item. bindDynamicInfo fills in the date parts, author-only labels, counts,
 * text (renderContent), the first topic (renderTopics) and the wedding theme, and attaches click
 * listeners. The listeners later read the shared dynamicInfo, listType and expanded fields.
 */
package com.jallazo.busniess.community.ui.view.viewholder.dynamicstream;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.DynamicWeddingBean;
import com.jallazo.busniess.community.bean.TopicBean;
import com.jallazo.busniess.community.bean.TopicTagBean;
import com.jallazo.busniess.community.bean.item.DynamicItem;
import com.jallazo.busniess.community.bean.item.DynamicInfoItem;
import com.jallazo.busniess.community.bean.DynamicExtra;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.ui.dialog.DynamicMoreDialog;
import com.jallazo.busniess.community.ui.activity.DynamicDetailActivity;
import com.jallazo.busniess.community.ui.activity.TopicDynamicListActivity;
import com.jallazo.busniess.community.ui.view.widget.AdjustEndTextView;
import com.jallazo.busniess.community.ui.view.widget.CommentBtnView;
import com.jallazo.busniess.community.ui.view.widget.RouteeFlowLayout;
import com.jallazo.busniess.community.ui.view.widget.ZanBtnView;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.busniess.screenlog.ScreenLogger;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DateUtil;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that one handler, onClick below, serves the game text, like,
 * comment and option views registered in bindDynamicInfo.
 */
public class UserWeddingDynamicHolder extends SquareBaseHolder implements View.OnClickListener {

    /**
     * 动态卡片内容是否展开
     */
    private boolean expanded = true;
    /**
     * Read only when the holder sits in DynamicDetailActivity, to open a reply; create() passes
     * null, so in that case the comment button does nothing.
     */
    private DynamicCommentAdapter.CommentActionListener commentListener;
    private DynamicExtra actionListener;
    private RelativeLayout weddingLayout;
    private ImageView leftAvatar;
    private TextView leftNick;
    private ImageView rightAvatar;
    private TextView rightNick;
    private ImageView ringIcon;
    private TextView timestampText;
    private TextView enterText;
    private AdjustEndTextView contentView;
    private RouteeFlowLayout topicFlowLayout;
    /**
     * Cleared and refilled on each renderTopics call, so it holds at most the post's first topic.
     */
    private List<TopicBean> topics = new ArrayList<>();
    private ZanBtnView zanBtnView;
    private CommentBtnView commentBtnView;
    private TextView toGameText;
    private ImageView optionBtn;
    private TextView publishTimeText, publishDayText, publishMonthText, publishYearText, examiningText;
    private TextView visibleScopeText;
    private View topDivider, bottomLine;
    /**
     * Taken from the inflated layout in the constructor so each bind can reset the line before the
     * delayed stretch; without the reset a recycled holder would keep an earlier item's stretched
     * height.
     */
    private int bottomLineDefaultHeight;
    private int contentWidth;
    /**
     * The type last passed to bindDynamicInfo; topic tag clicks read it later and do nothing when
     * it is 1.
     */
    private int listType;


    public UserWeddingDynamicHolder(View itemView, DynamicCommentAdapter.CommentActionListener commentActionListener, DynamicExtra actionListener) {
        super(itemView);
        commentListener = commentActionListener;
        this.actionListener = actionListener;
        weddingLayout = itemView.findViewById(R.id.rl_wedding);
        leftAvatar = itemView.findViewById(R.id.iv_left_avatar);
        leftNick = itemView.findViewById(R.id.tv_left_nick);
        rightAvatar = itemView.findViewById(R.id.iv_right_avatar);
        rightNick = itemView.findViewById(R.id.tv_right_nick);
        ringIcon = itemView.findViewById(R.id.iv_ring);
        timestampText = itemView.findViewById(R.id.tv_timestamp);
        enterText = itemView.findViewById(R.id.tv_enter);
        contentView = itemView.findViewById(R.id.tv_dynamic_content);
        topicFlowLayout = itemView.findViewById(R.id.topic_view);
        topicFlowLayout.setHorizontalSpacing(DensityUtil2.dp2px(8));
        topicFlowLayout.setVerticalSpacing(DensityUtil2.dp2px(8));
        zanBtnView = itemView.findViewById(R.id.zan_btn_view);
        commentBtnView = itemView.findViewById(R.id.comment_btn_view);
        toGameText = itemView.findViewById(R.id.tv_to_game);
        optionBtn = itemView.findViewById(R.id.option_btn);
        publishTimeText = itemView.findViewById(R.id.tv_publish_time);
        publishDayText = itemView.findViewById(R.id.tv_publish_day);
        publishMonthText = itemView.findViewById(R.id.tv_publish_month);
        publishYearText = itemView.findViewById(R.id.tv_publish_year);
        examiningText = itemView.findViewById(R.id.examining);
        examiningText.setBackground(DrawableUtils.createRoundRectDrawable(Color.parseColor("#FFEFEFEF"), DensityUtil2.dp2px(12)));
        visibleScopeText = itemView.findViewById(R.id.tv_visible_scope);
        topDivider = itemView.findViewById(R.id.divider);
        bottomLine = itemView.findViewById(R.id.v_line);
        bottomLineDefaultHeight = bottomLine.getLayoutParams().height;
        // Padding counts twice, once per side. For example, a 1080px screen with 30px padding, a
        // 120px avatar and a 24px margin leaves 1080 - 60 - 120 - 24 = 876px for the text.
        int lPadding = 2 * ResourceUtils.getDimensionPixelSize(R.dimen.dynamic_item_padding);
        int avatarWidth = ResourceUtils.getDimensionPixelSize(R.dimen.dynamic_item_avatar_size);
        int avatarMarginRight = ResourceUtils.getDimensionPixelSize(R.dimen.dynamic_item_avatar_marginRinght);
        contentWidth = ScreenUtils.getScreenWidth(AppContext.getContext()) - lPadding - avatarWidth - avatarMarginRight;
    }

    /**
     * Inflates the wedding card layout with attachToRoot false, leaving attachment to the caller,
     * and passes no comment listener.
     */
    public static SquareBaseHolder create(LayoutInflater inflater, ViewGroup parent, DynamicExtra actionListener) {
        return new UserWeddingDynamicHolder(
                inflater.inflate(R.layout.item_wedding_dynamic_user_detail, parent, false), null, actionListener);
    }

    /**
     * A card that is not a DynamicInfoItem returns after the base bind and leaves the views as
     * they were. Otherwise position, mode and type are forced to 0, so the item click opens the
     * detail page and the text is capped at four lines.
     */
    @Override
    public void bindItem(DynamicItem cardItem, final int position) {
        super.bindItem(cardItem, position);
        if (!(cardItem instanceof DynamicInfoItem)) {
            return;
        }
        setPosition(0);
        setMode(0);
        bindDynamicInfo(((DynamicInfoItem) cardItem).getDynamicInfo(), 0);

        // Resets the line to its layout height first, so the delayed check below starts from the
        // default on every bind.
        ViewGroup.LayoutParams lineParams = bottomLine.getLayoutParams();
        lineParams.height = bottomLineDefaultHeight;
        bottomLine.setLayoutParams(lineParams);
        // Runs after 200 ms so the item has had time to be measured with its new content before
        // its height is read.
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The bottom line is stretched to the item height minus 75dp, but only when that
                // exceeds 100dp. A 400dp item gives a 325dp line, while a 150dp item keeps the
                // line's default height.
                int min = itemView.getMeasuredHeight() - DensityUtil2.dp2px(75);
                if (min > DensityUtil2.dp2px(100)) {
                    ViewGroup.LayoutParams lp = bottomLine.getLayoutParams();
                    lp.height = min;
                    bottomLine.setLayoutParams(lp);
                }
            }
        }, 200);
    }

    @Override
    public void bindDynamicInfo(DynamicInfo dynamicInfo, final int type) {
        this.dynamicInfo = dynamicInfo;
        if (this.dynamicInfo == null) {
            return;
        }
        this.listType = type;
        // Splits the formatted time at a space into date and time, then splits the date at '/'
        // into year, month and day. For example, Y/M/D hh:mm shows Y, then M followed by 月, then D
        // and hh:mm. A missing part leaves that text view unchanged.
        String tmStr = DateUtil.formatDateTime(this.dynamicInfo.getPublishTime());
        if (!StringUtils.isEmpty(tmStr)) {
            String[] arr = tmStr.split(" ");
            if (arr.length > 0) {
                String[] arrTm = arr[0].split("/");
                if (arrTm.length > 0) {
                    publishYearText.setText(arrTm[0] + "");
                }
                if (arrTm.length > 1) {
                    publishMonthText.setText(arrTm[1] + "月");
                }
                if (arrTm.length > 2) {
                    publishDayText.setText(arrTm[2] + "");
                }
            }
            if (arr.length > 1) {
                publishTimeText.setText(arr[1] + "");
            }
        }

        // The review badge and the visible-scope label are reset on every bind; they show only when
        // the viewer is the author.
        examiningText.setVisibility(View.GONE);
        visibleScopeText.setVisibility(View.GONE);
        // Compares user id strings; TextUtils.equals also counts two nulls as equal, in which case
        // the author-only labels are shown.
        if (TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getUserId(), this.dynamicInfo.getUserId())) {
            if (this.dynamicInfo.isExamining()) {
                examiningText.setVisibility(View.VISIBLE);
                visibleScopeText.setVisibility(View.GONE);
            } else {
                examiningText.setVisibility(View.GONE);
                visibleScopeText.setVisibility(View.VISIBLE);
                visibleScopeText.setText(DynamicFormatter.getVisibleScopeText(this.dynamicInfo.getVisibleStatus()));
            }
        }

        // Like state and count go to the like button, and the comment count to the comment button,
        // before the text and topics are rendered from the same stored post.
        zanBtnView.updateState(this.dynamicInfo.isPraise(), this.dynamicInfo.getLikeNum());
        commentBtnView.setCount(this.dynamicInfo.getCommentNum());
        renderContent(type);
        renderTopics();
        DynamicWeddingBean wedding = this.dynamicInfo.getWedding();
        // Invite card ids 2 and 3 pick their own background, ring and colors. Any other id,
        // including 0 when wedding info is absent, falls back to theme 1.
        int cardId = wedding.getWeddingInfo() != null ? wedding.getWeddingInfo().getInviteCardId() : 0;
        if (cardId == 2) {
            weddingLayout.setBackgroundResource(R.drawable.dynamic_wedding_item_bg2);
            ringIcon.setImageResource(R.drawable.wedding_love2);
            leftNick.setTextColor(ResourceUtils.getColor(R.color.color_84AACF));
            rightNick.setTextColor(ResourceUtils.getColor(R.color.color_84AACF));
            timestampText.setTextColor(ResourceUtils.getColor(R.color.color_91B5D8));

        } else if (cardId == 3) {
            weddingLayout.setBackgroundResource(R.drawable.dynamic_wedding_item_bg3);
            ringIcon.setImageResource(R.drawable.wedding_love3);
            leftNick.setTextColor(ResourceUtils.getColor(R.color.color_D8AE85));
            rightNick.setTextColor(ResourceUtils.getColor(R.color.color_D8AE85));
            timestampText.setTextColor(ResourceUtils.getColor(R.color.color_99A1D0));
        } else {
            weddingLayout.setBackgroundResource(R.drawable.dynamic_wedding_item_bg1);
            ringIcon.setImageResource(R.drawable.wedding_love1);
            leftNick.setTextColor(ResourceUtils.getColor(R.color.color_D37A9C));
            rightNick.setTextColor(ResourceUtils.getColor(R.color.color_D37A9C));
            timestampText.setTextColor(ResourceUtils.getColor(R.color.color_F088AA));
        }

        if (wedding.getFromBaseInfo() != null) {
           String name = wedding.getFromBaseInfo().getNickName();
           // Names longer than four characters are cut to four plus "...": a six-character name
           // shows its first four characters and the dots, while a name of four or fewer shows
           // whole and null stays null.
           String showName = name != null && name.length() > 4 ? name.substring(0, 4) + "..." : name;
            leftNick.setText(showName);
            ImageLoader.loadAvatar(context, leftAvatar, wedding.getFromBaseInfo().getHeadImage());
        }
        if (wedding.getToBaseInfo() != null) {
            String name = wedding.getToBaseInfo().getNickName();
            String showName = name != null && name.length() > 4 ? name.substring(0, 4) + "..." : name;
            rightNick.setText(showName);
            ImageLoader.loadAvatar(context, rightAvatar, wedding.getToBaseInfo().getHeadImage());
        }
        // Statuses 1 and 2 share the pre-room background but have different labels, status 4 shows
        // the ended style, and any other status shows the enter-room label. Without wedding info
        // the label and timestamp keep earlier values.
        if (wedding.getWeddingInfo() != null) {
            if (wedding.getWeddingInfo().getStatus() == 1) {
                enterText.setText("申请中");
                enterText.setBackgroundResource(R.drawable.wedding_pre_room_bg);
            } else if (wedding.getWeddingInfo().getStatus() == 2) {
                enterText.setText("即将开始");
                enterText.setBackgroundResource(R.drawable.wedding_pre_room_bg);
            } else if (wedding.getWeddingInfo().getStatus() == 4) {
                enterText.setText("已结束");
                enterText.setBackgroundResource(R.drawable.wedding_end_room_bg);
            } else {
                enterText.setText("进入房间");
                enterText.setBackgroundResource(R.drawable.wedding_into_room_bg);
            }
            timestampText.setText(DateUtil.formatWeddingTime(wedding.getWeddingInfo().getWeddingTime()));
        }

        // Replaced on every bind and captures this bind's wedding object. The room is entered with
        // source 38 only when wedding info exists, but the click event is tracked either way.
        enterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wedding.getWeddingInfo() != null) {
                    // 进入语音房
                    AudioRoomEnterInfo roomEnterInfo = new AudioRoomEnterInfo();
                    roomEnterInfo.setId(wedding.getWeddingInfo().getRoomId());
                    roomEnterInfo.setEnterSource(38);
                    ChatRoomAudioActivity.enterRoom(context, roomEnterInfo.getId(), roomEnterInfo.getEnterSource());
                }
                EventTracker.onEvent("100000915");
            }
        });

        // All four views route to this holder's onClick, which tells them apart by view id.
        toGameText.setOnClickListener(this);
        zanBtnView.setOnClickListener(this);
        commentBtnView.setOnClickListener(this);
        optionBtn.setOnClickListener(this);

        // Opens the detail page only when this bind's type is 0 and the base class's item is
        // non-null. The click is reported to ScreenLogger only when the post carries a point id
        // type.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0 && null != item) {
                    DynamicDetailActivity.start(context, UserWeddingDynamicHolder.this.dynamicInfo);
                    if (UserWeddingDynamicHolder.this.dynamicInfo != null
                            && !TextUtils.isEmpty(UserWeddingDynamicHolder.this.dynamicInfo.getPointIdType())) {
                        ScreenLogger.get(UserWeddingDynamicHolder.this.dynamicInfo.getPointIdType())
                                .reportClick(UserWeddingDynamicHolder.this.dynamicInfo);
                    }
                }
            }
        });
    }


    /**
     * Types 0 and 1 both hide the divider and option button; other types leave their visibility as
     * it was. Type 1 shows every line, and every other type shows four.
     */
    private void renderContent(int type) {
        int lines = 4;
        if ( 0 == type) {
            topDivider.setVisibility(View.GONE);
            optionBtn.setVisibility(View.GONE);
        } else if (1 == type) {
            topDivider.setVisibility(View.GONE);
            optionBtn.setVisibility(View.GONE);
            lines = Integer.MAX_VALUE;
        }

        String content = dynamicInfo.getContent();
        if (!TextUtils.isEmpty(content)) {
            // A tag link exists only when the post field is present, its image-url switch is on
            // and its activity URL is not empty; the toggle listener captures this flag.
            final boolean hasLink = dynamicInfo.getQtCloudPostField() != null
                    && dynamicInfo.getQtCloudPostField().getImageUrlSwitch()
                    && !TextUtils.isEmpty(dynamicInfo.getQtCloudPostField().getActivityUrl());
            contentView.setVisibility(View.VISIBLE);
            dynamicInfo.setContent(content);
            // The expanded flag is held on the holder, so a recycled holder keeps whatever state
            // the user last toggled.
            contentView.setExpandableText(dynamicInfo.getContent(), contentWidth, lines, expanded, hasLink);
            contentView.setClickListener(new AdjustEndTextView.ExpandToggleListener() {
                @Override
                public void onToggle() {
                    // Flips the shared flag and re-renders with a fixed four-line limit.
                    expanded = !expanded;
                    contentView.setExpandableText(dynamicInfo.getContent(), contentWidth, 4, expanded, hasLink);
                }

                @Override
                public void onTagClick() {
                    if (hasLink) {
                        // Opens the activity URL only when the link flag was set for this bind.
                        H5Launcher.open(context, dynamicInfo.getQtCloudPostField().getActivityUrl());
                    }
                }
            });
        } else {
            // INVISIBLE keeps the text view's space in the layout, unlike GONE.
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the tag row from scratch on each bind and shows at most one topic; a null or empty
     * topic list hides the row.
     */
    private void renderTopics() {
        topicFlowLayout.removeAllViews();
        topics.clear();
        if (dynamicInfo.getTopics() == null || dynamicInfo.getTopics().isEmpty()) {
            topicFlowLayout.setVisibility(View.GONE);
            return;
        }
        // subList(0, 1) cannot go out of range here because the empty case has already returned;
        // it yields only the first topic.
        List<TopicBean> list = dynamicInfo.getTopics().subList(0, 1);
        topicFlowLayout.setVisibility(View.VISIBLE);
        topics.addAll(list);
        for (int i = 0; i < topics.size(); i++) {
            final TopicBean topic = topics.get(i);
            View contentView = LayoutInflater.from(context).inflate(R.layout.dynamic_topic_tag_item, null);
            TextView topicNameText = contentView.findViewById(R.id.topic_name);
            ImageView topicIcon = contentView.findViewById(R.id.topic_icon);
            // The "publish_time" id is drawn as a plain time label with no icon, a transparent
            // background, grey text and no click listener.
            if (TextUtils.equals(topic.getId(), "publish_time")) {
                contentView.setPadding(DensityUtil2.dp2px(3), DensityUtil2.dp2px(2), DensityUtil2.dp2px(4), DensityUtil2.dp2px(2));
                topicIcon.setVisibility(View.GONE);
                contentView.setBackgroundResource(R.drawable.trans_1px);
                topicNameText.setText(DynamicFormatter.formatPublishTime(dynamicInfo.getPublishTime()));
                topicNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                topicNameText.setTextColor(Color.parseColor("#C6C6C6"));
            } else {
                // Ordinary topics get more right padding, show their icon and limit the name to
                // one line of five ems, cut off with an ellipsis at the end.
                contentView.setPadding(DensityUtil2.dp2px(3), DensityUtil2.dp2px(2), DensityUtil2.dp2px(8), DensityUtil2.dp2px(2));
                topicIcon.setVisibility(View.VISIBLE);
                contentView.setBackgroundResource(R.drawable.bg_topic_tag_stream);
                topicNameText.setMaxLines(1);
                topicNameText.setEllipsize(TextUtils.TruncateAt.END);
                topicNameText.setMaxEms(5);
                topicNameText.setText(topic.getName());
                topicNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When bound as type 1, topic tags are shown but clicks are ignored.
                        if (listType == 1) {
                            return;
                        }
                        TopicTagBean mTopic = new TopicTagBean();
                        mTopic.setName(topic.getName());
                        mTopic.setId(topic.getId());
                        // TopicDynamicListActivity.start needs an Activity, so a context that is
                        // not one falls back to the top activity on ActivityStack.
                        if (context instanceof Activity) {
                            TopicDynamicListActivity.start((Activity) context, mTopic, 0);
                        } else {
                            TopicDynamicListActivity.start(ActivityStack.getTopActivity(), mTopic, 0);
                        }
                        EventTracker.onEventWithValue("100000867", topic.getId());
                    }
                });
            }

            topicFlowLayout.addView(contentView);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are debounced by ClickUtils; each action below shows a toast and stops while the
        // post is under review.
        if (!ClickUtils.isValidClick()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.comment_btn_view) {
            if (dynamicInfo.isExamining()) {
                ToastUtil.show("动态审核中");
                return;
            }
            // Inside the detail page the reply goes through the listener instead of opening
            // another detail page.
            if (context instanceof DynamicDetailActivity) {
                if (commentListener != null) {
                    commentListener.onCommentReply(null);
                }
            } else {
                // Passes 2 when the post has comments and 1 when it has none; for example, 3
                // comments gives 2 and zero gives 1.
                int state = dynamicInfo.getCommentNum() > 0 ? 2 : 1;
                DynamicDetailActivity.startWithType(context, dynamicInfo, state);
                if (dynamicInfo != null && !TextUtils.isEmpty(dynamicInfo.getPointIdType())) {
                    ScreenLogger.get(dynamicInfo.getPointIdType()).reportClick(dynamicInfo);
                }
            }
        } else if (viewId == R.id.zan_btn_view) {
            if (dynamicInfo.isExamining()) {
                ToastUtil.show("动态审核中");
                return;
            }
            // The like request and the button's state change are left to ZanBtnView.praise with
            // the bound post.
            zanBtnView.praise(dynamicInfo);
        } else if (viewId == R.id.option_btn) {
            if (dynamicInfo.isExamining()) {
                ToastUtil.show("动态审核中");
            } else {
                // The more dialog is built fresh for each click from the current context and post.
                DynamicMoreDialog dynamicMoreDialog = new DynamicMoreDialog(context, dynamicInfo);
                dynamicMoreDialog.show();
            }
        }
    }
}
