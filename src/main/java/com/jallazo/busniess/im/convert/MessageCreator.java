/*
 * Thin factories over the IM SDK message manager that create text, image, sound and custom
 * messages without sending them.
 */
package com.jallazo.busniess.im.convert;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.jallazo.lib.common.utils.StringUtils;

public class MessageCreator {

    /**
     * 创建文本消息 V2TIMMessage
     */
    public static V2TIMMessage createTextMessage2(String text) {
        return V2TIMManager.getMessageManager().createTextMessage(text);
    }

    /**
     * 创建图片消息 V2TIMMessage 消息
     */
    public static V2TIMMessage createImageMessage2(String imagePath) {
        return V2TIMManager.getMessageManager().createImageMessage(imagePath);
    }

    /**
     * 创建语音消息 V2TIMMessage
     */
    public static V2TIMMessage createSoundMessage2(String audioPath, int duration) {
        return V2TIMManager.getMessageManager().createSoundMessage(audioPath, duration);
    }

    /**
     * A signal message is a custom message whose content is the whole data string, with an empty
     * description and extension.
     */
    public static V2TIMMessage createSignalMessage(String content) {
        return createCustomMessage2(content, "", "");
    }

    public static V2TIMMessage createCustomMessage2(String content, String desc, String extension) {
        if (StringUtils.isEmpty(extension)) {
            extension = "";
        }
        // Content and extension are turned into bytes with the platform default charset; content
        // must be non-null.
        return V2TIMManager.getMessageManager().createCustomMessage(content.getBytes(), desc, extension.getBytes());
    }

}
