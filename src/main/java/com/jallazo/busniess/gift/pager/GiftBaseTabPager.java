/*
 * Displays a loaded gift list as swipeable pages of eight gifts, each page a four-column grid,
 * with a dot indicator and one selection that spans all pages. onPageShow and setKeepSelection
 * call loadGifts. Its callback skips a repeated requestId and otherwise hands the list to
 * onGiftsLoaded and showGifts. showGifts rebuilds one GiftAdapter per page, resets or restores the
 * checked gift, and fills curGift and curComponent. Selection is tracked as selectedIndex = page *
 * 8 + position, while onPageSelected keeps currentTab current; subclasses choose the list through
 * getGiftPanelType.
 */
package com.jallazo.busniess.gift.pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gift.adapter.GiftAdapter;
import com.jallazo.busniess.gift.adapter.GiftPageAdapter;
import com.jallazo.busniess.gift.cache.GiftListLoader;
import com.jallazo.busniess.gift.cache.GiftTypeChecks;
import com.jallazo.busniess.gift.callback.GiftItemClickListener;
import com.jallazo.busniess.gift.callback.GiftListListener;
import com.jallazo.busniess.gift.callback.GiftSelectListener;
import com.jallazo.busniess.gift.callback.ProgressListener;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.upgrade.GiftUpgradeHelper;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 礼物面板：Tab界面
 */
public abstract class GiftBaseTabPager extends BasePager implements ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    private LinearLayout pointLayout;
    private TextView emptyText;

    /**
     * 礼物来源
     */
    private int source;

    /**
     * One adapter per page, indexed by page number; null while the list is empty.
     */
    protected GiftAdapter[] tabAdapters;

    /**
     * Tab当前位置
     */
    protected int currentTab;
    /**
     * Position within its page of the last tapped gift, used to redraw the previously checked
     * cell.
     */
    protected int lastPosition;
    /**
     * Counts across all pages: page 1, position 3 gives 1 * 8 + 3 = 11.
     */
    protected int selectedIndex;          // 礼物处于列表中的位置
    /**
     * Number of pages, ceil(gifts / 8), which is also the number of indicator dots expected.
     */
    private int pageCount;

    /**
     * 当前选中的礼物实体
     */
    protected GiftEntity curGift;
    /**
     * 当前选中的礼物组件
     */
    protected GiftComponent curComponent;
    /**
     * Indicator dots, rebuilt only when their count no longer matches pageCount.
     */
    private ImageView[] pointViews;

    /**
     * requestId of the last list that was shown; a callback carrying the same id leaves the pages
     * untouched.
     */
    private String lastRequestId;
    /**
     * 是否需要保持第一个选中状态
     */
    protected boolean keepSelection = true;
    /**
     * 是否第一次加载切换的监听
     */
    private boolean firstLoad = true;

    /**
     * 选择礼物监听
     */
    private GiftSelectListener itemClickListener;

    protected ProgressListener changeListener;

    public GiftBaseTabPager(@NonNull Context context, int source) {
        super(context);
        this.source = source;
        initView();
    }

    /**
     * source is not set here, so it stays 0 until setGiftSource is called.
     */
    public GiftBaseTabPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public int getSource() {
        return source;
    }

    /**
     * 获取当前分页的礼物数量
     */
    public int getCount() {
        int count = 0;
        // Only the current page's adapter is asked. Returns 0 when the list is empty or currentTab
        // is past the adapters.
        if (tabAdapters != null && tabAdapters.length > currentTab) {
            count = tabAdapters[currentTab].getItemCount();
        }
        return count;
    }

    /**
     * 获取选中的礼物
     */
    public GiftEntity getCurGiftEntity() {
        return this.curGift;
    }

    /**
     * 获取当前组件礼物
     */
    public GiftComponent getCurComponent() {
        return this.curComponent;
    }

    /**
     * 设置礼物面板来源
     */
    public void setGiftSource(int source) {
        this.source = source;
        applySourceStyle();
    }

    /**
     * 根据礼物面板来源，展示不同样式
     */
    private void applySourceStyle() {
        if (GiftTypeChecks.isNormalGiftType(source)) {
            emptyText.setTextColor(0xFFC8CACC);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gift_white_pack_null, 0, 0);
        } else {
            emptyText.setTextColor(0x66D7E4FF);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gift_black_pack_null, 0, 0);
        }
        // Adapters built later receive source through their constructor, so only the existing ones
        // need setThemeType here.
        final GiftAdapter[] giftAdapters = tabAdapters;
        if (giftAdapters != null) {
            int length = giftAdapters.length;
            for (int i = 0; i < length; i++) {
                giftAdapters[i].setThemeType(source);
            }
        }
    }

    public void setCurGiftComponent(GiftComponent curGiftComponent) {
        this.curComponent = curGiftComponent;
    }

    /**
     * 设置选择礼物监听
     */
    public void setItemClickListener(GiftSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnGiftChangeListener(ProgressListener changeListener) {
        this.changeListener = changeListener;
    }

    protected abstract int getGiftPanelType();

    protected void initView() {
        inflate(getContext(), R.layout.gift_pager_layout, this);
        bindViews();
    }

    protected void bindViews() {
        viewPager = findViewById(R.id.vpGift);
        pointLayout = findViewById(R.id.llPoint);
        emptyText = findViewById(R.id.tvDataNull);
        // The pager reports page changes back to this class, which keeps currentTab and the dots
        // in step.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageShow(boolean onShow) {
        super.onPageShow(onShow);
        // On the first show, loadGifts runs with clear=true before the usual clear=false call, so
        // that show issues two loads.
        if (firstLoad) {
            firstLoad = false;
            loadGifts(true);
        }
        loadGifts(false);
        refreshUpgradeInfo();
    }

    /**
     * 设置是否保持选中状态，并重新加载礼物
     */
    public void setKeepSelection(boolean keep) {
        // For panel type 1, the load callback recomputes keepSelection whenever a new requestId
        // arrives, which overrides the value set here.
        keepSelection = keep;
        loadGifts(false);
    }

    /**
     * 刷新礼物是否升级信息
     */
    private void refreshUpgradeInfo() {
        GiftUpgradeHelper.refresh();
    }

    /**
     * 刷新可以升级的礼物标记
     */
    public void refreshUpgradeMarks() {
        // Each adapter is walked over its full item count, and only cells whose gift can be
        // upgraded are redrawn.
        if (tabAdapters != null) {
            for (GiftAdapter adapter : tabAdapters) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (GiftUpgradeHelper.canUpgrade(adapter.getGiftAt(i))) {
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * 加载礼物
     */
    private void loadGifts(boolean clear) {
        GiftListLoader.loadGiftListWithCache(getSource(), getGiftPanelType(), clear, new GiftListListener() {
            @Override
            public void onGiftsLoaded(List<GiftEntity> gifts, String requestId) {
                // Upgrade data is updated on every callback, even when the requestId repeats and
                // the pages are not rebuilt.
                GiftUpgradeHelper.updateGifts(gifts);
                // An empty lastRequestId always passes, so the first list delivered is shown.
                if (StringUtils.isEmpty(lastRequestId) || !TextUtils.equals(lastRequestId, requestId)) {
                    lastRequestId = requestId;
                    if (getGiftPanelType() == 1) {
                        // The current gift is kept only if it is still in range and is not the
                        // first. selectedIndex 5 with 10 gifts gives false, so gift 5 stays
                        // checked; with 4 gifts it gives true, and gift 0 is selected.
                        keepSelection = selectedIndex == 0 || gifts.size() <= selectedIndex;
                    }
                    GiftBaseTabPager.this.onGiftsLoaded(gifts);
                    showGifts(gifts);
                }
                // Runs even for a repeated requestId, so the empty text and the count listener
                // stay current.
                updateEmptyState();
                GiftListLoader.preloadBigGiftIcons(getGiftPanelType(), gifts);
            }

            @Override
            public void onEmpty() {
                updateEmptyState();
            }
        });
    }

    /**
     * 礼物加载完成后处理自定义数据
     */
    protected void onGiftsLoaded(List<GiftEntity> gifts) {
    }

    /**
     * 更新空界面
     */
    protected void updateEmptyState() {
        // Looks only at the current page, through getCount.
        if (getCount() == 0) {
            emptyText.setText(ResourceUtils.getString(R.string.gift_str_gift_null));
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        if (changeListener != null) {
            changeListener.onCountChanged(getGiftPanelType());
        }
    }

    /**
     * 更新当前选中礼物显示的数量
     */
    public void updateCurrentCount(int count) {
        try{
            // selectedIndex / 8 picks the page, so index 11 uses page 1's adapter, and the holder
            // is then fetched from it by selectedIndex. The current gift must also be checked.
            if (getCurGiftEntity() != null && getCurGiftEntity().isChecked()
                    && tabAdapters != null && tabAdapters.length > selectedIndex / 8 && selectedIndex >= 0) {
                GiftAdapter giftAdapter = tabAdapters[selectedIndex / 8];
                GiftAdapter.GiftHolder holder = (GiftAdapter.GiftHolder) giftAdapter.getHolders().get(selectedIndex);
                if (holder != null) {
                    holder.fastNumText.setText(String.valueOf(count));
                }
            }
        } catch (Exception e){
            // Any exception from the lookup is printed, and the count text is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * 展示礼物
     */
    protected void showGifts(final List<GiftEntity> gifts) {
        List<View> views = new ArrayList<>();
        // A null or empty list resets all selection and page state and still calls onFinished, so
        // listeners see curGift and curComponent as null.
        if (gifts == null || gifts.size() == 0) {
            lastPosition = 0;
            selectedIndex = 0;
            tabAdapters = null;
            pageCount = 0;
            pointLayout.setVisibility(View.INVISIBLE);
            GiftPageAdapter pageAdapter = new GiftPageAdapter(views);
            viewPager.setAdapter(pageAdapter);
            curGift = null;
            curComponent = null;
            if (changeListener != null) {
                changeListener.onFinished();
            }
        } else {
            // Eight gifts per page: 17 gifts give ceil(2.125) = 3 pages.
            pageCount = (int) Math.ceil(gifts.size() * 1.0 / 8.0);
            int size = gifts.size();
            // When keepSelection is true, the selection resets to the first gift; when false, the
            // gift at selectedIndex is restored.
            if (keepSelection) {
                for (int i = 0; i < size; i++) {
                    GiftEntity gift = gifts.get(i);
                    gift.setChecked(false);
                }
                lastPosition = 0;
                selectedIndex = 0;
                GiftEntity gift = gifts.get(0);
                gift.setChecked(true);
                curGift = gift;
            } else {
                // Restores the gift at selectedIndex. If selectedIndex is past the end, the first
                // gift is selected instead.
                if (selectedIndex >= size) {
                    selectedIndex = 0;
                    lastPosition = 0;
                }
                for (int i = 0; i < size; i++) {
                    GiftEntity gift = gifts.get(i);
                    if (i == selectedIndex) {
                        gift.setChecked(true);
                        curGift = gift;
                    } else {
                        gift.setChecked(false);
                    }
                }
                // Restoring applies once. The next rebuild selects the first gift unless
                // keepSelection is cleared again.
                keepSelection = true;
            }
            // The component is resolved only when a listener is set. indexComponents is parsed to
            // an int, and the first component is used when that index is at or past the end, so
            // "3" with 2 components picks component 0.
            if (changeListener != null) {
                List<GiftComponent> components = curGift.getGiftComponents();
                if (curGift.isGiftComponent() && components != null && components.size() > 0) {
                    int indexComponent = StringUtils.toInt(curGift.getIndexComponents());
                    GiftComponent gc2;
                    if (indexComponent < components.size()) {
                        gc2 = components.get(indexComponent);
                    } else {
                        gc2 = components.get(0);
                    }
                    curComponent = gc2;
                }
                changeListener.onFinished();
            }
            // A fresh adapter array replaces the old one, and every adapter receives the whole
            // list plus its page index x.
            tabAdapters = new GiftAdapter[pageCount];
            int padding = DensityUtil2.dp2px(4);
            for (int x = 0; x < pageCount; x++) {
                RecyclerView rvGift = new RecyclerView(getContext());
                ViewPager.LayoutParams params = new ViewPager.LayoutParams();
                params.width = ViewPager.LayoutParams.MATCH_PARENT;
                params.height = ViewPager.LayoutParams.MATCH_PARENT;
                rvGift.setLayoutParams(params);
                rvGift.setPadding(padding, 0, 0, 0);
                rvGift.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                rvGift.setOverScrollMode(View.OVER_SCROLL_NEVER);
                GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
                rvGift.setLayoutManager(manager);
                GiftAdapter adapter = new GiftAdapter(getContext(), gifts, x, source, getGiftPanelType());
                rvGift.setAdapter(adapter);
                tabAdapters[x] = adapter;
                adapter.setClickListener(new GiftItemClickListener() {
                    @Override
                    public void onItemClick(View view, GiftEntity gift, int position) {
                        // Converts the page-local position into the global index: tab 2, position
                        // 3 gives 19.
                        int gift_index = currentTab * 8 + position;
                        // Tapping the gift that is already checked does nothing.
                        if (selectedIndex == gift_index && gift.isChecked()) {
                            return;
                        }
                        selectedIndex = gift_index;
                        int size = gifts.size();
                        for (int i = 0; i < size; i++) {
                            GiftEntity gift1 = gifts.get(i);
                            // The checked state is matched by giftId, so every entry sharing the
                            // tapped gift's id becomes checked.
                            boolean isGiftTab = TextUtils.equals(gift.getGiftId(), gift1.getGiftId());
                            gift1.setChecked(isGiftTab);
                        }
                        // A tap selects the gift's first component, not the one at
                        // indexComponents.
                        GiftComponent gc = null;
                        List<GiftComponent> component2 = gift.getGiftComponents();
                        if (component2 != null && component2.size() > 0) {
                            gc = component2.get(0);
                        }
                        // curGift and curComponent change here only when a listener is set.
                        if (changeListener != null) {
                            curGift = gift;
                            curComponent = gc;
                            changeListener.onFinished();
                        }
                        // Checked flags live on the shared entities, so each page's adapter
                        // redraws both page-local positions.
                        for (GiftAdapter adp : tabAdapters) {
                            adp.notifyItemChanged(lastPosition);
                            adp.notifyItemChanged(position);
                        }
                        lastPosition = position;
                        if (itemClickListener != null) {
                            itemClickListener.onGiftSelected(gift);
                        }
                    }
                });
                views.add(rvGift);
            }
            GiftPageAdapter pageAdapter = new GiftPageAdapter(views);
            viewPager.setAdapter(pageAdapter);
            // The new pager adapter starts on page 0, so currentTab is reset to match.
            currentTab = 0;
            // A single page gets no dots. With more pages, setSelectPagePoint builds new dots if
            // the count changed.
            if (pageCount == 1) {
                pointLayout.setVisibility(View.INVISIBLE);
            } else {
                pointLayout.setVisibility(View.VISIBLE);
                setSelectPagePoint(0);
            }
        }
    }

    /**
     * 设置选中的点
     */
    private void setSelectPagePoint(int position) {
        int lenth = pointViews == null ? 0 : pointViews.length;
        // Existing dots are re-skinned when their count matches pageCount; otherwise
        // setPointLayout rebuilds them. Each method calls the other only when the other's
        // condition holds, so the recursion stops after one hop.
        if (pageCount == lenth && lenth > 0) {
            for (int i = 0; i < pageCount; i++) {
                if (position == i) {
                    if (GiftTypeChecks.isNormalGiftType(source)) {
                        pointViews[i].setImageResource(R.drawable.gift_chat_point_select_shape);
                    } else {
                        pointViews[i].setImageResource(R.drawable.gift_room_point_select_shape);
                    }
                } else {
                    if (GiftTypeChecks.isNormalGiftType(source)) {
                        pointViews[i].setImageResource(R.drawable.gift_chat_point_unselect_shape);
                    } else {
                        pointViews[i].setImageResource(R.drawable.gift_room_point_unselect_shape);
                    }
                }
            }
        } else {
            setPointLayout(position);
        }
    }

    /**
     * 设置指示器
     */
    private void setPointLayout(int position) {
        int lenth = pointViews == null ? 0 : pointViews.length;
        if (pageCount == lenth && lenth != 0) {
            setSelectPagePoint(position);
        } else {
            // The old dots are dropped and pageCount new ones are created, with the dot at
            // position drawn as selected.
            pointLayout.removeAllViews();
            pointViews = new ImageView[pageCount];
            for (int i = 0; i < pageCount; i++) {
                pointViews[i] = createPointView(i);
                pointLayout.addView(pointViews[i]);
                if (position == i) {
                    if (GiftTypeChecks.isNormalGiftType(source)) {
                        pointViews[i].setImageResource(R.drawable.gift_chat_point_select_shape);
                    } else {
                        pointViews[i].setImageResource(R.drawable.gift_room_point_select_shape);
                    }
                } else {
                    if (GiftTypeChecks.isNormalGiftType(source)) {
                        pointViews[i].setImageResource(R.drawable.gift_chat_point_unselect_shape);
                    } else {
                        pointViews[i].setImageResource(R.drawable.gift_room_point_unselect_shape);
                    }
                }
            }
        }
    }

    /**
     * 创建点
     */
    private ImageView createPointView(final int position) {
        ImageView imageView = new ImageView(getContext());
        // The tag holds the dot's page index, and the 6dp left margin spaces the dots apart.
        imageView.setTag(position);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil2.dp2px(6);
        imageView.setLayoutParams(params);
        return imageView;
    }

    public void setCurrentItem(int item) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentTab feeds getCount and the global index computed on each tap.
        currentTab = position;
        setSelectPagePoint(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
