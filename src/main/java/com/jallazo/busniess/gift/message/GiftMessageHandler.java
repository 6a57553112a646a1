/*
 * Turns an incoming gift message attachment, a JSONObject, into one or more gift events posted to
 * AppEventCenter. handleGiftMessage reads the sender, receiver, gift, lucky-draw and animation
 * data and builds a GiftSendInfo. Then, for each animation entry, it routes the data either to a
 * regular gift event or to an external effect event. The two gift senders and sendExternalEffect
 * each wrap the data in a GiftMessageBean and post an AppEvent of the same type, 29. Failures
 * while parsing are sent to ErrorReporter, while failures while posting are only printed.
 */
package com.jallazo.busniess.gift.message;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.cache.GiftEntityParser;
import com.jallazo.busniess.gift.cache.GiftTypeChecks;
import com.jallazo.busniess.gift.entity.AnimationConfig;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftReceiverInfo;
import com.jallazo.busniess.gift.entity.GiftSendInfo;
import com.jallazo.busniess.gift.entity.GiftSenderInfo;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftMessageHandler {

    /**
     * Returns without posting anything unless senderInfo, receiverInfo and giftInfo are all
     * present as objects. Missing scalar keys fall back to optString's empty string and optInt's
     * 0, so a message without gift_num gives a gift count of 0.
     */
    public static void handleGiftMessage(JSONObject attachment) {
        try {
            JSONObject sender = attachment.optJSONObject("senderInfo");
            JSONObject receiver = attachment.optJSONObject("receiverInfo");
            JSONObject gift = attachment.optJSONObject("giftInfo");
            if (sender == null || receiver == null || gift == null) return;

            String sendAccid = sender.optString("accid");
            String sendInviteCode = sender.optString("inviteCode");
            String sendNickName = sender.optString("nickName");
            String sendHeadImage = sender.optString("headImage");

            int giftNum = gift.optInt("gift_num");
            String giftId = gift.optString("gift_id");
            String giftName = gift.optString("item_name");
            String staticIcon = gift.optString("static_icon");
            String specialIcon = gift.optString("special_icon");
            // origin_id decides which branch below runs, and it is carried as the gift source on
            // every event posted.
            int originId = gift.optInt("origin_id");

            String receiverAccid = receiver.optString("accid");
            String receiverInviteCode = receiver.optString("inviteCode");
            String receiverNickName = receiver.optString("nickName");
            String receiverHeadImage = receiver.optString("headImage");

            // Both stay 0 when luckyRes is absent, so a message without a lucky result carries a
            // zero multiplier and a zero reward.
            int luckTimes = 0;
            int luckReward = 0;

            JSONObject luckyRes = attachment.optJSONObject("luckyRes");
            if (luckyRes != null) {
                luckTimes = luckyRes.optInt("luck_times");
                luckReward = luckyRes.optInt("luck_reward");
            }
            String chatId = attachment.optString("chatId");
            // Taken from the eventId key; the animation loops below decide which event actually
            // receives it.
            String effectId=attachment.optString("eventId");
            JSONArray animationList = attachment.optJSONArray("animationList");
            List<AnimationConfig> animations = new ArrayList<>();

            // Each animationList entry becomes an AnimationConfig holding its url and a list of
            // DataBeans built from its data array. The short keys k, v, t, tc and ts map to key,
            // value, type, text color and text size. getJSONObject throws if an element is not an
            // object, which abandons the whole message and sends it to the error report below.
            if (animationList != null) {
                for (int i = 0; i < animationList.length(); i++) {
                    AnimationConfig animation = new AnimationConfig();
                    JSONObject jsonObject = animationList.getJSONObject(i);
                    animation.setUrl(jsonObject.optString("url"));

                    List<AnimationConfig.DataBean> datas = new ArrayList<>();
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    if (dataArray != null) {
                        for (int j = 0; j < dataArray.length(); j++) {
                            AnimationConfig.DataBean data = new AnimationConfig.DataBean();
                            JSONObject object = dataArray.getJSONObject(j);
                            data.setKey(object.optString("k"));
                            data.setValue(object.optString("v"));
                            data.setType(object.optString("t"));
                            data.setTextColr(object.optString("tc"));
                            data.setTextSize(object.optInt("ts"));
                            datas.add(data);
                        }
                    }
                    animation.setData(datas);
                    animations.add(animation);
                }
            }

            // When neither GiftTypeChecks test accepts originId, the receiver shown is the current
            // logged-in account from AccountManager, and the receiverInfo parsed from the message
            // is not used. Otherwise the else branch keeps the message's own receiver.
            if (!GiftTypeChecks.isComponentGiftType(originId) && !GiftTypeChecks.isAnimatedGiftType(originId)) {
                // A cached entity for giftId is preferred. Only when none is cached is a minimal
                // one built from the message fields, and that one has no flags such as
                // isAnimation.
                GiftEntity giftEntity = GiftEntityParser.getCachedGift(giftId);
                GiftSendInfo sendInfo = new GiftSendInfo();
                if (giftEntity == null) {
                    giftEntity = new GiftEntity();
                    giftEntity.setGiftId(giftId);
                    giftEntity.setGiftName(giftName);
                    giftEntity.setStaticIcon(staticIcon);
                    giftEntity.setStaticIcon(staticIcon);
                    giftEntity.setSpecialIcon(specialIcon);
                }
                sendInfo.setGiftEntity(giftEntity);

                GiftSenderInfo sender_ = new GiftSenderInfo();
                sender_.accid=sendAccid;
                sender_.inviteCode=sendInviteCode;
                sender_.nickName=sendNickName;
                sender_.headImage=sendHeadImage;

                sendInfo.setSendUserInfo(sender_);
                sendInfo.setTargetChatId(chatId);
                GiftReceiverInfo receiverInfo = new GiftReceiverInfo();
                receiverInfo.accid= AccountManager.getInstance(AppContext.getContext()).getAccid();
                receiverInfo.inviteCode=AccountManager.getInstance(AppContext.getContext()).getInviteCode();
                receiverInfo.nickName=AccountManager.getInstance(AppContext.getContext()).getNickName();
                receiverInfo.headImage=AccountManager.getInstance(AppContext.getContext()).getHeadImage();

                sendInfo.setReceiveUserInfo(receiverInfo);
                sendInfo.setLuckTimes(luckTimes);
                sendInfo.setLuckReward(luckReward);
                sendInfo.setGiftCount(giftNum);
                sendInfo.setGiftSource(originId);
                // Each non-null animation is stored on the same sendInfo before dispatch, so each
                // posted event carries that entry's config. An entry whose url equals the gift's
                // special_icon goes to sendGiftMessage, and any other url becomes a separate
                // external effect. For example, two entries, one matching special_icon and one
                // not, post one gift event and one effect event. If no url matches, only effect
                // events are posted. With no animations at all, a single gift event is posted.
                if (!animations.isEmpty()) {
                    for (int i = 0; i < animations.size(); i++) {
                        AnimationConfig animation = animations.get(i);
                        if (animation != null) {
                            sendInfo.setAnimationConfig(animation);
                            if (TextUtils.equals(animation.getUrl(),specialIcon))
                                sendGiftMessage(sendInfo);
                            else {
                                sendExternalEffect(animation.getUrl(), sendInfo,effectId);
                                // Cleared after use, so only the first external effect in a
                                // message carries the event id and later ones get an empty id.
                                effectId="";
                            }

                        }
                    }
                } else sendGiftMessage(sendInfo);


            } else {
                // Built the same way as the branch above, except the receiver comes from the
                // message and plain gift events go through sendGiftMessageWithReceiver.
                GiftEntity giftEntity = GiftEntityParser.getCachedGift(giftId);
                GiftSendInfo sendInfo = new GiftSendInfo();
                if (giftEntity == null) {
                    giftEntity = new GiftEntity();
                    giftEntity.setGiftId(giftId);
                    giftEntity.setGiftName(giftName);
                    giftEntity.setStaticIcon(staticIcon);
                    giftEntity.setStaticIcon(staticIcon);
                    giftEntity.setSpecialIcon(specialIcon);
                }
                sendInfo.setGiftEntity(giftEntity);

                GiftSenderInfo sender_ = new GiftSenderInfo();
                sender_.accid=sendAccid;
                sender_.inviteCode=sendInviteCode;
                sender_.nickName=sendNickName;
                sender_.headImage=sendHeadImage;

                sendInfo.setSendUserInfo(sender_);
                sendInfo.setTargetChatId(chatId);
                GiftReceiverInfo receiverInfo = new GiftReceiverInfo();
                receiverInfo.accid=receiverAccid;
                receiverInfo.inviteCode=receiverInviteCode;
                receiverInfo.nickName=receiverNickName;
                receiverInfo.headImage=receiverHeadImage;

                sendInfo.setReceiveUserInfo(receiverInfo);
                sendInfo.setGiftSource(originId);
                sendInfo.setGiftCount(giftNum);
                sendInfo.setLuckTimes(luckTimes);
                sendInfo.setLuckReward(luckReward);
                // Same routing as the first branch: an entry matching special_icon becomes a gift
                // event, any other becomes an effect, and no animations means a single gift event.
                if (!animations.isEmpty()) {
                    for (int i = 0; i < animations.size(); i++) {
                        AnimationConfig animation = animations.get(i);
                        if (animation != null) {
                            sendInfo.setAnimationConfig(animation);
                            if (TextUtils.equals(animation.getUrl(),specialIcon))
                                sendGiftMessageWithReceiver(sendInfo);
                            else {
                                sendExternalEffect(animation.getUrl(), sendInfo,effectId);
                                effectId="";
                            }
                        }
                    }
                } else sendGiftMessageWithReceiver(sendInfo);
            }
        } catch (Exception e) {
            // Any exception during parsing or building is reported with the raw attachment text as
            // content. A null attachment also ends up here, because the first optJSONObject call
            // throws, and its report content is then an empty string.
            e.printStackTrace();
            ErrorReport errorReport = new ErrorReport();
            errorReport.setType(6);
            errorReport.setTag("gift_im_receive_msg_error");
            errorReport.setMessage(e.getMessage());
            errorReport.setContent(attachment != null ? attachment.toString() : "");
            ErrorReporter.report(errorReport);
        }
    }

    /**
     * Builds a GiftMessageBean from sendInfo and posts it. The entity in the bean is looked up
     * from the cache again by id. When none is cached, a new one is made only if the id, name and
     * static icon are all non-empty; otherwise the bean carries a null entity. The lucky
     * multiplier is both set on the bean and added to its luck queue.
     */
    public static void sendGiftMessage(GiftSendInfo sendInfo) {
        try {
            GiftMessageBean bean = new GiftMessageBean();
            bean.setGiftSource(sendInfo.getGiftSource());
            bean.setGiftId(sendInfo.getGiftEntity().getGiftId());
            bean.setGiftCount(sendInfo.getGiftCount());
            GiftEntity entity = GiftEntityParser.getCachedGift(sendInfo.getGiftEntity().getGiftId());
            if (entity == null) {
                if(!StringUtils.isEmpty(sendInfo.getGiftEntity().getGiftId())&&!StringUtils.isEmpty(sendInfo.getGiftEntity().getGiftName())&&!StringUtils.isEmpty(sendInfo.getGiftEntity().getStaticIcon())) {
                    entity = new GiftEntity();
                    entity.setGiftId(sendInfo.getGiftEntity().getGiftId());
                    entity.setGiftName(sendInfo.getGiftEntity().getGiftName());
                    entity.setStaticIcon(sendInfo.getGiftEntity().getStaticIcon());
                }
            }
            bean.setGiftEntity(entity);
            bean.setSendUserInfo(sendInfo.getSendUserInfo());
            // Falls back to the logged-in account from AccountManager when the bean has no
            // receiver yet; otherwise it copies sendInfo's receiver.
            if(bean.getReceiveUserInfo()==null)
                bean.setReceiveUserInfo(GiftReceiverInfo.create(AccountManager.getInstance(AppContext.getContext()).getAccid(), AccountManager.getInstance(AppContext.getContext()).getInviteCode(), AccountManager.getInstance(AppContext.getContext()).getNickName(), AccountManager.getInstance(AppContext.getContext()).getHeadImage()));
            else bean.setReceiveUserInfo(sendInfo.getReceiveUserInfo());
            bean.setGiftLuckTimes(sendInfo.getLuckTimes());
            bean.setGiftLuckReward(sendInfo.getLuckReward());
            bean.addLuckGiftQueue(sendInfo.getLuckTimes());
            bean.setTargetChatId(sendInfo.getTargetChatId());
            bean.setAnimationConfig(sendInfo.getAnimationConfig());
            AppEvent event = new AppEvent();
            // The two gift senders and sendExternalEffect all post with this same event type.
            event.setType(29);
            event.setData(bean);
            AppEventCenter.getInstance().post(event);
        } catch (Exception e) {
            // Posting failures are only printed, not reported; for example, a null gift entity on
            // sendInfo throws above and ends here with nothing posted.
            e.printStackTrace();
        }
    }

    /**
     * Same as sendGiftMessage except that it always copies the receiver from sendInfo, so the
     * receiver parsed from the message reaches the event.
     */
    public static void sendGiftMessageWithReceiver(GiftSendInfo sendInfo) {
        try {
            GiftMessageBean bean = new GiftMessageBean();
            bean.setGiftSource(sendInfo.getGiftSource());
            bean.setGiftId(sendInfo.getGiftEntity().getGiftId());
            bean.setGiftCount(sendInfo.getGiftCount());
            GiftEntity entity = GiftEntityParser.getCachedGift(sendInfo.getGiftEntity().getGiftId());
            if (entity == null) {
                if(!StringUtils.isEmpty(sendInfo.getGiftEntity().getGiftId())&&!StringUtils.isEmpty(sendInfo.getGiftEntity().getGiftName())&&!StringUtils.isEmpty(sendInfo.getGiftEntity().getStaticIcon())) {
                    entity = new GiftEntity();
                    entity.setGiftId(sendInfo.getGiftEntity().getGiftId());
                    entity.setGiftName(sendInfo.getGiftEntity().getGiftName());
                    entity.setStaticIcon(sendInfo.getGiftEntity().getStaticIcon());
                }
            }
            bean.setGiftEntity(entity);
            bean.setSendUserInfo(sendInfo.getSendUserInfo());
            bean.setReceiveUserInfo(sendInfo.getReceiveUserInfo());
            bean.setGiftLuckTimes(sendInfo.getLuckTimes());
            bean.setGiftLuckReward(sendInfo.getLuckReward());
            bean.addLuckGiftQueue(sendInfo.getLuckTimes());
            bean.setTargetChatId(sendInfo.getTargetChatId());
            bean.setAnimationConfig(sendInfo.getAnimationConfig());
            AppEvent event = new AppEvent();
            event.setType(29);
            event.setData(bean);
            AppEventCenter.getInstance().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a standalone effect and returns at once on an empty filePath. The path is mapped
     * through GiftResourceManager.getResourcePath, and the result is used both as the effects url
     * and as the special icon of a new GiftEntity marked isAnimation "1". The count is fixed at 1
     * and no gift id is set on the bean, so the event carries only the effect's data plus the
     * sender, receiver and chat.
     */
    public static void sendExternalEffect(String filePath, GiftSendInfo sendInfo,String effectId) {
        try {
            if(StringUtils.isEmpty(filePath)) return;
            GiftMessageBean bean = new GiftMessageBean();
            String resourcePath=GiftResourceManager.getResourcePath(filePath);
            bean.setGiftSource(sendInfo.getGiftSource());
            bean.setTargetChatId(sendInfo.getTargetChatId());
            bean.setEffectsUrl(resourcePath);
            bean.setGiftCount(1);
            bean.setExternalBigEffects(true);
            bean.setSendUserInfo(sendInfo.getSendUserInfo());
            bean.setReceiveUserInfo(sendInfo.getReceiveUserInfo());
            bean.setAnimationConfig(sendInfo.getAnimationConfig());
            bean.setEffectId(effectId);
            GiftEntity giftEntity=new GiftEntity();
            giftEntity.setIsAnimation("1");
            giftEntity.setSpecialIcon(resourcePath);
            bean.setGiftEntity(giftEntity);
            AppEvent event = new AppEvent();
            event.setType(29);
            event.setData(bean);
            AppEventCenter.getInstance().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
