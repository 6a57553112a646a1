/*
 * Checks the home page's room invitations: a user signs in by SMS and logs into IM, MainActivity
 * is set up, and nextInvitation lets over a minute of looper time pass until a RoomDispatchDialog
 * shows. Its enter button must start ChatRoomAudioActivity for room 20001, and a second wait must
 * bring a newer dialog with another host nickname.
 */
package com.jallazo.busniess.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.im.login.ImLoginManager;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.recommend.dialog.RoomDispatchDialog;
import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoomDispatchTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * A minute on the home page brings a room invitation for a live room with a free seat that the
     * server picks; entering it opens that room. The answer is kept: the next invitation is for
     * another room.
     */
    @Test
    public void invitationOpensTheRoomTheServerPicked() throws Exception {
        Await.signIn("13900139820");
        // The IM login finishes later; polling until V2TIMManager reports a login user makes sure
        // the page is built with IM signed in.
        ImLoginManager.getInstance().autoLogin();
        Await.until(() -> V2TIMManager.getInstance().getLoginUser() != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        Dialog invitation = nextInvitation();
        assertEquals("月亮主持", ((TextView) invitation.findViewById(R.id.tv_dispatch_nick)).getText().toString());
        invitation.findViewById(R.id.tv_dispatch_enter).performClick();
        // The intent is read right after the click with no idling, so the enter button has to
        // start the room activity synchronously, or this returns null.
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomAudioActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("20001", room.getStringExtra("room_id"));

        // This wait starts from the dialog showing now, so it can only return a RoomDispatchDialog
        // shown after the first one.
        Dialog next = nextInvitation();
        assertEquals("晚风", ((TextView) next.findViewById(R.id.tv_dispatch_nick)).getText().toString());
        controller.pause().stop().destroy();
    }

    /**
     * Records the latest dialog, runs the main looper one second past a minute, then polls until a
     * different RoomDispatchDialog is the latest and showing.
     */
    private static Dialog nextInvitation() {
        Dialog shown = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The identity check matters on the second call: until a new dialog is shown, the first
        // invitation is still the latest RoomDispatchDialog and would otherwise match.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof RoomDispatchDialog
                && ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
