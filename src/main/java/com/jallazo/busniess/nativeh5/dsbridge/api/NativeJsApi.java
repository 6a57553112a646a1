/*
 * Exposes native app features to JavaScript in the host activity's web page through a bridge
 * object. Methods ending in Sync take a JSON argument and either return a JSONObject at once or
 * return nothing. Methods ending in Async also receive a JsCallback, which they complete or fail
 * later, or never call. Most methods read their inputs from the "params" sub-object of the
 * argument. The instance keeps per-page state in its fields: the host activity, a lazily created
 * loading dialog, the current photo picker, the page id reported by the page, and at most one
 * long-connection listener. release() must be called when the page goes away so that this state is
 * dropped.
 */
package com.jallazo.busniess.nativeh5.dsbridge.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.base.ActivityResultListener;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.manager.BalanceManager;
import com.jallazo.business.common.storage.cache.CacheManager;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.NotificationUtils;
import com.jallazo.busniess.pay.GiftStatistics;
import com.jallazo.busniess.aliplay.AlipayAuthHelper;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.longconn.LongConnDispatcher;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.busniess.login.bean.LoginResponseInfo;
import com.jallazo.busniess.login.flow.LoginNavigator;
import com.jallazo.busniess.login.flow.WechatLoginHelper;
import com.jallazo.busniess.login.request.LoginResultHandler;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.mine.api.AuthManager;
import com.jallazo.busniess.mine.bean.ContentBean;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.nativeh5.helper.H5Opener;
import com.jallazo.busniess.nativeh5.handler.AppInstallChecker;
import com.jallazo.busniess.nativeh5.handler.NativeRequestHandler;
import com.jallazo.busniess.nativeh5.handler.PictureSaver;
import com.jallazo.busniess.nativeh5.dsbridge.JsCallback;
import com.jallazo.busniess.nativeh5.navigation.H5AppLauncher;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.busniess.personalcenter.BindAccountActivity;
import com.jallazo.busniess.polling.ConfigPolling;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;
import com.jallazo.busniess.rtc.RtcLogger;
import com.jallazo.common.imagepicker.dialog.SelectPicDialog;
import com.jallazo.common.imagepicker.utils.ImageCompressUtils;
import com.jallazo.common.share.CosUploader;
import com.jallazo.common.share.H5ShareHelper;
import com.jallazo.common.share.InviteCodeShare;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.BackgroundExecutor;
import com.jallazo.lib.common.utils.ClipboardUtils;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.MainThreadUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeJsApi {
    /**
     * Host activity used to start screens, finish the page and show dialogs. selectPhotoAsync
     * casts it to BaseActivity, so that method requires the host to be a BaseActivity.
     */
    private Activity activity;
    /**
     * Created on the first showLoading call and reused afterwards. hideLoading and release dismiss
     * it but keep the instance.
     */
    private LoadingDialog loadingDialog;
    /**
     * Picker opened by the latest selectPhotoAsync call. The activity-result listeners registered
     * there forward results to whatever this field holds at that moment, so once release nulls it,
     * later results are ignored.
     */
    private SelectPicDialog imagePicker;
    /**
     * Stays null until the page calls userPagePathAsync. Native code reads it through getPageId.
     */
    private String pageId;
    /**
     * The single listener this instance keeps on LongConnDispatcher. registerSocketAsync replaces
     * it, and unRegisterSocketAsync, release or a destroyed activity remove it.
     */
    private LongConnDispatcher.MessageListener socketListener;

    public NativeJsApi(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public JSONObject getInfoSync(JSONObject arg) {
        // Builds a snapshot of the account and session for the page. Boolean values are encoded as
        // the strings "1" or "0", and familyRole and userType are turned into strings by
        // concatenation, so the page always receives text for these keys. If any getter or put
        // throws, the exception is caught and the page receives only the fields added before that
        // point.
        JSONObject result = new JSONObject();
        try {
            AccountManager accountManager = AccountManager.getInstance(activity);
            result.put("nick", accountManager.getNickname());
            result.put("image", accountManager.getAvatar());
            result.put("ver", UserSession.getVersion());
            result.put("isLogin", UserSession.isLogin() ? "1" : "0");
            result.put("qid", UserSession.getQid());
            result.put("position", UserSession.getPosition());
            result.put("inviteCode", accountManager.getInviteCode());
            result.put("sex", accountManager.getSex());
            // Reflects the system notification setting for this app, not a preference stored in
            // the app; goPushViewAsync sends the user to change it.
            result.put("pushStatus", NotificationUtils.areNotificationsEnabled((Context) activity) ? "1" : "0");
            result.put("beautnum", accountManager.getBeautNum());
            result.put("familyRole", accountManager.getUserInfo().getFamilyRole() + "");
            result.put("superAdmin", accountManager.getUserInfo().getSuperAdmin());
            result.put("cuteSisterLabel", accountManager.isCuteSister() ? "1" : "0");
            result.put("userType", accountManager.getUserInfo().getUserType() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    @JavascriptInterface
    public void goToViewLoginSync(JSONObject arg){
        LoginActivity.start(activity);
    }

    @JavascriptInterface
    public JSONObject getBarHeightSync(JSONObject args) {
        // Returns {"height": n} with the value ScreenUtils reports for the status bar. If that
        // lookup throws, the page receives an empty object instead.
        JSONObject result = new JSONObject();
        try {
            int height = ScreenUtils.getStatusBarHeight(AppContext.getContext());
            result.put("height", height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public void inviteStatusUpdateSync(JSONObject args) {
        // The argument is ignored; every call marks the invite status as done on the account.
        AccountManager.getInstance(activity).setInviteStatus(true);
    }

    @JavascriptInterface
    public void setCacheSync(JSONObject args) {
        try {
            // If "params" is missing, optJSONObject returns null, the next line throws, the
            // exception is caught, and nothing is stored.
            JSONObject params = args.optJSONObject("params");
            String key = params.optString("key");
            String value = params.optString("value");
            // 是否绑定accid
            String bindAccid = params.optString("bindAccid");
            // Scopes the key per account. For example, key "draft" with bindAccid "1" and accid
            // "42" becomes "draft42". When the user is not logged in, the bare key is used even if
            // bindAccid is "1". getCacheSync derives its key the same way, so both sides must send
            // the same bindAccid to find a value.
            if ("1".equals(bindAccid) && UserSession.isLogin()) {
                key += UserSession.getAccid();
            }
            CacheManager.getInstance().put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public JSONObject getCacheSync(JSONObject args) {
        // Returns {"result": value}. A key that has never been stored yields the default "" passed
        // to CacheManager.get. Missing params are caught and produce an empty object.
        JSONObject result = new JSONObject();
        try {
            JSONObject params = args.optJSONObject("params");
            String key = params.optString("key");
            // 是否绑定accid
            String bindAccid = params.optString("bindAccid");
            if ("1".equals(bindAccid) && UserSession.isLogin()) {
                key += UserSession.getAccid();
            }
            result.put("result", CacheManager.getInstance().get(key, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public void updateHeadFrameSync(JSONObject args) {
        try {
            // Passes the headFrame string straight to ImSelfInfoManager.resetCustomInfo. Missing
            // params are caught as an exception, and nothing changes.
            JSONObject params = args.optJSONObject("params");
            String headFrame = params.optString("headFrame");
            ImSelfInfoManager.resetCustomInfo(headFrame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void goBackAsync(JSONObject arg, JsCallback callback) {
        // Closes the whole host activity and never uses the callback, so the page gets no reply.
        activity.finish();
    }

    @JavascriptInterface
    public void showNoMoneyAsync(JSONObject arg, JsCallback callback) {
        // Only reports the payFrom value to gift statistics; the callback is never used.
        JSONObject params = arg.optJSONObject("params");
        if (params != null) {
            String payFrom = params.optString("payFrom");
            GiftStatistics.reportNoMoney(payFrom);
        }
    }

    @JavascriptInterface
    public void openNewWebViewAsync(JSONObject arg, JsCallback callback) {
        // heightType selects how the page opens. 0 (also the value when the key is missing) opens
        // a full web view with the url, title bar colour and back flag. Any other type goes to
        // H5Opener with a pixel height, and the bundle built here is not used on that path.
        JSONObject params = arg.optJSONObject("params");
        if (params != null) {
            int heightType = params.optInt("heightType");
            int heightValue = params.optInt("heightValue");
            String url = params.optString("url");
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putString("title_bar_bg", params.optString("barColor"));
            args.putBoolean("title_bar_back", params.optBoolean("back"));
            if (heightType == 0) {
                H5Navigator.openWebView(activity, args);
            } else {
                int heightPx;
                // type 1 gives the height in dp, other types pass the value through
                if (1 == heightType) {
                    heightPx = DensityUtils.dipToPx(heightValue);
                } else {
                    heightPx = heightValue;
                }
                H5Opener opener = new H5Opener(activity, heightPx, heightType);
                opener.open(url);
            }
        }
    }

    @JavascriptInterface
    public void changeDialogWebHeightAsync(JSONObject arg) {
        JSONObject params = arg.optJSONObject("params");
        if (params != null) {
            Map<String, String> map = new HashMap<>();
            map.put("url", params.optString("url"));
            map.put("height", params.optString("height"));

            AppEventCenter.getInstance().post(33, map);
        }
    }

    @JavascriptInterface
    public void closeInfoDialogAsync(JSONObject arg) {
        // Posts event 32 with no payload and ignores the argument.
        AppEventCenter.getInstance().post(32);
    }

    @JavascriptInterface
    public void nativeRequestAsync(JSONObject arg, JsCallback callback) {
        // The handler receives the raw argument and the callback, and is responsible for replying
        // to the page.
        NativeRequestHandler.handle(arg, callback);
    }

    @JavascriptInterface
    public void toastAsync(JSONObject arg, JsCallback callback) {
        // Shows params.msg as a toast. A missing or empty message shows nothing. There is never a
        // reply.
        JSONObject params = arg.optJSONObject("params");
        if (params != null) {
            String message = params.optString("msg");
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
        }
    }

    @JavascriptInterface
    public void copyAsync(JSONObject params, JsCallback callback) {
        // Copies params.text to the clipboard, then toasts params.msg only when it is non-empty,
        // so the page can choose whether to confirm the copy.
        JSONObject obj = params.optJSONObject("params");
        if (obj != null) {
            String text = obj.optString("text");
            ClipboardUtils.copy(activity, text);
            String message = obj.optString("msg");
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
        }
    }

    @JavascriptInterface
    public void wxAuthorizeAsync(JSONObject params, JsCallback callback) {
        // Completes the callback with name, icon, openId and unionID only when WeChat
        // authorization succeeds. onFailure has an empty body, so a failed or cancelled
        // authorization leaves the page without a reply.
        LoginResultListener listener = new LoginResultListener() {
            @Override
            public void onSuccess(LoginInfo data) {
                JSONObject result = new JSONObject();
                try {
                    result.put("name", data.getNickname());
                    result.put("icon", data.getFigureurl());
                    result.put("openId", data.getOpenId());
                    result.put("unionID", data.getUnionid());
                    callback.complete(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, int keepBinding, String extra, String avatar, String nickName) {
            }
        };
        WechatLoginHelper.getInstance().sendAuthRequest(listener);
    }

    @JavascriptInterface
    public void getUserIdentificationAsync(JSONObject params, JsCallback callback) {
        // Replies {"verifiedStatus": content} when a status bean is loaded. onEmpty fails the
        // callback with an empty message, so the page can tell the two outcomes apart.
        AuthManager.StatusCallback listener = new AuthManager.StatusCallback() {
            @Override
            public void onLoaded(ContentBean bean) {
                JSONObject result = new JSONObject();
                try {
                    result.put("verifiedStatus", bean.getContent());
                    callback.complete(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEmpty() {
                callback.fail("");
            }
        };

        AuthManager.getInstance().fetchAuthStatus(listener);
    }

    @JavascriptInterface
    public void openLiteAppAsync(JSONObject params, JsCallback callback) {
        // Reads originalId and path and lets notifyOpenResult reply 1 or 0. Without params nothing
        // is launched and there is no reply.
        JSONObject conf = params.optJSONObject("params");
        if (conf != null) {
            String appId = conf.optString("originalId");
            String path = conf.optString("path");
            notifyOpenResult(callback, appId, path);
        }
    }

    @JavascriptInterface
    public void toOpenAppAsync(JSONObject params, JsCallback callback) {
        JSONObject conf = params.optJSONObject("params");
        if (conf != null) {
            String url = conf.optString("url");
            String pkgName = conf.optString("pkgName");
            // 是否需要唤醒日志
            String needAwakeLog = conf.optString("needAwakeLog");
            boolean open;
            // A non-empty url takes priority; pkgName is only used when url is empty. If the app
            // opened and needAwakeLog is "1", this method sends no reply. If it opened and the
            // flag is anything else, the callback completes empty. If it did not open, the
            // callback fails with a fixed message.
            if (!TextUtils.isEmpty(url)) {
                open = H5Navigator.openApp(activity, url);
            } else {
                open = H5Navigator.launchPackage(activity, pkgName);
            }
            if (open) {
                if (!"1".equals(needAwakeLog)) {
                    callback.complete();
                }
            } else {
                callback.fail("唤醒失败");
            }
        }
    }

    @JavascriptInterface
    public void userPagePathAsync(JSONObject params, JsCallback callback) {
        JSONObject obj = params.optJSONObject("params");
        if (obj != null) {
            // Missing params keep the previous id. Params without "id" store the optString default
            // instead.
            pageId = obj.optString("id");
        }
    }

    @JavascriptInterface
    public void goBindMobileAsync(JSONObject params, JsCallback callback) {
        // Starts the mobile-binding flow from the host activity and never uses the callback.
        LoginNavigator.getInstance(activity).bindMobile(activity);
    }

    @JavascriptInterface
    public void notifySetGiftPreferencesSync(JSONObject params) {
        try {
            // getJSONObject throws when "params" is absent, and the catch below swallows it, so
            // nothing is written in that case.
            JSONObject obj = params.getJSONObject("params");
            if (obj != null) {
                // Stores the coin_first value under key_gift_coin_first.
                PreferenceHelper.put("key_gift_coin_first", obj.optString("coin_first"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void notifyGoldenEggsNumSync(JSONObject params) {
        // Posts event 50 and ignores the argument.
        AppEventCenter.getInstance().post(50);
    }

    @JavascriptInterface
    public void setUserInfoAsync(JSONObject arg, JsCallback callback) {
        try {
            // userinfos is a JSON string, not a nested object. It is parsed into LoginResponseInfo
            // and acted on only when the parse succeeds and its code is "0". This is the only path
            // that completes the callback; a missing or invalid payload produces no reply.
            JSONObject params = arg.getJSONObject("params");
            if (params != null) {
                String userInfos = params.optString("userinfos");
                if (!TextUtils.isEmpty(userInfos)) {
                    LoginResponseInfo data = JsonUtils.fromJson(userInfos, LoginResponseInfo.class);
                    if (data != null && "0".equals(data.getCode())) {
                        AppEvent appEvent = new AppEvent();
                        int type = params.optInt("type");
                        // Maps the page's type to an AppEvent type: 1 becomes 6 and 2 becomes 7.
                        // Any other value leaves the AppEvent with its default type.
                        // saveAccountInfo still receives the raw type.
                        switch (type) {
                            case 1:
                                appEvent.setType(6);
                                break;
                            case 2:
                                appEvent.setType(7);
                                break;
                        }
                        new LoginResultHandler().saveAccountInfo(data, type, appEvent);
                        callback.complete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void changeToAppPageAsync(JSONObject params, JsCallback callback) {
        try {
            JSONObject obj = params.getJSONObject("params");
            String values;
            if (obj != null) {
                int type = obj.optInt("type");
                switch (type) {
                    case 1:
                        //交友房间列表
                        H5Navigator.openRoomList(activity);
                        break;
                    case 2:
                        //人气榜
                        H5Navigator.openRank(activity);
                        break;
                    case 3:
                        //任务界面
                        H5Navigator.openTask(activity);
                        break;
                    case 4:
                        //交友首页
                        H5Navigator.openHome(activity);
                        break;
                    case 5:
                        //实名认证
                        ActivityNavigator.start(activity, RealNameAuthActivity.class);
                        break;
                    case 6:
                        //钱包界面
                        H5Navigator.openWallet(activity);
                        break;
                    case 7:
                        // Case 7 hands the values string to the router. It uses the application
                        // context rather than the activity, as cases 8 and 9 do.
                        values = obj.optString("values");
                        H5Navigator.openRouter(AppContext.getContext(), values);
                        break;
                    case 8:
                        values = obj.optString("values");
                        String subSource = obj.optString("subSource");
                        // Case 8 passes values as the first room argument and a fixed source of 7.
                        // subSource is converted by StringUtils.toInt with 1 as its second
                        // argument.
                        ChatRoomAudioActivity.launchRoomWithSource(AppContext.getContext(),
                                values,
                                7,
                                "",
                                StringUtils.toInt(subSource, 1), "");
                        break;
                    case 9:
                        values = obj.optString("values");
                        Bundle bundle = new Bundle();
                        // Case 9 treats values as the target account id, passed to the user detail
                        // screen under the extra key "tagaccid".
                        bundle.putString("tagaccid", values);
                        ActivityNavigator.start(AppContext.getContext(), UserDetailActivity.class, bundle);
                        break;
                    case 10:
                        ActivityNavigator.start(activity, BindAccountActivity.class);
                        break;
                    case 11:
                        // Case 11 opens a group chat from the groupId, groupName and groupType
                        // fields.
                        String familyId = obj.optString("groupId");
                        String familyPeopleName = obj.optString("groupName");
                        String position = obj.optString("groupType");
                        com.jallazo.common.utils.ChatNavigator.openGroupChat(activity, familyId, familyPeopleName, position);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getPollingDataAsync(JSONObject params, JsCallback callback) {
        // Replies with whatever ConfigPolling last stored. The cast makes the call resolve to the
        // Object overload of complete.
        callback.complete((Object) ConfigPolling.lastConfigJson);
    }

    @JavascriptInterface
    public void accountGoldInfoAsync(JSONObject params, JsCallback callback) {
        // Only the loaded-balance callback replies. All three values are sent as strings, for
        // example bonus 12.5 becomes "12.5" and gold 300 becomes "300".
        BalanceManager.getInstance().requestBalance(new BalanceManager.BalanceListener() {
            @Override
            public void onBalanceLoaded(double bonusBalance, int goldBalance, int giftCoinBalance) {
                JSONObject result = new JSONObject();
                try {
                    result.put("bonus_balance", String.valueOf(bonusBalance));
                    result.put("gold_balance", String.valueOf(goldBalance));
                    result.put("gift_coin_balance", String.valueOf(giftCoinBalance));
                    callback.complete(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void userLogOffAsync(JSONObject params, JsCallback callback) {
        // The steps run in order: go to the home page, then clear the stored account, then toast
        // success. The page never receives a reply.
        H5Navigator.openHome(activity);
        AccountManager.getInstance(activity).clearAccount();
        ToastUtils.show(R.string.account_cancellation_success);
    }

    /**
     * 检测app是否安装
     */
    @JavascriptInterface
    public void toGetAppInstallStatusAsync(JSONObject args, JsCallback callback) {
        // The params object, which may be null, goes straight to AppInstallChecker, and its result
        // is the reply. If the check throws, the page receives no reply.
        try {
            JSONObject params = args.optJSONObject("params");
            callback.complete(new AppInstallChecker().check(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void savePictureAsync(JSONObject message, JsCallback callback) {
        // Builds PictureSaver on the main thread. The saver receives the whole message and the
        // callback and is responsible for replying.
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                new PictureSaver(activity, message, callback).save();
            }
        });
    }

    @JavascriptInterface
    public void shareAsync(final JSONObject message, final JsCallback callback) {
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        new H5ShareHelper().share(activity, message);
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().promptSettings(activity, 2);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void sharePictureAsync(final JSONObject message, final JsCallback callback) {
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        new InviteCodeShare(message, activity, callback).share();
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().promptSettings(activity, 2);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void goPushViewAsync(JSONObject arg, JsCallback callback) {
        // Opens the system notification settings; the change shows up in getInfoSync's pushStatus
        // the next time it is read.
        NotificationUtils.openNotificationSettings(activity);
    }

    private void notifyOpenResult(JsCallback callback, String appId, String path) {
        // Replies with the number 1 when the launch succeeded and 0 otherwise, not with a boolean.
        boolean result = H5AppLauncher.launch(activity, appId, path);
        callback.complete(result ? 1 : 0);
    }

    @JavascriptInterface
    public void upLoadFileAsync(JSONObject arg, JsCallback callback) {
        JSONObject params = arg.optJSONObject("params");
        if (params != null) {
            String path = params.optString("path");
            // Deletion is opt-in; when the flag is absent, both files are kept.
            boolean needDelete = params.optBoolean("needDelete", false);
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    File file = ImageCompressUtils.compress(path);
                    if (file == null) {
                        MainThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.complete(new JSONObject());
                            }
                        });
                        return;
                    }
                    CosUploader.getInstance().upload(file.getAbsolutePath(), new CosUploader.UploadCallback() {

                        @Override
                        public void onSuccess(final String imageUrl) {
                            try {
                                // Deletes the compressed copy, then deletes the source file only
                                // if its canonical path lies inside the app cache directory. The
                                // trailing separator stops a sibling such as ".../cache2/a.jpg"
                                // from matching ".../cache". Canonical paths resolve ".."
                                // segments, so ".../cache/../x.jpg" is kept.
                                if (needDelete) {
                                    file.delete();
                                    // This local variable shadows the compressed file captured
                                    // above; from here on, "file" means the original path.
                                    File file = new File(path);
                                    if (file.exists() && file.getCanonicalPath().startsWith(AppContext.getContext().getCacheDir().getCanonicalPath() + File.separator)) {
                                        file.delete();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Cleanup finishes before the reply is posted, so when the page sees
                            // the result the files requested for deletion are already gone.
                            MainThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject result = new JSONObject();
                                    try {
                                        result.put("imageUrl", imageUrl);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    callback.complete(result);
                                }
                            });

                        }

                        @Override
                        public void onFailure() {
                            try {
                                // Runs the same cleanup as the success path, so needDelete is
                                // applied whether or not the upload succeeded.
                                if (needDelete) {
                                    file.delete();
                                    File file = new File(path);
                                    if (file.exists() && file.getCanonicalPath().startsWith(AppContext.getContext().getCacheDir().getCanonicalPath() + File.separator)) {
                                        file.delete();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MainThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject result = new JSONObject();
                                    callback.complete(result);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns the id last reported by userPagePathAsync, or null if the page never sent one.
     */
    public String getPageId() {
        return pageId;
    }

    @JavascriptInterface
    public void uploadActivityLogAsync(JSONObject params, JsCallback callback){
        // The fields are forwarded to StatisticsTracker.track in a different order than they are
        // read: actentryid, acttype, actid, materialid, type. There is never a reply.
        JSONObject jo = params.optJSONObject("params");
        if(jo!=null){
            String actentryid = jo.optString("actentryid");
            String actid = jo.optString("actid");
            String materialid = jo.optString("materialid");
            String type = jo.optString("type");
            String acttype = jo.optString("acttype");
            StatisticsTracker.track(actentryid,acttype,actid,materialid,type);
        }
    }

    @JavascriptInterface
    public void registerSocketAsync(JSONObject arg, JsCallback callback) {
        // Without params, the method returns before removing the old listener, so an earlier
        // registration stays active and the page gets no reply.
        JSONObject params = arg.optJSONObject("params");
        if (params == null) {
            return;
        }
        // Removing the previous listener first keeps one listener per instance, so registering
        // twice does not post each message twice.
        LongConnDispatcher.getInstance().removeListener(socketListener);
        JSONArray jsonArray = params.optJSONArray("socketTypeList");
        final List<String> socketTypes = new ArrayList<>();
        // An absent or empty socketTypeList leaves the filter empty, so the new listener forwards
        // nothing.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                socketTypes.add(jsonArray.optString(i));
            }
        }
        socketListener = new LongConnDispatcher.MessageListener() {
            @Override
            public void onMessage(JSONObject data, String socketType) {
                // Removes the listener from inside the callback once the host activity is
                // destroyed, so an activity that skipped release stops receiving messages.
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    LongConnDispatcher.getInstance().removeListener(socketListener);
                    socketListener = null;
                    return;
                }
                // Only the requested types are forwarded. The socketType is written into the
                // incoming object itself, or into a new one when data is null, before it is posted
                // as event 24.
                if (socketTypes.contains(socketType)) {
                    try {
                        if (data == null) {
                            data = new JSONObject();
                        }
                        data.put("socketType", socketType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppEventCenter.getInstance().post(24, data);
                }
            }
        };
        LongConnDispatcher.getInstance().addListener(socketListener);
        try {
            // Replies {"code": 0} as soon as the listener is added; it does not wait for any
            // message.
            JSONObject result = new JSONObject();
            result.put("code", 0);
            callback.complete(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void alipayAuthAsync(JSONObject arg, JsCallback callback) {
        try {
            // getJSONObject throws when params is absent, and the catch means no reply is sent.
            // Otherwise AlipayAuthHelper owns the callback and replies.
            JSONObject params = arg.getJSONObject("params");
            String authInfo = params.optString("authInfo");
            AlipayAuthHelper helper = new AlipayAuthHelper(callback);
            helper.auth(activity, authInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void upRtcLogAsync(JSONObject arg, JsCallback callback) {
        // Uploads the RTC log using the application context and never uses the callback.
        RtcLogger.getInstance().upload(AppContext.getContext());
    }

    @JavascriptInterface
    public void selectPhotoAsync(JSONObject arg, JsCallback callback) {
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                imagePicker = new SelectPicDialog(activity);
                ((BaseActivity) activity).addActivityResultListener(new ActivityResultListener() {
                    @Override
                    public void handleResult(int requestCode, int resultCode, @Nullable Intent data) {
                        if (imagePicker != null) {
                            imagePicker.handleActivityResult(requestCode, resultCode, data);
                        }
                    }
                });
                imagePicker.setListener(new SelectPicDialog.ResultListener() {

                    @Override
                    public void onResult(int type, final String path) {
                        // A path that does not exist produces no reply at all. Otherwise the
                        // loading dialog is shown, the image is compressed and uploaded in the
                        // background, and every outcome hides the loading dialog and replies on
                        // the main thread.
                        if (new File(path).exists()) {
                            showLoading();
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    File file = ImageCompressUtils.compress(path);
                                    if (file != null) {
                                        CosUploader.getInstance().upload(file.getAbsolutePath(), new CosUploader.UploadCallback() {

                                            // A successful upload replies {"imageUrl": url}.
                                            @Override
                                            public void onSuccess(final String imageUrl) {
                                                MainThreadUtils.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoading();

                                                        JSONObject result = new JSONObject();
                                                        try {
                                                            result.put("imageUrl", imageUrl);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        callback.complete(result);
                                                    }
                                                });

                                            }

                                            @Override
                                            public void onFailure() {
                                                MainThreadUtils.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoading();

                                                        JSONObject result = new JSONObject();
                                                        callback.complete(result);
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        MainThreadUtils.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                callback.complete(new JSONObject());
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
                imagePicker.showTakePhotoOnly(true);
            }
        });
    }

    @JavascriptInterface
    public void unRegisterSocketAsync(JSONObject arg, JsCallback callback) {
        // Removes whatever listener is current and clears the field, so a later
        // registerSocketAsync starts from nothing. The page gets no reply.
        LongConnDispatcher.getInstance().removeListener(socketListener);
        socketListener = null;
    }

    @JavascriptInterface
    public void sendSocketCodeAsync(JSONObject arg, JsCallback callback) {
        // Forwards the socketType and function strings to the long connection. Without params
        // nothing is sent, and there is never a reply.
        JSONObject params = arg.optJSONObject("params");
        if (params == null){
            return;
        }
        LongConnDispatcher.getInstance().sendMessage(
                params.optString("socketType"),
                params.optString("function"));
    }

    /**
     * The host must call this when the page is torn down. Otherwise the listener stays registered
     * with LongConnDispatcher until a message arrives after the activity is destroyed.
     */
    public void release() {
        LongConnDispatcher.getInstance().removeListener(socketListener);
        socketListener = null;
        // Nulling the picker makes the activity-result listeners added in selectPhotoAsync ignore
        // later results.
        if (imagePicker != null) {
            imagePicker.dismiss();
            imagePicker = null;
        }
        hideLoading();
    }

    public void showLoading() {
        // Does nothing once the activity is destroyed, because showing a dialog on a dead window
        // is not possible. The dialog is created only once and then reused.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(activity);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if no dialog was ever created or if it is not showing, so release can call
        // it in any state.
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
