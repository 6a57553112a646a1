/*
 * Turns a server login response into an AccountInfo and hands it to AccountManager for saving; the
 * login request classes share this as their base. applyLoginResult picks an event type from the
 * login type and the session flag. saveAccountInfo then copies the response fields into the
 * account. buildCommonParams gives subclasses the shared session request parameters to merge into
 * their own.
 */
package com.jallazo.busniess.login.request;

import android.text.TextUtils;

import com.xm.xmcommon.XMCommonManager;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.login.bean.LoginParams;
import com.jallazo.busniess.login.bean.LoginResponseInfo;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：登陆相关信息保存通用处理类
 *
 */
public class LoginResultHandler {

    /**
     * Returns without saving when either argument is null. Login type 0 gives event type 8. Any
     * other type gives 3 for a session login and 2 otherwise.
     */
    protected void applyLoginResult(LoginResponseInfo loginResponseInfo, int loginType, boolean sessionLogin, LoginParams paramsInfo) {
        if (loginResponseInfo == null || paramsInfo == null) {
            return;
        }
        AppEvent appEvent = new AppEvent();
        if (loginType == 0) {
            appEvent.setType(8);
        } else {
            if (sessionLogin) {
                appEvent.setType(3);
            } else {
                appEvent.setType(2);
            }
        }
        saveAccountInfo(loginResponseInfo, loginType, appEvent);
    }

    /**
     * Needs data, userinfo and user_info_arr all present. If any is missing, the method returns
     * and AccountManager is never called.
     */
    public void saveAccountInfo(LoginResponseInfo info, int type, AppEvent appEvent) {
        LoginResponseInfo.DataBean data = info.getData();
        if (data == null) {
            return;
        }
        LoginResponseInfo.DataBean.UserinfoBean userinfo = data.getUserinfo();
        if (userinfo == null) {
            return;
        }
        LoginResponseInfo.DataBean.UserInfoArrBean userInfoArr = data.getUser_info_arr();
        if (userInfoArr == null) {
            return;
        }
        List<LoginResponseInfo.DataBean.UserinfoBean.InfoBean> infos = userinfo.getInfo();
        // Each entry is keyed by its parsed user type, so two entries with the same type keep only
        // the later one.
        Map<Integer, LoginInfo> loginInfoMap = new HashMap<Integer, LoginInfo>();
        if (infos != null) {
            for (LoginResponseInfo.DataBean.UserinfoBean.InfoBean item : infos) {
                int sex = StringUtils.toInt(item.getSex());
                int loginType = StringUtils.toInt(item.getUsertype());

                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setNickname(item.getNickname());
                loginInfo.setFigureurl(item.getFigureurl());
                loginInfo.setAccount(item.getAccountname());
                loginInfo.setSex(sex);
                loginInfo.setPlatform(loginType);
                loginInfo.setRegDate(item.getCreatetime());

                loginInfoMap.put(loginType, loginInfo);
            }
        }

        // type is the login type passed in, not the per-entry platform types in the map.
        AccountInfo accountInfo = new AccountInfo(loginInfoMap, type);

        accountInfo.setLoginToken(data.getLogin_token());
        accountInfo.setTsid(data.getTsid());
        accountInfo.setInviteCode(data.getInvite_code());
        accountInfo.setAccid(userinfo.getAccid());
        accountInfo.setMid(userinfo.getMid());
        accountInfo.setMobile(userinfo.getMobile());
        accountInfo.setJuvenile_status(data.getJuvenile_status());
        accountInfo.setRegisterTime(data.getReg_time());
        accountInfo.setSan_lian_jump_time(data.getSan_lian_jump_time());
        accountInfo.setOther_invitecode(data.getOther_invitecode());
        // Only the string "1" counts as invited; any other value, null included, sets the flag
        // false.
        if ("1".equals(data.getHave_invited())) {
            accountInfo.setHaveInvited(true);
            //已被邀请 清除之前的邀请信息
            XMCommonManager.getInstance().clearInviteInfoAfterLogin();
        } else {
            accountInfo.setHaveInvited(false);
        }
        accountInfo.setNew_user_status(data.getNew_user_status());
        accountInfo.setSex(userInfoArr.getSex());
        accountInfo.setNickName(userInfoArr.getNickName());
        accountInfo.setBirthDay(userInfoArr.getBirthDay());
        accountInfo.setHeadImg(userInfoArr.getHeadImage());
        accountInfo.setPlace(userInfoArr.getPlace());
        accountInfo.setPeerlevel(userInfoArr.getPeerlevel());
        accountInfo.setSuperRGrade(userInfoArr.getSuperRGrade());//超R等级
        accountInfo.setBeautnum(userInfoArr.getBeautnum());
        accountInfo.setAvatarReview(userInfoArr.getHeadImageExamine());//头像审核
        accountInfo.setAvatarStatus(userInfoArr.getHeadImageStatus());//头像状态
        accountInfo.setNicknameStatus(userInfoArr.getNickNameStatus());//昵称状态
        accountInfo.setNicknameReview(userInfoArr.getNickNameExamine());//昵称审核
        accountInfo.setVerifiedStatus(userInfoArr.getVerifiedStatus());
        accountInfo.setNewSister(userInfoArr.isSisterLabel());//萌新妹妹
        accountInfo.setHasCp(userInfoArr.isHasCp());
        accountInfo.setCpTag(userInfoArr.getCpTag());

        accountInfo.setCpNick(userInfoArr.getCpNick());
        accountInfo.setCpLevel(userInfoArr.getCpLevel());
        accountInfo.setCpOtherAccId(userInfoArr.getCpOtherAccId());
        accountInfo.setCpOtherHeadImg(userInfoArr.getCpOtherHeadImage());
        accountInfo.setCpWhiteList(userInfoArr.isCpWhiteList());

        accountInfo.setUserType(userInfoArr.getUserType());
        accountInfo.setSuperAdmin(userInfoArr.getSuperAdmin());

        //头像框 , 气泡框
        accountInfo.setPropHeadFrame(userInfoArr.getPropHeadFrame());
        accountInfo.setPropBubbleFrame(userInfoArr.getPropBubbleFrame());
        //状态
        accountInfo.setOnLine(true);//登陆就是在线用户
        // Only the string "1" sets the cute sister tag.
        accountInfo.setCuteSisterTag(TextUtils.equals("1", userInfoArr.getCuteSisterTag()));

        // Family, wealth and charm are optional blocks; when a block is absent, its fields are not
        // set.
        if (userInfoArr.getUserFamily() != null) {
            accountInfo.setFamilyRole(userInfoArr.getUserFamily().getRole());//家族人员角色
        }
        if (userInfoArr.getWealthLevel() != null) {
            // Appending an empty string turns level and icon into text, so a null value becomes
            // the string "null".
            accountInfo.setWealthLevel(userInfoArr.getWealthLevel().getLevel() + "");//等级
            accountInfo.setWealthLevelUrl(userInfoArr.getWealthLevel().getLevelIcon() + "");
        }
        if (userInfoArr.getCharmLevel() != null) {
            accountInfo.setCharmLevel(userInfoArr.getCharmLevel().getLevel() + "");
            accountInfo.setCharmLevelUrl(userInfoArr.getCharmLevel().getLevelIcon() + "");
        }

        // Defaults come from the moren_nickname block. A default nickname is used only when the
        // server gave none. It is chosen by sex: "0" picks the woman's name, and any other value,
        // null included, picks the man's.
        LoginResponseInfo.DataBean.MoreUserInfo more = data.getMoren_nickname();
        if (more != null) {
            if (TextUtils.isEmpty(accountInfo.getNickName())) {
                if (TextUtils.equals("0", accountInfo.getSex())) {
                    accountInfo.setNickName(more.getWoman_nickname());//设置默认昵称
                } else {
                    accountInfo.setNickName(more.getMan_nickname());//设置默认昵称
                }
            }
            // Both default avatars are stored whether or not the nickname was replaced.
            accountInfo.setManHeadImg(more.getMan_headimg());//设置默认头像 一个男生默认的
            accountInfo.setWoman_headimg(more.getWoman_headimg());//设置 默认头像一个女生默认的
        }
        // The event built by applyLoginResult travels with the account into AccountManager.
        AccountManager.getInstance(AppContext.getContext()).saveAccount(accountInfo, appEvent);
    }

    /**
     * Extra params are added after the common ones, so when both hold a key the extra value wins.
     */
    protected Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.putAll(UserSession.getCommonParams());
        params.putAll(UserSession.getExtraParams());

        return params;
    }
}
