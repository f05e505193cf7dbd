/*
 * Robolectric tests for the SG login flow as Unity sees it. A successful login sends
 * OnSGLoginCallBack with two ';'-separated values, and logout and account switch both send
 * OnSGLogOut. A cancelled sign-in or a failed bind sends an empty login callback along with a
 * toast. AppHarness.login drives the sign-in, and side effects are confirmed through the
 * statistics and SGLog tags.
 */
package com.elberex.plugin.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elberex.pets.Unity3DMainActivity;
import com.huawei.hms.jos.games.player.Player;
import com.ixnora.bridge.ChannelSdk;
import com.lanvalio.xdxg.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SGLoginTest {
    private Unity3DMainActivity game;

    @Before
    public void setUp() throws Exception {
        AppHarness.resetProcess();
        game = AppHarness.startGame();
    }

    @Test
    public void loginSendsUserIdAndTokenToUnity() throws Exception {
        AppHarness.login(game, "player-7");
        String last = AppHarness.lastUnityMessage();
        assertTrue(last, last.startsWith("UnitySendMessage(PluginAgent, OnSGLoginCallBack, "));
        // The payload is the text after the last ', ' without the closing parenthesis, split on
        // ';'. The first part must match the id logged by SignIn.
        String[] user = last.substring(last.lastIndexOf(", ") + 2, last.length() - 1).split(";");
        assertEquals(2, user.length);
        assertTrue(AppHarness.logged("UmengStatistics", "SignIn. id: " + user[0]));
        assertTrue(AppHarness.logged("SGLog", "checkUnknownPay"));
    }

    @Test
    public void logoutAndAccountSwitchTellUnityLoggedOut() throws Exception {
        AppHarness.login(game, "player-7");
        AppHarness.callUnity(SGHandler.Instance().getLoginer(), "Unity_Logout");
        assertEquals("UnitySendMessage(PluginAgent, OnSGLogOut, )", AppHarness.lastUnityMessage());
        assertTrue(AppHarness.logged("UmengStatistics", "SignOff"));

        ShadowLog.clear();
        AppHarness.callUnity(SGHandler.Instance().getLoginer(), "Unity_SwitchLogin");
        AppHarness.idle();
        // Switching accounts must open no sign-in page within 100 ms, yet Unity still receives a
        // logout message.
        assertNull("the account signed in earlier signs in silently", AppHarness.waitForNextActivity(game, 100));
        assertEquals("UnitySendMessage(PluginAgent, OnSGLogOut, )", AppHarness.lastUnityMessage());
    }

    @Test
    public void failedSignInOrBindSendsEmptyLoginAndToast() throws Exception {
        // Unity_Init names PluginAgent as the messenger that the expected messages below address.
        AppHarness.callUnity(game, "Unity_Init", "PluginAgent");
        AppHarness.callUnity(SGHandler.Instance().getLoginer(), "Unity_Login");
        Intent signInPage = AppHarness.waitForNextActivity(game, 1000);
        // Cancelling the sign-in page gives an empty login callback and a failure toast.
        shadowOf(game).receiveResult(signInPage, Activity.RESULT_CANCELED, new Intent());
        AppHarness.idle();
        assertEquals("UnitySendMessage(PluginAgent, OnSGLoginCallBack, )", AppHarness.lastUnityMessage());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

        ShadowLog.clear();
        // loginCheck is private on ChannelSdk, so it is called by reflection with a Player whose
        // first argument is empty and a null map. The test expects this to end in an empty
        // callback and a bind-failure toast.
        Method loginCheck = ChannelSdk.class.getDeclaredMethod("loginCheck", Player.class, Map.class);
        loginCheck.setAccessible(true);
        loginCheck.invoke(ChannelSdk.getInstance(), new Player("", "nobody", 1), null);
        AppHarness.idle();
        assertEquals("UnitySendMessage(PluginAgent, OnSGLoginCallBack, )", AppHarness.lastUnityMessage());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("账号绑定失败"));
    }
}
