/*
 * Robolectric tests cover the activity's Unity helpers that involve time, threads or the network:
 * messenger naming, language codes, JSON POSTs, APK download and install, delayed notifications
 * and periodic traffic reports. A local HttpServer on a random loopback port plays the remote
 * host, keeps the last request in the request field, and is stopped in tearDown. Main-looper work
 * runs only when a test advances the clock with idle. For background work, waitFor also sleeps the
 * test thread between advances.
 */
package com.elberex.pets;

import static android.app.ActivityManager.RunningAppProcessInfo.*;
import static com.lanvalio.xdxg.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.net.*;
import android.os.*;

import com.lanvalio.xdxg.huawei.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class Unity3DMainActivityTest {
    private Unity3DMainActivity game;
    private HttpServer server;
    private String request;

    @Before
    public void setUp() throws Exception {
        resetProcess();
        game = startGame();
        // Every test in this class starts with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /**
     * Binds port 0 so the OS picks a free port. Any path gets status 200 with the given bytes, and
     * request holds the method and UTF-8 body of the latest call. Each call overwrites server, so
     * only the last server is stopped in tearDown.
     */
    private String serve(byte[] reply) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            request = ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Moves the main looper's clock forward by ms and runs every posted or delayed task that falls
     * due within that time.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void unityInitNamesTheMessenger() throws Exception {
        callUnity(game, "Unity_Init", "SdkAgent");
        assertEquals("SdkAgent", callUnity(game, "GetUnityMessenger"));
    }

    @Test
    public void currentLanguage() throws Exception {
        Locale saved = Locale.getDefault();
        try {
            // Each code is a country followed by the expected byte: zh-CN gives 1, zh-TW gives 2
            // and zh-US gives 0. The finally block restores the default locale so later tests are
            // unaffected.
            for (String c : new String[]{"CN1", "TW2", "US0"}) {
                Locale.setDefault(new Locale("zh", c.substring(0, 2)));
                assertEquals(c, Byte.valueOf(c.substring(2)), callUnity(game, "getCurrentLanguage"));
            }
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void httpToServerPostsJsonAndReadsReply() throws Exception {
        String url = serve("{\"ok\":1}".getBytes("UTF-8"));
        JSONObject reply = (JSONObject) callUnity(game, "httpToServer", "{\"id\":7}", url);
        assertEquals("POST {\"id\":7}", request);
        assertEquals(1, reply.getInt("ok"));
        // Once the server is stopped the connection fails, and httpToServer is expected to return
        // null rather than throw.
        server.stop(0);
        assertNull(callUnity(game, "httpToServer", "{}", url));
    }

    /**
     * Tries up to 200 times, each time sleeping 50 ms of real time and advancing the looper by 50
     * ms, which gives about 10 s in all. It returns silently on timeout, so the caller's own
     * assertion reports the failure.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    @Test
    public void openUrlDownloadsThenInstalls() throws Exception {
        callUnity(game, "OpenURL", serve(new byte[3000]));
        // idle(0) runs only the tasks already queued, which is enough to show the progress dialog.
        idle(0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // The install intent appears only after the download finishes, which needs real time as
        // well as looper time.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved APK must hold exactly the 3000 bytes that were served.
        assertEquals(3000, new File(install.getData().getPath()).length());
    }

    @Test
    public void openUrlFailureShowsToast() throws Exception {
        String url = serve(new byte[0]);
        // The server is stopped before OpenURL so that the URL is well formed but the connection
        // is refused.
        server.stop(0);
        callUnity(game, "OpenURL", url);
        String failed = game.getString(R.string.download_new_version_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets the importance of this app's process, asks for a notification 60000 ms ahead, and then
     * advances the looper by after ms.
     */
    private void notifyAs(int importance, long after) throws Exception {
        RunningAppProcessInfo info = new RunningAppProcessInfo(game.getPackageName(), 1, null);
        info.importance = importance;
        shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(info));
        callUnity(game, "makeNotification", "Your dog misses you", 60000);
        idle(after);
    }

    @Test
    public void makeNotificationOnlyInBackground() throws Exception {
        ShadowNotificationManager nm = shadowOf(game.getSystemService(NotificationManager.class));
        // The foreground call's full 60 s pass with nothing posted. The cached call posts nothing
        // after 59 s and posts exactly at the 60 s mark.
        notifyAs(IMPORTANCE_FOREGROUND, 60000);
        notifyAs(IMPORTANCE_CACHED, 59000);
        assertEquals(0, nm.size());
        idle(1000);
        Notification n = nm.getAllNotifications().get(0);
        assertEquals(game.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your dog misses you", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_icon, n.getSmallIcon().getResId());
        assertEquals(Uri.parse("android.resource://" + game.getPackageName() + "/" + R.raw.dog), n.sound);
        assertEquals(Unity3DMainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Robolectric shadow that replaces the per-uid TrafficStats counters with the static rx and tx
     * values. The test sets these fields directly, and they stay set for later tests in the same
     * JVM.
     */
    @Implements(TrafficStats.class)
    public static class Traffic extends ShadowTrafficStats {
        static long rx, tx;
        @Implementation protected static long getUidRxBytes(int uid) { return rx; }
        @Implementation protected static long getUidTxBytes(int uid) { return tx; }
    }

    @Test
    @Config(shadows = Traffic.class)
    public void netTotalBytesEveryInterval() throws Exception {
        Traffic.rx = 512;
        Traffic.tx = 2048;
        callUnity(game, "getNetTotalBytes", 5000);
        idle(5000);
        // 3 << 20 is 3145728 bytes. After the second 5000 ms interval this is reported as 3MB,
        // while 512 stays 512B, 2048 shows as 2KB, and the sums 2560 and 3147776 show as 2KB and
        // 3MB.
        Traffic.rx = 3 << 20;
        idle(5000);
        String flow = "UnitySendMessage(GameMainLogic, SetMobileFlowBytes, ";
        // The filter keeps only flow reports. Exactly two are expected, one per 5000 ms interval,
        // in order.
        assertEquals(Arrays.asList(flow + "512B(Receiver), 2KB(Sender), 2KB(Sum))", flow + "3MB(Receiver), 2KB(Sender), 3MB(Sum))"),
                unityMessages().stream().filter(m -> m.startsWith(flow)).collect(Collectors.toList()));
    }
}
