/*
 * Shows a user's profile page, either the viewer's own or another account's. initData reads the
 * target account id from the intent, or falls back to the logged-in account, and loadProfile
 * fetches the profile through CpInfoManager. bindProfile then fans the result out to the photo
 * banner, CP card, album strip, interest-topic cards, the relation-dependent action button and a
 * blacklist check. Own pages get an editable album strip and a dissolve option, while other pages
 * get a more menu and a chat or gift action. The activity observes the app EventBus from initData
 * until onDestroy, and its async callbacks share userProfile, relationType, the loading dialog and
 * flags such as isBlacklisted and friendAdded.
 */
package com.xyz.busniess.mine.view.activity;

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
import com.zalronix.b_2;
import com.zalronix.d;
import com.xyz.business.app.base.BaseActivity;
import com.xyz.business.app.event.AppEvent;
import com.xyz.business.app.account.manager.AccountManager;
import com.xyz.business.app.manager.ActivityStack;
import com.xyz.business.app.manager.EventBus;
import com.xyz.business.app.session.AccountUtils;
import com.xyz.business.AppUrls;
import com.xyz.business.common.callback.ResultCallback;
import com.xyz.business.common.callback.BooleanCallback;
import com.xyz.business.common.util.ToastUtils;
import com.xyz.business.common.view.dialog.LoadingDialogFactory;
import com.xyz.business.common.view.dialog.LoadingDialog;
import com.xyz.business.track.GiftTrackUtil;
import com.xyz.business.util.DimenUtils;
import com.xyz.business.util.ResourceUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.busniess.analytics.GiftLogger;
import com.xyz.busniess.chatroom.bean.FriendGift;
import com.xyz.busniess.chatroom.manager.FriendService;
import com.xyz.busniess.chatroom.dialog.GiftDialog;
import com.xyz.busniess.family.view.FindTaView;
import com.xyz.busniess.gift.bean.GiftMessageBean;
import com.xyz.busniess.gift.util.GiftFileUtils;
import com.xyz.busniess.gift.entity.AnimationConfig;
import com.xyz.busniess.gift.entity.GiftEntity;
import com.xyz.busniess.im.activity.SingleChatActivity;
import com.xyz.busniess.im.bean.IsBlackBean;
import com.xyz.busniess.im.api.BlackListApi;
import com.xyz.busniess.mine.manager.CpInfoManager;
import com.xyz.busniess.mine.manager.UserTrack;
import com.xyz.busniess.mine.bean.HeadPhotoBean;
import com.xyz.busniess.mine.dialog.UserOperatorDialog;
import com.xyz.busniess.mine.userprofile.UserProfileBean;
import com.xyz.busniess.mine.view.dialog.DissolveDialog;
import com.xyz.busniess.mine.view.dialog.InterestTopicDialog;
import com.xyz.busniess.mine.view.activity.adapter.UserGameCardAdapter;
import com.xyz.busniess.mine.view.activity.adapter.UserPhotoAdapter;
import com.xyz.busniess.mine.view.widget.HeadPhotoBannerView;
import com.xyz.busniess.mine.view.widget.PerfectDataView;
import com.xyz.busniess.mine.view.widget.UserDetailInfoView;
import com.xyz.busniess.nativeh5.util.H5Navigator;
import com.xyz.common.navigation.InviteNavigator;
import com.xyz.common.imagepicker.bean.ImageInfo;
import com.xyz.common.imagepicker.utils.HDividerItemDecoration;
import com.xyz.common.imagepicker.view.activity.ImageGalleryActivity;
import com.xyz.lib.common.utils.ActivityUtils;
import com.xyz.lib.common.utils.ScreenUtils;
import com.xyz.lib.common.utils.StringUtils;
import com.xyz.wocwoc.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okio.ByteString;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener, Observer {

    /**
     * True when the shown account id equals the logged-in one. It is set once in initData and
     * chooses both the layout and the actions offered by every later step.
     */
    private boolean isSelf;
    /**
     * Reset to false at the start of each checkBlacklist, set from the server reply, flipped
     * locally by the more menu, and handed to UserOperatorDialog so the menu shows the current
     * state.
     */
    private boolean isBlacklisted;
    /**
     * Read from the "from_compere" extra. When true, bindRelation forces relationType to 1
     * whatever the sex and friendship values are.
     */
    private boolean fromCompere;
    /**
     * Account id of the profile shown. initData replaces it with the current account's id when the
     * intent gives none or an empty one.
     */
    private String tagAccid = "";

    private NestedScrollView scrollView;
    private FrameLayout titleBar;
    private FrameLayout statusBarBg;
    private LinearLayout titleLayout;
    private ImageView backButton;
    private ImageView moreButton;
    private RelativeLayout topLayout;
    private HeadPhotoBannerView headPhotoBanner;
    private TextView reviewTag;
    private UserDetailInfoView infoView;
    private RelativeLayout cpCardBar;
    private ImageView cpLeftAvatar;
    private ImageView cpRightAvatar;
    private TextView cpUnrelieveText;
    private TextView cpDegreeText;
    private RelativeLayout albumBar;
    private RecyclerView photoRecycler;
    private LinearLayout gameCardLayout;
    private RecyclerView gameCardRecycler;
    private PerfectDataView perfectDataView;
    private SVGAImageView giftSvga;
    private FindTaView findTaView;

    // adapter
    private UserPhotoAdapter photoAdapter;

    /**
     * Created on the first successful gift fetch and reused afterwards; friendCallback dismisses
     * it once a friend request succeeds.
     */
    private GiftDialog giftDialog;
    /**
     * One dialog shared by every network call on this page, created lazily in showLoading, so
     * nested requests show and hide the same instance.
     */
    private LoadingDialog loadingDialog;
    /**
     * Null until the first successful fetch, which is why click handlers that can fire before data
     * arrives check it first.
     */
    private UserProfileBean userProfile;
    /**
     * This same list instance is handed to gameCardAdapter, so bindInterestTopics must clear and
     * refill it in place; replacing the reference would leave the adapter showing stale data.
     */
    private List<UserProfileBean.InterestTopicBean> interestTopics = new ArrayList<>();
    private UserGameCardAdapter gameCardAdapter;
    /**
     * 自己与当前页面用户的关系类型 0 没有关系  1 是好友 2 非好友
     */
    private int relationType = 0;

    /**
     * Becomes true only after addFriend succeeds and gates showGiftAnimation, so gifts received
     * earlier wait in pendingGift.
     */
    private boolean friendAdded;
    /**
     * Latest gift message from an event of type 29, kept so its animation can still start later
     * when friendAdded turns true; renderSvga also reads its animation config.
     */
    private GiftMessageBean pendingGift;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdetail);
        // Views must be looked up before initData, because initData attaches listeners to them and
        // starts the first load.
        initViews();
        initData();
    }

    /**
     * Binds every view reference, pads the title for the status bar and sizes the CP card bar.
     */
    private void initViews() {
        scrollView = findViewById(R.id.scv_profile_content_id);
        titleBar = findViewById(R.id.fr_titleBar);
        statusBarBg = findViewById(R.id.fr_statusBarBg);
        titleLayout = findViewById(R.id.ll_title);
        backButton = findViewById(R.id.im_back);
        moreButton = findViewById(R.id.im_more);
        topLayout = findViewById(R.id.rl_profile_top_id);
        headPhotoBanner = findViewById(R.id.hpbv_user_head_photo);
        reviewTag = findViewById(R.id.tv_review_tag);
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
        giftSvga = findViewById(R.id.svga_gift);
        findTaView = findViewById(R.id.find_ta);

        //状态栏
        ScreenUtils.setStatusBarPadding(context, titleLayout);
        // The card keeps a 343:80 width-to-height ratio against the screen width minus 32dp. For
        // example, a width of 1048 px gives 80 * 1048 / 343 = 244 px, with integer division;
        // multiplying first keeps the precision.
        int width = ScreenUtils.getScreenWidth((Context) context) - DimenUtils.dp(32);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cpCardBar.getLayoutParams();
        layoutParams.height = 80 * width / 343;
        cpCardBar.setLayoutParams(layoutParams);

    }

    /**
     * Resolves the target account, wires up scroll, banner, album, topic and action listeners,
     * starts the first profile load and registers for app events.
     */
    private void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            tagAccid = getIntent().getExtras().getString("tagaccid", "");
            fromCompere = getIntent().getExtras().getBoolean("from_compere", false);
        }
        // With no target id the page shows the viewer's own profile, so isSelf becomes true below.
        if (TextUtils.isEmpty(tagAccid)) {
            tagAccid = AccountUtils.getCurrentAccid();
        }
        isSelf = TextUtils.equals(AccountUtils.getCurrentAccid(), tagAccid);

        statusBarBg.setBackgroundResource(R.drawable.top_agent_bg);
        // setBackgroundColor replaces the drawable set just before it, so the bar starts fully
        // transparent until the first scroll event.
        statusBarBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_00000000));
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fading applies only when the content, less the status bar height, is taller than
                // the title bar; shorter content always keeps the transparent style with white
                // icons.
                if (scrollView.getChildAt(0).getHeight() - ScreenUtils.getStatusBarHeight(UserDetailActivity.this)
                        > titleBar.getHeight()) {
                    // Alpha grows linearly over the distance between the title bar and the bottom
                    // of the top area. For example, with a top layout of 600 and a title bar of
                    // 150, scrollY 225 gives 0.5, or 127; scrolling 450 or more reaches 255 and is
                    // clamped by Math.min.
                    float alpha = ((float) scrollY / (topLayout.getHeight() - titleBar.getHeight()));
                    int alplaInt = (int) (alpha * 255);
                    if (alplaInt > 0.5) {
                        // Once scrolled, the bar turns white with the computed alpha, so icons and
                        // status bar text switch to dark to stay readable.
                        statusBarBg.setBackgroundColor(Color.argb((Math.min(alplaInt, 255)), 255, 255, 255));
                        backButton.setImageResource(R.drawable.icon_back_black);
                        moreButton.setImageResource(R.drawable.icon_profile_dot_black);
                        setStatusBarDarkMode(true);
                    } else {
                        // Back near the top, the original drawable and white icons are restored.
                        statusBarBg.setBackgroundResource(R.drawable.top_agent_bg);
                        backButton.setImageResource(R.drawable.icon_back_white);
                        moreButton.setImageResource(R.drawable.icon_profile_dot);
                        setStatusBarDarkMode(false);
                    }
                } else {
                    statusBarBg.setBackgroundResource(R.drawable.top_agent_bg);
                    backButton.setImageResource(R.drawable.icon_back_white);
                    moreButton.setImageResource(R.drawable.icon_profile_dot);
                    setStatusBarDarkMode(false);
                }
            }
        });
        headPhotoBanner.setOnItemClickListener(new HeadPhotoBannerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The banner position is passed unchanged; openHeadPhotoGallery builds its list in
                // the same order as bindPhotos, so the index points at the same picture.
                openHeadPhotoGallery(position);
            }
        });

        // Own pages hide the more menu and instead show the dissolve text and the album strip.
        if (isSelf) {
            moreButton.setVisibility(View.GONE);
            cpUnrelieveText.setVisibility(View.VISIBLE);
            albumBar.setVisibility(View.VISIBLE);
            headPhotoBanner.setSmallShow(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            photoRecycler.setLayoutManager(layoutManager);
            photoRecycler.addItemDecoration(new HDividerItemDecoration(DimenUtils.dp(8)));
            // Each album tile is a quarter of the screen width minus 56dp. For example, 1080 px
            // minus 168 px (56dp at 3x) gives 912 / 4 = 228 px.
            int w = (ScreenUtils.getScreenWidth((Context) context) - DimenUtils.dp(56)) / 4;
            photoAdapter = new UserPhotoAdapter(this, new UserPhotoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    UserProfileBean.UserAlbumBean albumBean =
                            (UserProfileBean.UserAlbumBean) photoAdapter.getData().get(position);
                    // Type 1 marks the placeholder that bindPhotos inserts at index 0; tapping it
                    // opens the album page rather than the gallery.
                    if (albumBean.getType() == 1) {
                        openAlbum();
                    } else {
                        // the first item is the "add photo" entry
                        if (position > 0) {
                            // Shifting by one turns the adapter position into an index into
                            // userProfile.getAlbums(). For example, adapter position 3 opens album
                            // picture 2.
                            position -= 1;
                        }
                        openAlbumGallery(position);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }, w);
            photoRecycler.setAdapter(photoAdapter);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            cpUnrelieveText.setVisibility(View.GONE);
            albumBar.setVisibility(View.GONE);
            headPhotoBanner.setSmallShow(true);
        }

        LinearLayoutManager lManager = new LinearLayoutManager(this);
        lManager.setOrientation(LinearLayoutManager.VERTICAL);
        gameCardRecycler.setLayoutManager(lManager);

        // The adapter gets the shared interestTopics list and isSelf, and topic taps open the edit
        // dialog.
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
        // The callback's argument is ignored. Own pages open the editor with the current profile;
        // for others, relationType 2 opens the gift dialog and any other value starts a chat,
        // though updateRelationView hides this view when relationType is 0.
        perfectDataView.setSingleCallback(new BooleanCallback<Boolean>() {
            @Override
            public void onResult(Boolean arg) {
                if (userProfile == null) {
                    return;
                }
                if (isSelf) {
                    //编辑
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(EditUserInfoActivity.EXTRA_USER_BEAN, userProfile);
                    ActivityUtils.startActivity(UserDetailActivity.this, EditUserInfoActivity.class, bundle);
                    GiftTrackUtil.track("100000263");
                } else {
                    if (relationType == 2) {
                        //礼物
                        showGiftDialog();
                    } else {
                        //聊天
                        startChat();
                    }
                }
            }
        });
        loadProfile(true);
        // Removed again in onDestroy; events arrive in update().
        EventBus.getInstance().addObserver(this);
    }

    /**
     * firstLoad shows the loading dialog itself. Callers that already showed it, such as the topic
     * and dissolve flows, pass false, and both result paths hide it.
     */
    private void loadProfile(final boolean firstLoad) {
        if (firstLoad) {
            showLoading();
        }
        CpInfoManager.getInstance().fetchProfile(tagAccid, new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean userProfileBean) {
                // When isActivityInvalid reports true the result is dropped without touching views
                // or the dialog.
                if (isActivityInvalid()) {
                    return;
                }
                hideLoading();
                bindProfile(userProfileBean);
            }

            @Override
            public void onFailure(int status, String msg) {
                if (isActivityInvalid()) {
                    return;
                }
                hideLoading();
                ToastUtils.show(msg);

                // Status -4 closes the page after its message is shown; other failures leave it
                // open with whatever was bound before.
                if (-4 == status) {
                    finish();
                }
            }
        });
    }

    /**
     * Stores the profile before calling the bind helpers, because each of them reads the field
     * rather than taking a parameter. A null result is ignored, and the previous profile stays
     * bound.
     */
    private void bindProfile(UserProfileBean userProfileBean) {
        if (userProfileBean == null) {
            return;
        }
        findTaView.loadTa(userProfileBean.getHeadImage(), userProfileBean.getAccid(), 3);
        userProfile = userProfileBean;
        reviewTag.setVisibility(View.GONE);
        // The review tag appears only on the viewer's own page and only while the head image
        // status is "1"; other viewers never see it.
        if (isSelf) {
            if ("1".equals(userProfile.getHeadImageStatus())) {
                reviewTag.setVisibility(View.VISIBLE);
            } else {
                reviewTag.setVisibility(View.GONE);
            }
        }
        infoView.bindData(userProfile);
        bindCpInfo();
        bindPhotos();
        bindInterestTopics();
        bindRelation();
        checkBlacklist();
    }

    /**
     * Starts hidden and is shown only when a complete CP record exists. cpType values 2 to 5 each
     * pick their own background, and any other value falls back to the type1 drawable.
     */
    private void bindCpInfo() {
        cpCardBar.setVisibility(View.GONE);
        UserProfileBean.CPInfo cpInfo = userProfile.getCpInfo();
        if (cpInfo != null) {
            UserProfileBean.CPStatusInfo cpStatus = cpInfo.getCp();
            if (cpStatus != null) {
                int type = StringUtils.toInt(cpStatus.getCpType());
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

                String status = cpStatus.getStatus();
                UserProfileBean.CPUserInfo selfCpInfo = cpInfo.getSelf();
                UserProfileBean.CPUserInfo otherCpInfo = cpInfo.getOther();
                // The card becomes visible only for status "4" with both sides present. For
                // example, status "3" sets the background but leaves the card hidden.
                if (TextUtils.equals("4", status) && selfCpInfo != null && otherCpInfo != null) {
                    ImageLoader.load(this, cpLeftAvatar, selfCpInfo.getHeadImage(), R.drawable.default_circle_head);
                    ImageLoader.load(this, cpRightAvatar, otherCpInfo.getHeadImage(), R.drawable.default_circle_head);
                    // Intimacy is shown as its raw value followed by a degree-Celsius sign.
                    cpDegreeText.setText(cpInfo.getIntimacy() + "℃");
                    cpCardBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds the banner list with the head image first, then album pictures, capped at 9 entries.
     * On the viewer's own page it also rebuilds the album strip with the placeholder plus every
     * album, with no cap.
     */
    private void bindPhotos() {
        List<HeadPhotoBean> photoList = new ArrayList<>();
        HeadPhotoBean h = new HeadPhotoBean();
        if (!StringUtils.isBlank(userProfile.getHeadImage())) {
            h.setImage(userProfile.getHeadImage());
        }
        if (isSelf) {
            if ("1".equals(userProfile.getHeadImageStatus())) {
                // While the head image is under review ("1"), the owner sees the pending image
                // instead of the approved one.
                h.setImage(userProfile.getHeadImageExamine());
            }

            // Clearing before adding the placeholder keeps repeated loads, such as event-driven
            // reloads, from duplicating items.
            photoAdapter.getData().clear();
            UserProfileBean.UserAlbumBean a = new UserProfileBean.UserAlbumBean();
            a.setType(1);
            photoAdapter.getData().add(0, a);
            photoAdapter.notifyDataSetChanged();

            GiftTrackUtil.trackView("100000263");
        }
        // A blank head image is left out, so the banner then starts with an album picture. For
        // example, a head image plus 12 albums gives 1 + 8 = 9 banner entries, while the strip
        // gets 13 items.
        if (!StringUtils.isBlank(h.getImage())) {
            photoList.add(h);
        }
        List<UserProfileBean.UserAlbumBean> albums = userProfile.getAlbums();
        if (albums != null && albums.size() > 0) {
            for (UserProfileBean.UserAlbumBean albumBean : userProfile.getAlbums()) {
                HeadPhotoBean photo = new HeadPhotoBean();
                photo.setImage(albumBean.getPicUrl());
                photoList.add(photo);
                //最多显示9张
                if (photoList.size() >= 9) {
                    break;
                }
            }

            if (isSelf) {
                // The strip receives the full album list, unlike the banner, so strip positions
                // line up with getAlbums() after the one-place shift in the click handler.
                photoAdapter.getData().addAll(albums);
                photoAdapter.notifyDataSetChanged();
            }
        }
        headPhotoBanner.setData(photoList);
    }

    /**
     * Ids "1" and "2" are seeded so both cards exist even when the server sends no topics. Server
     * entries with those ids copy their fields onto the seeded beans, other ids are added as they
     * are, and a later duplicate id overwrites an earlier one. The final order follows HashMap
     * iteration, not the server's order.
     */
    private void bindInterestTopics() {
        interestTopics.clear();
        Map<String, UserProfileBean.InterestTopicBean> mInterestTopicMap = new HashMap<>();
        UserProfileBean.InterestTopicBean b1 = new UserProfileBean.InterestTopicBean();
        b1.setId("1");
        mInterestTopicMap.put("1", b1);

        UserProfileBean.InterestTopicBean b2 = new UserProfileBean.InterestTopicBean();
        b2.setId("2");
        mInterestTopicMap.put("2", b2);
        List<UserProfileBean.InterestTopicBean> bs = userProfile.getInterestTopic();
        if (bs != null && bs.size() > 0) {
            for (UserProfileBean.InterestTopicBean tb : bs) {
                String id = tb.getId();
                if (mInterestTopicMap.containsKey(id)) {
                    UserProfileBean.InterestTopicBean topicBean = mInterestTopicMap.get(id);
                    if (topicBean == null) {
                        topicBean = new UserProfileBean.InterestTopicBean();
                    }
                    topicBean.setId(id);
                    topicBean.setSystems(tb.getSystems());
                    topicBean.setAreas(tb.getAreas());
                    topicBean.setGrades(tb.getGrades());
                    topicBean.setIcon(tb.getIcon());
                    mInterestTopicMap.put(id, topicBean);
                } else {
                    mInterestTopicMap.put(id, tb);
                }
            }
        }
        for (Map.Entry<String, UserProfileBean.InterestTopicBean> en : mInterestTopicMap.entrySet()) {
            interestTopics.add(en.getValue());
        }
        // Needed because the adapter holds the same list instance that was just refilled.
        gameCardAdapter.notifyDataSetChanged();
    }

    /**
     * Own pages always show the button in edit mode. For others, fromCompere forces 1. A viewer of
     * type "1" gets 0 for sex "1", and otherwise 1 if already friends or 2 if not. Any other
     * viewer type gets 1 for a non-"1" sex, or for sex "1" 1 if friends and 0 if not. For example,
     * a type "1" viewer opening a non-friend of sex "2" gets 2 and sees the gift action.
     */
    private void bindRelation() {
        if (isSelf) {
            perfectDataView.update(true, false);
            perfectDataView.setVisibility(View.VISIBLE);
        } else {
            String currentType = AccountManager.getInstance(context).getUserType();
            String otherSex = userProfile.getSex();
            int isFriend = userProfile.getFriend();
            if (fromCompere) {
                relationType = 1;
            } else if (TextUtils.equals("1", currentType)) {
                if (TextUtils.equals("1", otherSex)) {
                    relationType = 0;
                } else {
                    if (isFriend == 1) {
                        relationType = 1;
                    } else {
                        relationType = 2;
                    }
                }
            } else {
                if (TextUtils.equals("1", otherSex)) {
                    if (isFriend == 1) {
                        relationType = 1;
                    } else {
                        relationType = 0;
                    }
                } else {
                    relationType = 1;
                }
            }
            updateRelationView();
        }
    }

    /**
     * Relation 1 and relation 2 differ only in the second flag passed to update; relation 0 hides
     * the action entirely.
     */
    private void updateRelationView() {
        if (relationType == 1) {
            perfectDataView.setVisibility(View.VISIBLE);
            perfectDataView.update(isSelf, true);
        } else if (relationType == 2) {
            perfectDataView.setVisibility(View.VISIBLE);
            perfectDataView.update(isSelf, false);
        } else {
            perfectDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the gift offer first, then shows the dialog with friendCallback, which turns the
     * coupon chosen in the dialog into a friend request.
     */
    private void showGiftDialog() {
        showLoading();
        FriendService.fetchFriendGift(new ResultCallback<FriendGift>() {
            @Override
            public void onSuccess(FriendGift friendGift) {
                // Results arriving while the activity is finishing or destroyed are dropped before
                // any dialog is created.
                if (isFinishing() || isDestroyed()) return;
                hideLoading();
                if (giftDialog == null) {
                    giftDialog = GiftDialog.create(UserDetailActivity.this);
                }
                giftDialog.show(userProfile, friendGift, friendCallback);
                giftDialog.show();
            }

            @Override
            public void onFailure(int status, String msg) {
                hideLoading();
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Any SingleChatActivity found in ActivityStack is finished first; then InviteNavigator opens
     * with the target's invite code, account id and nickname.
     */
    private void startChat() {
        Activity activity = ActivityStack.findActivity(SingleChatActivity.class.getCanonicalName());
        if (activity != null) {
            activity.finish();
        }
        InviteNavigator.openInvite(this, userProfile.getInviteCode(),
                userProfile.getAccid(), userProfile.getNickName());
    }

    /**
     * On confirm, sends {"interestTopic": topic}. Success dismisses the dialog and reloads with
     * firstLoad false, because the loading dialog is already up and loadProfile's callback hides
     * it. Failure only hides loading and leaves the dialog open for another try.
     */
    private void showInterestTopicDialog(UserProfileBean.InterestTopicBean topicBean) {
        final InterestTopicDialog dialog = new InterestTopicDialog(context);
        dialog.show(topicBean, new InterestTopicDialog.InterestTopicListener() {
            @Override
            public void onConfirm(@NonNull String topic) {
                showLoading();
                HashMap<String, String> map = new HashMap<>();
                map.put("interestTopic", topic);
                CpInfoManager.getInstance().updateInterestTopic(map, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        dialog.dismiss();
                        loadProfile(false);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * A true result dismisses the dialog and reloads so the CP card disappears. A false result
     * keeps the dialog and shows dissolve_fail, and a request failure shows the server message
     * only when it is non-empty.
     */
    private void showDissolveDialog() {
        final DissolveDialog dialog = new DissolveDialog(this);
        dialog.show(userProfile, new DissolveDialog.DissolveListener() {
            @Override
            public void onConfirm(String reason) {
                showLoading();
                CpInfoManager.getInstance().dissolve(reason, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            dialog.dismiss();
                            loadProfile(false);
                        } else {
                            hideLoading();
                            ToastUtils.show(R.string.dissolve_fail);
                        }
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        hideLoading();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The flag is reset before the request, so until the reply arrives the more menu offers the
     * non-blacklisted state. The id is captured in a final local so a reply is applied only when
     * its uid matches. Status values other than "1" or "0", and failures, leave the flag as it is.
     */
    private void checkBlacklist() {
        isBlacklisted = false;
        final String accid = tagAccid;
        BlackListApi.check(accid, new BlackListApi.BlackListCallback() {
            @Override
            public void onSuccess(IsBlackBean isBlackBean) {
                if (isActivityInvalid()) {
                    return;
                }
                if (TextUtils.equals(accid, isBlackBean.getUid())) {
                    if (TextUtils.equals("1", isBlackBean.getStatus())) {
                        isBlacklisted = true;
                    } else if (TextUtils.equals("0", isBlackBean.getStatus())) {
                        isBlacklisted = false;
                    }
                }
            }

            @Override
            public void onFailure(String s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the four views registered in initData route here; the dissolve text and album bar
        // are visible only on the viewer's own page.
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.im_more:
                showMoreMenu();
                break;
            case R.id.rl_album_bar:
                openAlbum();
                break;
            case R.id.tv_cp_unrelieve:
                showDissolveDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing before the profile has loaded. Report opens the H5 profile URL with type=1 and
     * the accused user's invite code appended. Toggling the blacklist flips the local flag and
     * posts an event; the dialog receives the current flag before it is shown.
     */
    private void showMoreMenu() {
        if (userProfile == null) {
            return;
        }
        UserOperatorDialog dialog = new UserOperatorDialog(this, userProfile.getAccid(),
                new UserOperatorDialog.OperatorListener() {

                    @Override
                    public void onReport() {
                        H5Navigator.open(context, AppUrls.H5_PROFILE_URL
                                + "&type=1&accusedInviteCode=" + userProfile.getInviteCode());
                    }

                    @Override
                    public void onBlacklistToggle() {
                        isBlacklisted = !isBlacklisted;
                        notifyProfileChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.setBlacklisted(isBlacklisted);
        dialog.show();
    }

    /**
     * Posts an AppEvent of type 41 on the shared bus; this activity's own update() handles only
     * 29, 30 and 35, so it does not react to it.
     */
    private void notifyProfileChanged() {
        AppEvent appEvent = new AppEvent();
        appEvent.setType(41);
        EventBus.getInstance().post(appEvent);
    }

    /**
     * The whole profile is passed under "tag_user_bean"; nothing happens before the first load.
     */
    private void openAlbum() {
        if (userProfile == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag_user_bean", userProfile);
        ActivityUtils.startActivity(this, UserPhotoActivity.class, bundle);
    }

    /**
     * position indexes getAlbums() directly. Nothing opens when albums is null, and the view is
     * tracked with type "2", the picture URL, count and index only when position is in range.
     */
    private void openAlbumGallery(int position) {
        List<ImageInfo> photos = new ArrayList<>();
        if (userProfile.getAlbums() != null) {
            for (UserProfileBean.UserAlbumBean albumBean : userProfile.getAlbums()) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setUrl(albumBean.getPicUrl());
                photos.add(imageInfo);
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("image_index", position);
            bundle.putSerializable("image_list", (Serializable) photos);
            bundle.putSerializable("user_accid", userProfile.getAccid());
            ActivityUtils.startActivity(context, ImageGalleryActivity.class, bundle);

            if (photos.size() > position) {
                UserTrack.track(userProfile.getAccid(), "2", photos.get(position).getUrl(), photos.size() + "", position + "");
            }
        }
    }

    /**
     * Rebuilds the same list as the banner: the head image (the pending one for the owner under
     * review), then albums, capped at 9, so the banner index matches. It returns without opening
     * anything when the head image is empty. Other users' pages also pass the profile and set
     * key_album_is_show; each open is tracked with type "1".
     */
    private void openHeadPhotoGallery(int position) {
        if (userProfile == null) {
            return;
        }
        String currentHeadImage = userProfile.getHeadImage();
        if (isSelf && "1".equals(userProfile.getHeadImageStatus())) {
            currentHeadImage = userProfile.getHeadImageExamine();
        }
        if (TextUtils.isEmpty(currentHeadImage)) {
            return;
        }
        List<ImageInfo> photos = new ArrayList<>();
        ImageInfo headImage = new ImageInfo();
        headImage.setUrl(currentHeadImage);
        photos.add(headImage);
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
        bundle.putSerializable("image_index", position);
        bundle.putSerializable("image_list", (Serializable) photos);
        if (!isSelf) {
            bundle.putSerializable("user_bean", userProfile);
            bundle.putSerializable("key_album_is_show", true);
        }
        ActivityUtils.startActivity(context, ImageGalleryActivity.class, bundle);
        UserTrack.track(userProfile.getAccid(), "1", currentHeadImage, "", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-play and rotation run only while the page is in the foreground, paired with the
        // stops in onPause.
        headPhotoBanner.startAutoPlay();
        findTaView.startRotate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        headPhotoBanner.stopAutoPlay();
        findTaView.stopRotate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the addObserver in initData; without it the bus would keep
        // calling update() on a destroyed activity.
        EventBus.getInstance().deleteObserver(this);
        perfectDataView.release();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return false;
    }

    /**
     * Reuses one dialog, resetting its message to empty on each call; it does nothing when
     * isActivityInvalid reports true.
     */
    private void showLoading() {
        if (isActivityInvalid()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    /**
     * Dismisses only a dialog that is actually showing, so calling it from several callbacks in a
     * row is harmless.
     */
    private void hideLoading() {
        if (isActivityInvalid()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Types 30 and 35 reload the profile, with 35 ignored on other users' pages. Type 29 carrying
     * a GiftMessageBean stores it and tries to play it. Any other type, or a non-AppEvent
     * argument, is ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            int type = event.getType();
            switch (type) {
                case 30:
                case 35:
                    if (35 == type && !isSelf) {
                        return;
                    }
                    loadProfile(true);
                    break;
                case 29:
                    if (event.getData() instanceof GiftMessageBean) {
                        pendingGift = (GiftMessageBean) event.getData();
                        showGiftAnimation();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called both when a gift event arrives and when addFriend succeeds, so whichever happens
     * second starts playback. Only big SVGA gifts animate; the local file is preferred when it
     * exists, otherwise the remote special icon is used. Small and non-SVGA gifts show nothing
     * here.
     */
    private void showGiftAnimation() {
        if (pendingGift == null || !friendAdded) {
            return;
        }
        GiftEntity giftEntity = pendingGift.getGiftEntity();
        if (giftEntity == null) {
            return;
        }
        if (giftEntity.isBigGift()) {
            String giftPath = GiftFileUtils.getGiftPath(giftEntity);
            File giftFile = new File(giftPath);
            boolean localExists = giftFile.exists();
            if (giftEntity.isSVGA()) {
                playSvga(localExists ? giftFile.getPath() : giftEntity.getSpecialIcon(), localExists);
            }
        }
    }

    /**
     * The view plays one loop. The callback's no-argument a() hides it and calls c() on it.
     * isLocal selects which of the two loaders receives the path, and either loader's failure
     * hides the view again.
     */
    private void playSvga(String svgUrl, boolean isLocal) {
        giftSvga.setVisibility(View.VISIBLE);
        giftSvga.setLoops(1);
        giftSvga.setCallback(new b_2() {
            @Override
            public void b() {
            }

            @Override
            public void a() {
                giftSvga.setVisibility(View.INVISIBLE);
                giftSvga.c();
            }

            @Override
            public void a(int frame, double percentage) {

            }
        });

        if (isLocal) {
            com.zalronix.h.b(svgUrl, new ResultCallback<com.zalronix.i>() {
                @Override
                public void onSuccess(com.zalronix.i videoItem) {
                    renderSvga(videoItem);
                }

                @Override
                public void onFailure(int i, String errorResp) {
                    giftSvga.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            com.zalronix.h.a(svgUrl, new ResultCallback<com.zalronix.i>() {
                @Override
                public void onSuccess(com.zalronix.i videoItem) {
                    renderSvga(videoItem);
                }

                @Override
                public void onFailure(int i, String errorResp) {
                    giftSvga.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * For each animation config entry whose key exists in the item's images map, type "1" adds
     * text with a TextPaint (colour parsed from textColr or white, size from the entry or 32 when
     * not positive), and type "2" passes value and key. Other types and unknown keys are skipped.
     * Any exception is printed and playback is not started.
     */
    private void renderSvga(com.zalronix.i videoItem) {
        try {
            final Map<String, ByteString> bitmapMap = videoItem.b().images;
            com.zalronix.e dynamicEntity = new com.zalronix.e();
            AnimationConfig animationConfig = pendingGift.getAnimationConfig();
            if (animationConfig != null && animationConfig.getData() != null && !animationConfig.getData().isEmpty()) {
                for (AnimationConfig.DataBean bean : animationConfig.getData()) {
                    if (bean != null && bitmapMap.containsKey(bean.getKey())) {
                        if (TextUtils.equals("1", bean.getType())) {
                            int textSize = bean.getTextSize();
                            String textColor = bean.getTextColr();
                            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                            textPaint.setColor(!TextUtils.isEmpty(textColor) ? ResourceUtils.parseColor(textColor)
                                    : ResourceUtils.getColor(R.color.white));
                            textPaint.setTextSize(textSize > 0 ? textSize : 32);
                            dynamicEntity.a(bean.getValue(), textPaint, bean.getKey());
                        } else if (TextUtils.equals("2", bean.getType())) {
                            dynamicEntity.a(bean.getValue(), bean.getKey());
                        }
                    }
                }
            }
            d drawable = new d(videoItem, dynamicEntity);
            giftSvga.setImageDrawable(drawable);
            giftSvga.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the coupon id chosen in the gift dialog and sends a friend request to tagAccid.
     * Success switches relationType to 1 so the button turns into chat, sets friendAdded, plays
     * any pending gift and closes the gift dialog. Failure status 103 logs event "12002" without a
     * toast, and other statuses show the message.
     */
    private final BooleanCallback<String> friendCallback = new BooleanCallback<String>() {

        @Override
        public void onResult(String couponId) {
            showLoading();
            FriendService.addFriend(couponId, tagAccid, new ResultCallback<Boolean>() {
                @Override
                public void onFailure(int status, String msg) {
                    hideLoading();
                    if (status == 103) {
                        GiftLogger.logEvent("12002");
                    } else {
                        ToastUtils.show(msg);
                    }
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    hideLoading();
                    ToastUtils.show("你们已经成为好友");
                    relationType = 1;
                    updateRelationView();
                    friendAdded = true;
                    showGiftAnimation();
                    if (giftDialog != null && giftDialog.isShowing()) {
                        giftDialog.dismiss();
                    }
                }
            });
        }
    };
}
