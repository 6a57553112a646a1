package com.jallazo.busniess.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.manager.BalanceManager;
import com.jallazo.busniess.gift.cache.GiftCache;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftReceiver;
import com.jallazo.busniess.gift.entity.GiftSendRequest;
import com.jallazo.busniess.gift.message.GiftResourceManager;
import com.jallazo.busniess.gift.send.GiftSendManager;
import com.jallazo.busniess.welcome.WelcomeActivity;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftSendTest {
    private static final String PHONE = "13500135000";
    /** The leader of the backend's first family: an account to send to. */
    private static final String RECEIVER = "9000001";

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * Once the privacy terms are agreed, the app's start loads the gift list from the server into the
     * gift cache. A signed-in user with no balance is refused a send; after a paid recharge of 15 a
     * gift of 10 goes out, the balance drops to 5, and a second one is refused.
     */
    @Test
    public void giftListLoadsAtStartAndSendsArePaidFromTheBalance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance(app).logout();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tv_policy_agree).performClick();
        Await.until(() -> GiftCache.getInstance().getGift("104") != null);
        GiftEntity castle = GiftCache.getInstance().getGift("104");
        assertEquals("城堡", castle.getGiftName());
        assertEquals("520", castle.getTextPrice());

        signIn();
        assertEquals(0, balance());
        List<String> results = new ArrayList<>();
        send(results);
        Await.until(() -> results.size() == 1);
        assertEquals("余额不足，请充值", results.get(0));

        recharge(UserSession.getAccid(), 15);
        assertEquals(15, balance());
        send(results);
        Await.until(() -> results.size() == 2);
        assertEquals("sent", results.get(1));
        assertEquals(5, balance());
        send(results);
        Await.until(() -> results.size() == 3);
        assertEquals("余额不足，请充值", results.get(2));
        assertEquals(5, balance());
    }

    /**
     * The start of the home page (and of a room) syncs the effect resources: the list the server names
     * is fetched, and the effect files of its gifts land in the app's EffectsResource folder.
     */
    @Test
    public void effectResourcesOfTheGiftsLandInTheEffectsFolder() {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "EffectsResource");
        GiftResourceManager.refreshIfStale();
        Await.until(() -> folder.list() != null && folder.list().length == 1 && folder.list()[0].endsWith(".svga"));
    }

    private static void signIn() throws Exception {
        Await.signIn(PHONE);
    }

    /** Sends one 棒棒糖 (price 10) to RECEIVER, as the app's gift senders build the request. */
    private static void send(final List<String> results) {
        GiftSendRequest request = new GiftSendRequest();
        request.setReceiver(GiftReceiver.create(RECEIVER, "", "", ""));
        request.setGift(GiftCache.getInstance().getGift("102"));
        request.setCount(1);
        request.setSource(1);
        GiftSendManager.send(request, new ResultCallback<GiftSendRequest>() {
            @Override
            public void onSuccess(GiftSendRequest sent) {
                results.add("sent");
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add(msg);
            }
        });
    }

    /** The balance the app loads from the server (BalanceManager, as the gift panel shows it). */
    private static int balance() {
        final int[] gold = {-1};
        BalanceManager.getInstance().requestBalance(new BalanceManager.BalanceListener() {
            @Override
            public void onBalanceLoaded(double bonus, int goldNum, int giftCoin) {
                gold[0] = goldNum;
            }
        });
        Await.until(() -> gold[0] >= 0);
        return gold[0];
    }

    /** A recharge paid on the wallet page, which the app opens as a web page. */
    private static void recharge(String accid, int gold) throws Exception {
        try (InputStream in = new URL(Backend.start() + "/stub/wallet/recharge?accid=" + accid + "&gold=" + gold).openStream()) {
            assertTrue(in.read() > 0);
        }
    }
}
