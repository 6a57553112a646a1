/*
 * Wraps the family, sub-family and intimate-friend server endpoints as static calls that each
 * build a string parameter map, post it with HttpClient.post and read the JSON reply in an
 * HttpCallback. Most replies count as successful only when the top-level "code" equals "200". Then
 * "data" is turned into beans through parseGroupInfo, parseMemberInfo, bean parse methods or
 * JsonUtils, and any other code or any exception while parsing falls through to the caller's
 * failure method. Newer endpoints share helpers: familyUrl and intimateUrl build paths, postPage
 * and postRoomList handle lists, and leaderCallback and codeCallback turn raw codes into
 * callbacks. The class keeps no state between calls. Results go only to the callback passed in,
 * every callback may be null, and a few calls also show toasts or send AppEventCenter events.
 */
package com.jallazo.busniess.family;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.callback.OperateCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.TaggedResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.busniess.family.bean.FamilyCPRoomBean;
import com.jallazo.busniess.family.bean.FamilyDetailsBean;
import com.jallazo.busniess.family.bean.FamilyGameRoomBean;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.family.bean.FamilyPowerBean;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.family.bean.JoinFamilyInfo;
import com.jallazo.busniess.family.bean.MemberInfoResult;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendTagBean;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家族相关的api
 */
public class FamilyApi {
    /**
     * 查询家族、小家族信息
     */
    public static void loadFamilyDetails(String groupId, boolean isFamilyGroup, FamilyDetailsCallback callback) {
        // The same groupId is sent under familyGroupId or under smallGroupId, depending on
        // isFamilyGroup, and each key is paired with its own detail URL.
        Map<String, String> parmas = new HashMap<>();
        String url;
        if (isFamilyGroup) {
            //家族
            url = UrlConfig.familyGroupDetailUrl;
            parmas.put("familyGroupId", groupId);
        } else {
            //小家族
            url = UrlConfig.smallGroupDetailUrl;
            parmas.put("smallGroupId", groupId);
        }
        // Everything below runs when HttpClient hands back the response body as a string; the
        // outer method has already returned by then.
        HttpClient.post(url, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                // msg keeps the server's "msg" for the failure callback. The catch block resets it
                // to "", so a parse error reports an empty message rather than text that was
                // already read.
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if ("200".equals(code)) {
                        // If "data" is absent, optJSONObject returns null and the next access
                        // throws a NullPointerException. The catch turns that into onDetailsFailed
                        // with an empty message.
                        JSONObject data = jsonObject.optJSONObject("data");
                        FamilyDetailsBean bean = new FamilyDetailsBean();
                        FamilyGroupInfo familyGroupInfo = null;
                        // For a family, the bean's group info comes from "groupInfo". For a
                        // sub-family it comes from "smallGroupInfo" and is then tagged with its
                        // parent's id and name.
                        if (isFamilyGroup) {
                            familyGroupInfo = parseGroupInfo(data.optJSONObject("groupInfo"));
                            bean.setFamilyGroupInfo(familyGroupInfo);
                        } else {
                            FamilyGroupInfo smallFamilyGroupInfo = parseGroupInfo(data.optJSONObject("smallGroupInfo"));
                            bean.setFamilyGroupInfo(smallFamilyGroupInfo);

                            // The parent's id and name are copied onto the sub-family's own
                            // FamilyGroupInfo, so callers read the parent through it instead of
                            // through a second object. A missing "familyGroupInfo" makes
                            // parseGroupInfo throw, and the whole load fails.
                            FamilyGroupInfo parentFamilyGroupInfo = parseGroupInfo(data.optJSONObject("familyGroupInfo"));
                            bean.getFamilyGroupInfo().setFamilyGroupId(parentFamilyGroupInfo.getGroupId());
                            bean.getFamilyGroupInfo().setFamilyGroupName(parentFamilyGroupInfo.getGroupName());
                        }
                        bean.setSmallGroupId(data.optString("smallGroupId"));
                        bean.setSmallGroupName(data.optString("smallGroupName"));
                        // Absent fields fall back through optInt. memberRole becomes 0, and
                        // inSmallGroup is true only for the integer 1, so 0, 2 or a missing key
                        // all mean not in a sub-family.
                        bean.setMemberRole(data.optInt("memberRole", 0));
                        bean.setInSmallGroup(data.optInt("inSmallGroup") == 1);
                        bean.setFamilyMemberNum(data.optInt("familyMemberNum"));

                        // The member list is set only when the array exists. Without it the bean
                        // keeps whatever FamilyDetailsBean starts with, while an empty array
                        // yields an empty list.
                        JSONArray array = data.optJSONArray("familyMemberInfos");
                        if (array != null) {
                            List<FamilyMemberInfo> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.optJSONObject(i);
                                FamilyMemberInfo memberInfo = parseMemberInfo(o);
                                list.add(memberInfo);
                            }
                            bean.setFamilyMemberList(list);
                        }

                        // Only a family reply has its sub-families read from "smallGroupInfos".
                        // For a sub-family request this key is never looked at.
                        if (isFamilyGroup) {
                            JSONArray array2 = data.optJSONArray("smallGroupInfos");
                            if (array2 != null) {
                                List<FamilyGroupInfo> groupList = new ArrayList<>();
                                for (int i = 0; i < array2.length(); i++) {
                                    JSONObject o = array2.optJSONObject(i);
                                    FamilyGroupInfo groupInfo = parseGroupInfo(o);
                                    groupList.add(groupInfo);
                                }
                                bean.setGroupList(groupList);
                            }
                        }

                        if (callback != null) {
                            callback.onDetailsLoaded(bean);
                        }
                        // Returning here keeps the success path from also reaching onDetailsFailed
                        // below.
                        return;
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                    msg = "";
                }
                // Reached for any code other than "200", with the server message, or after an
                // exception, with an empty message.
                if (callback != null) {
                    callback.onDetailsFailed(msg);
                }
            }
        });
    }

    /**
     * 获取群基础信息
     *
     * @param groupType
     * @param groupId
     * @param callback
     */
    public static void getGroupBaseInfo(String groupType, String groupId, ResultCallback<FamilyGroupInfo> callback) {
        // groupType and groupId are passed through as given. The reply's "data.groupBaseInfo"
        // becomes a FamilyGroupInfo through parseGroupInfo, so a missing object throws and ends in
        // onFailure.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("groupType", groupType);
        parmas.put("groupId", groupId);
        HttpClient.post(UrlConfig.groupSimpleInfoUrl, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        FamilyGroupInfo groupInfo = parseGroupInfo(data.optJSONObject("groupBaseInfo"));
                        if (callback != null) {
                            callback.onSuccess(groupInfo);
                        }
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    // Failure always reports -1 as the code, whatever the server returned,
                    // together with its "msg", or "" if the reply could not be parsed.
                    callback.onFailure(-1, msg);
                }
            }
        });

    }

    /**
     * 提交群申请
     *
     * @param groupType     群类型：1家族 2小家族
     * @param groupId       群id
     * @param submitParmas  后台接口需要的参数
     * @param callback
     */
    public static void submitGroupRequest(String groupType, String groupId, Map<String, String> submitParmas, ResultCallback<Boolean> callback) {
        // The three keys are written into the caller's own map, replacing entries of the same
        // names, and that same map is the one posted. The device id is read from UserSession at
        // call time.
        submitParmas.put("groupType", groupType);
        submitParmas.put("groupId", groupId);
        submitParmas.put("shumeiDeviceId", UserSession.getShumeiDeviceId());
        Map<String, String> parmas = new HashMap<>();
        parmas.putAll(submitParmas);
        HttpClient.post(UrlConfig.familyGroupUpdateUrl, submitParmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "");
                    if (TextUtils.equals(code, "200")) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    // The server's code string is converted with StringUtils.toInt and passed on,
                    // so callers can branch on the business code. If the reply was not JSON, code
                    // is still "" when converted.
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 查询家族成员
     *
     * @param familyId 家族id
     * @param params   分页参数
     * @param keyword  搜索关键字, 空为全部成员
     * @param callback
     */
    public static void getFamilyMembers(String familyId, String params, String keyword, TaggedResultCallback<List<FamilyMemberInfo>> callback) {
        // Paging is by cursor: params is the pageParams string from the previous reply, and the
        // new pageParams comes back through onSuccess for the next call.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("familyId", familyId);
        parmas.put("pageParams", params);
        parmas.put("keyword", keyword);
        requestMemberPage(UrlConfig.familyMembersUrl, parmas, callback);
    }

    /**
     * 查询小家族成员
     *
     * @param smallFamilyId
     * @param params
     * @param keyword  搜索关键字, 空为全部成员
     * @param callback
     */
    public static void getSmallGroupMembers(String smallFamilyId, String params, String keyword, TaggedResultCallback<List<FamilyMemberInfo>> callback) {
        // Same request shape as getFamilyMembers, except that the id is sent as smallGroupId to a
        // different URL. Both share requestMemberPage to read the reply.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("smallGroupId", smallFamilyId);
        parmas.put("pageParams", params);
        parmas.put("keyword", keyword);
        requestMemberPage(UrlConfig.smallGroupMembersUrl, parmas, callback);
    }

    /**
     * Parses "data.list" item by item with parseMemberInfo and returns the list together with
     * "data.pageParams". A missing "data" or "list" throws inside the try and ends in onError(-1,
     * ""), so errors never carry the server message.
     */
    public static void requestMemberPage(String url, Map<String, String> parmas, TaggedResultCallback<List<FamilyMemberInfo>> callback) {
        HttpClient.post(url, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    if ("200".equals(code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray array = data.optJSONArray("list");
                        List<FamilyMemberInfo> list = new ArrayList<>();

                        // Each element goes through optJSONObject. A non-object element gives
                        // null, parseMemberInfo then throws, and the whole page is reported as an
                        // error rather than the element being skipped.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.optJSONObject(i);
                            FamilyMemberInfo memberInfo = parseMemberInfo(o);
                            list.add(memberInfo);
                        }
                        String pageParams = data.optString("pageParams");

                        if (callback != null) {
                            callback.onSuccess(list, pageParams);
                        }
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    /**
     * Lists the permission entries for targetAccid in the given group type. Each entry keeps only
     * its "code" and "name" strings.
     */
    public static void getPriorityList(String accid, String groupType, ResultCallback<List<FamilyPowerBean>> callback) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("targetAccid", accid);
        parmas.put("groupType", groupType);
        HttpClient.post(UrlConfig.priorityListUrl, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    if ("200".equals(code)) {
                        List<FamilyPowerBean> list = new ArrayList<>();
                        // Chained access means a missing "data" or "priorityInfos" throws, and the
                        // catch reports it as onFailure(-1, "").
                        JSONArray array = jsonObject.optJSONObject("data").optJSONArray("priorityInfos");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.optJSONObject(i);
                            FamilyPowerBean power = new FamilyPowerBean();
                            power.setCode(o.optString("code"));
                            power.setName(o.optString("name"));
                            list.add(power);
                        }
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, "");
                }
            }
        });
    }

    /**
     * Sends one priorityCode for targetAccid in the given group type. Success carries only true,
     * and failure reports -1 with the server message.
     */
    public static void setMemberPriority(String accid, String groupType, String priorityCode, ResultCallback<Boolean> callback) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("targetAccid", accid);
        parmas.put("groupType", groupType);
        parmas.put("priorityCode", priorityCode);
        HttpClient.post(UrlConfig.priorityOperateUrl, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if ("200".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, msg);
                }
            }
        });
    }

    /**
     * 添加家族成员接口
     *
     * @param groupType  群类型  1家族  2小家族
     * @param groupId    群id
     * @param fromAccid  邀请成员的accid
     * @param source     来源
     * @param callback
     */
    public static void addGroupMember(String groupType, String groupId, String fromAccid, String source, ResultCallback<Boolean> callback) {
        // fromAccid and source are passed through unchanged, and the posted map holds exactly
        // these four keys.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("groupType", groupType);
        parmas.put("groupId", groupId);
        parmas.put("fromAccid", fromAccid);
        parmas.put("source", source);
        HttpClient.post(UrlConfig.joinFamilyMemberUrl, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "");
                    if ("200".equals(code)) {
                        // App event 46 is sent before the callback runs, so listeners are notified
                        // even when callback is null.
                        AppEventCenter.getInstance().sendEvent(46);
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 退出群组
     *
     * @param groupType
     * @param groupId
     * @param callback
     */
    public static void quitGroup(String groupType, String groupId, ResultCallback<Boolean> callback) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("groupType", groupType);
        parmas.put("groupId", groupId);
        HttpClient.post(UrlConfig.quitFamilyMemberUrl, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "");
                    // On success a fixed toast is shown and event 43 is sent with groupId as its
                    // payload. Both happen before the callback and whether or not a callback was
                    // given.
                    if (TextUtils.equals(code, "200")) {
                        ToastUtils.show("你已退出该群组");
                        AppEventCenter.getInstance().sendEvent(43, groupId);
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 直接邀请
     *
     * @param groupType
     * @param groupId
     * @param toAccid    邀请成员的accid
     * @param source     来源
     * @param callback
     */
    public static void inviteToGroup(String groupType, String groupId, String toAccid, String source, ResultCallback<Boolean> callback) {
        // Shorter form that passes empty strings for liveRoomImGroupId and roomId, which the full
        // overload then leaves out of the request.
        inviteToGroup(groupType, groupId, toAccid, source, "", "", callback);
    }

    /**
     * 直接邀请
     *
     * @param groupType  群类型  1家族  2小家族
     * @param groupId    群id
     * @param toAccid    邀请成员的accid
     * @param source     来源
     * @param callback
     */
    public static void inviteToGroup(String groupType, String groupId, String toAccid, String source, String liveRoomImGroupId, String roomId, ResultCallback<Boolean> callback) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("groupType", groupType);
        parmas.put("groupId", groupId);
        parmas.put("toAccid", toAccid);
        parmas.put("source", source);
        // Optional keys are added only when non-empty. With liveRoomImGroupId "" and roomId "r1",
        // the map holds groupType, groupId, toAccid, source and roomId, five keys in all.
        if (!TextUtils.isEmpty(liveRoomImGroupId)) {
            parmas.put("liveRoomImGroupId",liveRoomImGroupId);
        }

        if (!TextUtils.isEmpty(roomId)) {
            parmas.put("roomId",roomId);
        }
        HttpClient.post(UrlConfig.memberInviteJoinUrl, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "");
                    if ("200".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    public static void searchGroupMembers(String roomID, String msg, String groupType, String groupId, ResultCallback<List<GroupMemberInfo>> callback) {
        Map<String, String> parmas = new HashMap<>();
        // The roomID argument is sent under the "keyword" key, and groupType and groupId are added
        // after it.
        parmas.put("keyword", roomID);
        if (!StringUtils.isEmpty(msg)) {
            parmas.put("", msg);
        }
        parmas.put("groupType", groupType);
        parmas.put("groupId", groupId);
        HttpClient.post(UrlConfig.familyMemberSearchUrl, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                // list stays null unless a "200" reply has a "list" array, so a success reply
                // without the array is reported as onFailure(-1, msg). An empty array yields
                // onSuccess with an empty list.
                List<GroupMemberInfo> list = null;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray array = data.optJSONArray("list");
                        if (array != null) {
                            list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.optJSONObject(i);
                                // Items are built by GroupMemberInfo.parse, not parseMemberInfo,
                                // so this search returns a different bean type from the family
                                // member pages.
                                GroupMemberInfo groupMemberInfo = GroupMemberInfo.parse(o);
                                list.add(groupMemberInfo);
                            }
                        }

                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    if (list != null) {
                        callback.onSuccess(list);
                    } else {
                        callback.onFailure(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 加入家族聊天室
     *
     * @param type    1 家族  2 小家族
     * @param groupId
     */
    public static void joinFamily(String type, String groupId, ValueCallback<JoinFamilyInfo> infoValueCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // Only the exact string "1" selects the family chat URL. "2", any other value or null
        // selects the sub-family one.
        String url = TextUtils.equals("1", type) ? UrlConfig.joinFamilyChatUrl : UrlConfig.joinSmallChatUrl;
        HttpClient.post(url, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                // The callback always receives a value: the parsed JoinFamilyInfo on "200",
                // otherwise null, so callers must treat null as the failure signal.
                JoinFamilyInfo familyInBean = null;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        familyInBean = JoinFamilyInfo.parse(jsonObjectData);
                    } else {
                        // On a non-"200" code, the server message is shown as a toast here when it
                        // is non-empty, before the callback gets null.
                        String msg = jsonObject.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (infoValueCallback != null) {
                    infoValueCallback.onValue(familyInBean);
                }
            }
        });
    }

    /**
     * @param type    1 家族
     *                2 小家族
     * @param groupId
     */
    public static void sendGroupAction(String type, String groupId) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // The same type rule as joinFamily picks the quit URL. The reply is parsed, but no result
        // is handed to any caller, so the request is fire-and-forget.
        String url = TextUtils.equals("1", type) ? UrlConfig.quitFamilyChatUrl : UrlConfig.quitSmallChatUrl;
        HttpClient.post(url, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("200", code)) {
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

    }

    /**
     * Requests one page of group members and returns them in a MemberInfoResult together with the
     * next pageParams cursor.
     */
    public static void getGroupMemberPage(String accid, String groupType, String groupId, String paramsStr, ResultCallback<MemberInfoResult> callback) {
        Map<String, String> parmas = new HashMap<>();
        if (!StringUtils.isEmpty(accid)) {
            parmas.put("", accid);
        }
        parmas.put("groupType", groupType);
        parmas.put("groupId", groupId);
        parmas.put("pageParams", paramsStr);
        HttpClient.post(UrlConfig.familyMemberListUrl, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                MemberInfoResult infoResult = null;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray array = data.optJSONArray("list");
                        String pageParams = data.optString("pageParams");

                        // The result object is created as soon as the code is "200". So a page
                        // with no "list" array, or an empty one, still succeeds, carrying only
                        // pageParams and no list set.
                        infoResult = new MemberInfoResult();
                        infoResult.setPageParams(pageParams);
                        if (array != null && array.length() > 0) {
                            List<GroupMemberInfo> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.optJSONObject(i);
                                // Entries whose "accid" equals the signed-in id from UserSession
                                // are dropped. A page of 3 entries that contains the user yields a
                                // list of 2, and a page holding only the user yields an empty
                                // list.
                                String id = o.optString("accid");
                                String id2 = UserSession.getAccid();
                                if (!TextUtils.equals(id2, id)) {
                                    GroupMemberInfo groupMemberInfo = GroupMemberInfo.parse(o);
                                    list.add(groupMemberInfo);
                                }
                            }
                            infoResult.setList(list);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    if (infoResult != null) {
                        callback.onSuccess(infoResult);
                    } else {
                        callback.onFailure(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 批量查询成员信息
     *
     * @param accids   多个以逗号隔开
     * @param callback
     */
    public static void getMembersByAccids(String accids, ResultCallback<List<FamilyMemberInfo>> callback) {
        // accids is one comma-separated string sent as is. The reply's "data.list" text is
        // deserialized by JsonUtils.parseList into FamilyMemberInfo objects.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("accids", accids);
        HttpClient.post(UrlConfig.memberBatchInfoUrl, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        List<FamilyMemberInfo> list = JsonUtils.parseList(data.optString("list"), FamilyMemberInfo.class);
                        // An empty list is treated as failure, so a "200" reply with no members
                        // falls through to onFailure with the code read as "200". A null callback
                        // also falls through, where the second null check stops it.
                        if (callback != null && list.size() > 0) {
                            callback.onSuccess(list);
                            return;
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 检查会员是否已入会
     *
     * @param callback
     */
    public static void checkHasFamily(ValueCallback<Boolean> callback) {
        HashMap<String, String> parmas = new HashMap<>();
        // The request carries no parameters, so only the reply decides the answer.
        HttpClient.post(UrlConfig.memberInfoUrl, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                boolean hasFamily = false;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    if ("200".equals(code)) {
                        String data = jsonObject.optString("data");
                        // Membership is judged from the shape of "data" alone. A missing key,
                        // which optString turns into "", or the literal "{}" means false. Any
                        // other non-empty value, such as {"groupId":"9"}, means true, and parse
                        // errors and non-"200" codes also give false.
                        if (!StringUtils.isEmpty(data) && !TextUtils.equals("{}", data)) {
                            hasFamily = true;
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    callback.onValue(hasFamily);
                }
            }
        });
    }

    /**
     * 查询家族列表
     *
     * @param params 分页参数
     */
    public static void getFamilyGroups(String params, TaggedResultCallback<List<FamilyGroupInfo>> callback) {
        Map<String, String> parmas = new HashMap<>();
        // params is the cursor from the previous page's "pageParams" and is sent back under the
        // same key.
        parmas.put("pageParams", params);
        HttpClient.post(UrlConfig.familyGroupPageUrl, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                List<FamilyGroupInfo> list = null;
                String pageParams = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray array = data.optJSONArray("groups");
                        pageParams = data.optString("pageParams");
                        // list is created before the loop, so a "200" reply with no "groups" array
                        // still calls onSuccess with an empty list and the new pageParams. Only a
                        // non-"200" code or an exception leaves it null and leads to onError.
                        list = new ArrayList<>();
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.optJSONObject(i);
                                FamilyGroupInfo groupInfo = parseGroupInfo(o);
                                list.add(groupInfo);
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // A parse error reports an empty message rather than any server text that was
                    // already read.
                    msg = "";
                }
                if (callback != null) {
                    if (list != null) {
                        callback.onSuccess(list, pageParams);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 获取小游戏房间列表
     */
    public static void getGameRooms(String familyId, ResultCallback<List<FamilyGameRoomBean>> callBack) {
        // The room list comes from "data.smallRoomList" and is typed as FamilyGameRoomBean through
        // the shared postRoomList.
        postRoomList(UrlConfig.familySmallRoomUrl, familyId, "smallRoomList", FamilyGameRoomBean.class, callBack);
    }

    // 家族房间列表: 应答 code "200" 时回调 data 下 listKey 的列表, 否则回调失败
    private static <T> void postRoomList(String url, String familyId, final String listKey, final Class<T> type, final ResultCallback<List<T>> callBack) {
        // Both room lists post only familyGroupId. The caller picks the URL, the key under "data"
        // and the bean class.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("familyGroupId", familyId);
        HttpClient.post(url, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                List<T> list = null;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // data.optString(listKey) hands the raw JSON text to JsonUtils.parseList.
                        // A missing "data" throws and leads to onFailure(-1, ""), and otherwise
                        // whatever parseList returns decides success or failure below.
                        list = JsonUtils.parseList(data.optString(listKey), type);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    msg = "";
                }
                if (callBack != null) {
                    if (list != null) {
                        callBack.onSuccess(list);
                    } else {
                        callBack.onFailure(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 获取小游戏剩余创建次数
     *
     * @param familyId
     * @param callBack
     */
    public static void getRemainingQuota(String familyId, ResultCallback<Integer> callBack) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("familyGroupId", familyId);
        HttpClient.post(UrlConfig.leftCountSmallRoomUrl, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // leftCount falls back through optInt, so a "200" reply whose data lacks
                        // the field reports 0 remaining.
                        int leftCount = data.optInt("leftCount");
                        if (callBack != null) {
                            callBack.onSuccess(leftCount);
                        }
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    msg = "";
                }
                if (callBack != null) {
                    callBack.onFailure(-1, msg);
                }
            }
        });
    }

    /**
     * 判断成员是否存在群内
     *
     * @param targetAccid    目标成员的accid
     * @param familyGroupId  所在family_group_id
     * @param checkCallback    回调
     */
    public static void checkMemberStatus(String targetAccid, String familyGroupId, ValueCallback<Boolean> checkCallback) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("targetAccid", targetAccid);
        parmas.put("familyGroupId", familyGroupId);
        HttpClient.post(UrlConfig.familyInsideQueryUrl, parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                boolean isExist = false;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    // Only status "1" counts as present. Any other status, a missing "data", a
                    // non-"200" code or a parse error all report false, so a failed request cannot
                    // be told apart from "not in the group".
                    if (TextUtils.equals("200", code)) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        if (object != null) {
                            String status = object.optString("status");
                            isExist = TextUtils.equals("1", status);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (checkCallback != null) {
                    checkCallback.onValue(isExist);
                }
            }
        });
    }

    /**
     * 获取家族CP房间列表
     */
    public static void getCpRoomList(String familyId, ResultCallback<List<FamilyCPRoomBean>> callBack) {
        // The URL is built from the UrlConfig in com.jallazo.business.app.config, written out in
        // full because the imported UrlConfig is a different class. The rooms come from
        // "data.cpRoomList".
        postRoomList(com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/recommend/familyCpRoom",
                familyId, "cpRoomList", FamilyCPRoomBean.class, callBack);
    }

    /**
     * 部落长候选成员: 家族成员, 有关键字时按昵称或id搜索
     *
     * @param groupId 家族id
     * @param type    "2" 添加部落长, "3" 更换部落长
     */
    public static void fetchLeaderCandidates(String keywords, String accid, String cursor, String groupId, String type, DataCallback<List<GroupMemberInfo>> callback) {
        // All five values are posted as given, with the cursor under pageParams. The reply's
        // "list" items are parsed by GroupMemberInfo.parse, and its "pageParams" is returned as
        // the next cursor.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("keyword", keywords);
        parmas.put("accid", accid);
        parmas.put("pageParams", cursor);
        parmas.put("familyGroupId", groupId);
        parmas.put("type", type);
        postPage("small-group/leader/candidates", parmas, "list", "pageParams", GroupMemberInfo::parse, callback);
    }

    /**
     * 添加部落长: 家族成员 accid 成为家族 familyGroupId 下新部落的部落长
     */
    public static void addTeamLeader(String accid, String familyGroupId, OperateCallback callback) {
        // Sends targetAccid and the family's familyGroupId, and leaderCallback reduces the reply
        // to a code.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("targetAccid", accid);
        parmas.put("familyGroupId", familyGroupId);
        HttpClient.post(familyUrl("small-group/leader/add"), parmas, leaderCallback(callback));
    }

    /**
     * 更换部落长: 部落 smallGroupId 的部落长换成 accid
     */
    public static void replaceTeamLeader(String accid, String smallGroupId, OperateCallback callback) {
        // Unlike addTeamLeader, this identifies the sub-family by smallGroupId instead of the
        // family id.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("targetAccid", accid);
        parmas.put("smallGroupId", smallGroupId);
        HttpClient.post(familyUrl("small-group/leader/replace"), parmas, leaderCallback(callback));
    }

    // 设置部落长的应答: 成功回调true, 否则回调false和错误码
    private static HttpCallback leaderCallback(final OperateCallback callback) {
        // Only the "code" field is read. "200" gives onCallback(true, "200"), any other code gives
        // (false, code), and an unparseable reply gives (false, "").
        return new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String code = "";
                try {
                    code = new JSONObject(json).optString("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(TextUtils.equals("200", code), code);
                }
            }
        };
    }

    /**
     * Joins the family base from the app.config UrlConfig, "/carry-family/v1/" and the path. For
     * example, "member/leave/list" becomes base + "/carry-family/v1/member/leave/list".
     */
    private static String familyUrl(String path) {
        return com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/" + path;
    }

    /**
     * 开放家族列表(联盟广场), 回调本页家族和下一页游标
     *
     * @param cursor 分页游标, 空为第一页
     */
    public static void requestSquareOpenList(String cursor, DataCallback<List<FamilyGroupInfo>> callback) {
        Map<String, String> parmas = new HashMap<>();
        // pageParams is both the request key and the messageKey here, so the second value passed
        // to onSuccess is the next page's cursor.
        parmas.put("pageParams", cursor);
        // On top of the fields parseGroupInfo reads, each entry adds a level URL, a weekly rank
        // and a selfGroup flag that is true only for 1. A head frame is added only when
        // "groupHeadFrame" is an object.
        postPage("group/open-page", parmas, "groups", "pageParams", o -> {
            FamilyGroupInfo groupInfo = parseGroupInfo(o);
            groupInfo.setGroupLevelUrl(o.optString("groupLevelUrl"));
            groupInfo.setGroupWeekRank(o.optInt("groupWeekRank"));
            groupInfo.setSelfGroup(o.optInt("selfGroup") == 1);
            JSONObject headFrameObj = o.optJSONObject("groupHeadFrame");
            if (headFrameObj != null) {
                groupInfo.setGroupHeadFrame(PropHeadFrame.parse(headFrameObj));
            }
            return groupInfo;
        }, callback);
    }

    /**
     * 退出家族的申请列表, 回调申请成员和审核时限(如 "48小时")
     */
    public static void loadLeaveMembers(String groupId, String cursor, DataCallback<List<FamilyMemberInfo>> callback) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("groupId", groupId);
        parmas.put("pageParams", cursor);
        // The second value handed to onSuccess is data's "expireDesc" rather than pageParams, so
        // this call returns no cursor for the next page.
        postPage("member/leave/list", parmas, "list", "expireDesc", o -> {
            FamilyMemberInfo memberInfo = parseMemberInfo(o);
            // The entry's applyId is stored as the item id, on top of the fields parseMemberInfo
            // reads.
            memberInfo.setItemId(o.optString("applyId"));
            return memberInfo;
        }, callback);
    }

    /**
     * Turns one array element into an item for postPage. Lambdas and method references such as
     * GroupMemberInfo::parse supply it.
     */
    private interface ItemParser<T> {
        T parse(JSONObject o);
    }

    // 一页列表: 应答 code "200" 时回调 data 下 arrayKey 数组逐项解析的列表和 data 的 messageKey, 否则回调错误码和消息
    private static <T> void postPage(String path, Map<String, String> parmas, final String arrayKey, final String messageKey,
                                     final ItemParser<T> parser, final DataCallback<List<T>> callback) {
        // A list is built only when the code is "200" and "data" is an object. A missing array
        // gives an empty list, while a non-object element given to a parser that reads it throws
        // and turns the whole page into onFailure.
        HttpClient.post(familyUrl(path), parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (TextUtils.equals("200", code) && data != null) {
                        List<T> list = new ArrayList<>();
                        JSONArray array = data.optJSONArray(arrayKey);
                        for (int i = 0; array != null && i < array.length(); i++) {
                            list.add(parser.parse(array.optJSONObject(i)));
                        }
                        if (callback != null) {
                            // messageKey is read with optString, so a missing key yields "".
                            callback.onSuccess(list, data.optString(messageKey));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Reached on a non-"200" code, a missing data object or an exception. The code
                    // string is converted with StringUtils.toInt, and msg is "" when the reply was
                    // not parsed.
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 同意退出申请
     */
    public static void agreeLeave(String groupId, String groupType, String applyId, DataCallback<Boolean> callback) {
        // agree "1" approves the application, while denyLeave sends "0" through the same
        // auditLeave.
        auditLeave(groupId, groupType, applyId, "1", callback);
    }

    /**
     * 拒绝退出申请
     */
    public static void denyLeave(String groupId, String groupType, String applyId, DataCallback<Boolean> callback) {
        auditLeave(groupId, groupType, applyId, "0", callback);
    }

    // 审核退出申请, 应答成功时回调true
    private static void auditLeave(String groupId, String groupType, String applyId, String agree, DataCallback<Boolean> callback) {
        // Posts the group, its type, the application id and the agree flag to member/leave/audit.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("groupId", groupId);
        parmas.put("groupType", groupType);
        parmas.put("applyId", applyId);
        parmas.put("agree", agree);
        HttpClient.post(familyUrl("member/leave/audit"), parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "");
                    // Any parsed reply ends in onSuccess: true for code "200" and false for every
                    // other code. So onFailure is reached here only when the reply is not valid
                    // JSON.
                    if (callback != null) {
                        callback.onSuccess(TextUtils.equals("200", code));
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 家族是否有待审核的退出申请
     */
    public static void queryLeaveVerify(String familyId, ResultCallback<Boolean> callback) {
        Map<String, String> parmas = new HashMap<>();
        // familyId is sent under the key groupId.
        parmas.put("groupId", familyId);
        HttpClient.post(familyUrl("member/leave/has-apply"), parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (TextUtils.equals("200", code) && data != null) {
                        if (callback != null) {
                            // Only hasApply 1 means a pending application; 0, any other value or a
                            // missing key give false. A missing "data" goes to onFailure instead.
                            callback.onSuccess(data.optInt("hasApply") == 1);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * Same pattern as familyUrl but on the cpUrl base with "/carry-user-biz/intimate/". For
     * example, "tags" becomes base + "/carry-user-biz/intimate/tags".
     */
    private static String intimateUrl(String path) {
        return com.jallazo.business.app.config.UrlConfig.cpUrl + "/carry-user-biz/intimate/" + path;
    }

    /**
     * 回复密友申请
     *
     * @param agree     "1" 同意, "0" 拒绝
     * @param fromAccid 申请人的accid
     * @param applyId   申请id
     * @param callback  请求成功时回调服务返回的code
     */
    public static void replyIntimateFriendApply(String agree, String fromAccid, String applyId, ResultCallback<String> callback) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("agree", agree);
        parmas.put("fromAccid", fromAccid);
        parmas.put("applyId", applyId);
        // The reply is handled by codeCallback, so a refusal by the server still arrives through
        // onSuccess with its code.
        HttpClient.post(intimateUrl("reply-apply"), parmas, codeCallback(callback));
    }

    /**
     * 设置与对方的密友称号, 回调服务返回的code("204" 为余额不足)
     */
    public static void setIntimateTitle(String toAccid, String tag, ResultCallback<String> callback) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("toAccid", toAccid);
        parmas.put("tag", tag);
        // toAccid and tag are posted as given, and codeCallback decides which callback method gets
        // the reply.
        HttpClient.post(intimateUrl("set-title"), parmas, codeCallback(callback));
    }

    /**
     * 可选的密友称号, 以及密友等级和称号能否修改
     */
    public static void getIntimateTags(String toAccid, TagListCallback callback) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("toAccid", toAccid);
        HttpClient.post(intimateUrl("tags"), parmas, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    msg = jsonObject.optString("msg", "");
                    JSONObject data = jsonObject.optJSONObject("data");
                    // Success needs code "200" and a "data" object. level and titleChangeStatus
                    // are passed on as strings and are "" when absent.
                    if (TextUtils.equals("200", jsonObject.optString("code")) && data != null) {
                        JSONArray array = data.optJSONArray("tags");
                        // A missing "tags" array is passed to JsonUtils.parseList as an empty
                        // string rather than null.
                        List<IntimateFriendTagBean> tags = JsonUtils.parseList(array == null ? "" : array.toString(), IntimateFriendTagBean.class);
                        if (callback != null) {
                            callback.onSuccess(data.optString("level"), data.optString("titleChangeStatus"), tags);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // The failure callback takes only a message, which is "" when the reply could
                    // not be parsed.
                    callback.onFailure(msg);
                }
            }
        });
    }

    // 请求有应答时回调其code, 否则回调失败
    private static HttpCallback codeCallback(final ResultCallback<String> callback) {
        // Any non-empty "code" counts as a reply and goes to onSuccess, so "200", "204" or any
        // other code all arrive there and the caller must compare it. Only a missing code or
        // unparseable JSON gives onFailure(-1, msg).
        return new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String code = "";
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback == null) {
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    callback.onFailure(-1, msg);
                } else {
                    callback.onSuccess(code);
                }
            }
        };
    }

    /**
     * Reads the five shared group fields, each "" when absent; callers such as
     * requestSquareOpenList add more fields themselves. It reads o directly, so a null object
     * throws and callers depend on their catch blocks.
     */
    public static FamilyGroupInfo parseGroupInfo(JSONObject o) {
        FamilyGroupInfo groupInfo = new FamilyGroupInfo();
        groupInfo.setGroupId(o.optString("groupId"));
        groupInfo.setGroupName(o.optString("groupName"));
        groupInfo.setGroupCover(o.optString("groupCover"));
        groupInfo.setGroupNotice(o.optString("groupNotice"));
        groupInfo.setGroupType(o.optString("groupType"));
        return groupInfo;
    }


    /**
     * Builds a FamilyMemberInfo from one member entry for detail loads, member pages and the leave
     * list. role is read as an int, 0 when missing, and a head frame is attached only when
     * "propHeadFrame" is an object.
     */
    private static FamilyMemberInfo parseMemberInfo(JSONObject o) {
        FamilyMemberInfo memberInfo = new FamilyMemberInfo();
        memberInfo.setAccid(o.optString("accid"));
        memberInfo.setInviteCode(o.optString("inviteCode"));
        memberInfo.setNickName(o.optString("nickName"));
        memberInfo.setHeadImg(o.optString("headImg"));
        memberInfo.setAge(o.optString("age"));

        memberInfo.setAccid(o.optString("accid"));
        memberInfo.setAge(o.optString("age"));
        memberInfo.setSex(o.optString(""));

        int role = o.optInt("role");
        if (role == 1) {
            memberInfo.setRoleName("");
        } else if (role == 2) {
            memberInfo.setRoleName("");
        } else {
            memberInfo.setRoleName("");
        }
        memberInfo.setRole(role);
        JSONObject headFrameObj = o.optJSONObject("propHeadFrame");
        if (headFrameObj != null) {
            PropHeadFrame propHeadFrame = PropHeadFrame.parse(headFrameObj);
            memberInfo.setPropHeadFrame(propHeadFrame);
        }
        return memberInfo;
    }

    /**
     * Result of getIntimateTags: success gives the level, the title change status and the parsed
     * tag list, and failure gives only a message.
     */
    public interface TagListCallback {
        void onSuccess(String level, String titleChangeStatus, List<IntimateFriendTagBean> data);

        void onFailure(String msg);
    }

    /**
     * Result of loadFamilyDetails: success gives the assembled bean, and failure gives the server
     * message or "".
     */
    public interface FamilyDetailsCallback {
        void onDetailsLoaded(FamilyDetailsBean detailsBean);

        void onDetailsFailed(String msg);
    }
}
