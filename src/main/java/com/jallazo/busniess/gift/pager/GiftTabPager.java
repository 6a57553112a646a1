/*
 * Shows gifts of list kind 0 as pages of eight in a ViewPager and keeps a single gift checked
 * along with its chosen component. When the pager is shown, loadGifts asks GiftListLoader for the
 * list, and showGifts rebuilds the pages whenever a result arrives with a new request key. Each
 * page is a four-column RecyclerView whose GiftAdapter shares one gift list. Click handlers update
 * the check flags across the list and report through ProgressListener and GiftSelectListener.
 * onPageSelected drives currentPage and the indicator dots, and both the click index and getCount
 * read currentPage.
 */
package com.jallazo.busniess.gift.pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gift.adapter.GiftAdapter;
import com.jallazo.busniess.gift.adapter.GiftPageAdapter;
import com.jallazo.busniess.gift.cache.GiftListLoader;
import com.jallazo.busniess.gift.cache.GiftTypeChecks;
import com.jallazo.busniess.gift.callback.GiftListListener;
import com.jallazo.busniess.gift.callback.GiftSelectListener;
import com.jallazo.busniess.gift.callback.ProgressListener;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftTabPager extends BasePager implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    /**
     * One indicator dot per page, recreated whenever its length differs from pageCount.
     */
    private ImageView[] pointViews;
    private GiftEntity curGiftEntity;
    private GiftComponent curComponent;
    private TextView emptyText;
    /**
     * currentPage tracks the pager, selectedIndex is currentPage * 8 plus the clicked position,
     * lastSelectedPos is the adapter position redrawn on the next click, and pageCount is the
     * number of pages of eight.
     */
    private int currentPage, selectedIndex, lastSelectedPos, pageCount;
    /**
     * Holds one adapter per page, all over the same list, and is replaced on each rebuild.
     */
    private GiftAdapter[] adapters;
    private GiftSelectListener itemClickListener;
    /**
     * Set from the loader result; a matching key skips the rebuild, preserving the current
     * selection.
     */
    private String requestKey;
    private boolean firstLoad = true;
    /**
     * curGiftEntity and curComponent change only while this listener is registered.
     */
    private ProgressListener giftChangeListener;
    private int panelType;

    /**
     * The AttributeSet constructor leaves panelType at 0 until setGiftPanelType runs.
     */
    public GiftTabPager(@NonNull Context context, int panelType) {
        super(context);
        this.panelType = panelType;
        onFinished();
    }

    public GiftTabPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onFinished();
    }

    /**
     * Both constructors call this first, because every other method depends on the views bound
     * here.
     */
    private void onFinished() {
        inflate(getContext(), R.layout.gift_pager_layout, this);
        bindViews();
    }

    private void bindViews() {
        viewPager = findViewById(R.id.vpGift);
        pointLayout = findViewById(R.id.llPoint);
        emptyText = findViewById(R.id.tvDataNull);
        viewPager.addOnPageChangeListener(this);
    }

    public void setItemClickListener(GiftSelectListener listener) {
        itemClickListener = listener;
    }

    /**
     * A null or empty list returns early and keeps the existing pages.
     */
    private void showGifts(final List<GiftEntity> gifts) {
        if (gifts == null || gifts.size() == 0) {
            return;
        }

        if (viewPager == null) {
            return;
        }
        List<View> providerViews = new ArrayList<>();
        //每页8个礼物
        pageCount = (int) Math.ceil(gifts.size() * 1.0 / 8.0);
        for (int loop = 0; loop < gifts.size(); loop++) {
            gifts.get(loop).setChecked(false);
        }
        // The first gift starts checked after all flags are cleared above.
        final GiftEntity giftEntity = gifts.get(0);
        giftEntity.setChecked(true);
        curGiftEntity = giftEntity;
        lastSelectedPos = 0;
        if (giftChangeListener != null) {
            List<GiftComponent> giftComponents = giftEntity.getGiftComponents();
            if (giftEntity.isGiftComponent() && giftComponents != null && giftComponents.size() > 0) {
                int index = StringUtils.toInt(giftEntity.getIndexComponents());
                // An index at or beyond the component count falls back to component 0; for
                // example, index 4 with 2 components picks the first. Gifts without components
                // keep the previous curComponent.
                curComponent = index < giftComponents.size() ? giftComponents.get(index) : giftComponents.get(0);
            }
            giftChangeListener.onFinished();
        }
        adapters = new GiftAdapter[pageCount];
        int padding = DensityUtils.dipToPx(4);
        for (int i = 0; i < pageCount; i++) {
            RecyclerView giftView = new RecyclerView(getContext());
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            giftView.setLayoutParams(params);
            giftView.setPadding(padding, 0, 0, 0);
            giftView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            giftView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            giftView.setLayoutManager(layoutManager);
            // Each page adapter gets the full list, its page number, the panel type and list kind
            // 0.
            GiftAdapter adapter = new GiftAdapter(getContext(), gifts, i, panelType, 0);
            giftView.setAdapter(adapter);
            adapters[i] = adapter;
            adapter.setClickListener((view, entity, globalPos) -> {
                // Maps the click to a list index using the current page: position 2 on page 2
                // gives 18.
                int realIndex = currentPage * 8 + globalPos;
                // Clicking the already selected, checked gift changes nothing.
                if (selectedIndex == realIndex && entity.isChecked()) {
                    return;
                }
                selectedIndex = realIndex;
                for (int loop = 0; loop < gifts.size(); loop++) {
                    GiftEntity ent = gifts.get(loop);
                    // Checks every entry whose id equals the clicked one; TextUtils.equals counts
                    // two null ids as equal.
                    ent.setChecked(TextUtils.equals(entity.getGiftId(), ent.getGiftId()));
                }
                List<GiftComponent> components = entity.getGiftComponents();
                // Clicks always take the first component, whereas showGifts honours the gift's
                // stored index.
                GiftComponent component = components != null && components.size() > 0 ? components.get(0) : null;
                if (giftChangeListener != null) {
                    curGiftEntity = entity;
                    curComponent = component;
                    giftChangeListener.onFinished();
                }
                // Both positions are redrawn on every page so the old check mark clears even if it
                // was on another page.
                for (GiftAdapter gAdapter : adapters) {
                    gAdapter.notifyItemChanged(lastSelectedPos);
                    gAdapter.notifyItemChanged(globalPos);
                }
                // Remembered so that this cell is redrawn when the next click moves the check
                // mark.
                lastSelectedPos = globalPos;
                if (itemClickListener != null) {
                    itemClickListener.onGiftSelected(entity);
                }
            });
            providerViews.add(giftView);
        }
        GiftPageAdapter pageAdapter = new GiftPageAdapter(providerViews);
        viewPager.setAdapter(pageAdapter);
        // Resets currentPage to the first page of the new pager adapter.
        currentPage = 0;
        if (pageCount == 1) {
            // With one page the dot row stays invisible but keeps its space.
            pointLayout.setVisibility(View.INVISIBLE);
        } else {
            pointLayout.setVisibility(View.VISIBLE);
            setSelectPagePoint(0);
        }
    }

    //加载礼物列表
    private void loadGifts(boolean refresh){
        GiftListLoader.loadGiftListWithCache(panelType, 0, refresh, new GiftListListener() {
            @Override
            public void onGiftsLoaded(List<GiftEntity> gifts, String requestKey) {
                // Rebuilds only for a first or changed key; the empty state, count callback and
                // icon preload run for every result.
                if (StringUtils.isEmpty(GiftTabPager.this.requestKey) || !TextUtils.equals(GiftTabPager.this.requestKey, requestKey)) {
                    GiftTabPager.this.requestKey = requestKey;
                    showGifts(gifts);
                }
                updateEmptyText();
                notifyCountChanged();
                GiftListLoader.preloadBigGiftIcons(0, gifts);
            }

            @Override
            public void onEmpty() {
                updateEmptyText();
                notifyCountChanged();
            }

            private void updateEmptyText() {
                // Based on the current page's adapter, so before any rebuild the empty text is
                // shown.
                if (getCount() == 0) {
                    emptyText.setText(ResourceUtils.getString3(R.string.gift_str_gift_null));
                    emptyText.setVisibility(VISIBLE);
                } else {
                    emptyText.setVisibility(GONE);
                }
            }

            private void notifyCountChanged() {
                if (giftChangeListener != null) {
                    giftChangeListener.onCountChanged(0);
                }
            }
        });
    }

    public int getCount() {
        // Gives 0 before the first rebuild or when currentPage has no adapter.
        return adapters != null && adapters.length > currentPage ? adapters[currentPage].getItemCount() : 0;
    }

    public GiftEntity getCurGiftEntity() {
        return curGiftEntity;
    }

    public GiftComponent getCurComponent() {
        return curComponent;
    }

    /**
     * Overrides the component picked by showGifts or the last click.
     */
    public void setCurGiftComponent(GiftComponent component) {
        curComponent = component;
    }

    //礼物面板风格类型
    public void setGiftPanelType(int type) {
        panelType = type;
        refreshPanelStyle();
    }

    private void refreshPanelStyle() {
        // Picks the empty-state colour and icon by panel type, then passes the type to each page
        // adapter; existing dots keep their images until redrawn.
        if (GiftTypeChecks.isNormalGiftType(panelType)) {
            emptyText.setTextColor(0xFFC8CACC);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gift_white_pack_null, 0, 0);
        } else {
            emptyText.setTextColor(0x66D7E4FF);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gift_black_pack_null, 0, 0);
        }
        //刷新礼物列表
        if (adapters != null){
            for (GiftAdapter adapter : adapters) {
                adapter.setThemeType(panelType);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage feeds the click index and getCount, so it must follow every page change.
        currentPage = position;
        setSelectPagePoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void setPointLayout(int selectPos) {
        // Only the images change when the dot count already matches pageCount; otherwise the row
        // is rebuilt.
        if (pageCount == (pointViews == null ? 0 : pointViews.length) && (pointViews != null && pointViews.length != 0)) {
            setSelectPagePoint(selectPos);
        } else {
            // Clears dots left over from a previous list before building pageCount new ones.
            pointLayout.removeAllViews();
            pointViews = new ImageView[pageCount];
            for (int i = 0; i < pageCount; i++) {
                ImageView view = createPointView(i);
                pointViews[i] = view;
                pointLayout.addView(view);
                if (selectPos == i) {
                    if (GiftTypeChecks.isNormalGiftType(panelType)){
                        pointViews[i].setImageResource(R.drawable.gift_chat_point_select_shape);
                    }else {
                        pointViews[i].setImageResource(R.drawable.gift_room_point_select_shape);
                    }
                } else {
                    if (GiftTypeChecks.isNormalGiftType(panelType)) {
                        pointViews[i].setImageResource(R.drawable.gift_chat_point_unselect_shape);
                    }else {
                        pointViews[i].setImageResource(R.drawable.gift_room_point_unselect_shape);
                    }
                }
            }
        }
    }

    private void setSelectPagePoint(int selectPos) {
        // Requires a non-empty array whose length equals pageCount. Otherwise setPointLayout
        // rebuilds the dots to exactly pageCount, so the two methods never call each other
        // repeatedly.
        if (pageCount == (pointViews == null ? 0 : pointViews.length) && (pointViews != null && pointViews.length > 0)) {
            for (int i = 0; i < pageCount; i++) {
                if (selectPos == i) {
                    if (GiftTypeChecks.isNormalGiftType(panelType)){
                        pointViews[i].setImageResource(R.drawable.gift_chat_point_select_shape);
                    }else {
                        pointViews[i].setImageResource(R.drawable.gift_room_point_select_shape);
                    }
                } else {
                    if (GiftTypeChecks.isNormalGiftType(panelType)) {
                        pointViews[i].setImageResource(R.drawable.gift_chat_point_unselect_shape);
                    }else {
                        pointViews[i].setImageResource(R.drawable.gift_room_point_unselect_shape);
                    }
                }
            }
        } else {
            setPointLayout(selectPos);
        }
    }

    private ImageView createPointView(int i) {
        ImageView imageView = new ImageView(getContext());
        // Tagged with its page number and spaced 6 dp from the previous dot.
        imageView.setTag(i);
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vParams.leftMargin = DensityUtils.dipToPx(6);
        imageView.setLayoutParams(vParams);
        return imageView;
    }

    @Override
    public void onPageShow(boolean val) {
        super.onPageShow(val);
        // The first show requests a refreshed list and then a cached one; later shows request only
        // the cached list.
        if (firstLoad) {
            firstLoad = false;
            loadGifts(true);
        }
        loadGifts(false);
    }

    public void setOnGiftChangeListener(ProgressListener listener) {
        giftChangeListener = listener;
    }
}
