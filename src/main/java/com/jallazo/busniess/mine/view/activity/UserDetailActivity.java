/*
 * Shows one user's profile, either the signed-in user's own or another account named in the intent
 * extras. onCreate binds and sizes the views, then initData decides isSelf, wires listeners and
 * adapters and calls loadProfile. A successful load goes to bindProfile, which fills the CP card,
 * the head-photo banner and album strip, the interest cards, the relation button, the blacklist
 * flag and the family card. userProfile, relationType, isBlack, isGiftSent and giftMessage are set
 * by these async callbacks and read later by click handlers. The activity also observes
 * AppEventCenter to reload or play an SVGA gift animation, and it unregisters in onDestroy.
 */
package com.jallazo.busniess.mine.view.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalronix.SVGAImageView;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.bean.FamilyDetailsBean;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.view.FindTaView;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.cache.GiftEntityParser;
import com.jallazo.busniess.gift.entity.AnimationConfig;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.bean.IsBlackBean;
import com.jallazo.busniess.im.dialog.FriendGiftDialog;
import com.jallazo.busniess.im.helper.BlackListApi;
import com.jallazo.busniess.login.bean.UserFamilyInfo;
import com.jallazo.busniess.mine.api.PhotoReporter;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.bean.HeadPhotoBean;
import com.jallazo.busniess.mine.dialog.UserOperatorDialog;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.cp.DissolveCpDialog;
import com.jallazo.busniess.mine.view.cp.EditGameCardDialog;
import com.jallazo.busniess.mine.view.activity.adapter.UserGameCardAdapter;
import com.jallazo.busniess.mine.view.activity.adapter.UserPhotoAdapter;
import com.jallazo.busniess.mine.view.widget.HeadPhotoBannerView;
import com.jallazo.busniess.mine.view.widget.PerfectDataView;
import com.jallazo.busniess.mine.view.widget.UserDetailInfoView;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.common.imagepicker.bean.ImageInfo;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.common.imagepicker.view.activity.ImageGalleryActivity;
import com.jallazo.common.utils.ChatNavigator;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okio.ByteString;

/**
 * Implements OnClickListener for the back, more, CP-dissolve and album-bar views, and Observer so
 * that AppEventCenter can deliver AppEvent objects to update.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener,
        Observer {

    private NestedScrollView scrollContent;
    private FrameLayout titleBar;
    private FrameLayout statusBarBg;
    private LinearLayout titleLayout;
    private ImageView backButton;
    private ImageView moreButton;

    private RelativeLayout profileTopLayout;
    private HeadPhotoBannerView headPhotoBanner;
    private TextView reviewTagText;

    private UserDetailInfoView infoView;

    private RelativeLayout cpCardBar;
    private ImageView cpLeftAvatar;
    private ImageView cpRightAvatar;
    private TextView cpUnrelieveText;
    private TextView cpDegreeText;

    private RelativeLayout albumBar;
    private RecyclerView photoRecycler;
    private UserPhotoAdapter photoAdapter;

    private LinearLayout gameCardLayout;
    private RecyclerView gameCardRecycler;
    private UserGameCardAdapter gameCardAdapter;

    private PerfectDataView perfectDataView;

    private SVGAImageView giftSvgaView;

    private FindTaView findTaView;

    private LinearLayout familyLayout;
    private LinearLayout familyCardLayout;
    private ImageView familyIcon;
    private TextView tvFamilyName;

    private LoadingDialog loadingDialog;

    /**
     * Null until the first successful load. showMoreDialog, openPhotoAlbum, openHeadImageGallery
     * and the perfectDataView callback all return early while it is null.
     */
    private UserProfileBean userProfile;
    /**
     * The same list instance is handed to UserGameCardAdapter in initData. bindInterestTopics
     * therefore clears and refills it in place, then notifies that adapter.
     */
    private List<UserProfileBean.InterestTopicBean> interestTopics = new ArrayList<>();  // 兴趣类型

    /**
     * True when the target accid equals the session accid, which includes the case where no target
     * was passed. It selects the own-profile layout, the album strip and the edit action.
     */
    private boolean isSelf;
    /**
     * Read from the "from_compere" extra. When true, resolveRelationType sets relationType to 1
     * without checking sex or the friend flag.
     */
    private boolean fromCompere;

    // 亲密关系
    private int relationType = 0;  // 0：仅关注，1：已成好友，2：非好友

    // 是否黑名单
    private boolean isBlack;

    // 是否发送了礼物
    private boolean isGiftSent;
    /**
     * Set only by event 29 in update. showGiftAnimation needs both this and isGiftSent, so
     * whichever of the two arrives second triggers playback.
     */
    private GiftMessageBean giftMessage;

    /**
     * After initData this is never empty unless the session accid is empty, because a missing
     * extra falls back to the signed-in user.
     */
    private String targetAccid = "";

    /**
     * The scroll listener later calls setStatusBarDark, so this value only holds until the first
     * scroll event.
     */
    @Override
    protected boolean isDarkStatusBar() {
        return false;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdetail);

        // The order matters: initData reads every view field that initViews assigns.
        initViews();
        initData();
    }

    private void initViews() {
        scrollContent = findViewById(R.id.scv_profile_content_id);
        titleBar = findViewById(R.id.fr_titleBar);
        statusBarBg = findViewById(R.id.fr_statusBarBg);
        titleLayout = findViewById(R.id.ll_title);
        backButton = findViewById(R.id.im_back);
        moreButton = findViewById(R.id.im_more);
        profileTopLayout = findViewById(R.id.rl_profile_top_id);
        headPhotoBanner = findViewById(R.id.hpbv_user_head_photo);
        reviewTagText = findViewById(R.id.tv_review_tag);
        infoView = findViewById(R.id.udiv_info);
        cpCardBar = findViewById(R.id.rl_cp_card_bar);
        cpLeftAvatar = findViewById(R.id.iv_cp_left);
        cpRightAvatar = findViewById(R.id.iv_cp_right);
        cpUnrelieveText = findViewById(R.id.tv_cp_unrelieve);
        cpDegreeText = findViewById(R.id.tv_cp_degree);
        albumBar = findViewById(R.id.rl_album_bar);
        photoRecycler = findViewById(R.id.rv_photo_show_id);
        gameCardLayout = findViewById(R.id.ll_game_card);
        gameCardRecycler = findViewById(R.id.rv_game_card);
        perfectDataView = findViewById(R.id.pdv_perfect_data_view);
        giftSvgaView = findViewById(R.id.svga_gift);
        findTaView = findViewById(R.id.find_ta);

        familyLayout = findViewById(R.id.ll_family);
        familyCardLayout = findViewById(R.id.ll_family_card);
        familyIcon = findViewById(R.id.iv_family_icon);
        tvFamilyName = findViewById(R.id.tv_family_name);

        ScreenUtils.fitStatusBar(context, titleLayout);

        // 重设CP卡片的布局宽高
        int maxWidth = ScreenUtils.getScreenWidth((Context) context) - DensityUtils.dipToPx(32);
        // maxWidth is the screen width less 32dp. The CP card keeps a 343:80 shape: on a 1080px
        // screen at density 3, maxWidth is 1080-96=984 and the height is 984*80/343=229 after
        // integer division.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cpCardBar.getLayoutParams();
        layoutParams.height = maxWidth * 80 / 343;
        cpCardBar.setLayoutParams(layoutParams);

        // 家族卡片
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) familyCardLayout.getLayoutParams();
        // The family card uses the same base width at 343:60. With the numbers above, 984*60/343
        // gives 172.
        lp.height = maxWidth * 60 / 343;
        familyCardLayout.setLayoutParams(lp);
    }

    private void initData() {
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            // "tagaccid" and "from_compere" are the extras a caller must set. Without extras, both
            // keep their defaults.
            targetAccid = getIntent().getExtras().getString("tagaccid", "");
            fromCompere = getIntent().getExtras().getBoolean("from_compere", false);
        }
        // An empty or missing target accid opens the signed-in user's own profile.
        if (TextUtils.isEmpty(targetAccid)) {
            targetAccid = UserSession.getAccid();
        }

        String myAccid = UserSession.getAccid();
        isSelf = TextUtils.equals(myAccid, targetAccid);

        statusBarBg.setBackgroundResource(R.drawable.top_agent_bg);
        // The drawable set on the line above is replaced right away by this colour. The header
        // keeps the colour until a scroll event sets the top_agent_bg drawable again.
        statusBarBg.setBackgroundColor(ContextCompat.getColor(this, com.svglibrary.R.color.color_00000000));

        scrollContent.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollH is how far the page can scroll: the content height minus the screen
                // height. If that is not more than the title bar, the header always keeps the
                // drawable background and white icons.
                int scrollH = scrollContent.getChildAt( 0).getHeight() - ScreenUtils.getScreenHeight(UserDetailActivity.this);
                if (scrollH > titleBar.getHeight()) {
                    // percent is scrollY over the distance the top profile block travels before it
                    // meets the title bar. With a 900px block and a 150px bar, a scrollY of 375
                    // gives 0.5 and alpha 127. Because alpha is an int, the test passes once alpha
                    // reaches 1, which is from scrollY 3 in that example.
                    float percent = (float) scrollY / (profileTopLayout.getHeight() - titleBar.getHeight());
                    int alpha = (int) (255 * percent);
                    if (alpha > 0.5) {
                        // Math.min caps alpha at 255 once scrollY passes the block distance and
                        // percent goes above 1.
                        statusBarBg.setBackgroundColor(Color.argb(Math.min(alpha, 255), 255, 255, 255));
                        backButton.setImageResource(R.drawable.icon_back_black);
                        moreButton.setImageResource(R.drawable.icon_profile_dot_black);
                        UserDetailActivity.this.setStatusBarDark(true);
                    } else {
                        statusBarBg.setBackgroundResource(R.drawable.top_agent_bg);
                        backButton.setImageResource(R.drawable.icon_back_white);
                        moreButton.setImageResource(R.drawable.icon_profile_dot);
                        UserDetailActivity.this.setStatusBarDark(false);
                    }
                } else {
                    statusBarBg.setBackgroundResource(R.drawable.top_agent_bg);
                    backButton.setImageResource(R.drawable.icon_back_white);
                    moreButton.setImageResource(R.drawable.icon_profile_dot);
                    UserDetailActivity.this.setStatusBarDark(false);
                }
            }
        });

        headPhotoBanner.setOnItemClickListener(new HeadPhotoBannerView.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Banner positions follow the list built in bindHeadPhotos. openHeadImageGallery
                // rebuilds the same order, head image first, so the index carries over.
                openHeadImageGallery(pos);
            }
        });

        // photoAdapter is created only in this branch. Every other use of it, in bindHeadPhotos,
        // sits behind an isSelf check.
        if (isSelf) {
            moreButton.setVisibility(View.GONE);
            cpUnrelieveText.setVisibility(View.VISIBLE);
            albumBar.setVisibility(View.VISIBLE);
            headPhotoBanner.setSmallShow(false);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            photoRecycler.setLayoutManager(layoutManager);
            photoRecycler.addItemDecoration(new HDividerItemDecoration(DensityUtils.dipToPx(8)));

            int dp16_2 = DensityUtils.dipToPx(56);
            // The screen width less 56dp is split across four thumbnails. A 1080px screen at
            // density 3 gives (1080-168)/4 = 228px per photo.
            int photoWidth = (ScreenUtils.getScreenWidth((Context) context) - dp16_2) / 4;
            photoAdapter = new UserPhotoAdapter(this, new UserPhotoAdapter.OnPhotoClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // A type 1 entry is the one that bindHeadPhotos inserts at index 0, and
                    // tapping it opens UserPhotoActivity. Real photos sit one place later than in
                    // the albums list, so adapter position 3 becomes album index 2.
                    if (photoAdapter.getPhotos().get(pos).getType() == 1) {
                        openPhotoAlbum();
                    } else {
                        if (pos > 0) {
                            pos -= 1;
                        }
                        openAlbumGallery(pos);
                    }
                }

                @Override
                public void onItemLongClick(View view, int pos) {

                }
            }, photoWidth);
            photoRecycler.setAdapter(photoAdapter);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            cpUnrelieveText.setVisibility(View.GONE);
            albumBar.setVisibility(View.GONE);
            headPhotoBanner.setSmallShow(true);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        gameCardRecycler.setLayoutManager(layoutManager);
        // The adapter receives isSelf and the shared interestTopics list. A tap on a card opens
        // the edit dialog for that topic.
        gameCardAdapter = new UserGameCardAdapter(this, isSelf, interestTopics, new UserGameCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserProfileBean.InterestTopicBean topicBean) {
                showInterestTopicDialog(topicBean);
            }
        });
        gameCardRecycler.setAdapter(gameCardAdapter);

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        cpUnrelieveText.setOnClickListener(this);
        albumBar.setOnClickListener(this);

        // The Boolean argument is ignored. For another user, updateRelationView hides this view
        // when relationType is 0, so taps arrive with 1 (open chat) or 2 (send friend gift).
        perfectDataView.setSingleCallback(new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (null == userProfile) return;
                if (isSelf) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(EditUserInfoActivity.USER_BEAN_EXTRA, userProfile);
                    ActivityNavigator.start(UserDetailActivity.this, EditUserInfoActivity.class, bundle);
                    // 编辑资料
                    StatisticsTracker.trackClick("100000263");
                } else {
                    if (relationType == 2) {
                        sendFriendGift();
                    } else {
                        openChat();
                    }
                }
            }
        });

        // The profile request is sent before the observer is registered. Events posted in the
        // meantime do not reach this activity.
        loadProfile(true);

        // Removed again in onDestroy.
        AppEventCenter.getInstance().addObserver(this);
    }

    // 获取个人资料
    private void loadProfile(boolean showDialog) {
        // Refreshes after a save or a CP dissolve pass false because their caller already showed
        // the loading dialog. The result callbacks below hide it in both cases.
        if (showDialog) showLoading();
        UserProfileApi.getInstance().fetchUserProfile(targetAccid, new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean bean) {
                // Results that arrive after the page is destroyed are dropped, so no view is
                // touched.
                if (isPageDestroyed()) return;
                hideLoading();

                bindProfile(bean);
            }

            @Override
            public void onFail(int code, String errMsg) {
                if (isPageDestroyed()) return;
                hideLoading();

                ToastUtils.show(errMsg);

                // For code -4 the page closes right after showing the error text. Other failure
                // codes leave the page open with whatever was bound before.
                if (-4 == code) {
                    finish();
                }
            }
        });
    }

    // 绑定个人资料
    private void bindProfile(UserProfileBean profile) {
        // A null result keeps the previously bound profile and its views unchanged.
        if (null == profile) return;

        findTaView.bind(profile.getHeadImage(), profile.getAccid(), 3);

        // Assigned before the bind helpers run, because each of them reads the field and not the
        // parameter.
        this.userProfile = profile;

        // The review tag appears only on the user's own profile while headImageStatus is "1". The
        // same status makes bindHeadPhotos and openHeadImageGallery use headImageExamine instead
        // of the head image.
        reviewTagText.setVisibility(View.GONE);
        if (isSelf) {
            if ("1".equals(userProfile.getHeadImageStatus())) {
                reviewTagText.setVisibility(View.VISIBLE);
            } else {
                reviewTagText.setVisibility(View.GONE);
            }
        }

        infoView.setUserProfile(userProfile);

        bindCpInfo();

        bindHeadPhotos();

        bindInterestTopics();

        // 亲密关系
        resolveRelationType();

        // 屏蔽
        checkBlacklist();

        loadFamilyInfo();
    }

    // 绑定CP信息
    private void bindCpInfo() {
        // The card is hidden first, so a reload that no longer has a CP, or has a status other
        // than "4", hides a card shown earlier.
        cpCardBar.setVisibility(View.GONE);
        UserProfileBean.CPInfo cpInfo = userProfile.getCpInfo();
        if (null != cpInfo) {
            UserProfileBean.CPStatusInfo cpStatusInfo = cpInfo.getCp();
            if (null != cpStatusInfo) {
                // cpType values 2 to 5 each pick their own background. Any other value uses the
                // type 1 background.
                int type = StringUtils.parseInt(cpStatusInfo.getCpType());
                if (2 == type) {
                    cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_icon_type2);
                } else if (3 == type) {
                    cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_icon_type3);
                } else if (4 == type) {
                    cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_icon_type4);
                } else if (5 == type) {
                    cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_icon_type5);
                } else {
                    cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_icon_type1);
                }

                String status = cpStatusInfo.getStatus();
                UserProfileBean.CPUserInfo selfCp = cpInfo.getSelf();
                UserProfileBean.CPUserInfo otherCp = cpInfo.getOther();
                // The card is shown only when the status is "4" and both user entries are present.
                // Otherwise it stays hidden even though its background was set.
                if (TextUtils.equals("4", status) && null != selfCp && null != otherCp) {
                    ImageLoader.loadCircleImage(this, cpLeftAvatar, selfCp.getHeadImage(), R.drawable.default_circle_head);
                    ImageLoader.loadCircleImage(this, cpRightAvatar, otherCp.getHeadImage(), R.drawable.default_circle_head);
                    cpDegreeText.setText(cpInfo.getIntimacy() + "℃");
                    cpCardBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 绑定头像图片
    private void bindHeadPhotos() {
        // The banner gets the head image first, if there is one, followed by album pictures, with
        // at most 9 entries. A head image plus 12 albums gives 9 entries (the head and 8 albums).
        // Without a head image, 9 albums are shown.
        List<HeadPhotoBean> photos = new ArrayList<>();
        HeadPhotoBean headBean = new HeadPhotoBean();

        if (!StringUtils.isEmpty(userProfile.getHeadImage())) {
            headBean.setImage(userProfile.getHeadImage());
        }

        // On the user's own profile a pending head image (status "1") replaces the approved one.
        // The album strip is then rebuilt from scratch: cleared, a type 1 entry added at index 0,
        // and refreshed.
        if (isSelf) {
            if ("1".equals(userProfile.getHeadImageStatus())) {
                headBean.setImage(userProfile.getHeadImageExamine());
            }
            photoAdapter.getPhotos().clear();

            UserProfileBean.UserAlbumBean photoBean = new UserProfileBean.UserAlbumBean();
            photoBean.setType(1);
            photoAdapter.getPhotos().add(0, photoBean);

            photoAdapter.notifyDataSetChanged();

            // Uses the same tracking ID as the edit-profile click in initData.
            StatisticsTracker.trackShow("100000263");
        }

        if (!StringUtils.isEmpty(headBean.getImage())) {
            photos.add(headBean);
        }

        List<UserProfileBean.UserAlbumBean> images = userProfile.getAlbums();
        if (images != null && images.size() > 0) {
            for (UserProfileBean.UserAlbumBean photo : userProfile.getAlbums()) {
                HeadPhotoBean bean = new HeadPhotoBean();
                bean.setImage(photo.getPicUrl());
                photos.add(bean);

                if (photos.size() >= 9) {
                    break;
                }
            }

            // Unlike the banner, the strip receives every album with no cap of 9. It comes after
            // the type 1 entry added above.
            if (isSelf) {
                photoAdapter.getPhotos().addAll(images);
                photoAdapter.notifyDataSetChanged();
            }
        }

        headPhotoBanner.setPhotos(photos);
    }

    // 绑定兴趣类型
    private void bindInterestTopics() {
        // 游戏卡片
        interestTopics.clear();

        // 新增游戏卡片
        Map<String, UserProfileBean.InterestTopicBean> topicMap = new HashMap<>();
        // Ids "1" and "2" are seeded first, so those two cards are listed even when the server
        // returns no topics.
        UserProfileBean.InterestTopicBean topicBean1 = new UserProfileBean.InterestTopicBean();
        topicBean1.setId("1");
        topicMap.put("1", topicBean1);
        UserProfileBean.InterestTopicBean topicBean2 = new UserProfileBean.InterestTopicBean();
        topicBean2.setId("2");
        topicMap.put("2", topicBean2);

        List<UserProfileBean.InterestTopicBean> cardList = userProfile.getInterestTopic();
        if (null != cardList && cardList.size() > 0) {
            // 设置已有游戏卡片的数据
            for (UserProfileBean.InterestTopicBean article : cardList) {
                String articleId = article.getId();
                // A server topic with a seeded id copies its systems, areas, grades and icon into
                // the seeded bean. Any other id is stored as received. A duplicate id overwrites
                // the earlier one.
                if (topicMap.containsKey(articleId)) {
                    UserProfileBean.InterestTopicBean topic = topicMap.get(articleId);
                    if (null == topic) topic = new UserProfileBean.InterestTopicBean();
                    topic.setId(articleId);
                    topic.setSystems(article.getSystems());
                    topic.setAreas(article.getAreas());
                    topic.setGrades(article.getGrades());
                    topic.setIcon(article.getIcon());

                    topicMap.put(articleId, topic);
                } else {
                    topicMap.put(articleId, article);
                }
            }
        }

        // 添加到列表
        for (Map.Entry<String, UserProfileBean.InterestTopicBean> entry : topicMap.entrySet()) {
            interestTopics.add(entry.getValue());
        }

        gameCardAdapter.notifyDataSetChanged();
    }

    // 亲密关系
    private void resolveRelationType() {
        if (isSelf) {
            // The user's own profile always shows the view in its edit state and skips the
            // relation rules.
            perfectDataView.setStatus(true, false);
            perfectDataView.setVisibility(View.VISIBLE);
        } else {
            String myselfSex = AccountManager.getInstance(context).getSex();
            String otherSex = userProfile.getSex();
            int tagFriend = userProfile.getFriend();

            if (fromCompere) {
                relationType = 1;
            } else {
                // Relation rules, with sex compared only against "1". If my sex is "1", another
                // "1" gives 0 and otherwise the friend flag decides between 1 and 2. If my sex is
                // not "1", another "1" gives 1 or 0 by the friend flag, and anyone else gives 1.
                // Example: me "1", other "2", friend 0 gives 2, which shows the gift button.
                if (TextUtils.equals("1", myselfSex)) {
                    if (TextUtils.equals("1", otherSex)) {
                        relationType = 0;   // 仅关注
                    } else {
                        if (1 == tagFriend) {
                            relationType = 1;   // 已成好友
                        } else {
                            relationType = 2;   // 非好友
                        }
                    }
                } else {
                    if (TextUtils.equals("1", otherSex)) {
                        if (1 == tagFriend) {
                            relationType = 1;    // 已成好友
                        } else {
                            relationType = 0;   // 仅关注
                        }
                    } else {
                        relationType = 1; // 已成好友
                    }
                }
            }

            // Only other users reach this. The own profile was already set up above.
            updateRelationView();
        }
    }

    private void updateRelationView() {
        // 1 and 2 both show the view and differ only in the second argument of setStatus. 0, and
        // any other value, hides it, so perfectDataView taps cannot happen.
        if (1 == relationType) {
            perfectDataView.setVisibility(View.VISIBLE);
            perfectDataView.setStatus(isSelf, true);
        } else if (2 == relationType) {
            perfectDataView.setVisibility(View.VISIBLE);
            perfectDataView.setStatus(isSelf, false);
        } else {
            perfectDataView.setVisibility(View.GONE);
        }
    }

    // 发送好友申请
    private void sendFriendGift() {
        showLoading();

        // The gift configuration is fetched before the dialog is built. A failure only shows the
        // error text, and hideLoading itself ignores a destroyed page.
        RoomApi.getFriendGift(new ResultCallback<FriendGift>() {
            @Override
            public void onSuccess(@Nullable FriendGift friendGift) {
                if (isPageDestroyed()) return;
                hideLoading();

                FriendGiftDialog giftDialog = FriendGiftDialog.create(UserDetailActivity.this, "3", "12002");
                giftDialog.bind(userProfile.getAccid(), userProfile.getHeadImage(), friendGift);
                giftDialog.setResultListener(new ValueCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean sent) {
                        // A confirmed send upgrades the relation to 1 at once, so the button
                        // switches to chat without reloading. The animation plays only if event 29
                        // has already stored giftMessage; otherwise that event plays it later.
                        if (sent) {
                            relationType = 1;
                            updateRelationView();

                            isGiftSent = true;
                            showGiftAnimation();
                        }
                    }
                });
                giftDialog.show();
            }

            @Override
            public void onFail(int code, String errMsg) {
                hideLoading();

                ToastUtils.show(errMsg);
            }
        });
    }

    // 发起聊天
    private void openChat() {
        // Any SingleChatActivity that ActivityStack finds is finished first, so the new chat does
        // not stack on top of an older one.
        Activity chatActivity = ActivityStack.findActivity(SingleChatActivity.class.getCanonicalName());
        if (null != chatActivity) {
            chatActivity.finish();
        }
        ChatNavigator.openSingleChat(this, userProfile.getInviteCode(), userProfile.getAccid(), userProfile.getNickName());
    }

    // 显示兴趣类型弹窗
    private void showInterestTopicDialog(UserProfileBean.InterestTopicBean interestTopicBean) {
        final EditGameCardDialog dialog = new EditGameCardDialog(context);
        dialog.showDialog(interestTopicBean, new EditGameCardDialog.GameCardListener() {
            @Override
            public void onSave(@NonNull String data) {
                showLoading();

                HashMap<String, String> params = new HashMap<>();
                // The dialog's serialized card data is sent under the "interestTopic" key.
                params.put("interestTopic", data);
                UserProfileApi.getInstance().fetchWithParams(params, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // On success the dialog closes and loadProfile(false) hides the loading
                        // dialog shown in onSave once it returns. On failure only the loading
                        // dialog is hidden, and the edit dialog stays open.
                        dialog.dismiss();

                        // 刷新
                        loadProfile(false);
                    }

                    @Override
                    public void onFail(int code, String errMsg) {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onClose() {

            }
        });
    }

    // CP信息和解除弹窗
    private void showDissolveDialog() {
        final DissolveCpDialog dialog = new DissolveCpDialog(this);
        dialog.showWithListener(userProfile, new DissolveCpDialog.DissolveCpListener() {
            @Override
            public void onRelieve(String content) {
                showLoading();
                // The text from the dialog is passed to checkCpStatus. True closes the dialog and
                // reloads, and bindCpInfo then hides the card if the CP is no longer in status
                // "4". False keeps the dialog open and shows dissolve_fail.
                UserProfileApi.getInstance().checkCpStatus(content, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean dissolved) {
                        if (dissolved) {
                            dialog.dismiss();

                            // 刷新
                            loadProfile(false);
                        } else {
                            hideLoading();
                            ToastUtils.show(R.string.dissolve_fail);
                        }
                    }

                    @Override
                    public void onFail(int code, String errMsg) {
                        hideLoading();
                        // An empty error message produces no toast.
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.show(errMsg);
                        }
                    }
                });
            }

            @Override
            public void onUnrelieve() {

            }
        });
    }

    // 查询拉黑状态
    private void checkBlacklist() {
        // Cleared before each query, so a failed request or an unknown status leaves the user
        // counted as not blocked.
        isBlack = false;

        final String accid = targetAccid;
        BlackListApi.checkBlacklist(accid, new BlackListApi.BlackStatusCallback() {

            @Override
            public void onSuccess(IsBlackBean blackBean) {
                if (isPageDestroyed()) return;

                // A response applies only when its uid matches the accid captured for this
                // request. Status values other than "1" and "0" leave the flag unchanged.
                if (TextUtils.equals(accid, blackBean.getUid())) {
                    if (TextUtils.equals("1", blackBean.getStatus())) {
                        // 拉黑
                        isBlack = true;
                    } else if (TextUtils.equals("0", blackBean.getStatus())) {
                        // 取消拉黑
                        isBlack = false;
                    }
                }
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    // 家族信息
    private void loadFamilyInfo() {
        boolean needQueryFamilyInfo = false;
        // A family lookup needs all of the following: the family feature open for the account, a
        // userFamily entry, a role of 1, 2 or 3, and a non-empty familyId. Otherwise the card is
        // hidden below.
        if (AccountManager.getInstance(context).isFamilyOpen() && null != userProfile && null != userProfile.getUserFamily()) {
            UserFamilyInfo userFamily = userProfile.getUserFamily();
            int role = userFamily.getRole();
            if (role == 1 || role == 2 || role == 3) {
                String familyId = userFamily.getFamilyId();
                if (!TextUtils.isEmpty(familyId)) {
                    needQueryFamilyInfo = true;

                    FamilyApi.loadFamilyDetails(familyId, true, new FamilyApi.FamilyDetailsCallback() {
                        @Override
                        public void onDetailsLoaded(FamilyDetailsBean familyDetailsBean) {
                            // Visibility is decided only when the details arrive. Until then the
                            // card keeps its previous state, and a missing group info hides it.
                            FamilyGroupInfo familyGroupInfo = familyDetailsBean.getFamilyGroupInfo();
                            if (familyGroupInfo != null) {
                                familyLayout.setVisibility(View.VISIBLE);
                                tvFamilyName.setText(familyGroupInfo.getGroupName());
                                ImageLoader.loadImage(context, familyIcon, familyGroupInfo.getGroupCover(), R.drawable.default_circle_head);
                            } else {
                                familyLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onDetailsFailed(String failMsg) {
                            familyLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }

        if (!needQueryFamilyInfo) {
            familyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the view IDs registered in initData. Other IDs are ignored.
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;

            case R.id.im_more:
                showMoreDialog();
                break;

            case R.id.rl_album_bar:
                openPhotoAlbum();
                break;

            case R.id.tv_cp_unrelieve:
                showDissolveDialog();
                break;

            default:
                break;
        }
    }

    // 显示更多弹窗
    private void showMoreDialog() {
        // Needs a loaded profile, because the dialog takes its accid and the report link takes the
        // invite code.
        if (null == userProfile) return;

        UserOperatorDialog moreDialog = new UserOperatorDialog(this, userProfile.getAccid(), new UserOperatorDialog.UserOperatorListener() {
            @Override
            public void onReport() {
                // The report page is opened with type=1 and the target's invite code appended to
                // guildPageUrl.
                H5Navigator.open(context, UrlConfig.guildPageUrl + "&type=1&accusedInviteCode=" + userProfile.getInviteCode());
            }

            @Override
            public void onBlacklistChanged() {
                // After the dialog reports a block change, the local flag is flipped to match and
                // event 41 is posted. This flag is what setBlacklisted hands the dialog next time.
                isBlack = !isBlack;
                sendRefreshEvent();
            }

            @Override
            public void onRemark() {

            }
        });
        // Hands over the latest flag from checkBlacklist or a previous toggle. This is false if
        // the blacklist query has not answered yet.
        moreDialog.setBlacklisted(isBlack);
        moreDialog.show();
    }

    private void sendRefreshEvent() {
        AppEvent event = new AppEvent();
        // update in this activity has no case for type 41, so the event is handled only by other
        // observers.
        event.setType(41);
        AppEventCenter.getInstance().post(event);
    }

    // 相册
    private void openPhotoAlbum() {
        if (null == userProfile) return;

        Bundle bundle = new Bundle();
        // The whole profile goes to UserPhotoActivity under "tag_user_bean".
        bundle.putSerializable("tag_user_bean", userProfile);
        ActivityNavigator.start(this, UserPhotoActivity.class, bundle);
    }

    // 打开相册
    private void openAlbumGallery(int index) {
        // index points into the albums list, with no head image in front. A null albums list opens
        // nothing.
        ArrayList<ImageInfo> imgList = new ArrayList<>();
        if (null != userProfile.getAlbums()) {
            for (UserProfileBean.UserAlbumBean album : userProfile.getAlbums()) {
                ImageInfo info = new ImageInfo();
                info.setUrl(album.getPicUrl());
                imgList.add(info);
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("image_index", index);
            bundle.putSerializable("image_list", imgList);
            bundle.putSerializable("user_accid", userProfile.getAccid());
            ActivityNavigator.start(context, ImageGalleryActivity.class, bundle);

            // 相片浏览
            if (imgList.size() > index) {
                PhotoReporter.reportPhoto(userProfile.getAccid(), "2", imgList.get(index).getUrl(), imgList.size() + "", index + "");
            }
        }
    }

    // 打开头像相册
    private void openHeadImageGallery(int index) {
        // Returns without opening anything when there is no profile yet or the chosen head image
        // is empty.
        if (null == userProfile) return;

        String headImage = userProfile.getHeadImage();
        if (isSelf) {
            if ("1".equals(userProfile.getHeadImageStatus())) {
                headImage = userProfile.getHeadImageExamine();
            }
        }
        if (!TextUtils.isEmpty(headImage)) {
            // Rebuilds the banner order: the head image first, then albums, with at most 9
            // entries. This lets the banner index be used unchanged as image_index.
            ArrayList<ImageInfo> photos = new ArrayList<>();
            ImageInfo mainImage = new ImageInfo();
            mainImage.setUrl(headImage);
            photos.add(mainImage);
            if (userProfile.getAlbums() != null) {
                for (UserProfileBean.UserAlbumBean albumBean : userProfile.getAlbums()) {
                    ImageInfo info = new ImageInfo();
                    info.setUrl(albumBean.getPicUrl());
                    photos.add(info);
                    if (photos.size() >= 9) {
                        break;
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("image_index", index);
            bundle.putSerializable("image_list", photos);
            // Only another user's gallery receives the profile and the key_album_is_show flag. The
            // user's own gallery gets just the index and the list.
            if (!isSelf) {
                bundle.putSerializable("user_bean", userProfile);
                bundle.putSerializable("key_album_is_show", true);
            }
            ActivityNavigator.start(context, ImageGalleryActivity.class, bundle);

            // 头像浏览
            PhotoReporter.reportPhoto(userProfile.getAccid(), "1", headImage, "", "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Started here and stopped in onPause, so the banner and the avatar rotation run only
        // while the page is in the foreground.
        headPhotoBanner.startAutoScroll();
        findTaView.resumeAvatarRotation();
    }

    @Override
    protected void onPause() {
        super.onPause();

        headPhotoBanner.stopAutoScroll();
        findTaView.pauseAvatarRotation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops AppEventCenter from calling update on this activity after it is
        // destroyed.
        AppEventCenter.getInstance().deleteObserver(this);

        perfectDataView.reset();
    }

    private void showLoading() {
        if (isPageDestroyed()) return;

        // One dialog is created lazily and reused for every load. Repeated showLoading calls show
        // the same instance.
        if (null == loadingDialog) {
            loadingDialog = LoadingDialogFactory.create(this);
             loadingDialog.setMessage("");
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    private void hideLoading() {
        if (isPageDestroyed()) return;

        // Dismisses only a dialog that is showing, so a second hideLoading from overlapping
        // requests does nothing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent busEvent = (AppEvent) arg;
            switch (busEvent.getType()) {
                // Type 30 always reloads with the spinner. Type 35 reloads only on the user's own
                // profile. Other types are ignored.
                case 30:
                    loadProfile(true);
                    break;

                case 29:
                    // Type 29 stores the gift payload and tries to play it. playback starts only
                    // after a friend gift from this page has set isGiftSent.
                    if (busEvent.getData() instanceof GiftMessageBean) {
                        giftMessage = (GiftMessageBean) busEvent.getData();
                        // 显示礼物动画
                        showGiftAnimation();
                    }
                    break;

                case 35:
                    if (isSelf)
                        loadProfile(true);
                    break;

            }
        }
    }

    private void showGiftAnimation() {
        // Plays only when both the gift payload and the sent flag are set. Among large gifts, only
        // SVGA ones are played.
        if (null != giftMessage && isGiftSent) {
            GiftEntity giftEntity = giftMessage.getGiftEntity();
            if (null == giftEntity) return;

            if (giftEntity.isBigGift()) {
                String giftPath = GiftEntityParser.getGiftFilePath(giftEntity);
                File giftFile = new File(giftPath);

                // A locally cached file is preferred. Without it, the gift's specialIcon is passed
                // instead, and the flag tells playSvga which of the two it received.
                boolean fileExist = giftFile.exists();
                if (giftEntity.isSVGA()) {
                    playSvga(fileExist ? giftFile.getPath() : giftEntity.getSpecialIcon(), fileExist);
                }
            }
        }
    }

    private void playSvga(String url, boolean isFile) {
        // The view is made visible before loading and set to play once. The callback's no-argument
        // method hides it again.
        giftSvgaView.setVisibility(View.VISIBLE);
        giftSvgaView.setLoops(1);
        giftSvgaView.setCallback(new com.zalronix.b_2() {
            @Override
            public void a(int currentFrame, double percentage) {

            }

            @Override
            public void a() {
                giftSvgaView.setVisibility(View.INVISIBLE);
                giftSvgaView.c();
            }

            @Override
            public void b() {

            }
        });
        // isFile selects which of the two static loaders gets the value. Both send success to
        // renderSvga and hide the view on failure.
        if (isFile) {
            com.zalronix.h.b(url, new ResultCallback<com.zalronix.i>() {
                @Override
                public void onSuccess(com.zalronix.i videoEntity) {
                    renderSvga(videoEntity);
                }

                @Override
                public void onFail(int code, String errMsg) {
                    giftSvgaView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            com.zalronix.h.a(url, new ResultCallback<com.zalronix.i>() {
                @Override
                public void onSuccess(com.zalronix.i videoEntity) {
                    renderSvga(videoEntity);
                }

                @Override
                public void onFail(int code, String errMsg) {
                    giftSvgaView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    private void renderSvga(com.zalronix.i videoEntity) {
        try {
            // Config entries are applied only when their key appears in the image map of the
            // loaded entity. Others are skipped.
            Map<String, ByteString> imageMap = videoEntity.b().images;
            com.zalronix.e dynamicEntity = new com.zalronix.e();
            AnimationConfig giftAnimationConfig = giftMessage.getAnimationConfig();
            if (giftAnimationConfig != null && giftAnimationConfig.getData() != null && !giftAnimationConfig.getData().isEmpty()) {
                for (AnimationConfig.DataBean dataBean : giftAnimationConfig.getData()) {
                    if (dataBean != null && imageMap.containsKey(dataBean.getKey())) {
                        // Type "1" entries are drawn as text. An empty colour falls back to the
                        // white resource, and a size of 0 or less falls back to 32. Type "2"
                        // entries pass only the value and key. Any other type is ignored.
                        if (TextUtils.equals("1", dataBean.getType())) {
                            // 文字
                            String textColor = dataBean.getTextColr();
                            int textSize = dataBean.getTextSize();
                            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                            textPaint.setColor(TextUtils.isEmpty(textColor) ? ResourceUtils.getColor(com.svglibrary.R.color.white) : ResourceUtils.parseColor(textColor));
                            textPaint.setTextSize(textSize > 0 ? textSize : 32.0F);
                            dynamicEntity.a(dataBean.getValue(), textPaint, dataBean.getKey());
                        } else if (TextUtils.equals("2", dataBean.getType())) {
                            // 图片
                            dynamicEntity.a(dataBean.getValue(), dataBean.getKey());
                        }
                    }
                }
            }

            com.zalronix.d drawable = new com.zalronix.d(videoEntity, dynamicEntity);
            giftSvgaView.setImageDrawable(drawable);
            giftSvgaView.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
