/*
 * Runs a server pre-check before an IM message goes out, and posts group message withdraw
 * requests. sendMessageWithCheck picks one of two pre-check paths from the message's recalled
 * flag. Each path builds an ordered form map from the ChatMessage, the IMMessageParams and the
 * logged-in UserSession, posts it, and turns the reply into a risk code. When the reply carries an
 * mId, it is written into the message's custom element JSON before the listener hears of success
 * or error. submitMessageCheck posts a MessageCheckParams form and reports a boolean through a
 * ValueCallback.
 */
package com.jallazo.busniess.im.family;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.xyz.wocwoc.R;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.im.bean.IMMessageParams;
import com.jallazo.busniess.im.callback.MessageSendListener;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has only static methods and no fields, so each request depends only on its own map and its own
 * callback.
 */
public class MessageCheckHelper {

    /**
     * Returns with no request and no callback when the message or the listener is null. A recalled
     * message goes to the group pre-check and any other message to the private-chat pre-check.
     * params is not null-checked here, and both paths read it first thing.
     */
    public static void sendMessageWithCheck(ChatMessage chatMessage, IMMessageParams imMessageParams, MessageSendListener listener) {
        if (chatMessage == null || listener == null) {
            return;
        }
        if (chatMessage.isRecalled()) {
            sendGroupMessage(chatMessage, imMessageParams, listener);
        } else {
            sendLegacyMessage(chatMessage, imMessageParams, listener);
        }
    }

    /**
     * Private-chat pre-check. With isNoCheck set, the listener gets an immediate success with code
     * 200 and an empty msg and url, and no request is made.
     */
    private static void sendLegacyMessage(ChatMessage chatMessage, IMMessageParams params, MessageSendListener listener) {
        if (params.isNoCheck()) {
            if (listener != null) {
                listener.onMessageSent(chatMessage, params.getToInviteCode(), 200, "", "");
            }
            return;
        }
        // LinkedHashMap keeps the form fields in the order they are put.
        Map<String, String> map = new LinkedHashMap<>();
        int sendStatus = chatMessage.getSendStatus();
        // Send status picks msgType. Status 32 gives type 2 with the extra info as both url and
        // content. Status 48 gives type 3 with both empty. Any other status gives type 1, or the
        // non-empty noCheckMsgType from params, with the payload as content; String.valueOf turns
        // a null payload into the text "null".
        if (sendStatus == 32) {
            map.put("msgType", "2");
            map.put("url", chatMessage.getExtraInfo());
            map.put("content", chatMessage.getExtraInfo());
        } else if (sendStatus == 48) {
            map.put("msgType", "3");
            map.put("url", "");
            map.put("content", "");
        } else {
            if (TextUtils.isEmpty(params.getNoCheckMsgType())) {
                map.put("msgType", "1");
            } else {
                map.put("msgType", params.getNoCheckMsgType());
            }
            map.put("content", String.valueOf(chatMessage.getPayload()));
        }
        map.put("nickName", UserSession.getNickName());
        map.put("MsgTime", String.valueOf(chatMessage.getTimestamp()));
        map.put("smDeviceId", UserSession.getSmDeviceId());
        map.put("fromInviteCode", UserSession.getInviteCode());
        map.put("toInviteCode", params.getToInviteCode());
        map.put("fromAccid", UserSession.getAccid());
        map.put("toAccid", params.getToAccId());
        // A lastMType of -1 is sent as the literal text "null"; any other value is sent as its
        // number, e.g. 5 as "5".
        map.put("lastMType", params.getLastMType() == -1 ? "null" : String.valueOf(params.getLastMType()));
        map.put("mType", String.valueOf(params.getMessageType()));
        map.put("lastMId", params.getLastMId());
        map.put("mId", params.getImId());
        map.put("lastMTime", String.valueOf(params.getLastMTime()));
        map.put("lastAccid", params.getLastAccId());
        map.put("otherSex",String.valueOf(params.getOtherSex()));
        // roomId and homeownerAccid are added only when RoomStateManager holds live info for the
        // params' room id; otherwise both are left out of the form.
        LiveInfo roomInfo = RoomStateManager.getInstance().getLiveInfo(params.getRoomId());
        if (roomInfo != null) {
            map.put("roomId", roomInfo.getId());
            map.put("homeownerAccid", roomInfo.getAccid());
        }
        HttpClient.post(UrlConfig.privateChatPreValidateUrl, map, new HttpCallback() {
            @Override
            public void onResponse(String s) {
                if (listener != null) {
                    // These defaults decide the outcome of a reply that is not valid JSON: code
                    // stays -1 and isSuccess stays false, so the listener gets onError with -1 and
                    // the fixed fallback text.
                    int code = -1;
                    String msg = null;
                    String imId = "";
                    String url = null;
                    boolean isSuccess = false;
                    boolean showFriend = false;
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        code = jsonObject.optInt("code");
                        // A top-level code other than 200 fails with that code and the server msg.
                        // Only a 200 reply goes on to read the data object.
                        if (code == 200) {
                            jsonObject = jsonObject.optJSONObject("data");
                            // A 200 reply without a data object counts as a failure with code -1
                            // and a null msg.
                            if (jsonObject == null) {
                                code = -1;
                            } else {
                                String showAddFriendView = jsonObject.optString("showAddFriendView");
                                if (TextUtils.equals("1", showAddFriendView)) {
                                    showFriend = true;
                                }
                                // From here on, code holds riskLevel rather than the top-level
                                // code. For example, riskLevel 105 counts as a success and also
                                // passes the server's msg and url on to onMessageSent.
                                code = jsonObject.optInt("riskLevel");
                                imId = jsonObject.optString("mId");
                                // only these risk levels let the message through
                                if (code == 100 || code == 200 || code == 105 || code == 215) {
                                    isSuccess = true;
                                    if (code == 105) {
                                        msg = jsonObject.optString("msg");
                                        url = jsonObject.optString("url");
                                    }
                                } else if (code == 102) {
                                    msg = ResourceUtils.getString(R.string.im_str_message_illegal);
                                } else if (code == 103) {
                                    msg = ResourceUtils.getString(R.string.im_str_shielding);
                                } else if (code == 201 || code == 203 || code == 207) {
                                    msg = ResourceUtils.getString(R.string.im_str_lack_of_money);
                                } else {
                                    msg = jsonObject.optString("msg");
                                }
                            }
                        } else {
                            msg = jsonObject.optString("msg");
                        }
                    } catch (Exception e) {
                        // The report carries the raw reply text with the toAccId and toInviteCode
                        // from params.
                        ErrorReporter.report(1, -1, "前置校验异常:" + s, params.getToAccId(), params.getToInviteCode());
                        if (TextUtils.isEmpty(msg)) {
                            msg = "发送失败";
                        }
                        e.printStackTrace();
                    }
                    // The mId step runs whatever the outcome, so a failed check whose reply still
                    // has an mId updates the body too.
                    V2TIMMessage message = chatMessage.getMessage();
                    if (!StringUtils.isEmpty(imId)) {
                        // write the server-assigned mId into the custom message body
                        V2TIMElem v2TIMElem = ChatMessage.findCustomElem(message);
                        try {
                            if (v2TIMElem instanceof V2TIMCustomElem) {
                                V2TIMCustomElem customElem = (V2TIMCustomElem) v2TIMElem;
                                byte[] data = customElem.getData();
                                if (data != null) {
                                    // Bytes are decoded and re-encoded with the platform default
                                    // charset.
                                    String str = new String(data);
                                    if (!StringUtils.isEmpty(str)) {
                                        JSONObject jsonObject = new JSONObject(str);
                                        jsonObject.put("mId", imId);
                                        // The edited body, now holding mId, also goes to
                                        // setBodyJson so the ChatMessage's body JSON matches the
                                        // element data.
                                        chatMessage.setBodyJson(jsonObject);
                                        data = jsonObject.toString().getBytes();
                                        customElem.setData(data);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReport errorReport = new ErrorReport();
                            errorReport.setType(1);
                            errorReport.setCode(String.valueOf(-1));
                            errorReport.setMessage(e.getMessage());
                            errorReport.setDetail("修改IM消息体异常:" + s);
                            ErrorReporter.report(errorReport);
                        }
                    }
                    // The same message object fetched above is set back after its element may have
                    // been edited in place.
                    chatMessage.setMessage(message);
                    if (isSuccess) {
                        // code here is the riskLevel, so it is 100, 105, 200 or 215. msg and url
                        // are set only for 105; for 105, optString gives an empty string for a
                        // missing key.
                        listener.onMessageSent(chatMessage, params.getToInviteCode(), code, msg, url);
                    } else {
                        // code is the riskLevel, the top-level code, or -1. msg can be null, e.g.
                        // for a 200 reply that lacks data.
                        listener.onError(code, msg, params.getToInviteCode());
                    }
                    // Event 51 is sent after the listener call whenever data had showAddFriendView
                    // equal to "1", even when the check failed.
                    if (showFriend) {
                        AppEventCenter.getInstance().sendEvent(51);
                    }
                }
            }
        });
    }

    /**
     * Group pre-check. It has the same no-check shortcut and reply handling as the private path,
     * but posts family and small-group fields to a different url. It has no add-friend flag and
     * maps only riskLevel 102 to a local string.
     */
    private static void sendGroupMessage(ChatMessage chatMessage, IMMessageParams params, MessageSendListener listener) {
        if (params.isNoCheck()) {
            if (listener != null) {
                listener.onMessageSent(chatMessage, params.getToInviteCode(), 200, "", "");
            }
            return;
        }
        Map<String, String> map = new LinkedHashMap<>();
        map.put("smDeviceId", UserSession.getSmDeviceId());
        map.put("nickName", UserSession.getNickName());
        map.put("fromInviteCode", UserSession.getInviteCode());
        map.put("familyId", params.getFamilyId());
        map.put("userFamilyId", params.getUserFamilyId());
        map.put("smallGroupId", params.getSmallGroupId());
        // Statuses 0, 32 and 48 map to msgType 1, 2 and 3. Any other status except 128 sends
        // neither msgType nor content.
        int sendStatus = chatMessage.getSendStatus();
        if (sendStatus == 0) {
            map.put("msgType", "1");
            map.put("content", String.valueOf(chatMessage.getPayload()));
        } else if (sendStatus == 32) {
            map.put("msgType", "2");
            map.put("content", chatMessage.getExtraInfo());
        } else if (sendStatus == 48) {
            map.put("msgType", "3");
            map.put("content", "");
        } else if (sendStatus == 128) {
            JSONObject customJson = chatMessage.getExtJson();
            int actionType = customJson.optInt("msgType");
            if (actionType == 11) {
                map.put("msgType", "4");
                JSONObject mention = customJson.optJSONObject("atUserInfo");
                // atAccid joins the toAccId of each at-user entry with commas; e.g. entries
                // holding a and b give "a,b". Keys that are null or whose value is not an object
                // are skipped.
                if (mention != null && mention.keys() != null) {
                    Iterator<String> keys = mention.keys();
                    StringBuilder sb = new StringBuilder();
                    JSONObject atUser;
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (key == null) {
                            continue;
                        }
                        atUser = mention.optJSONObject(key);
                        if (atUser != null) {
                            sb.append(atUser.optString("toAccId"));
                            if (keys.hasNext()) {
                                sb.append(",");
                            }
                        }
                    }
                    map.put("atAccid", sb.toString());
                }
                map.put("content", customJson.optString("content"));
            }
            if (!TextUtils.isEmpty(params.getNoCheckMsgType())) {
                map.put("msgType", params.getNoCheckMsgType());
            }
        }
        // msgSource and both last-id fields are added for every status.
        map.put("msgSource", params.getGroupType());
        map.put("lastMId", params.getLastMId());
        map.put("lastMId2", params.getLastMId2());
        HttpClient.post(UrlConfig.liveGroupPreValidateUrl, map, new HttpCallback() {
            @Override
            public void onResponse(String s) {
                if (listener != null) {
                    int code = -1;
                    String msg = null;
                    String imId = "";
                    String url = null;
                    boolean isSuccess = false;
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        code = jsonObject.optInt("code");
                        if (code == 200) {
                            jsonObject = jsonObject.optJSONObject("data");
                            if (jsonObject == null) {
                                code = -1;
                            } else {
                                code = jsonObject.optInt("riskLevel");
                                imId = jsonObject.optString("mId");
                                // only these risk levels let the message through
                                if (code == 100 || code == 200 || code == 105 || code == 215) {
                                    isSuccess = true;
                                    if (code == 105) {
                                        msg = jsonObject.optString("msg");
                                        url = jsonObject.optString("url");
                                    }
                                } else if (code == 102) {
                                    msg = ResourceUtils.getString(R.string.im_str_message_illegal);
                                } else {
                                    msg = jsonObject.optString("msg");
                                }
                            }
                        } else {
                            msg = jsonObject.optString("msg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The report uses toAccId and toInviteCode from params, as in the private
                        // path, plus the raw reply text.
                        ErrorReporter.report(1, -1, "前置校验异常:" + s, params.getToAccId(), params.getToInviteCode());
                        if (TextUtils.isEmpty(msg)) {
                            msg = "发送失败";
                        }
                        url = null;
                    }
                    V2TIMMessage message = chatMessage.getMessage();
                    if (!StringUtils.isEmpty(imId)) {
                        // write the server-assigned mId into the custom message body
                        V2TIMElem v2TIMElem = ChatMessage.findCustomElem(message);
                        try {
                            if (v2TIMElem instanceof V2TIMCustomElem) {
                                V2TIMCustomElem customElem = (V2TIMCustomElem) v2TIMElem;
                                byte[] data = customElem.getData();
                                if (data != null) {
                                    String str = new String(data);
                                    if (!StringUtils.isEmpty(str)) {
                                        JSONObject jsonObject = new JSONObject(str);
                                        jsonObject.put("mId", imId);
                                        data = jsonObject.toString().getBytes();
                                        customElem.setData(data);
                                        chatMessage.setBodyJson(jsonObject);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReport errorReport = new ErrorReport();
                            errorReport.setType(1);
                            errorReport.setCode(String.valueOf(-1));
                            errorReport.setMessage(e.getMessage());
                            errorReport.setDetail("修改IM消息体异常:" + s);
                            ErrorReporter.report(errorReport);
                        }
                    }
                    chatMessage.setMessage(message);
                    if (isSuccess) {
                        listener.onMessageSent(chatMessage, params.getToInviteCode(), code, msg, url);
                    } else {
                        listener.onError(code, msg, params.getToInviteCode());
                    }
                }
            }
        });
    }

    /**
     * Posts a withdraw request. Each MessageCheckParams field is put into the form as given, null
     * values included.
     */
    public static void submitMessageCheck(MessageCheckParams params, ValueCallback<Boolean> callback) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("familyId", params.getFamilyId());
        map.put("smallGroupId", params.getSmallGroupId());
        map.put("content", params.getContent());
        map.put("mId", params.getMId());
        map.put("mId2", params.getMId2());
        map.put("msgSeq", params.getMsgSeq());
        map.put("operatorInviteCode", params.getOperatorInviteCode());
        map.put("operatorAccid", params.getOperatorAccid());
        map.put("senderInviteCode", params.getSenderInviteCode());
        map.put("senderAccid", params.getSenderAccid());
        map.put("msgType", params.getMsgType());
        map.put("msgSource", params.getMsgSource());
        HttpClient.post(UrlConfig.withdrawGroupMsgUrl, map, new HttpCallback() {
            @Override
            public void onResponse(String s) {
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Success needs the reply's code, read as a string, to be "200"; optString
                    // turns a numeric 200 into "200" too. Any other code shows a non-empty server
                    // msg as a toast.
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        success = true;
                    } else {
                        String msg = jsonObject.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed leaves success false and shows no toast.
                    e.printStackTrace();
                }
                // callback may be null; the request is still sent and only the result is dropped.
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }
}
