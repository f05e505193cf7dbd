package com.lanvalio.xdxg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cynevel.sdk.plugin.pay.PayCheckMgr;
import com.elberex.pets.Unity3DMainActivity;
import com.elberex.plugin.sg.SGHandler;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.ixnora.bridge.ChannelSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/** Drives the app as Android and Unity's scripts do: the launcher, the screens, calls by name. */
public class AppHarness {
    /**
     * The permissions the logo screen asks for. StartScreensTest compares the requested count with
     * this length.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The app keeps its SDK singletons for the process; each test starts a new process's worth. */
    public static void resetProcess() throws Exception {
        // A null target sets a static field.
        setField(SGHandler.class, null, "mInstance", null);
        setField(LogoActivity.class, null, "mActivity", null);
        // The ChannelSdk singleton is kept, but its login and init state is cleared.
        setField(ChannelSdk.class, ChannelSdk.getInstance(), "playerId", null);
        setField(ChannelSdk.class, ChannelSdk.getInstance(), "sessionId", null);
        setField(ChannelSdk.class, ChannelSdk.getInstance(), "hasInit", false);
        setField(IapClient.class, null, "ownedPurchases", new LinkedHashMap<String, String[]>());
        setField(PayCheckMgr.class, null, "paidSdkOrderIds", new HashSet<String>());
    }

    public static LogoActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Follows whatever activity the manifest declares as launcher. The cast fails if it is not
        // a LogoActivity. setup() runs create, start and resume.
        return (LogoActivity) Robolectric.buildActivity(launcherClass(launcher), launcher).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<LogoActivity> launcherClass(Intent launcher) {
        try {
            return (Class<LogoActivity>) Class.forName(launcher.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user allows the permissions the logo screen asks for. */
    public static void allowPermissions(Activity activity) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted in the shadow first, so the screen's own permission checks see them, and then
        // the result is delivered.
        shadowOf(app).grantPermissions(PERMISSIONS);
        int[] granted = new int[PERMISSIONS.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(10000, PERMISSIONS, granted);
    }

    /** Runs the main looper (and the clock) until the activity starts another one (not Android's permission dialog). */
    public static Intent waitForNextActivity(Activity activity, long maxMillis) throws InterruptedException {
        // Each pass checks once, then advances the clock by 50 ms. A maxMillis of 0 still checks
        // once, and 3000 gives 61 checks. The short sleep lets background threads progress.
        for (long t = 0; t <= maxMillis; t += 50) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity removes what it returns, so skipped permission requests are
            // used up too.
            if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                return next;
            }
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Null on timeout. startGame would pass it on to the next screen.
        return null;
    }

    /** Logo, permissions allowed, splash, then the game host. */
    public static Unity3DMainActivity startGame() throws Exception {
        LogoActivity logo = launch();
        allowPermissions(logo);
        // 3000 ms leaves room for the logo's delay before the splash.
        Intent toSplash = waitForNextActivity(logo, 3000);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        Intent toGame = waitForNextActivity(splash, 3000);
        return Robolectric.buildActivity(Unity3DMainActivity.class, toGame).setup().get();
    }

    /** The HMS sign-in page answers as a user who signs in. */
    public static Intent signInAnswer(String openId, String displayName) {
        return new Intent().putExtra(AuthHuaweiId.EXTRA_OPEN_ID, openId).putExtra(AuthHuaweiId.EXTRA_DISPLAY_NAME, displayName);
    }

    /** Unity's scripts log in and the user signs in on the HMS sign-in page (none once signed in). */
    public static void login(Unity3DMainActivity game, String openId) throws Exception {
        callUnity(game, "Unity_Init", "PluginAgent");
        callUnity(SGHandler.Instance().getLoginer(), "Unity_Login");
        // Only 200 ms, because an already signed-in player gets no sign-in page.
        Intent signInPage = waitForNextActivity(game, 200);
        if (signInPage != null) {
            shadowOf(game).receiveResult(signInPage, Activity.RESULT_OK, signInAnswer(openId, "Player " + openId));
        }
        idle();
    }

    public static void idle() {
        // Runs tasks due now without moving the clock. Delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a method by name, whatever its access, as Unity's JNI does. */
    public static Object callUnity(Object target, String name, Object... args) throws Exception {
        // Takes the first declared method with that name and argument count. Inherited methods are
        // not searched, and argument types are not compared.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The UnitySendMessage lines the Unity stand-in logged. */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static String lastUnityMessage() {
        List<String> messages = unityMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Runs the main looper until Unity gets a message containing the text; the last message. */
    public static String waitForUnityMessage(String text, long maxMillis) throws InterruptedException {
        for (long t = 0; t <= maxMillis; t += 20) {
            String last = lastUnityMessage();
            // A substring match against the latest message only. Earlier messages are not
            // searched.
            if (last != null && last.contains(text)) {
                return last;
            }
            // Unlike waitForNextActivity, this does not move the looper clock, only runs what is
            // due.
            Thread.sleep(20);
            idle();
        }
        return lastUnityMessage();
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        // Only the given class is searched, not its superclasses.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
