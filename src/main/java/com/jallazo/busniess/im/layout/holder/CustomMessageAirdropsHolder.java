/*
 * Renders an airdrop chat message and handles taps on it. Binding mirrors the bubble for sent
 * versus received messages and reads the airdrop fields from the "data" object of the message's
 * ext JSON. The displayed state, its text and a dimmed alpha come from the message's custom int.
 * On a tap in state 0, the holder asks AirdropsManager for the airdrop's live status. It then
 * either opens the airdrop through AirdropsOpenHelper or stores the resulting state back into the
 * message and shows the detail page or helper. Every other state goes straight to
 * AirDropsDetailActivity. The message's custom int and the airdropState field are kept in step, so
 * a later rebind shows the same state.
 */
package com.jallazo.busniess.im.layout.holder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.util.ActivityUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.airdrops.helper.AirdropsOpenHelper;
import com.jallazo.busniess.airdrops.activity.AirDropsDetailActivity;
import com.jallazo.busniess.airdrops.manager.AirdropsManager;
import com.jallazo.busniess.airdrops.bean.AirdropsNodeBean;
import com.jallazo.busniess.airdrops.bean.AirdropsOpenBean;
import com.jallazo.busniess.family.activity.FamilySmallGroupChatActivity;
import com.jallazo.busniess.family.activity.GroupFamilyChatActivity;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

public class CustomMessageAirdropsHolder extends MessageContentHolder {
    private FrameLayout airdropLayout;
    private LinearLayout contentLayout;
    private ImageView packageIcon;
    private TextView titleView;
    private TextView stateView;
    /**
     * The value is copied from the message's custom int on each bind and updated by the click
     * outcome, together with the message itself.
     */
    private int airdropState;//0初始，1已领取,2  过期无效,3抢完无效

    public CustomMessageAirdropsHolder(View itemView) {
        super(itemView);
    }

    /**
     * Set in the click handler from the top activity's class: "1" or "2". When that activity is
     * neither chat screen, it keeps whatever value it held before.
     */
    private String chatType = "";

    @Override
    public void findViews() {
        airdropLayout = rootView.findViewById(R.id.fl_airdrop);
        contentLayout = rootView.findViewById(R.id.ll_airdrops_content);
        packageIcon = rootView.findViewById(R.id.iv_red_package);
        titleView = rootView.findViewById(R.id.tv_red_package_title);
        stateView = rootView.findViewById(R.id.tv_red_package_state);
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_airdrops;
    }

    @Override
    void bindContent(ChatMessage message, int position) {


        // The content frame is made transparent and padded, because the bubble artwork comes from
        // contentLayout's background.
        contentFrame.setBackgroundColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent));
        contentFrame.setPadding(DensityUtil2.dp2px(3), DensityUtil2.dp2px(6), DensityUtil2.dp2px(3), 0);
        contentLayout.setPadding(0, 0, 0, 0);
        // These layout params are changed in place. Both branches below set every margin and the
        // gravity, so values left by a previously bound message on a recycled view are
        // overwritten.
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) packageIcon.getLayoutParams();
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        LinearLayout.LayoutParams stateParams = (LinearLayout.LayoutParams) stateView.getLayoutParams();

        // Sent messages put the package icon on the left and indent the text 45dp. Received ones
        // put the icon on the right with a 37dp indent and use the mirrored background.
        if (message.isSelf()) {
            contentParams.leftMargin = DensityUtil2.dp2px(25);
            contentParams.rightMargin = DensityUtil2.dp2px(0);
            titleParams.leftMargin = DensityUtil2.dp2px(45);
            stateParams.leftMargin = DensityUtil2.dp2px(45);
            iconParams.gravity = Gravity.LEFT;
            contentLayout.setBackgroundResource(R.drawable.ic_small_luxury_airdrops_right);
        } else {
            contentParams.leftMargin = DensityUtil2.dp2px(0);
            contentParams.rightMargin = DensityUtil2.dp2px(25);
            titleParams.leftMargin = DensityUtil2.dp2px(37);
            stateParams.leftMargin = DensityUtil2.dp2px(37);
            iconParams.gravity = Gravity.RIGHT;
            contentLayout.setBackgroundResource(R.drawable.ic_small_luxury_airdrops_left);
        }

        // If the ext JSON or its data object is missing, binding stops here, and the title, state
        // text, alpha and click listener keep what the previous message on this view set.
        if (message.getExtJson() != null) {
            JSONObject data = message.getExtJson().optJSONObject("data");
            if (data == null)
                return;
            final String airdropsId = data.optString("airdropsId");
            String airdropsTitle = data.optString("airdropsTitle");
            if (!TextUtils.isEmpty(airdropsTitle)) {
                SpannableString ss = new SpannableString(airdropsTitle);
                // Only the text from index 3 to the end is coloured. For example, a 7-character
                // title gets the span on characters 3 to 6. A 2-character title gives min(3, 2) =
                // 2, an empty range, so nothing is coloured.
                ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FD80A9)), Math.min(3, ss.length()), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titleView.setText(ss);
            }
            // optInt yields 0 when the key is missing. Type 2 selects the super icon, and every
            // other value, 0 included, keeps the luxury icon.
            final int airdropsType = data.optInt("airdropsType");
            data.optInt("activeTime");
            data.optInt("invalidTime");
            // The persisted state lives on the message, so a claim recorded during an earlier tap
            // survives rebinding.
            airdropState = message.getCustomInt();

            int resId = R.drawable.ic_small_luxury_airdrops;
            if (airdropsType == 1) {
                resId = R.drawable.ic_small_luxury_airdrops;
            } else if (airdropsType == 2) {
                resId = R.drawable.ic_small_super_airdrops;
            }
            // Each branch sets both alpha and text, so recycled views are reset. All three
            // terminal states dim the layout to 0.35, and only state 0 or an unknown value shows
            // it fully opaque with the click-to-receive text.
            if (airdropState == 1) {
                airdropLayout.setAlpha(0.35f);
                airdropLayout.setAlpha(0.35f);
                stateView.setText(ResourceUtils.getString(R.string.red_package_receive_yes));
            } else if (airdropState == 2) {
                airdropLayout.setAlpha(0.35f);
                stateView.setText(ResourceUtils.getString(R.string.red_package_overdue));
            } else if (airdropState == 3) {
                airdropLayout.setAlpha(0.35f);
                stateView.setText(ResourceUtils.getString(R.string.red_package_receive_complete));
                airdropLayout.setAlpha(0.35f);
            } else {
                airdropLayout.setAlpha(1);
                stateView.setText(ResourceUtils.getString(R.string.red_package_click_receive));
            }
            // 显示
            packageIcon.setImageResource(resId);
            data.optString("");
            final String fromNickName = data.optString("fromNickName");
            final String fromHeadImg = data.optString("fromHeadImg");
            //点击事件
            contentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickUtils does not accept, and airdrops with an empty id, are
                    // ignored.
                    if (!ClickUtils.isValidClick())
                        return;
                    if (StringUtils.isEmpty(airdropsId))
                        return;
                    // The top activity from ActivityStack hosts the detail page and open helper.
                    // If ActivityUtil reports it invalid, the tap is dropped.
                    final Activity activity = ActivityStack.getTopActivity();
                    if (ActivityUtil.isInvalid(activity))
                        return;
                    // The group ID of the underlying IM message is passed to the open helper as
                    // the chat id.
                    final String chatId = message.getMessage().getGroupID();

                    //打开空投
                    if (airdropState == 0) {
                        if (activity instanceof GroupFamilyChatActivity) {
                            chatType = "1";
                        } else if (activity instanceof FamilySmallGroupChatActivity) {
                            chatType = "2";
                        }

                        // A stored state of 0 is confirmed with the server before anything opens.
                        // The reply's status and is_received fields choose the path below.
                        AirdropsManager.requestAirdropsNode(airdropsId, new AirdropsManager.AirdropsCallback() {
                            @Override
                            public void onSuccess(AirdropsNodeBean bean) {
                                // Only status 1 with is_received 0 leads to a direct open. Every
                                // other combination goes to the else branch.
                                if (bean.getStatus() == 1 && bean.isIs_received() == 0) {
                                    bean.getJoin_type();
                                    AccountManager.getInstance(AppContext.getContext()).getUid();

                                    //直接打开
                                    AirdropsOpenHelper openHelper = new AirdropsOpenHelper(activity);
                                    // When the helper reports the airdrop opened, the view, the
                                    // message and the field all switch to state 1. Event 113 is
                                    // then posted with the gift commodity id and event 114 with
                                    // the airdrop id.
                                    openHelper.setOpenCallback(new AirdropsOpenHelper.OpenCallback() {
                                        @Override
                                        public void onOpened(final AirdropsOpenBean bean, boolean is_able) {
                                            airdropLayout.setAlpha(0.35f);
                                            //设置状态已经打开
                                            message.setCustomInt(1);
                                            airdropState = 1;
                                            stateView.setText(ResourceUtils.getString(R.string.red_package_receive_yes));

                                            AppEventBus.getInstance().post(
                                                    113,
                                                    bean.getGift_commodity_id()
                                            );

                                            AppEventBus.getInstance().post(
                                                    114,
                                                    airdropsId
                                            );
                                        }
                                    });
                                    // The custom int passed here is still 0, because it only
                                    // becomes 1 inside the callback above.
                                    openHelper.open(chatId, airdropsId, airdropsType, message.getCustomInt(), bean.getActive_time(), bean.getHeadImg(), bean.getNickName());
                                } else {
                                    //不能打开
                                    airdropLayout.setAlpha(0.35f);
                                    // Server replies map to states as follows: status 2 unreceived
                                    // becomes 3, status 3 becomes 2, and anything else becomes 1.
                                    // For example, status 1 with is_received 1 and status 2 with
                                    // is_received 1 both end as 1.
                                    if (bean.getStatus() == 2 && bean.isIs_received() == 0) {
                                        //抢完无效
                                        message.setCustomInt(3);
                                        airdropState = 3;
                                        stateView.setText(ResourceUtils.getString(R.string.red_package_receive_complete));
                                    } else if (bean.getStatus() == 3) {
                                        message.setCustomInt(2);
                                        airdropState = 2;
                                        stateView.setText(ResourceUtils.getString(R.string.red_package_overdue));
                                    } else {
                                        message.setCustomInt(1);
                                        airdropState = 1;
                                        stateView.setText(ResourceUtils.getString(R.string.red_package_receive_yes));
                                    }
                                    // A state of 1 opens the detail page. The all-taken and
                                    // expired states open the helper with the new state instead.
                                    if (airdropState == 1) {
                                        AirDropsDetailActivity.start(activity, airdropsId, airdropsType);
                                    } else {
                                        // The avatar and nickname start from the sender fields in
                                        // the message data and are replaced by the server's values
                                        // when those are non-empty. The time is taken from the
                                        // reply.
                                        String avatar = fromHeadImg;
                                        String nickname = fromNickName;
                                        int time = 0;
                                        if (bean != null) {
                                            if (!TextUtils.isEmpty(bean.getHeadImg())) {
                                                avatar = bean.getHeadImg();
                                            }
                                            if (!TextUtils.isEmpty(bean.getNickName())) {
                                                nickname = bean.getNickName();
                                            }
                                            time = bean.getActive_time();
                                        }
                                        AirdropsOpenHelper openHelper = new AirdropsOpenHelper(activity);
                                        openHelper.open(chatId, airdropsId, airdropsType, message.getCustomInt(), time, avatar, nickname);
                                    }
                                    // Event 114 with the airdrop id is posted for every outcome
                                    // that cannot be opened, just as after a successful open.
                                    AppEventBus.getInstance().post(
                                            114,
                                            airdropsId
                                    );
                                }
                            }

                            @Override
                            public void onFailure(String data) {
                                // On failure the server's text is shown, or the generic
                                // bad-network string when it is empty. The state is left at 0, so
                                // another tap queries again.
                                ToastUtil.show(TextUtils.isEmpty(data) ? ResourceUtils.getString(R.string.bad_net_work) : data);
                            }
                        });
                    } else {
                        //直接打开详情
                        AirDropsDetailActivity.start(activity, airdropsId, airdropsType);
                    }


                }
            });
        }
    }
}
