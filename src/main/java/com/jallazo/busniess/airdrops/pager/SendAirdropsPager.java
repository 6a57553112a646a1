/*
 * A pager view for picking and sending an airdrop pack from inside a dialog. Nothing is loaded
 * until setBizParams runs: it stores the pass-through parameters, asks AirdropsManager for the
 * pack configuration with this pager as the callback, and refreshes the coin balance.
 * onConfigLoaded fills the luxury and super pack lists, and updateGiftDisplay renders the pack
 * chosen by selectedTab plus luxuryIndex or superIndex and records its commodityId. Taps in
 * onClick change the tab, the pack index, the recipient condition and the timing. The send tap
 * checks the shown price against coinNum before calling AirdropsManager.sendAirdrops, and
 * onSendSuccess or onSendError report the outcome.
 */
package com.jallazo.busniess.airdrops.pager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.manager.BalanceManager;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.airdrops.listener.AirdropsListeners;
import com.jallazo.busniess.airdrops.manager.AirdropsManager;
import com.jallazo.busniess.airdrops.bean.AirdropsBean;
import com.jallazo.busniess.airdrops.bean.AirdropsConfigBean;
import com.jallazo.busniess.airdrops.bean.AirdropsNodeBean;
import com.jallazo.busniess.airdrops.bean.Tools;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager is its own click handler for all nine interactive views and its own airdrop callback,
 * so every user action and server answer is handled in this one class.
 */
public class SendAirdropsPager extends BasePager implements View.OnClickListener, AirdropsManager.OnAirdropsCallback {
    /**
     * Selected pack type: 1 is the luxury card and 2 is the super card, starting on luxury.
     * updateTypeTabs and updateGiftDisplay only handle these two values, and the send tap rejects
     * any other with a toast.
     */
    private int selectedTab = 1;
    /**
     * 0 means send now and 180 is set by the delay option. The send tap turns this into mode 1
     * when it is zero or less and mode 2 otherwise.
     */
    private int delaySeconds = 0;
    // 透传给发送空投接口的参数
    private String bizParam1, bizParam2, bizParam3, bizType, bizParam4;
    // 点击 tv_change 后轮换的选中索引
    private int luxuryIndex, superIndex;
    /**
     * Commodity of the pack currently on screen, written only by updateGiftDisplay. While it is
     * null or empty, the send tap does nothing.
     */
    private String commodityId;
    /**
     * Copies of the config lists. They are replaced only when the config supplies a non-empty list
     * and are never emptied afterwards.
     */
    private List<AirdropsBean> luxuryBags = new ArrayList<>();
    private List<AirdropsBean> superBags = new ArrayList<>();
    private Activity activity;
    /**
     * Dialog that hosts this pager. It may be null, so it is checked before each dismiss.
     */
    private Dialog dialog;
    /**
     * Gold balance used by the send check. It starts from BalanceManager's cached value and is
     * overwritten when the balance request answers. It is compared with the parsed price as a
     * double.
     */
    private int coinNum;
    private TextView delayView, nowView, sendView;
    private LinearLayout luxuryLayout, superLayout, labelLayout, giftLayout;
    private TextView luxuryPrice, superPrice, changeView;
    private TextView luxuryHint, superHint, labelName, labelTag;
    private ImageView luxuryArrow, superArrow;
    private ImageView gift1Icon, gift2Icon, gift3Icon, gift4Icon;
    private TextView gift1Name, gift2Name, gift3Name, gift4Name;
    private TextView gift1Label, gift2Label, gift3Label, gift4Label;
    private TextView gift1Coin, gift2Coin, gift3Coin, gift4Coin;
    private TextView gift1Num, gift2Num, gift3Num, gift4Num;
    private int conditionType;  // 0=不限, 1=男, 2=女
    private TextView noConditionView, femaleConditionView, maleConditionView;
    /**
     * Rounded drawables built once in the constructor. cardBackground and tabBackground serve as
     * the unselected look of the cards and condition tabs, while selected items use drawable
     * resources instead.
     */
    private Drawable cardBackground, giftBackground, tabBackground, sendBackground;
    /**
     * Optional receiver told about each successful send; it may stay null.
     */
    private AirdropsListeners.OnAirdropsListener listener;

    public SendAirdropsPager(@NonNull Activity ctx, Dialog dialog) {
        super(ctx);
        activity = ctx;
        this.dialog = dialog;
        // initViews must run first, because every background and tab update below dereferences the
        // views it looks up.
        initViews();
        cardBackground = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_B3FFFFFF), DensityUtil2.dp2px(16));
        giftBackground = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_B3FFFFFF), DensityUtil2.dp2px(16));
        tabBackground = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_B3FFFFFF), DensityUtil2.dp2px(8));
        sendBackground = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFDA4C), DensityUtil2.dp2px(25));
        sendView.setBackground(sendBackground);
        luxuryLayout.setBackground(cardBackground);
        superLayout.setBackground(cardBackground);
        giftLayout.setBackground(DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_B3FFFFFF), DensityUtil2.dp2px(16)));
        noConditionView.setBackground(tabBackground);
        femaleConditionView.setBackground(tabBackground);
        maleConditionView.setBackground(tabBackground);
        // Since selectedTab starts at 1, this replaces the luxury card background set just above
        // with the selected resource, and conditionType 0 highlights the no-condition tab.
        updateTypeTabs();
        updateConditionTabs();
    }

    /**
     * Stores five strings that are passed unchanged to sendAirdrops; bizType also picks the
     * recharge action in goRecharge. Each call reloads the config and refreshes the balance again.
     */
    public void setBizParams(String p1, String p2, String p3, String bizType, String p4) {
        bizParam1 = p1; bizParam2 = p2; bizParam3 = p3; this.bizType = bizType; bizParam4 = p4;
        AirdropsManager.loadConfig(this);
        getCoinNum();
    }

    /**
     * Stays false until onConfigLoaded has stored a non-empty list. Because the lists are never
     * emptied afterwards, it stays true from then on.
     */
    public boolean hasAirdrops() {
        return luxuryBags.size() > 0 || superBags.size() > 0;
    }

    public void setOnAirdropsListener(AirdropsListeners.OnAirdropsListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // Inflating with this pager as the root attaches the layout to the pager itself, so the
        // lookups below search that layout.
        View v = inflate(getContext(), R.layout.pager_send_airdrops, this);
        luxuryLayout = v.findViewById(R.id.ll_luxury);
        luxuryPrice = v.findViewById(R.id.tv_luxury);
        luxuryHint = v.findViewById(R.id.tv_luxury_hint);
        luxuryArrow = v.findViewById(R.id.iv_luxury_right);
        superLayout = v.findViewById(R.id.ll_super);
        superPrice = v.findViewById(R.id.tv_super);
        superHint = v.findViewById(R.id.tv_super_hint);
        superArrow = v.findViewById(R.id.iv_super_right);
        changeView = v.findViewById(R.id.tv_change);
        giftLayout = v.findViewById(R.id.ll_gift);
        labelLayout = v.findViewById(R.id.ll_label);
        labelName = v.findViewById(R.id.tv_label_name);
        labelTag = v.findViewById(R.id.tv_label_tag);
        gift1Icon = v.findViewById(R.id.svg_gift1);
        gift1Name = v.findViewById(R.id.tv_gift1);
        gift1Coin = v.findViewById(R.id.tv_gift_coin1);
        gift1Num = v.findViewById(R.id.tv_gift_num1);
        gift1Label = v.findViewById(R.id.tv_gift_label1);
        gift2Icon = v.findViewById(R.id.svg_gift2);
        gift2Name = v.findViewById(R.id.tv_gift2);
        gift2Coin = v.findViewById(R.id.tv_gift_coin2);
        gift2Num = v.findViewById(R.id.tv_gift_num2);
        gift2Label = v.findViewById(R.id.tv_gift_label2);
        gift3Icon = v.findViewById(R.id.svg_gift3);
        gift3Name = v.findViewById(R.id.tv_gift3);
        gift3Coin = v.findViewById(R.id.tv_gift_coin3);
        gift3Num = v.findViewById(R.id.tv_gift_num3);
        gift3Label = v.findViewById(R.id.tv_gift_label3);
        gift4Icon = v.findViewById(R.id.svg_gift4);
        gift4Name = v.findViewById(R.id.tv_gift4);
        gift4Coin = v.findViewById(R.id.tv_gift_coin4);
        gift4Num = v.findViewById(R.id.tv_gift_num4);
        gift4Label = v.findViewById(R.id.tv_gift_label4);
        noConditionView = v.findViewById(R.id.tv_condition_no);
        femaleConditionView = v.findViewById(R.id.tv_condition_female);
        maleConditionView = v.findViewById(R.id.tv_condition_male);
        delayView = v.findViewById(R.id.tv_delay);
        nowView = v.findViewById(R.id.tv_now);
        sendView = v.findViewById(R.id.tv_send);
        // All nine views share onClick, which dispatches on the view id.
        luxuryLayout.setOnClickListener(this);
        superLayout.setOnClickListener(this);
        changeView.setOnClickListener(this);
        noConditionView.setOnClickListener(this);
        femaleConditionView.setOnClickListener(this);
        maleConditionView.setOnClickListener(this);
        delayView.setOnClickListener(this);
        nowView.setOnClickListener(this);
        sendView.setOnClickListener(this);
    }

    private void goRecharge() {
        // bizType "4" and "3" each map to a fixed recharge action code. Any other value, including
        // null, gives an empty action string.
        String action = "4".equals(bizType) ? "17005" : "3".equals(bizType) ? "16005" : "";
        ChargeHelper.openCharge(action);
    }

    private void getCoinNum() {
        // The cached gold is read first so that a send tap works before the request answers. The
        // callback then overwrites it with num and ignores its other two values.
        coinNum = BalanceManager.getInstance().getGold();
        BalanceManager.getInstance().requestBalance(new BalanceManager.BalanceListener() {
            @Override
            public void onBalanceLoaded(double russia_amount, int num, int first_bonus) {
                coinNum = num;
            }
        });
    }

    /**
     * The card for selectedTab gets the selected background, a fully opaque arrow and the
     * highlighted hint colour. The other card gets cardBackground, a 0.3 alpha arrow and the plain
     * hint colour. The price colour is the same in both states, and values other than 1 and 2
     * leave every view unchanged.
     */
    private void updateTypeTabs() {
        if (selectedTab == 1) {
            luxuryArrow.setAlpha(1f);
            luxuryLayout.setBackgroundResource(R.drawable.shape_airdrops_type_sel_bg);
            luxuryPrice.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
            luxuryHint.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFA415));
            superArrow.setAlpha(0.3f);
            superLayout.setBackground(cardBackground);
            superPrice.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
            superHint.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_333333));
        } else if (selectedTab == 2) {
            luxuryArrow.setAlpha(0.3f);
            luxuryLayout.setBackground(cardBackground);
            luxuryPrice.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
            luxuryHint.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_333333));
            superArrow.setAlpha(1f);
            superLayout.setBackgroundResource(R.drawable.shape_airdrops_type_sel_bg);
            superPrice.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
            superHint.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFA415));
        }
    }

    /**
     * Exactly one of the three condition tabs gets the selected background and highlight colour,
     * matching conditionType. Female is 2 and male is 1, the same values onClick assigns and
     * sendAirdrops receives.
     */
    private void updateConditionTabs() {
        if (conditionType == 0) {
            noConditionView.setBackgroundResource(R.drawable.shape_airdrops_condition_sel_bg);
            noConditionView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFA415));
            femaleConditionView.setBackground(tabBackground);
            femaleConditionView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
            maleConditionView.setBackground(tabBackground);
            maleConditionView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
        } else if (conditionType == 2) {
            noConditionView.setBackground(tabBackground);
            noConditionView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
            femaleConditionView.setBackgroundResource(R.drawable.shape_airdrops_condition_sel_bg);
            femaleConditionView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFA415));
            maleConditionView.setBackground(tabBackground);
            maleConditionView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
        } else if (conditionType == 1) {
            noConditionView.setBackground(tabBackground);
            noConditionView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
            femaleConditionView.setBackground(tabBackground);
            femaleConditionView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
            maleConditionView.setBackgroundResource(R.drawable.shape_airdrops_condition_sel_bg);
            maleConditionView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFA415));
        }
    }

    /**
     * Refreshes both card prices from their own indexes, then fills the label and gift slots from
     * the pack of the selected tab. It runs after a config load, a tab switch and a pack rotation.
     */
    private void updateGiftDisplay() {
        if (luxuryBags.size() > luxuryIndex) {
            AirdropsBean bag = luxuryBags.get(luxuryIndex);
            // The send tap later parses this text back into the price, so it holds only the pack's
            // price value.
            luxuryPrice.setText(bag.getDPrice() + "");
        }
        if (superBags.size() > superIndex) {
            AirdropsBean bag = superBags.get(superIndex);
            superPrice.setText(bag.getDPrice() + "");

        }
        // The size checks guard against an index left past the end of a list, as well as against
        // lists that are still empty before the config arrives.
        AirdropsBean bag = null;
        if (selectedTab == 1 && luxuryBags.size() > luxuryIndex) {
            bag = luxuryBags.get(luxuryIndex);
        } else if (selectedTab == 2 && superBags.size() > superIndex) {
            bag = superBags.get(superIndex);
        }
        // With no pack for the selected tab, the label and gift slots keep their previous values
        // and commodityId is cleared, so nothing can be sent.
        if (bag == null) {
            commodityId = null;
            return;
        }
        // An empty pack name leaves the previous name on screen, while an empty tag hides the tag
        // view.
        if (!TextUtils.isEmpty(bag.getPack_name())) {
            labelName.setText(bag.getPack_name());
        }
        if (!TextUtils.isEmpty(bag.getPack_tag())) {
            labelTag.setVisibility(View.VISIBLE);
            labelTag.setText(bag.getPack_tag());
        } else {
            labelTag.setVisibility(View.GONE);
        }
        // commodityId is set before the tools check, so a pack whose tools list is null can still
        // be sent while the slots keep showing the previous pack.
        commodityId = bag.getCommodityId();
        List<Tools> temp = bag.getTools();
        if (temp == null)
            return;
        // The cascade shows min(size, 4) slots. For example, 5 tools take this branch and show
        // items 0 to 3, and the fifth is not shown; 2 tools fall to the size > 1 branch, which
        // hides slots 3 and 4. Each shown slot gets its own name, price, count and icon, and its
        // label is shown only when its tag is non-empty.
        if (temp.size() > 3) {
            gift1Icon.setVisibility(View.VISIBLE);
            gift1Name.setVisibility(View.VISIBLE);
            gift1Coin.setVisibility(View.VISIBLE);
            gift1Num.setVisibility(View.VISIBLE);
            gift2Icon.setVisibility(View.VISIBLE);
            gift2Name.setVisibility(View.VISIBLE);
            gift2Coin.setVisibility(View.VISIBLE);
            gift2Num.setVisibility(View.VISIBLE);
            gift3Icon.setVisibility(View.VISIBLE);
            gift3Name.setVisibility(View.VISIBLE);
            gift3Coin.setVisibility(View.VISIBLE);
            gift3Num.setVisibility(View.VISIBLE);
            gift4Icon.setVisibility(View.VISIBLE);
            gift4Name.setVisibility(View.VISIBLE);
            gift4Coin.setVisibility(View.VISIBLE);
            gift4Num.setVisibility(View.VISIBLE);
            gift1Name.setText(temp.get(0).getItem_name());
            gift1Coin.setText(temp.get(0).getdPrice() + "");
            gift1Num.setText("x" + temp.get(0).getNum());
            // The icon is loaded with the activity as the context, using the tool's static icon
            // value.
            ImageLoader.loadImage(activity, gift1Icon, temp.get(0).getStatic_icon());
            if (!TextUtils.isEmpty(temp.get(0).getPack_item_tag())) {
                gift1Label.setVisibility(View.VISIBLE);
                gift1Label.setText(temp.get(0).getPack_item_tag());
            } else {
                gift1Label.setVisibility(View.GONE);
            }
            gift2Name.setText(temp.get(1).getItem_name());
            gift2Coin.setText(temp.get(1).getdPrice() + "");
            gift2Num.setText("x" + temp.get(1).getNum());
            ImageLoader.loadImage(activity, gift2Icon, temp.get(1).getStatic_icon());
            if (!TextUtils.isEmpty(temp.get(1).getPack_item_tag())) {
                gift2Label.setVisibility(View.VISIBLE);
                gift2Label.setText(temp.get(1).getPack_item_tag());
            } else {
                gift2Label.setVisibility(View.GONE);
            }
            gift3Name.setText(temp.get(2).getItem_name());
            gift3Coin.setText(temp.get(2).getdPrice() + "");
            gift3Num.setText("x" + temp.get(2).getNum());
            ImageLoader.loadImage(activity, gift3Icon, temp.get(2).getStatic_icon());
            if (!TextUtils.isEmpty(temp.get(2).getPack_item_tag())) {
                gift3Label.setVisibility(View.VISIBLE);
                gift3Label.setText(temp.get(2).getPack_item_tag());
            } else {
                gift3Label.setVisibility(View.GONE);
            }
            gift4Name.setText(temp.get(3).getItem_name());
            gift4Coin.setText(temp.get(3).getdPrice() + "");
            gift4Num.setText("x" + temp.get(3).getNum());
            ImageLoader.loadImage(activity, gift4Icon, temp.get(3).getStatic_icon());
            if (!TextUtils.isEmpty(temp.get(3).getPack_item_tag())) {
                gift4Label.setVisibility(View.VISIBLE);
                gift4Label.setText(temp.get(3).getPack_item_tag());
            } else {
                gift4Label.setVisibility(View.GONE);
            }
        } else if (temp.size() > 2) {
            gift1Icon.setVisibility(View.VISIBLE);
            gift1Name.setVisibility(View.VISIBLE);
            gift1Coin.setVisibility(View.VISIBLE);
            gift1Num.setVisibility(View.VISIBLE);
            gift2Icon.setVisibility(View.VISIBLE);
            gift2Name.setVisibility(View.VISIBLE);
            gift2Coin.setVisibility(View.VISIBLE);
            gift2Num.setVisibility(View.VISIBLE);
            gift3Icon.setVisibility(View.VISIBLE);
            gift3Name.setVisibility(View.VISIBLE);
            gift3Coin.setVisibility(View.VISIBLE);
            gift3Num.setVisibility(View.VISIBLE);
            gift4Icon.setVisibility(View.GONE);
            gift4Name.setVisibility(View.GONE);
            gift4Coin.setVisibility(View.GONE);
            gift4Num.setVisibility(View.GONE);
            gift1Name.setText(temp.get(0).getItem_name());
            gift1Coin.setText(temp.get(0).getdPrice() + "");
            gift1Num.setText("x" + temp.get(0).getNum());
            ImageLoader.loadImage(activity, gift1Icon, temp.get(0).getStatic_icon());
            if (!TextUtils.isEmpty(temp.get(0).getPack_item_tag())) {
                gift1Label.setVisibility(View.VISIBLE);
                gift1Label.setText(temp.get(0).getPack_item_tag());
            } else {
                gift1Label.setVisibility(View.GONE);
            }
            gift2Name.setText(temp.get(1).getItem_name());
            gift2Coin.setText(temp.get(1).getdPrice() + "");
            gift2Num.setText("x" + temp.get(1).getNum());
            ImageLoader.loadImage(activity, gift2Icon, temp.get(1).getStatic_icon());
            if (!TextUtils.isEmpty(temp.get(1).getPack_item_tag())) {
                gift2Label.setVisibility(View.VISIBLE);
                gift2Label.setText(temp.get(1).getPack_item_tag());
            } else {
                gift2Label.setVisibility(View.GONE);
            }
            gift3Name.setText(temp.get(2).getItem_name());
            gift3Coin.setText(temp.get(2).getdPrice() + "");
            gift3Num.setText("x" + temp.get(2).getNum());
            ImageLoader.loadImage(activity, gift3Icon, temp.get(2).getStatic_icon());
            if (!TextUtils.isEmpty(temp.get(2).getPack_item_tag())) {
                gift3Label.setVisibility(View.VISIBLE);
                gift3Label.setText(temp.get(2).getPack_item_tag());
            } else {
                gift3Label.setVisibility(View.GONE);
            }
        } else if (temp.size() > 1) {
            gift1Icon.setVisibility(View.VISIBLE);
            gift1Name.setVisibility(View.VISIBLE);
            gift1Coin.setVisibility(View.VISIBLE);
            gift1Num.setVisibility(View.VISIBLE);
            gift2Icon.setVisibility(View.VISIBLE);
            gift2Name.setVisibility(View.VISIBLE);
            gift2Coin.setVisibility(View.VISIBLE);
            gift2Num.setVisibility(View.VISIBLE);
            gift3Icon.setVisibility(View.GONE);
            gift3Name.setVisibility(View.GONE);
            gift3Coin.setVisibility(View.GONE);
            gift3Num.setVisibility(View.GONE);
            gift4Icon.setVisibility(View.GONE);
            gift4Name.setVisibility(View.GONE);
            gift4Coin.setVisibility(View.GONE);
            gift4Num.setVisibility(View.GONE);
            gift1Name.setText(temp.get(0).getItem_name());
            gift1Coin.setText(temp.get(0).getdPrice() + "");
            gift1Num.setText("x" + temp.get(0).getNum());
            ImageLoader.loadImage(activity, gift1Icon, temp.get(0).getStatic_icon());
            if (!TextUtils.isEmpty(temp.get(0).getPack_item_tag())) {
                gift1Label.setVisibility(View.VISIBLE);
                gift1Label.setText(temp.get(0).getPack_item_tag());
            } else {
                gift1Label.setVisibility(View.GONE);
            }
            gift2Name.setText(temp.get(1).getItem_name());
            gift2Coin.setText(temp.get(1).getdPrice() + "");
            gift2Num.setText("x" + temp.get(1).getNum());
            ImageLoader.loadImage(activity, gift2Icon, temp.get(1).getStatic_icon());
            if (!TextUtils.isEmpty(temp.get(1).getPack_item_tag())) {
                gift2Label.setVisibility(View.VISIBLE);
                gift2Label.setText(temp.get(1).getPack_item_tag());
            } else {
                gift2Label.setVisibility(View.GONE);
            }
        } else if (temp.size() > 0) {
            gift1Icon.setVisibility(View.VISIBLE);
            gift1Name.setVisibility(View.VISIBLE);
            gift1Coin.setVisibility(View.VISIBLE);
            gift1Num.setVisibility(View.VISIBLE);
            gift2Icon.setVisibility(View.GONE);
            gift2Name.setVisibility(View.GONE);
            gift2Coin.setVisibility(View.GONE);
            gift2Num.setVisibility(View.GONE);
            gift3Icon.setVisibility(View.GONE);
            gift3Name.setVisibility(View.GONE);
            gift3Coin.setVisibility(View.GONE);
            gift3Num.setVisibility(View.GONE);
            gift4Icon.setVisibility(View.GONE);
            gift4Name.setVisibility(View.GONE);
            gift4Coin.setVisibility(View.GONE);
            gift4Num.setVisibility(View.GONE);
            gift1Name.setText(temp.get(0).getItem_name());
            gift1Coin.setText(temp.get(0).getdPrice() + "");
            gift1Num.setText("x" + temp.get(0).getNum());
            ImageLoader.loadImage(activity, gift1Icon, temp.get(0).getStatic_icon());
            if (!TextUtils.isEmpty(temp.get(0).getPack_item_tag())) {
                gift1Label.setVisibility(View.VISIBLE);
                gift1Label.setText(temp.get(0).getPack_item_tag());
            } else {
                gift1Label.setVisibility(View.GONE);
            }
        } else {
            // An empty tools list hides all four slots, and this branch is the one that also hides
            // all four labels.
            gift1Icon.setVisibility(View.GONE);
            gift1Name.setVisibility(View.GONE);
            gift1Coin.setVisibility(View.GONE);
            gift1Num.setVisibility(View.GONE);
            gift2Icon.setVisibility(View.GONE);
            gift2Name.setVisibility(View.GONE);
            gift2Coin.setVisibility(View.GONE);
            gift2Num.setVisibility(View.GONE);
            gift3Icon.setVisibility(View.GONE);
            gift3Name.setVisibility(View.GONE);
            gift3Coin.setVisibility(View.GONE);
            gift3Num.setVisibility(View.GONE);
            gift4Icon.setVisibility(View.GONE);
            gift4Name.setVisibility(View.GONE);
            gift4Coin.setVisibility(View.GONE);
            gift4Num.setVisibility(View.GONE);
            gift1Label.setVisibility(View.GONE);
            gift2Label.setVisibility(View.GONE);
            gift3Label.setVisibility(View.GONE);
            gift4Label.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Switching tabs refreshes both the highlight and the gift slots, because the slots depend
        // on selectedTab.
        switch (v.getId()) {
        case R.id.ll_luxury:
            selectedTab = 1;
            updateTypeTabs();
            updateGiftDisplay();
            break;
        case R.id.ll_super:
            selectedTab = 2;
            updateTypeTabs();
            updateGiftDisplay();
            break;
        case R.id.tv_change:
            // 轮换展示不同的空投包
            if (selectedTab == 1 && luxuryBags.size() > 0) {
                // Wraps around: with 3 packs and luxuryIndex 2, (2 + 1) % 3 gives 0.
                luxuryIndex = (luxuryIndex + 1) % luxuryBags.size();
            } else if (selectedTab == 2 && superBags.size() > 0) {
                superIndex = (superIndex + 1) % superBags.size();
            }
            updateGiftDisplay();
            break;
        case R.id.tv_condition_no:
            // The condition value chosen here is sent unchanged as the second argument of
            // sendAirdrops.
            conditionType = 0;
            updateConditionTabs();
            break;
        case R.id.tv_condition_female:
            conditionType = 2;
            updateConditionTabs();
            break;
        case R.id.tv_condition_male:
            conditionType = 1;
            updateConditionTabs();
            break;
        case R.id.tv_delay:
            // Marks delayed sending with 180 seconds and swaps the radio icons between the two
            // timing options. tv_now below does the reverse and resets the delay to 0.
            delaySeconds = 180;
            delayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.send_airdrop_dialog_sel, 0,0,0);
            nowView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.send_airdrop_dialog_unsel ,0,0,0);
            break;
        case R.id.tv_now:
            delaySeconds = 0;
            delayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.send_airdrop_dialog_unsel,0,0, 0);
            nowView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.send_airdrop_dialog_sel, 0,0,0);
            break;
        case R.id.tv_send:
            // No pack is displayed yet, or the selected tab has none, so the tap is ignored
            // silently.
            if (TextUtils.isEmpty(commodityId))
                return;
            if (selectedTab != 1 && selectedTab!=2){
                ToastUtil.show("请重新选择空投类型");
                return;
            }
            // When ClickUtils.canClick() returns false, the tap is dropped without feedback.
            if(!ClickUtils.canClick())
                return;
            // The price comes from the selected card's text, which updateGiftDisplay set from the
            // current pack. For example, if StringUtils.toNumber yields 52.0 while coinNum is 50,
            // the user gets the insufficient-gold toast, the recharge page opens and the dialog
            // closes.
            String price = "";
            if (selectedTab == 1)
                price = luxuryPrice.getText().toString();
            else if (selectedTab == 2)
                price = superPrice.getText().toString();
            double total = StringUtils.toNumber(price);
            if (total > coinNum) {
                ToastUtil.show("您的金币不足，请前往充值～");
                goRecharge();
                // The dialog is dismissed only while the activity is still alive and a dialog was
                // supplied.
                if (!activity.isFinishing() && dialog != null)
                    dialog.dismiss();
                return;
            }
            // Timing becomes mode 1 for immediate sends and mode 2 for delayed ones, and the
            // selected tab is passed along. This pager is given as the callback, so the result
            // arrives in onSendSuccess or onSendError.
            AirdropsManager.sendAirdrops(commodityId, conditionType, delaySeconds <= 0 ? 1 : 2, bizParam1, bizParam2, bizParam3,
                    bizType, bizParam4, selectedTab, this);
            break;
        }
    }

    @Override
    public void onSendStarted(String requestId) {}

    @Override
    public void onConfigLoaded(AirdropsConfigBean config) {
        List<AirdropsBean> lBags = config.getLuxury_bags();
        List<AirdropsBean> sBags = config.getSuper_bags();
        // A null or empty list from the config keeps the previous list. Indexes are not reset, so
        // if a new list is shorter than the stored index, updateGiftDisplay finds no pack and
        // clears commodityId. For example, with index 2 and a new list of size 2, the check 2 > 2
        // fails.
        if (lBags != null && lBags.size() > 0) {
            luxuryBags.clear();
            luxuryBags.addAll(lBags);
            // The card hint always comes from the first pack's category name, whichever pack index
            // is currently shown.
            luxuryHint.setText(luxuryBags.get(0).getCate_name());
        }   
        if (sBags != null && sBags.size() > 0) {
            superBags.clear();
            superBags.addAll(sBags);
            superHint.setText(superBags.get(0).getCate_name());
        }
        // Runs even when neither list changed, which re-renders the current selection.
        updateGiftDisplay();

    }

    @Override
    public void onSendSuccess(AirdropsNodeBean node) {
        // The listener is notified first, then the node is posted on AppEventBus under event code
        // 115, and finally the dialog closes if the activity is still alive.
        if (listener != null)
            listener.onAirdropsSent(node);
        AppEventBus.getInstance().post(115, node);
        if (!activity.isFinishing() && dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onSendError(String msg) {
        // A null or empty message falls back to a fixed failure text. The dialog stays open, so
        // the user can tap send again.
        ToastUtil.show(TextUtils.isEmpty(msg) ? "发送空投失败" : msg);
    }
}
