/*
 * Walks through the start one step at a time, printing each "==>" step. Robolectric's log goes to
 * standard output, so the whole run can be followed; unlike the tests, it does not reset the
 * process singletons first.
 */
package com.lanvalio.xdxg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elberex.pets.Unity3DMainActivity;
import com.elberex.plugin.sg.SGHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in its host, Robolectric (README): the launcher, the user allowing the
 * permissions, the splash into the game host, then Unity's scripts logging in. Not part of the
 * test run; started on its own by the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Makes every android.util.Log call print as it happens, interleaved with the steps.
        ShadowLog.stream = System.out;
        step("application " + RuntimeEnvironment.getApplication().getClass().getName());
        LogoActivity logo = AppHarness.launch();
        step("on screen: " + logo.getClass().getName() + ", asking for permissions");
        AppHarness.allowPermissions(logo);
        step("the user allows the permissions");
        // waitForNextActivity skips the permission-request intent, so this is the splash intent.
        Intent toSplash = AppHarness.waitForNextActivity(logo, 3000);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        step("on screen: " + splash.getClass().getName());
        Intent toGame = AppHarness.waitForNextActivity(splash, 3000);
        Unity3DMainActivity game = Robolectric.buildActivity(Unity3DMainActivity.class, toGame).setup().get();
        step("on screen: " + game.getClass().getName());
        // Gives the game host up to 2 s of looper time for its start work; the started intent, if
        // any, is ignored.
        AppHarness.waitForNextActivity(game, 2000);

        step("Unity: Unity_Init(\"PluginAgent\"), then SGLogin.Unity_Login()");
        AppHarness.callUnity(game, "Unity_Init", "PluginAgent");
        AppHarness.callUnity(SGHandler.Instance().getLoginer(), "Unity_Login");
        // Expected to be the HMS sign-in page, started within 1 s of Unity_Login.
        Intent signInPage = AppHarness.waitForNextActivity(game, 1000);
        step("on screen: HMS sign-in page " + signInPage.getAction());
        step("the user signs in as player-1001 (Xiao Ming)");
        // Plays the sign-in page returning RESULT_OK with an open id and display name.
        shadowOf(game).receiveResult(signInPage, Activity.RESULT_OK, AppHarness.signInAnswer("player-1001", "Xiao Ming"));
        // Runs the looper so the sign-in result is processed before finishing.
        AppHarness.waitForNextActivity(game, 1000);
        step("done");
    }

    private static void step(String text) {
        System.out.println("==> " + text);
    }
}
