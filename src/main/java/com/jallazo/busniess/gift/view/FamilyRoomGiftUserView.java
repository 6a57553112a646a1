/*
 * Shows a member card in a family or group room: avatar, nickname, sex and age, a seek control, an
 * optional CP partner tag and avatar, and a bottom bar of actions. bind must run first, because it
 * stores the profile, ids and listener that the click handlers read later, and it decides what is
 * visible. Clicks go through onClick to setClickItem, which first tells the UserActionListener the
 * action is done and then runs the chosen action. trackClick reports show and click statistics
 * keyed by groupType and button index.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.cp.utils.CpUtils;
import com.jallazo.busniess.family.dialog.FamilyPowerDialog;
import com.jallazo.busniess.family.view.FindTaView;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.common.utils.ChatNavigator;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.StringUtils;

public class FamilyRoomGiftUserView extends RelativeLayout implements View.OnClickListener {
    private String accid;
    private String nickName;
    private String inviteCode;
    private String groupType;
    private String groupId;
    // CP对象的ID
    private String cpAccid;
    private Context context;
    private HeadFrameView avatarView;
    private HeadFrameView cpAvatarView;
    private ImageView cpMiddleIcon;
    private FindTaView seekTaView;
    private ImageView moreButton;
    private TextView nickNameView;
    private LiveSexAgeView sexAgeView;
    private TextView cpTagView;

    private LinearLayout bottomBar;
    private TextView atButton;
    private View dividerOne;
    private TextView twoButton;
    private View dividerTwo;
    private TextView threeButton;
    private View giftLineView;
    private ImageView cpUpgradeIcon;
    /**
     * True when the card shows the logged-in user, compared by accid from UserSession.
     */
    private boolean isSelf;

    // 暂存主页信息
    private UserProfileBean userProfile;
    /**
     * Notified before every action in setClickItem; while it is null, setClickItem does nothing at
     * all.
     */
    private UserActionListener actionListener;

    public FamilyRoomGiftUserView(Context context) {
        super(context);
        initView(context);
    }

    public FamilyRoomGiftUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FamilyRoomGiftUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All seven clickable views route to this class's onClick, which tells them apart by view id.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.family_room_gift_user_view, this);
        avatarView = findViewById(R.id.iv_avatar);
        cpAvatarView = findViewById(R.id.iv_avatar_cp);
        cpMiddleIcon = findViewById(R.id.iv_cp_middle);
        moreButton = findViewById(R.id.iv_user_card_more);
        seekTaView = findViewById(R.id.ll_seek_ta);
        nickNameView = findViewById(R.id.tv_nick_name);
        sexAgeView = findViewById(R.id.tv_sex_age);
        cpTagView = findViewById(R.id.tv_cp_tag);
        bottomBar = findViewById(R.id.ll_bottom_bar);
        atButton = findViewById(R.id.tv_at);
        dividerOne = findViewById(R.id.view_one);
        twoButton = findViewById(R.id.tv_two);
        dividerTwo = findViewById(R.id.view_two);
        threeButton = findViewById(R.id.tv_three);
        giftLineView = findViewById(R.id.view_gift_line);
        cpUpgradeIcon = findViewById(R.id.iv_cp_upgrade);

        avatarView.setOnClickListener(this);
        cpAvatarView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        cpUpgradeIcon.setOnClickListener(this);
    }

    /**
     * Must run before any click, since the handlers use the fields stored here; userProfile must
     * be non-null because its getters are called directly. The seek control is bound with mode 1,
     * 2 or 0 depending on groupType.
     */
    public void bind(String groupId, String groupType, UserProfileBean userProfile, UserActionListener actionListener) {
        this.actionListener = actionListener;
        this.userProfile = userProfile;
        this.groupType = groupType;
        this.groupId = groupId;
        inviteCode = userProfile.getInviteCode();
        accid = userProfile.getAccid();
        nickName = userProfile.getNickName();

        isSelf = TextUtils.equals(UserSession.getAccid(), userProfile.getAccid());
        // 基础信息
        avatarView.setDataWithBorder(userProfile.getHeadImage(), userProfile.getPropHeadFrame(), 100,
                DensityUtils.dipToPxFloat(2), Color.parseColor(""));
        nickNameView.setText(userProfile.getNickName());
        String otherSex = userProfile.getSex();
        sexAgeView.setSexAge(userProfile.getAge(), otherSex);
        String mSex = AccountManager.getInstance(context).getSex();
        String headImage = userProfile.getHeadImage();
        if ("".equals(groupType)) {
            seekTaView.bind(headImage, accid, 1);
        } else if ("".equals(groupType)) {
            seekTaView.bind(headImage, accid, 2);
        } else {
            seekTaView.bind(headImage, accid, 0);
        }
        // Any result from the seek control only triggers onActionDone, through setClickItem(0),
        // which runs no further action.
        seekTaView.setSimpleCallback(new ValueCallback<String>() {
            @Override
            public void onResult(String s) {
                setClickItem(0);
            }
        });
        // The user's own card hides the action bar and reports no exposure. Another user's card
        // reports exposure for the @ and profile buttons, plus the message button when it is
        // shown.
        if (isSelf) {
            bottomBar.setVisibility(GONE);
        } else {
            trackClick(true, 1);
            trackClick(true, 2);
            bottomBar.setVisibility(VISIBLE);
            // 确定是否显示
            if (TextUtils.equals("", mSex) && TextUtils.equals(mSex, otherSex)) {
                dividerTwo.setVisibility(GONE);
                threeButton.setVisibility(GONE);
            } else {
                dividerTwo.setVisibility(VISIBLE);
                threeButton.setVisibility(VISIBLE);
                trackClick(true, 3);
            }
        }

        // CP信息
        bindCpInfo(userProfile);
    }

    /**
     * Hides every CP widget first, so a reused card never shows the previous profile's CP. The
     * upgrade icon depends only on a non-empty jump url and can appear even when the partner data
     * that follows is incomplete. The tag and partner avatar need a CP record with the matching
     * status and both self and other entries.
     */
    private void bindCpInfo(UserProfileBean userProfile) {
        cpTagView.setVisibility(View.GONE);
        cpAvatarView.setVisibility(View.GONE);
        cpMiddleIcon.setVisibility(View.GONE);
        cpUpgradeIcon.setVisibility(View.GONE);
        UserProfileBean.CPInfo cpInfo = userProfile.getCpInfo();
        if (cpInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(cpInfo.getJumpUrl())) {
            // 升级入口曝光埋点
            if (TextUtils.equals("", groupType)) {
                StatisticsTracker.reportShow("");
            } else {
                StatisticsTracker.reportShow("");
            }
            cpUpgradeIcon.setVisibility(View.VISIBLE);
        }
        UserProfileBean.CPStatusInfo cp = cpInfo.getCp();
        if (cp == null) {
            return;
        }
        String status = cp.getStatus();
        int cpType = StringUtils.parseInt(cp.getCpType());
        UserProfileBean.CPUserInfo self = cpInfo.getSelf();
        UserProfileBean.CPUserInfo otherInfo = cpInfo.getOther();
        if (!TextUtils.equals("", status) || self == null ||
                otherInfo == null) {
            return;
        }
        // 显示对方信息
        String otherNickName = otherInfo.getNickName();
        String otherHeadImage = otherInfo.getHeadImage();
        cpAccid = otherInfo.getAccid();
        String cpName = CpUtils.getCpName(cpType);
        // The tag background is chosen by cpType: 2 to 5 each have their own drawable and any
        // other value uses the first. Names longer than four characters are cut to four plus a
        // suffix before the CP name is appended; for example, "Alexandra" keeps "Alex".
        if (!TextUtils.isEmpty(otherNickName)) {
            if (2 == cpType) {
                cpTagView.setBackgroundResource(R.drawable.cp_tag2);
            } else if (3 == cpType) {
                cpTagView.setBackgroundResource(R.drawable.cp_tag3);
            } else if (4 == cpType) {
                cpTagView.setBackgroundResource(R.drawable.cp_tag4);
            } else if (5 == cpType) {
                cpTagView.setBackgroundResource(R.drawable.cp_tag5);
            } else {
                cpTagView.setBackgroundResource(R.drawable.cp_tag1);
            }
            // 大于4字截断
            if (otherNickName.length() > 4) {
                otherNickName = otherNickName.substring(0, 4) + "";
            }
            otherNickName = otherNickName + "" + cpName;
            cpTagView.setText(otherNickName);
            cpTagView.setVisibility(VISIBLE);
        }

        // The partner avatar and middle icon are shown only when there is a partner head image,
        // independently of the tag; the partner avatar is drawn at size 60 against 100 for the
        // main one.
        if (!TextUtils.isEmpty(otherHeadImage)) {
            cpAvatarView.setDataWithBorder(otherHeadImage, otherInfo.getPropHeadFrame(),
                    60, DensityUtils.dipToPxFloat(2), Color.parseColor(""));
            cpAvatarView.setVisibility(VISIBLE);
            cpMiddleIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks an event id from groupType and the button index (1 @, 2 profile, 3 message). It
     * reports a show when isShow is true and a click otherwise, and sends nothing when the chosen
     * id is empty.
     */
    private void trackClick(boolean isShow, int index) {
        String eventId;
        if ("".equals(groupType)) {
            if (index == 1) {
                eventId = "";
            } else if (index == 2) {
                eventId = "";
            } else if (index == 3) {
                eventId = "";
            } else {
                eventId = "";
            }
        } else {
            if (index == 1) {
                eventId = "";
            } else if (index == 2) {
                eventId = "";
            } else if (index == 3) {
                eventId = "";
            } else {
                eventId = "";
            }
        }

        if (!TextUtils.isEmpty(eventId)) {
            if (isShow) {
                StatisticsTracker.reportShow(eventId);
            } else {
                StatisticsTracker.reportClick(eventId);
            }
        }

    }

    /**
     * 跳转主页
     */
    private void openProfile(String accid) {
        // A null or empty accid opens nothing; otherwise the id is passed to UserDetailActivity
        // under "tagaccid".
        if (StringUtils.isEmpty(accid)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("tagaccid", accid);
        ActivityNavigator.startActivity(context, UserDetailActivity.class, bundle);
    }


    /**
     * 0无此选项 1@ 2主页 3私信 4管理
     */
    private void setClickItem(int i) {
        // onActionDone always comes first. Then 1 hands the stored profile to onProfileClicked; 2
        // opens the profile page; 3 opens a single chat with the invite code, accid and nickname
        // unless accid is empty; and 4 opens FamilyPowerDialog loading powers for accid and
        // groupType. 0 and any other value stop after onActionDone.
        if (actionListener != null) {
            actionListener.onActionDone();

            if (1 == i) {
                actionListener.onProfileClicked(userProfile);
            } else if (2 == i) {
                openProfile(accid);
            } else if (3 == i) {
                if (StringUtils.isEmpty(accid)) {
                    return;
                }
                ChatNavigator.openSingleChat(context, inviteCode, accid, nickName);
            } else if (4 == i) {
                new FamilyPowerDialog(context).loadPowers(accid, groupType);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The avatar opens the profile like the profile button but reports no click event. The CP
        // avatar calls openProfile directly, so the listener gets no onActionDone for it.
        switch (v.getId()) {
            case R.id.tv_at:// @
                setClickItem(1);
                trackClick(false, 1);
                break;
            case R.id.tv_two:// 主页
                setClickItem(2);
                trackClick(false, 2);
                break;
            case R.id.tv_three:// 发私信
                setClickItem(3);
                trackClick(false, 3);
                break;
            case R.id.iv_avatar:// 主页
                setClickItem(2);
                break;
            case R.id.iv_avatar_cp:// CP对象
                openProfile(cpAccid);
                break;
            // Reports the click, then opens the CP jump url with the shown user's accid and the
            // group id appended. One groupType uses joinSource 4 with smallGroupId; any other uses
            // joinSource 3 with familyGroupId. Without a profile or CP info, the url keeps its
            // initial value.
            case R.id.iv_cp_upgrade:
                if (TextUtils.equals("", groupType)) {
                    StatisticsTracker.reportClick("");
                } else {
                    StatisticsTracker.reportClick("");
                }
                String jumpurl = "";
                if (userProfile != null && userProfile.getCpInfo() != null) {
                    jumpurl = userProfile.getCpInfo().getJumpUrl();

                }
                if (TextUtils.equals("", groupType)) {
                    H5Navigator.open(context, StringUtils.appendParams(jumpurl, "toAccid=" + accid + "&joinSource=4" +
                            "&smallGroupId=" + groupId + "&groupId=" + groupId));
                } else { // 家族 3
                    H5Navigator.open(context, StringUtils.appendParams(jumpurl, "toAccid=" + accid + "&joinSource=3" +
                            "&familyGroupId=" + groupId + "&groupId=" + groupId));
                }
                break;
            // Opens the admin power dialog through setClickItem(4); no click event is reported for
            // it.
            case R.id.iv_user_card_more:// 管理员管理
                setClickItem(4);
                break;
            default:
                break;
        }
    }

    /**
     * onActionDone is called before every action and on its own for the seek control;
     * onProfileClicked receives the profile when the @ button is pressed.
     */
    public interface UserActionListener {
        void onActionDone();

        void onProfileClicked(UserProfileBean profileBean);
    }
}
