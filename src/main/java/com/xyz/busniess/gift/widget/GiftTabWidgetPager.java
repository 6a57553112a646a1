/*
 * Builds a two-tab gift panel: a ViewPager holding a store pager at index 0 and a backpack pager
 * at index 1, driven by a MagicIndicator tab bar, with a bottom bar for balance, quantity and the
 * give button. The constructor inflates the layout, binds views, builds the navigator and both
 * pagers, then installs the adapter and page listener and applies colours by source. Selection
 * changes come back through onGiftChanged and page changes through onPageSelectedInternal; both
 * redraw quantity, visibility and button style. Pressing give gathers recipients, deducts balance
 * locally for store gifts or lowers stock for backpack gifts, then calls GiftMenuListener. Balance
 * updates arrive through BalanceManager and the EventBus observer, both removed in onDetach.
 */
package com.xyz.busniess.gift.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.xyz.business.AppUrls;
import com.xyz.business.app.event.AppEvent;
import com.xyz.business.app.observer.EventBus;
import com.xyz.business.common.balance.BalanceManager;
import com.xyz.business.common.toast.ToastUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.business.track.GiftTrackUtil;
import com.xyz.business.utils.DimenUtils;
import com.xyz.business.utils.ResourceUtils;
import com.xyz.busniess.chatroom.bean.LiveInfo;
import com.xyz.busniess.chatroom.bean.SeatUser;
import com.xyz.busniess.chatroom.manager.ChatRoomManager;
import com.xyz.busniess.gift.adapter.GiftContainerPageAdapter;
import com.xyz.busniess.gift.entity.GiftComponent;
import com.xyz.busniess.gift.entity.GiftEntity;
import com.xyz.busniess.gift.entity.GiftReceiveUser;
import com.xyz.busniess.gift.listener.GiftChangeListener;
import com.xyz.busniess.gift.listener.GiftItemClickListener;
import com.xyz.busniess.gift.pager.GiftBackPackTabPager;
import com.xyz.busniess.gift.pager.GiftTabPager;
import com.xyz.busniess.gift.util.GiftSourceUtil;
import com.xyz.busniess.gift.view.ChatRoomSeatGiftUserView;
import com.xyz.busniess.gift.view.SelectGiftMemberView;
import com.xyz.busniess.log.GiftLogger;
import com.xyz.busniess.main.view.pager.BasePager;
import com.xyz.busniess.nativeh5.helper.H5Navigator;
import com.xyz.common.view.magicindicator.MagicIndicator;
import com.xyz.common.view.magicindicator.ViewPagerHelper;
import com.xyz.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.xyz.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.xyz.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.xyz.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.xyz.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.xyz.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.xyz.lib.common.utils.DensityUtil;
import com.xyz.lib.common.utils.NetworkUtil;
import com.xyz.lib.common.utils.StringUtils;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 礼物面板控件，前后两个页面基本上共用控件
 */
public class GiftTabWidgetPager extends BasePager implements View.OnClickListener, GiftChangeListener, Observer {

    /**
     * tab标签
     */
    private MagicIndicator magicIndicator;
    /**
     * 页面容器
     */
    private ViewPager viewPager;
    /**
     * Index order matters: setupPagers adds the store pager first and the backpack pager second,
     * and every branch on viewPager.getCurrentItem() assumes 0 is giftTabPager and 1 is
     * backPackPager. The adapter is built over this same list, so it is filled in bindViews before
     * setupAdapter runs.
     */
    private final ArrayList<BasePager> pagers = new ArrayList<>();
    /**
     * tab标题栏
     */
    private List<String> titles;
    /**
     * 标题view列表
     */
    private final List<SimplePagerTitleViewForMessage> titleViews = new ArrayList<>();

    /**
     * Holds at most one entry, because setReceiveUser clears before adding and only index 0 is
     * ever read. sendGiftClick stops before sendGift whenever this list is empty, for every
     * source.
     */
    private final List<GiftReceiveUser> receiveUsers = new ArrayList<>();

    private TextView applyText;
    private TextView giveButton;
    private ProgressBar loadingBar;
    private TextView giftNumText;

    private TextView moneyText;
    private ImageView bannerImage;
    private ImageView numArrow;
    private View numLayout;

    private RelativeLayout bannerContainer;
    private LinearLayout topUserLayout;
    private RelativeLayout giftLayout;

    /**
     * 开关标记
     */
    private boolean hideGiveButton = false;


    /**
     * Read by showSelectMember and by the give-button tracking in onClick, so setGroupType must be
     * called before those for them to see the value.
     */
    private String groupType;

    /**
     * Passed to SelectGiftMemberView by showSelectMember; set through setLiveInfo.
     */
    private String liveId;
    /**
     * Used by getTrackEvent to look up the room's LiveInfo in ChatRoomManager for source 2.
     */
    private String subjectId;
    /**
     * For sources 3 and 4, getTrackEvent picks one of two event names depending on whether this
     * equals 1.
     */
    private int topViewType;
    private int source;
    private int selectedIndex = -1;

    private GiftTabPager giftTabPager;
    private GiftBackPackTabPager backPackPager;

    private GiftMenuListener menuListener;

    /**
     * Created lazily on the first showNumPopup call and reused after that; dismissNumPopup allows
     * it to still be null.
     */
    private GiftNumPopup giftNumPopup;

    /**
     * The one balance listener of this panel, taken off again in onDetach.
     */
    private final BalanceManager.BalanceListener balanceListener = new BalanceManager.BalanceListener() {
        @Override
        public void onBalanceChanged(double pre, int cur) {
            // Only the new integer balance is shown; the previous value is not used.
            moneyText.setText(String.valueOf(cur));
        }
    };

    /**
     * source is stored before initViews because the pagers, the navigator colours and
     * applySourceStyle all read it during construction.
     */
    public GiftTabWidgetPager(@NonNull Context context, int source) {
        super(context);
        this.source = source;
        initViews();
    }

    /**
     * Order matters: bindViews creates the pagers that setupAdapter gives to the adapter,
     * setupAdapter's refreshView needs moneyText bound, and applySourceStyle calls into both
     * pagers, so it must run last.
     */
    private void initViews() {
        inflate(getContext(), R.layout.gift_dialog_widget_layout, this);
        bindViews();
        setupAdapter();
        initListeners();
        applySourceStyle();
    }

    private void bindViews() {
        bannerContainer = findViewById(R.id.fl_banner);
        bannerImage = findViewById(R.id.iv_gift_banner);
        topUserLayout = findViewById(R.id.ll_top_user);
        giftLayout = findViewById(R.id.rl_gift);
        //tab
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.vp_content_id);
        //底部布局元素
        numLayout = findViewById(R.id.layoutRight);
        giveButton = findViewById(R.id.btnGiving);
        loadingBar = findViewById(R.id.pb_sender_loading);
        giftNumText = findViewById(R.id.gift_num_text);
        moneyText = findViewById(R.id.tvMoney);
        applyText = findViewById(R.id.tvGoApply);
        numArrow = findViewById(R.id.select_gift_num_image);

        giftNumText.setOnClickListener(this);
        giveButton.setOnClickListener(this);
        applyText.setOnClickListener(this);
        // Registered once per construction; onDetach removes it again, so a panel that is never
        // detached stays an observer.
        EventBus.getInstance().addObserver(this);

        // Two placeholder titles, one per pager; the navigator adapter reads this list's size as
        // the tab count, so it must be created before setupNavigator and kept in step with pagers.
        titles = new ArrayList<>();
        titles.add("");
        titles.add("");

        // 构建导航
        setupNavigator();
        // 构建页面
        setupPagers();
    }

    /**
     * Stores the value for later send tracking and the member selector, and sends a tracking event
     * chosen by comparing it.
     */
    public void setGroupType(String groupType) {
        this.groupType = groupType;
        if (TextUtils.equals("", groupType)) {
            GiftTrackUtil.track("");
        } else if (TextUtils.equals("", groupType)) {
            GiftTrackUtil.track("");
        }
    }

    public void setLiveInfo(String liveId, String subjectId, int selectedIndex) {
        this.liveId = liveId;
        this.subjectId = subjectId;
        this.selectedIndex = selectedIndex;
    }

    /**
     * With true, giftLayout is set to 364dp and a seat-user view is added only when the top slot
     * is empty, so repeated calls do not stack views; with false the slot is emptied and the
     * height goes back to the gift_panel_height dimension.
     */
    public void showTopUser(boolean types, String liveId) {
        if (types) {
            giftLayout.getLayoutParams().height = DimenUtils.dp2px(364);
            // If a SelectGiftMemberView already fills the slot, no seat view is added, and every
            // later instanceof ChatRoomSeatGiftUserView check then finds nothing.
            if (topUserLayout.getChildCount() <= 0) {
                ChatRoomSeatGiftUserView view = new ChatRoomSeatGiftUserView(getContext(), liveId);
                topUserLayout.addView(view);
            }
        } else {
            if (topUserLayout.getChildCount() > 0) {
                topUserLayout.removeAllViews();
            }
            giftLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.gift_panel_height);
        }
    }

    /**
     * Same slot logic as showTopUser, but adds a member selector seeded with the current liveId
     * and groupType, so setLiveInfo and setGroupType should run first.
     */
    public void showSelectMember(boolean types) {
        if (types) {
            giftLayout.getLayoutParams().height = DimenUtils.dp2px(364);
            if (topUserLayout.getChildCount() <= 0) {
                SelectGiftMemberView view = new SelectGiftMemberView(getContext());
                view.setData(liveId, groupType);
                topUserLayout.addView(view);
            }
        } else {
            if (topUserLayout.getChildCount() > 0) {
                topUserLayout.removeAllViews();
            }
            giftLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.gift_panel_height);
        }
    }

    /**
     * Does nothing unless the first child is a SelectGiftMemberView; the liveId and groupType
     * fields are left unchanged.
     */
    public void updateSelectMember(String liveId, String groupType) {
        View view = topUserLayout.getChildAt(0);
        if (view instanceof SelectGiftMemberView) {
            ((SelectGiftMemberView) view).setData(liveId, groupType);
        }
    }

    private void setPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets the send button, re-evaluates controls for the new page and marks the new
                // pager visible to the user.
                onPageSelectedInternal(position);
                // Position 1 is the backpack pager.
                if (position == 1) {
                    GiftTrackUtil.trackClick("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 获取banner
     */
    public View getBanner() {
        return bannerContainer;
    }

    private void setupAdapter() {
        // The adapter wraps the shared pagers list, which already holds both pagers at this point.
        GiftContainerPageAdapter adapter = new GiftContainerPageAdapter(pagers);
        viewPager.setAdapter(adapter);
        // Shows the current balance and registers balanceListener for later changes.
        refreshView();
    }

    private void initListeners() {
        setPageListener();
    }

    public void refreshView() {
        refreshMoney(true);
    }

    /**
     * 礼物菜单消失
     */
    public void onMenuDismiss() {
        // Only the pager at the current index is told it is hidden; tracking is sent only for
        // source 1 while the give controls are not hidden.
        setPagerVisible(false);
        if (!hideGiveButton && this.source == 1) {
            GiftTrackUtil.track("");
            GiftTrackUtil.track("");
            GiftTrackUtil.track("");
        }
    }

    /**
     * With true the balance is shown and balanceListener is re-registered by removing then adding
     * it, the same pair used in update for event type 11; with false only the text is redrawn.
     */
    public void refreshMoney(boolean listen) {
        if (listen) {
            moneyText.setText(String.valueOf(BalanceManager.getInstance().getBalance()));
            BalanceManager.getInstance().removeListener(balanceListener);
            BalanceManager.getInstance().addListener(balanceListener);
        } else {
            moneyText.setText(String.valueOf(BalanceManager.getInstance().getBalance()));
        }
    }

    public void setTopViewType(int type) {
        topViewType = type;
    }

    /**
     * Only clears when the top slot holds a seat-user view; a member selector or an empty slot is
     * left alone.
     */
    public void clearSeatSelection() {
        if (topUserLayout != null && topUserLayout.getChildCount() > 0) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof ChatRoomSeatGiftUserView) {
                ((ChatRoomSeatGiftUserView) view).clearSelection();
            }
        }
    }

    /**
     * 重置发送状态
     */
    public void resetSendButton() {
        // Hides the spinner and restores the giving label only when the button text is empty, so
        // any non-empty label is kept.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(GONE);
        }
        if (StringUtils.isEmpty(giveButton.getText().toString())) {
            giveButton.setText(getContext().getString(R.string.gift_str_giving));
        }
    }


    /**
     * Returns false when the slot is empty or holds something other than a seat-user view;
     * sendGift passes this result as systemShow.
     */
    public boolean isSeatUserSelected() {
        if (topUserLayout != null && topUserLayout.getChildCount() > 0) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof ChatRoomSeatGiftUserView) {
                return ((ChatRoomSeatGiftUserView) view).hasSelection();
            }
        }
        return false;
    }

    /**
     * onGiftMenuHide is called from trackSend, onGiftSend from sendGift and onSeatGiftSend from
     * sendGiftClick; sendGift passes its gift quantity as perNum and its recipient count as
     * userNum.
     */
    public interface GiftMenuListener {
        void onGiftMenuHide();

        /**
         * 发送礼物
         */
        void onGiftSend(GiftEntity gift, int perNum, int userNum, boolean systemShow);


        /**
         * 房间内发送礼物
         */
        void onSeatGiftSend(String accIds, String inviteCode, String nickNames, String heads);
    }

    /**
     * Re-evaluates quantity visibility and button style for the current selection without touching
     * the quantity text.
     */
    public void refresh() {
        refreshGiftState();
    }

    private void setupNavigator() {
        CommonNavigator navigator = new CommonNavigator(getContext());
        // 显示规则
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(false);
        navigator.setItemRightInterval(DimenUtils.dp2px(8));
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows titles, which holds two entries.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // A new title view is built on every call and appended to titleViews, which is
                // never cleared here, so each rebuild adds entries.
                SimplePagerTitleViewForMessage simplePagerTitleViewForMessage = new SimplePagerTitleViewForMessage(getContext());
                final TextView tv = simplePagerTitleViewForMessage.getTextView();
                tv.setText(titles.get(index));
                simplePagerTitleViewForMessage.setSelectedSize(DimenUtils.sp2px(14));
                simplePagerTitleViewForMessage.setNormalSize(DimenUtils.sp2px(14));

                // Chat sources and all other sources get separate title colours.
                if (GiftSourceUtil.isChatSource(getSource())) {
                    simplePagerTitleViewForMessage.setNormalColor(Color.parseColor(""));
                    simplePagerTitleViewForMessage.setSelectedColor(Color.parseColor(""));
                } else {
                    simplePagerTitleViewForMessage.setNormalColor(Color.parseColor(""));
                    simplePagerTitleViewForMessage.setSelectedColor(Color.parseColor(""));
                }
                // 选中时候加粗
                simplePagerTitleViewForMessage.setSelectedTextBold(true);

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching the page from a tab click fires onPageSelected, which runs
                        // onPageSelectedInternal.
                        viewPager.setCurrentItem(index);
                    }
                });
                titleViews.add(simplePagerTitleViewForMessage);
                return simplePagerTitleViewForMessage;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Line width, height and radius are converted from dp, while the Y offset of 4 is
                // passed without conversion.
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtil.dp2px(context, 3));
                indicator.setLineWidth(DensityUtil.dp2px(context, 10));
                indicator.setRoundRadius(DensityUtil.dp2px(context, 2));
                indicator.setYOffset(4);

                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));

                // The indicator colours follow the same chat versus other split as the titles.
                if (GiftSourceUtil.isChatSource(getSource())) {
                    indicator.setColors(Color.parseColor(""), Color.parseColor(""));
                } else {
                    indicator.setColors(Color.parseColor(""), Color.parseColor(""));
                }
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Ties the indicator to the pager so the highlighted tab follows swipes and programmatic
        // page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 页面
     */

    private void setupPagers() {
        // Both pagers report selection changes to this panel through onGiftChanged and item clicks
        // to showBanner.
        giftTabPager = new GiftTabPager(getContext(), source);
        giftTabPager.setOnGiftChangeListener(this);
        giftTabPager.setItemClickListener(new GiftItemClickListener() {
            @Override
            public void onItemClick(GiftEntity entity) {
                showBanner(entity);
            }
        });
        backPackPager = new GiftBackPackTabPager(getContext(), source);
        backPackPager.setOnGiftChangeListener(this);
        backPackPager.setItemClickListener(new GiftItemClickListener() {
            @Override
            public void onItemClick(GiftEntity entity) {
                showBanner(entity);
            }
        });
        // This add order defines the page indices used throughout the class.
        pagers.add(giftTabPager);
        pagers.add(backPackPager);
    }

    /**
     * Changes only the displayed number; BalanceManager is not updated, so the next balance
     * callback or refreshMoney overwrites it.
     */
    public void setTextMoney(int originCoin) {
        moneyText.setText(String.valueOf(originCoin));
    }

    /**
     * Hides only the banner image, not bannerContainer, when there is no gift or no banner
     * picture.
     */
    private void showBanner(GiftEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getGiftBannerPic())) {
            bannerImage.setVisibility(GONE);
            return;
        }
        bannerImage.setVisibility(View.VISIBLE);
        ImageLoader.load(getContext(), bannerImage, entity.getGiftBannerPic());
        // A new click listener replaces the old one on each call and captures this entity;
        // clicking opens its banner URL only when one is set.
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(entity.getGiftBannerUrl())) {
                    H5Navigator.open(getContext(), entity.getGiftBannerUrl());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the three views that bindViews registered with this listener.
        int id = v.getId();
        if (id == R.id.gift_num_text) {
            showNumPopup();
        } else if (id == R.id.btnGiving) {
            // The send attempt runs before the click tracking, so tracking still fires when the
            // send stops at a check.
            sendGiftClick();
            GiftTrackUtil.trackClick("");
            if (TextUtils.equals("", groupType)) {
                GiftTrackUtil.trackClick("");
            } else if (TextUtils.equals("", groupType)) {
                GiftTrackUtil.trackClick("");
            }
        } else if (id == R.id.tvGoApply) {
            // The apply text logs the send action and then asks the listener to hide the menu.
            trackSend();
            GiftTrackUtil.trackClick("");
        }
    }

    public void onBackpackSelected() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 1) {
            backPackPager.setUserVisible(true);
        }
    }

    private void trackSend() {
        // getTrackEvent(false) selects the non-toast event variant for this log line.
        GiftLogger.log(StringUtils.appendParam(AppUrls.KEY_SEND_ACTION, getTrackEvent(false) + ""));
        if (menuListener != null) {
            menuListener.onGiftMenuHide();
        }
    }

    /**
     * The popup is built once with the panel's source; later calls only reload its list and show
     * it, and nothing is shown when no gift is selected.
     */
    private void showNumPopup() {
        if (giftNumPopup == null) {
            giftNumPopup = new GiftNumPopup(getContext(), getSource());
            giftNumPopup.setOnNumSelectedListener(new GiftNumPopup.OnNumSelectedListener() {
                @Override
                public void onSelected(GiftComponent component) {
                    // The chosen component goes to whichever pager is current when the user picks,
                    // and the quantity text shows its number.
                    setCurGiftComponent(component);
                    giftNumText.setText(String.valueOf(component.getNum()));
                }
            });
        }
        GiftEntity giftEntity = getCurGiftEntity();

        if (giftEntity != null) {
            giftNumPopup.setGiftList(giftEntity.getGiftComponents());
            // 指定popwindow要显示的位置
            giftNumPopup.showAt(numLayout);
        }
    }

    // 点击发送按钮
    private void sendGiftClick() {
        //判断网络
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            // Stops before any gift or recipient checks when the network is unavailable.
            ToastUtils.show("");
            return;
        }
        // The gift comes from the current page's pager, so the same button sends store or backpack
        // gifts.
        GiftEntity curGiftEntity = getCurGiftEntity();
        if (curGiftEntity == null) {
            ToastUtils.show(ResourceUtils.getString(R.string.gift_str_gift_select));
            return;
        }
        // In this method perNum counts recipients, defaulting to 1 when none are counted below.
        int perNum = 1;
        // Seat sources only act when the top slot holds a view; a member selector there yields
        // null users and nothing is sent from this branch.
        if (GiftSourceUtil.isSeatSource(getSource())) {
            //房间内
            if (hasSeatUsers()) {
                List<SeatUser> seatGiftUsers = getSelectedSeatUsers();
                if (seatGiftUsers != null && seatGiftUsers.size() > 0) {
                    StringBuilder accIds = new StringBuilder();
                    StringBuilder nickNames = new StringBuilder();
                    StringBuilder inviteCode = new StringBuilder();
                    StringBuilder heads = new StringBuilder();
                    // For 3 selected seat users, perNum is 3 and lastIndex 2, so separators are
                    // appended after users 0 and 1 only.
                    perNum = seatGiftUsers.size();
                    int lastIndex = perNum - 1;
                    for (int i = 0; i < perNum; i++) {
                        SeatUser giftUser = seatGiftUsers.get(i);
                        // An empty field is replaced by a single space, keeping one slot per user
                        // so positions line up across all four joined strings.
                        accIds.append(StringUtils.isEmpty(giftUser.getAccid()) ? " " : giftUser.getAccid());
                        nickNames.append(StringUtils.isEmpty(giftUser.getNickName()) ? " " : giftUser.getNickName());
                        inviteCode.append(StringUtils.isEmpty(giftUser.getInviteCode()) ? " " : giftUser.getInviteCode());
                        heads.append(StringUtils.isEmpty(giftUser.getHeadImg()) ? " " : giftUser.getHeadImg());
                        if (i != lastIndex) {
                            accIds.append("");
                            nickNames.append("");
                            inviteCode.append("");
                            heads.append("");
                        }
                    }
                    if (menuListener != null) {
                        // The seat callback fires here, before the receive-user check below, so it
                        // can run even when sendGift is later skipped.
                        menuListener.onSeatGiftSend(accIds.toString(), inviteCode.toString(), nickNames.toString(), heads.toString());
                    }
                }
            }
        } else if (GiftSourceUtil.isReceiveSource(getSource())) {
            // Derives the recipient count from the stored receive user's accId; a missing or empty
            // accId keeps the default of 1.
            GiftReceiveUser receiveUser = getGiftReceiveUser();
            if (receiveUser != null && !StringUtils.isEmpty(receiveUser.accId)) {
                perNum = receiveUser.accId.split("").length;
            }
        }
        // Applies to every source, including seat sends that have already called onSeatGiftSend.
        if (isReceiveUsersEmpty()) {
            ToastUtils.show(ResourceUtils.getString(R.string.im_sender_no_user));
            return;
        }
        this.sendGift(curGiftEntity, perNum);
    }

    /**
     * Returns null when the slot is empty or does not hold a seat-user view; callers check for
     * null.
     */
    public List<SeatUser> getSelectedSeatUsers() {
        if (hasSeatUsers()) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof ChatRoomSeatGiftUserView) {
                return ((ChatRoomSeatGiftUserView) view).getSelectedSeatUsers();
            }
        }
        return null;
    }

    /**
     * Same effect as clearSeatSelection, but without its null check on topUserLayout.
     */
    public void clearSeatUsers() {
        if (hasSeatUsers()) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof ChatRoomSeatGiftUserView) {
                ((ChatRoomSeatGiftUserView) view).clearSelection();
            }
        }
    }

    /**
     * Checks only that the slot has a child, not its type or whether anyone is selected; callers
     * do the instanceof checks.
     */
    private boolean hasSeatUsers() {
        return topUserLayout.getChildCount() > 0;
    }

    /**
     * 发送礼物
     */
    private void sendGift(GiftEntity gift, int perNum) {
        // Fast-send gifts take the quantity from the component at curGiftFastIndex, falling back
        // to 1 when there are no components; other gifts use the chosen component only when the
        // gift supports components, and an unparsable number becomes 1.
        int giftPrice = StringUtils.parseInt(gift.getTextPrice());
        int giftNum;
        if (gift.isGiftFastSend()) {
            List<GiftComponent> components = gift.getGiftComponents();
            if (components == null || components.size() <= 0) {
                giftNum = 1;
            } else {
                // curGiftFastIndex must be inside the components list here.
                GiftComponent component = components.get(gift.curGiftFastIndex);
                giftNum = StringUtils.parseInt(component.getNum());
            }
        } else {
            if (getCurComponent() != null && gift.isGiftComponent()) {
                giftNum = StringUtils.parseIntOrDefault(getCurComponent().getNum(), 1);
            } else {
                giftNum = 1;
            }
        }
        //第一个界面，商城礼物
        if (viewPager.getCurrentItem() == 0) {
            //判断余额是否不足
            if (canSendGift(gift, perNum, giftNum)) {
                // canSendGift returns true when the balance is too low, so this path only logs and
                // returns. Example: balance 100, 2 recipients, quantity 10, price 6 gives cost
                // 120, which is too much; with balance 200 the send goes on and 120 is deducted,
                // leaving 80.
                logSendGift();
                return;
            } else {
                //余额足够，在本地扣除金币
                deductBalance(perNum * giftNum * StringUtils.toInt(giftPrice));
            }
        } else {
            // Backpack sends also require a stored receive user with an accId, even when seat
            // users were picked.
            GiftReceiveUser receiveUser = getGiftReceiveUser();
            if (receiveUser == null || StringUtils.isEmpty(receiveUser.accId)) {
                ToastUtils.show(ResourceUtils.getString(R.string.im_sender_no_user));
                return;
            }
            // Stock drops by recipients times quantity: with 5 in stock, 2 recipients of 2 each
            // leaves 1 and updates the count, while 3 recipients of 2 gives -1 and removes the
            // gift. Gifts with a count of 0 or less skip this step.
            if (gift.getPackageNum() > 0) {
                int num = gift.getPackageNum() - perNum * giftNum;
                gift.setPackageNum(num);
                if (num <= 0) {
                    backPackPager.removeGift(gift);
                } else {
                    backPackPager.updatePackageNum(num);
                }
            }
        }
        // The balance deduction or stock change above has already happened whether or not a
        // listener is set.
        if (menuListener != null) {
            giveButton.setText(getContext().getString(R.string.gift_str_giving));
            loadingBar.setVisibility(GONE);
            // giftNum goes into the interface's perNum parameter and the recipient count into
            // userNum.
            menuListener.onGiftSend(gift, giftNum, perNum, isSeatUserSelected());
        }
    }

    private void logSendGift() {
        // Used on the low-balance path: the toast variant of the event is logged under a tag
        // chosen by source.
        GiftLogger.logWithTag(getTrackEvent(true), getLogTag());
    }

    /**
     * Picks an event name by source; for room source 2 a missing LiveInfo counts as sub type 0,
     * and unmatched sources or sub types keep the initial value.
     */
    private String getTrackEvent(boolean showToast) {
        String event = "";

        switch (source) {
            case 1:// 个聊礼物
                event = showToast ? "" : "";
                break;
            case 2:// 房间礼物
                LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(subjectId);
                int subLiveType = liveInfo != null ? liveInfo.getSubLiveType() : 0;
                if (subLiveType == 1) {
                    event = showToast ? "" : "";
                } else if (subLiveType == 2) {
                    event = showToast ? "" : "";
                }
                break;
            case 3:// 视频礼物
                event = topViewType == 1 ? (showToast ? "" : "") : (showToast ? "" : "");
                break;
            case 4:// 一对多礼物
                event = topViewType == 1 ? (showToast ? "" : "") : (showToast ? "" : "");
                break;
            default:
                break;
        }
        return event;
    }

    /**
     * 发送礼物日志
     */
    private String getLogTag() {
        // Source 1 gets one tag and every other source the other.
        return this.source == 1 ? "" : "";
    }

    /**
     * 判断余额是否不足
     */
    private boolean canSendGift(GiftEntity gift, int perNum, int giftNum) {
        // A recipient count of zero or less is treated as 1 for the cost.
        if (perNum <= 0) {
            perNum = 1;
        }
        int giftPrices = StringUtils.parseInt(gift.getTextPrice());
        //第一个界面，商城礼物
        if (viewPager.getCurrentItem() == 0) {
            //判断余额是否足够
            return hasInsufficientBalance(perNum * giftNum * giftPrices);
        } else {
            // Backpack gifts are never blocked by balance.
            return false;

        }
    }

    /**
     * 扣除余额
     */
    private void deductBalance(int cost) {
        // Clamped at zero: a balance of 50 and a cost of 120 leaves 0. The new value is written to
        // BalanceManager and shown straight away.
        int curSurplus = BalanceManager.getInstance().getBalance() - cost;
        curSurplus = Math.max(curSurplus, 0);
        BalanceManager.getInstance().setBalance(curSurplus);
        moneyText.setText(String.valueOf(curSurplus));
    }

    /**
     * 判断金额是否不足
     * true-余额不足；反之，余额足够
     */
    private boolean hasInsufficientBalance(int num) {
        int curSurplus = BalanceManager.getInstance().getBalance();
        // A balance of 0 counts as too low even for a zero cost; balance 80 against cost 120 is
        // too low, while 120 against 120 is enough.
        return curSurplus <= 0 || curSurplus < num;
    }

    /**
     * Only enables or disables the quantity text, which is what opens the quantity popup.
     */
    public void setDismissGiftDialogEnabled(boolean enabled) {
        giftNumText.setEnabled(enabled);
    }

    public void dismissNumPopup() {
        if (giftNumPopup != null) {
            giftNumPopup.dismiss();
        }
    }

    @Override
    public void onGiftChanged() {
        // Called by either pager when its selection changes; redraws the quantity and then the
        // control visibility and button style.
        refreshGiftNum();
        refreshGiftState();
    }

    private void refreshGiftNum() {
        GiftComponent component = getCurComponent();
        // With no chosen component the quantity text is cleared.
        giftNumText.setText(component != null ? String.valueOf(component.getNum()) : "");
    }

    private void onPageSelectedInternal(int position) {
        // Steps run in order: reset the send button, re-evaluate controls for the new page, then
        // mark the new pager visible.
        resetSendButton();
        onPageChanged(position);
        setPagerVisible(true);
    }

    private void setPagerVisible(boolean visible) {
        int position = viewPager.getCurrentItem();
        // Acts on whatever page is current; from onPageSelected that is already the new page.
        BasePager pager = pagers.get(position);
        pager.setUserVisible(visible);
    }

    /**
     * Decides the dimmed button style in updateGiveButton and the empty-list branch of
     * onPageChanged.
     */
    public boolean isCurrentListEmpty() {
        int currentPos = viewPager.getCurrentItem();
        if (currentPos == 0) {
            return giftTabPager.getCount() == 0;
        } else if (viewPager.getCurrentItem() == 1) {
            return backPackPager.getCount() == 0;
        }
        return false;
    }

    @Override
    public void onPageChanged(int position) {
        // While the give controls are hidden, page changes leave them and the banner untouched.
        if (hideGiveButton) {
            return;
        }
        // An empty list hides the give button and quantity controls (true means hide for both
        // setters) and applies the dimmed style; otherwise the controls follow the current
        // selection.
        if (position == 0 && giftTabPager.getCount() == 0 || position == 1 &&
                backPackPager.getCount() == 0) {
            setGiveVisible(true);
            setNumVisible(true);
            updateGiveButton();
        } else {
            refreshGiftNum();
            refreshGiftState();
        }
        // The banner follows the new page's selection and is hidden when nothing is selected.
        showBanner(getCurGiftEntity());
    }

    private void refreshGiftState() {
        GiftEntity entity = getCurGiftEntity();
        // Quantity controls show only when the selected gift supports components; since
        // setNumVisible(true) hides them, the flag is negated.
        boolean visible = entity != null && entity.isGiftComponent();
        setNumVisible(!visible);
        // false shows the give button unless hideGiveButton is set.
        setGiveVisible(false);
        updateGiveButton();
    }

    private void updateGiveButton() {
        //判断当前列表是否没有数据
        if (isCurrentListEmpty()) {
            // Four styles: empty versus non-empty list, each split into chat and other sources.
            if (GiftSourceUtil.isChatSource(getSource())) {
                giveButton.setBackgroundResource(R.drawable.gift_chat_btn_apply_null_shape);
                giveButton.setTextColor(Color.parseColor(""));
            } else {
                giveButton.setBackgroundResource(R.drawable.gift_btn_apply_null_shape);
                giveButton.setTextColor(Color.parseColor(""));
            }
        } else {
            if (GiftSourceUtil.isChatSource(getSource())) {
                giveButton.setBackgroundResource(R.drawable.gift_btn_chat_apply_shape);
                giveButton.setTextColor(ResourceUtils.getColor(R.color.color_111111));
            } else {
                giveButton.setBackgroundResource(R.drawable.gift_btn_apply_shape);
                giveButton.setTextColor(Color.parseColor(""));
            }
        }
        // Width is forced to 64dp on every call.
        giveButton.getLayoutParams().width = DimenUtils.dp2px(64);
    }

    /**
     * 当前选中的礼物
     */
    public GiftEntity getCurGiftEntity() {
        // Indices match the pagers list order; any other index gives null.
        if (viewPager.getCurrentItem() == 0) {
            return giftTabPager.getCurGiftEntity();
        } else if (viewPager.getCurrentItem() == 1) {
            return backPackPager.getCurGiftEntity();
        }
        return null;
    }

    private GiftComponent getCurComponent() {
        if (viewPager.getCurrentItem() == 0) {
            return giftTabPager.getCurComponent();
        } else if (viewPager.getCurrentItem() == 1) {
            return backPackPager.getCurComponent();
        }
        return null;
    }

    private void setCurGiftComponent(GiftComponent component) {
        if (viewPager.getCurrentItem() == 0) {
            giftTabPager.setCurGiftComponent(component);
        } else if (viewPager.getCurrentItem() == 1) {
            backPackPager.setCurGiftComponent(component);
        }

    }

    /**
     * 礼物面板背景
     */
    public void setGiftBackground(int resId) {
        giftLayout.setBackgroundResource(resId);
    }


    public void setGiftBackgroundColor(int color) {
        giftLayout.setBackgroundColor(color);
    }


    /**
     * A null argument is stored as the single entry, so isReceiveUsersEmpty returns false while
     * getGiftReceiveUser returns null; sendGiftClick and sendGift both check for null.
     */
    public void setReceiveUser(GiftReceiveUser receiveUser) {
        receiveUsers.clear();
        receiveUsers.add(receiveUser);
    }

    public void clearReceiveUsers() {
        receiveUsers.clear();
    }

    /**
     * 获取第一个
     */
    public GiftReceiveUser getGiftReceiveUser() {
        // Returns a fresh empty GiftReceiveUser rather than null when nothing is stored.
        if (receiveUsers != null && receiveUsers.size() > 0) {
            return receiveUsers.get(0);
        }
        return new GiftReceiveUser();
    }

    public boolean isReceiveUsersEmpty() {
        return receiveUsers == null || receiveUsers.size() == 0;
    }

    /**
     * 样式（私聊，房间）
     */
    private void applySourceStyle() {

        // Sources 1, 3 and 4 share the chat styling with the blue arrow, source 2 uses room
        // resources, and every branch, default included, passes the source to both pagers.
        switch (getSource()) {
            case 1: {// 私聊
                moneyText.setTextColor(Color.parseColor(""));
                applyText.setTextColor(Color.parseColor(""));
                applyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gift_apply_blue_arrow, 0);
                numLayout.setBackgroundResource(R.drawable.ic_gift_chat_num_bg);
                giveButton.setBackgroundResource(R.drawable.gift_chat_btn_apply_null_shape);
                giveButton.setTextColor(Color.parseColor(""));
                numArrow.setImageResource(R.drawable.ic_gift_chat_up_arrow);
                giftNumText.setTextColor(Color.parseColor(""));

                giftTabPager.setGiftPanelType(source);
                backPackPager.setGiftPanelType(source);
                break;
            }
            case 3:// 一对一
            case 4: {// 一对多
                moneyText.setTextColor(Color.parseColor(""));
                applyText.setTextColor(Color.parseColor(""));
                applyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gift_apply_blue_arrow, 0);
                numLayout.setBackgroundResource(R.drawable.ic_gift_chat_num_bg);
                giveButton.setBackgroundResource(R.drawable.gift_chat_btn_apply_null_shape);
                giveButton.setTextColor(Color.parseColor(""));
                numArrow.setImageResource(R.drawable.ic_gift_chat_up_arrow);
                giftNumText.setTextColor(Color.parseColor(""));

                giftTabPager.setGiftPanelType(source);
                backPackPager.setGiftPanelType(source);
                break;
            }
            case 2: {// 房间
                moneyText.setTextColor(Color.parseColor(""));
                applyText.setTextColor(Color.parseColor(""));
                applyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gift_apply_pink_arrow, 0);
                numLayout.setBackgroundResource(R.drawable.ic_gift_room_num_bg);
                giveButton.setBackgroundResource(R.drawable.gift_chat_btn_apply_null_shape);
                giveButton.setTextColor(Color.parseColor(""));
                numArrow.setImageResource(R.drawable.ic_gift_room_up_arrow);
                giftNumText.setTextColor(Color.parseColor(""));

                giftTabPager.setGiftPanelType(source);
                backPackPager.setGiftPanelType(source);
                break;
            }
            default:
                giftTabPager.setGiftPanelType(source);
                backPackPager.setGiftPanelType(source);
                break;
        }

    }


    public int getSource() {
        return source;
    }

    /**
     * 设置监听
     */
    public void setOnGiftMenuListener(GiftMenuListener listener) {
        // Without a listener, sendGift still changes balance or stock but sends nothing out, and
        // trackSend hides nothing.
        this.menuListener = listener;
    }

    /**
     * 设置是否隐藏赠送面板
     */
    public void setHideGiftGiveButton(boolean hide) {
        // The flag is set first because setGiveVisible and setNumVisible check it. With true
        // everything in the bottom bar is hidden; with false the give and quantity controls are
        // shown regardless of selection until the next refresh.
        this.hideGiveButton = hide;

        // 点击送出
        setSendTextVisible(hide);
        // 发送按钮
        setGiveVisible(hide);
        // 礼物数量
        setNumVisible(hide);
    }

    /**
     * 禁用赠送时需要隐藏点击送出按钮
     */
    private void setSendTextVisible(boolean hide) {
        // INVISIBLE keeps the space in the layout, so the bottom bar does not reflow.
        applyText.setVisibility(hide ? INVISIBLE : VISIBLE);
        //  禁用赠送时同时隐藏余额
        moneyText.setVisibility(hide ? INVISIBLE : VISIBLE);
    }


    /**
     * 发送按钮
     */
    private void setGiveVisible(boolean hide) {
        // true hides the button; the hideGiveButton flag overrides the argument.
        if (hideGiveButton) {
            giveButton.setVisibility(View.INVISIBLE);
        } else {
            giveButton.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 数量
     */
    private void setNumVisible(boolean visible) {
        // Despite the name, true hides the quantity text, background and arrow; the hideGiveButton
        // flag hides them regardless.
        if (hideGiveButton) {
            giftNumText.setVisibility(INVISIBLE);
            numLayout.setVisibility(INVISIBLE);
            numArrow.setVisibility(INVISIBLE);
        } else {
            giftNumText.setVisibility(visible ? INVISIBLE : VISIBLE);
            numLayout.setVisibility(visible ? INVISIBLE : VISIBLE);
            numArrow.setVisibility(visible ? INVISIBLE : VISIBLE);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the EventBus registration made in bindViews and the balance listener added by
        // refreshMoney or update.
        EventBus.getInstance().deleteObserver(this);
        BalanceManager.getInstance().removeListener(balanceListener);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {//监听eventBus刷新余额
            AppEvent event = (AppEvent) arg;
            int eventType = event.getEventType();
            // Event type 11 re-registers balanceListener by removing then adding it.
            if (eventType == 11) {
                BalanceManager.getInstance().removeListener(balanceListener);
                BalanceManager.getInstance().addListener(balanceListener);
            } else if (eventType == 39) {
                // Event type 39 takes the selected account ids from a member selector, if that is
                // the slot's view, and stores them as the only receive user, with the other three
                // fields passed as constants.
                View view = topUserLayout.getChildAt(0);
                if (view instanceof SelectGiftMemberView) {
                    setReceiveUser((GiftReceiveUser.create(((SelectGiftMemberView) view).getSelectAccIds(),
                            "", "", "")));
                }
            }

        }

    }
}
