package com.jallazo.business.app.account.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.storage.AccountStorage;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.state.AppFlags;

/**
 * The signed-in account. It is loaded from AccountStorage on first use and written back on every
 * change, so the next start still knows the user. Without an account the profile getters return
 * "", 0, false or null.
 */
public class AccountManager {

    /**
     * Login platform code of a phone-number account, as used in the account map.
     */
    private static final int PLATFORM_PHONE = 1;

    private static volatile AccountManager instance;

    private final Context context;
    private final SharedPreferences sessionPrefs;
    private AccountInfo accountInfo;
    // Set while a CP request of this user waits for an answer; kept in memory only.
    private boolean cpApplying;

    private AccountManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sessionPrefs = this.context.getSharedPreferences("account_session", Context.MODE_PRIVATE);
        this.accountInfo = AccountStorage.load(this.context);
    }

    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }

    public static AccountManager get(Context context) {
        return getInstance(context);
    }

    public static AccountManager getStore(Context context) {
        return getInstance(context);
    }

    public static AccountManager getAccount(Context context) {
        return getInstance(context);
    }

    // ================== 登录状态 ==================

    /**
     * Saves the account of a finished login and then posts the login event, if one is given.
     */
    public void saveAccount(AccountInfo info, AppEvent appEvent) {
        accountInfo = info;
        save();
        if (info != null && !TextUtils.isEmpty(info.getLoginToken())) {
            sessionPrefs.edit().putString("last_login_token", info.getLoginToken()).apply();
        }
        if (appEvent != null) {
            AppEventCenter.getInstance().post(appEvent);
        }
    }

    public void saveAccountInfo(AccountInfo info, AppEvent appEvent) {
        saveAccount(info, appEvent);
    }

    /**
     * Logged in while an account with an accid and a login token is held.
     */
    public boolean isLoggedIn() {
        return accountInfo != null && !TextUtils.isEmpty(accountInfo.getAccid())
                && !TextUtils.isEmpty(accountInfo.getLoginToken());
    }

    public boolean isVisitor() {
        return !isLoggedIn();
    }

    public boolean isGuest() {
        return isVisitor();
    }

    /**
     * Forgets the account. The last login token stays, so the next login can name it.
     */
    public void logout() {
        accountInfo = null;
        cpApplying = false;
        AccountStorage.save(context, null);
    }

    /**
     * Forgets the account and its last login token, for a cancelled account.
     */
    public void clearAccount() {
        logout();
        sessionPrefs.edit().remove("last_login_token").apply();
    }

    public String getLastLoginToken() {
        return sessionPrefs.getString("last_login_token", "");
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public AccountInfo getUserInfo() {
        return accountInfo;
    }

    private void save() {
        AccountStorage.save(context, accountInfo);
    }

    // ================== 身份 ==================

    public String getAccid() {
        return accountInfo == null ? "" : nonNull(accountInfo.getAccid());
    }

    public String getAccId() {
        return getAccid();
    }

    public String getAccountId() {
        return getAccid();
    }

    public String getUserId() {
        return getAccid();
    }

    public String getUid() {
        return getAccid();
    }

    /**
     * The IM identifier is the accid, the same one the IM login uses.
     */
    public String getImUserId() {
        return getAccid();
    }

    /**
     * The id shown on the profile: the pretty number when the user has one, else the accid.
     */
    public String getDisplayId() {
        String beautnum = getBeautNum();
        return TextUtils.isEmpty(beautnum) ? getAccid() : beautnum;
    }

    public String getBeautNum() {
        return accountInfo == null ? "" : nonNull(accountInfo.getBeautnum());
    }

    public String getInviteCode() {
        return accountInfo == null ? "" : nonNull(accountInfo.getInviteCode());
    }

    public String getMuid() {
        return accountInfo == null ? "" : nonNull(accountInfo.getMid());
    }

    public String getLoginToken() {
        return accountInfo == null ? "" : nonNull(accountInfo.getLoginToken());
    }

    public String getToken() {
        return getLoginToken();
    }

    public String getMobile() {
        return accountInfo == null ? "" : nonNull(accountInfo.getMobile());
    }

    /**
     * Platform code of the current login (see LoginInfo), 0 without an account.
     */
    public int getAccountType() {
        return accountInfo == null ? 0 : accountInfo.getCurPlatform();
    }

    public String getLoginType() {
        return accountInfo == null ? "" : String.valueOf(accountInfo.getCurPlatform());
    }

    /**
     * The login of the given platform, or null when the account has none.
     */
    public LoginInfo getBindInfo(int platform) {
        return accountInfo == null ? null : accountInfo.getAccountMap().get(platform);
    }

    public boolean isPhoneBound() {
        return getBindInfo(PLATFORM_PHONE) != null || !TextUtils.isEmpty(getMobile());
    }

    // ================== 资料 ==================

    public String getNickName() {
        return accountInfo == null ? "" : nonNull(accountInfo.getNickName());
    }

    public String getNickname() {
        return getNickName();
    }

    public String getUserName() {
        return getNickName();
    }

    /**
     * "1" man, "0" woman (AccountInfo.SEX_MAN / SEX_WOMAN).
     */
    public String getSex() {
        return accountInfo == null ? "" : nonNull(accountInfo.getSex());
    }

    public String getGender() {
        return getSex();
    }

    public String getHeadImg() {
        return accountInfo == null ? "" : nonNull(accountInfo.getHeadImg());
    }

    public String getHeadImage() {
        return getHeadImg();
    }

    public String getAvatar() {
        return getHeadImg();
    }

    public String getAvatarUrl() {
        return getHeadImg();
    }

    /**
     * The default avatar the server gave for the user's sex.
     */
    public String getDefaultAvatar() {
        if (accountInfo == null) {
            return "";
        }
        return nonNull(AccountInfo.SEX_WOMAN.equals(accountInfo.getSex()) ? accountInfo.getWoman_headimg() : accountInfo.getManHeadImg());
    }

    public String getBirthDay() {
        return accountInfo == null ? "" : nonNull(accountInfo.getBirthDay());
    }

    public String getBirthday() {
        return getBirthDay();
    }

    public String getRegisterTime() {
        return accountInfo == null ? "" : nonNull(accountInfo.getRegisterTime());
    }

    public String getUserType() {
        return accountInfo == null ? "" : nonNull(accountInfo.getUserType());
    }

    /**
     * The user type as a number, 0 when unset.
     */
    public int getRoleType() {
        try {
            return Integer.parseInt(getUserType());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isAdmin() {
        return accountInfo != null && String.valueOf(AccountInfo.SUPER_ADMIN).equals(accountInfo.getSuperAdmin());
    }

    public boolean isPrivileged() {
        return isAdmin();
    }

    /**
     * The family role as text, "" when the user is in no family.
     */
    public String getFamilyRole() {
        return accountInfo == null || accountInfo.getFamilyRole() == 0 ? "" : String.valueOf(accountInfo.getFamilyRole());
    }

    public boolean canEnterFamilySquare() {
        return !TextUtils.isEmpty(getFamilyRole());
    }

    public boolean isFamilySquareOpen() {
        return canEnterFamilySquare();
    }

    /**
     * Family features are available to every signed-in user.
     */
    public boolean isFamilyEnabled() {
        return isLoggedIn();
    }

    public boolean isFamilyOpen() {
        return isFamilyEnabled();
    }

    public PropHeadFrame getHeadFrame() {
        return accountInfo == null ? null : accountInfo.getPropHeadFrame();
    }

    public PropBubbleFrame getBubbleFrame() {
        return accountInfo == null ? null : accountInfo.getPropBubbleFrame();
    }

    public String getWealthLevel() {
        return accountInfo == null ? "" : nonNull(accountInfo.getWealthLevel());
    }

    public String getWealthLevelUrl() {
        return accountInfo == null ? "" : nonNull(accountInfo.getWealthLevelUrl());
    }

    public String getCharmLevel() {
        return accountInfo == null ? "" : nonNull(accountInfo.getCharmLevel());
    }

    public String getCharmLevelUrl() {
        return accountInfo == null ? "" : nonNull(accountInfo.getCharmLevelUrl());
    }

    /**
     * True on the first open after install, when launch events have not been sent before.
     */
    public boolean isFirstLaunch() {
        return AppFlags.isFirstOpen();
    }

    /**
     * No report flag is kept for the account, so the first-launch check alone decides.
     */
    public boolean isReported() {
        return false;
    }

    public void setInviteStatus(boolean invited) {
        if (accountInfo != null) {
            accountInfo.setHaveInvited(invited);
            save();
        }
    }

    public void updateNickName(String nickName) {
        if (accountInfo != null) {
            accountInfo.setNickName(nickName);
            save();
        }
    }

    public void updateHeadImage(String headImage) {
        if (accountInfo != null) {
            accountInfo.setHeadImg(headImage);
            save();
        }
    }

    /**
     * New-user status from the login ("新人标签的状态").
     */
    public String getUserStatus() {
        return accountInfo == null ? "" : nonNull(accountInfo.getNew_user_status());
    }

    /**
     * Features offered by sex (the love-bell switch, paid seats) compare against this flag.
     */
    public String getAccountFlag() {
        return getSex();
    }

    public String getRoleAvatarPermission() {
        return getSex();
    }

    /**
     * The login response parsed here carries no tab or report switches, so the defaults hold: the
     * task tab is shown ("0"), the home tab opens first and CP minutes are reported ("0").
     */
    public String getTaskTabFlag() {
        return "0";
    }

    public boolean isGameTabDefault() {
        return false;
    }

    public String getReportSwitch() {
        return "0";
    }

    // ================== 萌新妹妹 ==================

    public boolean isCuteSister() {
        return accountInfo != null && accountInfo.isNewSister();
    }

    public void setCuteSister(boolean cuteSister) {
        if (accountInfo != null) {
            accountInfo.setNewSister(cuteSister);
            save();
        }
    }

    public boolean isCuteSisterLabel() {
        return isCuteSister();
    }

    /**
     * The cute-sister mode is on while the account carries the new-sister label.
     */
    public boolean isCuteSisterMode() {
        return isCuteSister();
    }

    public void setCuteSisterMode(boolean mode) {
        setCuteSister(mode);
    }

    public boolean isCuteSisterTag() {
        return accountInfo != null && accountInfo.isCuteSisterTag();
    }

    // ================== CP ==================

    public void setCpAccid(String accid) {
        if (accountInfo != null) {
            accountInfo.setCpOtherAccId(accid);
            save();
        }
    }

    public String getCpNick() {
        return accountInfo == null ? "" : nonNull(accountInfo.getCpNick());
    }

    public void setCpNickname(String nickname) {
        if (accountInfo != null) {
            accountInfo.setCpNick(nickname);
            save();
        }
    }

    public int getCpLevel() {
        return accountInfo == null ? 0 : accountInfo.getCpLevel();
    }

    public void setCpLevel(int level) {
        if (accountInfo != null) {
            accountInfo.setCpLevel(level);
            save();
        }
    }

    public String getCpOtherHeadImg() {
        return accountInfo == null ? "" : nonNull(accountInfo.getCpOtherHeadImg());
    }

    public void setCpHeadImage(String headImage) {
        if (accountInfo != null) {
            accountInfo.setCpOtherHeadImg(headImage);
            save();
        }
    }

    /**
     * The CP tag the server gave the couple.
     */
    public String getCpType() {
        return accountInfo == null ? "" : nonNull(accountInfo.getCpTag());
    }

    public void setHasCp(boolean hasCp) {
        if (accountInfo != null) {
            accountInfo.setHasCp(hasCp);
            save();
        }
    }

    public boolean isCpApplying() {
        return cpApplying;
    }

    public void setCpApplying(boolean applying) {
        cpApplying = applying;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
