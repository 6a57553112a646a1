/*
 * Builds a user card for a chat room: a header with avatar, nickname, sex/age badge, id and
 * signature, a family tag, a CP card or CP tag, and a bottom bar of up to four action buttons.
 * bind stores the profile, room and family data in fields, then fills the header and calls
 * updateFamilyTag, updateCpCard and updateActionButtons in that order. updateActionButtons picks
 * the buttons from the viewer's room role, the target's mic and friend state and the family data,
 * and stores an integer action code for each slot. onClick reads those codes back: setClickItem
 * runs the stored action through the UserViewListener, and reportAction sends a tracking click or
 * exposure for the same code.
 */
package com.xyz.busniess.gift.view;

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

import com.xyz.busniess.chatroom.bean.LiveInfo;
import com.xyz.busniess.chatroom.dialog.UserCardDialog;
import com.xyz.busniess.chatroom.manager.ChatRoomManager;
import com.xyz.busniess.cp.util.CpLevelResolver;
import com.xyz.busniess.family.bean.FamilyMemberInfo;
import com.xyz.busniess.mine.userprofile.UserProfileBean;
import com.xyz.busniess.mine.view.activity.UserDetailActivity;
import com.xyz.business.app.account.manager.AccountManager;
import com.xyz.business.app.user.AccountUtils;
import com.xyz.business.common.util.ToastUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.business.stats.GiftTrackUtil;
import com.xyz.business.util.DimenUtils;
import com.xyz.business.util.ResourceUtils;
import com.xyz.common.navigation.InviteNavigator;
import com.xyz.lib.common.util.ActivityUtils;
import com.xyz.lib.common.util.ClipboardUtils;
import com.xyz.lib.common.util.ScreenUtils;
import com.xyz.lib.common.util.StringUtils;
import com.xyz.wocwoc.R;

/**
 * Handles its own clicks: every clickable child is routed to the one onClick, which dispatches on
 * view id.
 */
public class ChatRoomGiftUserView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept from initView for screen size, the account manager, the detail activity, navigation and
     * the more dialog.
     */
    private Context context;

    private ImageView headBgImage;
    private ImageView avatarImage;
    private ImageView moreImage;
    private LinearLayout userInfoLayout;
    private TextView nickNameText;
    private TextView sexAgeText;
    private TextView userIdText;
    private TextView signatureText;

    private RelativeLayout cpCardBar;// cp卡片
    private ImageView cpLeftImage;
    private ImageView cpRightImage;
    private TextView cpDegreeText;
    private TextView cpTagText;

    private TextView familyTagText;

    /**
     * Bottom bar: tv_at is always the first button, while slots two to four change text, color and
     * action on every binding. viewOne, viewTwo and viewThree are toggled together with the slot
     * that follows them.
     */
    private LinearLayout bottomBar;
    private TextView atText;
    private View viewOne;
    private TextView twoText;
    private View viewTwo;
    private TextView threeText;
    private View viewThree;
    private TextView fourText;
    private View giftLine;

    private String roomId;// 房间id
    private String inviteCode;
    private String accid;
    private String nickName;
    private boolean isSelf;// 是否本人

    /**
     * Action codes for slots two, three and four, written by updateActionButtons and read by
     * onClick. The codes that setClickItem handles are 1 @, 2 profile detail, 3 send message, 4
     * give gift, 5 add friend with gift, 6 invite up mic, 7 invite to family or small group and 8
     * more menu. 0 means the slot has no action.
     */
    private int twoAction;
    private int threeAction;
    private int fourAction;
    /**
     * Comes from the caller of bind and is separate from the per-target mic lookups done through
     * ChatRoomManager. It chooses between CP card and CP tag, gates the listener callbacks and
     * exposures after binding, and is passed on to several listener calls.
     */
    private boolean isOnMic;

    private UserProfileBean userProfile;// 用户信息
    private FamilyMemberInfo selfFamily;
    private FamilyMemberInfo targetFamily;

    private UserViewListener listener;

    /**
     * Whether the current account manages this room. updateActionButtons re-queries it only when
     * the live role check does not match, and openUserDetail passes it to UserDetailActivity.
     */
    private boolean isRoomManager = false;

    /**
     * Label and group id used by the invite-to-family/group action (7). They are set while the
     * room-manager buttons are built, passed to onGroupJoin, and groupLabel also selects the
     * tracking code in reportAction.
     */
    private String groupLabel = "";
    private String groupId = "";

    /**
     * All three constructors call initView, so the layout is ready however the view is created.
     */
    public ChatRoomGiftUserView(Context context) {
        super(context);
        initView(context);
    }

    public ChatRoomGiftUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatRoomGiftUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view, looks up the children, sizes the header background to
     * the screen width and registers click listeners. Nothing is bound to data until bind is
     * called.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.chatroom_gift_user_view, this);

        headBgImage = findViewById(R.id.iv_head_bg);
        avatarImage = findViewById(R.id.iv_avatar);
        moreImage = findViewById(R.id.iv_user_card_more);
        userInfoLayout = findViewById(R.id.ll_user_info);
        nickNameText = findViewById(R.id.tv_nick_name);
        sexAgeText = findViewById(R.id.tv_sex_age);
        userIdText = findViewById(R.id.tv_user_id);
        signatureText = findViewById(R.id.tv_signer);

        cpCardBar = findViewById(R.id.rl_cp_card_bar);
        cpLeftImage = findViewById(R.id.iv_cp_left);
        cpRightImage = findViewById(R.id.iv_cp_right);
        cpDegreeText = findViewById(R.id.tv_cp_degree);
        cpTagText = findViewById(R.id.tv_cp_tag);

        familyTagText = findViewById(R.id.tv_family_tag);

        bottomBar = findViewById(R.id.ll_bottom_bar);
        atText = findViewById(R.id.tv_at);
        viewOne = findViewById(R.id.view_one);
        twoText = findViewById(R.id.tv_two);
        viewTwo = findViewById(R.id.view_two);
        threeText = findViewById(R.id.tv_three);
        viewThree = findViewById(R.id.view_three);
        fourText = findViewById(R.id.tv_four);

        giftLine = findViewById(R.id.view_gift_line);

        // 头像背景高度
        int screenWidth = ScreenUtils.getScreenWidth(this.context);
        LayoutParams params = (LayoutParams) headBgImage.getLayoutParams();
        // Keeps a 1125:567 aspect ratio against the screen width. For example, a 1080 px wide
        // screen gives 1080 * 567 / 1125 = 612480 / 1125, which truncates to 544 px.
        params.height = screenWidth * 567 / 1125;
        headBgImage.setLayoutParams(params);

        // The slot buttons share this listener. What they do is decided later by the action
        // fields, not by the view.
        avatarImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        userIdText.setOnClickListener(this);
        atText.setOnClickListener(this);
        twoText.setOnClickListener(this);
        threeText.setOnClickListener(this);
        fourText.setOnClickListener(this);
    }

    /**
     * Must run before any click is handled, because onClick and setClickItem read the fields set
     * here. profile must be non-null, since its getters are called directly. The fields are
     * assigned first because updateFamilyTag and updateActionButtons read targetFamily,
     * selfFamily, roomId and isSelf from fields, not from parameters.
     */
    public void bind(String roomId, UserProfileBean profile, FamilyMemberInfo selfFamily,
                     FamilyMemberInfo targetFamily, UserViewListener listener, boolean isOnMic) {
        this.listener = listener;
        this.userProfile = profile;
        this.roomId = roomId;
        this.selfFamily = selfFamily;
        this.targetFamily = targetFamily;

        inviteCode = profile.getInviteCode();
        accid = profile.getAccid();
        nickName = profile.getNickName();
        // True when the current account id equals the profile's accid. It hides the bottom bar and
        // more button, and it sets the CP card's bottom margin.
        isSelf = TextUtils.equals(AccountUtils.getAccid(), profile.getAccid());
        this.isOnMic = isOnMic;

        // 头像
        ImageLoader.loadCircleWithBorder(getContext(), avatarImage, profile.getHeadImage(), R.drawable.default_circle_head,
                DimenUtils.dp2px(2), Color.parseColor(""));
        // 昵称
        nickNameText.setText(profile.getNickName());
        // 性别年龄
        sexAgeText.setText(profile.getAge());
        // The sex value is compared with a fixed literal. A match uses bg_sex_male; anything else,
        // null included, uses bg_sex_female.
        if (TextUtils.equals("", profile.getSex())) {
            sexAgeText.setBackgroundResource(R.drawable.bg_sex_male);
        } else {
            sexAgeText.setBackgroundResource(R.drawable.bg_sex_female);
        }
        // 用户id
        userIdText.setText(inviteCode);
        // 个性签名
        if (!StringUtils.isEmpty(profile.getSignature())) {
            // Otherwise a fixed literal is written, so text from a previous binding never stays
            // behind.
            signatureText.setText(profile.getSignature());
        } else {
            signatureText.setText("");
        }

        // 家族
        updateFamilyTag();
        // cp
        updateCpCard(profile, isOnMic);

        // Runs last because it needs isSelf and roomId set above, and it may fire listener
        // callbacks and exposure reports.
        updateActionButtons(profile, isOnMic);

    }

    /**
     * Hides both CP views first, so a rebind without CP data clears any old card. Nothing is shown
     * unless cpInfo, its status and both the self and other users are present and the status
     * matches the literal. When isOnMic is false a full card is shown with both avatars and the
     * intimacy value. When it is true only a short text tag is shown, with the partner's name and
     * the type name.
     */
    private void updateCpCard(UserProfileBean profile, boolean isOnMic) {
        cpCardBar.setVisibility(GONE);
        cpTagText.setVisibility(GONE);
        UserProfileBean.CPInfo cp = profile.getCpInfo();
        if (cp != null) {
            UserProfileBean.CPStatusInfo status = cp.getCp();
            if (status != null) {
                String suc = status.getStatus(); // cp关系状态
                // The CP type is parsed to an int here and selects both the card background and
                // the tag background.
                int type = StringUtils.toInt(status.getCpType()); // cp类型
                UserProfileBean.CPUserInfo self = cp.getSelf();
                UserProfileBean.CPUserInfo other = cp.getOther();
                if (TextUtils.equals("", suc) && self != null && other != null) {
                    if (!isOnMic) {
                        // 卡片类型
                        if (2 == type) {
                            cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_type2);
                        } else if (3 == type) {
                            cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_type3);
                        } else if (4 == type) {
                            cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_type4);
                        } else if (5 == type) {
                            cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_type5);
                        } else {
                            // Any type other than 2 to 5, such as 0 or 1, falls through to the
                            // type1 background.
                            cpCardBar.setBackgroundResource(R.drawable.bg_cp_card_type1);
                        }

                        ImageLoader.loadCircle(getContext(), cpLeftImage, self.getHeadImage(), R.drawable.default_circle_head);
                        ImageLoader.loadCircle(getContext(), cpRightImage, other.getHeadImage(), R.drawable.default_circle_head);
                        // The intimacy value is turned into text by string concatenation.
                        cpDegreeText.setText(cp.getIntimacy() + "");

                        // cp卡片高度
                        int screenWidth = ScreenUtils.getScreenWidth(context) - DimenUtils.dp2px(32);
                        // Keeps a 343:72 aspect ratio against the screen width minus 32dp. For
                        // example, if that width is 984 px, 984 * 72 / 343 = 70848 / 343, which
                        // truncates to 206 px.
                        LayoutParams params = (LayoutParams) cpCardBar.getLayoutParams();
                        params.height = screenWidth * 72 / 343;
                        // The viewer's own card gets a 16dp bottom margin, since its bottom bar is
                        // hidden by updateActionButtons. Other cards get no margin.
                        if (isSelf) {
                            params.bottomMargin = DimenUtils.dp2px(16);
                        } else {
                            params.bottomMargin = 0;
                        }
                        cpCardBar.setLayoutParams(params);
                        cpCardBar.setVisibility(VISIBLE);
                    } else {
                        // cp的名称
                        String name = other.getNickName();
                        // The type name comes from CpLevelResolver for the same int type and is
                        // appended to the partner's name. An empty partner name leaves the tag
                        // hidden.
                        String tag = CpLevelResolver.getCpTypeName(type);
                        if (!TextUtils.isEmpty(name)) {
                            // cp卡片类型
                            if (2 == type) {
                                cpTagText.setBackgroundResource(R.drawable.cp_tag2);
                            } else if (3 == type) {
                                cpTagText.setBackgroundResource(R.drawable.cp_tag3);
                            } else if (4 == type) {
                                cpTagText.setBackgroundResource(R.drawable.cp_tag4);
                            } else if (5 == type) {
                                cpTagText.setBackgroundResource(R.drawable.cp_tag5);
                            } else {
                                // As with the card, any type outside 2 to 5 uses the cp_tag1
                                // background.
                                cpTagText.setBackgroundResource(R.drawable.cp_tag1);
                            }

                            // Names longer than four chars keep only their first four. For
                            // example, a nine-char name keeps chars 0 to 3, and the type name is
                            // added after it.
                            if (name.length() > 4) {
                                name = name.substring(0, 4) + "";
                            }
                            name = name + "" + tag;
                            cpTagText.setText(name);
                            cpTagText.setVisibility(VISIBLE);
                        }

                    }
                }
            }
        }

    }

    /**
     * Reads the targetFamily field set by bind, not a parameter. The tag is hidden first and shown
     * again only when the target has a non-empty family name.
     */
    private void updateFamilyTag() {
        familyTagText.setVisibility(GONE);
        if (targetFamily != null) {
            String name = targetFamily.getFamilyName();
            if (!TextUtils.isEmpty(name)) {
                familyTagText.setText(name);
                familyTagText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The viewer's own card gets no bar and no more button. Otherwise it takes one of three
     * branches: the live role check matched (inmic), the viewer is a room manager, or an ordinary
     * viewer split by account status and sex. It then reports the result to the listener and sends
     * exposures.
     */
    private void updateActionButtons(UserProfileBean profile, boolean isOnMic) {
        // giftLine and haveAction are reset, and only the branches that put the profile-detail
        // action (2) in slot two for a target on mic set them again.
        giftLine.setVisibility(GONE);
        boolean haveAction = false;
        // 本人不显示操作栏和更多按钮
        if (isSelf) {
            bottomBar.setVisibility(GONE);
            moreImage.setVisibility(GONE);
        } else {
            bottomBar.setVisibility(VISIBLE);

            // 账号状态
            String account = AccountManager.getInstance(context).getAccountStatus();
            String accid = profile.getAccid();
            String sex = profile.getSex();
            // With no live info for the room, inmic stays false and the room-manager check
            // decides.
            LiveInfo live = ChatRoomManager.getInstance().getLiveInfo(this.roomId);
            boolean inmic = false;
            if (live != null) {
                inmic = TextUtils.equals("", live.getRole());
            }

            // The room-manager lookup is made only when the live role check did not match.
            if (!inmic) {
                isRoomManager = ChatRoomManager.getInstance().isRoomManager(roomId, AccountUtils.getAccid());
            }
            // The more button shows for both a matching live role and a room manager, and is
            // hidden otherwise.
            if (inmic || isRoomManager) {
                moreImage.setVisibility(VISIBLE);
            } else {
                moreImage.setVisibility(GONE);
            }

            // These are hidden up front; only the room-manager branch with the target off mic can
            // show them again.
            viewThree.setVisibility(GONE);
            fourText.setVisibility(GONE);

            if (inmic) {

                atText.setTextColor(ResourceUtils.getColor(R.color.color_CEDEFF));
                viewOne.setVisibility(VISIBLE);

                // A sex match leaves only send message (3) in slot two, and slot three is cleared.
                if (TextUtils.equals("", sex)) {
                    // 发消息
                    twoText.setText(ResourceUtils.getString(R.string.send_msg));
                    twoText.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                    twoText.setVisibility(VISIBLE);
                    twoAction = 3;

                    viewTwo.setVisibility(GONE);
                    threeText.setVisibility(GONE);
                    threeAction = 0;

                } else {
                    // 资料/送礼 发消息
                    boolean onMic = ChatRoomManager.getInstance().getMicUser(this.roomId, accid) != null;
                    if (onMic) {
                        twoText.setText(ResourceUtils.getString(R.string.material));
                        twoText.setTextColor(ResourceUtils.getColor(R.color.color_CEDEFF));
                        twoText.setVisibility(VISIBLE);
                        twoAction = 2;
                        // This is one of the cases that makes the listener receive onFamilyInvited
                        // instead of onCardClosed after binding.
                        giftLine.setVisibility(VISIBLE);
                        haveAction = true;
                    } else {
                        twoText.setText(ResourceUtils.getString(R.string.give_gift));
                        twoText.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                        twoText.setVisibility(VISIBLE);
                        twoAction = 4;
                    }

                    viewTwo.setVisibility(VISIBLE);
                    threeText.setText(ResourceUtils.getString(R.string.send_msg));
                    threeText.setVisibility(VISIBLE);
                    threeAction = 3;
                }

            } else if (isRoomManager) {
                atText.setTextColor(ResourceUtils.getColor(R.color.color_CEDEFF));
                viewOne.setVisibility(VISIBLE);

                // Slot two is always send message for a room manager. Only its color depends on
                // whether it ends up as the last button.
                twoText.setText(ResourceUtils.getString(R.string.send_msg));
                twoText.setVisibility(VISIBLE);
                twoAction = 3;

                // 三个或四个按钮
                boolean showJoin = false;
                int style = 0;
                // showJoin and style decide whether an invite button is added. Style 0 invites
                // into the viewer's family group, and style 1 into the viewer's small group. For
                // example, if the viewer has family group G and the target has no family group id,
                // then showJoin is true, style is 0 and groupId is G. If both are in G, the viewer
                // is in a small group, and the target is neither role 1 nor a small-group member,
                // then style becomes 1.
                if (selfFamily != null && !TextUtils.isEmpty(selfFamily.getFamilyGroupId())) {
                    style = 0;
                    groupLabel = "";
                    groupId = selfFamily.getFamilyGroupId();

                    if (targetFamily == null || TextUtils.isEmpty(targetFamily.getFamilyGroupId())) {
                        // 目标没有家族，邀请加入家族
                        showJoin = true;
                    } else if (TextUtils.equals(groupId, targetFamily.getFamilyGroupId())) {
                        // 同一家族，自己在小家族，目标不在小家族且角色不是1
                        if (selfFamily.isSmallGroupMember() && 1 != targetFamily.getRole() && !targetFamily.isSmallGroupMember()) {
                            // Switching to the small-group invite replaces groupId with the
                            // viewer's small group id and changes groupLabel. The nonzero style
                            // picks the invite_to_join_group text.
                            style = 1;
                            groupLabel = "";
                            groupId = selfFamily.getSmallGroupId();
                            showJoin = true;
                        }
                    }
                }

                boolean onMic = ChatRoomManager.getInstance().getMicUser(this.roomId, accid) != null;
                if (onMic) {
                    // With the target on mic, slot three is the join invite (7) when allowed.
                    // Otherwise slot two is the last button and takes the highlight color.
                    if (showJoin) {
                        twoText.setTextColor(ResourceUtils.getColor(R.color.color_CEDEFF));
                        viewTwo.setVisibility(VISIBLE);
                        if (style != 0) {
                            threeText.setText(ResourceUtils.getString(R.string.invite_to_join_group));
                        } else {
                            threeText.setText(ResourceUtils.getString(R.string.invite_to_join_family));
                        }
                        threeText.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                        threeText.setVisibility(VISIBLE);
                        threeAction = 7;
                    } else {
                        twoText.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                        viewTwo.setVisibility(GONE);
                        threeText.setVisibility(GONE);
                        threeAction = 0;
                    }
                } else {
                    // With the target off mic, slot three is invite up mic (6) and slot four is
                    // the optional join invite. Whichever comes last gets color_FED322.
                    twoText.setTextColor(ResourceUtils.getColor(R.color.color_CEDEFF));
                    viewTwo.setVisibility(VISIBLE);

                    threeText.setText(ResourceUtils.getString(R.string.invite_up_mike));
                    threeText.setVisibility(VISIBLE);
                    threeAction = 6;

                    if (showJoin) {
                        threeText.setTextColor(ResourceUtils.getColor(R.color.color_CEDEFF));
                        viewThree.setVisibility(VISIBLE);
                        if (style != 0) {
                            fourText.setText(ResourceUtils.getString(R.string.invite_to_join_group));
                        } else {
                            fourText.setText(ResourceUtils.getString(R.string.invite_to_join_family));
                        }
                        fourText.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                        fourText.setVisibility(VISIBLE);
                        fourAction = 7;
                    } else {
                        threeText.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                        viewThree.setVisibility(GONE);
                        fourText.setVisibility(GONE);
                        fourAction = 0;
                    }
                }

            } else {
                // For an ordinary viewer, the account status is compared with a literal. A match
                // allows the richer button sets below, and any other status is limited to @ and
                // send message.
                if (TextUtils.equals("", account)) {
                    if (TextUtils.equals("", sex)) {
                        // 仅@
                        atText.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                        viewOne.setVisibility(GONE);
                        twoText.setVisibility(GONE);
                        twoAction = 0;

                        viewTwo.setVisibility(GONE);
                        threeText.setVisibility(GONE);
                        threeAction = 0;

                    } else {
                        // @ 资料 送礼/加友送礼 发消息
                        atText.setTextColor(ResourceUtils.getColor(R.color.color_CEDEFF));
                        viewOne.setVisibility(VISIBLE);

                        int friend = profile.getFriend(); // 1为好友
                        boolean onMic = ChatRoomManager.getInstance().getMicUser(this.roomId, accid) != null;
                        // With the target on mic, slot two is profile detail (2) and slot three
                        // depends on friendship. A non-friend gets add friend with gift (5), and a
                        // friend gets send message (3).
                        if (onMic) {
                            twoText.setText(ResourceUtils.getString(R.string.material));
                            twoText.setTextColor(ResourceUtils.getColor(R.color.color_CEDEFF));
                            twoText.setVisibility(VISIBLE);
                            twoAction = 2;

                            viewTwo.setVisibility(VISIBLE);
                            threeText.setVisibility(VISIBLE);
                            if (1 != friend) {
                                threeText.setText(ResourceUtils.getString(R.string.give_gift_add_friend));
                                threeText.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                                threeAction = 5;
                            } else {
                                threeText.setText(ResourceUtils.getString(R.string.send_msg));
                                threeText.setTextColor(ResourceUtils.getColor(R.color.color_CEDEFF));
                                threeAction = 3;
                            }
                            giftLine.setVisibility(VISIBLE);
                            haveAction = true;

                        } else {
                            // With the target off mic, a non-friend sees only add friend with gift
                            // (5). A friend sees give gift (4) followed by send message (3).
                            if (1 != friend) {
                                // 加友送礼
                                twoText.setText(ResourceUtils.getString(R.string.give_gift_add_friend));
                                twoText.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                                twoText.setVisibility(VISIBLE);
                                twoAction = 5;

                                viewTwo.setVisibility(GONE);
                                threeText.setVisibility(GONE);
                                threeAction = 0;
                            } else {
                                // 送礼 发消息
                                twoText.setText(ResourceUtils.getString(R.string.give_gift));
                                twoText.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                                twoText.setVisibility(VISIBLE);
                                twoAction = 4;

                                viewTwo.setVisibility(VISIBLE);
                                threeText.setText(ResourceUtils.getString(R.string.send_msg));
                                threeText.setVisibility(VISIBLE);
                                threeAction = 3;
                            }
                        }
                    }

                } else {
                    // Under any other account status, slot three is always cleared after the sex
                    // check.
                    if (TextUtils.equals("", sex)) {
                        // 仅@
                        atText.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                        viewOne.setVisibility(GONE);
                        twoText.setVisibility(GONE);
                        twoAction = 0;

                    } else {
                        // @ 发消息
                        atText.setTextColor(ResourceUtils.getColor(R.color.color_CEDEFF));
                        viewOne.setVisibility(VISIBLE);

                        twoText.setText(ResourceUtils.getString(R.string.send_msg));
                        twoText.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                        twoText.setVisibility(VISIBLE);
                        twoAction = 3;
                    }

                    viewTwo.setVisibility(GONE);
                    threeText.setVisibility(GONE);
                    threeAction = 0;
                }
            }

        }

        // 用户信息回调及曝光
        if (!isOnMic) {
            // This runs only when isOnMic is false and a listener is set; haveAction chooses
            // onFamilyInvited over onCardClosed. For anyone other than the viewer, an exposure is
            // sent for @ and for each slot code. A slot code of 0 matches no branch in
            // reportAction and keeps its initial code.
            if (listener != null) {
                if (haveAction) {
                    listener.onFamilyInvited(profile, targetFamily);
                } else {
                    listener.onCardClosed();
                }
                if (!isSelf) {
                    reportAction(true, 1);
                    reportAction(true, twoAction);
                    reportAction(true, threeAction);
                    reportAction(true, fourAction);
                }
            }
        }

    }

    /**
     * Maps an action code to a tracking code. The code is then sent through GiftTrackUtil, as an
     * exposure when isExp is true or as a click otherwise, but only if it is non-empty. Action 7
     * picks one of two codes by comparing groupLabel with a literal. Codes outside 1 to 7 keep the
     * initial value.
     */
    private void reportAction(boolean isExp, int action) {
        String code = "";
        if (1 == action) {
            // @
            code = "";
        } else if (2 == action) {
            code = "";
        } else if (3 == action) {
            code = "";
        } else if (4 == action) {
            code = "";
        } else if (5 == action) {
            code = "";
        } else if (6 == action) {
            code = "";
        } else if (7 == action) {
            if (TextUtils.equals("", groupLabel)) {
                code = "";
            } else {
                code = "";
            }
        }

        if (!TextUtils.isEmpty(code)) {
            if (isExp) {
                GiftTrackUtil.reportExposure(code);
            } else {
                GiftTrackUtil.reportClick(code);
            }
        }
    }

    /**
     * Opens UserDetailActivity only when accid is non-empty, passing the target's accid and the
     * isRoomManager flag in a Bundle.
     */
    private void openUserDetail() {
        if (!StringUtils.isEmpty(accid)) {
            Bundle bundle = new Bundle();
            bundle.putString("", accid);
            bundle.putBoolean("", isRoomManager);
            ActivityUtils.startActivity(context, UserDetailActivity.class, bundle);
        }
    }

    /**
     * Runs the action for a code. With no listener nothing happens at all, not even the detail
     * page or the more dialog. The codes map to these calls: 1 onMicInvite; 2 the detail page,
     * then onMaterialAction; 3 navigation, then onMaterialAction; 4 onMessageClicked; 5
     * onGiftAction; 6 onAddFriend; 7 onGroupJoin with groupLabel and groupId; 8 onMaterialAction,
     * then UserCardDialog for this room and profile. 0 or any other code does nothing.
     */
    private void setClickItem(int type) {
        if (listener != null) {
            if (1 == type) {
                // @
                listener.onMicInvite(userProfile, isOnMic);
            } else if (2 == type) {
                // 资料
                openUserDetail();
                listener.onMaterialAction(isOnMic);
            } else if (3 == type) {
                // 发消息
                if (!StringUtils.isEmpty(accid)) {
                    // Navigation runs only when accid is non-empty, using the invite code, accid,
                    // nickname and room id stored by bind. onMaterialAction is called in either
                    // case.
                    InviteNavigator.navigate(context, inviteCode,
                            accid, nickName, roomId);
                }
                listener.onMaterialAction(isOnMic);
            } else if (4 == type) {
                // 送礼
                listener.onMessageClicked(userProfile);
            } else if (5 == type) {
                // 加友送礼
                listener.onGiftAction(userProfile, isOnMic);
            } else if (6 == type) {
                // 邀上麦
                listener.onAddFriend(userProfile);
            } else if (7 == type) {
                // 邀请加入家族/小家族
                listener.onGroupJoin(userProfile, groupLabel, groupId);
            } else if (8 == type) {
                // more
                listener.onMaterialAction(isOnMic);
                // 显示更多
                new UserCardDialog(context).show(roomId, userProfile);
            }
        }
    }

    /**
     * Avatar and the info layout both run action 2, and the more button runs 8; neither reports a
     * click. The @ button and the slots run their code and then report a click with that same
     * code, reading the slot code stored by the latest updateActionButtons. The id text copies
     * inviteCode and shows a toast only when it is non-empty and the copy returns true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_card_more:
                setClickItem(8);
                break;
            case R.id.iv_avatar:
            case R.id.ll_user_info:
                setClickItem(2);
                break;
            case R.id.tv_user_id:
                // 复制uid
                if (!StringUtils.isEmpty(inviteCode) && ClipboardUtils.copy(context, inviteCode)) {
                    ToastUtils.showToast(R.string.person_id_copied);
                }
                break;
            case R.id.tv_at:
                setClickItem(1);
                reportAction(false, 1);
                break;
            case R.id.tv_two:
                setClickItem(twoAction);
                reportAction(false, twoAction);
                break;
            case R.id.tv_three:
                setClickItem(threeAction);
                reportAction(false, threeAction);
                break;
            case R.id.tv_four:
                setClickItem(fourAction);
                reportAction(false, fourAction);
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks to the owner of the card. In this class they are called from setClickItem when a
     * button is pressed, and from updateActionButtons after binding, where either onFamilyInvited
     * or onCardClosed is called. Several receive isOnMic exactly as it was passed to bind.
     */
    public interface UserViewListener {
        void onMicInvite(UserProfileBean profile, boolean isOnMic);

        void onMaterialAction(boolean isOnMic);

        void onMessageClicked(UserProfileBean profile);

        void onGiftAction(UserProfileBean profile, boolean isOnMic);

        void onAddFriend(UserProfileBean profile);

        void onCardClosed();

        void onFamilyInvited(UserProfileBean profile, FamilyMemberInfo targetFamily);

        void onGroupJoin(UserProfileBean profile, String label, String groupId);
    }
}
