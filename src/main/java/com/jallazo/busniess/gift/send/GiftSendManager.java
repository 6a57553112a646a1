/*
 * Turns a GiftSendRequest into a GiftSendInfo and sends it through GiftApi. On success it
 * optionally posts the gift message, then hands the original request back. Failures pass their
 * code and message through unchanged.
 */
package com.jallazo.busniess.gift.send;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.gift.entity.GiftReceiver;
import com.jallazo.busniess.gift.entity.GiftReceiverInfo;
import com.jallazo.busniess.gift.entity.GiftSendInfo;
import com.jallazo.busniess.gift.entity.GiftSendRequest;
import com.jallazo.busniess.gift.message.GiftApi;
import com.jallazo.busniess.gift.message.GiftMessageHandler;

/**
 * Sends a GiftSendRequest through GiftApi; on success the request comes back to the caller and,
 * when asked for, the gift animation is posted like a received gift.
 */
public class GiftSendManager {

    public static void send(final GiftSendRequest request, final ResultCallback<GiftSendRequest> callback) {
        GiftReceiver receiver = request.getReceiver();
        final GiftSendInfo sendInfo = new GiftSendInfo();
        // A null receiver leaves the receive info null. The gift and count are copied as set, and
        // the count is 1 by default.
        sendInfo.setReceiveUserInfo(receiver == null ? null
                : GiftReceiverInfo.create(receiver.accIds, receiver.inviteCodes, receiver.nickName, receiver.headImage));
        sendInfo.setGiftEntity(request.getGift());
        sendInfo.setGiftCount(request.getCount());
        sendInfo.setGiftSource(request.getSource());
        GiftApi.sendGift(sendInfo, new ResultCallback<GiftSendInfo>() {
            @Override
            public void onSuccess(GiftSendInfo result) {
                if (request.isPlayEffect()) {
                    // Posts the sendInfo built here, not the result from GiftApi. playEffect is
                    // true unless setBatch(true) or setPlayEffect(false) was called.
                    GiftMessageHandler.sendGiftMessageWithReceiver(sendInfo);
                }
                if (callback != null) {
                    // The callback gets the caller's request back, not the GiftSendInfo result.
                    callback.onSuccess(request);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    public static void sendGift(GiftSendRequest request, ResultCallback<GiftSendRequest> callback) {
        // Delegates to send with the same arguments.
        send(request, callback);
    }
}
