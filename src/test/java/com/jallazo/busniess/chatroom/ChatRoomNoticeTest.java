/*
 * Robolectric tests that move between users with RoomUsers.signIn: the acting user makes a
 * request, then the intended receiver is signed back in before Await waits for the dialog or seat
 * state. listen sets up the receiving side for each test, and @After removes the EventBus observer
 * it adds. call and result turn callback-based API requests into a blocking boolean, false on
 * failure.
 */
package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.eventbus.EventBus;
import com.jallazo.business.app.util.AccountUtils;
import com.jallazo.business.common.callback.BooleanCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.dialog.InviteJoinFamilyDialog;
import com.jallazo.busniess.chatroom.dialog.InviteUpperSeatDialog;
import com.jallazo.busniess.chatroom.dialog.KickDialog;
import com.jallazo.busniess.chatroom.dialog.SeatRewardDialog;
import com.jallazo.busniess.chatroom.manager.ChatRoomManager;
import com.jallazo.busniess.chatroom.manager.FriendService;
import com.jallazo.busniess.chatroom.message.RoomMessageListener;
import com.jallazo.busniess.chatroom.widget.RoomTitleBar;
import com.jallazo.busniess.family.FamilyGroupApi;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The friend room's notices, sent by the backend stand-in on the actions that cause them, reach the
 * user they are meant for through the room's message dispatch. The room screen itself can't open
 * here (a blanked colour in its gift panel), so each test listens as AudioRoomView's
 * RoomMessageListener does and shows the same dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomNoticeTest {
    private Activity screen;
    /**
     * Set only by the rename test, before the rename is sent, so onRoomNameChanged has a bar to
     * update.
     */
    private RoomTitleBar titleBar;
    private Observer takeSeat;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * Each test calls listen, so this removes this test's observer; otherwise a later type-31
     * event would join a seat in an earlier test's room.
     */
    @After
    public void stopTakingSeats() {
        EventBus.getInstance().deleteObserver(takeSeat);
    }

    @Test
    public void mikeInviteReachesTheInvitedUserWhoTakesTheSeatByAccepting() throws Exception {
        RoomUsers.signIn("13700137101", "房主一", "1");
        final String room = RoomUsers.createRoom("一号房");
        final String guest = RoomUsers.signIn("13700137102", "小红", "0");
        listen(room);

        // Signing the owner back in makes the invite come from the room owner.
        RoomUsers.signIn("13700137101", null, null);
        assertTrue(call(done -> FriendService.inviteToSeat(room, guest, done)));

        // The listener compares AccountUtils.getAccid() when a notice is handled, so the guest
        // must be signed in again before waiting.
        RoomUsers.signIn("13700137102", null, null);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof InviteUpperSeatDialog);
        Dialog invite = ShadowDialog.getLatestDialog();
        // The title is built from the inviter's nickname given at sign-in.
        assertEquals("房主一邀请你上麦", text(invite, com.svglibrary.R.id.tv_title));
        // Accepting ends in the takeSeat observer from listen, which joins this room; isOnSeat
        // then turns true.
        Await.click(invite.findViewById(R.id.ll_upper_seat));
        Await.until(() -> ChatRoomManager.getInstance().isOnSeat(room, guest));
    }

    @Test
    public void kickTakesTheUserOffTheSeatAndTellsThem() throws Exception {
        RoomUsers.signIn("13700137111", "房主二", "1");
        final String room = RoomUsers.createRoom("二号房");
        final String guest = RoomUsers.signIn("13700137112", "小兰", "0");
        listen(room);
        // The guest is still the signed-in user here, so this join seats the guest.
        FriendService.joinSeat(room, "", new ResultCallback<Boolean>() {
        });
        Await.until(() -> ChatRoomManager.getInstance().isOnSeat(room, guest));

        RoomUsers.signIn("13700137111", null, null);
        assertTrue(call(done -> FriendService.kickSeat(room, guest, done)));
        // A second kick of the same user must fail, proving the first one took the guest off.
        assertFalse("no longer on a seat", call(done -> FriendService.kickSeat(room, guest, done)));

        RoomUsers.signIn("13700137112", null, null);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof KickDialog);
        assertEquals("你已被房主抱下麦", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
        // By the time the dialog shows, the seat list held by ChatRoomManager must no longer have
        // the guest.
        assertFalse(ChatRoomManager.getInstance().isOnSeat(room, guest));
    }

    @Test
    public void renamedRoomShowsItsNewNameInTheTitle() throws Exception {
        RoomUsers.signIn("13700137121", "房主三", "1");
        final String room = RoomUsers.createRoom("三号房");
        RoomUsers.signIn("13700137122", "小青", "0");
        listen(room);
        // A title bar on the listen screen, filled from the room's data; assigning titleBar lets
        // onRoomNameChanged update this same view.
        RoomTitleBar title = new RoomTitleBar(screen);
        title.setTitleData(room);
        titleBar = title;

        RoomUsers.signIn("13700137121", null, null);
        // as EditRoomNameDialog saves the names
        assertTrue(call(done -> RoomApi.updateRoomName(room, LiveInfo.AUDIO_NORMAL_TYPE, "", "星光房", "星光房", result(done))));

        RoomUsers.signIn("13700137122", null, null);
        Await.until(() -> "星光房".equals(((TextView) title.findViewById(com.svglibrary.R.id.tv_title)).getText().toString()));
        // The server's room data must also carry the new name, not just the title.
        assertEquals("星光房", RoomUsers.enter(room).getName());
    }

    @Test
    public void familyInviteReachesTheUserWhoJoinsByAccepting() throws Exception {
        RoomUsers.signIn("13700137131", "族员", "1");
        // The family's leader (9000001 in the stand-in) invited this user, who accepted.
        assertTrue(call(done -> FamilyGroupApi.replyInvite("1", "800001", "9000001", "1", result(done))));
        final String guest = RoomUsers.signIn("13700137132", "小紫", "0");
        listen("20001");

        RoomUsers.signIn("13700137131", null, null);
        // The inviter enters room 20001 before inviting from it.
        RoomUsers.enter("20001");
        assertTrue(call(done -> FamilyGroupApi.sendInvite("1", "800001", guest, "1", "room_20001", "20001", result(done))));

        RoomUsers.signIn("13700137132", null, null);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof InviteJoinFamilyDialog);
        // Confirming runs onConfirm in listen, which replies to the invite and dismisses the
        // dialog only when the reply succeeds, so the next wait also checks the join.
        Await.click(ShadowDialog.getLatestDialog().findViewById(com.jallazo.wockaihei.R.id.tv_confirm));
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        final List<String> families = new ArrayList<>();
        // Reads the guest's family from the server; only the first member's family name is kept.
        FamilyGroupApi.getFamilyMembers(guest, new ResultCallback<List<com.jallazo.busniess.family.bean.FamilyMemberInfo>>() {
            @Override
            public void onSuccess(List<com.jallazo.busniess.family.bean.FamilyMemberInfo> members) {
                families.add(members.get(0).getFamilyName());
            }
        });
        Await.until(() -> families.contains("星河家族"));
    }

    @Test
    public void firstSeatOfTheDayIsRewardedAndShownAsTodaysReward() throws Exception {
        final String guest = RoomUsers.signIn("13700137141", "小白", "0");
        listen("20001");
        FriendService.joinSeat("20001", "", new ResultCallback<Boolean>() {
        });
        // Taking the day's first seat must bring the reward notice, shown with 10 in tv_gold.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof SeatRewardDialog);
        assertEquals("10", text(ShadowDialog.getLatestDialog(), com.svglibrary.R.id.tv_gold));
        Await.until(() -> ChatRoomManager.getInstance().isOnSeat("20001", guest));

        // The seat's red packet shows today's reward (UpSeatMakeMoneyView's request).
        final List<JSONObject> reward = new ArrayList<>();
        // The room detail's amount must match the 10 the dialog showed.
        RoomApi.getRoomDetail("20001", new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                reward.add(data);
            }
        });
        Await.until(() -> !reward.isEmpty());
        assertEquals("10", reward.get(0).optString("amount"));
        // Leaving restores room 20001, which other tests also use, and the wait confirms the seat
        // list caught up.
        FriendService.leaveSeat("20001", new BooleanCallback<Boolean>() {
        });
        Await.until(() -> !ChatRoomManager.getInstance().isOnSeat("20001", guest));
    }

    /**
     * The signed-in user enters the room and listens as the room page does: the notices open its
     * dialogs, the seats and the title follow, and the seat invite's button takes a seat.
     */
    private void listen(final String room) {
        // A fresh bare activity per call hosts every dialog the listener opens.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        RoomUsers.enter(room);
        // The listener is added to the shared ChatRoomManager and checks AccountUtils.getAccid()
        // at delivery time, so it acts for whoever is signed in then.
        ChatRoomManager.getInstance().addMessageListener(new RoomMessageListener() {
            @Override
            public void onFriendInvite(JSONObject msgObj) {
                // contains lets a targetAccid that holds more than this accid match, while the
                // kick and reward checks need an exact match.
                if (msgObj.optString("targetAccid").contains(AccountUtils.getAccid())) {
                    InviteUpperSeatDialog dialog = InviteUpperSeatDialog.create(screen);
                    dialog.bindData(msgObj);
                    dialog.show();
                }
            }

            @Override
            public void onKickNotice(JSONObject msgObj) {
                if (msgObj.optString("accid").equals(AccountUtils.getAccid())) {
                    KickDialog dialog = KickDialog.create(screen);
                    dialog.setData(1, msgObj);
                    dialog.show();
                }
            }

            @Override
            public void onRoomNameChanged(JSONObject msgObj) {
                // The new name is passed as both arguments.
                titleBar.updateTitle(msgObj.optString("name"), msgObj.optString("name"));
            }

            @Override
            public void onNotice(JSONObject msgObj) {
                if (msgObj.optString("targetAccid").equals(AccountUtils.getAccid())) {
                    new SeatRewardDialog(screen).showReward(msgObj);
                }
            }

            @Override
            public void onFamilyInvite(JSONObject msgObj) {
                // The family invite's target sits in the nested targetUserInfo object.
                if (msgObj.optJSONObject("targetUserInfo").optString("accid").equals(AccountUtils.getAccid())) {
                    new InviteJoinFamilyDialog(screen).showInvite(msgObj, new InviteJoinFamilyDialog.InviteCallback() {
                        @Override
                        public void onCancel(String accid) {
                        }

                        @Override
                        public void onConfirm(String type, String id, String accid) {
                            // Replies with the values the dialog gives back and "1", and closes
                            // the latest dialog only on success.
                            FamilyGroupApi.replyInvite(type, id, accid, "1", new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean joined) {
                                    ShadowDialog.getLatestDialog().dismiss();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onSeatsChanged(CopyOnWriteArrayList<Seat> liveMikes, int type, String operator) {
                // Stores each pushed seat list into the room's cached LiveInfo, so
                // ChatRoomManager's copy follows seat changes.
                LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(room);
                liveInfo.setLiveMikes(liveMikes);
                ChatRoomManager.getInstance().putLiveInfo(room, liveInfo);
            }
        });
        // Any AppEvent of type 31 makes the signed-in user join this room's seat; the cast assumes
        // every event on the bus is an AppEvent.
        takeSeat = (o, event) -> {
            if (((AppEvent) event).getType() == 31) {
                FriendService.joinSeat(room, "", new ResultCallback<Boolean>() {
                });
            }
        };
        EventBus.getInstance().addObserver(takeSeat);
    }

    private interface Call {
        void start(BooleanCallback<Boolean> done);
    }

    /** Makes a request with a Boolean result and waits for it. */
    private static boolean call(Call call) {
        // A thread-safe list collects the answer; Await.until waits until one arrives, and the
        // first is returned even if more follow.
        final List<Boolean> done = new CopyOnWriteArrayList<>();
        call.start(new BooleanCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                done.add(result);
            }
        });
        Await.until(() -> !done.isEmpty());
        return done.get(0);
    }

    /** A request's answer, false on failure. */
    private static ResultCallback<Boolean> result(final BooleanCallback<Boolean> done) {
        // Maps any error to false, so call returns on failure instead of waiting; a success passes
        // the server's Boolean through.
        return new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                done.onResult(result);
            }

            @Override
            public void onError(int code, String desc) {
                done.onResult(false);
            }
        };
    }

    /**
     * Reads a TextView's text inside a shown dialog by view id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
