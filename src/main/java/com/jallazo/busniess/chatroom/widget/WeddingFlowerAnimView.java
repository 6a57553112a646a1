/*
 * Floats gift images down over a chat-room wedding scene. showFlowers spreads nine image views
 * across ten equal horizontal strips of the screen, gives each a shuffled image and starts it
 * falling with a 1.5-second stagger. animateFlower drives each view with an endless pair of
 * animators: one moves it from above the top edge to below the bottom, and one fades it out. Both
 * animators are kept in animators. stopAnimation cancels them and removes the views, and
 * showFlowers returns early while rootLayout still has children, so stopAnimation must run before
 * a new show.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 功能描述：婚礼中显示漂浮礼物的特效
 */
public class WeddingFlowerAnimView extends FrameLayout {

    private Context context;
    private Random random;

    private RelativeLayout rootLayout;

    private final int flowerCount = 10; //礼物个数
    private int screenWidth;
    /**
     * Fall distance starts at 240dp and is replaced with this frame's height after the first
     * layout. Each animator reads it once when it is created, so a flower started before layout
     * ends at 240dp plus bottomOffset.
     */
    private int viewHeight;
    private int flowerSize; //礼物大小
    private int horizontalMargin; //横向偏移
    private int bottomOffset; //动画结束的底部偏移
    private int topOffset;
    private int maxX;
    private int screenSpan;

    /**
     * Private copy of the caller's list, shuffled here so the caller's order stays untouched.
     */
    private List<Integer> imageResIds;
    /**
     * Two entries per flower (translate, then alpha); showFlowers clears it at the start and
     * stopAnimation cancels the started ones.
     */
    private List<ValueAnimator> animators;

    public WeddingFlowerAnimView(@NonNull Context context) {
        super(context);
        // Both constructors repeat this setup; the screen width set here decides the strip width
        // in showFlowers.
        screenWidth = ScreenUtils.getScreenWidth(AppContext.getContext());
        viewHeight = DensityUtil2.dp2px(240);
        flowerSize = DensityUtil2.dp2px(30);
        horizontalMargin = DensityUtil2.dp2px(10);
        bottomOffset = DensityUtil2.dp2px(30);
        topOffset = -DensityUtil2.dp2px(20);
        maxX = screenWidth - horizontalMargin;
        screenSpan = ScreenUtils.getScreenWidth(AppContext.getContext());
        imageResIds = new ArrayList<>();
        animators = new ArrayList<>();
        initView(context);
    }

    public WeddingFlowerAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        screenWidth = ScreenUtils.getScreenWidth(AppContext.getContext());
        viewHeight = DensityUtil2.dp2px(240);
        flowerSize = DensityUtil2.dp2px(30);
        horizontalMargin = DensityUtil2.dp2px(10);
        bottomOffset = DensityUtil2.dp2px(30);
        topOffset = -DensityUtil2.dp2px(20);
        maxX = screenWidth - horizontalMargin;
        screenSpan = ScreenUtils.getScreenWidth(AppContext.getContext());
        imageResIds = new ArrayList<>();
        animators = new ArrayList<>();
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.wedding_flower_anim_view, this);
        rootLayout = (RelativeLayout) findViewById(R.id.fg_love_root);
        random = new Random();
        //获取根部局的View高度 计算flower下落的距离
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so only the first layout pass sets viewHeight.
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Uses the height of this FrameLayout, not of rootLayout.
                viewHeight = getHeight();
            }
        });
    }

    public void showFlowers(final List<Integer> imageResIds) {
        if (rootLayout.getChildCount() > 0) {
            return; //正在播放不能添加
        }
        if (imageResIds == null || imageResIds.size() == 0) {
            return;
        }
        // Copied and shuffled so each show starts from a random image order.
        this.imageResIds.clear();
        this.imageResIds.addAll(imageResIds);
        Collections.shuffle(this.imageResIds);
        rootLayout.removeAllViews();
        setVisibility(VISIBLE);
        // Ten equal strips: a 1080px-wide screen gives 108px strips. Only strips 0..8 are seeded
        // below, so the rightmost strip stays empty.
        int spanUnit = screenWidth / flowerCount;
        animators.clear();
        // Maps each strip index to itself while it is free and to -1 once taken. There are nine
        // strips for nine flowers, so each flower lands in a distinct strip.
        final SparseArray<Integer> sparseArray = new SparseArray<>();
        for (int k = 0; k < flowerCount - 1; k++) {
            sparseArray.put(k, k);
        }
        int curFlowerIndex = 0;
        for (int j = 0; j < flowerCount - 1; j++) {
            int curSpanIndex = j;
            final ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setVisibility(GONE);
            // Local size shadows the field: a random 25 to 32dp, used only for the start position
            // just above the top edge.
            int flowerSize = DensityUtil2.dp2px(25 + new Random().nextInt(8));
            int spanI = pickRandomSlot(sparseArray);
            int spanX;
            if (spanI != -1) {
                // Random x inside the picked strip: with 108px strips and slot 3, x runs from 324
                // up to, but not including, 432.
                spanX = (int) (spanUnit * spanI + spanUnit * random.nextFloat());
                // Marks the strip taken so later flowers land elsewhere.
                sparseArray.put(spanI, -1);
            } else {
                //如果已经都摆完 就按当前序号的位置摆
                spanX = (int) (spanUnit * curSpanIndex + spanUnit * random.nextFloat());
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rootLayout.addView(iv, layoutParams);
            //给flower设置图片
            ImageLoader.loadResource(context, iv, this.imageResIds.get(curFlowerIndex));
            iv.setX(spanX);
            iv.setY(-flowerSize);
            // Stagger of 1.5s per flower: the ninth flower (j = 8) starts 12s after the first,
            // before the first's 15s fall restarts.
            animateFlower(iv, -flowerSize, j * 1500L);
            curFlowerIndex++;
            // Cycles through the shuffled ids: with three ids, flowers 0 to 2 use one order, then
            // the list is reshuffled for flowers 3 to 5.
            if (curFlowerIndex == this.imageResIds.size()) {
                Collections.shuffle(this.imageResIds);
                curFlowerIndex = 0;
            }
        }
    }

    /**
     * Returns a randomly chosen free strip index, or -1 when the array is empty or every entry is
     * -1. The first loop counts -1 entries from index 0 and stops at the first free one, so count
     * equals size only when all are taken. Otherwise it draws random indices until it finds a free
     * entry. This relies on the keys being the contiguous range 0..size-1, as seeded in
     * showFlowers.
     */
    private int pickRandomSlot(SparseArray<Integer> sparseArray) {
        if (sparseArray.size() > 0){
            int count = 0;
            for (int i = 0; i < sparseArray.size(); i++) {
                if (sparseArray.get(i) == -1){
                    count++;
                }else{
                    break;
                }
            }
            if (count == sparseArray.size()){
                return -1;
            }
            while (true) {
                int slot = new Random().nextInt(sparseArray.size());
                if (sparseArray.get(slot) != -1) {
                    return sparseArray.get(slot);
                }
            }
        }else{
            return -1;
        }
    }

    private void animateFlower(final ImageView flower, int startYPos, long delay) {
        // Animates a plain int from startYPos to the bottom plus bottomOffset. The update listener
        // applies it as the view's y, so the flower's top ends below the visible area before the
        // animation restarts.
        final ValueAnimator translateAnimator = ObjectAnimator.ofInt(new int[]{startYPos, viewHeight + bottomOffset});
        // Alpha keyframes are evenly spaced over the 15s: opaque until 7.5s, 0.7 at 11.25s and
        // fully transparent at the end.
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(flower, View.ALPHA, 1.0f, 1.0f, 1.0f, 0.7f, 0.0f);
        //向下飘落的动画
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                swayAngle += (random.nextBoolean() ? -1 : 1) * Math.random() * 0.0025;
                //计算sin 范围是 -1 至 1.
                if (swayAngle > Math.PI / 2f) {
                    swayAngle = (float) Math.PI / 2f;
                } else if (swayAngle < -Math.PI / 2f) {
                    swayAngle = -(float) Math.PI / 2f;
                }
                int nextX = (int) (flower.getX() + Math.sin(swayAngle) * 2.0);
                //设置当前下落距离
                flower.setY((int) animation.getAnimatedValue());
                if (nextX == 0) {
                    int span = screenSpan;
                }
            }
        });
        //当前的礼物动画的播放情况
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Flowers are GONE when created in showFlowers and become visible only once their
                // animator starts, so delayed flowers stay hidden until they begin falling.
                flower.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        translateAnimator.setDuration(15000L);
        translateAnimator.setStartDelay(delay);
        // A repeat count of -1 is ValueAnimator.INFINITE. The start delay applies only to the
        // first run, so later cycles follow back to back every 15s until stopAnimation cancels
        // them.
        translateAnimator.setRepeatCount(-1);
        translateAnimator.setRepeatMode(ValueAnimator.RESTART);
        translateAnimator.start();

        alphaAnimator.setDuration(15000L);
        alphaAnimator.setStartDelay(delay);
        alphaAnimator.setRepeatCount(-1);
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Same duration, delay and repeat settings keep the fade in step with the fall on every
        // cycle.
        alphaAnimator.start();

        animators.add(translateAnimator);
        animators.add(alphaAnimator);
    }


    /**
     * Shared by every flower's update listener, so all flowers advance one common random walk of
     * up to ±0.0025 per frame, clamped to ±π/2.
     */
    private float swayAngle = 0; //礼物摇摆的角度

    /**
     * Cancels only the animators that have started, removes every flower and hides the view.
     * Leaving rootLayout with no children lets showFlowers run again. The animators list itself is
     * kept until the next showFlowers clears it.
     */
    public void stopAnimation() {
        try {
            if (animators.size() > 0) {
                for (int i = 0; i < animators.size(); i++) {
                    if (animators.get(i).isStarted()) {
                        animators.get(i).cancel();
                    }
                }
            }
            rootLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setVisibility(GONE);
    }

}
