/*
 * Lists the user's chat conversations as candidates and sends an intimate-friend invite, made as a
 * gift, to the one picked. The caller passes the target account, the coin cost used for the
 * balance check, and the ids of current intimate friends. initData starts two independent async
 * loads. loadConfig fills giftId, remainingNum and the two descriptive texts. loadConversations
 * fills inviteList from the conversation list, skipping anyone already in intimateFriendList. An
 * invite tap checks the coin balance against configCost, then sendInvite uses the giftId and
 * remainingNum left by loadConfig. Until that config arrives, remainingNum stays 0, so invites are
 * refused with the limit toast.
 */
package com.jallazo.busniess.intimatefriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.profile.UserProfileHelper;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.manager.BalanceManager;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.gift.send.GiftSendManager;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftReceiver;
import com.jallazo.busniess.gift.entity.GiftSendRequest;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.convert.RemarkCache;
import com.jallazo.busniess.intimatefriend.adapter.IntimateFriendInviteAdapter;
import com.jallazo.busniess.intimatefriend.api.IntimateFriendApi;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendConfigBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendInviteBean;
import com.jallazo.common.utils.ChatOpener;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IntimateFriendInviteActivity extends BaseActivity {

    private TextView titleView;
    private TextView inviteDescView;
    private RelativeLayout bottomLayout;
    private TextView bottomDescView;
    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;

    private IntimateFriendInviteAdapter inviteAdapter;
    private List<String> intimateFriendList = new ArrayList<>();
    private List<IntimateFriendInviteBean> inviteList = new ArrayList<>();

    private String targetAccid;
    private int configCost;
    private int remainingNum;
    private String giftId;


    /**
     * friendList is passed as a string array list extra. A null list reaches isAlreadyFriend as
     * null, and then no conversation is excluded.
     */
    public static void start(Context context, String accid, int cost, ArrayList<String> friendList) {
        Intent intent = new Intent(context, IntimateFriendInviteActivity.class);
        intent.putExtra("targetAccid", accid);
        intent.putExtra("configCost", cost);
        intent.putStringArrayListExtra("intimateFriendList", friendList);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the application screen's layout. initData reveals the invite-only views,
        // inviteDescView and bottomLayout, that this layout contains.
        setContentView(R.layout.activity_intimate_friend_apply);
        initViews();
        initData();
        EventTracker.onPageStart("");
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        inviteDescView = findViewById(R.id.tv_invite_des);
        bottomLayout = findViewById(R.id.rl_invite_bottom);
        bottomDescView = findViewById(R.id.tv_invite_bottom_des);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.view_empty);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            targetAccid = bundle.getString("targetAccid");
            configCost = bundle.getInt("configCost");
            intimateFriendList = bundle.getStringArrayList("intimateFriendList");
        }

        if (TextUtils.isEmpty(targetAccid)) {
            ToastUtil.show(ResourceUtils.getString(R.string.bad_net_work));
            finish();
        }

        ScreenUtils.setStatusBarPadding(this, findViewById(R.id.ff_top));
        inviteDescView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        titleView.setText("");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        inviteAdapter = new IntimateFriendInviteAdapter(context, inviteList);
        recyclerView.setAdapter(inviteAdapter);

        // The list is filled once from the conversation list, with no paging, so both pull refresh
        // and load more are turned off.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        // Changes the list's existing layout params in place to give a 93dp bottom margin,
        // converted to pixels. The cast requires the list's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams)recyclerView.getLayoutParams();
        params.bottomMargin = DensityUtil2.dp2px(93);

        inviteAdapter.setOnInviteActionListener(new IntimateFriendInviteAdapter.OnInviteActionListener() {
            @Override
            public void onItemClick(final int position) {

            }

            @Override
            public void onAgreeClick(final int position) {
                // When ClickUtils.canClick() returns false, the tap is ignored entirely: no
                // balance request and no tracking event.
                if (!ClickUtils.canClick()) {
                    return;
                }
                // sending an invite costs coins, so check the balance first
                BalanceManager.getInstance().requestBalance(new BalanceManager.BalanceListener() {
                    @Override
                    public void onBalanceLoaded(double diamond, int coin, int vCoin) {
                        // Compares the coin count from the balance response with configCost from
                        // the intent, not with the cost string loadConfig shows. For example, coin
                        // 30 with configCost 50 opens ChargeHelper instead of sending.
                        if (coin >= configCost) {
                            // Checked again inside the callback because inviteList is read only
                            // once the balance arrives.
                            if (position > -1 && position < inviteList.size())
                             {
                                sendInvite(inviteList.get(position));
                            }
                        } else {
                            ChargeHelper.startCharge("", "");
                        }
                    }
                });
                EventTracker.onEvent("");
            }
        });
        loadConfig();
        loadConversations();
    }

    /**
     * Sends one gift of the configured giftId to the chosen conversation partner, and this gift is
     * the invite. The remainingNum check runs first. If giftId is empty, nothing is sent and no
     * message is shown.
     */
    private void sendInvite(final IntimateFriendInviteBean bean) {
        if (remainingNum <= 0) {
            ToastUtil.show("您的密友已达上限，无法发出邀请");
            return;
        }

        if (!TextUtils.isEmpty(giftId)) {
            GiftSendRequest request = new GiftSendRequest();
            request.setReceiver(GiftReceiver.create(bean.getAccid(), bean.getInviteCode(), bean.getNickName(), bean.getHeadImage()));
            GiftEntity gift = new GiftEntity();
            gift.setGiftId(giftId);
            request.setGift(gift);
            request.setGiftCount(1);
            // Fixed request shape: one gift, send type 1, not a batch send.
            request.setSendType(1);
            request.setBatch(false);
            GiftSendManager.sendGift(request, new ResultCallback<GiftSendRequest>() {
                @Override
                public void onSuccess(GiftSendRequest giftSendRequest) {
                    ToastUtil.show("");
                    // A successful send opens the chat with this person, using the conversation id
                    // kept in inviteCode and the accid.
                    ChatOpener.openChat(context, bean.getInviteCode(), bean.getAccid(), bean.getNickName());
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                }
            });
        }
    }

    private void loadConfig() {
        IntimateFriendApi.getConfig(targetAccid, new ResultCallback<IntimateFriendConfigBean>() {
            @Override
            public void onSuccess(IntimateFriendConfigBean configBean) {
                // These two fields are what sendInvite checks later. The list can be shown and
                // tapped before this callback runs.
                giftId = configBean.getGiftId();
                // The remaining count arrives as a string and is parsed for the numeric check in
                // sendInvite. The original string is what appears in the highlighted text.
                remainingNum = StringUtils.parseInt(configBean.getRemainingNum());
                SpannableString spanString = new SpannableString("" + configBean.getRemainingNum() +
                        "");
                spanString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_FF5B96)),
                        spanString.length()-(configBean.getRemainingNum().length()+1),
                        spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                inviteDescView.setText(spanString);

                SpannableString spanString2 = new SpannableString("每发出一次邀请需要花费" + configBean.getConfigCost()
                        + "金币，若对方拒绝则自动成为好友");
                // highlight the cost that follows the 11-character prefix
                spanString2.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_FF5B96)),
                        11,11+configBean.getConfigCost().length()+2,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                bottomDescView.setText(spanString2);

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }


    public void loadConversations() {
        ConversationManager.getInstance().getConversationList(new ResultCallback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> list) {
                // Wrapped in try/catch, so one bad conversation stops the loop but keeps any
                // entries already added. The adapter refresh and empty-view update below still
                // run.
                try {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ConversationInfo conversationInfo = list.get(i);
                        // Only conversations that have a last message are offered. Anyone whose
                        // conversation id is already in intimateFriendList is skipped.
                        if (conversationInfo.getLastMessage() != null) {
                            if (!isAlreadyFriend(conversationInfo.getId())) {
                                IntimateFriendInviteBean inviteBean = new IntimateFriendInviteBean();
                                // inviteCode holds the conversation id, which is what
                                // isAlreadyFriend compares and what ChatOpener receives. accid and
                                // age come from custom profile values, under the key "" and the
                                // key "Age".
                                inviteBean.setInviteCode(conversationInfo.getId());
                                inviteBean.setAccid(UserProfileHelper.getCustomValue(conversationInfo.getUserProfile(), ""));
                                inviteBean.setAge(UserProfileHelper.getCustomValue(conversationInfo.getUserProfile(), "Age"));
                                // Gender 1 becomes sex "1". Every other value, including unknown,
                                // becomes "0".
                                if (conversationInfo.getUserProfile().getGender() == 1) {
                                    inviteBean.setSex("1");
                                } else {
                                    inviteBean.setSex("0");
                                }
                                // The name falls back from the conversation title to the
                                // conversation id, and a cached remark, when present, overrides
                                // both.
                                String nickName = StringUtils.isEmpty(conversationInfo.getTitle()) ? conversationInfo.getId() : conversationInfo.getTitle();
                                String remarkName = RemarkCache.getRemark(conversationInfo.getId());
                                if (!TextUtils.isEmpty(remarkName)) {
                                    nickName = remarkName;
                                }
                                inviteBean.setNickName(nickName);
                                if (conversationInfo.getIconUrlList() != null) {
                                    List<Object> list1 = conversationInfo.getIconUrlList();
                                    if (list1 != null && list1.size() > 0) {
                                        inviteBean.setHeadImage((String) list1.get(0));
                                    }
                                    // The entry is added only when the icon URL list is non-null.
                                    // An empty list still adds it, but without a head image.
                                    inviteList.add(inviteBean);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                inviteAdapter.notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onFailure(int code, String msg) {
                updateEmptyView();
            }
        });
    }

    /**
     * Linear scan with TextUtils.equals, so a null id matches a null entry. A null friend list
     * means nobody counts as a friend.
     */
    private boolean isAlreadyFriend(String accid) {
        if (intimateFriendList != null) {
            for (int i = 0; i < intimateFriendList.size(); i++) {
                if (TextUtils.equals(accid, intimateFriendList.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updateEmptyView() {
        // Called after both success and failure. On failure inviteList stays empty, so emptyView
        // is shown.
        if (inviteList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.onPageEnd("");
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
