/*
 * Turns IM SDK V2TIMMessage objects into the app's ChatMessage objects, each built from the raw
 * message's first element. The public entry points are single, list and filtered-batch variants,
 * and all of them lead into convertElem. convertElem copies sender, time and send state, then
 * branches on the element type to fill a display payload, local file paths, media sizes and a
 * numeric sendStatus code. Custom elements go through convertCustom, which parses a JSON body and
 * switches on its msgType. After the type branch, local revocation overrides codes and payload,
 * and fillBodyAndHead attaches extra JSON taken from custom elements; callers must expect null or
 * empty results when the raw message is missing, deleted or yields no content.
 */
package com.jallazo.busniess.im.convert;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.cp.utils.CpUtils;
import com.jallazo.busniess.im.family.BannedAccountHandler;
import com.jallazo.busniess.im.group.GroupMessageCache;
import com.jallazo.busniess.im.log.AudioCache;
import com.jallazo.busniess.im.log.FileUtils;
import com.jallazo.busniess.im.log.TimeFormatter;
import com.jallazo.busniess.im.log.TuiLog;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.utils.ImageUtil;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * V2模式相关消息和app消息的转换方法抽取。
 */
public class MessageConverter {
    /**
     * 将Message转换成ChatMessage，isCurrentChat为false时返回null
     * @param abstractMessage 消息
     */
    public static ChatMessage convertMessage(V2TIMMessage abstractMessage, boolean isCurrentChat) {
        // A null input gives null; so does isCurrentChat being false, because message is never
        // assigned in that case.
        if (abstractMessage == null) {
            return null;
        }
        ChatMessage message = null;
        // Only the current-chat case is converted, and it always passes true on to convertSingle,
        // so the flag here only decides whether any work happens.
        if (isCurrentChat) {
            message = convertSingle(abstractMessage, true);
        }
        return message;
    }

    /**
     * Converts one raw message from its first element only. It returns null for null or deleted
     * input and whenever convertElem rejects the element, for example when there is no element, a
     * group tip produces empty text, or face data or its faceUrl is missing. The recall flag is
     * fixed to false on this path.
     */
    public static ChatMessage convertSingle(V2TIMMessage abstractMessage, boolean isCurrentChat) {
        if (abstractMessage == null) {
            return null;
        }
        if (abstractMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
            return null;
        }
        // Later elements are not converted into the payload; fillBodyAndHead still looks at custom
        // elements across the whole message.
        V2TIMElem elem = ChatMessage.getFirstElem(abstractMessage);
        ChatMessage appMessage = new ChatMessage();
        if (convertElem(appMessage, abstractMessage, elem, isCurrentChat, false) != null) {
            return appMessage;
        } else {
            return null;
        }
    }

    /**
     * List form of convertSingle. It returns null for null, deleted or element-less messages, and
     * otherwise a list with at most one ChatMessage, which is empty when convertElem rejects the
     * element.
     */
    public static List<ChatMessage> convertToList(V2TIMMessage raw, boolean isCurrentChat) {
        if (raw == null || raw.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED || raw.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_NONE) {
            return null;
        }
        List<ChatMessage> result = new ArrayList<>();
        V2TIMElem elem = ChatMessage.getFirstElem(raw);
        ChatMessage resultMessage = new ChatMessage();
        if (convertElem(resultMessage, raw, elem, isCurrentChat, false) != null) {
            result.add(resultMessage);
        }
        return result;
    }

    /**
     * Like convertToList, but passes true as convertElem's recall flag, which reaches
     * convertCustom and lets msgType 10 report statistics events; it also registers mentions of
     * the current account. It has no up-front NONE check, but convertElem rejects that case, so
     * the list comes back empty instead of null.
     */
    public static List<ChatMessage> convertAndHandleAt(V2TIMMessage raw, boolean isCurrentChat){
        if (raw == null || raw.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
            return null;
        }

        List<ChatMessage> result = new ArrayList<>();
        V2TIMElem elem = ChatMessage.getFirstElem(raw);
        ChatMessage resultMessage = new ChatMessage();
        if (convertElem(resultMessage, raw, elem, isCurrentChat, true) != null) {
            // isRecalled returns what convertElem stored from isCurrentChat, so mentions are only
            // scanned for messages converted as part of the current chat.
            if(resultMessage.isRecalled()){
                handleAtMessage(resultMessage);
            }
            result.add(resultMessage);
        }

        return result;
    }

    /**
     * Adds message to GroupMessageCache's at-list when its ext JSON is msgType 11, has an
     * atUserInfo object, and an account parsed from the content maps to the current account. The
     * ext JSON is the one convertCustom stores, so this relies on convertElem having run on the
     * message first.
     */
    private static void handleAtMessage(ChatMessage message){
        JSONObject extJson = message.getExtJson();
        if(extJson.optInt("msgType") ==11){
            JSONObject atUserInfoJson = extJson.optJSONObject("atUserInfo");
            if(atUserInfoJson!=null){
                String untreatedContent = extJson.optString("content");
                List<String> accountList = StringUtils.parseAtAccounts(untreatedContent);
                for(String accountId : accountList){
                    String processedAt = "" + accountId;
                    // indexOf gives -1 when the account text is absent from the content; end is
                    // then -1 plus a length, so in practice start >= 0 is what filters.
                    int start = untreatedContent.indexOf(processedAt);
                    int end = start + processedAt.length();
                    if(start>=0 && end>=0){
                        // atUserInfo entries are keyed by the trimmed account text; an account
                        // with no entry is skipped.
                        JSONObject acJson = atUserInfoJson.optJSONObject(accountId.trim());
                        if(acJson!=null && TextUtils.equals(acJson.optString(""),
                                AccountManager.getInstance(AppContext.getContext()).getAccountId())){
                            // This runs once per matching account in the parsed list, so the
                            // message is added again if the list repeats the current account.
                            GroupMessageCache.addAtMessage(message);
                        }
                    }
                }

            }
        }
    }

    /**
     * Converts a batch, keeping a message when the chat is current or isMessageForUser accepts it
     * for filterSenderId; each kept message adds zero or one ChatMessage. Only a null input list
     * gives null. For example, with isCurrentChat false and filterSenderId "u1", a message from
     * "u2" that the current user did not send is skipped, while messages from "u1" or from the
     * user are converted.
     */
    public static List<ChatMessage> convertList(List<V2TIMMessage> messages, boolean isCurrentChat, String filterSenderId, boolean recall) {
        if (messages == null) {
            return null;
        }
        List<ChatMessage> appList = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            V2TIMMessage message = messages.get(i);
            boolean forUser = isMessageForUser(message, filterSenderId);
            if (isCurrentChat || forUser) {
                // Deleted messages make this call return null, which is skipped instead of being
                // added.
                List<ChatMessage> chatMessages = convertToListWithFlag(message, isCurrentChat, recall);
                if (chatMessages != null) {
                    appList.addAll(chatMessages);
                }
            }
        }
        return appList;
    }

    /**
     * Per-message helper for convertList: null for null or deleted input, otherwise a list with
     * one ChatMessage or none.
     */
    public static List<ChatMessage> convertToListWithFlag(V2TIMMessage raw, boolean isCurrentChat, boolean recall) {
        if (raw == null || raw.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
            return null;
        }
        List<ChatMessage> result = new ArrayList<>();
        V2TIMElem elem = ChatMessage.getFirstElem(raw);
        ChatMessage resultMessage = new ChatMessage();
        if (convertElem(resultMessage, raw, elem, isCurrentChat, false, recall) != null) {
            result.add(resultMessage);
        }
        return result;
    }

    /**
     * Shorthand that fills recentMessage with false; convertSingle, convertToList and
     * convertAndHandleAt go through it.
     */
    private static ChatMessage convertElem(ChatMessage resultMessage, V2TIMMessage raw, V2TIMElem elem, boolean isCurrentChat, boolean recall) {
        return convertElem(resultMessage, raw, elem, isCurrentChat, recall, false);
    }

    /**
     * Fills resultMessage in place and returns it, or returns null when the message should not be
     * shown. Order matters: common fields and the own-message position come first, the
     * element-type branch then sets payload, paths and codes, the generic type code is applied
     * only to types other than custom and group tips, revocation then overrides position, code and
     * payload, and fillBodyAndHead runs last.
     */
    private static ChatMessage convertElem(ChatMessage resultMessage, V2TIMMessage raw, V2TIMElem elem, boolean isCurrentChat, boolean recall, boolean recentMessage) {
        // These checks repeat the entry checks because the helpers can be reached with any
        // message; rejecting here, before any setter, leaves resultMessage untouched.
        if (raw == null || raw.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED || raw.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_NONE) {
            return null;
        }

        String senderId = raw.getSender();

        resultMessage.setMessage(raw);
        resultMessage.setElem(elem);
        // Later steps read this isCurrentChat value back through isRecalled: it selects the
        // group-style gift text, the named revoke text and mention handling.
        resultMessage.setRecalled(isCurrentChat);

        resultMessage.setUuid(raw.getMsgID());
        resultMessage.setSending(raw.isPeerRead());
        resultMessage.setSenderId(senderId);
        // The group name card replaces the sender name only for current-chat conversions and only
        // when it is non-empty.
        if (isCurrentChat && !TextUtils.isEmpty(raw.getNameCard())) {
            resultMessage.setSenderName(raw.getNameCard());
        }
        resultMessage.setTimestamp(raw.getTimestamp());
        // The branches below test resultMessage.isSelf() after this comparison of the sender with
        // the logged-in IM user id.
        resultMessage.setFromSelf(senderId.equals(AccountManager.getInstance(AppContext.getContext()).getImUserId()));

        // Position codes for the user's own messages are 1 for sending, 2 for sent and 3 for
        // failed; other statuses leave position as it is. The same mapping is applied again after
        // the type branch.
        if (resultMessage.isSelf()) {
            if (raw.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) {
                resultMessage.setPosition(3);
            } else if (raw.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
                resultMessage.setPosition(2);
            } else if (raw.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SENDING) {
                resultMessage.setPosition(1);
            }
        }

        int elemType = raw.getElemType();
        if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            convertCustom(resultMessage, raw, elem, isCurrentChat, recall);
        } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
            // Group tips build text from member names followed by an action suffix chosen by type,
            // with sendStatus 259 for join, 260 for quit, 261 for kicked, 262 for a name change
            // and 263 for the other handled changes.
            V2TIMGroupTipsElem groupTipsElem = raw.getGroupTipsElem();
            int type = groupTipsElem.getType();
            StringBuilder stringBuilder = new StringBuilder();
            if (groupTipsElem.getMemberList().size() > 0) {
                List<V2TIMGroupMemberInfo> infoList = groupTipsElem.getMemberList();
                for (int i = 0; i < infoList.size() ; i++) {
                    V2TIMGroupMemberInfo info = infoList.get(i);
                    // The first member is always written. From the second member on, a list of
                    // more than three stops at the third entry and writes the etc string instead:
                    // 3 members give all three names, while 5 members give the first two names and
                    // then the etc text.
                    if (i == 0) {
                        stringBuilder.append(memberDisplayName(info));
                    } else {
                        if (i == 2 && infoList.size() > 3) {
                            stringBuilder.append(ResourceUtils.getString(R.string.im_str_etc));
                            break;
                        }
                        stringBuilder.append("");
                        stringBuilder.append(memberDisplayName(info));
                    }
                }
            }
            // The operator's name is only used for an ownership change below.
            String opName = memberDisplayName(groupTipsElem.getOpMember());
            String message = AudioCache.formatMemberNames(stringBuilder.toString());
            // These are separate ifs, but a tip has a single type, so at most one of them adds
            // text.
            if (type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN) {
                resultMessage.setSendStatus(259);
                message += ResourceUtils.getString(R.string.im_str_tips_add_group);
            }
            if (type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT) {
                resultMessage.setSendStatus(260);
                message += ResourceUtils.getString(R.string.im_str_tips_exit_group);
            }
            if (type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED) {
                resultMessage.setSendStatus(261);
                message += ResourceUtils.getString(R.string.im_str_tips_t_group);
            }
            if (type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_SET_ADMIN) {
                resultMessage.setSendStatus(263);
                message += ResourceUtils.getString(R.string.im_str_tips_setting_admin);
            }
            if (type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN) {
                resultMessage.setSendStatus(263);
                message += ResourceUtils.getString(R.string.im_str_tips_cancel_admin);
            }
            if (type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE) {
                // Each change in the list is appended in order and the sendStatus of the last
                // recognised change wins; unknown change types add nothing.
                List<V2TIMGroupChangeInfo> infoList = groupTipsElem.getGroupChangeInfoList();
                for (int i = 0; i < infoList.size(); i++) {
                    V2TIMGroupChangeInfo info = infoList.get(i);
                    int changeType = info.getType();
                    if (changeType == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME) {
                        resultMessage.setSendStatus(262);
                        message += ResourceUtils.getString(R.string.im_str_group_modify_name) + "\""+ info.getValue() +"\"";
                    }else if(changeType == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION){
                        resultMessage.setSendStatus(263);
                        message += ResourceUtils.getString(R.string.im_str_group_modify_notice) + "\""+ info.getValue() +"\"";
                    }else if(changeType == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_OWNER){
                        resultMessage.setSendStatus(263);
                        // An ownership change does not append: it wraps everything built so far,
                        // normally the member names, in quotes after the operator name and the
                        // transfer string.
                        message = opName + ResourceUtils.getString(R.string.im_str_group_transfer) + "\"" + message + "\"";
                    }else if(changeType == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE){
                        resultMessage.setSendStatus(263);
                        message += ResourceUtils.getString(R.string.im_str_group_update_head);
                    }else if(changeType == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION){
                        resultMessage.setSendStatus(263);
                        message += ResourceUtils.getString(R.string.im_str_group_update_introduce) + "\""+ info.getValue() +"\"";
                    }
                    if(i<infoList.size()-1){
                        message += "";
                    }
                }
            }
            if (type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_MEMBER_INFO_CHANGE) {
                List<V2TIMGroupMemberChangeInfo> memberChangeInfoList = groupTipsElem.getMemberChangeInfoList();
                if(memberChangeInfoList.size()>0){
                    // Only the first member change is read; a positive mute time adds the banned
                    // text with a formatted duration, zero or less adds the unbanned text.
                    V2TIMGroupMemberChangeInfo info = memberChangeInfoList.get(0);
                    long time = info.getMuteTime();
                    resultMessage.setSendStatus(263);
                    if(time>0){//禁言
                        message += ResourceUtils.getString(R.string.im_str_banned) + TimeFormatter.formatDuration(time);
                    }else {//解除禁言
                        message += ResourceUtils.getString(R.string.im_str_unbanned);
                    }
                }

            }
            // Empty text means nothing recognisable was built, so the message is dropped and
            // callers get null or an empty list.
            if (TextUtils.isEmpty(message)) {
                return null;
            } else {
                resultMessage.setPayload(message);
            }
        } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            resultMessage.setPayload(((V2TIMTextElem) elem).getText());
        } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FACE) {
            V2TIMFaceElem faceEle = (V2TIMFaceElem) elem;
            // Missing face data or a JSON without faceUrl rejects the message. A parse failure is
            // only printed, and the message is still returned with no payload set here, though it
            // later gets the face type code.
            if (faceEle.getData() == null) {
                TuiLog.e("V2MessageConvertAppMessage", "faceEle data is null");
                return null;
            }
            try {
                // The data bytes are decoded with the platform default charset before JSON
                // parsing.
                JSONObject jsonObject = new JSONObject(new String(faceEle.getData()));
                String faceUrl = jsonObject.optString("faceUrl");
                if (TextUtils.isEmpty(faceUrl)) {
                    TuiLog.e("V2MessageConvertAppMessage", "faceEle url is null");
                    return null;
                }
                // The face URL is kept in remark; the payload is a text label built from the face
                // name, or the generic custom-emoji string when the name is empty.
                resultMessage.setRemark(faceUrl);
                String faceName = jsonObject.optString("faceName");
                if(TextUtils.isEmpty(faceName)){
                    resultMessage.setPayload(ResourceUtils.getString(R.string.im_str_custom_emoji));
                } else {
                    resultMessage.setPayload("" + faceName + "");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
            V2TIMSoundElem soundEle = (V2TIMSoundElem) elem;
            // Own voice messages use the path the SDK holds for the recording; incoming ones use a
            // cache file named by the sound UUID.
            if (resultMessage.isSelf()) {
                resultMessage.setLocalPath(soundEle.getPath());
            } else {
                final String soundPath = AudioCache.SOUND_DOWNLOAD_DIR + soundEle.getUUID();
                if (!new File(soundPath).exists()) {
                    // The download is asynchronous, so the returned ChatMessage has no local path
                    // yet; onSuccess sets it later on the same object, and onError only logs,
                    // leaving it unset.
                    soundEle.downloadSound(soundPath, new V2TIMDownloadCallback() {
                        @Override
                        public void onSuccess() {
                            resultMessage.setLocalPath(soundPath);
                        }

                        @Override
                        public void onError(int error, String msg) {
                            TuiLog.e("V2MessageConvertAppMessage getSoundToFile", error + ":" + msg);
                        }

                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo info) {
                        }
                    });
                } else {
                    resultMessage.setLocalPath(soundPath);
                }
            }
            // The voice label is set whether or not a local file is ready.
            resultMessage.setPayload(ResourceUtils.getString(R.string.im_str_tag_voice));
        } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            V2TIMImageElem imageEle = (V2TIMImageElem) elem;
            String path = imageEle.getPath();
            // Own images with a local path take their size from the file: index 0 goes to
            // setPercent and index 1 to setDuration, the same two setters the remote branch fills
            // with the thumbnail's width and height.
            if (resultMessage.isSelf() && !TextUtils.isEmpty(path)) {
                resultMessage.setLocalPath(path);
                int[] size = ImageUtil.getImageSize(path);
                resultMessage.setPercent(size[0]);
                resultMessage.setDuration(size[1]);
            } else {
                // Incoming images, and own images without a path, use the thumbnail entry's
                // dimensions plus the cached thumbnail file if it already exists; no download
                // starts here, so the local path may stay unset.
                List<V2TIMImageElem.V2TIMImage> images = imageEle.getImageList();
                for (int i = 0; i < images.size(); i++) {
                    V2TIMImageElem.V2TIMImage image = images.get(i);
                    if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                        String thumb = AudioCache.IMAGE_DOWNLOAD_DIR + image.getUUID();
                        resultMessage.setPercent(image.getWidth());
                        resultMessage.setDuration(image.getHeight());
                        if (new File(thumb).exists()) {
                            resultMessage.setLocalPath(thumb);
                        }
                    }
                }
            }
            resultMessage.setPayload(ResourceUtils.getString(R.string.im_str_tag_image));
        } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
            V2TIMVideoElem videoEle = (V2TIMVideoElem) elem;
            // Own videos with a snapshot take size and local path from the snapshot and a URI from
            // the source video path. Otherwise the URI is built from the video folder plus the
            // video UUID, the size comes from the SDK's snapshot dimensions, and a cached snapshot
            // stored under the image folder with the video UUID is used only if present.
            if (resultMessage.isSelf() && !TextUtils.isEmpty(videoEle.getSnapshotPath())) {
                int[] size = ImageUtil.getImageSize(videoEle.getSnapshotPath());
                resultMessage.setPercent(size[0]);
                resultMessage.setDuration(size[1]);
                resultMessage.setLocalPath(videoEle.getSnapshotPath());
                resultMessage.setLocalUri(FileUtils.getUriForPath(videoEle.getVideoPath()));
            } else {
                resultMessage.setLocalUri(Uri.parse(AudioCache.VIDEO_DOWNLOAD_DIR + videoEle.getVideoUUID()));
                resultMessage.setPercent(videoEle.getSnapshotWidth());
                resultMessage.setDuration(videoEle.getSnapshotHeight());
                String path = AudioCache.IMAGE_DOWNLOAD_DIR + videoEle.getVideoUUID();
                if (new File(path).exists()) {
                    resultMessage.setLocalPath(path);
                }
            }
            resultMessage.setPayload(ResourceUtils.getString(R.string.im_str_tag_video));
        } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
            V2TIMFileElem fileEle = (V2TIMFileElem) elem;
            // Files are cached under their UUID. Without one, the key is the current time in
            // milliseconds followed by the file name, so a time of 12345 and the name a.txt give
            // 12345a.txt; since this changes between calls, the cache lookup below will generally
            // miss for such files.
            String key = fileEle.getUUID();
            if (TextUtils.isEmpty(key)) {
                key = System.currentTimeMillis() + fileEle.getFileName();
            }
            String path = AudioCache.FILE_DOWNLOAD_DIR + key;
            // File positions: a cached copy gives 2 for own and 6 for incoming files; an own file
            // whose original path exists gives 2 with that path; every other case gives 5 with the
            // cache path as the target. For own messages the status mapping after this branch can
            // replace these values.
            if (new File(path).exists()) {
                if (resultMessage.isSelf()) {
                    resultMessage.setPosition(2);
                } else {
                    resultMessage.setPosition(6);
                }
                resultMessage.setLocalPath(path);
            } else {
                if (resultMessage.isSelf()) {
                    if (TextUtils.isEmpty(fileEle.getPath())) {
                        resultMessage.setPosition(5);
                        resultMessage.setLocalPath(path);
                    } else {
                        if (new File(fileEle.getPath()).exists()) {
                            resultMessage.setPosition(2);
                            resultMessage.setLocalPath(fileEle.getPath());
                        } else {
                            resultMessage.setPosition(5);
                            resultMessage.setLocalPath(path);
                        }
                    }
                } else {
                    resultMessage.setPosition(5);
                    resultMessage.setLocalPath(path);
                }
            }
            resultMessage.setPayload(ResourceUtils.getString(R.string.im_str_tag_file));
        }
        // Custom and group-tip messages chose their sendStatus above; every other type takes the
        // generic code from toAppMsgType, including types without a branch here, such as location,
        // which get a code but no payload.
        if(elemType!=V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && elemType!=V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS){
            resultMessage.setSendStatus(toAppMsgType(elemType));
        }
        // Locally revoked messages get 275 for position, sendStatus and readState, and a new
        // payload, whatever the type branch produced.
        if (raw.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) { //撤回
            resultMessage.setPosition(275);
            resultMessage.setSendStatus(275);
            resultMessage.setReadState(275);

            // Current-chat conversions name the revoker: own messages omit the nickname, while
            // others use the raw message's nickname; other conversions show the generic
            // admin-withdraw text.
            if (resultMessage.isRecalled()) {
                if (resultMessage.isSelf()) {
                    resultMessage.setPayload(ResourceUtils.getString(R.string.im_str_withdraw_msg, ""));
                } else {
                    resultMessage.setPayload(ResourceUtils.getString(R.string.im_str_withdraw_msg, resultMessage.getMessage().getNickName()));
                }
            } else {
                resultMessage.setPayload(ResourceUtils.getString(R.string.im_str_admin_withdraw));
            }
        }else if(resultMessage.isSelf()) {
            // Runs after the type branch, so the send state decides the final position of own
            // messages; for example an own file found in the cache gets 2 above, but a SENDING
            // status turns it into 1 here.
            if (raw.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
                resultMessage.setPosition(2);
            } else if (raw.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) {
                resultMessage.setPosition(3);
            } else if (raw.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SENDING) {
                resultMessage.setPosition(1);
            }
        }

        // Runs after every early return, so rejected messages never get body or head JSON.
        fillBodyAndHead(resultMessage, raw);

        return resultMessage;
    }

    /**
     * Picks the first non-empty value among group name card, friend remark and nickname, falling
     * back to the user ID even when that is empty; a null member gives null.
     */
    public static String memberDisplayName(V2TIMGroupMemberInfo member){
        if(member==null){
            return null;
        }
        return !TextUtils.isEmpty(member.getNameCard()) ? member.getNameCard()
                : !TextUtils.isEmpty(member.getFriendRemark()) ? member.getFriendRemark()
                : !TextUtils.isEmpty(member.getNickName())? member.getNickName() : member.getUserID();
    }

    /**
     * 解析消息的业务数据和透传数据
     * @param resultMessage 转换后的消息，需要取出消息的业务数据和透传数据，并给resultMessage赋值
     * @param raw 原始消息
     */
    private static void fillBodyAndHead(ChatMessage resultMessage, V2TIMMessage raw) {
        try {
            // The custom element found in the message, if any, is decoded with the default charset
            // and passed to parseJsonOrNull to become the body JSON.
            V2TIMElem elem = ChatMessage.findCustomElem(raw); //业务数据
            if (elem instanceof V2TIMCustomElem) {
                V2TIMCustomElem custom = (V2TIMCustomElem) elem;
                byte[] data = custom.getData();
                resultMessage.setBodyJson(BannedAccountHandler.parseJsonOrNull(new String(data)));
            }

            // A head JSON is only read when the message has more than two elements and the last
            // one is custom; a two-element message, for example, gets no head. Any exception is
            // printed and ignored, leaving whatever was already set.
            int elemCount = ChatMessage.countElems(raw); //透传数据
            if (elemCount > 2) {
                V2TIMElem lastElem = ChatMessage.getLastElem(raw);
                if (lastElem instanceof V2TIMCustomElem) {
                    V2TIMCustomElem custom = (V2TIMCustomElem) lastElem;
                    byte[] data = custom.getData();
                    resultMessage.setHeadJson(BannedAccountHandler.parseJsonOrNull(new String(data)));
                }
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Decides whether a message belongs to a filtered view: null data, messages the current user
     * sent, and an empty filter all pass; otherwise the sender must equal filterSenderId exactly.
     */
    public static boolean isMessageForUser(V2TIMMessage data, String filterSenderId) {
        if (data == null) {
            return true;
        }
        if(data.isSelf()){
            //自己发出的消息
            return true;
        }
        if (StringUtils.isEmpty(filterSenderId)) {
            //未指定发送者
            return true;
        }
        return TextUtils.equals(data.getSender(), filterSenderId);
    }

    //处理自定义消息
    private static void convertCustom(ChatMessage resultMessage, V2TIMMessage raw, V2TIMElem elem, boolean isCurrentChat, boolean recall) {
        // Parses the custom element's data as JSON and sets payload and sendStatus from msgType.
        // sendStatus starts at 128, so a parse failure keeps 128, and the catch sets the generic
        // custom-message payload. The same catch handles a missing nested data or user-info object
        // in the cases that read one, in which case that case's code is kept.
        V2TIMCustomElem customEle = (V2TIMCustomElem) elem;
        String data = new String(customEle.getData());
        try {
            resultMessage.setSendStatus(128);
            JSONObject jsonObject = new JSONObject(data);
            // The parsed JSON is kept as ext JSON for handleAtMessage; subType, or 0 when absent,
            // goes into sortIndex.
            resultMessage.setExtJson(jsonObject);
            resultMessage.setSortIndex(jsonObject.optInt("subType"));
            switch (jsonObject.optInt("msgType")) {
                // Current-chat conversions show both nicknames with gift name and count, and leave
                // the payload empty if either user object is missing; other conversions show a
                // sent or received text depending on direction.
                case 1: { //礼物通知
                    resultMessage.setSendStatus(2049);
                    JSONObject extData = jsonObject.optJSONObject("data");
                    String giftName = extData.optString("giftName");
                    String giftNum = extData.optString("giftNum");
                    String message = "";
                    if (resultMessage.isRecalled()) {
                        JSONObject sendUserInfo = extData.optJSONObject("sendUserInfo");
                        JSONObject targetUserInfo = extData.optJSONObject("targetUserInfo");
                        if (sendUserInfo != null && targetUserInfo != null) {
                            message = ResourceUtils.getString(R.string.gift_str_group_tag, sendUserInfo.optString("nickName"),
                                    targetUserInfo.optString("nickName"), giftName, giftNum);
                        }
                    } else {
                        if (resultMessage.isSelf()) {
                            message = ResourceUtils.getString(R.string.gift_str_send, giftName, giftNum);
                        } else {
                            message = ResourceUtils.getString(R.string.gift_str_receive, giftName, giftNum);
                        }
                    }
                    resultMessage.setPayload(message);
                    break;
                }
                // Game card with a fixed send or receive text chosen by direction.
                case 2: {
                    resultMessage.setSendStatus(2050);
                    if (resultMessage.isSelf()) {
                        resultMessage.setPayload(ResourceUtils.getString(R.string.game_card_send));
                    } else {
                        resultMessage.setPayload(ResourceUtils.getString(R.string.game_card_receive));
                    }
                    break;
                }
                // Custom emoji carried in JSON, coded 112 like a native face element, with the URL
                // in remark. An empty name or the literal [] gives the generic emoji label;
                // otherwise a name such as smile becomes [smile].
                case 3: {
                    resultMessage.setSendStatus(112);
                    resultMessage.setRemark(jsonObject.optString("faceUrl"));
                    String faceName = jsonObject.optString("faceName");
                    if(TextUtils.isEmpty(faceName) || TextUtils.equals(faceName, "[]")){
                        resultMessage.setPayload(ResourceUtils.getString(R.string.im_str_custom_emoji));
                    } else {
                        resultMessage.setPayload("[" + faceName + "]");
                    }
                    break;
                }
                case 4: {
                    resultMessage.setPayload(jsonObject.optString("content"));
                    resultMessage.setSendStatus(2051);
                    break;
                }
                // Tip text coded 256, with childTipsType stored as uiType; missing tips fall back
                // to the generic custom text.
                case 5: {
                    resultMessage.setSendStatus(256);
                    resultMessage.setPayload(jsonObject.optString("tips"));
                    resultMessage.setUiType(jsonObject.optInt("childTipsType"));
                    if (StringUtils.isEmpty(jsonObject.optString("tips"))) {
                        resultMessage.setPayload(ResourceUtils.getString(R.string.im_str_custom_msg));
                    }
                    break;
                }
                case 6: {
                    resultMessage.setPayload(jsonObject.optString("content"));
                    resultMessage.setSendStatus(2052);
                    break;
                }
                // On success the text names the other party, the target for own messages and the
                // sender for incoming ones, with the CP type name; otherwise it shows the gift
                // name and CP type name by direction. cpType is turned into an int with
                // StringUtils.toInt before lookup, and a missing user object ends in the catch
                // with code 2053 and the generic text.
                case 7: { //CP升级
                    resultMessage.setSendStatus(2053);

                    JSONObject extData = jsonObject.optJSONObject("data");
                    boolean success = extData.optBoolean("upgradeSuccess");

                    String giftName = extData.optString("giftName");
                    String cpType = extData.optString("cpType");
                    String sendUserName = extData.optJSONObject("sendUserInfo").optString("nickName");
                    String targetUserName = extData.optJSONObject("targetUserInfo").optString("nickName");
                    String message;
                    if(success){
                        if (resultMessage.isSelf()) {
                            message = ResourceUtils.getString(R.string.cp_upgrade_success, targetUserName, CpUtils.getCpTypeName(StringUtils.toInt(cpType)));
                        } else {
                            message = ResourceUtils.getString(R.string.cp_upgrade_success, sendUserName, CpUtils.getCpTypeName(StringUtils.toInt(cpType)));
                        }
                    }else{
                        if (resultMessage.isSelf()) {
                            message = ResourceUtils.getString(R.string.cp_upgrade_send, giftName, CpUtils.getCpTypeName(StringUtils.toInt(cpType)));
                        } else {
                            message = ResourceUtils.getString(R.string.cp_upgrade_receive, giftName, CpUtils.getCpTypeName(StringUtils.toInt(cpType)));
                        }
                    }

                    resultMessage.setPayload(message);

                    break;
                }
                // Invite text by direction, with the type argument chosen by whether groupType
                // equals 2.
                case 9: //家族邀请
                {
                    resultMessage.setSendStatus(2054);
                    JSONObject extData = jsonObject.optJSONObject("data");
                    String groupType = extData.optString("groupType");
                    String type = TextUtils.equals(groupType, "2") ? "": "";
                    if (resultMessage.isSelf()) {
                        resultMessage.setPayload(ResourceUtils.getString(R.string.family_invite_send, type));
                    } else {
                        resultMessage.setPayload(ResourceUtils.getString(R.string.family_invite_receive, type));
                    }
                    break;
                }
                // groupType 1 selects the text congratulating on a created family, and any other
                // value the text for a created group; statistics events are only reported when
                // recall is true.
                case 10: // 创建家族/小组 通知
                {
                    resultMessage.setSendStatus(2055);
                    String groupType = jsonObject.optString("groupType");
                    String tips = TextUtils.equals("1", groupType) ? "恭喜您的家族创建成功！": "恭喜您的小组创建成功！";
                    resultMessage.setPayload(tips);
                    if(recall){
                        if (TextUtils.equals("1", groupType)) {
                            StatisticsTracker.onEvent("");
                        } else {
                            StatisticsTracker.onEvent("");
                        }
                    }
                    if (recall) {
                        if (TextUtils.equals("1", groupType)) {
                            StatisticsTracker.onEvent("");
                        } else {
                            StatisticsTracker.onEvent("");
                        }
                    }
                    break;
                }
                // Text carrying mention data; handleAtMessage looks for this msgType 11.
                case 11:
                {
                    resultMessage.setPayload(jsonObject.optString("content"));
                    resultMessage.setSendStatus(2056);
                    break;
                }
                // Voice-room invite whose fixed Chinese text says the sender is chatting in a
                // voice room and asks others to join.
                case 12:
                {
                    resultMessage.setPayload("我正在语音房里聊天，快来加入吧…");
                    resultMessage.setSendStatus(2057);
                    break;
                }
                // Group CP notice naming both users: success adds the CP type name, otherwise the
                // gift name; a missing user object ends in the catch as in case 7.
                case 13: {
                    resultMessage.setSendStatus(2064);
                    JSONObject extData = jsonObject.optJSONObject("data");
                    boolean success = extData.optBoolean("upgradeSuccess");

                    String giftName = extData.optString("giftName");
                    String cpType = extData.optString("cpType");
                    String sendUserName = extData.optJSONObject("sendUserInfo").optString("nickName");
                    String targetUserName = extData.optJSONObject("targetUserInfo").optString("nickName");
                    String message;
                    if(success){
                        message = ResourceUtils.getString(R.string.cp_upgrade_success_group, sendUserName, targetUserName, CpUtils.getCpTypeName(StringUtils.toInt(cpType)));
                    }else{
                        message = ResourceUtils.getString(R.string.cp_upgrade_group, sendUserName, targetUserName, giftName);
                    }

                    resultMessage.setPayload(message);
                    break;
                }
                // Unhandled msgType values, such as 8, keep code 128 and show the generic custom
                // text.
                default: {
                    resultMessage.setPayload(ResourceUtils.getString(R.string.im_str_custom_msg));
                    break;
                }
            }
        } catch (Exception e) {
            resultMessage.setPayload(ResourceUtils.getString(R.string.im_str_custom_msg));
            e.printStackTrace();
        }
    }

    /**
     * Maps SDK element types to the app's sendStatus codes, giving -1 for unlisted types.
     * convertElem calls it only for types other than custom and group tips, so the 128 and 256
     * entries are not reached from there.
     */
    private static int toAppMsgType(int type) {
        switch (type) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT: // 文本消息
                return 0;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM: // 自定义消息
                return 128;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: // 图片消息
                return 32;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND: // 语音消息
                return 48;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO: // 视频消息
                return 64;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE: // 文件消息
                return 80;
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION: // 位置消息
                return 96;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE: //表情消息
                return 112;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS: // 群提示消息
                return 256;
            case V2TIMMessage.V2TIM_ELEM_TYPE_MERGER: // 合并消息
                return 129;
        }

        return -1;
    }
}
