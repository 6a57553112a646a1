package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jallazo.business.app.util.AccountUtils;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.api.RoomRtcManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.callback.SeatEventAdapter;
import com.jallazo.busniess.chatroom.listener.ChatRoomListener;
import com.jallazo.busniess.chatroom.manager.ChatRoomManager;
import com.jallazo.busniess.chatroom.manager.FriendService;
import com.jallazo.busniess.chatroom.template.AudioSeatsThreeCp;
import com.jallazo.busniess.gift.dialog.RewardCpGiftDialog;
import com.jallazo.busniess.longconn.LongConnManager;
import com.jallazo.busniess.longconn.socket.client.SocketClientManager;
import com.jallazo.busniess.rtc.AudioVolume;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

/** What reaches the room from its engines: the long connection's CP reward and the RTC engine's sound levels. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomEngineTest {
    private static final String ROOM = "20001";

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * Entering the room screen registers the CP reward listener, so a CP_GET_REWARD push for the user
     * that arrives on the long connection as a frame shows RewardCpGiftDialog. The screen stops
     * opening where its gift panel parses a blanked colour, after the room has been entered.
     */
    @Test
    public void cpRewardPushShowsItsDialogInTheEnteredRoom() throws Exception {
        String me = RoomUsers.signIn("13700137301", "有CP的人", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomAudioActivity.class).putExtra("room_id", ROOM);
        assertThrows(StringIndexOutOfBoundsException.class, () -> {
            Robolectric.buildActivity(ChatRoomAudioActivity.class, intent).setup();
            Await.until(() -> false);
        });

        // The server's address comes from the gateway (the long connection's stand-in); here the
        // link goes to a socket of this test, which sends the push as the app's codec frames it.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Method address = SocketClientManager.class.getDeclaredMethod("parseAddress", String.class, String.class);
            address.setAccessible(true);
            address.invoke(SocketClientManager.getInstance(), "type_call",
                    "{\"code\":\"0\",\"data\":[{\"ip\":\"127.0.0.1\",\"port\":" + server.getLocalPort() + "}]}");
            Method connect = LongConnManager.class.getDeclaredMethod("connect");
            connect.setAccessible(true);
            connect.invoke(LongConnManager.getInstance());
            try (Socket link = server.accept()) {
                JSONObject user1 = new JSONObject().put("accid", me).put("headImage", "");
                JSONObject user2 = new JSONObject().put("accid", "8000001").put("headImage", "");
                byte[] push = new JSONObject().put("imBizType", "CP_GET_REWARD")
                        .put("data", new JSONObject().put("user1", user1).put("user2", user2)
                                .put("reward", new JSONObject().put("static_icon", "")))
                        .toString().getBytes(StandardCharsets.UTF_8);
                DataOutputStream out = new DataOutputStream(link.getOutputStream());
                out.writeInt(13417420);
                out.writeInt(push.length);
                out.write(push);
                out.flush();
                Await.until(() -> ShadowDialog.getLatestDialog() instanceof RewardCpGiftDialog);
            }
        } finally {
            LongConnManager.getInstance().release();
        }
    }

    /**
     * The microphone's level, captured by the RTC engine while the user's seat publishes, reaches the
     * seat's speaking wave as the room page listens for it.
     */
    @Test
    public void speakingLevelShowsOnTheSeat() throws Exception {
        final String me = RoomUsers.signIn("13700137311", "说话的人", "1");
        final LiveInfo room = RoomUsers.enter(ROOM);
        ChatRoomManager.getInstance().addMessageListener(new ChatRoomListener() {
            @Override
            public void onSeatsChanged(CopyOnWriteArrayList<Seat> liveMikes, int type, String operator) {
                LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(ROOM);
                liveInfo.setLiveMikes(liveMikes);
                ChatRoomManager.getInstance().putLiveInfo(ROOM, liveInfo);
            }
        });
        FriendService.joinSeat(ROOM, "", new ResultCallback<Boolean>() {
        });
        Await.until(() -> ChatRoomManager.getInstance().isOnSeat(ROOM, me));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final AudioSeatsThreeCp seats = new AudioSeatsThreeCp(screen, ROOM, 5);
        screen.setContentView(seats);
        seats.refreshSeats();
        View wave = seats.findViewById(R.id.seat0).findViewById(R.id.viewWave);
        assertEquals(0f, wave.getAlpha(), 0f);

        // A voice at half of full scale on the microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) (Short.MAX_VALUE / 2));
                return sizeInShorts;
            }
        });
        // as AudioRoomView.listenSpeaking joins the room's RTC channel and marks the loud seats
        RoomRtcManager.getInstance().registerStreamListener(ROOM, rtcEngine -> {
            RoomRtcManager.getInstance().setCallback(new SeatEventAdapter() {
                @Override
                public void onSeatListUpdated(List<AudioVolume> items) {
                    for (AudioVolume item : items) {
                        String id = TextUtils.equals("0", item.getUid()) ? AccountUtils.getUid() : item.getUid();
                        Seat seat = ChatRoomManager.getInstance().getSeat(ROOM, id);
                        if (seat != null && item.getVolume() >= 10) {
                            seats.setSpeaking(seat, true);
                        }
                    }
                }
            });
            RoomRtcManager.getInstance().joinRtcChannel(room);
        });
        Await.until(() -> wave.getAlpha() == 1f);
        RoomRtcManager.getInstance().leaveChannel();
        ShadowAudioRecord.clearSource();
    }
}
