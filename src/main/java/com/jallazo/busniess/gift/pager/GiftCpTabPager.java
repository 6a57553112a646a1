/*
 * Shows a paged grid of gifts, loaded through GiftListLoader with list kind 1, and tracks one
 * checked gift together with its chosen component. onPageShow calls loadGifts, and its callback
 * calls showGifts only when the loader's request key changes. showGifts splits the list into pages
 * of eight, each a four-column RecyclerView whose GiftAdapter shares the same gift list, and it
 * draws one indicator dot per page. A click handler on each page moves the check mark, refreshes
 * the affected cells on every page, and reports the change through the ProgressListener and
 * GiftSelectListener. currentPage is kept up to date by onPageSelected, and both the click index
 * and getCount depend on it.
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

public class GiftCpTabPager extends BasePager implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    /**
     * One dot per page; the array is rebuilt whenever its length stops matching pageCount.
     */
    private ImageView[] pointViews;
    private GiftEntity curGiftEntity;
    private GiftComponent curComponent;
    private TextView emptyText;
    /**
     * currentPage is the ViewPager page, selectedIndex is currentPage * 8 plus the clicked adapter
     * position, lastSelectedPos is the previous click's adapter position, and pageCount is the
     * number of eight-gift pages.
     */
    private int currentPage, selectedIndex, lastSelectedPos, pageCount;
    /**
     * Holds one adapter per page, all over the same list; it is replaced on every rebuild and read
     * by getCount, showCount and refreshPanelStyle.
     */
    private GiftAdapter[] adapters;
    private GiftSelectListener itemClickListener;
    /**
     * The key of the last loader result that rebuilt the pages; a repeated key leaves the pages
     * and the selection untouched.
     */
    private String requestKey;
    private boolean firstLoad = true;
    /**
     * curGiftEntity and curComponent are only updated while this listener is set.
     */
    private ProgressListener giftChangeListener;
    private int panelType;

    /**
     * The attribute-based constructors leave panelType at its default of 0 until setGiftPanelType
     * is called.
     */
    public GiftCpTabPager(@NonNull Context context, int panelType) {
        super(context);
        this.panelType = panelType;
        onFinished();
    }

    public GiftCpTabPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onFinished();
    }

    public GiftCpTabPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onFinished();
    }

    /**
     * Has to run in every constructor, because all later methods use the views bound here.
     */
    private void onFinished() {
        inflate(getContext(), R.layout.gift_pager_layout, this);
        bindViews();
    }

    private void bindViews() {
        viewPager = findViewById(R.id.vpGift);
        pointLayout = findViewById(R.id.llPoint);
        emptyText = findViewById(R.id.tvDataNull);
        // Registering here lets swipes update currentPage and the dots.
        viewPager.addOnPageChangeListener(this);
    }

    public void setItemClickListener(GiftSelectListener listener) {
        itemClickListener = listener;
    }

    /**
     * Returns without changes on a null or empty list, so the previous pages and selection stay as
     * they were.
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
        // Every flag is cleared first so that only the first gift starts checked.
        for (int loop = 0; loop < gifts.size(); loop++) {
            gifts.get(loop).setChecked(false);
        }
        final GiftEntity giftEntity = gifts.get(0);
        giftEntity.setChecked(true);
        selectedIndex = 0;
        lastSelectedPos = 0;
        curGiftEntity = giftEntity;
        if (giftChangeListener != null) {
            List<GiftComponent> giftComponents = giftEntity.getGiftComponents();
            if (giftEntity.isGiftComponent() && giftComponents != null && giftComponents.size() > 0) {
                // A stored index at or past the end falls back to the first component: with 3
                // components and index 5, component 0 is used. A gift without components leaves
                // curComponent unchanged.
                int index = StringUtils.toInt(giftEntity.getIndexComponents());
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
            // Each page lays its cells out four per row.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            giftView.setLayoutManager(layoutManager);
            // Each adapter gets the whole list and its page number i; the trailing 1 matches the
            // list kind passed to the loader.
            GiftAdapter adapter = new GiftAdapter(getContext(), gifts, i, panelType, 1);
            giftView.setAdapter(adapter);
            adapters[i] = adapter;
            adapter.setClickListener((view, entity, globalPos) -> {
                // The click is mapped to a list index using the visible page: position 3 on page 1
                // gives 1 * 8 + 3 = 11.
                int realIndex = currentPage * 8 + globalPos;
                // A repeat click on the gift that is already selected and checked does nothing
                // more.
                if (selectedIndex == realIndex && entity.isChecked()) {
                    return;
                }
                selectedIndex = realIndex;
                for (int loop = 0; loop < gifts.size(); loop++) {
                    GiftEntity ent = gifts.get(loop);
                    // The match is by gift id, so every entry sharing the clicked id becomes
                    // checked. TextUtils.equals also treats two null ids as equal.
                    ent.setChecked(TextUtils.equals(entity.getGiftId(), ent.getGiftId()));
                }
                List<GiftComponent> components = entity.getGiftComponents();
                // A click always picks the first component, unlike the initial selection, which
                // uses the gift's stored index.
                GiftComponent component = components != null && components.size() > 0 ? components.get(0) : null;
                if (giftChangeListener != null) {
                    curGiftEntity = entity;
                    curComponent = component;
                    giftChangeListener.onFinished();
                }
                // The old and new positions are refreshed on every page's adapter, because the
                // previously checked cell may sit on a different page.
                for (GiftAdapter gAdapter : adapters) {
                    gAdapter.notifyItemChanged(lastSelectedPos);
                    gAdapter.notifyItemChanged(globalPos);
                }
                // Remembered so the next click can redraw this cell as unchecked.
                lastSelectedPos = globalPos;
                if (itemClickListener != null) {
                    itemClickListener.onGiftSelected(entity);
                }
            });
            providerViews.add(giftView);
        }
        GiftPageAdapter pageAdapter = new GiftPageAdapter(providerViews);
        viewPager.setAdapter(pageAdapter);
        // Resets the visible page to the first page of the new pager adapter.
        currentPage = 0;
        if (pageCount == 1) {
            // INVISIBLE rather than GONE keeps the dot row's space when there is only one page.
            pointLayout.setVisibility(View.INVISIBLE);
        } else {
            pointLayout.setVisibility(View.VISIBLE);
            setSelectPagePoint(0);
        }
    }

    //加载礼物列表
    private void loadGifts(boolean refresh){
        GiftListLoader.loadGiftListWithCache(panelType, 1, refresh, new GiftListListener() {
            @Override
            public void onGiftsLoaded(List<GiftEntity> gifts, String requestKey) {
                // The view is rebuilt only when there is no stored key or the key differs; the
                // empty text and the count callback run in both cases.
                if (StringUtils.isEmpty(GiftCpTabPager.this.requestKey) || !TextUtils.equals(GiftCpTabPager.this.requestKey, requestKey)) {
                    GiftCpTabPager.this.requestKey = requestKey;
                    showGifts(gifts);
                }
                updateEmptyText();
                notifyCountChanged();
                GiftListLoader.preloadBigGiftIcons(1, gifts);
            }

            @Override
            public void onEmpty() {
                updateEmptyText();
                notifyCountChanged();
            }

            private void updateEmptyText() {
                // Uses the current page's item count, so the text shows before any pages exist.
                if (getCount() == 0) {
                    emptyText.setText(ResourceUtils.getString3(R.string.gift_str_gift_null));
                    emptyText.setVisibility(VISIBLE);
                } else {
                    emptyText.setVisibility(GONE);
                }
            }

            private void notifyCountChanged() {
                if (giftChangeListener != null) {
                    giftChangeListener.onCountChanged(1);
                }
            }
        });
    }

    /**
     * Writes count into the holder at selectedIndex on the page that holds it, and only while the
     * current gift is checked.
     */
    public void showCount(int count) {
        try {
            // The owning page is selectedIndex / 8, so index 11 reads adapter 1. The bounds check
            // on that page comes before any holder lookup.
            if (getCurGiftEntity() != null && getCurGiftEntity().isChecked() && adapters != null && adapters.length > selectedIndex / 8 && selectedIndex >= 0) {
                GiftAdapter.GiftHolder holder = (GiftAdapter.GiftHolder) adapters[selectedIndex / 8].getHolders().get(selectedIndex);
                if (holder != null) {
                    holder.fastNumText.setText(String.valueOf(count));
                }
            }
        } catch (Exception e) {
            // Any exception from the lookup or the cast is printed and swallowed, so callers never
            // see it.
            e.printStackTrace();
        }
    }

    public int getCount() {
        // Returns 0 before the first rebuild, or when currentPage is outside the adapters array.
        return adapters != null && adapters.length > currentPage ? adapters[currentPage].getItemCount() : 0;
    }

    public GiftEntity getCurGiftEntity() {
        return curGiftEntity;
    }

    public GiftComponent getCurComponent() {
        return curComponent;
    }

    /**
     * Lets a caller replace the component chosen by showGifts or by a click.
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
        // The empty-state colour and icon follow the panel type, and the type is then pushed to
        // every page adapter. Dots already drawn keep their old images until they are redrawn.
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
        // Keeps currentPage in sync, which both click index mapping and getCount rely on.
        currentPage = position;
        setSelectPagePoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void setPointLayout(int selectPos) {
        // When the dot count already equals pageCount, only the images are updated; otherwise the
        // row is rebuilt.
        if (pageCount == (pointViews == null ? 0 : pointViews.length) && (pointViews != null && pointViews.length != 0)) {
            setSelectPagePoint(selectPos);
        } else {
            // Old dots are removed so that none remain from an earlier list.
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
        // Reuses the dots only when there is at least one and the count matches. Otherwise
        // setPointLayout rebuilds them, and because the rebuilt array length equals pageCount, the
        // two methods never call each other more than once.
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
        // The dot's tag is its page number, and each dot sits 6 dp after the one before it.
        imageView.setTag(i);
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vParams.leftMargin = DensityUtils.dipToPx(6);
        imageView.setLayoutParams(vParams);
        return imageView;
    }

    @Override
    public void onPageShow(boolean val) {
        super.onPageShow(val);
        // The first show asks for a refreshed list and then a cached one. Later shows ask only for
        // the cached list, and a repeated request key keeps the view from being rebuilt.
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
