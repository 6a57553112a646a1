package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.callback.BooleanCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.TaggedCallback;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.api.RoomApi2;
import com.jallazo.busniess.chatroom.api.RoomFriendRelationCache;
import com.jallazo.busniess.chatroom.api.RoomMessageBuilder;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.chat.adapter.ChatMsgAdapter;
import com.jallazo.busniess.chatroom.chat.holder.ChatBaseMsgHolder;
import com.jallazo.busniess.chatroom.dialog.MorePowerDialog;
import com.jallazo.busniess.chatroom.dialog.PowerWarningDialog;
import com.jallazo.busniess.chatroom.dialog.UserCardDialog;
import com.jallazo.busniess.chatroom.dialog.page.ForbiddenListPager;
import com.jallazo.busniess.chatroom.listener.ChatRoomListener;
import com.jallazo.busniess.chatroom.manager.ChatRoomManager;
import com.jallazo.busniess.chatroom.manager.FriendService;
import com.jallazo.busniess.chatroom.template.AudioSeatsThreeCp;
import com.jallazo.busniess.chatroom.view.AudioRoomView;
import com.jallazo.busniess.family.FamilyGroupApi;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.im.convert.MessageConverter;
import com.jallazo.busniess.im.convert.MessageUtils;
import com.jallazo.busniess.im.manager.MessageSender;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.playmate_calling.adapter.PlaymateMsgAdapter;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The room's services on the backend stand-in, run through the classes the room screen uses (the
 * screen itself can't open here: a blanked colour in its gift panel).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomServicesTest {
    private static final String ROOM = "20001";

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** A line passes the server's check, goes to the room's group and is in another member's room chat. */
    @Test
    public void chatLineReachesAnotherUserInTheRoom() throws Exception {
        RoomUsers.signIn("13700137201", "听众", "0");
        RoomUsers.enter(ROOM);
        final String speaker = RoomUsers.signIn("13700137202", "说话人", "1");
        LiveInfo room = RoomUsers.enter(ROOM);
        // as the room page's input sends a line
        final List<Boolean> sent = new ArrayList<>();
        FriendService.checkMessage(ROOM, "大家好", new BooleanCallback<Boolean>() {
            @Override
            public void onResult(Boolean passed) {
                MessageSender.sendGroupMessage(RoomMessageBuilder.buildTextMessage(ROOM, "大家好"), room.getChannelId(),
                        new V2TIMSendCallback() {
                            @Override
                            public void onSuccess(Object message) {
                                sent.add(true);
                            }

                            @Override
                            public void onError(int code, String desc) {
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        });
            }
        });
        Await.until(() -> !sent.isEmpty());

        RoomUsers.signIn("13700137201", null, null);
        final List<JSONObject> lines = new CopyOnWriteArrayList<>();
        fetchHistory(room.getChannelId(), 20, lines);
        Await.until(() -> lines.stream().anyMatch(data -> "大家好".equals(data.optString("content"))
                && data.optJSONObject("sendUserInfo") != null
                && speaker.equals(data.optJSONObject("sendUserInfo").optString("accid"))));
    }

    /** The seat's user opens and closes its mike as the input bar's mike button does; the seat follows. */
    @Test
    public void seatMikeOpensAndCloses() throws Exception {
        final String me = takeSeat("13700137211", "开麦人");
        assertTrue(seat(me).isCloseSpeak());

        RoomApi.updateMikeStatus(ROOM, seat(me).getId(), seat(me).isCloseSpeak());
        Await.until(() -> !seat(me).isCloseSpeak());
        RoomApi.updateMikeStatus(ROOM, seat(me).getId(), seat(me).isCloseSpeak());
        Await.until(() -> seat(me).isCloseSpeak());
        leaveSeat(me);
    }

    /** A seated user may reopen the same audio room (as the float window does); only another room is refused. */
    @Test
    public void seatedUserMayReopenTheSameRoom() throws Exception {
        final String me = takeSeat("13700137331", "回房人");
        assertTrue(ChatRoomAudioActivity.canEnterRoom(ROOM));
        assertFalse(ChatRoomAudioActivity.canEnterRoom("20002"));
        leaveSeat(me);
    }

    /**
     * The owner bans a user from speaking (the measures MorePowerDialog offers): the user's lines are
     * refused and the owner's forbidden list shows the user until the ban is lifted there.
     */
    @Test
    public void bannedUserIsRefusedAndListedUntilLifted() throws Exception {
        RoomUsers.signIn("13700137221", "房主四", "1");
        final String room = RoomUsers.createRoom("四号房");
        final String loud = RoomUsers.signIn("13700137222", "吵闹", "0");
        RoomUsers.enter(room);

        RoomUsers.signIn("13700137221", null, null);
        final List<JSONObject> measures = new ArrayList<>();
        RoomApi2.queryUserStatus(loud, room, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    measures.add(new JSONObject(data).getJSONArray("opDatas").getJSONObject(0));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        });
        Await.until(() -> !measures.isEmpty());
        final List<String> done = new ArrayList<>();
        RoomApi2.punishUser(room, loud, measures.get(0).optString("opCode"), measures.get(0).optString("xMinute"),
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        done.add("banned");
                    }
                });
        Await.until(() -> done.contains("banned"));

        RoomUsers.signIn("13700137222", null, null);
        FriendService.checkMessage(room, "我要说话", new BooleanCallback<Boolean>() {
        });
        Await.until(() -> "你已被禁言".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        RoomUsers.signIn("13700137221", null, null);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ForbiddenListPager list = new ForbiddenListPager(screen);
        screen.setContentView(list);
        list.setRoomId(room);
        Await.until(() -> withText(list, "吵闹") != null);
        Await.click(withText(list, screen.getString(R.string.cancel_forbidden)));
        Await.until(() -> list.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
    }

    /** A user's card loads as the room page loads it: the family first, then the profile. */
    @Test
    public void userCardLoadsProfileAndFamily() throws Exception {
        final String member = RoomUsers.signIn("13700137231", "卡片主", "0");
        final List<Boolean> joined = new ArrayList<>();
        // invited by the family's leader (9000001 in the stand-in)
        FamilyGroupApi.replyInvite("1", "800001", "9000001", "1", new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                joined.add(data);
            }
        });
        Await.until(() -> !joined.isEmpty());

        RoomUsers.signIn("13700137232", "看卡人", "1");
        final List<FamilyMemberInfo> family = new ArrayList<>();
        final List<UserProfileBean> card = new ArrayList<>();
        FamilyGroupApi.getFamilyMembers(member, new ResultCallback<List<FamilyMemberInfo>>() {
            @Override
            public void onSuccess(List<FamilyMemberInfo> members) {
                family.addAll(members);
                FriendService.getUserProfile(member, new ResultCallback<UserProfileBean>() {
                    @Override
                    public void onSuccess(UserProfileBean profile) {
                        card.add(profile);
                    }
                });
            }
        });
        Await.until(() -> !card.isEmpty());
        assertEquals("星河家族", family.get(0).getFamilyName());
        assertEquals("卡片主", card.get(0).getNickName());
        assertEquals("0", card.get(0).getSex());
        assertEquals(0, card.get(0).getFriend());
    }

    /**
     * Another room member's card (UserCardDialog, as the room page opens it) builds from the profile
     * the stand-in serves, as far as the first commit's blanked border colour at ChatRoomGiftUserView.java:156.
     */
    @Test
    public void userCardBuildsForAnotherUserInTheRoom() throws Exception {
        final String guest = RoomUsers.signIn("13700137271", "卡上客", "0");
        RoomUsers.enter(ROOM);
        RoomUsers.signIn("13700137272", "看卡客", "1");
        RoomUsers.enter(ROOM);
        UserProfileBean card = profile(guest);
        UserCardDialog dialog = UserCardDialog.create(Robolectric.buildActivity(Activity.class).setup().get());
        try {
            dialog.bindUser(ROOM, card, null, null, null);
            throw new AssertionError("the blanked colour parsed");
        } catch (RuntimeException blank) {
            assertTrue(Arrays.stream(blank.getStackTrace()).anyMatch(frame -> frame.getLineNumber() == 156
                    && frame.getClassName().endsWith("ChatRoomGiftUserView")));
        }
    }

    /**
     * The @ on another member's card in the room page (open as far as the blanked colour in its gift
     * panel, the card as far as its own) sends the line typed in the input with that member as its
     * target, by accid and by name.
     */
    @Test
    public void atOnAnotherUsersCardTargetsThatUser() throws Exception {
        final String guest = RoomUsers.signIn("13700137291", "被点名", "0");
        RoomUsers.enter(ROOM);
        RoomUsers.signIn("13700137292", "点名人", "1");
        ActivityController<ChatRoomAudioActivity> page = Robolectric.buildActivity(ChatRoomAudioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatRoomAudioActivity.class).putExtra("room_id", ROOM));
        try {
            page.setup();
            Await.until(() -> false);
        } catch (RuntimeException blank) {
            assertTrue(Arrays.stream(blank.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("parseColor")));
        }
        AudioRoomView room = page.get().findViewById(R.id.chat_room_audio);
        // as a seat's avatar click opens the card (the seats stop at a blanked colour in the input bar);
        // the loading shows until the card is bound
        Method openCard = AudioRoomView.class.getDeclaredMethod("fetchUserProfile", String.class);
        openCard.setAccessible(true);
        openCard.invoke(room, guest);
        Dialog loading = ShadowDialog.getLatestDialog();
        Await.until(() -> !loading.isShowing());
        Field card = AudioRoomView.class.getDeclaredField("userProfileDialog");
        card.setAccessible(true);
        Await.click(((Dialog) card.get(room)).findViewById(R.id.tv_at));
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_comment)).append("上麦吗");
        Await.click(input.findViewById(R.id.send_btn));

        final List<JSONObject> lines = new CopyOnWriteArrayList<>();
        Await.until(() -> {
            fetchHistory(ChatRoomManager.getInstance().getLiveInfo(ROOM).getChannelId(), 1, lines);
            return lines.stream().anyMatch(data -> data.optString("content").endsWith("上麦吗"));
        });
        JSONObject target = lines.stream().filter(data -> data.optString("content").endsWith("上麦吗"))
                .findFirst().get().optJSONObject("targetUserInfo");
        assertEquals(guest, target.optString("accid"));
        assertEquals("被点名", target.optString("nickName"));
    }

    /**
     * A locked room opened with its password (as the password dialog opens it, launchRoomWithSource)
     * is entered: the screen gets past the entry, to the blanked colour, and does not close.
     */
    @Test
    public void lockedRoomIsEnteredWithThePasswordItIsOpenedWith() throws Exception {
        RoomUsers.signIn("13700137591", "知道密码", "0");
        ActivityController<ChatRoomAudioActivity> page = Robolectric.buildActivity(ChatRoomAudioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatRoomAudioActivity.class)
                        .putExtra("room_id", "20002").putExtra("room_enter_password", "1234"));
        try {
            page.setup();
            Await.until(() -> page.get().isFinishing());
        } catch (RuntimeException blank) {
            assertTrue(Arrays.stream(blank.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("parseColor")));
        }
        assertFalse(page.get().isFinishing());
    }

    /**
     * The user's own line, as the room page builds it to show once sent, carries its text in a chat
     * row (the playmate room's text row: the room's own stops at a blanked colour in its constructor).
     */
    @Test
    public void ownChatLineShowsItsTextInTheRow() throws Exception {
        RoomUsers.signIn("13700137281", "自己说", "1");
        ChatBaseMsgHolder row = new PlaymateMsgAdapter().createMsgHolder(
                new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get()), 104);
        row.bindMessage(RoomMessageBuilder.buildTextMessage(ROOM, "我也在"), 0);
        assertEquals("我也在", ((TextView) row.itemView.findViewById(R.id.tv_chat_msg)).getText().toString());
    }

    /**
     * The room chat's trim (ChatListManager drops its oldest lines) is told to the list as a removal,
     * and the next line is then diffed against the trimmed lines.
     */
    @Test
    public void trimmedChatLinesAreToldAsRemoved() throws Exception {
        ChatMsgAdapter adapter = new ChatMsgAdapter();
        List<ChatMessage> lines = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            lines.add(RoomMessageBuilder.buildTextMessage(ROOM, "第" + i + "句"));
        }
        adapter.appendItems(lines);
        final List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("changed " + start + "," + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("removed " + start + "," + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start + "," + count);
            }
        });
        adapter.removeRange(1, 3);
        adapter.addItem(RoomMessageBuilder.buildTextMessage(ROOM, "新的一句"));
        assertEquals(Arrays.asList("removed 1,2", "inserted 3,1"), events);
    }

    /**
     * A man sees the friend icon on a woman's seat; the seat gift dialog's gift, once sent, makes
     * them friends and the seat shows the CP icon instead.
     */
    @Test
    public void seatIconsFollowTheFriendGift() throws Exception {
        final String woman = RoomUsers.signIn("13700137242", "座上人", "0");
        RoomUsers.enter(ROOM);
        followSeats();
        FriendService.joinSeat(ROOM, "", new ResultCallback<Boolean>() {
        });
        Await.until(() -> ChatRoomManager.getInstance().isOnSeat(ROOM, woman));
        RoomUsers.signIn("13700137241", "送礼人", "1");
        final String me = RoomUsers.signIn("13700137241", null, null);
        final LiveInfo room = RoomUsers.enter(ROOM);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final AudioSeatsThreeCp seats = new AudioSeatsThreeCp(screen, ROOM, 5);
        screen.setContentView(seats);
        seats.refreshSeats();
        View herSeat = seats.findViewById(R.id.seat0);
        loadRelation(seats, woman);
        assertEquals(View.VISIBLE, herSeat.findViewById(R.id.iv_seat_friend).getVisibility());

        final List<FriendGift> gift = new ArrayList<>();
        FriendService.getFriendGift(new ResultCallback<FriendGift>() {
            @Override
            public void onSuccess(FriendGift data) {
                gift.add(data);
            }
        });
        Await.until(() -> !gift.isEmpty());
        try (InputStream in = new URL(Backend.start() + "/stub/wallet/recharge?accid=" + me + "&gold="
                + gift.get(0).getPrice()).openStream()) {
            in.read();
        }
        // as SeatGiftDialog sends it
        final List<Boolean> sent = new ArrayList<>();
        RoomApi.sendFriendGift(room.getId(), room.getChannelId(), room.getAccid(), gift.get(0).getGiftId(),
                woman, room.getAccid(), "5", room.getLiveType(), room.getSubLiveType() + "",
                new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        sent.add(data);
                    }
                });
        Await.until(() -> !sent.isEmpty());
        loadRelation(seats, woman);
        assertEquals(View.GONE, herSeat.findViewById(R.id.iv_seat_friend).getVisibility());
        assertEquals(View.VISIBLE, herSeat.findViewById(R.id.iv_seat_cp).getVisibility());
    }

    /** A seated user's relation (the room's couple status) is 3 for the caller's CP, formed on the CP web page. */
    @Test
    public void relationIsCpForACpPair() throws Exception {
        final String other = RoomUsers.signIn("13700137272", "CP乙", "0");
        String me = RoomUsers.signIn("13700137271", "CP甲", "1");
        new URL(Backend.start() + "/stub/cp/build?accid=" + me + "&otherAccid=" + other).openStream().close();
        final List<RoomFriendRelation> loaded = new ArrayList<>();
        FriendService.getFriendRelation(other, new BooleanCallback<RoomFriendRelation>() {
            @Override
            public void onResult(RoomFriendRelation data) {
                loaded.add(data);
            }
        });
        Await.until(() -> !loaded.isEmpty());
        assertEquals(RoomFriendRelation.FRIENDS_CP, loaded.get(0).getStatus());
    }

    /** The room's entry check answers for a room that is not live (the server's 404): no entry, no password. */
    @Test
    public void permissionCheckAnswersWhenTheServerRefuses() throws Exception {
        RoomUsers.signIn("13700137321", "查房人", "0");
        final List<String> answers = new ArrayList<>();
        RoomApi.checkRoomPermission("20009", new TaggedCallback<Boolean>() {
            @Override
            public void onResult(Boolean canEnter, String password) {
                answers.add(canEnter + "/" + password);
            }
        });
        Await.until(() -> !answers.isEmpty());
        assertEquals("false/", answers.get(0));
    }

    /**
     * The owner kicks a user out of the room from the user card's measures (MorePowerDialog, then the
     * warning dialog): the user is told as the room page expects and is no longer in the audience.
     */
    @Test
    public void kickedUserIsToldAndLeavesTheAudience() throws Exception {
        RoomUsers.signIn("13700137251", "房主五", "1");
        final String room = RoomUsers.createRoom("五号房");
        final String guest = RoomUsers.signIn("13700137252", "捣乱", "0");
        RoomUsers.enter(room);
        final List<JSONObject> kicked = new CopyOnWriteArrayList<>();
        ChatRoomManager.getInstance().addMessageListener(new ChatRoomListener() {
            @Override
            public void onUserKicked(JSONObject data) {
                kicked.add(data);
            }
        });

        RoomUsers.signIn("13700137251", null, null);
        UserProfileBean card = profile(guest);
        new MorePowerDialog(Robolectric.buildActivity(Activity.class).setup().get()).loadPowers(room, card);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof MorePowerDialog);
        Await.click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "踢出房间"));
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof PowerWarningDialog);
        final View warning = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Await.until(() -> withText(warning, "恶意刷屏") != null);
        Await.click((View) withText(warning, "恶意刷屏").getParent());
        Await.click(warning.findViewById(R.id.tv_confirm));

        RoomUsers.signIn("13700137252", null, null);
        Await.until(() -> !kicked.isEmpty());
        assertEquals(guest, kicked.get(0).getJSONObject("targetUserInfo").getString("accid"));
        final List<String> audience = new CopyOnWriteArrayList<>();
        FriendService.loadAudiences(room, "", "1", new BooleanCallback<AudienceMemberDetails>() {
            @Override
            public void onResult(AudienceMemberDetails details) {
                audience.add(details.getAudienceNum());
            }
        });
        Await.until(() -> !audience.isEmpty());
        assertEquals("0", audience.get(0));
    }

    /** The seat's red packet (UpSeatMakeMoneyView's status check) is done for the day once the day's seat reward is paid. */
    @Test
    public void redPacketIsDoneOnceTheDaysSeatRewardIsPaid() throws Exception {
        RoomUsers.signIn("13700137261", "房主六", "1");
        final String room = RoomUsers.createRoom("六号房");
        RoomUsers.signIn("13700137262", "领红包", "0");
        RoomUsers.enter(room);
        final List<String> status = new CopyOnWriteArrayList<>();
        ResultCallback<String> check = new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                status.add(data);
            }

            @Override
            public void onError(int code, String desc) {
                status.add(desc);
            }
        };
        RoomApi.getRoomStatus(room, check);
        Await.until(() -> status.contains("上麦后才能领取"));
        FriendService.joinSeat(room, "", new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean seated) {
                RoomApi.getRoomStatus(room, check);
            }
        });
        Await.until(() -> status.contains("3"));
    }

    /** As the room page loads a seated user's relation and redraws the seat. */
    /** Fetches the room group's latest count lines, adding each one's data to lines. */
    private static void fetchHistory(String channelId, int count, final List<JSONObject> lines) {
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setGroupID(channelId);
        option.setCount(count);
        MessageUtils.getHistoryMessageList2(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                for (V2TIMMessage message : messages) {
                    lines.add(MessageConverter.convertMessage(message, true).getExtJson().optJSONObject("data"));
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private static void loadRelation(final AudioSeatsThreeCp seats, final String accid) {
        final List<RoomFriendRelation> loaded = new ArrayList<>();
        FriendService.getFriendRelation(accid, new BooleanCallback<RoomFriendRelation>() {
            @Override
            public void onResult(RoomFriendRelation data) {
                RoomFriendRelationCache.putRelation(accid, data);
                seats.updateSeat(ChatRoomManager.getInstance().getSeat(ROOM, accid));
                loaded.add(data);
            }
        });
        Await.until(() -> !loaded.isEmpty());
    }

    /** Signs a new user in, enters ROOM and takes a seat there, as the seat dialog does. */
    private static String takeSeat(String phone, String nickName) throws Exception {
        final String me = RoomUsers.signIn(phone, nickName, "1");
        RoomUsers.enter(ROOM);
        followSeats();
        FriendService.joinSeat(ROOM, "", new ResultCallback<Boolean>() {
        });
        Await.until(() -> ChatRoomManager.getInstance().isOnSeat(ROOM, me));
        return me;
    }

    private static void leaveSeat(final String me) {
        FriendService.leaveSeat(ROOM, new BooleanCallback<Boolean>() {
        });
        Await.until(() -> !ChatRoomManager.getInstance().isOnSeat(ROOM, me));
    }

    private static void followSeats() {
        ChatRoomManager.getInstance().addMessageListener(new ChatRoomListener() {
            @Override
            public void onSeatsChanged(CopyOnWriteArrayList<Seat> liveMikes, int type, String operator) {
                LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(ROOM);
                liveInfo.setLiveMikes(liveMikes);
                ChatRoomManager.getInstance().putLiveInfo(ROOM, liveInfo);
            }
        });
    }

    /** A user's profile, as the room's user card loads it. */
    private static UserProfileBean profile(String accid) {
        final List<UserProfileBean> card = new ArrayList<>();
        FriendService.getUserProfile(accid, new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean profile) {
                card.add(profile);
            }
        });
        Await.until(() -> !card.isEmpty());
        return card.get(0);
    }

    private static Seat seat(String accid) {
        return ChatRoomManager.getInstance().getSeat(ROOM, accid);
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
