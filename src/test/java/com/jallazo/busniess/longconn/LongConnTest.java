package com.jallazo.busniess.longconn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.family.FamilyGroupApi;
import com.jallazo.busniess.gift.dialog.RewardEggsGiftDialog;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.socket.codec.Frame;
import com.jallazo.busniess.socket.codec.FrameDecoder;
import com.jallazo.busniess.socket.codec.PayloadDecoder;
import com.jallazo.busniess.udp.callback.LinkStateListener;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home page's long connection to the backend stand-in's access server: the app's own frames, codec
 * and LongConnManager, with pushes caused by the stand-in's services and operator routes.
 */
@RunWith(RobolectricTestRunner.class)
public class LongConnTest {
    private final AtomicInteger authentications = new AtomicInteger();
    private ActivityController<MainActivity> home;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @After
    public void closeHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    /**
     * Signs in, opens the home page and waits until its long connection has authenticated (counted in
     * authentications).
     */
    static ActivityController<MainActivity> openHome(String phone, AtomicInteger authentications) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance(app).logout();
        Await.signIn(phone);
        LongConnManager.getInstance().addStateListener(new LinkStateListener() {
            public void onDisconnected() {
            }

            public void onAuthenticated() {
                authentications.incrementAndGet();
            }
        });
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Await.until(() -> authentications.get() == 1);
        return home;
    }

    private void openHome(String phone) throws Exception {
        home = openHome(phone, authentications);
    }

    @Test
    public void connectionAuthenticatesAndHeartbeatsKeepItUp() throws Exception {
        openHome("13900139001");
        // Two minutes of heartbeats: each is answered, so the link is never dropped and opened again.
        for (int i = 0; i < 24; i++) {
            idle(5);
        }
        assertEquals(1, authentications.get());
        assertTrue(LongConnManager.getInstance().checkConnection());
    }

    @Test
    public void rewardDialogShowsAndCpChangesAreKept() throws Exception {
        openHome("13900139003");
        String me = UserSession.getAccid();
        stub("/stub/eggs/draw?accid=" + me + "&gift_id=101&num=3");
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof RewardEggsGiftDialog);
        TextView title = ShadowDialog.getLatestDialog().findViewById(com.svglibrary.R.id.tv_title);
        assertEquals("恭喜砸中 玫瑰×3", title.getText().toString());

        String other = account("13900139103");
        stub("/stub/cp/build?accid=" + me + "&otherAccid=" + other + "&cpLevel=2");
        AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        Await.until(() -> account.getCpLevel() == 2);
        assertEquals(other, account.getAccountInfo().getCpOtherAccId());

        // The profile page's 解除CP, as UserDetailActivity calls it.
        UserProfileApi.getInstance().checkCpStatus(other, new ResultCallback<Boolean>() {
        });
        Await.until(() -> account.getCpLevel() == 0);
        assertEquals("", account.getAccountInfo().getCpOtherAccId());
    }

    /** Joining a family gives the member role, and with it the family-square entrance, in the same session. */
    @Test
    public void familyJoinedInSessionOpensTheSquare() throws Exception {
        openHome("13900139005");
        AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(account.canEnterFamilySquare());
        FamilyGroupApi.replyInvite("1", "800002", "9000002", "2", new ResultCallback<Boolean>() {
        });
        Await.until(account::canEnterFamilySquare);
        assertEquals("3", account.getFamilyRole());
    }

    /** A CP formed on the CP web page comes with the next sign-in's answer, which the app keeps. */
    @Test
    public void cpIsKeptWhenSigningInAgain() throws Exception {
        String other = account("13900139105");
        String me = account("13900139005");
        stub("/stub/cp/build?accid=" + me + "&otherAccid=" + other + "&cpLevel=3");
        AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        account.logout();
        Await.signIn("13900139005");
        assertEquals(3, account.getCpLevel());
        assertEquals(other, account.getAccountInfo().getCpOtherAccId());
    }

    @Test
    public void frameWithAnotherCheckCodeIsNotDecodedUntilTheLinkIsRenewed() throws Exception {
        openHome("13900139004");
        String me = UserSession.getAccid();
        stub("/stub/im/frame?accid=" + me + "&code=1&text=x");
        stub("/stub/eggs/draw?accid=" + me + "&gift_id=101&num=1");
        idle(1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RewardEggsGiftDialog);
        // Nothing after the bad frame is decoded, heartbeats go unanswered, and after about a minute
        // the app opens a new link.
        for (int i = 0; i < 20 && authentications.get() == 1; i++) {
            idle(5);
        }
        assertEquals(2, authentications.get());
        stub("/stub/eggs/draw?accid=" + me + "&gift_id=101&num=1");
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof RewardEggsGiftDialog);
    }

    /** A read that ends inside the next frame's check code waits for the rest of the frame. */
    @Test
    public void frameSplitInItsCheckCodeIsDecodedWhenTheRestArrives() {
        EmbeddedChannel link = new EmbeddedChannel(new FrameDecoder(Integer.MAX_VALUE, 4, 4), new PayloadDecoder());
        byte[] body = "{}".getBytes();
        ByteBuf frame = Unpooled.buffer().writeInt(13417420).writeInt(body.length).writeBytes(body);
        link.writeInbound(frame.readRetainedSlice(2));
        link.writeInbound(frame);
        assertArrayEquals(body, ((Frame) link.readInbound()).getPayload());
    }

    /** Lets the main looper's clock run on, and the network answer meanwhile. */
    private static void idle(int seconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another account, signed in on its own device: its accid. */
    static String account(String phone) throws Exception {
        stub("/login/send_sms/sendmessage?mobile_num=" + phone);
        return stub("/login/main_login/loginwithmessage?mobile_num=" + phone + "&sms_code=" + Await.smsCode(phone))
                .getJSONObject("data").getJSONObject("userinfo").getString("accid");
    }

    static JSONObject stub(String path) throws Exception {
        try (InputStream in = new URL(Backend.start() + path).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
