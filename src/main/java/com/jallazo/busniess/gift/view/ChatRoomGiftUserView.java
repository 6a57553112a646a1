/*
 * Builds the user card a chat room shows for one profile: header, avatar, nickname, sex and age,
 * invite code, signature, an optional family tag, a CP card or CP tag, a CP reward card, and a
 * bottom bar of up to four actions. bindUser fills every part, then picks one of two layout
 * methods. Those methods store an integer action code per visible slot (1 at, 2 profile, 3 chat, 4
 * gift, 5 gift and add friend, 6 invite up mic, 7 family or group invite, 8 more powers, 0 none).
 * dispatchAction then reports exposure for those codes. Clicks map back through the same codes to
 * setClickItem, which calls the ActionListener, and report a click event. bindUser must run before
 * any click, since every action reads fields it sets.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.cp.utils.CpUtils;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.dialog.MorePowerDialog;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.common.utils.ChatNavigator;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ClipboardUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class ChatRoomGiftUserView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept from initViews and used for screen sizing, account lookups, navigation, clipboard and
     * the more-powers dialog.
     */
    private Context context;

    private ImageView headBgView;
    private HeadFrameView avatarView;
    private ImageView moreButton;
    private LinearLayout userInfoLayout;
    private TextView nickNameView;
    private TextView sexAgeView;
    private TextView userIdView;
    private TextView signerView;
    private RelativeLayout cpCardBar;
    private ImageView cpLeftAvatar;
    private ImageView cpRightAvatar;
    private TextView cpDegreeView;
    private TextView cpTagView;
    private TextView familyTagView;
    private LinearLayout bottomBar;
    private TextView atView;
    private View oneDivider;
    private TextView actionTwoView;
    private View twoDivider;
    private TextView actionThreeView;
    private View threeDivider;
    private TextView actionFourView;
    private View giftLine;
    private GiftCpRewardCardView cpRewardCard;

    private ActionListener listener;
    private UserProfileBean profile;
    private String roomId;
    private String inviteCode;
    private String accid;
    private String nickName;
    private boolean isSelf;
    private boolean isMicMode;
    private boolean isRoomAdmin = false;
    private FamilyMemberInfo selfFamilyInfo;
    private FamilyMemberInfo targetFamilyInfo;
    private String groupKey = "";
    private String groupId = "";
    /**
     * Action code for the second bar slot (tv_two), despite the name; the at slot is always code
     * 1. Set by the layout methods and read by onClick and dispatchAction.
     */
    private int firstActionType;
    /**
     * Action code for the third bar slot (tv_three); 0 when the layout method hides that slot.
     */
    private int thirdActionType;
    /**
     * Action code for the fourth bar slot (tv_four), assigned only in the room-admin branch
     * outside game rooms.
     */
    private int fourthActionType;

    /**
     * Each constructor inflates the same layout through initViews, so the card works whether it is
     * built in code or from XML.
     */
    public ChatRoomGiftUserView(Context context) {
        super(context);
        initViews(context);
    }

    public ChatRoomGiftUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChatRoomGiftUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout into this RelativeLayout, caches every child view, sizes the header, and
     * routes all clickable children to the one onClick in this class.
     */
    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.chatroom_gift_user_view, this);
        headBgView = findViewById(R.id.iv_head_bg);
        avatarView = findViewById(R.id.hfv_avatar);
        moreButton = findViewById(R.id.iv_user_card_more);
        userInfoLayout = findViewById(R.id.ll_user_info);
        nickNameView = findViewById(R.id.tv_nick_name);
        sexAgeView = findViewById(R.id.tv_sex_age);
        userIdView = findViewById(R.id.tv_user_id);
        signerView = findViewById(R.id.tv_signer);
        cpCardBar = findViewById(R.id.rl_cp_card_bar);
        cpLeftAvatar = findViewById(R.id.iv_cp_left);
        cpRightAvatar = findViewById(R.id.iv_cp_right);
        cpDegreeView = findViewById(R.id.tv_cp_degree);
        cpTagView = findViewById(R.id.tv_cp_tag);
        familyTagView = findViewById(R.id.tv_family_tag);
        bottomBar = findViewById(R.id.ll_bottom_bar);
        atView = findViewById(R.id.tv_at);
        oneDivider = findViewById(R.id.view_one);
        actionTwoView = findViewById(R.id.tv_two);
        twoDivider = findViewById(R.id.view_two);
        actionThreeView = findViewById(R.id.tv_three);
        threeDivider = findViewById(R.id.view_three);
        actionFourView = findViewById(R.id.tv_four);
        giftLine = findViewById(R.id.view_gift_line);
        cpRewardCard = findViewById(R.id.gift_cp_reward);

        // The header image keeps a 1125:567 width-to-height ratio. For example, a 1080 px wide
        // screen gives 1080 * 567 / 1125 = 544 px after integer division.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        RelativeLayout.LayoutParams headBgSize = (LayoutParams) headBgView.getLayoutParams();
        int height = screenWidth * 567 / 1125;
        headBgSize.height = height;
        headBgView.setLayoutParams(headBgSize);

        // The signature, sex and age, and CP views get no listener. Only these eight views reach
        // onClick.
        avatarView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        userIdView.setOnClickListener(this);
        atView.setOnClickListener(this);
        actionTwoView.setOnClickListener(this);
        actionThreeView.setOnClickListener(this);
        actionFourView.setOnClickListener(this);
    }

    /**
     * Sets up the whole card for one profile. Per-profile fields are set first, because
     * updateCpCard, the layout methods and every later click read them. The profile must not be
     * null, since its getters are called directly. isMicMode is stored and passed to listener
     * callbacks; it also suppresses the exposure callback and reports in dispatchAction.
     */
    public void bindUser(String roomId, UserProfileBean profile, FamilyMemberInfo selfFamilyInfo,
                         FamilyMemberInfo targetFamilyInfo, ActionListener listener, boolean isMicMode) {
        this.listener = listener;
        this.profile = profile;
        this.roomId = roomId;
        this.selfFamilyInfo = selfFamilyInfo;
        this.targetFamilyInfo = targetFamilyInfo;
        inviteCode = profile.getInviteCode();
        accid = profile.getAccid();
        nickName = profile.getNickName();
        // The card counts as the viewer's own when the session accid equals the profile accid. In
        // that case both layout methods hide the bottom bar and the more button, and
        // dispatchAction reports nothing.
        isSelf = TextUtils.equals(UserSession.getAccid(), profile.getAccid());
        this.isMicMode = isMicMode;
        avatarView.setDataWithBorder(profile.getHeadImage(), profile.getPropHeadFrame(),
                100, DensityUtils.dipToPx(2), Color.parseColor(""));
        nickNameView.setText(profile.getNickName());
        sexAgeView.setText(profile.getAge());
        // Only an exact match of the sex string with this fixed value picks the male background.
        // Any other value, null included, gets the female background.
        if (TextUtils.equals("", profile.getSex())) {
            sexAgeView.setBackgroundResource(R.drawable.bg_sex_male);
        } else {
            sexAgeView.setBackgroundResource(R.drawable.bg_sex_female);
        }
        userIdView.setText(inviteCode);
        // An empty or missing signature falls back to a placeholder string resource.
        if (!StringUtils.isEmpty(profile.getSignature())) {
            signerView.setText(profile.getSignature());
        } else {
            signerView.setText(ResourceUtils.getString(R.string.ta_not_singer));
        }

        updateFamilyTag();
        updateCpCard(profile, isMicMode);

        // Game rooms get the shorter action set from updateActionsInRoom. Any other room gets the
        // role-dependent set from updateActionsOutsideRoom. Both end by calling dispatchAction.
        if (RoomStateManager.getInstance().isGameRoom(roomId)) {
            updateActionsInRoom(profile, isMicMode);
        } else {
            updateActionsOutsideRoom(profile, isMicMode);
        }
        cpRewardCard.setData(profile.getCpGiftProgress());
    }

    /**
     * Shows at most one CP element: a full card bar when not in mic mode, a compact text tag in
     * mic mode. Both start hidden, so every early return leaves nothing CP-related on screen.
     */
    private void updateCpCard(UserProfileBean profile, boolean isMicMode) {
        cpCardBar.setVisibility(GONE);
        cpTagView.setVisibility(GONE);
        UserProfileBean.CPInfo cpInfo = profile.getCpInfo();
        if (cpInfo == null) {
            return;
        }
        UserProfileBean.CPStatusInfo cpStatusInfo = cpInfo.getCp();
        if (cpStatusInfo == null) {
            return;
        }
        String cpStatus = cpStatusInfo.getStatus();
        int cpType = StringUtils.toInt(cpStatusInfo.getCpType());
        UserProfileBean.CPUserInfo selfInfo = cpInfo.getSelf();
        UserProfileBean.CPUserInfo otherInfo = cpInfo.getOther();
        // A card or tag is drawn only when the status equals the expected value and both partner
        // records exist.
        if (!TextUtils.equals("", cpStatus) || selfInfo == null || otherInfo == null) {
            return;
        }
        if (!isMicMode) {
            // cpType 2 to 5 pick their own backgrounds. Any other value, including the result of
            // converting a missing or non-numeric type string, falls back to the type-1
            // background.
            if (2 == cpType) {
                cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_type2);
            } else if (3 == cpType) {
                cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_type3);
            } else if (4 == cpType) {
                cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_type4);
            } else if (5 == cpType) {
                cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_type5);
            } else {
                cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_type1);
            }
            ImageLoader.loadCircleImage(getContext(), cpLeftAvatar, selfInfo.getHeadImage(), R.drawable.default_circle_head);
            ImageLoader.loadCircleImage(getContext(), cpRightAvatar, otherInfo.getHeadImage(), R.drawable.default_circle_head);
            // Appending an empty string turns the intimacy value into text, so setText gets a
            // CharSequence and not an int resource id.
            cpDegreeView.setText(cpInfo.getIntimacy()+"");
            // The bar spans the screen width less 32 dp and keeps a 343:72 ratio. For example, a
            // real width of 984 px gives 984 * 72 / 343 = 206 px after integer division.
            int padding = DensityUtils.dipToPx(32);
            int realWidth = ScreenUtils.getScreenWidth(context) - padding;
            int height = realWidth * 72 / 343;
            RelativeLayout.LayoutParams barLayoutParams = (LayoutParams) cpCardBar.getLayoutParams();
            barLayoutParams.height = height;
            // The extra bottom margin applies only on the viewer's own card, where the bottom bar
            // is hidden.
            if (isSelf) {
                barLayoutParams.bottomMargin = DensityUtils.dipToPx(16);
            } else {
                barLayoutParams.bottomMargin = 0;
            }
            cpCardBar.setLayoutParams(barLayoutParams);
            cpCardBar.setVisibility(VISIBLE);
        } else {
            String cpName = otherInfo.getNickName();
            String cpDescription = CpUtils.getCpDesc(cpType);
            // Without a partner nickname the tag stays hidden. If getCpTagBg returns 0, the tag
            // keeps whatever background it already had.
            if (!TextUtils.isEmpty(cpName)) {
                int bgResId = CpUtils.getCpTagBg(cpType);
                if (bgResId != 0) {
                    // The tag background is first decoded and converted to a nine-patch drawable
                    // so it can stretch with the text. If that conversion returns null, the plain
                    // resource is used.
                    Drawable ninePatchDrawable = ResourceUtils.toNinePatchDrawable(
                            getResources(), BitmapFactory.decodeResource(getResources(), bgResId));
                    if (ninePatchDrawable != null) {
                        cpTagView.setBackground(ninePatchDrawable);
                    } else {
                        cpTagView.setBackgroundResource(bgResId);
                    }
                }

                // Partner names longer than four characters are cut to their first four. For
                // example, "Alexander" becomes "Alex" before the CP description is appended.
                if (cpName.length() > 4) {
                    cpName = cpName.substring(0, 4)+"";
                }

                String desc = "";
                desc += cpDescription;
                String result = cpName + desc;
                cpTagView.setText(result);
                cpTagView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Shows the target's family name only when the account manager reports families as enabled,
     * target family info exists and its name is not empty. Otherwise the tag stays hidden.
     */
    private void updateFamilyTag() {
        familyTagView.setVisibility(GONE);
        if (AccountManager.getInstance(context).isFamilyEnabled() && targetFamilyInfo != null) {
            String familyName = targetFamilyInfo.getFamilyName();
            if (TextUtils.isEmpty(familyName)) {
                return;
            }
            familyTagView.setText(familyName);
            familyTagView.setVisibility(VISIBLE);
            // Same nine-patch conversion as the CP tag, with the plain resource as fallback when
            // conversion returns null.
            Drawable ninePatchDrawable = ResourceUtils.toNinePatchDrawable(getResources(),
                    BitmapFactory.decodeResource(getResources(), R.drawable.bg_family_tag));
            if (ninePatchDrawable != null) {
                familyTagView.setBackground(ninePatchDrawable);
            } else {
                familyTagView.setBackgroundResource(R.drawable.bg_family_tag);
            }
        }
    }

    /**
     * Game-room layout for other users: the at slot plus one action in slot two. isAduitMode
     * becomes true only when the target holds a seat, and it decides which listener callback
     * dispatchAction makes.
     */
    private void updateActionsInRoom(UserProfileBean profile, boolean isMicMode) {
        boolean isAduitMode = false;
        giftLine.setVisibility(GONE);
        if (isSelf) {
            bottomBar.setVisibility(GONE);
            moreButton.setVisibility(GONE);
        } else {
            bottomBar.setVisibility(VISIBLE);
            String targetAccid = profile.getAccid();
            String myRole = null;
            String ownerAccid = "";
            // liveInfo may be null. Then myRole stays null, and TextUtils.equals returns false for
            // a null against a non-null string.
            LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
            if (liveInfo != null) {
                myRole = liveInfo.getRole();
                ownerAccid = liveInfo.getAccid();
            }
            // The more button is hidden when the viewer's role differs from this fixed value and
            // the viewer is not the room owner recorded in liveInfo.
            if (!TextUtils.equals("", myRole) && !TextUtils.equals(UserSession.getAccid(), ownerAccid)) {
                moreButton.setVisibility(GONE);
            } else {
                moreButton.setVisibility(VISIBLE);
            }

            // Slots three and four are always hidden here, so only the at slot and slot two can be
            // shown.
            threeDivider.setVisibility(GONE);
            actionFourView.setVisibility(GONE);
            twoDivider.setVisibility(GONE);
            actionThreeView.setVisibility(GONE);

            atView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
            oneDivider.setVisibility(VISIBLE);
            // getSeat returning non-null means the target is seated. Slot two then opens the
            // profile (code 2) and the gift line is shown; otherwise slot two gives a gift (code
            // 4).
            if (RoomStateManager.getInstance().getSeat(roomId, targetAccid) != null) {
                isAduitMode = true;
                actionTwoView.setText(ResourceUtils.getString(R.string.material));
                actionTwoView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                actionTwoView.setVisibility(VISIBLE);
                firstActionType = 2;

                giftLine.setVisibility(VISIBLE);
            } else {
                actionTwoView.setText(ResourceUtils.getString(R.string.give_gift));
                actionTwoView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                actionTwoView.setVisibility(VISIBLE);
                firstActionType = 4;
            }
        }
        dispatchAction(isMicMode, isAduitMode);
    }

    /**
     * Layout outside game rooms, chosen by the viewer's role from liveInfo. The first branch
     * covers a role equal to the fixed value. The second covers viewers that isCompereSeat reports
     * as holding the compere seat, which sets isRoomAdmin. The third covers everyone else. The at
     * slot is always present; slots two to four and their codes depend on the branch, the target's
     * sex, seat, friendship and family.
     */
    private void updateActionsOutsideRoom(UserProfileBean profile, boolean isMicMode) {
        boolean isAduitMode = false;

        giftLine.setVisibility(GONE);
        if (isSelf) {
            bottomBar.setVisibility(GONE);
            moreButton.setVisibility(GONE);
        } else {
            bottomBar.setVisibility(VISIBLE);
            String myAccid = AccountManager.getInstance(context).getAccid();
            String targetAccid = profile.getAccid();
            String targetSex = profile.getSex();

            String myRole = null;
            LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
            if (liveInfo != null) {
                myRole = liveInfo.getRole();
            }

            // isRoomAdmin is recomputed only when the role differs from the fixed value. Otherwise
            // it keeps its earlier value, and openUserDetail passes that value on.
            if (!TextUtils.equals("", myRole)) {
                isRoomAdmin = RoomStateManager.getInstance().isCompereSeat(roomId, UserSession.getAccid());
            }
            if (TextUtils.equals("", myRole) || isRoomAdmin) {
                moreButton.setVisibility(VISIBLE);
            } else {
                moreButton.setVisibility(GONE);
            }

            threeDivider.setVisibility(GONE);
            actionFourView.setVisibility(GONE);

            // In this branch, a target whose sex matches the fixed value gets only a chat action.
            // Any other target gets profile or gift in slot two, chosen by seat, plus chat in slot
            // three.
            if (TextUtils.equals("", myRole)) {
                atView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                oneDivider.setVisibility(VISIBLE);

                if (TextUtils.equals("", targetSex)) {
                    actionTwoView.setText(ResourceUtils.getString(R.string.send_msg));
                    actionTwoView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                    actionTwoView.setVisibility(VISIBLE);
                    firstActionType = 3;

                    twoDivider.setVisibility(GONE);
                    actionThreeView.setVisibility(GONE);
                    thirdActionType = 0;

                } else {
                    if (RoomStateManager.getInstance().getSeat(roomId, targetAccid) != null) {
                        isAduitMode = true;
                        actionTwoView.setText(ResourceUtils.getString(R.string.material));
                        actionTwoView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                        actionTwoView.setVisibility(VISIBLE);
                        firstActionType = 2;
                        giftLine.setVisibility(VISIBLE);

                    } else {
                        actionTwoView.setText(ResourceUtils.getString(R.string.give_gift));
                        actionTwoView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                        actionTwoView.setVisibility(VISIBLE);
                        firstActionType = 4;
                    }

                    twoDivider.setVisibility(VISIBLE);
                    actionThreeView.setText(ResourceUtils.getString(R.string.send_msg));
                    actionThreeView.setVisibility(VISIBLE);
                    thirdActionType = 3;
                }
            } else if (isRoomAdmin) {
                atView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                oneDivider.setVisibility(VISIBLE);
                actionTwoView.setText(ResourceUtils.getString(R.string.send_msg));
                actionTwoView.setVisibility(VISIBLE);
                firstActionType = 3;

                // A family invite is offered when the target has no family, a small-group invite
                // when the target is a plain member of the same family
                boolean isShowFamilyBtn = false;
                int targetGroupType = 0;
                // groupId starts as the viewer's family group id. It is kept for a family invite
                // and replaced by the viewer's small group id for a group invite. targetGroupType
                // 1 only switches the button text to the group wording.
                if (selfFamilyInfo != null && !TextUtils.isEmpty(selfFamilyInfo.getFamilyGroupId())) {
                    groupKey = "";
                    groupId = selfFamilyInfo.getFamilyGroupId();
                    // A target with no family info or an empty group id gets a family invite.
                    if (targetFamilyInfo == null || TextUtils.isEmpty(targetFamilyInfo.getFamilyGroupId())) {
                        isShowFamilyBtn = true;
                    } else if (TextUtils.equals(groupId, targetFamilyInfo.getFamilyGroupId())
                            && selfFamilyInfo.isSmallGroupMember()
                            && 1 != targetFamilyInfo.getRole()
                            && !targetFamilyInfo.isSmallGroupMember()) {
                        isShowFamilyBtn = true;
                        targetGroupType = 1;
                        groupKey = "";
                        groupId = selfFamilyInfo.getSmallGroupId();
                    }
                }

                // A seated target cannot be invited up the mic, so slot three carries only the
                // family or group invite when one applies.
                if (RoomStateManager.getInstance().getSeat(roomId, targetAccid) != null) {
                    if (isShowFamilyBtn) {
                        actionTwoView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));

                        twoDivider.setVisibility(VISIBLE);
                        if (targetGroupType != 0) {
                            actionThreeView.setText(ResourceUtils.getString(R.string.invite_to_join_group));
                        } else {
                            actionThreeView.setText(ResourceUtils.getString(R.string.invite_to_join_family));
                        }
                        actionThreeView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                        actionThreeView.setVisibility(VISIBLE);
                        thirdActionType = 7;
                    } else {
                        actionTwoView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));

                        twoDivider.setVisibility(GONE);
                        actionThreeView.setVisibility(GONE);
                        thirdActionType = 0;
                    }
                } else {
                    // An unseated target gets invite up mic (code 6) in slot three, and the family
                    // or group invite, if any, moves to slot four.
                    actionTwoView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));

                    twoDivider.setVisibility(VISIBLE);
                    actionThreeView.setText(ResourceUtils.getString(R.string.invite_up_mike));
                    actionThreeView.setVisibility(VISIBLE);
                    thirdActionType = 6;

                    if (isShowFamilyBtn) {
                        actionThreeView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));

                        threeDivider.setVisibility(VISIBLE);
                        if (targetGroupType != 0) {
                            actionFourView.setText(ResourceUtils.getString(R.string.invite_to_join_group));
                        } else {
                            actionFourView.setText(ResourceUtils.getString(R.string.invite_to_join_family));
                        }
                        actionFourView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                        actionFourView.setVisibility(VISIBLE);
                        fourthActionType = 7;
                    } else {
                        actionThreeView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));

                        threeDivider.setVisibility(GONE);
                        actionFourView.setVisibility(GONE);
                        fourthActionType = 0;
                    }
                }
            } else {
                // Remaining viewers. The branch depends on the account manager's accid matching
                // the fixed value and on the target's sex. When both match, only the at action
                // remains, now highlighted. When only the accid matches, a friend check turns the
                // gift action into gift and add friend (code 5) for non-friends.
                if (TextUtils.equals("", myAccid)) {
                    if (TextUtils.equals("", targetSex)) {
                        atView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                        oneDivider.setVisibility(GONE);
                        actionTwoView.setVisibility(GONE);
                        firstActionType = 0;

                        twoDivider.setVisibility(GONE);
                        thirdActionType = 0;
                        actionThreeView.setVisibility(GONE);
                    } else {
                        atView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                        oneDivider.setVisibility(VISIBLE);
                        if (RoomStateManager.getInstance().getSeat(roomId, targetAccid) != null) {
                            isAduitMode = true;
                            actionTwoView.setText(ResourceUtils.getString(R.string.material));
                            actionTwoView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                            actionTwoView.setVisibility(VISIBLE);
                            firstActionType = 2;

                            twoDivider.setVisibility(VISIBLE);
                            actionThreeView.setVisibility(VISIBLE);
                            // getFriend() equal to 1 marks an existing friend. Any other value
                            // offers gift and add friend (code 5) in slot three next to the seated
                            // target's profile action.
                            if (1 != profile.getFriend()) {
                                actionThreeView.setText(ResourceUtils.getString(R.string.give_gift_add_friend));
                                actionThreeView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                                thirdActionType = 5;
                            } else {
                                actionThreeView.setText(ResourceUtils.getString(R.string.send_msg));
                                actionThreeView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                                thirdActionType = 3;
                            }
                            giftLine.setVisibility(VISIBLE);
                        } else {
                            if (1 != profile.getFriend()) {
                                actionTwoView.setText(ResourceUtils.getString(R.string.give_gift_add_friend));
                                actionTwoView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                                actionTwoView.setVisibility(VISIBLE);
                                firstActionType = 5;

                                twoDivider.setVisibility(GONE);
                                actionThreeView.setVisibility(GONE);
                                thirdActionType = 0;
                            } else {
                                actionTwoView.setText(ResourceUtils.getString(R.string.give_gift));
                                actionTwoView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                                actionTwoView.setVisibility(VISIBLE);
                                firstActionType = 4;

                                twoDivider.setVisibility(VISIBLE);
                                actionThreeView.setText(ResourceUtils.getString(R.string.send_msg));
                                actionThreeView.setVisibility(VISIBLE);
                                thirdActionType = 3;
                            }
                        }
                    }
                } else {
                    // Viewers whose accid does not match get at plus, depending on the target's
                    // sex, one chat action. Slot three is always hidden here.
                    if (TextUtils.equals("", targetSex)) {
                        atView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                        oneDivider.setVisibility(GONE);
                        actionTwoView.setVisibility(GONE);
                        firstActionType = 0;
                    } else {
                        atView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                        oneDivider.setVisibility(VISIBLE);
                        actionTwoView.setText(ResourceUtils.getString(R.string.send_msg));
                        actionTwoView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                        actionTwoView.setVisibility(VISIBLE);
                        firstActionType = 3;
                    }
                    twoDivider.setVisibility(GONE);
                    actionThreeView.setVisibility(GONE);
                    thirdActionType = 0;
                }
            }
        }
        dispatchAction(isMicMode, isAduitMode);
    }

    /**
     * Runs after a layout method so the stored action codes are current. In mic mode it does
     * nothing at all; without a listener it neither calls back nor reports.
     */
    private void dispatchAction(boolean isMicMode, boolean isAduitMode) {
        if (isMicMode) return;

        if (listener != null) {
            // A seated target (isAduitMode) gets the seat-specific callback with the target's
            // family info. Every other card gets the plain onCardShow.
            if (isAduitMode) {
                listener.onSeatUserCardShow(profile, targetFamilyInfo);
            } else {
                listener.onCardShow();
            }

            // Reports one exposure for the at action (code 1) and one for each stored slot code.
            // Code 0 matches no branch in reportEvent, so hidden slots add no report.
            if (!isSelf) {
                reportEvent(true, 1);
                reportEvent(true, firstActionType);
                reportEvent(true, thirdActionType);
                reportEvent(true, fourthActionType);
            }
        }
    }

    /**
     * Maps an action code to a statistics key and sends it as an exposure or a click. Codes
     * outside 1 to 7 leave key at its initial value, and the isEmpty check then decides whether
     * anything is sent. For code 7, the key depends on groupKey as set in the admin branch.
     */
    private void reportEvent(boolean isExposure, int type) {
        String key = "";
        if (1 == type) {
            key = "";
        } else if (2 == type) {
            key = "";
        } else if (3 == type) {
            key = "";
        } else if (4 == type) {
            key = "";
        } else if (5 == type) {
            key = "";
        } else if (6 == type) {
            key = "";
        } else if (7 == type) {
            if (TextUtils.equals("", groupKey)) {
                key = "";
            } else {
                key = "";
            }
        }
        if (!TextUtils.isEmpty(key)) {
            if (isExposure) {
                StatisticsTracker.reportExposure(key);
            } else {
                StatisticsTracker.reportClick(key);
            }
        }
    }

    /**
     * Opens the user detail screen for the bound accid, passing accid and isRoomAdmin in the
     * bundle. Does nothing when accid is empty.
     */
    private void openUserDetail() {
        if (!StringUtils.isEmpty(accid)) {
            Bundle bundle = new Bundle();
            bundle.putString("", accid);
            bundle.putBoolean("", isRoomAdmin);
            ActivityNavigator.startActivity(context, UserDetailActivity.class, bundle);
        }
    }

    /**
     * Carries out the action for a code from onClick. Without a listener nothing happens, not even
     * the detail screen or chat. Codes 2, 3 and 8 also call onClose, and code 0 (a hidden slot)
     * falls through every branch.
     */
    private void setClickItem(int itemType) {
        if (listener != null) {
            if (1 == itemType) {
                listener.onAt(profile, isMicMode);
            } else if (2 == itemType) {
                // The detail screen starts before onClose, so the card's host is told to close
                // only after navigation begins.
                openUserDetail();
                listener.onClose(isMicMode);
            } else if (3 == itemType) {
                if (!StringUtils.isEmpty(accid)) {
                    // The chat opens with the current roomId as its source. onClose runs even when
                    // accid is empty and no chat opens.
                    ChatNavigator.openSingleChatWithSource(context, inviteCode, accid, nickName, roomId);
                }
                listener.onClose(isMicMode);
            } else  if (4 == itemType) {
                listener.onGiveGift(profile);
            } else if (5 == itemType) {
                listener.onGiveGiftAddFriend(profile, isMicMode);
            } else if (6 == itemType) {
                listener.onInviteUpMic(profile);
            } else if (7 == itemType) {
                listener.onInviteToJoin(profile, groupKey, groupId);
            } else if (8 == itemType) {
                // onClose comes before the dialog is built, and loadPowers is given the room and
                // the profile.
                listener.onClose(isMicMode);
                MorePowerDialog morePowerDialog = new MorePowerDialog(context);
                morePowerDialog.loadPowers(roomId, profile);
            }
        }
    }

    /**
     * Avatar and info block both open the profile (code 2), and the more button maps to code 8.
     * The three bar slots run whatever code the layout method stored for them, so changing a
     * slot's meaning only needs the layout methods. Each bar click runs the action first, then
     * reports a click for the same code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hfv_avatar :
            case R.id.ll_user_info :
                setClickItem(2);
                break;
            case R.id.iv_user_card_more :
                setClickItem(8);
                break;
            case R.id.tv_user_id :
                // Copies the invite code and shows a toast only when the code is not empty and
                // copyText reports success.
                if (!StringUtils.isEmpty(inviteCode)) {
                    if (ClipboardUtils.copyText(context, inviteCode)) {
                        ToastUtils.showToast(R.string.person_id_copied);
                    }
                }
                break;
            case R.id.tv_at :
                setClickItem(1);
                reportEvent(false, 1);
                break;
            case R.id.tv_two :
                setClickItem(firstActionType);
                reportEvent(false, firstActionType);
                break;
            case R.id.tv_three :
                setClickItem(thirdActionType);
                reportEvent(false, thirdActionType);
                break;
            case R.id.tv_four :
                setClickItem(fourthActionType);
                reportEvent(false, fourthActionType);
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks the host gives bindUser. The card never closes itself: dismissal happens only when
     * the host handles onClose. The mic flag passed to several callbacks is the isMicMode given to
     * bindUser.
     */
    public interface ActionListener {
        void onCardShow();
        void onGiveGift(UserProfileBean profileBean);
        void onAt(UserProfileBean profileBean, boolean mic);
        void onInviteUpMic(UserProfileBean profileBean);
        void onSeatUserCardShow(UserProfileBean profileBean, FamilyMemberInfo targetFamilyInfo);
        void onGiveGiftAddFriend(UserProfileBean profileBean, boolean mic);
        void onInviteToJoin(UserProfileBean profileBean, String groupKey, String groupId);
        void onClose(boolean mic);
    }
}
