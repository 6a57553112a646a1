/*
 * Drives one signed-in user through a chat room's seat cycle against a locally started backend,
 * using the room's services and its three-seat layout rather than the room screen. Each
 * asynchronous service call records a marker or state in its callback, and Await.until polls for
 * it before the next step starts, so the steps run strictly in order. A seat-change listener
 * copies new seats into ChatRoomManager's cached room info and redraws the layout, which is how
 * the seat views learn of the join and the leave.
 */
package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.BooleanCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.api.ImGroupHelper;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.listener.ChatRoomListener;
import com.jallazo.busniess.chatroom.manager.ChatRoomManager;
import com.jallazo.busniess.chatroom.manager.FriendService;
import com.jallazo.busniess.chatroom.seat.SeatView;
import com.jallazo.busniess.chatroom.template.AudioSeatsThreeCp;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomSeatTest {
    private static final String PHONE = "13700137000";
    /** The backend's three-seat room, hosted by 月亮主持. */
    private static final String ROOM = "20001";

    /**
     * Runs once before the class's tests, since every step below calls the backend's services.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * The room screen itself can't open here: its gift panel parses a blanked colour
     * (GiftTabWidgetPager.java:358). So the room is entered, shown and left through the room's own
     * services and seat layout, as the screen wires them: a signed-in user enters, sees the host on the
     * compere seat, takes the first free seat, which then shows the user, leaves it with the seat's
     * down button and leaves the room.
     */
    @Test
    public void userEntersTakesASeatLeavesItAndTheRoom() throws Exception {
        // Sign-in comes first so UserSession.getAccid on the next line returns this user's accid,
        // which the seat checks compare against.
        RoomUsers.signIn(PHONE, "小明", "1");
        final String me = UserSession.getAccid();
        // Callbacks add a marker here; each Await.until waits for its own marker, so the room info
        // loads only after entry succeeds.
        final List<String> done = new ArrayList<>();
        FriendService.enterRoom(ROOM, "", new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean entered) {
                done.add("entered");
            }
        });
        Await.until(() -> done.contains("entered"));
        FriendService.getLiveInfo(ROOM, new ResultCallback<LiveInfo>() {
            @Override
            public void onSuccess(LiveInfo liveInfo) {
                // The IM group is joined before "loaded" is recorded, so it is joined before any
                // seat is taken.
                ImGroupHelper.joinImGroup(liveInfo.getChannelId());
                done.add("loaded");
            }
        });
        Await.until(() -> done.contains("loaded"));
        // Reads ChatRoomManager's cached copy rather than the callback's, so this also checks that
        // the load stored the room there.
        assertEquals("周末开黑交友", ChatRoomManager.getInstance().getLiveInfo(ROOM).getName());

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final AudioSeatsThreeCp seats = new AudioSeatsThreeCp(screen, ROOM, 5);
        screen.setContentView(seats);
        // This first draw uses the cached room info, so the host's seat shows before any seat
        // change arrives.
        seats.refreshSeats();
        ChatRoomManager.getInstance().addMessageListener(new ChatRoomListener() {
            @Override
            public void onSeatsChanged(CopyOnWriteArrayList<Seat> liveMikes, int type, String operator) {
                LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(ROOM);
                // The new seats are put into the cache before the redraw because refreshSeats
                // draws from that cached info; without the put, the layout would redraw the old
                // seats.
                liveInfo.setLiveMikes(liveMikes);
                ChatRoomManager.getInstance().putLiveInfo(ROOM, liveInfo);
                seats.refreshSeats();
            }
        });
        SeatView compere = seats.findViewById(R.id.seatCompere);
        final SeatView first = seats.findViewById(R.id.seat0);
        assertEquals("月亮主持", text(compere));
        // The first seat starts empty, and the join below expects to land on it.
        assertNull(first.getData().getUser());

        FriendService.joinSeat(ROOM, "", new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean up) {
                done.add("up");
            }
        });
        // Waits on the seat view's data rather than on "up", since the view changes only once the
        // listener has redrawn it.
        Await.until(() -> first.getData().getUser() != null);
        assertEquals(me, first.getData().getUser().getAccid());
        assertEquals("小明", text(first));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_down_seat).getVisibility());
        assertTrue(ChatRoomManager.getInstance().isOnSeat(ROOM, me));

        // Leaving goes through the seat's own down button, not a service call.
        Await.click(first.findViewById(R.id.iv_down_seat));
        Await.until(() -> first.getData().getUser() == null);
        // An emptied seat hides its nickname as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tv_nick_name).getVisibility());
        // After leaving the seat, the user is still in the audience.
        assertEquals(Arrays.asList(me), audience());

        FriendService.exitChatRoom(ROOM);
        // exitChatRoom takes no callback, so the audience list is polled until it is empty.
        Await.until(() -> audience().isEmpty());
    }

    /** The room's audience as its audience row loads it. */
    private static List<String> audience() {
        final List<String> accids = new ArrayList<>();
        // A one-element array lets the anonymous callback set the flag, since captured locals must
        // be effectively final.
        final boolean[] loaded = {false};
        FriendService.loadAudiences(ROOM, "", "2", new BooleanCallback<AudienceMemberDetails>() {
            @Override
            public void onSuccess(AudienceMemberDetails details) {
                for (AudienceUser user : details.getLiveAudiences()) {
                    accids.add(user.getAccid());
                }
                loaded[0] = true;
            }
        });
        Await.until(() -> loaded[0]);
        return accids;
    }

    private static String text(SeatView seat) {
        return ((TextView) seat.findViewById(R.id.tv_nick_name)).getText().toString();
    }
}
