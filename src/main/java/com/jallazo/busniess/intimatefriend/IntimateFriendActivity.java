/*
 * Shows one account's close-friend page: a relation circle, a couple bar, a three-column grid of
 * friend slots and an invite button whose look and action depend on whether the viewer owns the
 * page. The target account and avatar arrive as intent extras, and setupList rebuilds the grid and
 * owner-only controls for that target before calling fetchMainData. A successful fetch stores the
 * response in mainBean, which then drives the circle, bar, list, invite button and top height in
 * that order. Tapping a filled slot slides up an info card through animateInfoCard. A visitor's
 * invite checks quota, existing relation and coin balance before sendInviteGift sends a gift, and
 * an app event with code 125 triggers another fetch.
 */
package com.jallazo.busniess.intimatefriend;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalronix.SVGAImageView;
import com.zalronix.h;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.manager.BalanceManager;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftReceiver;
import com.jallazo.busniess.gift.entity.GiftSendRequest;
import com.jallazo.busniess.gift.send.GiftSendManager;
import com.jallazo.busniess.intimatefriend.adapter.IntimateFriendAdapter;
import com.jallazo.busniess.intimatefriend.api.IntimateFriendApi;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendMainBean;
import com.jallazo.busniess.intimatefriend.view.CpBarView;
import com.jallazo.busniess.intimatefriend.view.IntimateFriendCircleView;
import com.jallazo.busniess.intimatefriend.view.IntimateFriendInfoCardView;
import com.jallazo.busniess.mine.view.activity.PrivacySettingActivity;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 个人中心-亲密好友
 */
public class IntimateFriendActivity extends BaseActivity implements View.OnClickListener, Observer {
    private ImageView backButton;
    private ImageView privacyButton;
    private IntimateFriendCircleView circleView;
    private CpBarView cpBarView;
    private ImageView visitButton;
    private ImageView applyButton;
    private View applyNotifyDot;

    private LinearLayout inviteLayout;
    private SVGAImageView inviteAnimView;
    private TextView inviteText;
    private TextView inviteDescText;
    private View bottomView;
    private View maskView;
    private IntimateFriendInfoCardView infoCardView;
    private RelativeLayout topLayout;
    private RecyclerView recyclerView;

    private GridLayoutManager gridLayoutManager;
    private IntimateFriendAdapter friendAdapter;
    /**
     * Backing list shared with friendAdapter; setupList and refreshFriendList each leave it with
     * at least three entries, padding with empty beans so the grid always shows a full first row.
     */
    private List<IntimateFriendBean> friendList = new ArrayList<>();

    /**
     * Account whose page is shown; comparing it with the logged-in account decides isSelf.
     */
    private String targetAccid;
    private String targetHeadImage;

    /**
     * True when the logged-in account equals targetAccid; it picks the owner-only buttons, the
     * adapter mode and the invite button styling.
     */
    private boolean isSelf;
    /**
     * Written by updateInviteButton and read by updateTopHeight, so the height must be computed
     * after the invite button is updated.
     */
    private boolean inviteVisible;

    /**
     * Kept so a running slide can block a new one and so onDestroy can cancel it.
     */
    private ObjectAnimator cardAnimator;

    /**
     * Stays null until the first successful fetch; the invite click and sendInviteGift return
     * early while it is null.
     */
    private IntimateFriendMainBean mainBean;

    /**
     * Horizontal gutter that centers a 342dp-wide grid, e.g. a 1080px screen at density 3 gives
     * (1080 - 1026) / 2 = 27px; narrower screens clamp it to zero.
     */
    private int sidePadding = 0;

    /**
     * Starting an activity from a non-Activity context such as an application context requires
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void start(Context context, String accid, String headImage) {
        Intent intent = new Intent(context, IntimateFriendActivity.class);
        intent.putExtra("key_target_accid", accid);
        intent.putExtra("key_target_headImage", headImage);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intimate_friend);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            targetAccid = bundle.getString("key_target_accid");
            targetHeadImage = bundle.getString("key_target_headImage");
        }

        // Pads the top container by the status bar height so the header starts below it.
        ScreenUtils.setStatusBarPadding(this, findViewById(R.id.ff_top));
        backButton = findViewById(tech.sud.mgp.R.id.iv_back);
        privacyButton = findViewById(R.id.iv_privacy);
        circleView = findViewById(R.id.intimate_view);
        cpBarView = findViewById(R.id.cp_bar);
        visitButton = findViewById(R.id.iv_visit);
        applyButton = findViewById(R.id.iv_apply);
        applyNotifyDot = findViewById(R.id.v_apply_notify);
        inviteLayout = findViewById(R.id.ll_intimate_invite);
        inviteAnimView = findViewById(R.id.siv_invite);
        inviteText = findViewById(R.id.intimate_invite);
        inviteDescText = findViewById(R.id.intimate_invite_des);
        bottomView = findViewById(R.id.v_bottom);
        maskView = findViewById(R.id.v_main_mask);
        infoCardView = findViewById(R.id.info_card);
        topLayout = findViewById(R.id.rl_top);
        recyclerView = findViewById(R.id.recyclerView);

        setupList();

        backButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        visitButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        maskView.setOnClickListener(this);

        // Registration lets update react to bus events; it is paired with deleteObserver in
        // onDestroy.
        AppEventBus.getInstance().addObserver(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            targetAccid = bundle.getString("key_target_accid");
            targetHeadImage = bundle.getString("key_target_headImage");
        }

        setupList();
    }

    /**
     * Can run more than once (onCreate and onNewIntent), so it creates a fresh layout manager and
     * adapter each time and seeds three empty beans as placeholders until data arrives.
     */
    private void setupList() {
        isSelf = TextUtils.equals(AccountManager.getInstance(activity).getAccid(), targetAccid);
        friendList.clear();
        for (int i = 0; i < 3; i++) {
            IntimateFriendBean friendBean = new IntimateFriendBean();
            friendList.add(friendBean);
        }

        gridLayoutManager = new GridLayoutManager(activity, 3);
        // Removes the decoration added by an earlier call so repeated setups do not stack spacing.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        sidePadding = (ScreenUtils.getScreenWidth((Context) activity) - DensityUtil2.dp2px(342)) / 2;
        if (sidePadding < 0) {
            sidePadding = 0;
        }
        // Three columns with 6dp between items and sidePadding on the outer edges.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtil2.dp2px(6), sidePadding));
        recyclerView.setLayoutManager(gridLayoutManager);

        friendAdapter = new IntimateFriendAdapter(activity, friendList, isSelf);
        recyclerView.setAdapter(friendAdapter);
        friendAdapter.setOnItemActionListener(new IntimateFriendAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // Slots with an empty account id and the slot holding the page's own target are
                // ignored; only other filled slots open the card.
                if (!TextUtils.isEmpty(friendList.get(position).getAccid()) && !TextUtils.equals(targetAccid, friendList.get(position).getAccid())) {
                    // The card takes the bean, the border value from mainBean and callbacks for
                    // the two ways it can close.
                    infoCardView.bindData(friendList.get(position), mainBean.getConfigBorderValue(), new IntimateFriendInfoCardView.CardActionListener() {
                        @Override
                        public void onUnlocked(String accid) {
                            // Removes only the first entry matching the account, refreshes the
                            // grid and height, hides the card and refetches so the page matches
                            // the server.
                            for (int i = 0; i < friendList.size(); i++) {
                                if (TextUtils.equals(accid, friendList.get(i).getAccid())) {
                                    friendList.remove(i);
                                    friendAdapter.notifyDataSetChanged();
                                    updateTopHeight();
                                    break;
                                }
                            }
                            animateInfoCard(false);
                            fetchMainData();
                        }

                        @Override
                        public void onAddressChanged() {
                            animateInfoCard(false);
                        }
                    });
                    animateInfoCard(true);
                }
            }
        });

        // Privacy, apply and visit buttons are owner-only; visitors see them hidden.
        if (isSelf) {
            privacyButton.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.VISIBLE);
            visitButton.setVisibility(View.VISIBLE);
            EventTracker.trackShow("");
        } else {
            privacyButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
            visitButton.setVisibility(View.GONE);
        }
        EventTracker.trackShow("");
        fetchMainData();
    }

    /**
     * Loads the page data for targetAccid asynchronously; both outcomes start the circle's dot
     * animations, so the circle animates even when the request fails.
     */
    private void fetchMainData() {
        IntimateFriendApi.getIntimateFriendMain(targetAccid, new ResultCallback<IntimateFriendMainBean>() {
            @Override
            public void onSuccess(IntimateFriendMainBean intimateFriendMainBean) {
                // Assigned first because refreshFriendList and updateInviteButton read mainBean
                // rather than the callback argument.
                mainBean = intimateFriendMainBean;

                circleView.bindRelation(mainBean.getCircles(), mainBean.getCenter(), isSelf);
                cpBarView.bind(mainBean.getCpInfo(), mainBean.getCenter(), targetHeadImage);
                refreshFriendList(mainBean.getViews());
                inviteDescText.setText("" + intimateFriendMainBean.getConfigMax() + "");

                // A positive hot count shows the dot on the apply button; tapping that button
                // hides it locally without refetching.
                if (mainBean.getHot() > 0) {
                    applyNotifyDot.setVisibility(View.VISIBLE);
                } else {
                    applyNotifyDot.setVisibility(View.GONE);
                }

                //如果返回数据没有头像，则使用传进来的头像
                if ((intimateFriendMainBean.getCenter() == null || TextUtils.isEmpty(intimateFriendMainBean.getCenter().getHeadImage())) && !TextUtils.isEmpty(targetHeadImage)) {
                    circleView.setCenterAvatar(targetHeadImage);
                }

                circleView.playDotAnimations();

                // updateInviteButton sets inviteVisible, which updateTopHeight reads, so this
                // order is required.
                updateInviteButton();
                updateTopHeight();
            }

            @Override
            public void onFailure(int intCode, String desc) {
                if (!TextUtils.isEmpty(desc)) {
                    ToastUtil.show(desc);
                }
                circleView.playDotAnimations();
            }
        });
    }

    /**
     * The owner always sees the invite button; a visitor sees it only once data has loaded and
     * when the current account is neither in the friend list nor either side of the couple info.
     */
    private void updateInviteButton() {
        inviteVisible = true;
        if (!isSelf) {
            if (mainBean == null) {
                inviteVisible = false;
                bottomView.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
                return;
            }

            if (mainBean.getViews() != null) {
                for (int i = 0; i < mainBean.getViews().size(); i++) {
                    if (TextUtils.equals(UserSession.getCurrentAccid(), mainBean.getViews().get(i).getAccid())) {
                        inviteVisible = false;
                        break;
                    }
                }
            }

            if (mainBean.getCpInfo() != null) {
                if (mainBean.getCpInfo().getFromUser() != null) {
                    if (TextUtils.equals(UserSession.getCurrentAccid(), mainBean.getCpInfo().getFromUser().getAccid())) {
                        inviteVisible = false;
                    }
                }
                if (mainBean.getCpInfo().getToUser() != null) {
                    if (TextUtils.equals(UserSession.getCurrentAccid(), mainBean.getCpInfo().getToUser().getAccid())) {
                        inviteVisible = false;
                    }
                }
            }
        }

        // Padding is reset first, then 100dp of bottom padding is added only when the server list
        // has more than three entries, that is more than one grid row.
        recyclerView.setPadding(0, 0, 0, 0);
        if (inviteVisible) {
            if (mainBean.getViews() != null && mainBean.getViews().size() > 3) {
                recyclerView.setPadding(0, 0, 0, DensityUtil2.dp2px(100));
            }

            // Three backgrounds: a solid 30dp-rounded fill for the owner, a left-to-right blue
            // gradient for visitors and a top-to-bottom fade to white for the strip behind the
            // button.
            GradientDrawable gradientDrawable = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322), DensityUtil2.dp2px(30));
            GradientDrawable defaultGd = DrawableUtils.createGradientDrawable(DensityUtil2.dp2px(30), new int[]{0xFF72CCFE, 0xFF11ABFE}, GradientDrawable.Orientation.LEFT_RIGHT);
            GradientDrawable bttomGd = DrawableUtils.createGradientDrawable(DensityUtil2.dp2px(0), new int[]{0x00FFFFFF, 0xD0FFFFFF, 0xFFFFFFFF}, GradientDrawable.Orientation.TOP_BOTTOM);

            inviteLayout.setBackground(gradientDrawable);
            bottomView.setBackground(bttomGd);
            bottomView.setVisibility(View.VISIBLE);
            inviteLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = inviteAnimView.getLayoutParams();
            // The owner and visitor variants differ in text colors, background, animation width
            // (24dp versus 35dp) and the svga asset given to h.b.
            if (isSelf) {
                inviteText.setText("");
                inviteText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_411E06));
                inviteDescText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_9C4911));
                inviteLayout.setBackground(gradientDrawable);

                layoutParams.width = DensityUtil2.dp2px(24);
                h.b(inviteAnimView, "intimate_friend_invite_add_anim1.svga");
                EventTracker.trackShow("");
            } else {
                inviteText.setText("");
                inviteText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                inviteDescText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                inviteLayout.setBackground(defaultGd);

                layoutParams.width = DensityUtil2.dp2px(35);
                h.b(inviteAnimView, "intimate_friend_invite_add_anim2.svga");
                EventTracker.trackShow("");
            }
        } else {
            bottomView.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pads the grid to three slots, e.g. one server entry gives 1 + 2 placeholders, two give 2 +
     * 1, null or empty gives three placeholders, and three or more are used unchanged.
     */
    private void refreshFriendList(List<IntimateFriendBean> beanList) {
        if (mainBean != null) {
            // The adapter's value threshold comes from the border value; this is skipped while
            // mainBean is null.
            friendAdapter.setValueThreshold(mainBean.getConfigBorderValue());
        }
        friendList.clear();

        if (beanList != null && beanList.size() > 0) {
            friendList.addAll(beanList);
            if (beanList.size() == 1) {
                IntimateFriendBean friendBean1 = new IntimateFriendBean();
                friendList.add(friendBean1);
                IntimateFriendBean friendBean2 = new IntimateFriendBean();
                friendList.add(friendBean2);
            } else if (beanList.size() == 2) {
                IntimateFriendBean friendBean = new IntimateFriendBean();
                friendList.add(friendBean);
            }
        } else {
            IntimateFriendBean friendBean1 = new IntimateFriendBean();
            friendList.add(friendBean1);
            IntimateFriendBean friendBean2 = new IntimateFriendBean();
            friendList.add(friendBean2);
            IntimateFriendBean friendBean3 = new IntimateFriendBean();
            friendList.add(friendBean3);
        }
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * Subtracts 132dp per grid row and a bottom allowance from the screen height. Rows are 1 for
     * up to three entries, else 1 + size / 3. The allowance is 152dp only with ten or more entries
     * and a visible invite button, else 72dp. Example at density 3 on a 2400px screen with five
     * entries: 2400 - 396 * 2 - 216 = 1392px.
     */
    private void updateTopHeight() {
        int minimumHeight = ScreenUtils.getScreenHeight(activity)
                - DensityUtil2.dp2px(132) * (friendList.size() > 3 ? (1 + friendList.size() / 3) : 1)
                - DensityUtil2.dp2px((friendList.size() >= 10 && !inviteVisible) || friendList.size() < 10 ? 72 : 152);
        topLayout.setMinimumHeight(minimumHeight);
    }

    /**
     * Ignores the request while a slide is still running. Showing makes the mask and card visible
     * and slides the card up from 280dp below; hiding slides it down by 280dp over 200ms.
     */
    private void animateInfoCard(final boolean show) {
        if (cardAnimator != null && cardAnimator.isRunning()) {
            return;
        }
        // Upward slide by default; replaced by the downward one when hiding.
        cardAnimator = ObjectAnimator.ofFloat(infoCardView, "translationY", DensityUtil2.dp2px(280), 0);
        if (!show) {
            cardAnimator = ObjectAnimator.ofFloat(infoCardView, "translationY", 0, DensityUtil2.dp2px(280));
        } else {
            maskView.setVisibility(View.VISIBLE);
            infoCardView.setVisibility(View.VISIBLE);
        }
        cardAnimator.setDuration(200);
        cardAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        cardAnimator.start();
        cardAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Views are hidden and reportClose called only after the downward slide ends, so
                // the card stays visible while it moves out.
                if (!show) {
                    maskView.setVisibility(View.GONE);
                    infoCardView.setVisibility(View.GONE);
                    infoCardView.reportClose();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case tech.sud.mgp.R.id.iv_back:
                finish();
                break;
            case R.id.iv_privacy:
                if (!ClickUtils.isValidClick()) {
                    break;
                }
                ActivityNavigator.open(this, PrivacySettingActivity.class);
                EventTracker.trackClick("");
                break;
            case R.id.iv_visit:
                if (!ClickUtils.isValidClick()) {
                    break;
                }
                IntimateFriendVisitActivity.start(activity, targetAccid);
                EventTracker.trackClick("");
                break;
            case R.id.iv_apply:
                if (!ClickUtils.isValidClick()) {
                    break;
                }
                // Hides the notification dot right away, before the apply page opens.
                applyNotifyDot.setVisibility(View.GONE);
                IntimateFriendApplyActivity.start(activity, targetAccid);
                EventTracker.trackClick("");
                break;

            case R.id.ll_intimate_invite:
                if (!ClickUtils.isValidClick()) {
                    break;
                }
                // Invite handling needs loaded page data, so taps before the first successful
                // fetch do nothing.
                if (mainBean == null) {
                    break;
                }

                // Collects the invite code of every listed friend for the owner's invite page, and
                // records whether the current account is already among them.
                ArrayList<String> inviteCodeList = new ArrayList<>();
                boolean hasFriend = false;
                if (mainBean.getViews() != null) {
                    for (int i = 0; i < mainBean.getViews().size(); i++) {
                        inviteCodeList.add(mainBean.getViews().get(i).getInviteCode());
                        if (TextUtils.equals(UserSession.getCurrentAccid(), mainBean.getViews().get(i).getAccid())) {
                            hasFriend = true;
                        }
                    }
                }

                // The owner goes straight to the invite page with the configured cost. A visitor
                // passes three checks in order: remaining quota parsed by StringUtils.toInt, no
                // existing relation, then a balance request.
                if (isSelf) {
                    IntimateFriendInviteActivity.start(activity, targetAccid, mainBean.getConfigCost(), inviteCodeList);
                    EventTracker.trackClick("");
                } else {
                    EventTracker.trackClick("");
                    if (StringUtils.toInt(mainBean.getRemainingNum()) <= 0) {
                        ToastUtil.show("\u60a8\u7684\u5bc6\u53cb\u5df2\u8fbe\u4e0a\u9650\uff0c\u65e0\u6cd5\u53d1\u51fa\u9080\u8bf7");
                        break;
                    }

                    if (hasFriend) {
                        ToastUtil.show("\u5bf9\u65b9\u4e0e\u4f60\u5b58\u5728\u5bc6\u53cb\u5173\u7cfb\uff0c\u65e0\u6cd5\u53d1\u51fa\u9080\u8bf7");
                        break;
                    }

                    BalanceManager.getInstance().requestBalance(new BalanceManager.BalanceListener() {
                        @Override
                        public void onBalanceLoaded(double cashBalance, int coinBalance, int cashCoinBalance) {
                            // Coin balance is compared with the configured cost, e.g. cost 520 and
                            // balance 300 opens the charge page, while balance 600 sends the gift.
                            if (coinBalance >= mainBean.getConfigCost()) {
                                sendInviteGift();
                            } else {
                                ChargeHelper.openCharge("", "");
                            }
                        }
                    });
                }
                break;

            // Tapping the mask behind the card slides the card away.
            case R.id.v_main_mask:
                if (!ClickUtils.isValidClick()) {
                    break;
                }
                animateInfoCard(false);
                break;
        }
    }

    /**
     * Re-checks data and quota because it runs after the asynchronous balance request. It then
     * asks the server for the gift id and sends one gift to the center user without playing its
     * effect.
     */
    private void sendInviteGift() {
        if (mainBean == null || mainBean.getCenter() == null) {
            return;
        }

        if (StringUtils.toInt(mainBean.getRemainingNum()) <= 0) {
            ToastUtil.show("\u60a8\u7684\u5bc6\u53cb\u5df2\u8fbe\u4e0a\u9650\uff0c\u65e0\u6cd5\u53d1\u51fa\u9080\u8bf7");
            return;
        }

        IntimateFriendApi.getInviteGiftId(targetAccid, new ResultCallback<String>() {
            @Override
            public void onSuccess(String giftId) {
                IntimateFriendMainBean.Center center = mainBean.getCenter();
                GiftSendRequest request = new GiftSendRequest();
                // The receiver is built from the center user's account, invite code, nickname and
                // avatar.
                request.setReceiver(GiftReceiver.create(center.getAccid(), center.getInviteCode(), center.getNickName(), center.getHeadImage()));
                GiftEntity gift = new GiftEntity();
                gift.setGiftId(giftId);
                request.setGift(gift);
                request.setCount(1);
                request.setSource(1);
                request.setPlayEffect(false);
                GiftSendManager.send(request, new ResultCallback<GiftSendRequest>() {
                    @Override
                    public void onSuccess(GiftSendRequest giftSendRequest) {
                        ToastUtil.show("");
                        // Success posts event 30 on the app bus; this activity's own update reacts
                        // only to 125.
                        AppEventBus.getInstance().notifyEvent(30);
                    }

                    @Override
                    public void onFailure(int intCode, String desc) {
                        if (!TextUtils.isEmpty(desc)) {
                            ToastUtil.show(desc);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int intCode, String desc) {
                if (!TextUtils.isEmpty(desc)) {
                    ToastUtil.show(desc);
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof AppEvent) {
            if (((AppEvent) arg).getCode() == 125) {
                fetchMainData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppEventBus.getInstance().deleteObserver(this);
        if (cardAnimator != null) {
            cardAnimator.cancel();
        }

        EventTracker.trackLeave("");
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean isStatusBarDark() {
        return false;
    }

}
