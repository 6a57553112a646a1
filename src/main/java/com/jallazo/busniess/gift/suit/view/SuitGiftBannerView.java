/*
 * Shows a suit-gift banner: a horizontal strip of rounded gift icons plus a send-all button, both
 * fed by the SuitGiftInfo and GiftEntity passed to bindSuitGift. Tapping the banner or any icon
 * opens the suit's jump URL through H5Router. Tapping send-all asks SuitGiftRepository for the
 * suit's gifts, multiplies the returned per-recipient cost by the recipient count from the tab
 * pager, and then either hands every gift to the SendGiftListener or reports a low balance. Call
 * setTabWidgetPager and bindSuitGift before send-all is used, because the click handler reads
 * both.
 */
package com.jallazo.busniess.gift.suit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.c.d;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.track.EventTracker;
import com.jallazo.lib.common.utils.DisplayUtils;
import com.jallazo.busniess.gift.util.GiftBalanceChecker;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.suit.SuitGiftRepository;
import com.jallazo.busniess.gift.suit.bean.SuitGiftInfo;
import com.jallazo.busniess.gift.suit.bean.SuitGiftItem;
import com.jallazo.busniess.gift.widget.GiftTabWidgetPager;
import com.jallazo.busniess.nativeh5.router.H5Router;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.Collection;
import java.util.List;

public class SuitGiftBannerView extends FrameLayout {

    private SuitGiftAdapter adapter;
    private ImageView sendAllButton;
    private SendGiftListener sendGiftListener;
    /**
     * Gift bound by bindSuitGift; its id keys the send-all request, and this same object is passed
     * to onInsufficientBalance.
     */
    private GiftEntity giftEntity;

    public void setSendGiftListener(SendGiftListener sendGiftListener) {
        this.sendGiftListener = sendGiftListener;
    }

    public interface SendGiftListener {

        /**
         * 余额不足
         *
         * @param giftEntity 当前礼物
         */
        void onInsufficientBalance(GiftEntity giftEntity);

        /**
         * 赠送礼物
         *
         * @param giftEntity 赠送礼物
         */
        void onGiftSend(GiftEntity giftEntity);

    }

    /**
     * Stays null until bindSuitGift supplies info; both click handlers check it, so taps do
     * nothing while nothing is bound.
     */
    private SuitGiftInfo suitGiftInfo;
    /**
     * Supplies the recipient count for the balance check; while it is null a successful send-all
     * response is dropped.
     */
    private GiftTabWidgetPager tabWidgetPager;

    public SuitGiftBannerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SuitGiftBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.suit_gift_banner_container, this);
        sendAllButton = findViewById(R.id.iv_send_all_suit_gift);
        // The whole banner is clickable, and onItemClick opens the same URL, so a tap on an icon
        // or the background lands on one page.
        setOnClickListener(this::onSuitInfoClick);
        sendAllButton.setOnClickListener(this::onSendAllClick);
        RecyclerView rvSuitList = findViewById(R.id.rv_suit_gift_list);
        rvSuitList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new SuitGiftAdapter();
        // Spaces the icons 5dp apart horizontally.
        rvSuitList.addItemDecoration(new HDividerItemDecoration(DisplayUtils.dp2px(5), 0));
        rvSuitList.setAdapter(adapter);
        adapter.a((d) this::onItemClick);
    }

    private void onSuitInfoClick(View view) {
        if (suitGiftInfo != null) {
            H5Router.openUrl(getContext(), suitGiftInfo.getJumpUrl());
        }
    }

    private void onSendAllClick(View view) {
        EventTracker.onEvent("100001093");
        // The repository is keyed by the bound gift's id, so bindSuitGift must have run with a
        // non-null gift before this button is tapped.
        SuitGiftRepository.requestSuitGifts(giftEntity.getGiftId(), new DataCallback<List<GiftEntity>>() {
            @Override
            public void onSuccess(List<GiftEntity> data, String message) {
                // The callback's message string carries the price of one suit, which is parsed to
                // an int.
                int cost = StringUtils.parseInt(message);
                // Without a pager there is no recipient count, so the response is ignored with no
                // toast and no listener call.
                if (tabWidgetPager == null) {
                    return;
                }
                // Total cost scales with recipients: a cost of 300 sent to 3 users needs 900.
                int needBalance = cost * tabWidgetPager.getGiftUserNumber();
                // Gifts are sent when the balance covers the total, or when the checker says no
                // recharge prompt is needed even though it does not.
                if (GiftBalanceChecker.isBalanceEnough(needBalance) || !GiftBalanceChecker.shouldPromptRecharge(needBalance)) {
                    if (sendGiftListener != null) {
                        // Each returned gift gets its own onGiftSend call; the loop variable hides
                        // the field of the same name only inside this loop.
                        for (GiftEntity giftEntity : data) {
                            sendGiftListener.onGiftSend(giftEntity);
                        }
                    }
                } else {
                    ToastUtils.show("金币余额不足");
                    if (sendGiftListener != null) {
                        // Reports the bound banner gift, not the suit members returned by the
                        // request.
                        sendGiftListener.onInsufficientBalance(giftEntity);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On a failed request only a network toast is shown, and the listener is not told.
                ToastUtils.show(R.string.bad_net_work);
            }
        });
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (suitGiftInfo != null) {
            H5Router.openUrl(getContext(), suitGiftInfo.getJumpUrl());
        }
    }

    /**
     * Stores both values for the click handlers and refreshes the icon strip; a null info clears
     * the strip.
     */
    public void bindSuitGift(SuitGiftInfo suitGiftConfParser, GiftEntity giftEntity) {
        suitGiftInfo = suitGiftConfParser;
        this.giftEntity = giftEntity;
        if (suitGiftConfParser != null) {
            adapter.a((Collection) suitGiftConfParser.getGiftList());
        } else {
            adapter.a((Collection) null);
        }

    }


    /**
     * Renders each SuitGiftItem as a rounded icon from adapter_suit_gift_item.
     */
    private static class SuitGiftAdapter extends BaseQuickAdapter<SuitGiftItem, BaseViewHolder> {

        public SuitGiftAdapter() {
            super(R.layout.adapter_suit_gift_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, SuitGiftItem item) {
            ImageView imageView = helper.getView(R.id.iv_suit_gift_item);
            ImageLoader.loadRoundImage(imageView.getContext(), imageView, item.getIcon(),
                    DisplayUtils.dp2px(8));
            // The fixed translucent rounded background uses the same 8dp radius as the image, so
            // the two corners line up.
            imageView.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#42D1ABFF"), DisplayUtils.dp2px(8)));
        }
    }

    /**
     * Must be set before send-all is tapped, or the cost check in onSendAllClick is skipped.
     */
    public void setTabWidgetPager(GiftTabWidgetPager tabWidgetPager) {
        this.tabWidgetPager = tabWidgetPager;
    }

}
