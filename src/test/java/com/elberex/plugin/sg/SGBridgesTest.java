/*
 * Robolectric tests for the SG bridges reached through the SGHandler singleton: role reporting
 * into player events, statistics logging, ad gating by the server config, channel switches, the
 * exit dialog, and the update and buoy checks. Most assertions read ShadowLog tags written by the
 * SDK layer. The server config lives on the SGProxy singleton, so tearDown clears it to null after
 * every test.
 */
package com.elberex.plugin.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.elberex.pets.Unity3DMainActivity;
import com.lanvalio.xdxg.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SGBridgesTest {
    private Unity3DMainActivity game;
    private SGHandler handler;

    @Before
    public void setUp() throws Exception {
        AppHarness.resetProcess();
        game = AppHarness.startGame();
        handler = SGHandler.Instance();
    }

    @After
    public void tearDown() {
        SGProxy.getInstance().setCpServerConfigJSON(null);
    }

    @Test
    public void roleDataReachesHmsPlayerEvents() throws Exception {
        AppHarness.login(game, "player-5");
        // Reporting with type 1 logs GAMEBEGIN for the logged-in player and role, and then saves
        // player info with rank 12.
        AppHarness.callUnity(handler.getDataReporter(), "Unity_ReportData", (byte) 1, "role-1", "server-1", 12, 100, 200, 1, "f1,f2");
        AppHarness.idle();
        assertTrue(AppHarness.logged("HMS-Games", "player event GAMEBEGIN of player-5 (role-1)"));
        assertTrue(AppHarness.logged("HMS-Games", "player info saved: player-5 area=0 rank=12"));
        // The begin entry is second to last, just before the player-info line. Its transaction id
        // is the text after its last ': '.
        String begin = ShadowLog.getLogsForTag("HMS-Games").get(ShadowLog.getLogsForTag("HMS-Games").size() - 2).msg;
        String transactionId = begin.substring(begin.lastIndexOf(": ") + 2);

        // Type 4 logs GAMEEND, and the entry must carry the transaction id from the begin event.
        AppHarness.callUnity(handler.getDataReporter(), "Unity_ReportData", (byte) 4, "role-1", "server-1", 12, 100, 200, 1, "");
        AppHarness.idle();
        assertTrue(AppHarness.logged("HMS-Games", "player event GAMEEND of player-5 (" + transactionId + ")"));
    }

    @Test
    public void statisticsRecordGoodsAndRefuseNegativeAmounts() throws Exception {
        UmengStatistics statistics = handler.getUmengStatistics();
        AppHarness.callUnity(statistics, "Unity_BuyGoodsInVC", "sword", 2, 30);
        AppHarness.callUnity(statistics, "Unity_UseGoodsRecord", "potion", 1, 5);
        AppHarness.callUnity(statistics, "Unity_CountingEvent", "open_shop");
        assertTrue(AppHarness.logged("UmengStatistics", "Unity_BuyGoodsInVC.; name: sword count: 2, virtualCoin: 30"));
        assertTrue(AppHarness.logged("UmengStatistics", "Unity_UseGoodsRecord. name: potion; count: 1, virtualCoin: 5"));

        // Clearing the log leaves only the four negative-amount calls below, and each must log
        // exactly one refusal under the statistics tag.
        ShadowLog.clear();
        AppHarness.callUnity(statistics, "Unity_BuyGoodsInVC", "sword", -2, 30);
        statistics.ChargeRecord(-6, 60);
        statistics.PurchaseGoodsRecord(6, "sword", -1, 60);
        statistics.PayWithOrderIdRecord(6, -60, "order-1");
        assertEquals(4, ShadowLog.getLogsForTag("UmengStatistics").size());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UmengStatistics")) {
            assertTrue(item.msg, item.msg.contains("参数不能为负数"));
        }
    }

    @Test
    public void adsFollowTheServerSwitchAndCallBackWithTheScene() throws Exception {
        // sgAd is private to SGHandler, so the test reads it by reflection.
        SGAds ads = (SGAds) getField(handler, "sgAd");
        // With no config, ads are off. A config with ads set to 1 turns them on, and each
        // Unity_SetServerConfig call then flips the answer, first off and then on.
        assertFalse((Boolean) AppHarness.callUnity(ads, "Unity_canShowAds", 3));
        SGProxy.getInstance().setCpServerConfigJSON(KJSONObject.createJsonObject("{\"ads\":1}"));
        assertTrue((Boolean) AppHarness.callUnity(ads, "Unity_canShowAds", 3));
        AppHarness.callUnity(ads, "Unity_SetServerConfig");
        assertFalse((Boolean) AppHarness.callUnity(ads, "Unity_canShowAds", 3));
        AppHarness.callUnity(ads, "Unity_SetServerConfig");
        assertTrue((Boolean) AppHarness.callUnity(ads, "Unity_canShowAds", 3));

        // After the looper runs, showing ads for scene 3 answers PluginAgent with FreeDiamond.
        AppHarness.callUnity(ads, "Unity_showAds", 3);
        AppHarness.idle();
        assertEquals("UnitySendMessage(PluginAgent, OnAdsCallBack, FreeDiamond)", AppHarness.lastUnityMessage());
    }

    @Test
    public void switchesComeFromMetaDataAndTheServerConfig() throws Exception {
        // The channel comes from meta-data, and the other switches start false until the server
        // config sets them.
        assertEquals("huawei", AppHarness.callUnity(handler, "Unity_getSOULGAMECHANNEL"));
        assertEquals(false, AppHarness.callUnity(handler, "Unity_GuestLoginTag"));
        assertEquals(false, AppHarness.callUnity(handler, "Unity_isShowGiftDialog"));
        assertEquals(false, AppHarness.callUnity(handler, "Unity_isShowGZH"));
        SGProxy.getInstance().setCpServerConfigJSON(KJSONObject.createJsonObject("{\"nPlayPop\":true,\"is_show_gzh\":1}"));
        assertEquals(true, AppHarness.callUnity(handler, "Unity_isShowGiftDialog"));
        assertEquals(true, AppHarness.callUnity(handler, "Unity_isShowGZH"));
        // is_show_gzh 2 turns the switch off again, so only 1 counts as on.
        SGProxy.getInstance().setCpServerConfigJSON(KJSONObject.createJsonObject("{\"is_show_gzh\":2}"));
        assertEquals(false, AppHarness.callUnity(handler, "Unity_isShowGZH"));
    }

    @Test
    public void exitAsksAndOnlyEnsureFinishes() throws Exception {
        AppHarness.callUnity(handler, "Unity_Exit");
        AppHarness.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("心动小狗", shadowOf(dialog).getTitle().toString());
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage().toString());
        // The negative button leaves the activity running, and only the positive button finishes
        // it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertFalse(game.isFinishing());

        AppHarness.callUnity(handler, "Unity_Exit");
        AppHarness.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void hmsChecksForUpdatesAndShowsTheBuoyWhileResumed() throws Exception {
        // One second of looper time lets the startup checks run, and each tag must log exactly
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ShadowLog.getLogsForTag("HMS-Jos").size());
        assertEquals(1, ShadowLog.getLogsForTag("HMS-Update").size());
        assertTrue(AppHarness.logged("HMS-Update", "no newer version of com.lanvalio.xdxg.huawei"));
        assertTrue(AppHarness.logged("HMS-Games", "buoy float window shown"));
        // Pausing the activity hides the buoy.
        game.onPause();
        assertTrue(AppHarness.logged("HMS-Games", "buoy float window hidden"));
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so inherited fields are not found.
     */
    private static Object getField(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
