/*
 * Builds the gift panel: a three-tab ViewPager (regular gifts, CP gifts, backpack) with a tab
 * strip, a banner, an optional top view for choosing seats or members, balance labels, a quantity
 * picker and a give button. Construction inflates the layout, binds views, builds the three tab
 * pagers into the shared pagers list, attaches the adapter and page listener, and styles
 * everything by source. Tab selection, gift selection and count changes all go through the current
 * ViewPager index to reach the matching tab pager. The give button reads the chosen gift, quantity
 * and receivers, checks balances, updates local counts and hands the result to GiftMenuListener.
 * The panel registers itself with AppEventCenter when built, and release must be called to remove
 * it.
 */
package com.jallazo.busniess.gift.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wocwoc.R;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.manager.BalanceManager;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.pay.GiftStatistics;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.gift.adapter.GiftContainerPageAdapter;
import com.jallazo.busniess.gift.cache.GiftTypeChecks;
import com.jallazo.busniess.gift.callback.GiftSelectListener;
import com.jallazo.busniess.gift.callback.ProgressListener;
import com.jallazo.busniess.gift.callback.ReadyChecker;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftReceiverInfo;
import com.jallazo.busniess.gift.message.GiftApi;
import com.jallazo.busniess.gift.pager.GiftBackPackTabPager;
import com.jallazo.busniess.gift.pager.GiftCpTabPager;
import com.jallazo.busniess.gift.pager.GiftTabPager;
import com.jallazo.busniess.gift.view.ChatRoomSeatGiftUserView;
import com.jallazo.busniess.gift.view.SelectGiftMemberView;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.common.view.magicindicator.IndicatorBinder;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.NavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.jallazo.lib.common.utils.DisplayUtils;
import com.jallazo.lib.common.utils.NetworkUtil;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GiftTabWidgetPager extends BasePager implements View.OnClickListener,
        ProgressListener, Observer {
    /**
     * When true, the give button, the quantity controls and the balance labels stay invisible no
     * matter what later visibility calls request.
     */
    private boolean hideGiveButton = false;
    /**
     * Set by setSendTarget from its topContext argument.
     */
    private int packageId = -1;
    /**
     * Gift id of the last entity passed to updateBanner; the banner animation only replays when
     * the selected id differs from this.
     */
    private String lastGiftId = "";
    private RelativeLayout bannerLayout;
    private ImageView bannerImage;
    private LinearLayout topUserLayout;
    private RelativeLayout giftLayout;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private GiftTabPager giftTabPager;
    private GiftCpTabPager cpTabPager;
    private GiftBackPackTabPager backPackTabPager;
    /**
     * Tab pagers in ViewPager order: 0 regular, 1 CP, 2 backpack. Many methods index by
     * getCurrentItem, so this order must match initPagers.
     */
    private final ArrayList<BasePager> pagers = new ArrayList<>();
    /**
     * One entry per tab; the navigator adapter uses its size as the tab count, so it must hold
     * three entries before setupNavigator runs.
     */
    private List<String> titles;
    /**
     * Each title view the navigator adapter creates is appended here.
     */
    private final List<SimplePagerTitleViewForMessage> titleViews = new ArrayList<>();
    /**
     * Holds at most one receiver, because setGiftReceiveUser clears before adding; sendGift uses
     * emptiness as the no-receiver test.
     */
    private final List<GiftReceiverInfo> receiveUsers = new ArrayList<>();

    private TextView giftNumText;
    private TextView giveButton;
    private ProgressBar senderLoading;
    private GiftMenuListener giftMenuListener;
    private GiftNumPopup giftNumPopup;
    private TextView moneyText;
    private TextView goApplyText;
    private TextView giftGoldText;
    private View layoutRight;
    private ImageView selectNumImage;
    /**
     * Source code chosen by the caller; it selects styling, tracking events, log codes and which
     * send path sendGift takes.
     */
    private int source;
    private String targetUserId;
    private String roomId;
    /**
     * Read by getLogCode for sources 3 and 4, where a value of 1 picks a different pair of codes.
     */
    private int topViewType;
    private String groupType;

    /**
     * The source is stored before initLayout because pager creation and styling in initLayout both
     * read it.
     */
    public GiftTabWidgetPager(@NonNull Context context, int source) {
        super(context);
        this.source = source;
        initLayout();
    }

    /**
     * The order matters: bindViews fills the pagers list that setupAdapter wraps, and
     * applySourceStyle calls into the pagers, so neither step can run before bindViews.
     */
    private void initLayout() {
        inflate(getContext(), R.layout.gift_dialog_widget_layout, this);

        bindViews();

        setupAdapter();
        setupPager();
        applySourceStyle();
    }

    /**
     * Besides finding the views, this registers the panel as an AppEventCenter observer; the three
     * title entries must exist before setupNavigator, and initPagers must run before the adapter
     * is attached.
     */
    private void bindViews() {
        bannerLayout = findViewById(R.id.fl_banner);
        bannerImage = findViewById(R.id.iv_gift_banner);
        topUserLayout = findViewById(R.id.ll_top_user);
        giftLayout = findViewById(R.id.rl_gift);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.vp_content_id);
        layoutRight = findViewById(R.id.layoutRight);
        giveButton = findViewById(R.id.btnGiving);
        senderLoading = findViewById(R.id.pb_sender_loading);
        giftNumText = findViewById(R.id.gift_num_text);
        moneyText = findViewById(R.id.tvMoney);
        goApplyText = findViewById(R.id.tvGoApply);
        giftGoldText = findViewById(R.id.tvGiftGold);
        selectNumImage = findViewById(R.id.select_gift_num_image);
        giftNumText.setOnClickListener(this);
        giveButton.setOnClickListener(this);
        goApplyText.setOnClickListener(this);
        giftGoldText.setOnClickListener(this);
        AppEventCenter.getInstance().addObserver(this);
        titles = new ArrayList<>();
        titles.add("");
        titles.add("");
        titles.add("");

        setupNavigator();
        initPagers();
    }

    /**
     * Besides storing the type, which toggleMemberView later passes to the member view, it fires a
     * show event only for the values "1" and "2".
     */
    public void setGroupType(String groupType) {
        this.groupType = groupType;
        if (TextUtils.equals("1", groupType)) {
            StatisticsTracker.trackShow("");
        } else if (TextUtils.equals("2", groupType)) {
            StatisticsTracker.trackShow("");
        }
    }

    /**
     * Forwards ids to the backpack pager only; backPackTabPager is created in the constructor, so
     * this can be called any time after construction.
     */
    public void setBackPackInfo(String sessionUserId, String sessionId, String chatRommId) {
        backPackTabPager.setRoomIds(sessionUserId, sessionId, chatRommId);
    }

    public void setSendTarget(String toUserId, String chatRoomId, int topContext) {
        this.targetUserId = toUserId;
        this.roomId = chatRoomId;
        this.packageId = topContext;
    }

    /**
     * Showing the seat view enlarges the gift area to 364dp and adds a seat picker only when the
     * top layout is empty, so repeated calls keep the first child. Hiding removes every top child
     * and restores the standard panel height from resources.
     */
    public void toggleSeatUserView(boolean isSeat, String roomId) {
        if (isSeat) {
            int topViewh = DensityUtils.dipToPx(364);
            giftLayout.getLayoutParams().height = topViewh;
            ChatRoomSeatGiftUserView chatRoomSeatGiftUserView;
            if (topUserLayout.getChildCount() <= 0) {
                chatRoomSeatGiftUserView = new ChatRoomSeatGiftUserView(getContext(), roomId);
                // The seat view receives a check that reports whether the CP tab (index 1) is the
                // current page.
                chatRoomSeatGiftUserView.setOnSelectedCpGiftTabListener(
                        new ReadyChecker() {
                            @Override
                            public boolean isReady() {
                                return viewPager.getCurrentItem() == 1;
                            }
                        });
                topUserLayout.addView(chatRoomSeatGiftUserView);
            }
        } else {
            if (topUserLayout.getChildCount() > 0) {
                topUserLayout.removeAllViews();
            }
            giftLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.gift_panel_height);
        }
    }

    /**
     * Same pattern as toggleSeatUserView but with a member picker preselected with targetUserId
     * and groupType; if a seat view is already present, no member view is added.
     */
    public void toggleMemberView(boolean show) {
        if (show) {
            int topViewh = DensityUtils.dipToPx(364);
            giftLayout.getLayoutParams().height = topViewh;
            SelectGiftMemberView selectGiftMemberView;
            if (topUserLayout.getChildCount() <= 0) {
                selectGiftMemberView = new SelectGiftMemberView(getContext());
                selectGiftMemberView.setSelectedMember(targetUserId, groupType);
                selectGiftMemberView.setOnSelectedCpGiftTabListener(
                        new ReadyChecker() {
                            @Override
                            public boolean isReady() {
                                return viewPager.getCurrentItem() == 1;
                            }
                        });
                topUserLayout.addView(selectGiftMemberView);
            }
        } else {
            if (topUserLayout.getChildCount() > 0) {
                topUserLayout.removeAllViews();
            }
            giftLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.gift_panel_height);
        }
    }


    /**
     * Only acts when the first top child is a member picker; a seat view or an empty layout leaves
     * the call without effect.
     */
    public void updateSeatMember(String userId, String userNickName) {
        View firstView = topUserLayout.getChildAt(0);
        if (firstView instanceof SelectGiftMemberView) {
            SelectGiftMemberView selectGiftMemberView = (SelectGiftMemberView) firstView;
            selectGiftMemberView.setSelectedMember(userId, userNickName);
        }
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Every page change resets the give button, refreshes banner and counts, and shows the
            // new pager; the backpack tab also fires a click event.
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
                if (position == 2) {
                    StatisticsTracker.trackClick("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public View getBanner() {
        return bannerLayout;
    }

    /**
     * The adapter wraps the pagers list filled in initPagers; it also queries the first-coin state
     * and loads the balance once at creation.
     */
    private void setupAdapter() {
        GiftContainerPageAdapter adapter = new GiftContainerPageAdapter(pagers);
        viewPager.setAdapter(adapter);
        GiftApi.queryFirstCoinState(null);
        loadMoney();
    }

    private void setupPager() {
        setupPageListener();
    }

    /**
     * Shows cached balances at once, then refreshes them from the server.
     */
    public void loadMoney() {
        refreshMoney(true);
    }

    /**
     * Shows the current tab without marking it as a tab change; the three show events fire only
     * for source 1 with the give button not hidden.
     */
    public void onShow() {
        refreshCurrentPager(false);
        //礼物展示统计
        if (!hideGiveButton) {
            if (source == 1) {
                StatisticsTracker.trackShow("");
                StatisticsTracker.trackShow("");
                StatisticsTracker.trackShow("");
            }
        }
    }

    /**
     * With showLoading set, cached gold and gift-coin values are shown first and replaced when
     * requestBalance answers, so the labels are never empty while waiting. Without it, only the
     * cached values are shown and no request is made.
     */
    public void refreshMoney(boolean showLoading) {
        if (showLoading) {
            moneyText.setText(String.valueOf(BalanceManager.getInstance().getGold()));
            giftGoldText.setText(String.valueOf(BalanceManager.getInstance().getGiftCoin()));
            BalanceManager.getInstance().requestBalance(new BalanceManager.BalanceListener() {
                @Override
                public void onBalanceLoaded(double balance, int gold, int giftCoin) {
                    moneyText.setText(String.valueOf(gold));
                    giftGoldText.setText(String.valueOf(giftCoin));
                }
            });
        } else {
            giftGoldText.setText(String.valueOf(BalanceManager.getInstance().getGiftCoin()));
            moneyText.setText(String.valueOf(BalanceManager.getInstance().getGold()));
        }
    }

    public void setTopViewType(int type) {
        topViewType = type;
    }

    /**
     * Refreshes seats only when the top child is a seat picker; member pickers are left alone.
     */
    public void resetSeatSelection() {
        if (topUserLayout != null && topUserLayout.getChildCount() > 0) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof ChatRoomSeatGiftUserView) {
                ChatRoomSeatGiftUserView chatRoomSeatGiftUserView = (ChatRoomSeatGiftUserView) view;
                chatRoomSeatGiftUserView.refreshSeats();
            }
        }
    }

    /**
     * Hides the sending spinner and restores the give label if it was cleared, so the button is
     * ready for another send.
     */
    public void resetGiveButton() {
        if (senderLoading.getVisibility() == View.VISIBLE) {
            senderLoading.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(giveButton.getText().toString())) {
            giveButton.setText(getContext().getString(R.string.gift_str_giving));
        }
    }

    /**
     * False when there is no top child or it is not a seat picker; otherwise it reports whether
     * every seat is selected. The result is passed to onGiftSent.
     */
    public boolean isSeatGiftReady() {
        if (topUserLayout != null && topUserLayout.getChildCount() > 0) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof ChatRoomSeatGiftUserView) {
                ChatRoomSeatGiftUserView chatRoomSeatGiftUserView = (ChatRoomSeatGiftUserView) view;
                return chatRoomSeatGiftUserView.isAllSelected();
            }
        }
        return false;
    }

    /**
     * 只更新按钮状态
     */
    public void refreshState() {
        refreshGiveState();
    }

    /**
     * Builds a non-adjusting, scrollable tab strip with 8dp spacing, then binds it to the
     * ViewPager so tab clicks and swipes stay in step.
     */
    private void setupNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setItemRightInterval(DensityUtils.dipToPx(8));
        commonNavigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Selected and normal text are both 14sp, so selection shows only through colour
                // and bold text.
                SimplePagerTitleViewForMessage simplePagerTitleView = new SimplePagerTitleViewForMessage(GiftTabWidgetPager.this.getContext());
                simplePagerTitleView.getTextView().setText(titles.get(index));
                simplePagerTitleView.setSelectedSize(DensityUtils.spToPx(14.0F));
                simplePagerTitleView.setNormalSize(DensityUtils.spToPx(14.0F));
                // Normal-type sources and all other sources get different title colours.
                if (GiftTypeChecks.isNormalGiftType(getSource())) {
                    simplePagerTitleView.setNormalColor(Color.parseColor(""));
                    simplePagerTitleView.setSelectedColor(Color.parseColor(""));
                } else {
                    simplePagerTitleView.setNormalColor(Color.parseColor(""));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#CEDEFF"));
                }
                simplePagerTitleView.setSelectedTextBold(true);
                // Tapping a title jumps the pager to the same index, which relies on titles and
                // pagers having the same order.
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                titleViews.add(simplePagerTitleView);
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Mode 2 with a fixed 10dp width gives a short rounded 3dp bar; accelerating start
                // and decelerating end make it stretch between tabs while scrolling.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DisplayUtils.dip2px(context, 3));
                indicator.setLineWidth(DisplayUtils.dip2px(context, 10));
                indicator.setRoundRadius(DisplayUtils.dip2px(context, 2));
                indicator.setYOffset(4F);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                if (GiftTypeChecks.isNormalGiftType(getSource())) {
                    indicator.setColors(Color.parseColor(""), Color.parseColor(""));
                } else {
                    indicator.setColors(Color.parseColor("#CEDEFF"),
                            Color.parseColor("#CEDEFF"));
                }
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        IndicatorBinder.bind(magicIndicator, viewPager);
    }

    /**
     * All three pagers report count changes back through this panel's ProgressListener and send
     * gift taps to updateBanner; they are added in tab order 0, 1, 2.
     */
    private void initPagers() {
        giftTabPager = new GiftTabPager(getContext(), source);
        giftTabPager.setOnGiftChangeListener(this);
        giftTabPager.setItemClickListener(new GiftSelectListener() {
            @Override
            public void onGiftSelected(GiftEntity giftEntity) {
                updateBanner(giftEntity);
            }
        });
        cpTabPager = new GiftCpTabPager(getContext(), source);
        cpTabPager.setOnGiftChangeListener(this);
        cpTabPager.setItemClickListener(new GiftSelectListener() {
            @Override
            public void onGiftSelected(GiftEntity giftEntity) {
                updateBanner(giftEntity);
            }
        });
        backPackTabPager = new GiftBackPackTabPager(getContext(), source);
        backPackTabPager.setOnGiftChangeListener(this);
        backPackTabPager.setItemClickListener(new GiftSelectListener() {
            @Override
            public void onGiftSelected(GiftEntity giftEntity) {
                updateBanner(giftEntity);
            }
        });
        pagers.add(giftTabPager);
        pagers.add(cpTabPager);
        pagers.add(backPackTabPager);
    }

    /**
     * Sets only the gift-coin label; the stored balance is not touched.
     */
    public void setTextMoney(int money) {
        giftGoldText.setText(String.valueOf(money));
    }

    /**
     * A null entity hides the banner and resets lastGiftId, so the next selection animates again.
     * An entity without a banner picture hides the banner but still records its id. A new id with
     * a picture slides the banner in from half the screen width to 40dp left of rest while fading
     * in, then settles at 0.
     */
    private void updateBanner(GiftEntity giftEntity) {
        if (giftEntity != null) {
            if (!TextUtils.isEmpty(giftEntity.getGiftBannerPic())) {
                if (!TextUtils.equals(giftEntity.getGiftId(), lastGiftId)) {
                    bannerImage.setVisibility(VISIBLE);
                    int screenWidth = ScreenUtils.getScreenWidth(getContext());
                    // For example, on a 1080px-wide screen the banner starts 540px to the right of
                    // its resting place.
                    float translationX1Value = screenWidth / 2f;
                    float translationX2Value = -DensityUtils.dipToPx(40);

                    ObjectAnimator move1 = ObjectAnimator.ofFloat(bannerImage, "translationX", translationX1Value, translationX2Value);
                    move1.setDuration(200);

                    ObjectAnimator move2 = ObjectAnimator.ofFloat(bannerImage, "translationX", translationX2Value, 0f);
                    move2.setDuration(200);

                    ObjectAnimator fadeEntry = ObjectAnimator.ofFloat(bannerImage, "alpha", 0f, 1f);
                    fadeEntry.setDuration(100);

                    AnimatorSet move2FadeEntry = new AnimatorSet();
                    // move1 and the 100ms fade start together, and move2 starts after move1 ends,
                    // so the whole entry takes 400ms.
                    move2FadeEntry.play(move1).with(fadeEntry).before(move2);
                    // A null interpolator on the set is applied to every child, and Android treats
                    // null as linear timing.
                    move2FadeEntry.setInterpolator(null);

                    move2FadeEntry.start();
                    ImageLoader.loadImage(getContext(), bannerImage, giftEntity.getGiftBannerPic());
                    // The click handler captures this entity, so a later tap opens the link of the
                    // gift that was selected when the banner last animated.
                    bannerImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(giftEntity.getGiftBannerUrl())) {
                                H5Navigator.open(getContext(), giftEntity.getGiftBannerUrl());
                            }
                        }
                    });
                }
            } else {
                bannerImage.setVisibility(GONE);
            }
            lastGiftId = giftEntity.getGiftId();

        } else {
            bannerImage.setVisibility(GONE);
            lastGiftId = "";
        }
    }

    /**
     * The count text opens the quantity popup, the give button sends and tracks a click by source
     * (1, 3 and 4 only), apply opens the wallet page, and the gift-gold label opens the notice
     * page.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gift_num_text) {
            //展示数量选择列表
            showGiftNumPopup();

        } else if (id == R.id.btnGiving) {
            sendGift();
            if (source == 1) {
                StatisticsTracker.trackClick("");
            } else if (source == 3) {
                StatisticsTracker.trackClick("");
            } else if (source == 4) {
                StatisticsTracker.trackClick("");
            }
        } else if (id == R.id.tvGoApply) {
            notifyGoApply();
            StatisticsTracker.trackClick("");
        } else if (id == R.id.tvGiftGold) {
            H5Navigator.open(getContext(), UrlConfig.noticePageUrl);
        }
    }


    /**
     * Refreshes the backpack as a tab change only when it is the current page.
     */
    public void onBackPackShown() {
        if (viewPager.getCurrentItem() == 2) {
            backPackTabPager.onPageShow(true);
        }
    }

    /**
     * Same as onBackPackShown, for the CP tab at index 1.
     */
    public void onCpTabShown() {
        if (viewPager.getCurrentItem() == 1) {
            cpTabPager.onPageShow(true);
        }
    }

    /**
     * The wallet URL gets a payFrom parameter set to the non-show log code for the current source,
     * so the pay page can tell where the user came from.
     */
    private void notifyGoApply() {
        String url = StringUtils.appendParams(UrlConfig.walletPageUrl, "payFrom=" + getLogCode(false));
        GiftStatistics.openPayPage(url);
        if (giftMenuListener != null) {
            giftMenuListener.onGoApply();
        }
    }

    /**
     * The popup is built once and reused. A chosen option becomes the current component of the
     * current tab and its count is shown; the arrow turns on open and close. Without a selected
     * gift the popup is not shown.
     */
    private void showGiftNumPopup() {
        if (giftNumPopup == null) {
            giftNumPopup = new GiftNumPopup(getContext(), getSource());
            giftNumPopup.setListener(new GiftNumPopup.Listener() {
                @Override
                public void onSelect(GiftComponent component) {
                    setCurGiftComponent(component);
                    giftNumText.setText(String.valueOf(component.getComponentCount()));
                }

                @Override
                public void onShow() {
                    rotateArrow(selectNumImage, true);
                }

                @Override
                public void onDismiss() {
                    rotateArrow(selectNumImage, false);
                }
            });
        }

        GiftEntity entity = getCurGiftEntity();
        if (entity != null) {
            giftNumPopup.setData(getCurComponent(), entity.getGiftComponents());
            giftNumPopup.showAnchored(layoutRight);
        }
    }

    /**
     * Open turns the arrow from 0 to 180 degrees, close from 180 back to 0, linearly in 80ms.
     */
    public void rotateArrow(ImageView imageView, boolean isOpen) {
        float rotationValue = 180f;
        float rotation = 0f;
        if (!isOpen) {
            rotation = rotationValue;
            rotationValue = 0f;
        }
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(imageView, "rotation", rotation, rotationValue);
        rotationAnimator.setDuration(80);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }

    /**
     * Needs the network and a selected gift. Component-type sources with a top view collect the
     * selected seat users; animated-type sources count the receivers in the stored comma-separated
     * accid string. In every path the send stops if no receiver is stored when the checks finish.
     */
    private void sendGift() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.show("");
            return;
        }
        GiftEntity giftEntity = getCurGiftEntity();
        if (giftEntity == null) {
            ToastUtils.show(ResourceUtils.getString(R.string.gift_str_gift_select));
            return;
        }

        String accidBuilder = null;
        String nickNameBuilder = null;
        String inviteCodeBuilder = null;
        String headImgBuilder = null;
        int sendCount = 1;
        // For component-type sources the receiver fields are joined with commas in seat order,
        // with a single space standing in for a missing field so positions stay aligned. For
        // example, two seats with accids "u1" and none give "u1, " and a send count of 2.
        if (GiftTypeChecks.isComponentGiftType(getSource())) {
            if (hasSeatUsers()) {
                List<SeatUser> seatUserList = getSelectedSeatUsers();
                if (seatUserList != null && seatUserList.size() > 0) {
                    accidBuilder = new StringBuilder().toString();
                    nickNameBuilder = new StringBuilder().toString();
                    inviteCodeBuilder = new StringBuilder().toString();
                    headImgBuilder = new StringBuilder().toString();
                    sendCount = seatUserList.size();
                    int sendCountLas = sendCount - 1;
                    for (int i = 0; i < sendCount; i++) {
                        SeatUser user = seatUserList.get(i);
                        accidBuilder += StringUtils.isEmpty(user.getAccid()) ? " " : user.getAccid();
                        nickNameBuilder += StringUtils.isEmpty(user.getNickName()) ? " " : user.getNickName();
                        inviteCodeBuilder += StringUtils.isEmpty(user.getInviteCode()) ? " " : user.getInviteCode();
                        headImgBuilder += StringUtils.isEmpty(user.getHeadImg()) ? " " : user.getHeadImg();
                        if (i != sendCountLas) {
                            accidBuilder += ",";
                            nickNameBuilder += ",";
                            inviteCodeBuilder += ",";
                            headImgBuilder += ",";
                        }
                    }
                    if (giftMenuListener != null) {
                        giftMenuListener.onReceiversChosen(accidBuilder, inviteCodeBuilder, nickNameBuilder, headImgBuilder);
                    }
                } else {
                    // If no seat is selected, the stored receiver is dropped, so the
                    // hasNoReceiveUser check below stops the send.
                    clearReceiveUsers();
                }
            }
        } else {
            // Each comma-separated accid counts as one receiver, so "a,b,c" gives a send count of
            // 3; an empty accid keeps the count at 1.
            if (GiftTypeChecks.isAnimatedGiftType(getSource())) {
                GiftReceiverInfo info = getGiftReceiveUser();
                if (info != null) {
                    accidBuilder = info.accid;
                    if (!StringUtils.isEmpty(accidBuilder)) {
                        sendCount = accidBuilder.split(",").length;
                    }
                }
            }
        }
        if (hasNoReceiveUser()) {
            ToastUtils.show(ResourceUtils.getString(R.string.im_sender_no_user));
            return;
        }

        deliverGift(giftEntity, sendCount);
    }

    //获取选中席位用户
    public List<SeatUser> getSelectedSeatUsers() {
        if (hasSeatUsers()) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof ChatRoomSeatGiftUserView) {
                ChatRoomSeatGiftUserView chatRoomSeatGiftUserView = (ChatRoomSeatGiftUserView) view;
                return chatRoomSeatGiftUserView.getSelectedSeatUsers();
            }
        }
        return null;
    }

    /**
     * Does the same as resetSeatSelection, using hasSeatUsers for the child check.
     */
    public void clearSeatSelection() {
        if (hasSeatUsers()) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof ChatRoomSeatGiftUserView) {
                ChatRoomSeatGiftUserView chatRoomSeatGiftUserView = (ChatRoomSeatGiftUserView) view;
                chatRoomSeatGiftUserView.refreshSeats();
            }
        }
    }

    private boolean hasSeatUsers() {
        return topUserLayout.getChildCount() > 0;
    }

    /**
     * The per-send quantity comes from the fast-send component at curGiftFastIndex, or from the
     * current component, defaulting to 1. The cost is batch times quantity times price. For
     * example, 3 receivers of quantity 10 at price 5 cost 150. Tab 0 charges that, tab 1 uses up
     * CP stock, and tab 2 uses up backpack stock; the listener is then told the result.
     */
    private void deliverGift(GiftEntity giftEntity, int batchCount) {
        int componentPrice = StringUtils.toInt(giftEntity.getTextPrice());

        boolean hasRequireComponent = false;
        int singleComponentCurCount = 1;
        if (giftEntity.isGiftFastSend()) {
            List<GiftComponent> gcs = giftEntity.getGiftComponents();
            if (gcs != null && gcs.size() > 0) {
                GiftComponent curFastComponent = gcs.get(giftEntity.curGiftFastIndex);
                singleComponentCurCount = StringUtils.toInt(curFastComponent.getComponentCount());
            }
        } else {
            if (getCurComponent() != null && giftEntity.isGiftComponent()) {
                singleComponentCurCount = StringUtils.parseInt(getCurComponent().getComponentCount(), 1);
            }
        }

        if (viewPager.getCurrentItem() == 0) {
            // canSendFree is true when neither gift coins nor gold cover the cost; in that case
            // the recharge prompt is logged and nothing is sent.
            if (canSendFree(giftEntity, batchCount, singleComponentCurCount)) {
                logGiftSent();
                return;
            } else {
                int needMoney = batchCount * singleComponentCurCount * StringUtils.intValue(componentPrice);
                // Computed before deductCoin, so it records whether gift coins were used for this
                // send.
                hasRequireComponent = hasEnoughCoin(needMoney);
                //展示扣除钻石
                deductCoin(needMoney);
            }

        } else if (viewPager.getCurrentItem() == 1) {
            // With the CP pay switch on, CP gifts are checked against the balance like regular
            // gifts; with it off, the balance check and the charge are both skipped.
            boolean isOpenCp = TextUtils.equals("1", UserSession.getCpGiftPaySwitch());
            if (isOpenCp && canSendFree(giftEntity, batchCount, singleComponentCurCount)) {
                logGiftSent();
                return;
            }
            int sendNum = batchCount * singleComponentCurCount;
            int needMoney = StringUtils.intValue(componentPrice) * sendNum;
            hasRequireComponent = hasEnoughCoin(needMoney);
            if (giftEntity.getCpNum() > 0) {
                if (TextUtils.equals("1", UserSession.getCpGiftPaySwitch())) {
                    deductCoin(needMoney);
                }
                // CP stock never goes below zero: 5 in stock minus 8 sent shows 0, minus 3 shows
                // 2. Stock is only reduced, and money only charged, when the stock was above zero.
                giftEntity.setCpNum(Math.max(giftEntity.getCpNum() - sendNum, 0));
                cpTabPager.showCount(giftEntity.getCpNum());
            }
        } else {
            // getGiftReceiveUser never returns null, so this branch stops on an empty accid.
            GiftReceiverInfo giftReceiverInfo = getGiftReceiveUser();
            if (giftReceiverInfo == null || StringUtils.isEmpty(giftReceiverInfo.accid)) {
                ToastUtils.show(ResourceUtils.getString(R.string.im_sender_no_user));
                return;
            }
            if (giftEntity.getPackageNum() > 0) {

                // For example, 10 in the backpack minus 2 receivers times quantity 3 leaves 4 and
                // updates the count; reaching 0 or below removes the gift from the tab.
                int updateCount = giftEntity.getPackageNum() - (batchCount * singleComponentCurCount);
                giftEntity.setPackageNum(updateCount);
                if (updateCount <= 0) {
                    backPackTabPager.removeGift(giftEntity);
                } else {
                    backPackTabPager.updateCurrentCount(updateCount);
                }
            }
        }
        // The give label is restored and the spinner hidden before the listener is called. The
        // listener gets the per-send quantity as sendType and the receiver count as sendCount.
        if (giftMenuListener != null) {
            giveButton.setText(getContext().getString(R.string.gift_str_giving));
            senderLoading.setVisibility(GONE);
            giftMenuListener.onGiftSent(giftEntity, singleComponentCurCount, batchCount, isSeatGiftReady(), hasRequireComponent);
        }
    }

    private void logGiftSent() {
        GiftStatistics.showRechargeDialog(getLogCode(true), getLogTag());
    }


    /**
     * 日志码
     */
    private String getLogCode(boolean isShow) {
        String logCode = "";
        if (source == 1) {
            logCode = isShow ? "14002" : "14001";
        } else if (source == 2) {
            LiveInfo roomInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
            int liveType = roomInfo == null ? 0 : roomInfo.getSubLiveType();
            if (liveType == 1) {
                logCode = isShow ? "10010" : "10011";
            } else if (liveType == 2) {
                logCode = isShow ? "11000" : "11001";
            }
        } else if (source == 5) {
            LiveInfo mLiveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
            int type = mLiveInfo == null ? 0 : mLiveInfo.getSubLiveType();
            if (type == 1 || type == 2) {
                logCode = isShow ? "18000" : "18001";
            }
        } else if (source == 3) {
            if (topViewType == 1) {
                logCode = isShow ? "16003" : "16002";
            } else {
                logCode = isShow ? "16001" : "16000";
            }
        } else if (source == 4) {
            if (topViewType == 1) {
                logCode = isShow ? "17003" : "17002";
            } else {
                logCode = isShow ? "17001" : "17000";
            }
        }

        return logCode;
    }

    /**
     * 日志tag
     */
    private String getLogTag() {
        return source == 1 ? "" : "";
    }

    /**
     * Counts of zero or less are treated as one batch. The result is true only when the total cost
     * cannot be paid.
     */
    private boolean canSendFree(GiftEntity giftEntity, int singeGiftCount, int componentCount) {
        int batchCount = singeGiftCount <= 0 ? 1 : singeGiftCount;
        return isDiamondInsufficient(batchCount * componentCount * StringUtils.toInt(giftEntity.getTextPrice()));

    }

    /**
     * Takes the amount from gift coins when hasEnoughCoin allows it, otherwise from gold, clamping
     * at zero, and updates both the cached balance and the matching label. For example, 100 gold
     * and a cost of 150 leave 0 gold.
     */
    private void deductCoin(int singeGiftCount) {
        if (hasEnoughCoin(singeGiftCount)) {
            int giftCoin = BalanceManager.getInstance().getGiftCoin();
            giftCoin -= singeGiftCount;
            giftCoin = Math.max(giftCoin, 0);
            BalanceManager.getInstance().setGiftCoin(giftCoin);
            giftGoldText.setText(String.valueOf(giftCoin));
        } else {
            int nowMoney = BalanceManager.getInstance().getGold();
            nowMoney -= singeGiftCount;
            nowMoney = Math.max(nowMoney, 0);
            BalanceManager.getInstance().setGold(nowMoney);
            moneyText.setText(String.valueOf(nowMoney));
        }
    }

    /**
     * Gift coins count only when the stored first-charge flag equals "1"; otherwise this is false
     * whatever the gift-coin balance.
     */
    private boolean hasEnoughCoin(int singeGiftCount) {
        int giftCoin = BalanceManager.getInstance().getGiftCoin();
        String isFirstCharge = PreferenceHelper.getString("key_gift_coin_first", "");
        return TextUtils.equals("1", isFirstCharge) && giftCoin >= singeGiftCount;
    }

    /**
     * Returns false when gift coins cover the price or when gold is positive and at least the
     * price. Because of the positive-gold test, a price of 0 with zero gold and no usable gift
     * coins still returns true.
     */
    private boolean isDiamondInsufficient(int price) {
        boolean isHasEnough = hasEnoughCoin(price);
        if (isHasEnough) {
            return false;
        }
        //非首冲 或者礼物金币不足支付

        int userGold = BalanceManager.getInstance().getGold();     //钻石
        if (userGold > 0 && userGold >= price) {
            return false;
        }
        return true;
    }

    /**
     * Only the count text's enabled state changes, which controls whether tapping it can open the
     * quantity popup.
     */
    public void setDismissGiftDialogEnabled(boolean enabled) {
        giftNumText.setEnabled(enabled);
    }

    public void dismissNumPopup() {
        if (giftNumPopup != null) {
            giftNumPopup.dismiss();
        }
    }

    /**
     * Called by the tab pagers; it updates the shown quantity and the button and quantity
     * visibility.
     */
    @Override
    public void onFinished() {
        refreshGiftNum();
        refreshGiveState();
    }

    private void refreshGiftNum() {
        GiftComponent component = getCurComponent();
        giftNumText.setText(component == null ? "" : String.valueOf(component.getComponentCount()));
    }

    /**
     * Called on every page selection: reset the button, redo the count-driven refresh for the new
     * index, then show that pager as a tab change.
     */
    private void onPageChanged(int index) {
        resetGiveButton();
        onCountChanged(index);
        refreshCurrentPager(true);
    }

    /**
     * Seat selections are refreshed only when no room is active, while a member picker is always
     * cleared.
     */
    public void clearTopViewSelection() {
        if (!RoomStateManager.getInstance().isActive()) {
            if (topUserLayout != null && topUserLayout.getChildCount() > 0) {
                View view = topUserLayout.getChildAt(0);
                if (view instanceof ChatRoomSeatGiftUserView) {
                    ChatRoomSeatGiftUserView chatRoomSeatGiftUserView = (ChatRoomSeatGiftUserView) view;
                    chatRoomSeatGiftUserView.refreshSeats();
                }
            }
        }
        if (topUserLayout != null && topUserLayout.getChildCount() > 0) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof SelectGiftMemberView) {
                SelectGiftMemberView selectGiftMemberView = (SelectGiftMemberView) view;
                selectGiftMemberView.clearSelection();
            }
        }
    }

    /**
     * The position indexes pagers directly, so it must be 0 to 2. Showing the CP tab also clears
     * the top view's selection.
     */
    private void refreshCurrentPager(boolean isChange) {
        int position = viewPager.getCurrentItem();
        pagers.get(position).onPageShow(isChange);
        if (position == 1) {
            clearTopViewSelection();
        }
    }


    /**
     * Positions outside 0 to 2 count as not empty.
     */
    public boolean isCurrentPagerEmpty() {
        if (viewPager.getCurrentItem() == 0) {
            return giftTabPager.getCount() == 0;
        } else if (viewPager.getCurrentItem() == 1) {
            return cpTabPager.getCount() == 0;
        } else if (viewPager.getCurrentItem() == 2) {
            return backPackTabPager.getCount() == 0;
        }
        return false;
    }

    /**
     * The banner is updated even while the give button is hidden. An empty current tab hides the
     * button and the quantity controls and shows the empty style; otherwise the quantity and
     * visibility are refreshed from the selection.
     */
    @Override
    public void onCountChanged(int index) {
        updateBanner(getCurGiftEntity());
        if (hideGiveButton) {
            return;
        }

        if ((index == 0 && giftTabPager.getCount() == 0) ||
                (index == 1 && cpTabPager.getCount() == 0)
                || (index == 2 && backPackTabPager.getCount() == 0)) {
            setGiveButtonVisible(true);
            setNumVisible(true);
            refreshGiveButton();
            return;
        }

        refreshGiftNum();
        refreshGiveState();
    }

    /**
     * Quantity controls appear only for a selected component gift, and the give button appears
     * only when some gift is selected; the setters hide on true.
     */
    private void refreshGiveState() {
        GiftEntity entity = getCurGiftEntity();
        setNumVisible(!(entity != null && entity.isGiftComponent()));
        setGiveButtonVisible(entity == null);
        refreshGiveButton();
    }

    /**
     * Chooses one of four styles from whether the current tab is empty and whether the source is a
     * normal gift type, then fixes the button width at 64dp.
     */
    private void refreshGiveButton() {
        if (isCurrentPagerEmpty()) {
            if (GiftTypeChecks.isNormalGiftType(getSource())) {
                giveButton.setBackgroundResource(R.drawable.gift_chat_btn_apply_null_shape);
                giveButton.setTextColor(Color.parseColor(""));
            } else {
                giveButton.setBackgroundResource(R.drawable.gift_btn_apply_null_shape);
                giveButton.setTextColor(Color.parseColor(""));
            }
        } else {
            if (GiftTypeChecks.isNormalGiftType(getSource())) {
                giveButton.setBackgroundResource(R.drawable.gift_btn_chat_apply_shape);
                giveButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_111111));
            } else {
                giveButton.setBackgroundResource(R.drawable.gift_btn_apply_shape);
                giveButton.setTextColor(Color.parseColor(""));
            }
        }
        giveButton.getLayoutParams().width = DensityUtils.dipToPx(64);
    }

    /**
     * Routes to the pager at the current index; any other index returns null, and callers treat
     * null as no gift selected.
     */
    public GiftEntity getCurGiftEntity() {
        if (viewPager.getCurrentItem() == 0) {
            return giftTabPager.getCurGiftEntity();
        } else if (viewPager.getCurrentItem() == 1) {
            return cpTabPager.getCurGiftEntity();
        } else if (viewPager.getCurrentItem() == 2) {
            return backPackTabPager.getCurGiftEntity();
        }
        return null;
    }

    private GiftComponent getCurComponent() {
        if (viewPager.getCurrentItem() == 0) {
            return giftTabPager.getCurComponent();
        } else if (viewPager.getCurrentItem() == 1) {
            return cpTabPager.getCurComponent();
        } else if (viewPager.getCurrentItem() == 2) {
            return backPackTabPager.getCurComponent();

        }
        return null;
    }

    /**
     * Applies the popup's choice only to the pager that is currently shown.
     */
    private void setCurGiftComponent(GiftComponent component) {
        if (viewPager.getCurrentItem() == 0) {
            giftTabPager.setCurGiftComponent(component);
        } else if (viewPager.getCurrentItem() == 1) {
            cpTabPager.setCurGiftComponent(component);
        } else if (viewPager.getCurrentItem() == 2) {
            backPackTabPager.setCurGiftComponent(component);

        }
    }

    public void setGiftBackground(int giftBackground) {
        giftLayout.setBackgroundResource(giftBackground);
    }


    public void setGiftBackgroundColor(int color) {
        giftLayout.setBackgroundColor(color);
    }

    /**
     * Replaces any earlier receiver, so only one receiver is stored at a time.
     */
    public void setGiftReceiveUser(GiftReceiverInfo info) {
        receiveUsers.clear();
        receiveUsers.add(info);
    }

    public void clearReceiveUsers() {
        receiveUsers.clear();
    }

    /**
     * Returns an empty GiftReceiverInfo instead of null when none is stored, so callers must check
     * its fields.
     */
    public GiftReceiverInfo getGiftReceiveUser() {
        if (receiveUsers != null && receiveUsers.size() > 0) {
            return receiveUsers.get(0);
        }
        return new GiftReceiverInfo();
    }

    public boolean hasNoReceiveUser() {
        return receiveUsers == null || receiveUsers.size() == 0;
    }

    /**
     * Sources 2 and 5 share one set of colours and pink arrow assets, sources 1, 3 and 4 share
     * another with blue arrows, and any other source keeps the layout defaults. Every source
     * passes its code to the three pagers as panel type.
     */
    private void applySourceStyle() {
        switch (getSource()) {
            case 2:
            case 5:

                moneyText.setTextColor(Color.parseColor(""));
                goApplyText.setTextColor(Color.parseColor(""));
                goApplyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gift_apply_pink_arrow, 0);

                layoutRight.setBackgroundResource(R.drawable.ic_gift_room_num_bg);
                giveButton.setBackgroundResource(R.drawable.gift_chat_btn_apply_null_shape);
                giveButton.setTextColor(Color.parseColor(""));

                selectNumImage.setImageResource(R.drawable.ic_gift_room_up_arrow);
                giftNumText.setTextColor(Color.parseColor(""));

                giftGoldText.setTextColor(Color.parseColor(""));
                giftGoldText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_gift_gold, 0, R.drawable.ic_gold_apply_pink_arrow, 0);

                giftTabPager.setGiftPanelType(source);
                cpTabPager.setGiftPanelType(source);
                backPackTabPager.setGiftPanelType(source);
                break;

            case 1:
            case 3:
            case 4:
                moneyText.setTextColor(Color.parseColor(""));
                goApplyText.setTextColor(Color.parseColor(""));
                goApplyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gift_apply_blue_arrow, 0);

                layoutRight.setBackgroundResource(R.drawable.ic_gift_chat_num_bg);
                giveButton.setBackgroundResource(R.drawable.gift_chat_btn_apply_null_shape);
                giveButton.setTextColor(Color.parseColor(""));

                selectNumImage.setImageResource(R.drawable.ic_gift_chat_up_arrow);
                giftNumText.setTextColor(Color.parseColor(""));

                giftGoldText.setTextColor(Color.parseColor(""));
                giftGoldText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_gift_gold, 0, R.drawable.ic_gold_apply_blue_arrow, 0);

                giftTabPager.setGiftPanelType(source);
                cpTabPager.setGiftPanelType(source);
                backPackTabPager.setGiftPanelType(source);
                break;

            default:
                giftTabPager.setGiftPanelType(source);
                cpTabPager.setGiftPanelType(source);
                backPackTabPager.setGiftPanelType(source);
                break;

        }
    }

    public int getSource() {
        return source;
    }

    public void setOnGiftMenuListener(GiftMenuListener listener) {
        giftMenuListener = listener;
    }

    /**
     * Hiding applies to the balance labels, give button and quantity controls at once; showing
     * again makes all of them visible, and later refreshes recompute the button and quantity
     * state.
     */
    public void setHideGiftGiveButton(boolean hideGiveButton) {
        this.hideGiveButton = hideGiveButton;
        setTopViewsVisibility(hideGiveButton);
        setGiveButtonVisible(hideGiveButton);
        setNumVisible(hideGiveButton);
    }

    private void setTopViewsVisibility(boolean hide) {
        goApplyText.setVisibility(hide ? INVISIBLE : VISIBLE);
        moneyText.setVisibility(hide ? INVISIBLE : VISIBLE);
        giftGoldText.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    /**
     * Returns the seat or member picker when one is shown, otherwise null.
     */
    public View getLayoutTopChildView() {
        if (topUserLayout.getChildCount() > 0) {
            return topUserLayout.getChildAt(0);
        }
        return null;
    }

    /**
     * Removes the observer added in bindViews so the event center no longer calls back into this
     * panel.
     */
    public void release() {
        AppEventCenter.getInstance().deleteObserver(this);
    }

    /**
     * Only AppEvent type 11 matters here; it triggers a balance request and refreshes the gold and
     * gift-coin labels with the result.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) arg;
            if (appEvent.getType() == 11) {
                BalanceManager.getInstance().requestBalance(new BalanceManager.BalanceListener() {
                    @Override
                    public void onBalanceLoaded(double balance, int giftDiamond, int giftCoin) {
                        moneyText.setText(String.valueOf(giftDiamond));
                        giftGoldText.setText(String.valueOf(giftCoin));
                    }
                });
            }
        }
    }

    /**
     * Passing true hides the button (INVISIBLE keeps its space) and false shows it; while
     * hideGiveButton is set it always stays invisible.
     */
    private void setGiveButtonVisible(boolean visible) {
        if (hideGiveButton) {
            giveButton.setVisibility(INVISIBLE);
        } else {
            giveButton.setVisibility(visible ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * Same rule as setGiveButtonVisible for the count text, its background and the arrow: true
     * hides them and false shows them.
     */
    private void setNumVisible(boolean visible) {
        if (hideGiveButton) {
            giftNumText.setVisibility(INVISIBLE);
            layoutRight.setVisibility(INVISIBLE);
            selectNumImage.setVisibility(INVISIBLE);
        } else {
            giftNumText.setVisibility(visible ? INVISIBLE : VISIBLE);
            layoutRight.setVisibility(visible ? INVISIBLE : VISIBLE);
            selectNumImage.setVisibility(visible ? INVISIBLE : VISIBLE);
        }
    }


    /**
     * Callbacks for the panel's owner: a finished send with its quantities and payment outcome,
     * the comma-joined seat receivers, and the apply action.
     */
    public interface GiftMenuListener {
        void onGiftSent(GiftEntity giftEntity, int sendType, int sendCount, boolean isSpecial, boolean hasRequireComponent);  //赠送

        void onReceiversChosen(String accids, String inviteCodes, String nickNames, String headImgs);  //收礼人

        void onGoApply();  //去申请
    }
}
