/*
 * Wraps one IM SDK message for the chat list, together with display state such as send status,
 * read state, recall flag, progress and timestamps, plus parsed JSON parts. Each instance gets a
 * random UUID that serves as its item key for list diffing, while getContentStamp reports
 * createTime. Static helpers walk the SDK message's linked element chain, starting from the
 * element chosen by its element type. Several accessors fall back to the wrapped SDK message or to
 * the signed-in account when local data is not enough.
 */
package com.jallazo.busniess.im.message2;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.busniess.chatroom.chat.diffutils.DiffItem;
import com.jallazo.busniess.im.convert.MessageUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.UUID;

import org.json.JSONObject;

public class ChatMessage implements DiffItem, Cloneable {
    private String senderId;
    private String senderName;
    private int sendStatus;
    private int readState;
    private int uiType;
    private boolean fromSelf;
    private boolean showTime;
    private boolean recalled;
    private String localPath;
    private Uri localUri;
    private V2TIMMessage message;
    private V2TIMElem elem;
    private Object payload;
    private int percent;
    private int duration;
    private int sortIndex;
    private long timestamp;
    private long seqId;
    private boolean sending;
    private String extraInfo;
    private JSONObject bodyJson;
    private JSONObject extJson;
    private JSONObject headJson;
    private String remark;
    /**
     * Random for each instance, so two wrappers around the same SDK message have different keys
     * unless setUuid copies one across.
     */
    private String uuid = UUID.randomUUID().toString();
    private long createTime = 0;
    //记录item的position
    private int position = 0;

    private V2TIMUserFullInfo userInfo;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String value) {
        this.uuid = value;
    }

    /**
     * 获取创建时间，默认是0
     */
    public long getCreateTime() {
        return createTime;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Either source is enough: an explicit fromSelf flag, or a senderId equal to the signed-in
     * account's accid.
     */
    public boolean isSelf() {
        return fromSelf || TextUtils.equals(senderId, AccountManager.getInstance(AppContext.getContext()).getAccid());
    }

    public void setFromSelf(boolean fromSelf) {
        this.fromSelf = fromSelf;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isRecalled() {
        return recalled;
    }

    public void setRecalled(boolean recalled) {
        this.recalled = recalled;
    }

    public void setLocalUri(Uri uri) {
        this.localUri = uri;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String path) {
        this.localPath = path;
    }

    /**
     * Reads the SDK message's local custom int, returning 0 when no message is wrapped.
     */
    public int getCustomInt() {
        if (message == null) {
            return 0;
        }
        return message.getLocalCustomInt();
    }

    /**
     * With no wrapped message the value is silently dropped.
     */
    public void setCustomInt(int customInt) {
        if (message == null) {
            return;
        }
        message.setLocalCustomInt(customInt);
    }

    /**
     * A null or empty key gives false before the wrapped message is consulted.
     */
    public boolean isSameMsgId(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return TextUtils.equals(message.getMsgID(), key);
    }

    /**
     * Deletes the locally stored copy of the wrapped message through MessageUtils, passing no
     * callback, and returns true once that call is made. It returns false only when there is no
     * wrapped message.
     */
    public boolean updateMessage() {
        if (message == null) {
            return false;
        }
        MessageUtils.deleteLocalMessage(message, null);
        return true;
    }

    public V2TIMMessage getMessage() {
        return message;
    }

    public void setMessage(V2TIMMessage message) {
        this.message = message;
    }

    public V2TIMElem getElem() {
        return elem;
    }

    public void setElem(V2TIMElem elem) {
        this.elem = elem;
    }

    /**
     * Element type codes 1 to 10 each select the matching getter, and any other code gives null.
     * message must not be null, since it is dereferenced at once.
     */
    public static V2TIMElem getFirstElem(V2TIMMessage message) {
        switch (message.getElemType()) {
            case 1:
                return message.getTextElem();
            case 2:
                return message.getCustomElem();
            case 3:
                return message.getImageElem();
            case 4:
                return message.getSoundElem();
            case 5:
                return message.getVideoElem();
            case 6:
                return message.getFileElem();
            case 7:
                return message.getLocationElem();
            case 8:
                return message.getFaceElem();
            case 9:
                return message.getGroupTipsElem();
            case 10:
                return message.getMergerElem();
        }
        return null;
    }

    /**
     * Follows getNextElem links from the first element to the end. A message with a single element
     * returns that element, and an unknown type returns null.
     */
    public static V2TIMElem getLastElem(V2TIMMessage message) {
        V2TIMElem elem = getFirstElem(message);
        while (elem != null && elem.getNextElem() != null) {
            elem = elem.getNextElem();
        }
        return elem;
    }

    /**
     * For example, a first element with two linked successors gives 3, and an unknown element type
     * gives 0.
     */
    public static int countElems(V2TIMMessage message) {
        int count = 0;
        V2TIMElem elem = getFirstElem(message);
        if (elem != null) {
            count++;
        }
        while (elem != null && elem.getNextElem() != null) {
            elem = elem.getNextElem();
            count++;
        }
        return count;
    }

    // 跳过首个元素，在后续元素中查找带业务字段的自定义元素
    public static V2TIMElem findCustomElem(V2TIMMessage message) {
        if (message == null) {
            return null;
        }
        V2TIMElem elem = getFirstElem(message);
        if (elem == null) {
            return null;
        }
        // Only elements after the first are inspected, so a matching custom element in first
        // position is never returned.
        while (elem.getNextElem() != null) {
            elem = elem.getNextElem();
            if (!(elem instanceof V2TIMCustomElem)) {
                continue;
            }
            V2TIMCustomElem custom = (V2TIMCustomElem) elem;
            byte[] data = custom.getData();
            if (data == null) {
                continue;
            }
            // Decoded with the platform charset. A match is any substring occurrence of one of the
            // three key names, so the text does not have to be valid JSON.
            String json = new String(data);
            if (StringUtils.isEmpty(json)) {
                continue;
            }
            if (json.contains("messageType")
                    || json.contains("mType")
                    || json.contains("commonParam")) {
                return custom;
            }
        }
        return null;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    /**
     * Returns the flag set by setSending.
     */
    public boolean isRead() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * A string that cannot be parsed is logged and leaves the previous extJson in place.
     */
    public void setExtJsonString(String extJson) {
        try {
            this.extJson = new JSONObject(extJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setExtJson(JSONObject extJson) {
        try {
            this.extJson = extJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null. When the field is unset, each call makes a fresh empty object, so writes
     * to it are lost unless it is set back through setExtJson.
     */
    public JSONObject getExtJson() {
        return extJson == null ? new JSONObject() : extJson;
    }

    public void setBodyJson(JSONObject bodyJson) {
        try {
            this.bodyJson = bodyJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeadJson(JSONObject headJson) {
        try {
            this.headJson = headJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as getExtJson: an unset body gives a new empty object on each call.
     */
    public JSONObject getBodyJson() {
        return bodyJson == null ? new JSONObject() : bodyJson;
    }

    public JSONObject getHeadJson() {
        return headJson == null ? new JSONObject() : headJson;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * For own messages, the current self info from ImSelfInfoManager replaces whatever setUserInfo
     * stored.
     */
    public V2TIMUserFullInfo getUserInfo() {
        return isSelf() ? ImSelfInfoManager.getSelfInfo() : userInfo;
    }

    public void setUserInfo(V2TIMUserFullInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The key is uuid, so diffing matches items by wrapper identity rather than by SDK message id.
     */
    @NonNull
    @Override
    public String getItemKey() {
        return uuid;
    }

    @Override
    public long getContentStamp() {
        return createTime;
    }

    /**
     * Object.clone makes a shallow copy: the SDK message, elem, payload, JSON objects and uuid are
     * shared with the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
