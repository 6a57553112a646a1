package com.jallazo.busniess.im.layout.base;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Receives each new IM message.
 */
public interface MessageListener {
    void onNewMessage(V2TIMMessage message);
}
