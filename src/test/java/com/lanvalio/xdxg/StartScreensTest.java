/*
 * Tests the start screens and the game host under Robolectric: the application's analytics start,
 * the logo's permission handling and its channel-specific behaviour, the splash timing, and the
 * SDK bridges and listener hooks the game host sets up. Each test first resets the process
 * singletons. Channel cases edit the UMENG_CHANNEL meta-data before launching the logo.
 */
package com.lanvalio.xdxg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevel.sdk.plugin.ads.AdsProxy;
import com.elberex.pets.Unity3DMainActivity;
import com.elberex.plugin.sg.SGHandler;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.resetProcess();
    }

    @Test
    public void applicationStartsUmengWithTheManifestKeys() {
        // Robolectric creates the application from the manifest before the test, so analytics are
        // already started here.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertTrue(UMConfigure.getInitStatus());
        String logged = ShadowLog.getLogsForTag("SGDebug").get(0).msg;
        // The first SGDebug line reports the channel and app key and must show the secret only
        // masked.
        assertTrue(logged, logged.contains("umengChannel = huawei") && logged.contains("umengAppkey = umeng_appkey_placeholder")
                && logged.contains("umengSecret = ******"));
    }

    @Test
    public void logoAsksForPermissionsThenOpensSplash() throws Exception {
        LogoActivity logo = AppHarness.launch();
        assertTrue(shownView(logo) instanceof ImageView);
        // All three permissions are asked for in one request.
        assertEquals(AppHarness.PERMISSIONS.length, shadowOf(logo).getLastRequestedPermission().requestedPermissions.length);
        // The back key is consumed on the logo, and nothing starts within 500 ms while the
        // permissions are pending.
        assertTrue(logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(AppHarness.waitForNextActivity(logo, 500));

        AppHarness.allowPermissions(logo);
        Intent next = AppHarness.waitForNextActivity(logo, 500);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AdsProxy.getInstance().isReady("scene_loading"));
        assertTrue(logo.isFinishing());
    }

    @Test
    public void refusedPermissionsOpenTheAppSettingsAndAskAgainOnReturn() throws Exception {
        LogoActivity logo = AppHarness.launch();
        // Request code 10000 matches the one allowPermissions uses; one denied permission is
        // enough to refuse.
        logo.onRequestPermissionsResult(10000, AppHarness.PERMISSIONS,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("请开启权限，重新进入游戏！", ShadowToast.getTextOfLatestToast());
        // With 0 the loop checks once before any looper time passes, so the settings screen must
        // already have been started during onRequestPermissionsResult.
        Intent settings = AppHarness.waitForNextActivity(logo, 0);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + logo.getPackageName(), settings.getDataString());

        // Permissions are granted before returning from settings, so the recheck on return passes
        // and the splash opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppHarness.PERMISSIONS);
        shadowOf(logo).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(SplashActivity.class.getName(), AppHarness.waitForNextActivity(logo, 500).getComponent().getClassName());
    }

    private static void setChannel(String channel) {
        // Edits the installed package's meta-data, which the logo reads when it is launched.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    @Test
    public void anzhiChannelWaitsTwoSecondsOnTheLogo() throws Exception {
        setChannel("anzhi");
        LogoActivity logo = AppHarness.launch();
        AppHarness.allowPermissions(logo);
        // Worked timing: 1800 ms polls 37 times, idling 50 ms each (1850 ms), with no start; the
        // next 400 ms adds at most 450 ms, so the splash opens between 1850 and 2300 ms after
        // permissions are allowed.
        assertNull(AppHarness.waitForNextActivity(logo, 1800));
        assertNotNull(AppHarness.waitForNextActivity(logo, 400));
    }

    @Test
    public void tencentChannelFinishesASecondLogo() throws Exception {
        setChannel("tencent");
        // Two launches in one process; only the second logo finishes itself.
        LogoActivity first = AppHarness.launch();
        LogoActivity second = AppHarness.launch();
        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void splashShowsForOneAndAHalfSecondsThenTheGame() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("心动小狗", ((TextView) shownView(splash)).getText().toString());
        // 1400 ms gives 29 idles (1450 ms) with no start, and the next call at most 250 ms more,
        // so the game opens between 1450 and 1700 ms.
        assertNull(AppHarness.waitForNextActivity(splash, 1400));
        Intent next = AppHarness.waitForNextActivity(splash, 200);
        assertEquals(Unity3DMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gameHostShowsUnityAndCreatesTheSdkBridges() throws Exception {
        Unity3DMainActivity game = AppHarness.startGame();
        assertTrue(UnityPlayer.currentActivity == game);
        SGHandler handler = SGHandler.Instance();
        assertNotNull(handler.getLoginer());
        assertNotNull(handler.getPayer());
        assertNotNull(handler.getDataReporter());
        assertNotNull(handler.getUmengStatistics());
        // Gaining window focus must set the immersive sticky system UI flag.
        game.onWindowFocusChanged(true);
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);

        // One-element array so the anonymous listeners can write to it.
        final int[] seen = new int[1];
        PreferenceManager.OnActivityResultListener listener = new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                seen[0] = requestCode;
                return true;
            }
        };
        Unity3DMainActivity.addOnActivityResultListener(listener);
        assertTrue(Unity3DMainActivity.getOnActivityResultListeners().contains(listener));
        // Called by reflection so the activity's own onActivityResult runs, and it must pass
        // request code 7 on to the static listener list.
        AppHarness.callUnity(game, "onActivityResult", 7, Activity.RESULT_OK, null);
        assertEquals(7, seen[0]);
        // The listener lists are static and resetProcess does not clear them, so each test removes
        // what it added.
        Unity3DMainActivity.getOnActivityResultListeners().remove(listener);

        // The manifest must declare these four configChanges for the game host; the mask ignores
        // any other bits.
        int handled = ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_LOCALE | ActivityInfo.CONFIG_FONT_SCALE | ActivityInfo.CONFIG_KEYBOARD;
        assertEquals(handled, game.getPackageManager().getActivityInfo(game.getComponentName(), 0).configChanges & handled);

        PreferenceManager.OnActivityDestroyListener destroyed = new PreferenceManager.OnActivityDestroyListener() {
            @Override
            public void onActivityDestroy() {
                seen[0]++;
            }
        };
        Unity3DMainActivity.addOnActivityDestroyListener(destroyed);
        // The destroy listener raises the 7 left by the result listener to 8, showing it ran
        // exactly once.
        game.onDestroy();
        Unity3DMainActivity.getOnActivityDestroyListeners().remove(destroyed);
        assertEquals(8, seen[0]);
    }

    private static View shownView(Activity activity) {
        // Assumes each screen's layout is the content view's first child and the shown view is
        // that layout's first child.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return layout.getChildAt(0);
    }
}
