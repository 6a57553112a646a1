/*
 * Shows the gift backpack tab as a ViewPager of 4-column grids, 8 gifts per page, with a row of
 * page dots. Each time the tab is shown, refreshBackpack loads the list through GiftListLoader and
 * asks GiftApi for an egg gift, which is inserted at the front. setGiftList then rebuilds every
 * page. Selection state is held in three fields: selectedIndex (index in the whole list),
 * lastSelectedPosition (position within a page) and currentPage. The chosen gift and component are
 * reported through the ProgressListener. removeGift shrinks the list and moves the selection back.
 */
package com.jallazo.busniess.gift.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.jallazo.business.AppUrls;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gift.adapter.GiftAdapter;
import com.jallazo.busniess.gift.adapter.GiftPageAdapter;
import com.jallazo.busniess.gift.cache.GiftListLoader;
import com.jallazo.busniess.gift.cache.GiftTypeChecks;
import com.jallazo.busniess.gift.callback.GiftItemClickListener;
import com.jallazo.busniess.gift.callback.GiftSelectListener;
import com.jallazo.busniess.gift.callback.ProgressListener;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.message.GiftApi;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.nativeh5.helper.H5Opener;
import com.jallazo.busniess.nativeh5.dialog.NativeH5Dialog;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BasePager so that onPageShow triggers a reload, and listens to its own ViewPager to keep
 * currentPage and the dot highlight in step with swipes.
 */
public class GiftBackPackTabPager extends BasePager implements ViewPager.OnPageChangeListener {

    /**
     * The checked gift. Set to null by clearGifts and when the last gift is removed, and by
     * setSelectNextData when the new selection lands on an egg gift.
     */
    private GiftEntity curGiftEntity;

    public GiftComponent getCurComponent() {
        return curComponent;
    }

    public void setCurGiftComponent(GiftComponent curComponent) {
        this.curComponent = curComponent;
    }

    /**
     * Component of the selected gift. setGiftList picks it by the gift's component index; taps and
     * removeGift always pick the first component.
     */
    private GiftComponent curComponent;

    private ViewPager viewPager;
    private LinearLayout pointLayout;
    /**
     * One adapter per page, each built over the same gift list together with its page index.
     */
    private GiftAdapter[] adapters;
    /**
     * ceil(size / 8); for example 17 gifts give 3 pages.
     */
    private int pageCount;
    private ImageView[] pointViews;
    /**
     * Set only by onPageSelected and at the end of setGiftList. Taps use it to turn a page-local
     * position into a list index.
     */
    private int currentPage; //标识当前背包所在页
    private int giftPanelType; //当前送礼面板来源

    /**
     * Index in the whole list, not in one page; for example position 2 on page 1 gives 1 * 8 + 2 =
     * 10.
     */
    private int selectedIndex;//标识当前背包选中的位置
    /**
     * Page-local position of the last tap, used to refresh the old cell on every page's adapter.
     */
    private int lastSelectedPosition = 0;
    private Activity activity;
    private TextView emptyView;
    /**
     * These ids are appended to the egg gift page URL in openGiftUrl.
     */
    public void setRoomIds(String groupId, String familyId, String roomId) {
        this.groupId = groupId;
        this.familyId = familyId;
        this.roomId = roomId;
    }

    private String groupId;
    private String familyId;
    private String roomId;

    public GiftBackPackTabPager(@NonNull Context context, int giftPanelType) {
        super(context);
        this.giftPanelType = giftPanelType;
        onFinished();
    }

    /**
     * Layout-inflation path; giftPanelType stays 0 until setSource or setGiftPanelType is called.
     */
    public GiftBackPackTabPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onFinished();
    }

    private void onFinished() {
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) getContext();
        inflate(getContext(), R.layout.gift_pager_layout, this);
        findViews();
    }

    private void findViews() {
        viewPager = findViewById(R.id.vpGift);
        pointLayout = findViewById(R.id.llPoint);
        emptyView = findViewById(R.id.tvDataNull);
        // Without this listener, currentPage and the dots would not follow swipes.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Returns selectedIndex, which is a list-wide index, so callers divide by 8 to find the page.
     */
    public int getLastAdapterPosition() {
        return selectedIndex;
    }

    public void setSource(int giftPanelType) {
        this.giftPanelType = giftPanelType;
    }

    /**
     * Rebuilds every page from scratch. It clears all checked flags, restores the selection at
     * selectedIndex unless that gift is an egg, and otherwise selects the first non-egg gift.
     */
    private void setGiftList(List<GiftEntity> giftEntities) {
        // A null or empty list leaves the existing pages untouched; callers show the empty view
        // themselves.
        if (giftEntities == null || giftEntities.size() == 0 || viewPager == null) { //无背包礼物,不显示
            return;
        }
        int giftSize = giftEntities.size();
        // Resets every flag so that at most the gift chosen below stays checked.
        for (int i = 0; i < giftSize; i++) {
            giftEntities.get(i).setChecked(false);
        }
        boolean needDefaultSelect = true;
        //保存当前背包选中的位置(无蛋的情况)
        if (giftSize > selectedIndex) {
            GiftEntity currentSelectedGift = giftEntities.get(selectedIndex);
            if (!currentSelectedGift.isGiftEggs()) {
                currentSelectedGift.setChecked(true);
                curGiftEntity = currentSelectedGift;
                needDefaultSelect = false;
            }
        }
        //默认选中第一个(无蛋的情况)
        if (needDefaultSelect) {
            for (int i = 0; i < giftSize; i++) {
                GiftEntity gift = giftEntities.get(i);
                if (!gift.isGiftEggs()) {
                    gift.setChecked(true);
                    curGiftEntity = gift;
                    lastSelectedPosition = i;
                    selectedIndex = i;
                    break;
                }
            }
        }
        //默认选中的礼物如果是组件礼物
        if (curGiftEntity != null && curGiftEntity.isGiftComponent()) {
            List<GiftComponent> components = curGiftEntity.getGiftComponents();
            if (components != null && components.size() > 0) {
                // The component index is parsed from a string; an index at or past the end falls
                // back to the first component.
                int index = StringUtils.toInt(curGiftEntity.getIndexComponents());
                curComponent = index < components.size() ? components.get(index) : components.get(0);
            }
            if (listener != null) {
                listener.onFinished();
            }
        }

        List<View> pagers = new ArrayList<>();
        // Pages hold 8 gifts each; for example 9 gifts give ceil(1.125) = 2 pages.
        pageCount = (int) Math.ceil(giftEntities.size() * 1.0 / 8);
        adapters = new GiftAdapter[pageCount];

        int padding = DensityUtils.dipToPx(4);
        for (int i = 0; i < pageCount; i++) {
            RecyclerView rv = new RecyclerView(getContext());
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            rv.setPadding(padding, 0, 0, 0);
            rv.setLayoutParams(params);
            rv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            rv.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            rv.setLayoutManager(gridLayoutManager);

            // Every adapter gets the full list plus its page index i.
            GiftAdapter adapter = new GiftAdapter(getContext(), giftEntities, i, giftPanelType, 2);
            rv.setAdapter(adapter);
            adapters[i] = adapter;

            adapter.setClickListener(new GiftItemClickListener() {
                @Override
                public void onItemClick(View v, GiftEntity giftEntity, int adapterPosition) {
                    // Egg gifts are never selected; tapping one opens its web page instead.
                    if (giftEntity.isGiftEggs()) {
                        openGiftUrl(giftEntity.getGiftBannerUrl());
                        return;
                    }
                    //保存当前背包选中的位置
                    int newSelectedPosition = currentPage * 8 + adapterPosition;
                    // Tapping the gift that is already checked does nothing, so no reload or
                    // callback happens.
                    if (selectedIndex == newSelectedPosition && giftEntity.isChecked()) { //相同位置的礼物不需要重新加载
                        return;
                    }
                    selectedIndex = newSelectedPosition;
                    GiftComponent component = null;
                    int giftSize = giftEntities.size();
                    for (int j = 0; j < giftSize; j++) {
                        GiftEntity entity = giftEntities.get(j);
                        // Checks by gift id, so every entry that shares the tapped gift's id
                        // becomes checked.
                        entity.setChecked(TextUtils.equals(giftEntity.getGiftId(), entity.getGiftId()));
                    }
                    List<GiftComponent> components = giftEntity.getGiftComponents();
                    if (components != null && components.size() > 0) {
                        component = components.get(0);
                    }
                    // curGiftEntity and curComponent change here only when a ProgressListener is
                    // set.
                    if (listener != null) {
                        curGiftEntity = giftEntity;
                        curComponent = component;
                        listener.onFinished();
                    }
                    // The old checked cell may sit on another page, so each page's adapter
                    // refreshes both page-local slots, the old one and the new one.
                    for (GiftAdapter adapter1 : adapters) {
                        if (lastSelectedPosition != -1) {
                            adapter1.notifyItemChanged(lastSelectedPosition);
                        }
                        adapter1.notifyItemChanged(adapterPosition);
                    }
                    lastSelectedPosition = adapterPosition;
                    if (itemClickListener != null) {
                        itemClickListener.onGiftSelected(giftEntity);
                    }
                }
            });
            pagers.add(rv);
        }
        GiftPageAdapter pageAdapter = new GiftPageAdapter(pagers);
        viewPager.setAdapter(pageAdapter);
        // Keeps the user on the same page after a rebuild.
        viewPager.setCurrentItem(currentPage, false);
        // INVISIBLE rather than GONE, so the dot row keeps its height when there is a single page.
        if (pageCount == 1) {
            pointLayout.setVisibility(INVISIBLE);
        } else {
            pointLayout.setVisibility(VISIBLE);
            setSelectPagePoint(currentPage);
        }
        // Read back because ViewPager clamps an out-of-range page; for example asking for page 2
        // when only 2 pages remain lands on page 1.
        currentPage = viewPager.getCurrentItem();
    }

    /**
     * Opens an egg gift. For app type "1", only panel types 3, 4 and 5 may continue; others get a
     * toast. App type "0" shows a fixed dialog and ignores originUrl. Any other app type opens
     * originUrl with room parameters, and only when originUrl is not empty.
     */
    private void openGiftUrl(String originUrl) {
        if(TextUtils.equals("1",UserSession.getAppType())){//不是家族来源的面板
            if(giftPanelType != 3 && giftPanelType != 4
                    && giftPanelType != 5){
                ToastUtils.show("金蛋只能在家族中砸开哟~");
                return;
            }
        }
        Activity activity;
        // Falls back to the top activity on the stack; if neither exists, nothing opens.
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else {
            activity = ActivityStack.getTopActivity();
        }
        if (activity != null) {
            if (TextUtils.equals("0", UserSession.getAppType())) {
                NativeH5Dialog dialog = new NativeH5Dialog(activity);
                // The dialog is sized 290 x 300 dp.
                int width = DensityUtils.dipToPx(290);
                int height = DensityUtils.dipToPx(300);
                dialog.setSize(width, height);
                dialog.loadUrl(AppUrls.CP_PAGE_URL, true);
            } else {
                if (!StringUtils.isEmpty(originUrl)) {
                    int windowWidth = ScreenUtils.getScreenWidth(activity);
                    H5Opener H5Opener = new H5Opener(activity, windowWidth, 1, true);
                    // Adds the ids from setRoomIds and the panel type as query parameters.
                    String url = StringUtils.appendParams(originUrl, "family_id=" + familyId + "&group_id=" + groupId + "&origin_id=" + giftPanelType + "&room_id=" + roomId);
                    H5Opener.open(url);
                }
            }
        }
    }

    /**
     * First sets the empty view from what is already shown, then reloads from the loader.
     */
    private void refreshBackpack() {
        // 先判断缓存数据是否有背包礼物列表
        int giftListSize = adapters != null && adapters.length > 0 ? adapters[0].getItemCount() : 0;
        if (giftListSize > 0) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
            emptyView.setText(ResourceUtils.getString(R.string.gift_str_gift_backpack_null));
        }

        GiftListLoader.loadGiftList(giftPanelType, 2, new ValueCallback<List<GiftEntity>>() {
            @Override
            public void onResult(List<GiftEntity> someGiftList) {
                // Both calls get the same list object. When an egg gift arrives, loadEggGift
                // inserts it at index 0 and rebuilds the pages.
                loadEggGift(someGiftList);
                setBackpackGiftData(someGiftList);
            }
        });
    }

    // 如果有自己的金蛋 添加到列表中
    private void loadEggGift(final List<GiftEntity> list) {
        GiftApi.fetchGoldenEggGift(giftPanelType, new ValueCallback<GiftEntity>() {
            @Override
            public void onResult(GiftEntity giftEntity) {
                // A null result means there is no egg gift, and nothing changes.
                if (giftEntity != null) {
                    emptyView.setVisibility(GONE);
                    list.add(0, giftEntity);
                    setGiftList(list);
                }
            }
        });
    }

    private void setBackpackGiftData(List<GiftEntity> list) {
        // 当前礼物面板已关闭
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        // A null list takes the else branch, where setGiftList ignores it.
        if (list != null && list.size() == 0) {
            clearGifts();
            emptyView.setVisibility(VISIBLE);
            emptyView.setText(ResourceUtils.getString(R.string.gift_str_gift_backpack_null));
        } else {
            emptyView.setVisibility(GONE);
            GiftListLoader.preloadBigGiftIcons(2, list);
            setGiftList(list);
            if (listener != null) {
                // Notified after the pages are rebuilt, so the listener sees the new count.
                listener.onCountChanged(2);
            }
        }
    }

    /**
     * Empties each adapter's list in place instead of rebuilding pages, and drops the current
     * selection.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void clearGifts() {
        if (adapters == null) {
            return;
        }
        for (GiftAdapter adapter : adapters) {
            List<GiftEntity> cacheGift = adapter.getGifts();
            if (cacheGift != null && cacheGift.size() > 0) {
                cacheGift.clear();
                adapter.notifyDataSetChanged();
            }
        }
        curGiftEntity = null;
        curComponent = null;
        if (listener != null) {
            listener.onCountChanged(2);
        }
    }

    /**
     * Writes count into the tag text of the selected gift's cell; the page is selectedIndex / 8,
     * so index 10 uses page 1's adapter.
     */
    public void updateCurrentCount(int count) {
        if (getCurGiftEntity() == null || !getCurGiftEntity().isChecked()) {
            return;
        }
        // Guards against no pages, a negative index, or an index past the last page.
        if (adapters == null || getLastAdapterPosition() < 0 || adapters.length <= getLastAdapterPosition() / 8) {
            return;
        }
        GiftAdapter adapter = adapters[getLastAdapterPosition() / 8];
        // Looks up the holder by selectedIndex in the adapter of the page that holds it.
        GiftAdapter.GiftHolder holder = (GiftAdapter.GiftHolder) adapter.getHolders().get(getLastAdapterPosition());
        if (holder == null) {
            return;
        }
        // Shows the count as plain text, for example 3 becomes "3".
        holder.tagText.setText(String.valueOf(count));
    }

    /**
     * 从背包缓存数据内删除该礼物,并判断是否切换上一页
     *
     * @param giftEntity 礼物实体
     */
    @SuppressLint("NotifyDataSetChanged")
    public void removeGift(GiftEntity giftEntity) {
        // Removes from the list held by the current page's adapter, then refreshes every page.
        if (adapters == null || adapters.length < currentPage) {
            return;
        }
        GiftAdapter adapter = adapters[currentPage];
        List<GiftEntity> gifts = adapter.getGifts();
        gifts.remove(giftEntity);
        // 刷新当前背包的所有数据
        for (GiftAdapter giftAdapter : adapters) {
            giftAdapter.notifyDataSetChanged();
        }
        // When nothing is left, the selection is cleared and the empty state is shown.
        boolean isGiftEmpty = gifts.size() <= 0;
        GiftComponent component = null;
        if (isGiftEmpty) {
            emptyView.setVisibility(VISIBLE);
            emptyView.setText(ResourceUtils.getString(R.string.gift_str_gift_backpack_null));
            if (listener != null) {
                listener.onCountChanged(2);
            }
            curGiftEntity = null;
            curComponent = null;
            // 选中位置还原
            lastSelectedPosition = 0;
            selectedIndex = 0;
        } else {
            // Example: 9 gifts on 2 pages minus one leaves 8, which needs 1 page, so the
            // previous-page path rebuilds the pager.
            int needPageCount = (int) Math.ceil(gifts.size() * 1.0 / 8);
            if (pageCount != needPageCount) {
                setSelectPreviousData(gifts);
            } else {
                setSelectNextData(gifts);
            }
            if (listener != null) {
                if (curGiftEntity != null) {
                    List<GiftComponent> components = curGiftEntity.getGiftComponents();
                    if (components != null && components.size() > 0) {
                        component = components.get(0);
                    }
                    curComponent = component;
                    // Refreshes the current page so the newly checked gift's state is drawn.
                    adapter.notifyDataSetChanged();
                }
                listener.onFinished();
            }
        }
    }

    /**
     * Moves the selection back by one, never below 0, and points lastSelectedPosition at the last
     * slot (7). Example: the only gift on page 1 at index 8 is removed, so selectedIndex becomes
     * 7, the last gift of page 0. setGiftList then rebuilds and applies that selection.
     */
    private void setSelectPreviousData(List<GiftEntity> gifts) {
        selectedIndex = selectedIndex - Math.min(selectedIndex, 1);
        lastSelectedPosition = 8 - 1;
        setGiftList(gifts);
    }

    /**
     * Keeps the pages and only moves the selection. Both indexes step back by one, never below 0;
     * for example selectedIndex 5 becomes 4.
     */
    private void setSelectNextData(List<GiftEntity> gifts) {
        lastSelectedPosition = lastSelectedPosition - Math.min(lastSelectedPosition, 1);
        selectedIndex = selectedIndex - Math.min(selectedIndex, 1);
        if (gifts.size() > selectedIndex) {
            GiftEntity entity = gifts.get(selectedIndex);
            // Steps forward again when it lands on a leading egg that has other gifts after it, or
            // on a page's last slot. Example: removing index 8 gives 8 -> 7, and 7 % 8 == 7, so it
            // returns to 8, which is now the gift that followed the removed one.
            if ((selectedIndex == 0 && gifts.size() > 1 && entity.isGiftEggs())
                    || selectedIndex % 8 == 8 - 1) {
                lastSelectedPosition++;
                selectedIndex++;
                if (gifts.size() > selectedIndex) {
                    entity = gifts.get(selectedIndex);
                }
            }
            // If the landing gift is an egg, the selection is cleared and reset to index 0.
            if (entity.isGiftEggs()) {
                curGiftEntity = null;
                curComponent = null;
                lastSelectedPosition = 0;
                selectedIndex = 0;
            } else {
                curGiftEntity = entity;
                entity.setChecked(true);
            }
        }
    }

    /**
     * Counts the current page's adapter items; returns 0 when there are no pages.
     */
    public int getCount() {
        int giftCount = 0;
        if (adapters != null && adapters.length > currentPage) {
            GiftAdapter adapter = adapters[currentPage];
            giftCount = adapter.getItemCount();
        }
        return giftCount;
    }

    public GiftEntity getCurGiftEntity() {
        return curGiftEntity;
    }

    /**
     * Unlike setSource, this also restyles the empty view and the adapters.
     */
    public void setGiftPanelType(int type) {
        this.giftPanelType = type;
        refreshPanelStyle();
    }

    private void refreshPanelStyle() {
        // Normal panel types use the white empty-state icon; all other types use the black one
        // with a different text color.
        if (GiftTypeChecks.isNormalGiftType(giftPanelType)) {
            emptyView.setTextColor(0xFFC8CACC);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gift_white_pack_null, 0, 0);
        } else {
            emptyView.setTextColor(0x66D7E4FF);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gift_black_pack_null, 0, 0);
        }
        if (adapters != null) {
            for (GiftAdapter adapter : adapters) {
                // Adapters redraw cells for the new theme.
                adapter.setThemeType(giftPanelType); //通知Adapter类型发生改变
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps taps mapped to the correct list index after a swipe.
        currentPage = position;
        setSelectPagePoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Recreates the dots when their number differs from pageCount; otherwise it only recolors
     * them. With pageCount 0, it removes all dots and creates none, so it never calls back into
     * setSelectPagePoint.
     */
    private void setPointLayout(int position) {
        int pagerCount = pointViews == null ? 0 : pointViews.length;
        if (pageCount == pagerCount && pagerCount != 0) {
            setSelectPagePoint(position);
        } else {
            pointLayout.removeAllViews();
            pointViews = new ImageView[pageCount];
            for (int i = 0; i < pageCount; i++) {
                pointViews[i] = createPointView(i);
                pointLayout.addView(pointViews[i]);
                if (position == i) {
                    // The selected and unselected dot drawables differ between normal panels and
                    // room panels.
                    if (GiftTypeChecks.isNormalGiftType(giftPanelType)) {
                        pointViews[i].setImageResource(R.drawable.gift_chat_point_select_shape);
                    } else {
                        pointViews[i].setImageResource(R.drawable.gift_room_point_select_shape);
                    }
                } else {
                    if (GiftTypeChecks.isNormalGiftType(giftPanelType)) {
                        pointViews[i].setImageResource(R.drawable.gift_chat_point_unselect_shape);
                    } else {
                        pointViews[i].setImageResource(R.drawable.gift_room_point_unselect_shape);
                    }
                }
            }
        }
    }

    /**
     * Fast path: recolors the existing dots when their count matches pageCount; otherwise
     * setPointLayout rebuilds them.
     */
    private void setSelectPagePoint(int position) {
        int pagerCount = pointViews == null ? 0 : pointViews.length;
        if (pageCount == pagerCount && pagerCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                if (position == i) {
                    if (GiftTypeChecks.isNormalGiftType(giftPanelType)) {
                        pointViews[i].setImageResource(R.drawable.gift_chat_point_select_shape);
                    } else {
                        pointViews[i].setImageResource(R.drawable.gift_room_point_select_shape);
                    }
                } else {
                    if (GiftTypeChecks.isNormalGiftType(giftPanelType)) {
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
     * Each dot is tagged with its page index and spaced by a 6 dp left margin.
     */
    private ImageView createPointView(int position) {
        ImageView point = new ImageView(getContext());
        point.setTag(position);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtils.dipToPx(6);
        point.setLayoutParams(lp);
        return point;
    }

    @Override
    public void onPageShow(boolean isFirst) {
        super.onPageShow(isFirst);
        // Reloads the backpack every time the tab is shown, not just the first time.
        refreshBackpack();
    }

    /**
     * Gets onFinished after the selection changes and onCountChanged(2) after the list size
     * changes.
     */
    private ProgressListener listener;

    public void setOnGiftChangeListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Called only for non-egg taps that change the selection.
     */
    private GiftSelectListener itemClickListener;

    public void setItemClickListener(GiftSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
