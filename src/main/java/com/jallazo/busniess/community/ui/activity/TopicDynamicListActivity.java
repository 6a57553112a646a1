/*
 * Shows one topic's header (name, join count, description, cover with a blurred backdrop) above a
 * CommunityTopicPager that lists its posts, inside a collapsing AppBarLayout. The topic id and
 * name come from the launching Intent, either inside a serialized TopicTagBean or as separate
 * string extras. The pager is built from them, and the detail request then fills the header
 * through bindTopic and loadCover. The description can only be measured for overflow after layout,
 * so loadCover defers that work to a one-shot global layout listener. Scrolling the app bar fades
 * the header and swaps the back icon and title, and a new Intent resets the whole screen for
 * another topic.
 */
package com.jallazo.busniess.community.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.community.bean.TopicTagBean;
import com.jallazo.busniess.community.request.DynamicRequest;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.ui.view.pager.CommunityTopicPager;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class TopicDynamicListActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, Observer {
    private AppBarLayout appBar;
    private LinearLayout contentLayout;
    private ImageView backView;
    private ImageView writeDynamicView;
    private ImageView portraitView;
    private View blurBgView;
    private View statusBgView;
    private TextView titleView;
    private TextView topicNameView;
    private TextView joinNumView;
    private TextView descView;
    private TextView showAllView;
    private CommunityTopicPager topicPager;
    private TopicTagBean topicBean;
    /**
     * True once the detail request has succeeded; loadTopicDetail returns early while it is set,
     * so pager refreshes do not fetch the header again. Only onNewIntent clears it.
     */
    private boolean loaded;
    /**
     * Read by the app bar drag callback; onOffsetChanged sets it false only when the bar is fully
     * collapsed.
     */
    private boolean canDrag = true;
    /**
     * True goes with the two-line clamp and the show-all label; onClick flips it on each tap of
     * showAllView.
     */
    private boolean descExpanded = true;
    private String topicId;
    private String topicName;
    /**
     * Passed to the pager's constructor; 0 when the extra is absent.
     */
    private int filterOption = 0;


    /**
     * Puts the bean under key_topic_bean, so parseIntent takes the id and name from it rather than
     * from the separate id and name extras.
     */
    public static void start(Activity activity, TopicTagBean bean, int filterOption) {
        Intent intent = new Intent(activity, TopicDynamicListActivity.class);
        intent.putExtra("key_topic_bean", bean);
        intent.putExtra("key_topic_filter_option", filterOption);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        setImmersiveStatusBar(true);
        // Must run before initViews, because the pager is constructed with topicId and topicName.
        parseIntent(getIntent());
        initViews();
        // Needs appBar, which initViews looks up.
        initAppBar();
        loadTopicDetail();
        // Registered here and removed in onDestroy, so the bus holds no reference once the screen
        // is destroyed.
        AppEventBus.getInstance().addObserver(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent reuses this instance for another topic, so the header is put back into its
        // pre-load state before fetching again.
        parseIntent(intent);
        // Cleared so that loadTopicDetail requests the new topic instead of returning early.
        loaded = false;
        descView.setMaxLines(Integer.MAX_VALUE);
        descView.setVisibility(View.INVISIBLE);
        descView.setText("");
        showAllView.setText(ResourceUtils.getString(R.string.topic_show_all));
        showAllView.setVisibility(View.INVISIBLE);
        descExpanded = true;
        joinNumView.setText("");
        topicNameView.setText("");
        titleView.setText("");
        // Expands without animation; canDrag is reset as well because a collapsed bar may have
        // left it false.
        appBar.setExpanded(true, false);
        canDrag = true;
        loadTopicDetail();
        // The pager keeps the old topic until it gets the new id and name, and refresh then
        // reloads its list.
        topicPager.setTopicId(topicId);
        topicPager.setTopicName(topicName);
        topicPager.refresh();
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            // A TopicTagBean extra takes priority; anything else, including null, falls back to
            // the id and name string extras, which may both be null.
            Serializable serializable = intent.getSerializableExtra("key_topic_bean");
            if (serializable instanceof TopicTagBean) {
                topicBean = (TopicTagBean) serializable;
                topicId = topicBean.getId();
                topicName = topicBean.getName();
            } else {
                topicId = intent.getStringExtra("key_topic_id");
                topicName = intent.getStringExtra("key_topic_name");
            }
            filterOption = intent.getIntExtra("key_topic_filter_option", 0);
        }
    }

    private void initViews() {
        FrameLayout dynamicLayout = findViewById(R.id.fl_dynamic);
        blurBgView = findViewById(R.id.blur_bg);
        statusBgView = findViewById(R.id.status_bg);
        topicNameView = findViewById(R.id.tv_topic_name);
        joinNumView = findViewById(R.id.tv_join_num);
        descView = findViewById(R.id.tv_desc);
        titleView = findViewById(com.svglibrary.R.id.tv_title);
        showAllView = findViewById(R.id.tv_show_all);
        backView = findViewById(tech.sud.mgp.R.id.iv_back);
        portraitView = findViewById(R.id.iv_portrait);
        appBar = findViewById(R.id.appBarLayout);
        contentLayout = findViewById(R.id.ll_content);
        writeDynamicView = findViewById(R.id.iv_write_dynamic);
        backView.setOnClickListener(this);
        showAllView.setOnClickListener(this);
        writeDynamicView.setOnClickListener(this);
        if (getIntent() != null) {
            filterOption = getIntent().getIntExtra("key_topic_filter_option", 0);
        }
        ImageLoader.loadRes(writeDynamicView, R.drawable.ic_post_create);
        // topicId and topicName must already be parsed at this point.
        topicPager = new CommunityTopicPager(this, topicId, filterOption);
        topicPager.setTopicName(topicName);
        dynamicLayout.addView(topicPager);
        topicPager.refresh();
        // Each pager refresh also retries the header request, which does nothing once loaded is
        // true.
        topicPager.setListener(new CommunityTopicPager.RefreshListener() {
            @Override
            public void onRefresh() {
                loadTopicDetail();
            }
        });
    }

    private void loadTopicDetail() {
        if (loaded) {
            return;
        }
        // On failure loaded stays false, so the next call, such as one from a pager refresh,
        // requests again.
        DynamicRequest.getTopicDetail(topicId, new ResultCallback<TopicTagBean>() {
            @Override
            public void onSuccess(TopicTagBean bean) {
                loaded = true;
                bindTopic(bean);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void bindTopic(@NonNull TopicTagBean bean) {
        // Replaces the bean from the Intent, so later publish taps pass the server's copy.
        topicBean = bean;
        joinNumView.setText(DynamicFormatter.formatNum(bean.getJoinNum()));
        topicName = bean.getName();
        topicPager.setTopicName(topicName);
        topicNameView.setText(topicName);
        titleView.setText(topicName);
        descView.setText(bean.getDesc());
        // Kept invisible until loadCover's layout pass has clamped it and decided whether to show
        // the toggle.
        descView.setVisibility(View.INVISIBLE);
        loadCover(bean);
    }

    private void initAppBar() {
        appBar.addOnOffsetChangedListener(this);
        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        // The cast assumes appBar sits directly in a CoordinatorLayout. The behavior may be null,
        // and then no drag callback is installed.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (behavior != null) {
            // Lets the app bar itself be dragged only while canDrag is true, which is false only
            // when the bar is fully collapsed.
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return canDrag;
                }
            });
        }
    }

    /**
     * Decides whether the description needs a show-all toggle by laying the text out at the view's
     * current width and max lines. When it overflows, the bottom margin is dropped so the toggle
     * sits right under the text. Otherwise a 16dp bottom margin is used and the toggle is set to
     * GONE, so it takes no space.
     */
    private void updateDescLayout(String desc) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) descView.getLayoutParams();
        int leftMargin = DensityUtil2.dp2px(15);
        int topMargin = DensityUtil2.dp2px(16);
        int bottomMargin = DensityUtil2.dp2px(16);
        // descView.getWidth() is only meaningful after layout, which is why this runs from the
        // global layout listener.
        if (isTextOverflow(desc, descView.getPaint(), descView.getWidth(), descView.getMaxLines())) {
            lp.setMargins(leftMargin, topMargin, leftMargin, 0);
            showAllView.setVisibility(View.VISIBLE);
        } else {
            lp.setMargins(leftMargin, topMargin, leftMargin, bottomMargin);
            showAllView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the cover into the portrait and, after layout, sizes the blurred backdrop to cover the
     * header content plus the status bar.
     */
    private void loadCover(@NonNull TopicTagBean bean) {
        TopicTagBean.CoverBean cover = bean.getCover();
        if (cover != null) {
            String url = cover.getData();
            ImageLoader.loadImage(activity, portraitView, url);

            // Size the blurred header once the content has been measured
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
                    // Example: content 300px, status bar 60px and 10dp at density 3 (30px) give a
                    // 390px backdrop.
                    int loadedBgHeight = contentLayout.getMeasuredHeight() + statusBarHeight + DensityUtil2.dp2px(10);
                    // Until this is positive, the listener stays registered and runs again on the
                    // next layout pass.
                    if (loadedBgHeight > 0) {
                        ViewGroup.LayoutParams params = blurBgView.getLayoutParams();
                        params.height = loadedBgHeight;
                        // Top padding keeps the backdrop's content below the status bar, whose
                        // height statusBgView is also given.
                        blurBgView.setPadding(0, statusBarHeight, 0, 0);
                        blurBgView.setLayoutParams(params);

                        params = statusBgView.getLayoutParams();
                        params.height = statusBarHeight;
                        statusBgView.setLayoutParams(params);

                        // Clamped to two lines before measuring, so updateDescLayout compares
                        // against 2 rather than the unlimited value set on a new Intent.
                        descView.setMaxLines(2);
                        updateDescLayout(bean.getDesc());
                        descView.setVisibility(View.VISIBLE);
                        // The blur is requested at full screen width and the computed height so
                        // the image matches the backdrop's size.
                        ImageLoader.loadBlurBg(activity, blurBgView, ScreenUtils.getScreenWidth(activity), loadedBgHeight, url);
                        // Removed after the first successful pass, so later layouts, such as
                        // expanding the description, do not resize the backdrop again.
                        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    public View getWriteDynamicView() {
        return writeDynamicView;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isValidClick rejects are ignored entirely.
        if (!ClickUtils.isValidClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == tech.sud.mgp.R.id.iv_back) {
            finish();
        } else if (viewId == R.id.iv_write_dynamic) {
            // topicBean is the Intent's bean or the one from the detail request. It is null when
            // the screen was opened with only id and name extras and the request has not yet
            // succeeded.
            DynamicFormatter.startPublish(activity, topicBean);
        } else if (viewId == R.id.tv_show_all) {
            // Switches between the two-line clamp with the show-all label and unlimited lines with
            // the hide label.
            descExpanded = !descExpanded;
            if (descExpanded) {
                descView.setMaxLines(2);
                showAllView.setText(ResourceUtils.getString(R.string.topic_show_all));
            } else {
                descView.setMaxLines(Integer.MAX_VALUE);
                showAllView.setText(ResourceUtils.getString(R.string.topic_hide));
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            contentLayout.setAlpha(1);
            blurBgView.setAlpha(1);
            contentLayout.setVisibility(View.VISIBLE);
            blurBgView.setVisibility(View.VISIBLE);
            backView.setImageResource(R.drawable.icon_back_white);
            titleView.setVisibility(View.INVISIBLE);
            canDrag = true;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            contentLayout.setVisibility(View.INVISIBLE);
            blurBgView.setVisibility(View.INVISIBLE);
            backView.setImageResource(R.drawable.ic_back_black);
            titleView.setVisibility(View.VISIBLE);
            canDrag = false;
        } else {
            // Linear fade: with a 300px range and an offset of -150, alpha is 1 - 150/300 = 0.5.
            // The 1.0f keeps the division in floating point.
            float alpha = 1 - Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
            contentLayout.setAlpha(alpha);
            blurBgView.setAlpha(alpha);
            contentLayout.setVisibility(View.VISIBLE);
            blurBgView.setVisibility(View.VISIBLE);
            backView.setImageResource(R.drawable.icon_back_white);
            titleView.setVisibility(View.INVISIBLE);
            canDrag = true;
        }
    }

    /**
     * Lays the text out off-screen with the view's paint and width, no extra line spacing and no
     * font padding, and reports whether it needs more than maxLines lines. Empty or null text
     * never overflows. Example: a description that wraps to 3 lines with maxLines 2 returns true.
     */
    private boolean isTextOverflow(CharSequence text, TextPaint paint, int contentWidth, int maxLines) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        StaticLayout staticLayout = new StaticLayout(
                text,
                paint,
                contentWidth, // width for the text to wrap
                Layout.Alignment.ALIGN_NORMAL,
                1.0f, // line spacing multiplier
                0.0f, // line spacing add
                false); // include padding
        int lineCount = staticLayout.getLineCount();
        return lineCount > maxLines;
    }

    @Override
    protected boolean useDefaultStatusBar() {
        return false;
    }

    @Override
    protected boolean enableSlideBack() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pager is told when the page is shown or hidden, in step with the activity's own
        // lifecycle.
        topicPager.onPageShow(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        topicPager.onPageHide(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topicPager.onPageDestroy();
        AppEventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            ((AppEvent) arg).getWhat();
        }
    }
}
