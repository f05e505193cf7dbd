/*
 * Robolectric tests of record uploading against a JDK HttpServer on localhost port 18090. The
 * server logs every request as its path plus body and fails on purpose for some paths. records()
 * filters that log down to this install's uid (RecordAgent.getAuit) to show which records were
 * sent and in what order. The tests check the game-start sequence: init, then appSign with the
 * signing certificate's MD5, then a1 after five seconds, then exit on RecordAgent.exit. They also
 * check that init runs once until exit and that HttpPostTask retries once and formats parameters.
 */
package com.cynevel.record;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.cynevel.record.utils.HttpPostTask;
import com.cynevel.record.utils.SGHttpTask;
import com.lanvalio.xdxg.AppHarness;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RecordAgentTest {
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final AtomicInteger flakyHits = new AtomicInteger();
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Exiting first clears state a previous test in the same process may have left, so this
        // test's init is not skipped.
        RecordAgent.exit();
        AppHarness.resetProcess();
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("localhost", 18090), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The body is logged after a '?', so form() can parse a form body like a query string.
            requests.add(path + "?" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // && binds tighter than ||, so /down fails every time and /flaky fails only on its
            // first hit. flakyHits counts only /flaky requests, because getAndIncrement is skipped
            // for other paths.
            if (path.equals("/down") || path.equals("/flaky") && flakyHits.getAndIncrement() == 0) {
                // Throwing from the handler ends the exchange without a response, and the client
                // sees this as a failed request.
                throw new IllegalStateException("connection dropped");
            }
            byte[] reply = ("ok " + path).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        RecordAgent.exit();
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times, 10 ms apart (about three seconds), and idles the main looper each
        // time so that callbacks posted there run.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Map<String, String> form(String request) {
        // The dummy scheme and host turn the logged "path?body" into a full URI, so Uri can split
        // the fields and decode their values.
        Uri uri = Uri.parse("http://x" + request);
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String name : uri.getQueryParameterNames()) form.put(name, uri.getQueryParameter(name));
        return form;
    }

    // This install's records: "init", or the operation and its value.
    private List<String> records() {
        List<String> records = new ArrayList<String>();
        for (String request : requests) {
            Map<String, String> form = form(request);
            // Only requests that carry this install's uid count.
            if (RecordAgent.getAuit(app).equals(form.get("uid"))) {
                // An operate record with an empty value shows as "a1=".
                records.add(request.startsWith("/init?") ? "init" : form.get("op") + "=" + form.get("value"));
            }
        }
        return records;
    }

    @Test
    public void gameStartRecordsInitSignatureThenA1() throws Exception {
        Signature cert = new Signature("release certificate".getBytes(StandardCharsets.UTF_8));
        // Installs a fake signing certificate; the expected appSign value is its MD5 digest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {cert};
        // %032x pads to 32 lowercase hex digits, keeping the leading zeros that BigInteger alone
        // would drop.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert.toByteArray())));
        AppHarness.startGame();
        await(() -> records().size() == 2);
        assertEquals(List.of("init", "appSign=" + md5), records());
        Map<String, String> init = form(requests.stream().filter(r -> r.startsWith("/init?")).findFirst().get());
        assertEquals(RecordAgent.getAuit(app), init.get("uid"));
        assertEquals("com.lanvalio.xdxg.huawei", init.get("pkg"));
        assertEquals("1.1.1 111 huawei", init.get("versionName") + " " + init.get("versionCode") + " " + init.get("channel"));

        // At 4.9 seconds of main-looper time a1 must not have been sent yet. The further 100 ms
        // below crosses five seconds and lets it go.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        // A real sleep gives a request sent too early time to reach the server before the count is
        // checked.
        Thread.sleep(200);
        assertEquals(2, records().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> records().contains("a1="));
        RecordAgent.exit();
        await(() -> records().contains("exit="));
        // The exact list checks that exit comes after a1 and that nothing else was sent.
        assertEquals(List.of("init", "appSign=" + md5, "a1=", "exit="), records());
    }

    @Test
    public void initRunsOnceUntilExit() throws Exception {
        RecordAgent.init(app);
        // A second init before exit must not send a second init record.
        RecordAgent.init(app);
        await(() -> records().contains("init"));
        RecordAgent.exit();
        await(() -> records().contains("exit="));
        // A second exit and five seconds of looper time must add no records, as the final list
        // shows.
        RecordAgent.exit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // After exit, init is allowed again and sends a fresh init record.
        RecordAgent.init(app);
        await(() -> Collections.frequency(records(), "init") == 2);
        assertEquals(List.of("init", "exit=", "init"), records());
    }

    @Test
    public void postRetriesOnceAndFormatsParameters() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("a", "1");
        params.put("b", "2");
        SGHttpTask task = new SGHttpTask(app);
        // Pairs are joined with '&' in map order; no parameters give an empty string.
        assertEquals("a=1&b=2", task.formatParams(params));
        assertEquals("", task.formatParams(new LinkedHashMap<String, String>()));
        List<String> replies = new CopyOnWriteArrayList<String>();
        // /flaky fails once and then succeeds, so its single reply is the server's text.
        HttpPostTask.newInstance().doRequest(app, "http://localhost:18090/flaky", task.formatParams(params),
                reply -> replies.add(reply == null ? null : new String(reply, StandardCharsets.UTF_8)));
        HttpPostTask.newInstance().doRequest(app, "http://localhost:18090/down", "",
                reply -> replies.add(reply == null ? null : new String(reply, StandardCharsets.UTF_8)));
        await(() -> replies.size() == 2);
        // /down fails on both tries, and its listener is called once, with null.
        assertEquals(java.util.Arrays.asList("ok /flaky", null), replies);
        // Each URL appears exactly twice, one try plus one retry; the empty /down body logs as
        // "/down?".
        assertEquals(List.of("/flaky?a=1&b=2", "/flaky?a=1&b=2", "/down?", "/down?"),
                requests.stream().filter(r -> !r.startsWith("/init?") && !r.startsWith("/operate?")).collect(Collectors.toList()));
    }
}
