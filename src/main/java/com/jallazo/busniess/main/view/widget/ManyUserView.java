/*
 * Shows user images in one of two ways. setUser swaps all children for up to visibleCount fixed
 * square ImageViews. setRollUser fills a reversed horizontal RecyclerView with a list padded past
 * 150 entries, and scrollHandler auto-scrolls it one step every 2 seconds while edge items fade by
 * scroll distance. setConfig creates the adapter that setRollUser and the roll use, so it has to
 * run first; touches on the list are swallowed, so only code moves it.
 */
package com.jallazo.busniess.main.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.widget.LoveStoryDecoration;
import com.jallazo.busniess.main.adapter.MayUserAdapter;

import java.util.ArrayList;
import java.util.List;

public class ManyUserView extends LinearLayout {

    /**
     * setRollUser refills this same list instance in place, and the adapter was constructed with
     * it in setConfig.
     */
    private List<String> users = new ArrayList<>();
    private HorizontalRecyclerView recyclerView;
    private MayUserAdapter adapter;
    private LinearLayoutManager layoutManager;
    private int itemWidth;
    private int itemSpacing;
    private int visibleCount;
    private int totalWidth;
    /**
     * Pixels scrolled since the list last went idle; the fade alphas are fractions of this value.
     */
    private float scrollDistance = 0;
    private Context context;

    public ManyUserView(Context context) {
        this(context, null);
    }

    public ManyUserView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManyUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.many_user_view, this);
        setOrientation(HORIZONTAL);
        recyclerView = findViewById(R.id.rv_many_user);
        //set linearLayoutManager
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
        // With reverseLayout, higher positions sit further left, so a positive dx walks the
        // visible positions down toward 0; the roll therefore starts from the last position.
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper settles the item nearest the centre after each scroll.
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollDistance = 0;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDistance += dx;

                // One item step: with width 100 and spacing 20 it is 120 px, and middleMoreOffset
                // is 120 − 10 = 110.
                int middleWidth = itemWidth + itemSpacing;

                int middleMoreOffset = middleWidth - Math.abs(itemSpacing / 2);
                //获取一下当前屏幕可见的item个数，item透明渐变需要个数
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (layoutManager != null) {
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    //看一下position数据和view可见数
                    int deltaPosition = lastPosition - firstPosition;
                    for (int i = 0; i <= deltaPosition; i++) {
                        View view = recyclerView.getChildAt(i);
                        if (view != null) {
                            if (users.size() <= visibleCount) {
                                //少于可见   count直接显示
                                view.setVisibility(View.VISIBLE);
                            } else {
                                //首尾两个item的控制根据滑动距离渐变
                                //设置左消失，右出现
                                if (i == 0) { //left
                                    // The first child fades out as the step progresses, e.g. alpha
                                    // 0.5 after 60 of 120 px.
                                    view.setAlpha(1 - scrollDistance / middleWidth);
                                } else if ((i == deltaPosition && scrollDistance <= middleMoreOffset)
                                        || (i == deltaPosition - 1 && scrollDistance > middleMoreOffset)) { //right
                                    // The arriving item fades in on the last child until the
                                    // scroll passes middleMoreOffset; after that the
                                    // second-to-last child takes the fade-in and the last is
                                    // hidden. At 60 px the fading item is at 0.5.
                                    view.setAlpha(scrollDistance / middleWidth);
                                } else if (i == deltaPosition && scrollDistance > middleMoreOffset) {
                                    //right 隐藏
                                    view.setAlpha(0);
                                } else {
                                    view.setAlpha(1);
                                }
                            }
                        }
                    }
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Claiming every touch and then ignoring it in onTouchEvent stops the RecyclerView
                // from handling drags or flings itself.
                return true;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Must run before setRollUser, startRoll or the rolling handler, which all use the adapter
     * created here.
     */
    public void setConfig(int itemWidth, int itemSpacing, int visibleCount) {
        this.itemWidth = itemWidth;
        this.itemSpacing = itemSpacing;
        this.visibleCount = visibleCount;

        //添加有间距
        recyclerView.addItemDecoration(new LoveStoryDecoration(itemSpacing));
        //set adapter
        adapter = new MayUserAdapter(context, users, itemWidth, itemSpacing, visibleCount);
        recyclerView.setAdapter(adapter);
    }

    public void setUser(List<String> users) {
        if (users == null || users.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // removeAllViews also drops the inflated RecyclerView, leaving only the new image views.
        removeAllViews();
        setVisibility(VISIBLE);
        ImageView imageview = null;
        int length = Math.min(users.size(), visibleCount);
        for (int i = 0; i < length; i++) {
            String image = users.get(i);
            if (!TextUtils.isEmpty(image)) {
                imageview = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                // Spacing is keyed on the loop index, so if the first URL is empty the next image
                // still gets a left margin.
                if (i > 0) {
                    params.leftMargin = itemSpacing; // 左间距
                }
                imageview.setLayoutParams(params);
                ImageLoader.loadImage(getContext(), imageview, image);
                addView(imageview);
            }
        }
    }

    public void setRollUser(List<String> users) {
        if (users == null || users.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        this.users.clear();
        // Whole copies are appended until there are at least 150 entries: 4 users become 38
        // copies, or 152 entries.
        while (this.users.size() < 150) {
            this.users.addAll(users);
        }

        setVisibility(VISIBLE);
        recyclerView.setVisibility(VISIBLE);
        adapter.notifyDataSetChanged();
        int length = Math.min(this.users.size(), visibleCount);
        // Sizes the list to show min(size, visibleCount) items: 3 items of 100 px with 20 px
        // spacing give 340 px.
        totalWidth = itemWidth * length + (length - 1) * itemSpacing;
        ViewGroup.LayoutParams recyclerViewParams = recyclerView.getLayoutParams();
        recyclerViewParams.width = totalWidth;
        recyclerView.setLayoutParams(recyclerViewParams);
        // The message is queued, not handled here, so it runs after the jump to the last position
        // below has been requested.
        scrollHandler.sendEmptyMessage(1);
        recyclerView.scrollToPosition(this.users.size() - 1);
    }

    public void startRoll() {
        scrollHandler.sendEmptyMessage(1);
    }

    public void stopRoll() {
        scrollHandler.removeMessages(1);
    }

    /**
     * Bound to the looper of the constructing thread; message 1 is the only one it acts on.
     */
    private Handler scrollHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Dropping pending 1 messages first keeps a single roll chain alive, even if
                // startRoll is called while one is queued.
                scrollHandler.removeMessages(1);
                // Within visibleCount of position 0, the list jumps back to its last position and
                // rechecks at once.
                if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() <= visibleCount) {
                    //已接近列表开头, 跳回最后一个item重新滚动
                    if (users.size() > visibleCount) {
                        recyclerView.scrollToPosition(users.size() - 1);
                        scrollHandler.sendEmptyMessage(1);
                    }
                } else {
                    //每隔2秒滚动一个item
                    if (users.size() > visibleCount) {
                        // The next tick is queued before scrolling; each tick moves right by the
                        // adapter's getTotalHeight() pixels.
                        scrollHandler.sendEmptyMessageDelayed(1, 2000);
                        recyclerView.smoothScrollBy(adapter.getTotalHeight(), 0);
                    }
                }
            }
        }
    };


}
