/*
 * Keeps the signed-in user's Tencent IM profile in step with the app's account data and caches the
 * last fetched copy in the static selfInfo. Writes build a V2TIMUserFullInfo carrying only the
 * fields they set and send it with setSelfInfo. Those routed through applySelfInfo then re-fetch
 * the user's own profile to refresh the cache; resetCustomInfo and updateFaceUrl do not. Every
 * write and fetch first checks the SDK login status and silently returns when not logged in, and
 * write failures go to ErrorReporter with a per-operation event name. Custom fields travel as byte
 * arrays, which getCustomString turns back into text.
 */
package com.jallazo.business.app.account.im;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.jallazo.business.AppContext;
import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.lib.common.utils.AgeUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImSelfInfoManager {

    /**
     * Null until the first successful fetch. fetchSelfInfo overwrites it even with null when the
     * lookup returns no users. A failed lookup leaves it unchanged, because fetchUserInfo never
     * calls back on error.
     */
    private static V2TIMUserFullInfo selfInfo;

    public static V2TIMUserFullInfo getSelfInfo(){
        return selfInfo;
    }

    /**
     * Public, so code outside the fetch path can replace or clear the cache directly.
     */
    public static void setSelfInfo2(V2TIMUserFullInfo info){
        selfInfo = info;
    }

    /**
     * Any status other than logged in, including a login still in progress, counts as not logged
     * in.
     */
    private static boolean isNotLoggedIn(){
        return V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED;
    }

    /**
     * Only non-empty values are put on the update, so an empty nickname or avatar in the account
     * is not sent. Sex "1" maps to male and "0" to female; any other value leaves gender unset.
     */
    public static void updateSelfInfo(){
        if(isNotLoggedIn()){
            return;
        }
        String nickname = AccountManager.getInstance(AppContext.getContext()).getNickName();
        String faceUrl = AccountManager.getInstance(AppContext.getContext()).getHeadImg();
        String accid = AccountManager.getInstance(AppContext.getContext()).getAccid();
        String sex = AccountManager.getInstance(AppContext.getContext()).getSex();
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        HashMap<String, byte[]> customInfo = new HashMap<>();
        if(!StringUtils.isEmpty(nickname)){
            info.setNickname(nickname);
        }
        if(!StringUtils.isEmpty(faceUrl)){
            info.setFaceUrl(faceUrl);
        }
        if (!StringUtils.isEmpty(accid)) {
            // getBytes uses the platform default charset, and getCustomString decodes with the
            // same default.
            customInfo.put("AccId", accid.getBytes());
        }
        if(!StringUtils.isEmpty(sex)){
            if("1".equals(sex)){
                info.setGender(V2TIMUserFullInfo.V2TIM_GENDER_MALE);
            }else if("0".equals(sex)){
                info.setGender(V2TIMUserFullInfo.V2TIM_GENDER_FEMALE);

            }
        }
        // Only a positive age is sent, so a result of 0 or below leaves the Age key out.
        int age = AgeUtils.getAge(AccountManager.getInstance(AppContext.getContext()).getBirthDay());
        if(age > 0){
            customInfo.put("Age", String.valueOf(age).getBytes());
        }
        // The custom map is attached even when it is empty.
        info.setCustomInfo(customInfo);
        applySelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
                ErrorReport errorReport = new ErrorReport();
                errorReport.setType(23);
                errorReport.setCode(String.valueOf(code));
                errorReport.setMessage(desc);
                // Attaches the attempted profile as text, so the report shows the values that
                // failed to apply.
                errorReport.setExtra(info.toString());
                errorReport.setEvent("im_modify_self_error");
                ErrorReporter.report(errorReport);
            }
        });
    }

    /**
     * On success it starts a fresh fetchSelfInfo and then calls the caller's callback. The fetch
     * answers through its own callback, so selfInfo may still hold the old profile when
     * callback.onSuccess runs. A null callback is allowed on both paths.
     */
    private static void applySelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback){
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                fetchSelfInfo(null);
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if(callback != null){
                    callback.onError(code, desc);
                }
            }
        });
    }

    /**
     * Sends a profile update that sets the given custom field to zero bytes. It calls setSelfInfo directly, so
     * success does not refresh the cached selfInfo.
     */
    public static  void resetCustomInfo(String field) {
        if(isNotLoggedIn()){
            return;
        }
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        HashMap<String, byte[]> customInfo = new HashMap<>();
        customInfo.put(field, "".getBytes());
        info.setCustomInfo(customInfo);
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
                ErrorReport errorReport = new ErrorReport();
                errorReport.setType(23);
                errorReport.setCode(String.valueOf(code));
                errorReport.setMessage(desc);
                // Its own event name separates these failures from those that updateSelfInfo
                // reports.
                errorReport.setEvent("im_modify_self_error_frame");
                ErrorReporter.report(errorReport);
            }
        });
    }

    /**
     * The URL is sent as given with no empty check, unlike in updateSelfInfo, and the cache is not
     * refreshed afterwards.
     */
    public static void updateFaceUrl(String faceUrl) {
        if(isNotLoggedIn()){
            return;
        }
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setFaceUrl(faceUrl);
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
                ErrorReport errorReport = new ErrorReport();
                errorReport.setType(23);
                errorReport.setCode(String.valueOf(code));
                errorReport.setMessage(desc);
                errorReport.setEvent("im_modify_self_error" + "_headImg");
                ErrorReporter.report(errorReport);
            }
        });

    }

    /**
     * A null or empty value is sent as zero bytes. On success, the cache is refreshed through
     * applySelfInfo.
     */
    public static void updateCustomField(String key, String value){
        if(isNotLoggedIn()){
            return;
        }
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        HashMap<String, byte[]> customInfo = new HashMap<>();
        String valueStr = StringUtils.isEmpty(value) ? "" : value;
        customInfo.put(key, valueStr.getBytes());
        info.setCustomInfo(customInfo);
        applySelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onError(int code, String desc) {
                ErrorReport errorReport = new ErrorReport();
                errorReport.setType(23);
                errorReport.setCode(String.valueOf(code));
                errorReport.setMessage(desc);
                // The key is appended with no separator, so key "Age" gives the event
                // "im_modify_self_errorAge".
                errorReport.setEvent("im_modify_self_error" + key);
                ErrorReporter.report(errorReport);
            }
        });
    }

    /**
     * Looks up the IM user id from UserSession and caches whatever comes back before passing it
     * on. When not logged in, neither the cache nor the callback is touched.
     */
    public static void fetchSelfInfo(final ValueCallback<V2TIMUserFullInfo> callback){

        fetchUserInfo(UserSession.getImUserId(), new ValueCallback<V2TIMUserFullInfo>() {
            @Override
            public void onResult(V2TIMUserFullInfo info) {
                setSelfInfo2(info);
                if(callback != null){
                    callback.onResult(info);
                }
            }
        });
    }

    /**
     * The callback fires only on success, with the first user or with null for an empty list. When
     * not logged in or on an SDK error it is never called, so callers must not wait on it.
     */
    public static void fetchUserInfo(String imAccid, final ValueCallback<V2TIMUserFullInfo> callback){

        if(isNotLoggedIn()){
            return;
        }
        List<String> list = new ArrayList<String>();
        list.add(imAccid);

        V2TIMManager.getInstance().getUsersInfo(list, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                handleUsers(v2TIMUserFullInfos);
            }

            @Override
            public void onError(int code, String desc) {

            }

            public void handleUsers(List<V2TIMUserFullInfo> users) {
                V2TIMUserFullInfo info = null;
                if (users != null && users.size() > 0) {
                    info = users.get(0);
                }

                if(callback != null){
                    callback.onResult(info);
                }
            }
        });

    }

    /**
     * Unlike fetchUserInfo, this forwards errors and passes the whole list through. When not
     * logged in, neither callback method runs.
     */
    public static void fetchUsersInfo(List<String> list, final V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if(isNotLoggedIn()){
            return;
        }

        V2TIMManager.getInstance().getUsersInfo(list, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                handleUsers(v2TIMUserFullInfos);
            }

            public void handleUsers(List<V2TIMUserFullInfo> users) {
                if (callback != null) {
                    callback.onSuccess(users);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });

    }


    /**
     * Returns "" for a null profile, a null custom map, a null key or a missing key, and never
     * returns null. Bytes are decoded with the default charset, so the bytes of "25" give back
     * "25".
     */
    public static String getCustomString(V2TIMUserFullInfo info, String key){

        String result = "";
        if(info != null && info.getCustomInfo() != null){
            if(key != null){
                byte[] bytes = info.getCustomInfo().get(key);
                if(bytes != null){
                    result = new String(bytes);
                }
            }
        }
        return result;
    }

    /**
     * Runs without the login check the other methods use and leaves selfInfo unchanged. Failures
     * are reported with type 0 and the account id in the extra text.
     */
    public static void logoutIm(){
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
                ErrorReport errorReport = new ErrorReport();
                errorReport.setType(0);
                errorReport.setEvent("im_logout_error");
                errorReport.setCode(String.valueOf(code));
                errorReport.setMessage(desc);
                errorReport.setExtra(AccountManager.getInstance(AppContext.getContext()).getAccid() + " :logout error");
                ErrorReporter.report(errorReport);
            }
        });
    }
}
