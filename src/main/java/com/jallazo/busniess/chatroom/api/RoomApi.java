package com.jallazo.busniess.chatroom.api;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.user.UserManager;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.callback.MessageCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.StatusCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.ResponseCallback;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.family.bean.FindTaInfo;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.polling.switches.PollingSwitches;
import com.jallazo.lib.common.util.JsonUtil;
import com.jallazo.lib.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomApi {


    public static void checkRoomPassword(String roomId, String password, final DataCallback<Boolean> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        HttpClient.request(UrlConfig.AUDIENCE_JOIN_URL, params, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                boolean success = false;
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
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFail(StringUtil.toInt(code), msg);
                    }
                }
            }
        });
    }

    public static void notifyRoomError(String roomId) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.request(UrlConfig.AUDIENCE_QUIT_URL, params, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (!TextUtils.equals("200", jsonObject.optString("code"))) {
                        String msg = jsonObject.optString("msg");
                        if (!StringUtil.isEmpty(msg) && UserManager.isDebug()) {
                            ToastUtil.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void leaveRoom(String roomId) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.request(UrlConfig.ROOM_STOP_URL, params, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (!TextUtils.equals("200", jsonObject.optString("code"))) {
                        String msg = jsonObject.optString("msg");
                        if (!StringUtil.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getRoomInfo(String roomId, final DataCallback<LiveInfo> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpClient.request(UrlConfig.ROOM_DETAIL_URL, params, new ResponseCallback() {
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
                    if (liveInfo != null) {
                        callback.onSuccess(liveInfo);
                    } else {
                        callback.onFail(StringUtil.toInt(code), msg);
                    }
                }
            }
        });
    }

    public static void requestMike(String roomId, String mikeNo, String mikeRiskLevel, final DataCallback<Boolean> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        if (!StringUtil.isEmpty(mikeNo)) {
            params.put("mikeId", mikeNo);
        }
        if(PollingSwitches.isVerifyCodeEnabled()){
            params.put("examineModel", "1");
        }
        params.put("source", !TextUtils.isEmpty(mikeRiskLevel) ? mikeRiskLevel : "1");

        HttpClient.request(UrlConfig.MIKE_UP_URL, params, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                int code = -1;
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optInt("code");
                    msg = jsonObject.optString("msg");
                    if (code == 200) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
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

    public static void closeRoom(String mikeNo, final ResultCallback<Boolean> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", mikeNo);
        HttpClient.request(UrlConfig.MIKE_DOWN_URL, params, new ResponseCallback() {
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
                        if (!StringUtil.isEmpty(msg)) {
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

    public static void reportUser(String roomId, String targetAccid, String contact, final ResultCallback<Boolean> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", targetAccid);
        params.put("reason", contact);

        HttpClient.request(UrlConfig.MIKE_KICK_URL, params, new ResponseCallback() {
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
                        if (!StringUtil.isEmpty(msg)) {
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

    public static void blockUser(String roomId, String targetAccid, final ResultCallback<Boolean> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", targetAccid);

        HttpClient.request(UrlConfig.MIKE_INVITE_URL, params, new ResponseCallback() {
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
                        if (!StringUtil.isEmpty(msg)) {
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
        createRoom(mRoomId, selectedLiveType, subLiveType, roomName, boyRoomName, "", callback);
    }

    public static void createRoom(String roomId, String liveType, String subLiveType, String roomName,
                                  String boyLiveName, String roomPass, final DataCallback<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("roomId", roomId);
        params.put("liveType", liveType);

        if (!StringUtil.isEmpty(subLiveType)) {
            params.put("subLiveType", subLiveType);
        }
        if (!StringUtil.isEmpty(roomName)) {
            params.put("roomName", roomName);
        }
        if (!StringUtil.isEmpty(boyLiveName)) {
            params.put("boyRoomName", boyLiveName);
        }
        if (!StringUtil.isEmpty(roomPass)) {
            // 房间上锁
            params.put("password", TextUtils.equals("-1", roomPass) ? "" : roomPass);
        }
        //设备Id
        String shuMeiDeviceId = UserManager.getShumeiDeviceId();
        params.put("shumeiDeviceId", shuMeiDeviceId);

        HttpClient.request(UrlConfig.ROOM_UPDATE_URL, params, new ResponseCallback() {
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
                        callback.onFail(StringUtil.toInt(code), msg);
                    }
                }
            }
        });

    }

    public static void getAudienceMembers(String roomId,String pageParams,String need, final ResultCallback<AudienceMemberDetails> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("pageParams", pageParams);
        params.put("type", need);

        HttpClient.request(UrlConfig.AUDIENCE_LIST_URL, params, new ResponseCallback() {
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
                            String pageParams = obj.optString("pageParams");

                            info.setAudienceNum(count);
                            info.setPageParams(pageParams);

                            JSONArray jsonArray = obj.optJSONArray("liveAudiences");
                            if (jsonArray != null) {
                                List<AudienceUser> audiences = new ArrayList<>();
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
                        String msg = jsonObject.optString("msg");
                        if (!StringUtil.isEmpty(msg)) {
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

    public static void getFriendRelation(String accId, final ResultCallback<RoomFriendRelation> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("otherAccid", accId);

        HttpClient.request(UrlConfig.COUPLE_STATUS_URL, params, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                RoomFriendRelation relation = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        if (obj != null) {
                            relation = new RoomFriendRelation();

                            relation.setStatus(obj.optInt("status"));

                            JSONObject jsonObject1 = obj.optJSONObject("");
                            if (jsonObject1 != null) {
                                relation.setCpType(jsonObject1.optString("cpType"));
                                relation.setBuildTime(jsonObject1.optString("buildTime"));
                                relation.setHighestLevel(jsonObject1.optString("highestLevel"));
                            }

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

    public static void getRoomStatus(String roomId,final DataCallback<String> callback){
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpClient.request(UrlConfig.ROOM_RED_PACKAGE_URL, params, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                String code = "-1";
                String msg = "";
                try {
                    JSONObject responJson = new JSONObject(data);
                    code = responJson.optString("code");
                    msg = responJson.optString("msg","");
                    if (TextUtils.equals("200", code)) {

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
                    callback.onFail(StringUtil.toInt(code), msg);
                }
            }
        });
    }
    /**
     * 请求送礼礼物
     */
    public static void getFriendGift(final DataCallback<FriendGift> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpClient.request(UrlConfig.MAKE_FRIEND_GIFT_URL, params, new ResponseCallback() {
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
                        callback.onFail(StringUtil.toInt(code), msg);
                    }
                }
            }
        });
    }

    public static void sendGift(String giftId, String mikeNo, final DataCallback<Boolean> callback) {
        sendGiftRequest("","","", giftId, mikeNo, "","","","",callback);
    }

    public static void sendGiftRequest(String roomId, String liveGroupId, String accId, String giftId, String touristId,
                                 String inviteCode, String joinSource,String liveType,String subLiveType, final DataCallback<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(roomId)) {
            params.put("roomId", roomId);
        }
        if (!TextUtils.isEmpty(liveGroupId)) {
            params.put("groupId", liveGroupId);
        }
        if (!TextUtils.isEmpty(accId)) {
            params.put("hostAccid", accId);
        }
        params.put("giftId", giftId);
        params.put("targetAccid", touristId);
        if(!StringUtil.isEmpty(inviteCode)) {
            params.put("ownerAccid", inviteCode);
        }
        if(!StringUtil.isEmpty(joinSource)) {
            params.put("joinSource", joinSource);
        }
        if(!StringUtil.isEmpty(liveType)) {
            params.put("liveType", liveType);
        }
        if(!StringUtil.isEmpty(subLiveType)) {
            params.put("subLiveType", subLiveType);
        }
        params.put("", "1");
        HttpClient.request(UrlConfig.SEND_MAKE_FRIEND_GIFT_URL, params, new ResponseCallback() {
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
                        callback.onFail(StringUtil.toInt(code), msg);
                    }
                }
            }
        });
    }


    public static void getRoomDetail(String roomId, final DataCallback<JSONObject> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.request(UrlConfig.TODAY_MIKE_REWARD_URL, params, new ResponseCallback() {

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
                    callback.onFail(-1, msg);
                }
            }
        });
    }

    public static void getUserProfile(String accId,final DataCallback<UserProfileBean> callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("targetAccid",accId);

        HttpClient.request(UrlConfig.CARD_USER_INFO_URL, params, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                String code = "-1";
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    String dataStr = jsonObject.optString("data");

                    if ("200".equals(code)) {
                        if (callback != null && !StringUtil.isEmpty(dataStr)) {
                            UserProfileBean bean = JsonUtil.fromJson(dataStr,UserProfileBean.class);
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
                    callback.onFail(StringUtil.toInt(code),msg);
                }
            }
        });
    }


    public static void sendRoomChat(String roomId, String msg, ResultCallback<Boolean> callback) {

        LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        //昵称
        params.put("nickName", UserManager.getNickName());
        //用户信息
        String fromInviteCode = UserManager.getInviteCode();

        params.put("fromInviteCode", fromInviteCode);
        params.put("from", "1");

        //直播间ID
        params.put("roomId", roomId);

        params.put("homeownerAccid", liveInfo.getAccid());

        params.put("channelId", liveInfo.getChannelId());

        //直播类型
        String liveType = String.valueOf(1);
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
        String shuMeiDeviceId = UserManager.getShumeiDeviceId();
        params.put("smDeviceId", shuMeiDeviceId);
        HttpClient.request(UrlConfig.LIVE_ROOM_PRE_VALIDATE_URL, params, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {

                        JSONObject object = jsonObject.optJSONObject("data");
                        if (object != null) {
                            String riskLevel = object.optString("riskLevel");
                            if (TextUtils.equals("100", riskLevel)) {
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            } else {
                                String msg = object.optString("msg");
                                if (!StringUtil.isEmpty(msg)) {
                                    ToastUtil.show(msg);
                                }
                            }
                            return;
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        if (!StringUtil.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getFindTaInfo(String friendAccId,final DataCallback<FindTaInfo> callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("targetAccid",friendAccId);

        HttpClient.request(UrlConfig.ROOM_PAGE_URL, params, new ResponseCallback() {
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
                        info.setCanJump(object.optInt("canJump") == 1);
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

    public static void getRoomIdByInviteCode(String inviteCode,final DataCallback<String> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("anchorInviteCode", inviteCode);

        HttpClient.request(UrlConfig.ANCHOR_STARING_ROOM_URL, params, new ResponseCallback() {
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
                if (TextUtils.isEmpty(msg)) {
                    msg = "";
                }
                if (callback != null) {
                    callback.onFail(-1, msg);
                }
            }
        });

    }

    public static void getReportReasons(final ResultCallback<List<String>> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        HttpClient.request(UrlConfig.WARN_REASONS_URL, params, new ResponseCallback() {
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

    public static void checkTextAndVoice(String text, String voiceUrl,final ResultCallback<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("text", text);
        params.put("voiceUrl", voiceUrl);

        HttpClient.request(UrlConfig.SOUND_CHECK_URL, params, new ResponseCallback() {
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

    public static void getOwnerStatus(final StatusCallback<Boolean> callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        HttpClient.request(UrlConfig.SOUND_CHECK_STATUS_URL, params, new ResponseCallback() {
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

    public static void getRoomToken(String roomId, String source, ResultCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channelId", roomId);
        params.put("inviteCode", UserManager.getInviteCode());
        params.put("", source);

        HttpClient.request(UrlConfig.RTC_TOKEN_URL, params, new ResponseCallback() {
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

    public static void updateMikeStatus(String mRoomId, String mMicNum, boolean isMicroOpen) {

        HashMap<String,String> params = new HashMap<>();

        //房间号
        params.put("roomId", mRoomId);
        //排麦号
        params.put("mikeId", mMicNum);

        HttpClient.request(isMicroOpen ? UrlConfig.OPEN_MIKE_URL : UrlConfig.CLOSE_MIKE_URL, params, new ResponseCallback() {
            @Override
            public void onResponse(String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    if (!TextUtils.equals("200", code)) {
                        if (!StringUtil.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void checkRoomPermission(String mRoomId,final MessageCallback<Boolean> callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("roomId", mRoomId);
        HttpClient.request(UrlConfig.CHECK_PASSWORD_URL, params, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");

                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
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
                                if(callback != null) {
                                    callback.onResult(false, password);
                                }
                                return;
                            }
                        }

                        if(callback != null) {
                            callback.onResult(false, "");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getRoomBackgrounds(String roomId, String resourceType, final DataCallback<List<RoomBgBean>> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("resourceType", resourceType);
        HttpClient.request(UrlConfig.LIST_ROOM_RESOURCES_URL, params, new ResponseCallback() {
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

    public static void useRoomResource(String roomId, String clickId, final MessageCallback<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("resourceId", clickId);
        HttpClient.request(UrlConfig.UPDATE_ROOM_RESOURCE_URL, params, new ResponseCallback() {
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


}
