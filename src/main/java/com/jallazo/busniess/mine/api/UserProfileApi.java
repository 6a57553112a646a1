/*
 * Wraps server calls for user profiles, CP data, user search and an access flag, plus local
 * parsing of profile JSON into the stored account. Most methods build a parameter map, send it
 * through HttpClient, parse the JSON reply and report to a callback, with parse exceptions caught
 * and sent down the failure path. Calls made with HttpClient.request treat code "200" as success
 * and, where they read a message, read "msg". Those made with requestMessageApi treat "0" as
 * success and read "message". parseUserProfile feeds updateAccountFromProfile, which merges fields
 * into AccountInfo, saves it and raises event 35.
 */
package com.jallazo.busniess.mine.api;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.storage.AccountStorage;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.TaggedResultCallback;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.login.bean.UserFamilyInfo;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserProfileApi {

    /**
     * Created lazily on the first getInstance call; it is the only field, so every method works
     * only from its arguments and the replies.
     */
    private static UserProfileApi instance;

    private UserProfileApi() {
    }

    public static UserProfileApi getInstance() {
        if (instance == null) {
            synchronized (UserProfileApi.class) {
                if (instance == null) {
                    instance = new UserProfileApi();
                }
            }
        }
        return instance;
    }

    /**
     * 拉取用户资料
     */
    public void fetchUserProfile(String targetAccid, ResultCallback<UserProfileBean> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("targetAccid", targetAccid);
        HttpClient.request(UrlConfig.userInfoQueryUrl, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Both values start empty so the failure path has something to report even if the
                // JSON constructor throws.
                String code = "";
                String msg = "";
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optString("code");
                    msg = json.optString("msg");
                    String data = json.optString("data");
                    // Success needs all three: code "200", a callback and a non-empty data field.
                    // The data is deserialized as a whole by JsonUtils, and a null bean falls
                    // through to onFailure.
                    if ("200".equals(code) && callback != null && !StringUtils.isEmpty(data)) {
                        UserProfileBean userProfile = JsonUtils.fromJson(data, UserProfileBean.class);
                        if (userProfile != null) {
                            callback.onSuccess(userProfile);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // The numeric code comes from StringUtils.toInt on the reply's code string,
                    // and msg is the reply's "msg" text; if the JSON could not be parsed both are
                    // still empty strings.
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 提交参数，成功时返回data字段
     */
    public void fetchWithParams(HashMap<String, String> paramsMap, ResultCallback<String> callback) {
        // The caller builds and owns the whole parameter map; this method adds nothing to it and
        // posts it to UrlConfig.editUserInfoUrl.
        HttpClient.requestMessageApi(UrlConfig.editUserInfoUrl, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Starts as "-1" so that a reply that fails to parse reports the code string "-1"
                // rather than an empty one.
                String code = "-1";
                String message = "";
                try {
                    JSONObject json = new JSONObject(response);
                    message = json.optString("message");
                    code = json.optString("code");
                    if (TextUtils.equals("0", code)) {
                        if (callback != null) {
                            // The data field is passed on as a raw string; org.json's optString
                            // gives "" when it is absent, which still counts as success.
                            callback.onSuccess(json.optString("data"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), message);
                }
            }
        });
    }

    /**
     * 获取cp信息
     */
    public void fetchCpInfo(String otherAccid, ResultCallback<CpInfo> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("otherAccid", otherAccid);
        HttpClient.request(UrlConfig.cpInfoUrl, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    // The CpInfo is built by hand from data and its nested objects, rather than by
                    // JsonUtils as in fetchMyCpInfo.
                    if ("200".equals(code)) {
                        CpInfo cpInfo = new CpInfo();

                        CpInfo.CpBean cpBean = new CpInfo.CpBean();
                        CpInfo.GiftBean giftBean = new CpInfo.GiftBean();
                        CpInfo.CpUserBean selfBean = new CpInfo.CpUserBean();
                        CpInfo.CpUserBean otherBean = new CpInfo.CpUserBean();

                        JSONObject data = json.optJSONObject("data");
                        JSONObject cpJsonObj = data.optJSONObject("");
                        JSONObject giftJsonObj = data.optJSONObject("gift");
                        JSONObject selfJsonObj = data.optJSONObject("self");
                        JSONObject otherJsonObj = data.optJSONObject("other");

                        // optInt yields 0 for a missing value, so absent intimacy fields become
                        // zeros rather than errors.
                        cpInfo.setIntimacy(data.optInt("intimacy"));
                        cpInfo.setToNextLevelIntimacy(data.optInt("toNextLevelIntimacy"));

                        cpBean.setBuildTime(cpJsonObj.optLong("buildTime"));
                        cpBean.setCpType(cpJsonObj.optString("cpType"));
                        cpBean.setStatus(cpJsonObj.optString("status"));
                        cpBean.setHighestLevel(cpJsonObj.optString("highestLevel"));
                        cpInfo.setCp(cpBean);

                        // A missing gift, self or other object makes optJSONObject return null,
                        // and the next read on it throws; the catch then routes to onFailure.
                        giftBean.setGiftId(giftJsonObj.optString("giftId"));
                        giftBean.setGiftIcon(giftJsonObj.optString("giftIcon"));
                        giftBean.setGiftName(giftJsonObj.optString("giftName"));
                        giftBean.setPrice(giftJsonObj.optInt("price"));
                        cpInfo.setGift(giftBean);

                        selfBean.setInviteCode(selfJsonObj.optString("inviteCode"));
                        selfBean.setAccid(selfJsonObj.optString("accid"));
                        selfBean.setNickName(selfJsonObj.optString("nickName"));
                        selfBean.setHeadImage(selfJsonObj.optString("headImage"));
                        selfBean.setPromise(selfJsonObj.optString("promise"));
                        selfBean.setSex(selfJsonObj.optInt(""));
                        cpInfo.setSelf(selfBean);

                        otherBean.setInviteCode(otherJsonObj.optString("inviteCode"));
                        otherBean.setAccid(otherJsonObj.optString("accid"));
                        otherBean.setNickName(otherJsonObj.optString("nickName"));
                        otherBean.setHeadImage(otherJsonObj.optString("headImage"));
                        otherBean.setPromise(otherJsonObj.optString("promise"));
                        otherBean.setSex(otherJsonObj.optInt(""));
                        cpInfo.setOther(otherBean);

                        // A missing callback still returns here, so onFailure is never reached
                        // after a successful parse.
                        if (callback != null) {
                            callback.onSuccess(cpInfo);
                        }
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Every non-200 code and every parse exception ends here with a fixed code of -1
                // and an empty message; the reply's own message is not read in this method.
                if (callback != null) {
                    callback.onFailure(-1, "");
                }
            }
        });
    }

    /**
     * 获取cp详情
     */
    public void fetchMyCpInfo(ResultCallback<CpInfo> callback) {
        // The request carries an empty parameter map.
        HashMap<String, String> paramsMap = new HashMap<>();
        HttpClient.request(UrlConfig.coupleDetailUrl, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String error_msg = "";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    error_msg = json.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject dataObject = json.optJSONObject("data");
                        // The whole data object is deserialized by JsonUtils, and the result goes
                        // to onSuccess without a null check. A missing data object makes toString
                        // throw, which the catch turns into onFailure.
                        CpInfo cpInfo = JsonUtils.fromJson(dataObject.toString(), CpInfo.class);
                        if (callback != null) {
                            callback.onSuccess(cpInfo);
                        }
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (callback != null) {
                    // Failure always uses code -1; error_msg holds the reply's "msg" if parsing
                    // got that far, and otherwise stays empty.
                    callback.onFailure(-1, error_msg);
                }
            }
        });
    }

    /**
     * CP状态请求，成功时回调true
     */
    public void checkCpStatus(String otherAccid, ResultCallback<Boolean> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        // Only the other account id is sent, to UrlConfig.dissolveCpUrl.
        paramsMap.put("otherAccid", otherAccid);
        HttpClient.request(UrlConfig.dissolveCpUrl, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "";
                String error_msg = "";
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optString("code");
                    error_msg = json.optString("msg");
                    // Success always reports true and there is no false result, so any other
                    // outcome reaches onFailure with the converted code and the "msg" text.
                    if ("200".equals(code) && callback != null) {
                        callback.onSuccess(true);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), error_msg);
                }
            }
        });
    }

    /**
     * 获取状态数据
     */
    public void fetchStatus(ResultCallback<String> callback) {
        HashMap<String, String> paramsMap = new HashMap<>();
        // An empty map is posted with requestMessageApi to UrlConfig.cpBonusFailNoticeUrl, whose
        // replies use code "0" and a "message" field.
        HttpClient.requestMessageApi(UrlConfig.cpBonusFailNoticeUrl, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "";
                String message = "";
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optString("code");
                    message = json.optString("message");
                    if ("0".equals(code) && callback != null) {
                        // The data field goes to onSuccess as a string, or as "" if it is absent.
                        callback.onSuccess(json.optString("data"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), message);
                }
            }
        });
    }

    /**
     * Static, unlike the other request methods, so it needs no instance. The pageParams value from
     * one reply is handed back as the callback tag, for the caller to pass in as pageParams on the
     * next call.
     */
    public static void searchUsers(String search, String pageParams, TaggedResultCallback<List<UserProfileBean>> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("search", search);
        paramsMap.put("pageParams", pageParams);
        HttpClient.request(UrlConfig.likeUserInfoUrl, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String errorMsg = "";
                String tag = "";
                // Stays null unless the code is "200" and fromJsonList returns a list.
                List<UserProfileBean> result = null;
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    errorMsg = json.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject dataObject = json.optJSONObject("data");
                        // A missing data object makes this line throw, leaving result null and tag
                        // empty.
                        tag = dataObject.optString("pageParams");
                        result = JsonUtils.fromJsonList(dataObject.optString("users"), UserProfileBean.class);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Success is judged by result being non-null, not by the code alone: a "200" reply
                // for which fromJsonList returns null still goes to onError(-1, msg).
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result, tag);
                    } else {
                        callback.onError(-1, errorMsg);
                    }
                }
            }
        });
    }

    /**
     * 解析用户资料JSON
     */
    public UserProfileBean parseUserProfile(String jsonStr) {
        // Returns null for empty input, or when the string is not valid JSON, since the
        // constructor throws before result is assigned. A later exception returns a partly filled
        // bean.
        UserProfileBean result = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                result = new UserProfileBean();
                result.setHeadImageExamine(jsonObject.optString("headImageExamine"));
                result.setHeadImageStatus(jsonObject.optString("headImageStatus"));
                result.setHeadImage(jsonObject.optString("headImage"));
                result.setNickNameExamine(jsonObject.optString("nickNameExamine"));
                result.setNickNameStatus(jsonObject.optString("nickNameStatus"));
                result.setNickName(jsonObject.optString("nickName"));
                result.setSignatureExamine(jsonObject.optString("signatureExamine"));
                result.setSignatureStatus(jsonObject.optString("signatureStatus"));
                result.setSignature(jsonObject.optString("signature"));
                result.setUserType(jsonObject.optString("userType"));
                result.setCuteSisterLabel(jsonObject.optString("cuteSisterLabel"));

                // superAdmin is only set when non-empty, so otherwise the bean keeps its own
                // default.
                String superAdmin = jsonObject.optString("superAdmin");
                if (!TextUtils.isEmpty(superAdmin)) {
                    result.setSuperAdmin(superAdmin);
                }

                // Each nested object is optional; when it is absent the matching bean field is not
                // set, and updateAccountFromProfile checks for that before copying.
                JSONObject familyJson = jsonObject.optJSONObject("userFamily");
                if (familyJson != null) {
                    UserFamilyInfo userFamily = new UserFamilyInfo();
                    userFamily.setRole(familyJson.optInt("role"));
                    userFamily.setFamilyId(familyJson.optString("familyId"));
                    userFamily.setGroupId(familyJson.optString("groupId"));
                    result.setUserFamily(userFamily);
                }

                JSONObject wealthLevelJson = jsonObject.optJSONObject("wealthLevel");
                if (wealthLevelJson != null) {
                    UserProfileBean.WealthLevel wealthLevel = new UserProfileBean.WealthLevel();
                    wealthLevel.setLevel(wealthLevelJson.optInt("level"));
                    wealthLevel.setLevelIcon(wealthLevelJson.optString("levelIcon"));
                    wealthLevel.setExp(wealthLevelJson.optInt("exp"));
                    wealthLevel.setNextLevelExp(wealthLevelJson.optInt("nextLevelExp"));
                    result.setWealthLevel(wealthLevel);
                }

                JSONObject charmLevelJson = jsonObject.optJSONObject("charmLevel");
                if (charmLevelJson != null) {
                    UserProfileBean.CharmLevel charmLevel = new UserProfileBean.CharmLevel();
                    charmLevel.setLevel(charmLevelJson.optInt("level"));
                    charmLevel.setLevelIcon(charmLevelJson.optString("levelIcon"));
                    charmLevel.setExp(charmLevelJson.optInt("exp"));
                    charmLevel.setNextLevelExp(charmLevelJson.optInt("nextLevelExp"));
                    result.setCharmLevel(charmLevel);
                }

                JSONObject headFrameJson = jsonObject.optJSONObject("propHeadFrame");
                if (headFrameJson != null) {
                    // Frame parsing is left to the frame classes' own parse methods.
                    result.setPropHeadFrame(PropHeadFrame.parse(headFrameJson));
                }

                JSONObject bubbleFrameJson = jsonObject.optJSONObject("propBubbleFrame");
                if (bubbleFrameJson != null) {
                    result.setPropBubbleFrame(PropBubbleFrame.parse(bubbleFrameJson));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 从用户资料 JSON 中更新当前用户信息
     */
    public void updateAccountFromProfile(JSONObject jsonObject) {
        if (jsonObject == null) return;
        try {
            // The JSONObject is turned back into a string so the same parser can be reused; a null
            // result stops here with nothing saved.
            UserProfileBean userProfile = parseUserProfile(jsonObject.toString());
            if (userProfile != null) {
                // Without a current AccountInfo nothing is changed, saved or announced.
                AccountInfo accountInfo = AccountManager.getInstance(AppContext.getContext()).getAccountInfo();
                if (accountInfo != null) {
                    // Only a non-empty status updates the avatar. The review value and status are
                    // copied first; then status "2" takes headImageExamine and status "0" takes
                    // headImage as the head image, each pushed to ImSelfInfoManager. Any other
                    // status changes only the review and status fields. Example: status "2" with
                    // examine "a.jpg" sets headImg to "a.jpg".
                    if (!TextUtils.isEmpty(userProfile.getHeadImageStatus())) {
                        accountInfo.setAvatarReview(userProfile.getHeadImageExamine());
                        accountInfo.setAvatarStatus(userProfile.getHeadImageStatus());
                        if ("2".equals(userProfile.getHeadImageStatus())) {
                            if (!StringUtils.isEmpty(userProfile.getHeadImageExamine())) {
                                accountInfo.setHeadImg(userProfile.getHeadImageExamine());
                                ImSelfInfoManager.updateFaceUrl(accountInfo.getHeadImg());
                            }
                        } else if ("0".equals(userProfile.getHeadImageStatus())) {
                            if (!StringUtils.isEmpty(userProfile.getHeadImage())) {
                                accountInfo.setHeadImg(userProfile.getHeadImage());
                                ImSelfInfoManager.updateFaceUrl(accountInfo.getHeadImg());
                            }
                        }
                    }
                    // Follows the same status rules as the avatar, but the nickname is not pushed
                    // to ImSelfInfoManager.
                    if (!TextUtils.isEmpty(userProfile.getNickNameStatus())) {
                        accountInfo.setNicknameReview(userProfile.getNickNameExamine());
                        accountInfo.setNicknameStatus(userProfile.getNickNameStatus());
                        if ("2".equals(userProfile.getNickNameStatus())) {
                            if (!StringUtils.isEmpty(userProfile.getNickNameExamine())) {
                                accountInfo.setNickName(userProfile.getNickNameExamine());
                            }
                        } else if ("0".equals(userProfile.getNickNameStatus())) {
                            if (!StringUtils.isEmpty(userProfile.getNickName())) {
                                accountInfo.setNickName(userProfile.getNickName());
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(userProfile.getUserType())) {
                        accountInfo.setUserType(userProfile.getUserType());
                    }
                    if (!TextUtils.isEmpty(userProfile.getCuteSisterLabel())) {
                        // The flag is true only for exactly "1": "1" gives true, "0" gives false,
                        // and an empty label leaves it unchanged.
                        accountInfo.setNewSister(TextUtils.equals(userProfile.getCuteSisterLabel(), "1"));
                    }
                    if (!TextUtils.isEmpty(userProfile.getSuperAdmin())) {
                        accountInfo.setSuperAdmin(userProfile.getSuperAdmin());
                    }
                    // A role of 0 is skipped, so this path cannot reset a stored family role to 0.
                    if (userProfile.getUserFamily() != null && userProfile.getUserFamily().getRole() != 0) {
                        accountInfo.setFamilyRole(userProfile.getUserFamily().getRole());
                    }
                    if (userProfile.getWealthLevel() != null) {
                        // Levels are stored as strings by concatenation; for example, level 12
                        // becomes "12".
                        accountInfo.setWealthLevel(userProfile.getWealthLevel().getLevel() + "");
                        accountInfo.setWealthLevelUrl(userProfile.getWealthLevel().getLevelIcon() + "");
                    }
                    if (userProfile.getCharmLevel() != null) {
                        accountInfo.setCharmLevel(userProfile.getCharmLevel().getLevel() + "");
                        accountInfo.setCharmLevelUrl(userProfile.getCharmLevel().getLevelIcon() + "");
                    }
                    if (userProfile.getPropHeadFrame() != null) {
                        accountInfo.setPropHeadFrame(userProfile.getPropHeadFrame());
                    }
                    if (userProfile.getPropBubbleFrame() != null) {
                        accountInfo.setPropBubbleFrame(userProfile.getPropBubbleFrame());
                    }
                    // Saving comes before event 35, so the stored copy is already updated when the
                    // event fires; every field not covered above keeps its previous value.
                    AccountStorage.save(AppContext.getContext(), accountInfo);
                    AppEventCenter.getInstance().notifyEvent(35);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步access标识到本地
     */
    public void syncAccessFlag() {
        // Posts an empty map and, on code "0" with a data object, stores whether data.access
        // equals "1" under the current user id. Any other reply leaves the stored value untouched,
        // and nothing is reported back.
        HashMap<String, String> paramsMap = new HashMap<>();
        HttpClient.requestMessageApi(UrlConfig.accessLogUrl, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    if ("0".equals(code)) {
                        JSONObject dataJson = json.optJSONObject("data");
                        if (dataJson != null) {
                            // The key is the user id turned into a string by concatenation; for
                            // example, id 1001 gives the key "1001".
                            PreferenceHelper.put(UserSession.getUserId() + "", TextUtils.equals("1", dataJson.optString("access")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
