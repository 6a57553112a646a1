/*
 * Binds one user's post into a list row: the publish time split into year, month, day and clock
 * labels, owner-only review or visibility badges, expandable text, at most one topic tag, media
 * through DynamicContentView, and like, comment and options buttons. bindItem forces position and
 * mode to zero, calls bindDynamicInfo, and then stretches a vertical line to the row's laid-out
 * height. bindDynamicInfo stores the post in the inherited dynamicInfo field. setContentMode,
 * refreshTopics and every click handler read that field, so it must be bound first. The
 * VideoHolder methods forward to the content view and guard against it being null.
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
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.community.video.VideoHolder;
import com.jallazo.busniess.community.bean.DynamicExtra;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.TopicBean;
import com.jallazo.busniess.community.bean.TopicTagBean;
import com.jallazo.busniess.community.bean.item.DynamicInfoItem;
import com.jallazo.busniess.community.bean.item.DynamicItem;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.ui.dialog.DynamicMoreDialog;
import com.jallazo.busniess.community.ui.activity.DynamicDetailActivity;
import com.jallazo.busniess.community.ui.activity.TopicDynamicListActivity;
import com.jallazo.busniess.community.ui.view.widget.AdjustEndTextView;
import com.jallazo.busniess.community.ui.view.widget.CommentBtnView;
import com.jallazo.busniess.community.ui.view.widget.DynamicContentView;
import com.jallazo.busniess.community.ui.view.widget.RouteeFlowLayout;
import com.jallazo.busniess.community.ui.view.widget.ZanBtnView;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.busniess.screenlog.ScreenLogger;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DateUtil;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicHolder extends SquareBaseHolder implements View.OnClickListener, VideoHolder {
    /**
     * Holders built through create get null here, so the comment branch inside
     * DynamicDetailActivity does nothing for them.
     */
    private DynamicCommentAdapter.CommentActionListener commentListener;
    private AdjustEndTextView contentView;
    private RouteeFlowLayout topicLayout;
    private DynamicContentView dynamicContentView;
    private ZanBtnView zanButton;
    private CommentBtnView commentButton;
    private TextView gameView;
    private ImageView optionButton;
    private TextView publishTimeView;
    private TextView publishDayView;
    private TextView publishMonthView;
    private TextView publishYearView;
    private TextView examiningView;
    private TextView visibleScopeView;
    private View divider;
    private View lineView;
    /**
     * Height of the line view as inflated, captured once so each bind can reset the line before
     * measuring again; otherwise a recycled row would keep a height stretched for an earlier,
     * taller post.
     */
    private int lineDefaultHeight;


    /**
     * Passed unchanged to DynamicContentView.bind on every bind.
     */
    private DynamicExtra dynamicCallback;
    /**
     * Kept as a field, so the expanded or collapsed state survives later rebinds of this holder
     * and is not reset per post.
     */
    private boolean contentCollapsed = true;
    /**
     * Set from the position given to bindDynamicInfo; when it is 1, topic tag clicks are ignored.
     */
    private int mode;
    /**
     * Cleared and refilled by refreshTopics; it holds at most one topic.
     */
    private List<TopicBean> topics = new ArrayList<>();  //当前动态的话题列表
    /**
     * Width available to the post text, passed to AdjustEndTextView so it can lay out lines and
     * the collapse marker without waiting for measurement.
     */
    private int contentMaxWidth;


    public UserDynamicHolder(View view, DynamicCommentAdapter.CommentActionListener commentListener,
                             DynamicExtra dynamicCallback) {

        super(view);
        this.commentListener = commentListener;
        this.dynamicCallback = dynamicCallback;

        contentView = view.findViewById(R.id.tv_dynamic_content);
        topicLayout = view.findViewById(R.id.topic_view);
        // Spacing of 8dp both ways between topic tags.
        topicLayout.setHorizontalSpacing(DensityUtil2.dp2px(8));
        topicLayout.setVerticalSpacing(DensityUtil2.dp2px(8));
        dynamicContentView = view.findViewById(R.id.dynamic_content_view);
        zanButton = view.findViewById(R.id.zan_btn_view);
        commentButton = view.findViewById(R.id.comment_btn_view);
        gameView = view.findViewById(R.id.tv_to_game);
        optionButton = view.findViewById(R.id.option_btn);
        publishTimeView = view.findViewById(R.id.tv_publish_time);
        publishDayView = view.findViewById(R.id.tv_publish_day);
        publishMonthView = view.findViewById(R.id.tv_publish_month);
        publishYearView = view.findViewById(R.id.tv_publish_year);
        examiningView = view.findViewById(R.id.examining);
        // Light grey rounded background with a 12dp radius for the under-review badge.
        examiningView.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#FFEFEFEF"), DensityUtil2.dp2px(12)));
        visibleScopeView = view.findViewById(R.id.tv_visible_scope);

        divider = view.findViewById(com.igexin.hwp.R.id.divider);
        lineView = view.findViewById(R.id.v_line);
        lineDefaultHeight = lineView.getLayoutParams().height;

        int paddingPx = ResourceUtils.getDimen(R.dimen.dynamic_item_padding); // 单边
        int avatarPx = ResourceUtils.getDimen(R.dimen.dynamic_item_avatar_size);
        int avatarMarginPx = ResourceUtils.getDimen(R.dimen.dynamic_item_avatar_marginRinght);
        // Screen width minus padding on both sides, the avatar and its right margin. For example,
        // a 1080px screen with 32px padding, a 120px avatar and a 24px margin gives 1080 - 64 -
        // 120 - 24 = 872px.
        contentMaxWidth = ScreenUtils.getScreenWidth(AppContext.getContext()) - (paddingPx * 2) - avatarPx - avatarMarginPx;

    }


    /**
     * Inflates the row layout without attaching it to the parent, which RecyclerView needs, and
     * builds a holder that has no comment listener.
     */
    public static SquareBaseHolder create(LayoutInflater inflater, ViewGroup parent, DynamicExtra dynamicExtra) {
        View view = inflater.inflate(R.layout.item_dynamic_user_detail, parent, false);
        return new UserDynamicHolder(view, null, dynamicExtra);
    }


    @Override
    public void bindItem(DynamicItem item, int position) {
        super.bindItem(item, position);
        // Other DynamicItem types are ignored after the base class binds them.
        if (!(item instanceof DynamicInfoItem)) {
            return;
        }

        DynamicInfoItem dynamicInfoItem = (DynamicInfoItem) item;
        int mPosition = 0;
        // Position and mode are fixed at zero here, so rows bound this way always use the
        // three-line text limit and open the detail screen when tapped.
        setPosition(mPosition);
        int mMode = 0;
        setMode(mMode);
        bindDynamicInfo(dynamicInfoItem.getDynamicInfo(), mPosition);

        // Runs after 200 ms so the item has been laid out and getMeasuredHeight reflects the bound
        // content. The line is set to the measured height minus 75dp only when that exceeds 100dp;
        // otherwise it keeps its default height. For example, a 400dp item gets a 325dp line.
        ViewGroup.LayoutParams lineParams = lineView.getLayoutParams();
        // The line is reset to its default height before the delayed measurement, so the 100dp
        // test runs against fresh content.
        lineParams.height = lineDefaultHeight;
        lineView.setLayoutParams(lineParams);
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int h = itemView.getMeasuredHeight() - DensityUtil2.dp2px(75);
                if (h > DensityUtil2.dp2px(100)) {
                    ViewGroup.LayoutParams params = lineView.getLayoutParams();
                    params.height = h;
                    lineView.setLayoutParams(params);
                }
            }
        }, 200);

    }

    @Override
    public void bindDynamicInfo(DynamicInfo item, int position) {
        // Stored before the null check, so a null post also clears the reference that the click
        // handlers read later.
        this.dynamicInfo = item;
        if (this.dynamicInfo == null) {
            return;
        }

        // 设置动态显示模式
        mode = position;

        String timeText = DateUtil.formatDateTime(item.getPublishTime());
        if (!StringUtils.isEmpty(timeText)) {
            // Splits the formatted text at a space into a date part and a time part, then splits
            // the date at "/". A value shaped like Y/M/D hh:mm fills year Y, month M plus the
            // month character, day D and time hh:mm. Each label is set only when its piece exists,
            // so a shorter string leaves earlier text in place.
            String[] time = timeText.split(" ");
            if (time.length > 0) {
                String[] date = time[0].split("/");
                if (date.length > 0) {
                    publishYearView.setText(date[0] + "");
                }
                if (date.length > 1) {
                    publishMonthView.setText(date[1] + "月");
                }
                if (date.length > 2) {
                    publishDayView.setText(date[2] + "");
                }
            }
            if (time.length > 1) {
                publishTimeView.setText(time[1] + "");
            }
        }

        // Both badges are hidden first, so a recycled row never shows another post's badge. They
        // reappear only when the signed-in user's id equals the post author's id.
        examiningView.setVisibility(View.GONE);
        visibleScopeView.setVisibility(View.GONE);
        if (TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getUserId(), this.dynamicInfo.getUserId())) {
            if (this.dynamicInfo.isExamining()) {
                // While under review only the review badge shows. Otherwise the visible-scope text
                // from DynamicFormatter is shown instead.
                examiningView.setVisibility(View.VISIBLE);
                visibleScopeView.setVisibility(View.GONE);
            } else {
                examiningView.setVisibility(View.GONE);
                visibleScopeView.setVisibility(View.VISIBLE);
                visibleScopeView.setText(DynamicFormatter.getVisibleScopeText(this.dynamicInfo.getVisibleStatus()));
            }

        }


        zanButton.updateState(this.dynamicInfo.isPraise(), this.dynamicInfo.getLikeNum());
        commentButton.setCount(this.dynamicInfo.getCommentNum());
        dynamicContentView.bind(this.dynamicInfo, dynamicCallback, true);


        // Runs after dynamicInfo is set, because both calls read it.
        setContentMode(position);
        refreshTopics();


        gameView.setOnClickListener(this);
        zanButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        // Captures the position argument. Only rows bound with position 0 open the detail screen,
        // and a click report goes to ScreenLogger only when the post has a non-empty point id
        // type.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0 && item != null) {
                    DynamicDetailActivity.start(context, dynamicInfo);
                    if (dynamicInfo != null && !TextUtils.isEmpty(dynamicInfo.getPointIdType())) {
                        ScreenLogger.get(dynamicInfo.getPointIdType()).reportClick(dynamicInfo);
                    }
                }

            }
        });
    }


    /**
     * Position 0 limits the text to three lines and position 1 removes the limit. Both hide the
     * divider and the options button, and any other position leaves their visibility untouched and
     * keeps three lines.
     */
    private void setContentMode(int position) {
        boolean hasLink = false;
        int contentMaxLine = 3;

        // 不同模式下的设置
        if (position == 0) {
            contentMaxLine = 3;
            divider.setVisibility(View.GONE);
            optionButton.setVisibility(View.GONE);
        } else if (position == 1) {
            contentMaxLine = Integer.MAX_VALUE;
            divider.setVisibility(View.GONE);
            optionButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(dynamicInfo.getContent())) {
            // A link tag is offered only when the post has a QtCloudPostField whose image-URL
            // switch is on and whose activity URL is non-empty.
            if (dynamicInfo.getQtCloudPostField() != null && dynamicInfo.getQtCloudPostField().getImageUrlSwitch() && !TextUtils.isEmpty(dynamicInfo.getQtCloudPostField().getActivityUrl())) {
                hasLink = true;
            }
            contentView.setVisibility(View.VISIBLE);
            dynamicInfo.setContent(dynamicInfo.getContent());
            contentView.setExpandableText(dynamicInfo.getContent(), contentMaxWidth, contentMaxLine, contentCollapsed, hasLink);

            // Copied into an effectively final local so the anonymous listener can capture it.
            boolean finalHasLink = hasLink;
            contentView.setClickListener(new AdjustEndTextView.ExpandToggleListener() {
                @Override
                public void onToggle() {
                    // Flips the shared collapse flag and renders again with a three-line limit and
                    // the same link flag.
                    contentCollapsed = !contentCollapsed;
                    contentView.setExpandableText(dynamicInfo.getContent(), contentMaxWidth, 3, contentCollapsed, finalHasLink);
                }

                @Override
                public void onTagClick() {
                    // Opens the activity URL in the H5 page only when the link tag was enabled at
                    // bind time.
                    if (finalHasLink) {
                        H5Launcher.open(context, dynamicInfo.getQtCloudPostField().getActivityUrl());
                    }

                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the text's space in the layout when the post has no
            // content.
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新topic列表布局
     */
    private void refreshTopics() {
        // Old tag views and the cached list are cleared first, because this holder is reused
        // across posts.
        topicLayout.removeAllViews();
        topics.clear();
        if (dynamicInfo.getTopics() == null || dynamicInfo.getTopics().isEmpty()) {
            topicLayout.setVisibility(View.GONE);
            return;
        }

        // Only the first topic is shown; the list is known to be non-empty here.
        List<TopicBean> dynamictopics = dynamicInfo.getTopics().subList(0, 1);
        topicLayout.setVisibility(View.VISIBLE);
        topics.addAll(dynamictopics);

        for (int i = 0; i < topics.size(); i++) {
            TopicBean topic = topics.get(i);
            View topicView = LayoutInflater.from(context).inflate(R.layout.dynamic_topic_tag_item, null);
            TextView topicName = topicView.findViewById(R.id.topic_name);
            ImageView topicImg = topicView.findViewById(R.id.topic_icon);
            // A topic with id "publish_time" is drawn as a plain grey label holding the formatted
            // publish time: no icon, a transparent background and no click listener.
            if (TextUtils.equals(topic.getId(), "publish_time")){
                topicView.setPadding(DensityUtil2.dp2px(3), DensityUtil2.dp2px(2),
                        DensityUtil2.dp2px(4), DensityUtil2.dp2px(2));

                topicImg.setVisibility(View.GONE);
                topicView.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
                topicName.setText(DynamicFormatter.formatPublishTime(dynamicInfo.getPublishTime()));
                topicName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                topicName.setTextColor(Color.parseColor("#C6C6C6"));

            }else {

                topicView.setPadding(DensityUtil2.dp2px(3), DensityUtil2.dp2px(2),
                        DensityUtil2.dp2px(8), DensityUtil2.dp2px(2));
                topicImg.setVisibility(View.VISIBLE);
                topicView.setBackgroundResource(R.drawable.bg_topic_tag_stream);
                topicName.setMaxLines(1);
                topicName.setEllipsize(TextUtils.TruncateAt.END);
                // Other topic names are limited to one line of five ems and end with an ellipsis
                // when longer.
                topicName.setMaxEms(5);
                topicName.setText(topic.getName());
                topicName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                topicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode 1 makes tags inert.
                        if (mode == 1) {
                            return;
                        }
                        TopicTagBean topicTagBean = new TopicTagBean();
                        topicTagBean.setName(topic.getName());
                        topicTagBean.setId(topic.getId());
                        // Starting an Activity needs an Activity context; otherwise the top
                        // activity from ActivityStack is used.
                        if (context instanceof Activity) {
                            TopicDynamicListActivity.start(((Activity) context), topicTagBean, 0);
                        } else {
                            TopicDynamicListActivity.start((ActivityStack.getTopActivity()), topicTagBean, 0);
                        }
                        // Logs the tag click with the topic id after the list screen is started.
                        EventTracker.onEvent("100000867", topic.getId());
                    }
                });
            }
            topicLayout.addView(topicView);

        }
    }


    @Override
    public void releaseVideo() {
        if (dynamicContentView != null) {
            // Releasing hides the content view's video views, pausing shows them again and
            // resuming hides only the controls. Each call goes straight to DynamicContentView.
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
        // Returns null when there is no content view; getVideoLink returns an empty string in the
        // same case.
        if (dynamicContentView == null) return null;
        return dynamicContentView.getVideoContainer();
    }

    @Override
    public String getVideoLink() {
        if (dynamicContentView == null) return "";
        return dynamicContentView.getVideoLink();
    }



    @Override
    public void onClick(View v) {
        // Returns early when ClickUtils.isValidClick reports false, before any id check.
        if (!ClickUtils.isValidClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.option_btn) {
            // The options, comment and like actions are each blocked with a toast while the post
            // is under review.
            if (dynamicInfo.isExamining()) {
                ToastUtil.show("动态审核中");
                return;
            }
            DynamicMoreDialog dialog = new DynamicMoreDialog(context, dynamicInfo);
            dialog.show();

        }  else if (id == R.id.comment_btn_view) {
            if (dynamicInfo.isExamining()) {
                ToastUtil.show("动态审核中");
                return;
            }
            // Inside the detail screen a comment tap is passed to the listener with a null target.
            // Elsewhere it opens the detail screen instead.
            if (context instanceof DynamicDetailActivity) {
                if (commentListener != null) {
                    commentListener.onCommentReply(null);
                }
            } else {
                // Entrance type 1 is used when the post has no comments and 2 when it has at least
                // one, so a post with 5 comments opens with 2.
                int entranceType = 1;
                if (dynamicInfo.getCommentNum() > 0) {
                    entranceType = 2;
                }
                DynamicDetailActivity.startWithEntrance(context, dynamicInfo, entranceType);

                if (dynamicInfo != null && !TextUtils.isEmpty(dynamicInfo.getPointIdType())) {
                    ScreenLogger.get(dynamicInfo.getPointIdType()).reportClick(dynamicInfo);
                }
            }
        } else if (id == R.id.zan_btn_view) {
            if (dynamicInfo.isExamining()) {
                ToastUtil.show("动态审核中");
                return;
            }
            // ZanBtnView handles the like action itself using the bound post.
            zanButton.praise(dynamicInfo);
        }
    }
}
