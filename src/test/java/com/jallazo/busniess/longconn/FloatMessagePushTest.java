package com.jallazo.busniess.longconn;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jallazo.busniess.main.view.activity.MainActivity;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A floating message (FLOAT_MESSAGE over the long connection) that another account's gift causes, on
 * the signed-in user's home page. Its own class: the app tracks screens only for its first Application.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatMessagePushTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void anotherAccountsRoomGiftFloatsOnTheHomePage() throws Exception {
        ActivityController<MainActivity> home = LongConnTest.openHome("13900139002", new AtomicInteger());
        MainActivity main = home.get();
        // Frames follow the clock, so the message stays on screen for its residence time.
        ShadowChoreographer.setPaused(true);
        String sender = LongConnTest.account("13900139102");
        LongConnTest.stub("/stub/wallet/recharge?accid=" + sender + "&gold=520");
        // The other account sends a 城堡 (520) to a room's host, from its own device.
        LongConnTest.stub("/gift/send_gift/send?accid=" + sender + "&gift_id=104&gift_num=1&to_accid=8000001&live_id=20001");
        Await.until(() -> main.findViewById(R.id.tv_float_text) != null);
        String text = ((TextView) main.findViewById(R.id.tv_float_text)).getText().toString();
        assertTrue(text, text.endsWith("送给 月亮主持 城堡×1"));
        home.pause().stop().destroy();
    }
}
