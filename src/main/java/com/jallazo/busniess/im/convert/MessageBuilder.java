/*
 * Builds outgoing ChatMessage wrappers around SDK messages for tips, text, image, voice and custom
 * payloads, and detects typing-status messages. Each create method gets the SDK message from
 * MessageCreator, then fills in the sender, the own profile info, the timestamps and a send
 * status. Except for tips, each one also appends a custom element from buildExtraElem that carries
 * routing, profile decoration, previous-message and family or room context as JSON. buildExtraElem
 * also stores that JSON on the ChatMessage as its body. isInputStatusMessage walks a received
 * message's element chain and decodes each custom element as a MessageExtra.
 */
package com.jallazo.busniess.im.convert;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.codec.ParamEncoder;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.family.util.FamilyUtil;
import com.jallazo.busniess.im.bean.IMMessageParams;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.log.FileUtils;
import com.jallazo.busniess.im.utils.ImageUtil;
import com.jallazo.busniess.im.message.MessageExtra;
import com.jallazo.lib.common.utils.JsonUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据类型组装消息
 */
public class MessageBuilder {
    /**
     * 通知类消息
     */
    public static ChatMessage createTipsMessage(IMMessageParams params) {
        // The tips JSON goes into the body of a custom message rather than into an appended
        // element, so no extra JSON from buildExtraElem is attached.
        ChatMessage chatMessage = new ChatMessage();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tips", params.getData());
            jsonObject.put("fromInviteCode", AccountManager.getInstance(AppContext.getContext()).getInviteCode());
            jsonObject.put("childTipsType", params.getChildTipsType());
            // A fixed msgType value marks this payload; it is also kept as the ext JSON below.
            jsonObject.put("msgType", 5);
            V2TIMMessage message = MessageCreator.createSignalMessage(jsonObject.toString());
            chatMessage.setFromSelf(true);
            chatMessage.setMessage(message);
            // The clock is read twice: seconds for timestamp, raw milliseconds for seqId. E.g. at
            // 5123 ms, timestamp is 5 and seqId is 5123.
            chatMessage.setTimestamp(System.currentTimeMillis() / 1000);
            chatMessage.setSeqId(System.currentTimeMillis());
            chatMessage.setSenderId(V2TIMManager.getInstance().getLoginUser());
            // This overwrites the SDK login user set just above, so the session user ID is the
            // sender that remains.
            chatMessage.setSenderId(UserSession.getUserId());
            chatMessage.setUserInfo(ImSelfInfoManager.getSelfInfo());
            chatMessage.setExtJson(jsonObject);
            chatMessage.setSendStatus(128);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessage;
    }

    /**
     * 文本消息
     */
    public static ChatMessage createTextMessage(IMMessageParams params) {
        ChatMessage chatMessage = new ChatMessage();
        V2TIMMessage message = MessageCreator.createTextMessage2(params.getData());
        chatMessage.setPayload(params.getData());
        chatMessage.setTimestamp(System.currentTimeMillis() / 1000);
        chatMessage.setSeqId(System.currentTimeMillis());
        chatMessage.setFromSelf(true);
        chatMessage.setMessage(message);
        chatMessage.setSenderId(UserSession.getUserId());
        // The text element heads the element chain; appending the custom element after it makes
        // the extra JSON travel in the same SDK message.
        chatMessage.setElem(message.getTextElem());
        chatMessage.setUserInfo(ImSelfInfoManager.getSelfInfo());
        V2TIMCustomElem customElem = buildExtraElem(chatMessage, params);
        message.getTextElem().appendElem(customElem);
        chatMessage.setSendStatus(0);
        return chatMessage;
    }

    /**
     * 图片消息
     */
    public static ChatMessage createImageMessage(IMMessageParams params) {
        ChatMessage chatMessage = new ChatMessage();
        // The path is wrapped in a file Uri and resolved back to a path; that resolved path feeds
        // both the SDK image message and the size lookup.
        Uri uri = Uri.fromFile(new File(params.getImagePath())); // 创建 Uri 对象
        String imageFilePath = FileUtils.resolveFilePath(uri);  // 图片转换为文件路径
        V2TIMMessage message = MessageCreator.createImageMessage2(imageFilePath);

        chatMessage.setLocalUri(uri);
        // The percent and duration fields are reused for the image dimensions, so code that reads
        // an image ChatMessage must read them as width and height.
        int[] size = ImageUtil.getImageSize(imageFilePath);
        chatMessage.setLocalPath(imageFilePath);    // 发送本地路径
        chatMessage.setPercent(size[0]); // 图片宽
        chatMessage.setDuration(size[1]); // 图片高
        chatMessage.setFromSelf(true);
        chatMessage.setMessage(message);
        // The payload is a localized placeholder text for the image, not the image data.
        chatMessage.setPayload(ResourceUtils.getString3(R.string.im_str_tag_image));
        chatMessage.setTimestamp(System.currentTimeMillis() / 1000);
        chatMessage.setSeqId(System.currentTimeMillis());
        chatMessage.setSenderId(UserSession.getUserId());
        chatMessage.setElem(message.getImageElem());
        chatMessage.setUserInfo(ImSelfInfoManager.getSelfInfo());

        V2TIMCustomElem customElem = buildExtraElem(chatMessage, params);
        message.getImageElem().appendElem(customElem);
        chatMessage.setSendStatus(32);
        return chatMessage;
    }

    public static ChatMessage createVoiceMessage(IMMessageParams params) {
        ChatMessage chatMessage = new ChatMessage();
        // The duration is divided by 1000 and truncated to whole seconds, e.g. 2999 becomes 2.
        V2TIMMessage message = MessageCreator.createSoundMessage2(params.getAudioPath(), (int) (params.getDuration() / 1000));
        chatMessage.setLocalPath(params.getAudioPath());    // 发送本地路径
        chatMessage.setFromSelf(true);
        chatMessage.setMessage(message);
        chatMessage.setPayload(ResourceUtils.getString3(R.string.im_str_tag_voice));
        chatMessage.setTimestamp(System.currentTimeMillis() / 1000);
        chatMessage.setSeqId(System.currentTimeMillis());
        chatMessage.setSenderId(UserSession.getUserId());
        chatMessage.setElem(message.getSoundElem());
        chatMessage.setUserInfo(ImSelfInfoManager.getSelfInfo());
        V2TIMCustomElem customElem = buildExtraElem(chatMessage, params);
        message.getSoundElem().appendElem(customElem);
        chatMessage.setSendStatus(48);
        return chatMessage;
    }

    /**
     * 自定义消息
     */
    public static ChatMessage createCustomMessage(IMMessageParams params) {
        // The params data string becomes the custom element's bytes and is also kept as the ext
        // JSON string, while the payload is left blank.
        V2TIMMessage message = MessageCreator.createSignalMessage(params.getData());
        ChatMessage chatMessage = new ChatMessage();

        chatMessage.setFromSelf(true);
        chatMessage.setMessage(message);
        chatMessage.setTimestamp(System.currentTimeMillis() / 1000);
        chatMessage.setSeqId(System.currentTimeMillis());
        chatMessage.setSenderId(UserSession.getUserId());
        chatMessage.setExtJsonString(params.getData());
        chatMessage.setElem(message.getCustomElem());
        chatMessage.setUserInfo(ImSelfInfoManager.getSelfInfo());
        V2TIMCustomElem customElem = buildExtraElem(chatMessage, params);
        message.getCustomElem().appendElem(customElem);
        chatMessage.setPayload("");
        chatMessage.setSendStatus(128);
        return chatMessage;
    }

    /**
     * 附加消息
     */
    private static V2TIMCustomElem buildExtraElem(ChatMessage message, IMMessageParams params) {
        // Always returns an element, but if building the JSON throws, its data is never set and no
        // body JSON is stored on the message.
        V2TIMCustomElem customElem = new V2TIMCustomElem();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject commonParams = new JSONObject();
            // The session's common params are copied into their own object and encoded as a single
            // string under commonParam at the end.
            Map<String, String> commonParamMap = UserSession.getCommonParams();
            for (String key : commonParamMap.keySet()) {
                commonParams.put(key, commonParamMap.get(key));
            }
            jsonObject.put("messageType", params.getMessageType());
            jsonObject.put("smDeviceId", UserSession.getDeviceId());
            // fromInviteCode is filled with the session user ID, not with an invite code read from
            // the account.
            jsonObject.put("fromInviteCode", UserSession.getUserId());
            jsonObject.put("toInviteCode", params.getToInviteCode());
            jsonObject.put("fromAccid", UserSession.getAccid());
            jsonObject.put("toAccid", params.getToAccId());
            // The head frame prefers the dynamic style, then the static one. If a frame exists but
            // has neither, the key is omitted; if there is no frame, it is sent as an empty
            // string.
            PropHeadFrame propHeadFrame = AccountManager.getInstance(AppContext.getContext()).getHeadFrame();
            if (propHeadFrame != null) {
                if (!TextUtils.isEmpty(propHeadFrame.getDynamicStyle())) {
                    jsonObject.put("headFrame", propHeadFrame.getDynamicStyle());
                } else if (!TextUtils.isEmpty(propHeadFrame.getStaticStyle())) {
                    jsonObject.put("headFrame", propHeadFrame.getStaticStyle());
                }
            } else {
                jsonObject.put("headFrame", "");
            }
            jsonObject.put("propBubbleFrame", PropBubbleFrame.getBubbleJson(AccountManager.getInstance(AppContext.getContext()).getBubbleFrame()));
            // A last type of -1 is sent as the string "null" and any other value as a number,
            // while mType is always a string, e.g. messageType 3 gives "3".
            jsonObject.put("lastMType", params.getLastMType() == -1 ? "null" : params.getLastMType());
            jsonObject.put("mType", String.valueOf(params.getMessageType()));
            jsonObject.put("lastMId", params.getLastMId());
            jsonObject.put("lastMId2", params.getLastMId2());
            jsonObject.put("mId", params.getImId());
            jsonObject.put("lastMTime", params.getLastMTime());
            jsonObject.put("lastAccid", params.getLastAccId());
            jsonObject.put("otherSex", String.valueOf(params.getOtherSex()));
            jsonObject.put("cpLevel", AccountManager.getInstance(AppContext.getContext()).getCpLevel());
            jsonObject.put("cpOtherHeadImg", AccountManager.getInstance(AppContext.getContext()).getCpOtherHeadImg());

            // Family role and group membership are both looked up by the recipient's invite code.
            jsonObject.put("familyRole", FamilyUtil.getFamilyRole(params.getToInviteCode()));
            jsonObject.put("belongGroup", FamilyUtil.getBelongGroup(params.getToInviteCode()));

            // The room ID and homeowner accid are added only when a live room is known for the
            // given room ID.
            LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(params.getRoomId());
            if (liveInfo != null) {
                jsonObject.put("roomId", liveInfo.getId());
                jsonObject.put("homeownerAccid", liveInfo.getAccid());
            }
            jsonObject.put("familyId", params.getFamilyId());
            jsonObject.put("userFamilyId", params.getUserFamilyId());
            jsonObject.put("smallGroupId", params.getSmallGroupId());
            jsonObject.put("msgSource", params.getGroupType());
            jsonObject.put("commonParam", ParamEncoder.encode(commonParams.toString()));
            // The bytes use the platform default charset; the same JSONObject instance is kept on
            // the ChatMessage as its body.
            customElem.setData(jsonObject.toString().getBytes());
            message.setBodyJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customElem;
    }

    /**
     * Returns true as soon as any custom element in the chain decodes as a typing-status payload,
     * and false for a message with no such element or no elements.
     */
    public static boolean isInputStatusMessage(V2TIMMessage v2TIMMessage) {
        V2TIMElem elem = ChatMessage.getFirstElem(v2TIMMessage);
        while (elem != null) {
            if (elem instanceof V2TIMCustomElem) {
                byte[] data = ((V2TIMCustomElem) elem).getData();
                if (isInputStatusPayload(data)) {
                    return true;
                }
            }
            elem = elem.getNextElem();
        }
        return false;
    }

    private static boolean isInputStatusPayload(byte[] bytes) {
        try {
            String data = new String(bytes, StandardCharsets.UTF_8);
            MessageExtra extra = JsonUtils.fromJson(data, MessageExtra.class);
            // It matches only kind 14 together with this exact title; a null result or any parse
            // or decode exception counts as false.
            return extra != null && extra.kind == 14 && TextUtils.equals(extra.title, "EIMAMSG_InputStatus_Ing");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
