/*
 * Tests the pay flow under Robolectric: each test resets the process singletons, starts the game,
 * logs in through AppHarness, calls the payer's Unity_Pay by reflection, and answers the started
 * checkout activity with a result intent. It then checks the message sent to Unity and the log
 * lines. loginAndPay starts a local HTTP server that records every verify request body and answers
 * with the current verifyCode, so a test can change the verdict between steps just by setting that
 * field. The pending-order tests seed the order cache through SharedPUtils before login and read
 * back each order's check_count.
 */
package com.elberex.plugin.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cynevel.sdk.plugin.pay.PayCheckMgr;
import com.elberex.pets.Unity3DMainActivity;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.ixnora.bridge.SharedPUtils;
import com.ixnora.bridge.online.SGConstants;
import com.lanvalio.xdxg.AppHarness;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SGPayTest {
    /**
     * Purchase data with purchaseState 0; its token is what the "purchase consumed" log line is
     * expected to report.
     */
    private static final String PAID = "{\"purchaseState\":0,\"purchaseToken\":\"token-1\"}";
    private Unity3DMainActivity game;
    private HttpServer payServer;
    /**
     * Volatile because the test thread writes it while the HTTP server's handler thread reads it
     * on each request.
     */
    private volatile int verifyCode;
    /**
     * Synchronized because the server thread appends request bodies while the test thread reads
     * them.
     */
    private final List<String> verified = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Clears the SDK singletons, owned purchases and paid order ids, so nothing from an
        // earlier test leaks into this one.
        AppHarness.resetProcess();
    }

    @After
    public void tearDown() {
        // Only tests that went through loginAndPay have a server; stop(0) releases the port
        // without waiting.
        if (payServer != null) {
            payServer.stop(0);
        }
    }

    @Test
    public void paidOrderVerifiedByThePayServerSucceeds() throws Exception {
        Intent checkout = loginAndPay("order-1", 2000);
        assertEquals("diamond_60", checkout.getStringExtra(IapClientHelper.EXTRA_PRODUCT_ID));
        answerCheckout(checkout, new Intent().putExtra(IapClientHelper.EXTRA_RETURN_CODE, 0)
                .putExtra(IapClientHelper.EXTRA_PURCHASE_DATA, PAID).putExtra(IapClientHelper.EXTRA_SIGNATURE, "sig"));
        // Polls for up to 5 s because the verify request goes over HTTP and its answer reaches
        // Unity only after later looper runs.
        assertEquals("UnitySendMessage(IAPManager, OnPayResult, SGPay;0;diamond_60,60钻石,null,6,order-1)",
                AppHarness.waitForUnityMessage("SGPay;0", 5000));
        // The checkout's signature must be forwarded to the pay server in the request body as
        // inAppDataSignature.
        assertTrue(verified.get(0), verified.get(0).contains("inAppDataSignature=sig"));
        assertTrue(AppHarness.logged("HMS-IAP", "purchase consumed, token=token-1"));
        // Price 6 and 60 coins match the 6f and 60 passed to Unity_Pay.
        assertTrue(AppHarness.logged("UmengStatistics", "ChargeRecord. totalPrice: 6.000000; virtualCoin: 60"));
    }

    @Test
    public void payFailsWhenTheServerRefusesOrTheUserCancels() throws Exception {
        // The server answers code 1003 instead of 2000, so verification fails and Unity gets
        // status 1.
        Intent checkout = loginAndPay("order-2", 1003);
        answerCheckout(checkout, new Intent().putExtra(IapClientHelper.EXTRA_RETURN_CODE, 0)
                .putExtra(IapClientHelper.EXTRA_PURCHASE_DATA, PAID).putExtra(IapClientHelper.EXTRA_SIGNATURE, "sig"));
        assertEquals("UnitySendMessage(IAPManager, OnPayResult, SGPay;1;支付验证失败)", AppHarness.waitForUnityMessage("SGPay;1", 5000));

        // An empty answer has no return code, which gives status 2; no server call is made, so the
        // last message is read without waiting.
        answerCheckout(pay("order-3"), new Intent());
        assertEquals("UnitySendMessage(IAPManager, OnPayResult, SGPay;2;取消支付)", AppHarness.lastUnityMessage());
    }

    @Test
    public void payIsRefusedForLongOrderIdsAndWithoutLogin() throws Exception {
        game = AppHarness.startGame();
        // The 33-character order id is refused with a toast before any message goes to Unity.
        AppHarness.callUnity(SGHandler.Instance().getPayer(), "Unity_Pay", "diamond_60", "123456789012345678901234567890123", 6f, 60, 1, 0, "");
        assertEquals("订单号有误", ShadowToast.getTextOfLatestToast());
        assertNull(AppHarness.lastUnityMessage());

        // This test never logged in, so pay opens the HMS sign-in page instead of a checkout.
        Intent signInPage = pay("order-4");
        assertEquals(AuthHuaweiId.ACTION_SIGN_IN, signInPage.getAction());
        assertEquals("UnitySendMessage(IAPManager, OnPayResult, SGPay;2;支付取消)", AppHarness.lastUnityMessage());
        assertEquals("请先登录帐号！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseLeftOwnedIsVerifiedAndConsumedAtTheNextLogin() throws Exception {
        // Code 500 fails verification, so the purchase is not consumed and stays owned.
        answerCheckout(loginAndPay("order-5", 500), new Intent().putExtra(IapClientHelper.EXTRA_RETURN_CODE, 0)
                .putExtra(IapClientHelper.EXTRA_PURCHASE_DATA, PAID).putExtra(IapClientHelper.EXTRA_SIGNATURE, "sig"));
        assertEquals("UnitySendMessage(IAPManager, OnPayResult, SGPay;1;支付验证失败)", AppHarness.waitForUnityMessage("SGPay;1", 5000));
        assertFalse(AppHarness.logged("HMS-IAP", "purchase consumed"));

        // The handler reads this field per request, so the next verify will succeed.
        verifyCode = 2000;
        // Login checks the owned purchase again, asynchronously, so the test waits for its log
        // line.
        AppHarness.login(game, "player-8");
        // Gives up silently after about 5 s; the assertions below then fail.
        waitForLog("SGLog", "check_price=6");
        assertEquals(2, verified.size());
        assertTrue(verified.get(1), verified.get(1).contains("inAppDataSignature=sig"));
        assertTrue(AppHarness.logged("HMS-IAP", "purchase consumed, token=token-1"));
        // A second login after consumption must not verify again; the 200 ms sleep gives any
        // background request time to arrive.
        AppHarness.login(game, "player-8");
        Thread.sleep(200);
        AppHarness.idle();
        assertEquals(2, verified.size());
    }

    @Test
    public void unfinishedOrdersAreCheckedAfterEachLoginUpToThreeTimes() throws Exception {
        // Two pending orders are cached before the game starts, so the first login finds them.
        SharedPUtils.setOrderDataSetToCache(RuntimeEnvironment.getApplication(), new HashSet<String>(Arrays.asList(order(1), order(2))));
        PayCheckMgr.markPaid("s2");
        game = AppHarness.startGame();
        AppHarness.login(game, "player-9");
        AppHarness.idle();
        assertTrue(AppHarness.logged("SGLog", "check_game_orderid=g2") && AppHarness.logged("SGLog", "check_price=6")
                && AppHarness.logged("SGLog", "check_productid=diamond_60"));
        // After the first login one order remains in the cache, with check_count 1.
        assertEquals("[1]", checkCounts().toString());
        // Each further login raises that count by one, up to 3.
        for (int check = 2; check <= 3; check++) {
            AppHarness.login(game, "player-9");
            AppHarness.idle();
            assertEquals("[" + check + "]", checkCounts().toString());
        }
        // The fourth login drops the order once it has been checked three times.
        AppHarness.login(game, "player-9");
        AppHarness.idle();
        assertEquals("[]", checkCounts().toString());
    }

    @Test
    public void moreThanFivePendingOrdersAreCleared() throws Exception {
        Set<String> orders = new HashSet<String>();
        // Six orders, one more than five.
        for (int i = 1; i <= 6; i++) {
            orders.add(order(i));
        }
        SharedPUtils.setOrderDataSetToCache(RuntimeEnvironment.getApplication(), orders);
        game = AppHarness.startGame();
        AppHarness.login(game, "player-9");
        AppHarness.idle();
        // After login only one order remains, with check_count 1.
        assertEquals("[1]", checkCounts().toString());
    }

    private Intent loginAndPay(String orderId, int code) throws Exception {
        verifyCode = code;
        game = AppHarness.startGame();
        AppHarness.login(game, "player-8");
        // Port 0 lets the system pick a free port, read back below through getAddress().getPort().
        payServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        payServer.createContext("/xdxg/pay/verify", exchange -> {
            verified.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // The reply is built per request, so it always carries the current verifyCode.
            byte[] reply = ("{\"code\":" + verifyCode + ",\"msg\":{\"game_order\":\"g\",\"goodsid\":\"p\",\"price\":\"6\"}}").getBytes("UTF-8");
            // The exact length is sent, since the body is known before it is written.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        payServer.start();
        // Set after login and before pay, so Unity_Pay's verification goes to the local server.
        SGConstants.setPayServer("http://127.0.0.1:" + payServer.getAddress().getPort());
        return pay(orderId);
    }

    private Intent pay(String orderId) throws Exception {
        AppHarness.callUnity(SGHandler.Instance().getPayer(), "Unity_Pay", "diamond_60", orderId, 6f, 60, 1, 0, "");
        // Null if no activity starts within 1 s.
        return AppHarness.waitForNextActivity(game, 1000);
    }

    private void answerCheckout(Intent checkout, Intent answer) {
        // Plays the checkout screen returning RESULT_OK with the answer; idle then runs the work
        // this posts.
        shadowOf(game).receiveResult(checkout, Activity.RESULT_OK, answer);
        AppHarness.idle();
    }

    private static void waitForLog(String tag, String text) throws InterruptedException {
        // Caps the wait at 250 rounds of 20 ms, about 5 s.
        for (int i = 0; i < 250 && !AppHarness.logged(tag, text); i++) {
            Thread.sleep(20);
            AppHarness.idle();
        }
    }

    private static String order(int i) {
        // The JSON shape of one pending order as the cache holds it.
        return "{\"game_orderid\":\"g" + i + "\",\"sdk_orderid\":\"s" + i + "\",\"productid\":\"diamond_60\",\"price\":\"6\"}";
    }

    private static List<Integer> checkCounts() throws Exception {
        List<Integer> counts = new ArrayList<Integer>();
        for (String order : SharedPUtils.getOrderDataSetFromCache(RuntimeEnvironment.getApplication(), new HashSet<String>())) {
            // optInt gives 0 for an order without a check_count.
            counts.add(new JSONObject(order).optInt("check_count"));
        }
        return counts;
    }
}
