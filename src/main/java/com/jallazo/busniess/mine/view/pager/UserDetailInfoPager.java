/*
 * Builds a scrolling profile-detail page for one user: it inflates a layout, sets up the album,
 * skill, game-card, family, tag and milestone sections, and fills each one from a UserProfileBean.
 * The constructor must run initView before setupViews, because setupViews uses the views that
 * initView looks up. bindProfile stores the profile and accid, which every loader and click
 * handler later reads. Gift wall and milestone are loaded by separate public calls that send the
 * stored accid, so they should follow bindProfile. isSelf decides which parts the owner can edit:
 * the album bar, the game-card manage link, the tag arrow and the add-tag prompt.
 */
package com.jallazo.busniess.mine.view.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppConfig;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.bean.FamilyDetailsBean;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.gamecard.activity.GameCardActivity;
import com.jallazo.busniess.gamecard.adapter.GameCardAdapter;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.im.menu.ItemDividerItemDecoration;
import com.jallazo.busniess.login.bean.UserFamilyInfo;
import com.jallazo.busniess.main.adapter.VDividerItemDecoration;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.mine.GiftWallCallback;
import com.jallazo.busniess.mine.api.PhotoReporter;
import com.jallazo.busniess.mine.api.MineApi;
import com.jallazo.busniess.mine.bean.GiftWallInfo;
import com.jallazo.busniess.mine.bean.MilestoneInfo;
import com.jallazo.busniess.mine.bean.SkillBean;
import com.jallazo.busniess.mine.bean.UserTagBean;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.activity.MyTagActivity;
import com.jallazo.busniess.mine.view.activity.UserPhotoActivity;
import com.jallazo.busniess.mine.view.activity.adapter.MilestoneMedalAdapter;
import com.jallazo.busniess.mine.view.activity.adapter.SkillAdapter;
import com.jallazo.busniess.mine.view.activity.adapter.SkillDscAdapter;
import com.jallazo.busniess.mine.view.activity.adapter.UserPhotoAdapter;
import com.jallazo.busniess.mine.view.widget.FamilyHeadFrameView;
import com.jallazo.busniess.mine.view.widget.GiftWallView;
import com.jallazo.busniess.mine.view.widget.UserTagLayout;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.common.imagepicker.bean.ImageInfo;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.common.imagepicker.view.activity.ImageGalleryActivity;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener itself, so one onClick switch serves the album bar, tag title,
 * add-tag button and milestone area registered in setupViews.
 */
public class UserDetailInfoPager extends BasePager implements View.OnClickListener {
    private Context context;
    private UserProfileBean userProfile;
    private RelativeLayout rlAlbumBar;
    private RecyclerView rvPhotoShow;
    private LinearLayout llSkill;
    private RecyclerView rvSkill;
    private RecyclerView rvSkillDsc;
    private LinearLayout llGameCard;
    private TextView tvGameCardManage;
    private RecyclerView rvGameCard;
    private LinearLayout llFamily;
    private LinearLayout llFamilyCard;
    private FamilyHeadFrameView familyHeadFrame;
    private ImageView familyLevelIcon;
    private TextView tvFamilyName;
    private TextView tvFamilyWeekRank;
    private TextView tvNotTag;
    private TextView tvAddTag;
    private TextView tvTagTitle;
    private UserTagLayout userTagLayout;
    private RelativeLayout milestoneLayout;
    private TextView tvMilestoneNum;
    private RecyclerView rvMilestoneMedal;
    private GiftWallView giftWall;

    /**
     * Created only when isSelf is true, so it stays null for other users; loadAlbums and the photo
     * click listener touch it only on that path.
     */
    private UserPhotoAdapter userPhotoAdapter;
    private SkillAdapter skillAdapter;
    private SkillDscAdapter skillDscAdapter;
    /**
     * List handed to gameCardAdapter; loadGameCards clears and refills this same list, then
     * notifies the adapter.
     */
    private List<GameCardBean> gameCards = new ArrayList<>();
    private GameCardAdapter gameCardAdapter;

    /**
     * Fixed at construction; selects the owner-only UI in setupViews and in each loader.
     */
    private boolean isSelf;
    /**
     * Empty until bindProfile sets it; loadGiftWall and loadMilestone send this value with their
     * requests.
     */
    private String accid = "";

    public UserDetailInfoPager(@NonNull Context context, boolean isSelf) {
        super(context);
        this.context = context;
        this.isSelf = isSelf;
        // Order matters: setupViews dereferences fields that initView assigns, so swapping these
        // calls throws on null views.
        initView(context);
        setupViews();
    }

    private void initView(Context context) {
        inflate(context, R.layout.user_detail_info_pager, this);
        rlAlbumBar = findViewById(R.id.rl_album_bar);
        rvPhotoShow = findViewById(R.id.rv_photo_show_id);
        llSkill = findViewById(R.id.ll_skill);
        rvSkill = findViewById(R.id.rv_skill);
        rvSkillDsc = findViewById(R.id.rv_skill_dsc);
        llGameCard = findViewById(R.id.ll_game_card);
        tvGameCardManage = findViewById(R.id.tv_game_card_manage);
        rvGameCard = findViewById(R.id.rv_game_card);
        llFamily = findViewById(R.id.ll_family);
        llFamilyCard = findViewById(R.id.ll_family_card);
        familyHeadFrame = findViewById(R.id.iv_family_icon);
        familyLevelIcon = findViewById(R.id.iv_family_level);
        tvFamilyName = findViewById(R.id.tv_family_name);
        tvFamilyWeekRank = findViewById(R.id.tv_family_week_rank);
        tvNotTag = findViewById(R.id.tv_not_tag);
        tvAddTag = findViewById(R.id.tv_add_tag);
        tvTagTitle = findViewById(R.id.tv_tag_title);
        userTagLayout = findViewById(R.id.user_tag);
        milestoneLayout = findViewById(R.id.rl_milestone);
        tvMilestoneNum = findViewById(R.id.tv_milestone_num);
        rvMilestoneMedal = findViewById(R.id.rv_milestone_medal);
        giftWall = findViewById(R.id.giftwall);
        // The family card takes the screen width minus 32dp of margins and gets a height that
        // keeps a 343:60 shape. For example, 1080px minus 96px gives 984, and 984 * 60 / 343 = 172
        // with integer division.
        int width = ScreenUtils.getScreenWidth(context) - DensityUtil2.dp2px(32);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llFamilyCard.getLayoutParams();
        params.height = width * 60 / 343;
        llFamilyCard.setLayoutParams(params);
        tvAddTag.setBackground(DrawableUtils.createRoundRectDrawable(Color.parseColor(""), Color.parseColor(""), DensityUtil2.dp2px(17), DensityUtil2.dp2px(0.5f), 255));
    }

    /**
     * Runs once, from the constructor; it sets layout managers, decorations and listeners, and
     * bindProfile later supplies the data.
     */
    private void setupViews() {
        if (isSelf) {
            rlAlbumBar.setVisibility(View.VISIBLE);
            LinearLayoutManager photoManager = new LinearLayoutManager(context);
            photoManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvPhotoShow.setLayoutManager(photoManager);
            rvPhotoShow.addItemDecoration(new HDividerItemDecoration(DensityUtil2.dp2px(8)));
            // Four thumbnails fit across the row after 56dp of margins and gaps. For example,
            // 1080px minus 168px gives 912, and 912 / 4 = 228px per photo.
            int size = (ScreenUtils.getScreenWidth(context) - DensityUtil2.dp2px(56)) / 4;
            userPhotoAdapter = new UserPhotoAdapter(context, new UserPhotoAdapter.OnPhotoClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Type 1 marks the entry that loadAlbums puts at index 0; tapping it opens the
                    // full photo page instead of the gallery.
                    if (userPhotoAdapter.getPhotos().get(position).getType() == 1) {
                        openUserPhotos();
                    } else {
                        // Adapter positions are one ahead of the album list because of that
                        // leading entry, so position 3 opens album index 2. The ternary keeps
                        // position 0 from becoming -1.
                        openAlbumImage(position > 0 ? (position - 1) : position);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }, size);
            rvPhotoShow.setAdapter(userPhotoAdapter);
        } else {
            rlAlbumBar.setVisibility(View.GONE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvGameCard.setLayoutManager(linearLayoutManager);
        // The game-card list is built for every viewer; only the manage link depends on isSelf.
        gameCardAdapter = new GameCardAdapter(context, gameCards, null);
        gameCardAdapter.setSelf(isSelf);
        rvGameCard.setAdapter(gameCardAdapter);
        rvGameCard.addItemDecoration(new VDividerItemDecoration(0, DensityUtil2.dp2px(10)));

        rlAlbumBar.setOnClickListener(this);
        tvAddTag.setOnClickListener(this);
        tvTagTitle.setOnClickListener(this);
        milestoneLayout.setOnClickListener(this);
    }

    /**
     * profile must not be null: loadAlbums and the tag call below dereference it with no check.
     * accid is stored here before any later loadGiftWall or loadMilestone call reads it.
     */
    public void bindProfile(UserProfileBean profile, String accid) {
        this.userProfile = profile;
        this.accid = accid;
        loadAlbums();
        loadSkills();
        loadGameCards();
        loadFamilyInfo();
        setUserTagList(userProfile.getTags());
    }

    public void loadGiftWall(UserProfileBean profile) {
        // A switch value of "1" hides the wall and skips the request entirely.
        if (TextUtils.equals(profile.getGiftWallSwitch(), "1")) {
            giftWall.setVisibility(View.GONE);
            return;
        }
        MineApi.getInstance().requestGiftWall(accid,
                new GiftWallCallback() {
                    @Override
                    public void onGiftWallLoaded(String userNickName, String userIcon, List<GiftWallInfo> infos) {
                        // The callback fills the wall with the nickname, icon and gift list
                        // returned for accid, and with the profile captured from this call.
                        giftWall.setData(infos, accid, userNickName, userIcon, profile);
                    }
                });
    }

    /**
     * Any non-null result shows the milestone area, while a null result or a failure hides it, so
     * a failed reload also removes a previously shown block.
     */
    public void loadMilestone(UserProfileBean profile) {
        MineApi.getInstance().requestMilestone(accid, new ResultCallback<MilestoneInfo>() {
            @Override
            public void onSuccess(MilestoneInfo data) {
                if (data != null) {
                    milestoneLayout.setVisibility(View.VISIBLE);
                    showMilestone(data);
                } else {
                    milestoneLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                milestoneLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showMilestone(MilestoneInfo data) {
        // The text reads "lighted/total", and the lighted count is tinted. For lighted 3 and total
        // 12 the string is "3/12"; indexOf finds "3" at index 0, so the span covers characters 0
        // to 1.
        String milestoneNum =  "" + data.getLighted() + "/" + data.getTotal();
        String lightedNum =  "" + data.getLighted();
        SpannableStringBuilder spanNum = new SpannableStringBuilder(milestoneNum);
        int index = milestoneNum.indexOf(lightedNum);
        spanNum.setSpan(new ForegroundColorSpan(Color.parseColor("")), index, index + lightedNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvMilestoneNum.setText(spanNum);


        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvMilestoneMedal.setLayoutManager(layoutManager);
        // Gap width for five 48dp medals across the screen, after 16dp outer and 16dp inner
        // padding on each side, split into four gaps. At density 3 on a 1080px screen: (1080 - 96
        // - 96 - 720) / 4 = 42px.
        int space = (ScreenUtils.getScreenWidth(context) - DensityUtil2.dp2px(16) * 2 - DensityUtil2.dp2px(16) * 2 - DensityUtil2.dp2px(48) * 5) / 4;
        rvMilestoneMedal.addItemDecoration(new HDividerItemDecoration(space));
        // Copies into a fresh list so the adapter receives an empty list, not null, when the bean
        // has no medals.
        List<MilestoneInfo.MedalBean> medals = new ArrayList<>();
        if (data.getMedals() != null && !data.getMedals().isEmpty()) {
            medals.addAll(data.getMedals());
        }
        MilestoneMedalAdapter adapter = new MilestoneMedalAdapter(context, medals);
        rvMilestoneMedal.setAdapter(adapter);
    }

    private void setUserTagList(List<UserTagBean> data) {
        // A disabled title delivers no clicks, so only the owner can open tag editing from it, and
        // only the owner sees its arrow.
        tvTagTitle.setEnabled(isSelf);
        tvTagTitle.setVisibility(View.VISIBLE);
        tvTagTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSelf ? R.drawable.icon_user_detail_common_arrow : 0, 0);
        if (data != null && data.size() > 0) {
            userTagLayout.setTags(data, false);
            userTagLayout.setVisibility(View.VISIBLE);
            tvNotTag.setVisibility(View.GONE);
            tvAddTag.setVisibility(View.GONE);
        } else {
            // With no tags, the owner sees the empty hint and the add button. For anyone else the
            // whole section, title included, is hidden.
            if (isSelf) {
                userTagLayout.setVisibility(View.GONE);
                tvNotTag.setVisibility(View.VISIBLE);
                tvAddTag.setVisibility(View.VISIBLE);
            } else {
                tvTagTitle.setVisibility(View.GONE);
                userTagLayout.setVisibility(View.GONE);
                tvNotTag.setVisibility(View.GONE);
                tvAddTag.setVisibility(View.GONE);
            }
        }
    }

    private void loadFamilyInfo() {
        // The family block shows only when the feature flag is on, the profile has a family, the
        // role is between 1 and 8 but not 4, and a family id exists; every other path falls
        // through to the hide call at the end.
        if (AccountManager.getInstance(context).isFamilyEnabled()) {
            if (userProfile != null && userProfile.getUserFamily() != null) {
                UserFamilyInfo userFamilyInfo = userProfile.getUserFamily();
                int role = userFamilyInfo.getRole();
                // Roles 1–3 and 5–8 qualify; for example, role 4 or role 9 skips the request and
                // hides the block.
                if (role >= 1 && role <= 8 && role != 4 && !TextUtils.isEmpty(userFamilyInfo.getFamilyId())) {
                    FamilyApi.loadFamilyDetails(userFamilyInfo.getFamilyId(), true, new FamilyApi.FamilyDetailsCallback() {
                        @Override
                        public void onDetailsLoaded(FamilyDetailsBean familyDetailsBean) {
                            FamilyGroupInfo groupInfo = familyDetailsBean.getFamilyGroupInfo();
                            if (groupInfo != null) {
                                llFamily.setVisibility(View.VISIBLE);
                                tvFamilyName.setText(groupInfo.getGroupName());
                                // A rank of zero or less clears the rank text instead of showing a
                                // number.
                                if (groupInfo.getGroupWeekRank() > 0) {
                                    tvFamilyWeekRank.setText("" + groupInfo.getGroupWeekRank());
                                } else {
                                    tvFamilyWeekRank.setText("");
                                }
                                if (!TextUtils.isEmpty(groupInfo.getGroupLevelUrl())) {
                                    familyLevelIcon.setVisibility(View.VISIBLE);
                                    ImageLoader.loadImage(context, familyLevelIcon, groupInfo.getGroupLevelUrl());
                                } else {
                                    familyLevelIcon.setVisibility(View.GONE);
                                }
                                familyHeadFrame.showHeadFrame(groupInfo.getGroupCover(), groupInfo.getGroupHeadFrame(), DensityUtil2.dp2px(55), 0);
                            } else {
                                llFamily.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onDetailsFailed(String errMsg) {
                            llFamily.setVisibility(View.GONE);
                        }
                    });
                    // Returns so the hide call below does not run; from here on, visibility is
                    // decided by the async callback.
                    return;
                }
            }
        }
        llFamily.setVisibility(View.GONE);
    }

    /**
     * Shows two placeholder cards with ids "1" and "2" right away, then swaps in the server's
     * cards with matching ids. Cards with any other id are ignored, and a failed request keeps the
     * placeholders.
     */
    public void loadGameCards() {
        if (isSelf) {
            tvGameCardManage.setVisibility(View.VISIBLE);
            tvGameCardManage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameCardActivity.class);
                    intent.putExtra("key_source", "1002");
                    context.startActivity(intent);
                }
            });
        } else {
            tvGameCardManage.setVisibility(View.GONE);
        }
        // gameCardMap is local to this call, so the callback of an earlier call keeps its own map
        // and cannot mix with this one.
        gameCards.clear();
        Map<String, GameCardBean> gameCardMap = new HashMap<>();
        GameCardBean gameCardBean = new GameCardBean();
        gameCardBean.setGameId("1");
        gameCardMap.put(gameCardBean.getGameId(), gameCardBean);
        gameCards.add(gameCardBean);
        gameCardBean = new GameCardBean();
        gameCardBean.setGameId("2");
        gameCardMap.put(gameCardBean.getGameId(), gameCardBean);
        gameCards.add(gameCardBean);
        gameCardAdapter.notifyDataSetChanged();
        GameCardApi.fetchCardList(new ResultCallback<List<GameCardBean>>() {
            @Override
            public void onSuccess(List<GameCardBean> data) {
                if (data != null && data.size() > 0) {
                    gameCards.clear();
                    for (GameCardBean cardBean : data) {
                        String gameId = cardBean.getGameId();
                        // Only ids already in the map are replaced, so at most two cards are ever
                        // shown.
                        if (gameCardMap.containsKey(gameId)) {
                            gameCardMap.put(gameId, cardBean);
                        }
                    }
                    // The list is rebuilt from the HashMap, so card order follows the map's
                    // iteration order rather than insertion order.
                    for (Map.Entry<String, GameCardBean> stringGameCardBeanEntry : gameCardMap.entrySet()) {
                        gameCards.add(stringGameCardBeanEntry.getValue());
                    }
                    gameCardAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {

            }
        });
    }

    /**
     * 加载技能
     */
    private void loadSkills() {
        // Starts hidden and becomes visible if either the skill grid or the description list has
        // entries.
        llSkill.setVisibility(View.GONE);
        if (userProfile == null || userProfile.getUserSkill() == null) {
            return;
        }
        List<SkillBean> skillBeans = userProfile.getUserSkill().getSkillInfo();
        if (skillBeans != null && !skillBeans.isEmpty()) {
            llSkill.setVisibility(View.VISIBLE);
            // Three-column grid with 6dp spacing between cells.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            skillAdapter = new SkillAdapter(context, skillBeans);
            rvSkill.setLayoutManager(layoutManager);
            rvSkill.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtil2.dp2px(6), 0));
            rvSkill.setAdapter(skillAdapter);
            rvSkill.setVisibility(View.VISIBLE);
            EventTracker.trackSkillShow("");
        } else {
            rvSkill.setVisibility(View.GONE);
        }

        List<SkillBean> skillDesc = userProfile.getUserSkill().getSkill_status_v2();
        if (skillDesc != null && skillDesc.size() > 0) {
            skillDscAdapter = new SkillDscAdapter(context, skillDesc);
            // Scrolling is turned off in both directions, so the description rows never scroll on
            // their own and move with the page.
            rvSkillDsc.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
            rvSkillDsc.addItemDecoration(new ItemDividerItemDecoration(DensityUtil2.dp2px(7)));
            rvSkillDsc.setAdapter(skillDscAdapter);
            rvSkillDsc.setVisibility(View.VISIBLE);
            llSkill.setVisibility(View.VISIBLE);
        } else {
            rvSkillDsc.setVisibility(View.GONE);
        }
    }

    /**
     * For the owner, the adapter list is rebuilt as a type-1 entry at index 0 followed by the
     * albums; that leading entry is why the click handler subtracts one. Other viewers get nothing
     * here, since their album bar is hidden.
     */
    private void loadAlbums() {
        if (isSelf) {
            // Clears the list returned by getPhotos() before inserting, so a repeated bind does
            // not duplicate photos.
            userPhotoAdapter.getPhotos().clear();
            UserProfileBean.UserAlbumBean albumBean = new UserProfileBean.UserAlbumBean();
            albumBean.setType(1);
            userPhotoAdapter.getPhotos().add(0, albumBean);
            userPhotoAdapter.notifyDataSetChanged();
        }

        List<UserProfileBean.UserAlbumBean> albums = userProfile.getAlbums();
        if (albums != null && albums.size() > 0) {
            if (isSelf) {
                userPhotoAdapter.getPhotos().addAll(albums);
                userPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_album_bar:   //相册
                openUserPhotos();
                break;
            case R.id.rl_milestone: {   //勋章
                // Opens the milestone H5 page with the viewed user's accid added as the toAccid
                // query; this needs bindProfile to have run first, because userProfile is read
                // without a check.
                H5Launcher.open(context, StringUtils.appendQuery(AppConfig.MILESTONE_H5_URL, "toAccid=" + userProfile.getAccid()));
                EventTracker.trackMilestoneClick("");
                break;
            }
            case R.id.tv_tag_title:
            case R.id.tv_add_tag: {   // 添加标签
                // Passes the ids of the current tags as strings, so the tag screen opens with them
                // preselected; with no profile or no tags it gets an empty list.
                ArrayList<String> list = new ArrayList<>();
                if (userProfile != null){
                    List<UserTagBean> tags = userProfile.getTags();
                    if (tags != null){
                        for (int i = 0; i < tags.size(); i++) {
                            list.add("" + tags.get(i).getId());
                        }
                    }
                    
                }

                MyTagActivity.start(context, list);
                break;
            }
        }
    }

    private void openUserPhotos() {
        if (userProfile == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The whole profile goes into the bundle as a Serializable under "tag_user_bean".
        bundle.putSerializable("tag_user_bean", userProfile);
        ActivityNavigator.startActivity(context, UserPhotoActivity.class, bundle);
    }

    /**
     * position is already an index into getAlbums(), shifted by the caller. Each album becomes one
     * ImageInfo carrying only its picture URL, in album order.
     */
    private void openAlbumImage(int position) {
        List<ImageInfo> list = new ArrayList<>();
        if (userProfile.getAlbums() != null) {
            for (UserProfileBean.UserAlbumBean albumBean : userProfile.getAlbums()) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setUrl(albumBean.getPicUrl());
                list.add(imageInfo);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("image_index", position);
            bundle.putSerializable("image_list", (Serializable) list);
            bundle.putSerializable("user_accid", userProfile.getAccid());
            ActivityNavigator.startActivity(context, ImageGalleryActivity.class, bundle);
            // The report is sent only when position falls inside the list. The count and index are
            // sent as strings, so for five photos and index 2 the values are "5" and "2".
            if (list.size() > position) {
                PhotoReporter.reportPhoto(userProfile.getAccid(), "", list.get(position).getUrl(), "" + list.size(), "" + position);
            }
        }
    }
}
