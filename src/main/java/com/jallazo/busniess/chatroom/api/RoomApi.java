/*
 * Wraps the chat room's HTTP requests as static methods. Each method fills a parameter map, posts
 * it with HttpClient.request, reads the reply envelope of code, msg and data, and treats code 200
 * as success before reporting through one of several callback types. The methods share little
 * state: getRoomInfo caches the parsed LiveInfo in RoomStateManager, and sendRoomChat sends
 * nothing unless a LiveInfo is cached for its room, so getRoomInfo has to run first. The later
 * overloads accept other callback types and pass them through private adapters to the older
 * request methods. The room play requests at the end all go through requestData, which parses the
 * envelope once for all of them.
 */
package com.jallazo.busniess.chatroom.api;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.callback.CodedResultCallback;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.callback.TaggedCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.TaggedResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.FamilyBossData;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.QAProblemInfo;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.family.bean.FindTaInfo;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.polling.switches.PollingSwitches;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, and every method is static, so nothing is kept between calls here. Any state
 * lives in the callers, in UserSession and in RoomStateManager.
 */
public class RoomApi {


    /**
     * Posts roomId, plus the password when one is given, to audienceJoinUrl. Only a reply with
     * code "200" counts as success, and then the callback gets onSuccess(true). Any other reply
     * gets onFail with the server code, converted by StringUtils.toInt, and the server msg. A body
     * that fails to parse keeps the defaults: code "-1" and a null message.
     */
    public static void checkRoomPassword(String roomId, String password, final DataCallback<Boolean> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        // A null or empty password is left out of the map entirely, not sent as an empty value.
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        HttpClient.request(UrlConfig.audienceJoinUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                boolean success = false;
                // Starts as "-1" so that a reply that cannot be parsed still reaches onFail with a
                // code. This value is only replaced once the code field has been read.
                String code = "-1";
                String msg = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    } else {
                        msg = jsonObject.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback may be null, and then the reply is parsed but no one is told.
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFail(StringUtils.toInt(code), msg);
                    }
                }
            }
        });
    }

    /**
     * Posts roomId to audienceQuitUrl and reports to no caller, since there is no callback
     * parameter. The only visible effect of a failure is a toast of the server message.
     */
    public static void notifyRoomError(String roomId) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.request(UrlConfig.audienceQuitUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (!TextUtils.equals("200", jsonObject.optString("code"))) {
                        String msg = jsonObject.optString("msg");
                        // The toast appears only in debug sessions, so users outside debug see
                        // nothing when this request fails.
                        if (!StringUtils.isEmpty(msg) && UserSession.isDebug()) {
                            ToastUtil.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts roomId to roomStopUrl without waiting for any caller. Unlike notifyRoomError, it
     * toasts a non-empty failure message whether or not the session is in debug mode.
     */
    public static void leaveRoom(String roomId) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.request(UrlConfig.roomStopUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (!TextUtils.equals("200", jsonObject.optString("code"))) {
                        String msg = jsonObject.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the room from roomDetailUrl, parses data into a LiveInfo and caches it before
     * calling back. onSuccess fires only when a LiveInfo was built. Any other case gets onFail
     * with the server code and msg.
     */
    public static void getRoomInfo(String roomId, final DataCallback<LiveInfo> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpClient.request(UrlConfig.roomDetailUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code = "-1";
                String msg = null;
                LiveInfo liveInfo = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        if (obj != null) {
                            // The cache write is what later lets sendRoomChat find the room. It is
                            // keyed by the id read from the reply, not by the roomId argument.
                            liveInfo = LiveInfo.parse(obj);
                            RoomStateManager.getInstance().putLiveInfo(liveInfo.getId(), liveInfo);
                        }
                    } else {
                        msg = jsonObject.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Success depends on the parsed object, not on the code alone. A code "200"
                    // reply that has no data object therefore ends in onFail with code 200 and a
                    // null message, because msg is read only on the non-200 branch.
                    if (liveInfo != null) {
                        callback.onSuccess(liveInfo);
                    } else {
                        callback.onFail(StringUtils.toInt(code), msg);
                    }
                }
            }
        });
    }

    /**
     * Asks to go up on a mic seat through mikeUpUrl. mikeNo is sent as "mikeId" and is left out
     * when empty. Success is code 200 read as an int. Any other code goes to onFail(code, msg),
     * and an unparseable body gives code -1 with msg "".
     */
    public static void requestMike(String roomId, String mikeNo, String mikeRiskLevel, final DataCallback<Boolean> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        if (!StringUtils.isEmpty(mikeNo)) {
            params.put("mikeId", mikeNo);
        }
        // Adds examineModel=1 only while the polling switch for verify codes is on, so the request
        // changes with a remote flag as well as with the arguments.
        if(PollingSwitches.isVerifyCodeEnabled()){
            params.put("examineModel", "1");
        }
        // source always goes out. An empty mikeRiskLevel becomes "1"; for example,
        // requestMike(room, "3", null, cb) sends source=1.
        params.put("source", !TextUtils.isEmpty(mikeRiskLevel) ? mikeRiskLevel : "1");

        HttpClient.request(UrlConfig.mikeUpUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                int code = -1;
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optInt also converts a numeric string, so both "200" and 200 in the JSON
                    // pass the check below.
                    code = jsonObject.optInt("code");
                    msg = jsonObject.optString("msg");
                    if (code == 200) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        // Returning here keeps the success path from falling through to onFail
                        // further down.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Sends its single argument as roomId to mikeDownUrl. The callback gets onResult(true) only on
     * code "200". Otherwise any server message is toasted and the callback gets onResult(false); a
     * parse failure also gives false.
     */
    public static void closeRoom(String mikeNo, final ResultCallback<Boolean> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", mikeNo);
        HttpClient.request(UrlConfig.mikeDownUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        ToastUtil.show("");
                        success = true;
                    } else {
                        String msg = jsonObject.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }

    /**
     * Sends roomId, targetAccid and contact to mikeKickUrl, with contact as the "reason"
     * parameter. The result is reported as onResult(success), and a non-empty server message is
     * toasted on failure.
     */
    public static void reportUser(String roomId, String targetAccid, String contact, final ResultCallback<Boolean> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", targetAccid);
        params.put("reason", contact);

        HttpClient.request(UrlConfig.mikeKickUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        success = true;
                        ToastUtil.show("");
                    } else {
                        String msg = jsonObject.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });

    }

    /**
     * Sends roomId and targetAccid to mikeInviteUrl. It reports onResult(true) on code "200", and
     * otherwise toasts the server message and reports false.
     */
    public static void blockUser(String roomId, String targetAccid, final ResultCallback<Boolean> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", targetAccid);

        HttpClient.request(UrlConfig.mikeInviteUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        success = true;
                        ToastUtil.show("");
                    } else {
                        String msg = jsonObject.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }

    /**
     * 修改房间信息接口
     */
    public static void createRoomWithDefaults(String mRoomId, String selectedLiveType, String subLiveType, String roomName,
                                              String boyRoomName, DataCallback<Boolean> callback) {
        // Delegates to createRoom with an empty roomPass, so no password parameter is added and
        // only the type and name fields go to the server.
        createRoom(mRoomId, selectedLiveType, subLiveType, roomName, boyRoomName, "", callback);
    }

    /**
     * Posts the room fields to roomUpdateUrl. Only roomId, liveType and the device id are always
     * sent; every other field is added only when non-empty. The callback gets onSuccess(true) on
     * code "200", and otherwise onFail with the server code and msg, or "-1" and null when the
     * reply could not be parsed.
     */
    public static void createRoom(String roomId, String liveType, String subLiveType, String roomName,
                                  String boyLiveName, String roomPass, final DataCallback<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("roomId", roomId);
        params.put("liveType", liveType);

        if (!StringUtils.isEmpty(subLiveType)) {
            params.put("subLiveType", subLiveType);
        }
        if (!StringUtils.isEmpty(roomName)) {
            params.put("roomName", roomName);
        }
        if (!StringUtils.isEmpty(boyLiveName)) {
            params.put("boyRoomName", boyLiveName);
        }
        // roomPass has three cases. Null or "" sends no password key. "-1" sends password="" (per
        // the overload's doc, this takes the lock off). Any other value, such as "1234", is sent
        // as is.
        if (!StringUtils.isEmpty(roomPass)) {
            // 房间上锁
            params.put("password", TextUtils.equals("-1", roomPass) ? "" : roomPass);
        }
        //设备Id
        String shuMeiDeviceId = UserSession.getShumeiDeviceId();
        // The device id from UserSession is added on every call, even when the other optional
        // fields are left out.
        params.put("shumeiDeviceId", shuMeiDeviceId);

        HttpClient.request(UrlConfig.roomUpdateUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code = "-1";
                String msg = null;
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    } else {
                        msg = jsonObject.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFail(StringUtils.toInt(code), msg);
                    }
                }
            }
        });

    }

    /**
     * Loads one page of the room audience from audienceListUrl. pageParams is the cursor sent with
     * the request and read back from the reply, and need is sent as "type". The callback always
     * gets onResult, carrying null when the code is not "200", when data is missing, or when the
     * body fails to parse.
     */
    public static void getAudienceMembers(String roomId,String pageParams,String need, final ResultCallback<AudienceMemberDetails> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("pageParams", pageParams);
        params.put("type", need);

        HttpClient.request(UrlConfig.audienceListUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                AudienceMemberDetails info = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        if (obj != null) {
                            info = new AudienceMemberDetails();
                            String count = obj.optString("audienceNum");
                            // The reply's pageParams is the cursor the caller passes back in to
                            // ask for the next page.
                            String pageParams = obj.optString("pageParams");

                            info.setAudienceNum(count);
                            info.setPageParams(pageParams);

                            // When liveAudiences is missing, info still carries the count and
                            // cursor but no list is set on it, so callers may see an unset list
                            // rather than an empty one.
                            JSONArray jsonArray = obj.optJSONArray("liveAudiences");
                            if (jsonArray != null) {
                                List<AudienceUser> audiences = new ArrayList<>();
                                // Each entry becomes an AudienceUser. info was created before this
                                // loop, so an exception on a bad entry is caught with info still
                                // holding the count and cursor but no list.
                                for (int i = 0;i < jsonArray.length();i++) {
                                    AudienceUser user = new AudienceUser();
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);

                                    user.setAccid(jsonObject1.optString("accid"));
                                    user.setInviteCode(jsonObject1.optString("inviteCode"));
                                    user.setAge(jsonObject1.optString("age"));
                                    user.setRole(jsonObject1.optString("role"));
                                    user.setSex(jsonObject1.optString(""));
                                    user.setNickName(jsonObject1.optString("nickName"));
                                    user.setHeadImg(jsonObject1.optString("headImg"));
                                    user.setMikeNo(jsonObject1.optInt("mikeNo"));

                                    // The head frame is parsed only when the entry has one, and is
                                    // otherwise left unset.
                                    JSONObject headFrame = jsonObject1.optJSONObject("propHeadFrame");
                                    if (headFrame != null) {
                                        user.setPropHeadFrame(PropHeadFrame.parse(headFrame));
                                    }

                                    audiences.add(user);
                                }

                                info.setLiveAudiences(audiences);
                            }
                        }
                    } else {
                        // A failure code toasts the server message, and the callback then receives
                        // null.
                        String msg = jsonObject.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(info);
                }
            }
        });
    }

    /**
     * Reads the relation with another account from coupleStatusUrl, sending accId as "otherAccid".
     * The callback gets a RoomFriendRelation on code "200" with data, and null in every other
     * case, including a parse failure.
     */
    public static void getFriendRelation(String accId, final ResultCallback<RoomFriendRelation> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("otherAccid", accId);

        HttpClient.request(UrlConfig.coupleStatusUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                RoomFriendRelation relation = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        if (obj != null) {
                            relation = new RoomFriendRelation();

                            // status is an int that defaults to 0 when absent. The nested objects
                            // below fill in only the fields they carry.
                            relation.setStatus(obj.optInt("status"));

                            JSONObject jsonObject1 = obj.optJSONObject("");
                            if (jsonObject1 != null) {
                                relation.setCpType(jsonObject1.optString("cpType"));
                                relation.setBuildTime(jsonObject1.optString("buildTime"));
                                relation.setHighestLevel(jsonObject1.optString("highestLevel"));
                            }

                            // The friend object, when present, supplies the two account ids and
                            // the relation time. Without it those fields stay unset.
                            JSONObject jsonObject2 = obj.optJSONObject("friend");
                            if (jsonObject2 != null) {
                                relation.setFromAccId(jsonObject2.optString("fromAccid"));
                                relation.setToAccId(jsonObject2.optString("toAccid"));
                                relation.setRelationTime(jsonObject2.optString("relationTime"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(relation);
                }
            }
        });
    }

    /**
     * Queries roomRedPackageUrl and passes data's status string to onSuccess. Any other outcome
     * gets onFail with the server code and msg; msg defaults to "" here, not null.
     */
    public static void getRoomStatus(String roomId,final DataCallback<String> callback){
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpClient.request(UrlConfig.roomRedPackageUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code = "-1";
                String msg = "";
                try {
                    JSONObject responJson = new JSONObject(data);
                    code = responJson.optString("code");
                    msg = responJson.optString("msg","");
                    if (TextUtils.equals("200", code)) {

                        // On a 200 reply that has no data object, dataObj is null and the status
                        // read throws. The catch then lets the failure path run with code 200 and
                        // the server msg.
                        JSONObject dataObj = responJson.optJSONObject("data");
                        if(callback != null) {
                            callback.onSuccess(dataObj.optString("status"));
                        }
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFail(StringUtils.toInt(code), msg);
                }
            }
        });
    }
    /**
     * 请求送礼礼物
     */
    public static void getFriendGift(final DataCallback<FriendGift> callback) {
        // Sends an empty map, so the request carries only what HttpClient adds itself. Success
        // needs code "200" plus a data object that FriendGift.parse turns into a non-null value.
        // Otherwise onFail gets the server code, or "", and msg.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpClient.request(UrlConfig.makeFriendGiftUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                FriendGift friendGift = null;
                String code = "";
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        if (null != dataJson) {
                            friendGift = FriendGift.parse(dataJson);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (friendGift != null) {
                        callback.onSuccess(friendGift);
                    } else {
                        callback.onFail(StringUtils.toInt(code), msg);
                    }
                }
            }
        });
    }

    /**
     * Sends a gift with only a gift id and a target. mikeNo is passed in the touristId position,
     * so it goes out as "targetAccid", and the empty room, group, host and source fields are all
     * left out of the request.
     */
    public static void sendGift(String giftId, String mikeNo, final DataCallback<Boolean> callback) {
        sendGiftRequest("","","", giftId, mikeNo, "","","","",callback);
    }

    /**
     * Sends a gift through sendMakeFriendGiftUrl. The room, group, host, owner, join source and
     * live type fields are each added only when non-empty, while giftId and targetAccid are always
     * put. The callback gets onSuccess(true) on code "200", and otherwise onFail with the server
     * code and msg.
     */
    public static void sendGiftRequest(String roomId, String liveGroupId, String accId, String giftId, String touristId,
                                 String inviteCode, String joinSource,String liveType,String subLiveType, final DataCallback<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(roomId)) {
            params.put("roomId", roomId);
        }
        if (!TextUtils.isEmpty(liveGroupId)) {
            params.put("groupId", liveGroupId);
        }
        // accId goes out as "hostAccid", and inviteCode below goes out as "ownerAccid"; the server
        // keys differ from the parameter names.
        if (!TextUtils.isEmpty(accId)) {
            params.put("hostAccid", accId);
        }
        params.put("giftId", giftId);
        params.put("targetAccid", touristId);
        if(!StringUtils.isEmpty(inviteCode)) {
            params.put("ownerAccid", inviteCode);
        }
        if(!StringUtils.isEmpty(joinSource)) {
            params.put("joinSource", joinSource);
        }
        if(!StringUtils.isEmpty(liveType)) {
            params.put("liveType", liveType);
        }
        if(!StringUtils.isEmpty(subLiveType)) {
            params.put("subLiveType", subLiveType);
        }
        params.put("", "1");
        HttpClient.request(UrlConfig.sendMakeFriendGiftUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code = "-1";
                String msg = "";
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if(success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFail(StringUtils.toInt(code), msg);
                    }
                }
            }
        });
    }


    /**
     * Fetches the raw data object from todayMikeRewardUrl and hands it to onSuccess without
     * parsing it. That object may be null when the 200 reply has no data.
     */
    public static void getRoomDetail(String roomId, final DataCallback<JSONObject> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.request(UrlConfig.todayMikeRewardUrl, params, new HttpCallback() {

            @Override
            public void onResponse(String data) {

                String code = "-1";
                String msg = "";

                try {
                    JSONObject responJson = new JSONObject(data);

                    code = responJson.optString("code");
                    msg = responJson.optString("msg", "");

                    if (TextUtils.equals("200", code)) {
                        JSONObject jsonObject = responJson.optJSONObject("data");
                        if(callback != null) {
                            callback.onSuccess(jsonObject);
                        }
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    // The failure code is always -1 here, whatever code the server sent; only msg
                    // carries the server's explanation.
                    callback.onFail(-1, msg);
                }
            }
        });
    }

    /**
     * Loads a profile card from cardUserInfoUrl and maps data with JsonUtils.fromJson. Success
     * needs code "200", a non-empty data string and a non-null bean. Every other case, including a
     * null bean, gets onFail with the server code and msg.
     */
    public static void getUserProfile(String accId,final DataCallback<UserProfileBean> callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("targetAccid",accId);

        HttpClient.request(UrlConfig.cardUserInfoUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code = "-1";
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    // optString on an object value returns its JSON text, which is what fromJson
                    // then parses into the bean.
                    String dataStr = jsonObject.optString("data");

                    if ("200".equals(code)) {
                        // The callback null check is part of this condition, so with no callback
                        // nothing is parsed at all.
                        if (callback != null && !StringUtils.isEmpty(dataStr)) {
                            UserProfileBean bean = JsonUtils.fromJson(dataStr,UserProfileBean.class);
                            if (bean != null) {
                                callback.onSuccess(bean);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onFail(StringUtils.toInt(code),msg);
                }
            }
        });
    }


    /**
     * Sends a chat line through the pre-validation endpoint, using the LiveInfo cached for roomId
     * to supply the owner account, the channel and the sub type. The callback is called only with
     * true, when the reply is code "200" and riskLevel is "100". A rejection or a failure shows
     * the server message as a toast and never calls back.
     */
    public static void sendRoomChat(String roomId, String msg, ResultCallback<Boolean> callback) {

        // With no cached LiveInfo (for example before getRoomInfo has succeeded for this room) the
        // method returns at once, sending nothing and not calling back.
        LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        //昵称
        params.put("nickName", UserSession.getNickName());
        //用户信息
        String fromInviteCode = UserSession.getInviteCode();

        params.put("fromInviteCode", fromInviteCode);
        // from, msgType and msgSource are fixed values, so callers cannot change them.
        params.put("from", "1");

        //直播间ID
        params.put("roomId", roomId);

        params.put("homeownerAccid", liveInfo.getAccid());

        params.put("channelId", liveInfo.getChannelId());

        //直播类型
        String liveType = String.valueOf(1);
        // liveType is always "1" here, whatever the cached room's own type is; only subLiveType
        // comes from the LiveInfo.
        params.put("liveType", liveType);

        //子类型
        String subLiveType = String.valueOf(liveInfo.getSubLiveType());
        params.put("subLiveType", subLiveType);

        //弹幕内容
        params.put("content", msg);
        //	文本消息
        params.put("msgType", "1");
        //弹幕来源
        params.put("msgSource", "1");

        //设备Id
        String shuMeiDeviceId = UserSession.getShumeiDeviceId();
        params.put("smDeviceId", shuMeiDeviceId);
        // liveRoomPreValidateUrl is also the endpoint that filterText uses, but this call sends
        // the full set of sender and room fields.
        HttpClient.request(UrlConfig.liveRoomPreValidateUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {

                        JSONObject object = jsonObject.optJSONObject("data");
                        if (object != null) {
                            String riskLevel = object.optString("riskLevel");
                            // Only risk level "100" counts as a pass. Any other level, for example
                            // "200", toasts data's msg when it is non-empty.
                            if (TextUtils.equals("100", riskLevel)) {
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            } else {
                                String msg = object.optString("msg");
                                if (!StringUtils.isEmpty(msg)) {
                                    ToastUtil.show(msg);
                                }
                            }
                            // This return covers both the pass and the rejection, so a rejected
                            // text never reaches the callback.
                            return;
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the room that targetAccid is in through roomPageUrl and builds a FindTaInfo. A 200
     * reply calls onSuccess. A non-200 reply, or a 200 reply without data (the null dereference is
     * caught), calls onFail(-2, msg), with msg left as "" in the second case.
     */
    public static void getFindTaInfo(String friendAccId,final DataCallback<FindTaInfo> callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("targetAccid",friendAccId);

        HttpClient.request(UrlConfig.roomPageUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code;
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    if ("200".equals(code)) {
                        FindTaInfo info = new FindTaInfo();
                        JSONObject object = jsonObject.optJSONObject("data");
                        info.setRoomId(object.optString("roomId"));
                        info.setRoomCover(object.optString("roomCover"));
                        info.setRoomName(object.optString("roomName"));
                        // canJump is true only for the int 1. A missing field reads as 0 and so
                        // gives false.
                        info.setCanJump(object.optInt("canJump") == 1);
                        // The toast text is read only for rooms that cannot be jumped to, so it
                        // stays unset when canJump is true.
                        if (!info.isCanJump()) {
                            info.setToast(object.optString("toast"));
                        }
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                        return;
                    } else {
                        msg = jsonObject.optString("msg","");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFail(-2, msg);
                }
            }
        });

    }

    /**
     * Finds the room an anchor is in through anchorStaringRoomUrl, sending the invite code as
     * "anchorInviteCode". A 200 reply with data passes data's roomId to onSuccess. Other codes and
     * parse failures call onFail(-1, msg).
     */
    public static void getRoomIdByInviteCode(String inviteCode,final DataCallback<String> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("anchorInviteCode", inviteCode);

        HttpClient.request(UrlConfig.anchorStaringRoomUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code;
                String msg = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {

                        JSONObject obj = jsonObject.optJSONObject("data");
                        if (callback != null) {
                            // A 200 reply without data returns without calling either callback
                            // method, so the caller hears nothing.
                            if (obj != null) {
                                String roomId = obj.optString("roomId");
                                callback.onSuccess(roomId);
                            }
                        }
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Normalizes a missing or null message to "", so onFail never receives null from
                // this method.
                if (TextUtils.isEmpty(msg)) {
                    msg = "";
                }
                if (callback != null) {
                    callback.onFail(-1, msg);
                }
            }
        });

    }

    /**
     * Loads the list of report reasons from warnReasonsUrl. The callback always gets a list: the
     * reasons in server order on code "200", and an empty new list in every other case.
     */
    public static void getReportReasons(final ResultCallback<List<String>> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        HttpClient.request(UrlConfig.warnReasonsUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code;
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        // getJSONArray throws when reasons is missing, and a null data object
                        // throws on the line above. Either way the catch leads to the empty list
                        // below.
                        JSONArray arr = obj.getJSONArray("reasons");
                        List<String> reasonArr = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            reasonArr.add(arr.optString(i));
                        }

                        if (callback != null) {
                            callback.onResult(reasonArr);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onResult(new ArrayList<String>());
                }
            }
        });

    }

    /**
     * Sends a text and a voice URL to soundCheckUrl. The callback gets onResult(true) only on code
     * "200", and onResult(false) for any other code or a parse failure.
     */
    public static void checkTextAndVoice(String text, String voiceUrl,final ResultCallback<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("text", text);
        params.put("voiceUrl", voiceUrl);

        HttpClient.request(UrlConfig.soundCheckUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Reads status from soundCheckStatusUrl. The callback gets (true, status) on code "200", or
     * (false, "") otherwise. A 200 reply without data throws on the status read and also ends in
     * (false, "").
     */
    public static void getOwnerStatus(final TaggedCallback<Boolean> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        HttpClient.request(UrlConfig.soundCheckStatusUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        String status = jsonObject1.optString("status");
                        if (callback != null) {
                            callback.onResult(true, status);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(false, "");
                }
            }
        });
    }

    /**
     * Requests a token from rtcTokenUrl for the given room, sent as channelId, and the invite code
     * of the current session. The callback gets the token string on success and null on a non-200
     * code or a parse failure.
     */
    public static void getRoomToken(String roomId, String source, ResultCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channelId", roomId);
        params.put("inviteCode", UserSession.getInviteCode());
        params.put("", source);

        HttpClient.request(UrlConfig.rtcTokenUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        if (jsonObject1 != null) {
                            if (callback != null) {
                                String token = jsonObject1.optString("token");
                                callback.onResult(token);
                            }
                        }
                        // A 200 reply without data returns here without calling back, so the
                        // caller gets neither a token nor null.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });

    }

    /**
     * Opens or closes the caller's mic through openMikeUrl or closeMikeUrl, chosen by isMicroOpen.
     * It reports to no caller; a failure only toasts the server message.
     */
    public static void updateMikeStatus(String mRoomId, String mMicNum, boolean isMicroOpen) {

        HashMap<String,String> params = new HashMap<>();

        //房间号
        params.put("roomId", mRoomId);
        //排麦号
        params.put("mikeId", mMicNum);

        HttpClient.request(isMicroOpen ? UrlConfig.openMikeUrl : UrlConfig.closeMikeUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    if (!TextUtils.equals("200", code)) {
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Decides from checkPasswordUrl whether the user may enter a room. The result is (true, "")
     * for one's own room, or (false, password) when passwordOption is "1" and a password is set.
     * Every other case, including a room without a lock, a non-200 code and a parse failure, gives
     * (false, "").
     */
    public static void checkRoomPermission(String mRoomId,final TaggedCallback<Boolean> callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("roomId", mRoomId);
        HttpClient.request(UrlConfig.checkPasswordUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");

                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            // Worked cases: ownerRoom "1" gives (true, ""); ownerRoom "0",
                            // passwordOption "1" and password "abc" give (false, "abc"); ownerRoom
                            // "0" with passwordOption "0" falls through to (false, "").
                            // queryEnterInfo answers true for that last case.
                            String ownerRoom = dataObj.optString("ownerRoom");
                            String password = dataObj.optString("password");
                            String passwordOption = dataObj.optString("passwordOption");

                            // 自己的房间无需密码
                            if(TextUtils.equals("1", ownerRoom)) {
                                if(callback != null) {
                                    callback.onResult(true, "");
                                }
                                return;
                            } else if(TextUtils.equals("1", passwordOption)
                                    && !TextUtils.isEmpty(password)) {
                                // The room password itself comes back to the caller, so the check
                                // of what the user types is done on the caller's side.
                                if(callback != null) {
                                    callback.onResult(false, password);
                                }
                                return;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(callback != null) {
                    callback.onResult(false, "");
                }
            }
        });
    }

    /**
     * Lists room resources of the given type from listRoomResourcesUrl and maps each item to a
     * RoomBgBean. onSuccess gets the list in server order. A non-200 code, or missing data or
     * roomResources (both of which throw), gets onFail(-1, msg).
     */
    public static void getRoomBackgrounds(String roomId, String resourceType, final DataCallback<List<RoomBgBean>> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("resourceType", resourceType);
        HttpClient.request(UrlConfig.listRoomResourcesUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code;
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        JSONArray arr = obj.getJSONArray("roomResources");
                        List<RoomBgBean> bgArr = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            // Each field is read with optString, so a missing key leaves that bean
                            // field as "".
                            JSONObject item = arr.optJSONObject(i);
                            RoomBgBean bean = new RoomBgBean();
                            bean.setId(item.optString(""));
                            bean.setViewerImg(item.optString("viewerImg"));
                            bean.setBackgroundImg(item.optString("backgroundImg"));
                            bean.setName(item.optString("name"));
                            bean.setType(item.optString("type"));
                            bean.setUsing(item.optString("using"));
                            bgArr.add(bean);
                        }

                        // The return sits inside the null check. With no callback the code falls
                        // through to the failure block, which does nothing because it also checks
                        // for null.
                        if (callback != null) {
                            callback.onSuccess(bgArr);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFail(-1, msg);
                }
            }
        });
    }

    /**
     * Applies a room resource by sending clickId as "resourceId" to updateRoomResourceUrl. The
     * callback gets (true, "") on code "200", or (false, msg) otherwise, where msg is "" when the
     * reply could not be parsed.
     */
    public static void useRoomResource(String roomId, String clickId, final TaggedCallback<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("resourceId", clickId);
        HttpClient.request(UrlConfig.updateRoomResourceUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String code;
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        if (callback != null) {
                            callback.onResult(true, "");
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(false, msg);
                }
            }
        });
    }

    // ---------- Forms the callers use: other names and callback types for the requests above ----------

    public interface FilterCallback {
        /**
         * success false when the text was rejected; tips is the text to show instead, if any.
         */
        void onResult(boolean success, String tips);
    }

    /**
     * Bridges a ResultCallback into a DataCallback so that the new overloads can reuse the older
     * request methods. onSuccess is forwarded as is and onFail goes to onFailure with the same
     * code and message. A null callback makes both methods do nothing.
     */
    private static <T> DataCallback<T> toDataCallback(final ResultCallback<T> callback) {
        return new DataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        };
    }

    /**
     * Success and failure both reach the Callback; a failure passes null.
     */
    private static <T> ResultCallback<T> toResultCallback(final Callback<T> callback) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                if (callback != null) {
                    callback.onCallback(t);
                }
            }

            // The code and description are dropped, so a Callback can tell failure from success
            // only by the null value, and cannot tell it from a success that delivered null.
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        };
    }

    /**
     * The value on success, or failureValue on failure, reaches the ValueCallback.
     */
    private static <T> ResultCallback<T> toResultCallback(final ValueCallback<T> callback, final T failureValue) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                if (callback != null) {
                    callback.onValue(t);
                }
            }

            // Reports the failure as a fixed failure value chosen by the caller: null for the
            // token and member lookups, and false for the text and voice check.
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onValue(failureValue);
                }
            }
        };
    }

    /**
     * Same request as the DataCallback form, with the outcome forwarded through toDataCallback.
     */
    public static void getFindTaInfo(String friendAccId, ResultCallback<FindTaInfo> callback) {
        getFindTaInfo(friendAccId, toDataCallback(callback));
    }

    /**
     * Sends exactly the same request as getFindTaInfo; it is the same lookup under another name.
     */
    public static void findTaRoom(String friendAccId, ResultCallback<FindTaInfo> callback) {
        getFindTaInfo(friendAccId, toDataCallback(callback));
    }

    /**
     * Adapts the gift config request: a parsed FriendGift reaches onSuccess, and onFail reaches
     * onFailure with the same code.
     */
    public static void getFriendGift(ResultCallback<FriendGift> callback) {
        getFriendGift(toDataCallback(callback));
    }

    /**
     * Still sends mikeNo as the gift's target account, as the DataCallback form does.
     */
    public static void sendGift(String giftId, String mikeNo, ResultCallback<Boolean> callback) {
        sendGift(giftId, mikeNo, toDataCallback(callback));
    }

    /**
     * Passes every field through unchanged to sendGiftRequest, so empty fields are left out of the
     * request in the same way.
     */
    public static void sendFriendGift(String roomId, String liveGroupId, String accId, String giftId, String touristId,
                                      String inviteCode, String joinSource, String liveType, String subLiveType,
                                      ResultCallback<Boolean> callback) {
        sendGiftRequest(roomId, liveGroupId, accId, giftId, touristId, inviteCode, joinSource, liveType, subLiveType,
                toDataCallback(callback));
    }

    /**
     * Returns the unparsed data object; it may be null on a 200 reply that has no data.
     */
    public static void getRoomDetail(String roomId, ResultCallback<JSONObject> callback) {
        getRoomDetail(roomId, toDataCallback(callback));
    }

    /**
     * Because a 200 reply without data produces no callback in getRoomIdByInviteCode, this
     * wrapper's callback may also never be called.
     */
    public static void resolveRoomId(String inviteCode, ResultCallback<String> callback) {
        getRoomIdByInviteCode(inviteCode, toDataCallback(callback));
    }

    /**
     * Delegates to getRoomBackgrounds; failures arrive with code -1.
     */
    public static void getRoomBgList(String roomId, String resourceType, ResultCallback<List<RoomBgBean>> callback) {
        getRoomBackgrounds(roomId, resourceType, toDataCallback(callback));
    }

    /**
     * 修改房间名; an empty subLiveType keeps the room's play mode.
     */
    public static void updateRoomName(String roomId, String liveType, String subLiveType, String roomName,
                                      String boyRoomName, ResultCallback<Boolean> callback) {
        // Sends an empty roomPass, so no password key goes out and only the name and type fields
        // change.
        createRoom(roomId, liveType, subLiveType, roomName, boyRoomName, "", toDataCallback(callback));
    }

    /**
     * 设置房间密码; roomPass "-1" takes the password off.
     */
    public static void createRoom(String roomId, String liveType, String subLiveType, String roomName,
                                  String boyRoomName, String roomPass, ResultCallback<Boolean> callback) {
        // Same request as the DataCallback form of createRoom, so "-1" sends an empty password,
        // and null or "" sends none.
        createRoom(roomId, liveType, subLiveType, roomName, boyRoomName, roomPass, toDataCallback(callback));
    }

    /**
     * Wraps a ValueCallback with null as the failure value.
     */
    public static void getAudienceMembers(String roomId, String pageParams, String need, ValueCallback<AudienceMemberDetails> callback) {
        getAudienceMembers(roomId, pageParams, need, toResultCallback(callback, null));
    }

    /**
     * Adapts the profile request; a null bean also ends in onFailure.
     */
    public static void getUserProfile(String accId, ResultCallback<UserProfileBean> callback) {
        getUserProfile(accId, toDataCallback(callback));
    }

    /**
     * Forwards data's status string, or onFailure with the server code and msg.
     */
    public static void getRoomStatus(String roomId, ResultCallback<String> callback) {
        getRoomStatus(roomId, toDataCallback(callback));
    }

    /**
     * Wraps a ValueCallback with null as the failure value.
     */
    public static void getRoomToken(String channelId, String source, ValueCallback<String> callback) {
        getRoomToken(channelId, source, toResultCallback(callback, null));
    }

    /**
     * Wraps a ValueCallback with false as the failure value.
     */
    public static void checkTextAndVoice(String text, String voiceUrl, ValueCallback<Boolean> callback) {
        checkTextAndVoice(text, voiceUrl, toResultCallback(callback, false));
    }

    /**
     * 音质检测状态: true with the status, or false with "" when the query failed.
     */
    public static void getOwnerStatus(final TaggedResultCallback<Boolean> callback) {
        // Repackages the TaggedCallback pair as onSuccess(success, status); both success and
        // failure reach onSuccess, told apart by the Boolean.
        getOwnerStatus(new TaggedCallback<Boolean>() {
            @Override
            public void onResult(Boolean success, String status) {
                callback.onSuccess(success, status);
            }
        });
    }

    /**
     * Uses the plain Callback adapter, so any failure arrives as null.
     */
    public static void getAudienceMemberDetails(String roomId, String pageParams, String need, Callback<AudienceMemberDetails> callback) {
        getAudienceMembers(roomId, pageParams, need, toResultCallback(callback));
    }

    /**
     * Wraps a ValueCallback with null as the failure value, which also matches the null that
     * getFriendRelation reports on failure.
     */
    public static void getFriendRelation(String accId, ValueCallback<RoomFriendRelation> callback) {
        getFriendRelation(accId, toResultCallback(callback, null));
    }

    /**
     * 检查进房权限: true for one's own room or a room without password; otherwise false with the
     * password to check, or false with "" when the check failed.
     */
    public static void queryEnterInfo(String roomId, final TaggedCallback<Boolean> callback) {
        // Uses the same checkPasswordUrl request as checkRoomPermission but computes the answer in
        // one expression. The callback always gets a (canEnter, password) pair, and the password
        // is non-empty only when entry is blocked by a lock.
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        HttpClient.request(UrlConfig.checkPasswordUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                boolean canEnter = false;
                String password = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // data is read before the code is checked, but it is used only after both
                    // checks pass.
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (TextUtils.equals("200", jsonObject.optString("code")) && dataObj != null) {
                        password = dataObj.optString("password");
                        // The room counts as locked only when passwordOption is "1" and the
                        // password is non-empty. For example, passwordOption "1" with password ""
                        // is not locked.
                        boolean locked = TextUtils.equals("1", dataObj.optString("passwordOption")) && !TextUtils.isEmpty(password);
                        // Entry is allowed for one's own room or for any unlocked room. Example:
                        // ownerRoom "0", passwordOption "0" gives (true, ""), while ownerRoom "0",
                        // passwordOption "1", password "abc" gives (false, "abc").
                        canEnter = TextUtils.equals("1", dataObj.optString("ownerRoom")) || !locked;
                        if (canEnter) {
                            // The password is blanked whenever entry is allowed, so it is never
                            // handed out for one's own room.
                            password = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(canEnter, password);
                }
            }
        });
    }

    /**
     * 发言前的文本审核, the same check sendRoomChat makes. Risk level 100 passes the text.
     */
    public static void filterText(String channelId, String content, final FilterCallback callback) {
        // Pre-checks text against liveRoomPreValidateUrl with only channelId, content and msgType.
        // The callback always fires with success set only for risk level "100", and tips set to
        // data's msg, or to the envelope's msg when the code is not "200".
        HashMap<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("content", content);
        params.put("msgType", "1");
        HttpClient.request(UrlConfig.liveRoomPreValidateUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                boolean success = false;
                String tips = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject object = jsonObject.optJSONObject("data");
                    if (TextUtils.equals("200", jsonObject.optString("code")) && object != null) {
                        // tips is read on a pass as well, so a passing result can still carry a
                        // message.
                        success = TextUtils.equals("100", object.optString("riskLevel"));
                        tips = object.optString("msg");
                    } else {
                        // A parse failure skips both branches and leaves success false with tips
                        // "".
                        tips = jsonObject.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(success, tips);
                }
            }
        });
    }

    // ---------- Room play requests without an older form ----------

    private static String liveRoomUrl(String path) {
        // Builds the room play URL from the other UrlConfig class's liveRoomUrl base. For example,
        // path "wedding/list" becomes base + "/carry-live-room/v1/wedding/list".
        return com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/" + path;
    }

    /**
     * Posts params; on code 200 the callback gets the data object (empty when missing), otherwise
     * the code and message.
     */
    private static void requestData(String url, Map<String, String> params, final ResultCallback<JSONObject> callback) {
        // Shared by every room play request below, so the envelope is parsed in one place. Callers
        // receive the data object, never null, or an error code with a message.
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                int code = -1;
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Reads the code as an int with -1 as the fallback, so a reply without a code
                    // takes the error path with -1.
                    code = jsonObject.optInt("code", -1);
                    msg = jsonObject.optString("msg");
                    if (code == 200) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (callback != null) {
                            // An empty JSONObject replaces missing data, so the anonymous
                            // callbacks below can call optInt and optJSONArray on it without a
                            // null check.
                            callback.onSuccess(dataObj != null ? dataObj : new JSONObject());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Reached for a non-200 code and for a parse failure. In the second case msg
                    // is "" and code is whatever had been read, or -1.
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Collapses a data reply into true. Errors reach onFailure with the same code and description.
     */
    private static void requestSuccess(String url, Map<String, String> params, final ResultCallback<Boolean> callback) {
        requestData(url, params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onFailure(code, desc);
                }
            }
        });
    }

    /**
     * Returns a mutable HashMap holding roomId, so callers can add further keys before sending.
     */
    private static Map<String, String> roomParams(String roomId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        return params;
    }

    /**
     * 是否有首次婚礼奖励待提醒
     */
    public static void checkFirstWeddingReward(final ResultCallback<Boolean> callback) {
        // Sends no parameters. The result is true only when data's status equals 1; a missing
        // status reads as 0 and gives false.
        requestData(liveRoomUrl("wedding/firstReward"), new HashMap<String, String>(), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onResult(data.optInt("status") == 1);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /**
     * 婚礼大厅列表: type 1 今日, 2 本周; an empty cursor asks for the first page.
     */
    public static void getWeddingList(int type, String cursor, ResultCallback<JSONObject> callback) {
        // Sends the type as a decimal string together with the page cursor, and returns the raw
        // data object for the caller to parse.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        // A null cursor is sent as "", which the doc comment above treats as the first page.
        params.put("cursor", cursor == null ? "" : cursor);
        requestData(liveRoomUrl("wedding/list"), params, callback);
    }

    /**
     * 房间CP榜前两名
     */
    public static void getCpList(final ResultCallback<List<CpInfo>> callback) {
        // Parses data's list into CpInfo objects with JsonUtils. Errors go to onFailure with the
        // server code and description.
        requestData(liveRoomUrl("cp/topList"), new HashMap<String, String>(), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray list = data.optJSONArray("list");
                // A missing list is parsed from "[]", so the caller gets an empty list rather than
                // null.
                callback.onSuccess(JsonUtils.fromJsonList(list != null ? list.toString() : "[]", CpInfo.class));
            }

            @Override
            public void onError(int code, String desc) {
                callback.onFailure(code, desc);
            }
        });
    }

    /**
     * 家族Boss技能: fills skillData from the reply; a failure passes null.
     */
    public static void switchSkill(FamilyBossData.SkillData skillData, String bossId, String attribute,
                                   Callback<FamilyBossData.SkillData> callback) {
        // Sends the boss id and attribute to boss/switchSkill and parses the reply through
        // requestSkill.
        requestSkill("boss/switchSkill", skillData, bossId, attribute, callback);
    }

    /**
     * Posts bossId and attribute to the given room play path. On success the reply is handed to
     * FamilyBossData.SkillData.parse together with the caller's skillData, and any failure passes
     * null to the callback.
     */
    private static void requestSkill(String path, final FamilyBossData.SkillData skillData, String bossId, String attribute,
                                     final Callback<FamilyBossData.SkillData> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bossId", bossId);
        params.put("attribute", attribute);
        requestData(liveRoomUrl(path), params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onCallback(FamilyBossData.SkillData.parse(skillData, data));
            }

            @Override
            public void onError(int code, String desc) {
                callback.onCallback(null);
            }
        });
    }

    /**
     * 三人CP: 嘉宾问答题目
     */
    public static void getQaProblems(String roomId, final Callback<List<QAProblemInfo>> callback) {
        // Loads the question list for a room. Failure yields an empty list rather than null, so
        // callers always get a list.
        requestData(liveRoomUrl("threeCp/qaProblems"), roomParams(roomId), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray list = data.optJSONArray("list");
                // A missing list is parsed from "[]", the same fallback that getCpList uses.
                callback.onCallback(JsonUtils.fromJsonList(list != null ? list.toString() : "[]", QAProblemInfo.class));
            }

            @Override
            public void onError(int code, String desc) {
                callback.onCallback(new ArrayList<QAProblemInfo>());
            }
        });
    }

    /**
     * Posts sessionId and content. The callback gets true on success and null on failure, through
     * requestSuccess and the plain Callback adapter.
     */
    public static void submitQaProblem(String sessionId, String content, Callback<Boolean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("content", content);
        requestSuccess(liveRoomUrl("threeCp/qaSubmit"), params, toResultCallback(callback));
    }

    /**
     * 三人CP: 切换环节
     */
    public static void setThreeCpStage(String roomId, int stage, int type, final Callback<Boolean> callback) {
        // Sends the room, stage and type as decimal strings. The callback gets true on success, or
        // false after the server message is toasted.
        Map<String, String> params = roomParams(roomId);
        params.put("stage", String.valueOf(stage));
        params.put("type", String.valueOf(type));
        requestData(liveRoomUrl("threeCp/stage"), params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onCallback(true);
            }

            @Override
            public void onError(int code, String desc) {
                // The description is shown whenever this fails, including when it is "" after a
                // parse failure.
                ToastUtil.show(desc);
                callback.onCallback(false);
            }
        });
    }

    /**
     * 三人CP: 房间标签
     */
    public static void setCpTag(String roomId, String tagCode, final CodedResultCallback<Boolean> callback) {
        // Sends roomId and tagCode. Success is reported as (true, 200, ""); failure passes the
        // server code and description, or -1 and "" when the reply could not be parsed.
        Map<String, String> params = roomParams(roomId);
        params.put("tagCode", tagCode);
        requestData(liveRoomUrl("threeCp/tag"), params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onResult(true, 200, "");
            }

            @Override
            public void onError(int code, String desc) {
                callback.onResult(false, code, desc);
            }
        });
    }

    /**
     * Online users of a family PK: the audience list filtered by PK and family.
     */
    public static void getOnlineUsers(String roomId, String pageParams, String pkId, String familyId,
                                      final Callback<AudienceMemberDetails> callback) {
        // Sends the audience list request with type fixed to "2" and the PK and family ids added,
        // and parses the entries the same way as getAudienceMembers. Any error passes null to the
        // callback.
        Map<String, String> params = roomParams(roomId);
        params.put("pageParams", pageParams);
        params.put("type", "2");
        params.put("pkId", pkId);
        params.put("familyId", familyId);
        // Reuses audienceListUrl from the older UrlConfig, not a liveRoomUrl path, but parses the
        // reply through requestData.
        requestData(UrlConfig.audienceListUrl, params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                AudienceMemberDetails details = new AudienceMemberDetails();
                details.setAudienceNum(data.optString("audienceNum"));
                details.setPageParams(data.optString("pageParams"));
                List<AudienceUser> audiences = new ArrayList<>();
                JSONArray array = data.optJSONArray("liveAudiences");
                // A missing liveAudiences array skips the loop, so details always carries a list
                // here, empty when the reply has no entries.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    AudienceUser user = new AudienceUser();
                    user.setAccid(item.optString("accid"));
                    user.setInviteCode(item.optString("inviteCode"));
                    user.setNickName(item.optString("nickName"));
                    user.setHeadImg(item.optString("headImg"));
                    user.setRole(item.optString("role"));
                    // Sex is read from the "sex" key of each entry.
                    user.setSex(item.optString("sex"));
                    user.setAge(item.optString("age"));
                    user.setMikeNo(item.optInt("mikeNo"));
                    JSONObject headFrame = item.optJSONObject("propHeadFrame");
                    if (headFrame != null) {
                        user.setPropHeadFrame(PropHeadFrame.parse(headFrame));
                    }
                    audiences.add(user);
                }
                details.setLiveAudiences(audiences);
                callback.onCallback(details);
            }

            @Override
            public void onError(int code, String desc) {
                // The error code and description are dropped, so the caller sees only null.
                callback.onCallback(null);
            }
        });
    }
}
