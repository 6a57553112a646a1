/*
 * Checks two parts of the conversation list: room statuses that ConversationStatusManager fetches
 * from the stub backend and keeps under conversation ids, and a ConversationCommonHolder that is
 * reused across two binds. The first test depends on the order of its sign-ins: the first account
 * enters a room, the second enters none, and the third, signed in last, requests the statuses of
 * the other two. The conversation helper builds a ConversationInfo that carries only an id, and
 * signIn returns the accid of each new sign-in.
 */
package com.jallazo.busniess.im.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.manager.FriendService;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.holder.ConversationCommonHolder;
import com.jallazo.busniess.im.conversation.bean.RoomStatus;
import com.jallazo.busniess.im.conversation.manager.ConversationStatusManager;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationStatusTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * The message list's room status of its conversation partners, kept under the conversations' ids
     * (the partners' IM user ids, their accids): one who entered a room is in that room, one who did
     * not is in none.
     */
    @Test
    public void partnersInARoomShowThatRoom() throws Exception {
        String inRoom = signIn("13900139810");
        boolean[] entered = {false};
        // The room id given here is the one the status check expects later. Only onSuccess is
        // overridden, so a failure leaves entered false.
        FriendService.enterRoom("20001", "", new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                entered[0] = ok;
            }
        });
        Await.until(() -> entered[0]);
        String outside = signIn("13900139811");
        // A third account is signed in so that neither partner is the one asking for the statuses.
        signIn("13900139812");

        ConversationStatusManager statuses = ConversationStatusManager.getInstance();
        boolean[] loaded = {false};
        // The two accids are joined with commas, including a trailing comma, into a single request
        // argument.
        statuses.requestRoomStatuses(inRoom + "," + outside + ",", new ResultCallback<List<RoomStatus>>() {
            @Override
            public void onSuccess(List<RoomStatus> list) {
                loaded[0] = true;
            }
        });
        Await.until(() -> loaded[0]);
        // The lookup uses a new ConversationInfo that has only the id set, so the manager has to
        // find the status by id alone.
        RoomStatus first = statuses.getRoomStatus(conversation(inRoom));
        assertTrue(first.isInRoom());
        assertEquals("20001", first.getRoomId());
        assertFalse(statuses.getRoomStatus(conversation(outside)).isInRoom());
    }

    /** A row bound to a conversation with no last message keeps nothing of the one shown before. */
    @Test
    public void rowWithoutLastMessageShowsItsOwnConversation() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationCommonHolder holder = ConversationCommonHolder.create(LayoutInflater.from(page), null);
        ConversationInfo chatted = conversation("30001");
        chatted.setTitle("小鹿");
        chatted.setUnRead(3);
        // The first bind sets an unread count of 3 and a last message; the second conversation has
        // neither, so any unread badge still showing would have come from the earlier bind.
        chatted.setLastMessage(new ChatMessage());
        holder.bind(chatted, 0);
        ConversationInfo fresh = conversation("30002");
        fresh.setTitle("小羊");
        holder.bind(fresh, 0);

        assertEquals("小羊", ((TextView) holder.itemView.findViewById(R.id.conversation_title)).getText().toString());
        // assertNotEquals accepts either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, holder.itemView.findViewById(R.id.conversation_unread).getVisibility());
    }

    private static ConversationInfo conversation(String id) {
        ConversationInfo info = new ConversationInfo();
        info.setId(id);
        return info;
    }

    /** Signs in anew; returns the user's accid, the IM user id by which conversations are kept. */
    private static String signIn(String phone) throws Exception {
        AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        accounts.logout();
        Await.signIn(phone);
        return accounts.getAccid();
    }
}
