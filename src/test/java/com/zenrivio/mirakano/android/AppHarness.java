/*
 * Base class for Robolectric tests that run the real app against a StubServer on loopback. Once
 * per class the server starts on a free port, and its base URL goes into the system property
 * "mirakano.api.base". Before each test a fresh server takes over that same port, so the address
 * the app was given stays valid. After each test, pending ApiClient work is drained and the main
 * looper idled before the MirakanoUtil and GcmRegistrar singletons are cleared. The helpers let a
 * test act as a second HTTP client (call, registerOther) and wait on the paused looper (idleUntil,
 * shownDialog).
 */
package com.zenrivio.mirakano.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.zenrivio.mirakano.stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as Android would (AppController from the manifest) against a stub server on
 * loopback, and resets the app's process-wide singletons after each test.
 */
public abstract class AppHarness {
    /**
     * Replaced before every test by emptyServer, so read this field each time rather than keeping
     * the old reference.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        // Port 0 lets the system choose a free port; getBaseUrl then reports the real one, and
        // that value is published on the next line.
        server.start(0);
        System.setProperty("mirakano.api.base", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test starts from an empty server, at the address the app was given. */
    @Before
    public void emptyServer() throws Exception {
        int port = new URL(server.getBaseUrl()).getPort();
        // The old server must release the port first, since the new one binds to the same number.
        server.stop();
        server = new StubServer();
        server.start(port);
    }

    @Before
    public void giveDeviceId() {
        // A device always has an ANDROID_ID; Robolectric has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    @After
    public void resetSingletons() throws Exception {
        // Requests still under way answer within this test, not into the next one's app.
        awaitRequests();
        Thread.sleep(100);
        // Runs the callbacks that the drained requests posted, while this test's singletons still
        // exist.
        idle();
        // MainActivity.isActive is static, so without this reset it would carry over into the next
        // test.
        MainActivity.isActive = false;
        // Nulls the private static fields by reflection, so no state held by this test's instances
        // reaches the next test.
        setStatic(MirakanoUtil.class, "instance", null);
        setStatic(GcmRegistrar.class, "instance", null);
    }

    /**
     * Only fields declared on the given class itself are found; an inherited or misspelled name
     * throws NoSuchFieldException.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Starts the launcher screen as a device does, create to resume in one go: the stub holds its
     * answers until then, since it answers far sooner than a real server.
     */
    static MainActivity startMain() {
        // The monitor is released when setup returns, and only then can the stub send its held
        // answers; callers idle afterwards to process them.
        synchronized (server) {
            return Robolectric.buildActivity(MainActivity.class).setup().get();
        }
    }

    static MirakanoUtil util() {
        // Returns null until the app has an instance, which awaitRequests checks for.
        return MirakanoUtil.currentInstance();
    }

    static void idle() {
        // Runs only the tasks already due on the paused main looper; delayed tasks wait until the
        // clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the ApiClient has sent the requests so far and posted their callbacks to the
     * main looper; idling it then runs them.
     */
    static void awaitRequests() throws Exception {
        // With no instance there is no client to wait on, for example when a test failed before
        // the app started.
        if (util() != null) {
            // Reads ApiClient's private executor, then queues an empty task and waits for it; get
            // throws TimeoutException if the task has not run within ten seconds.
            Field executor = ApiClient.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ((ExecutorService) executor.get(util().getClient())).submit(() -> { }).get(10, TimeUnit.SECONDS);
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after the condition, so the condition is always tried at
        // least once. A single round can still overrun the deadline by up to awaitRequests' own
        // ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            awaitRequests();
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            // The pause between rounds gives the server and executor threads time to progress
            // instead of spinning.
            Thread.sleep(20);
        }
    }

    /** Waits for a showing alert with this message (loading dialogs come and go beside it). */
    static AlertDialog shownDialog(String message) throws Exception {
        // This is a one-element array because the lambda cannot assign a local variable; if
        // several dialogs match, the last one scanned is kept.
        AlertDialog[] shown = new AlertDialog[1];
        idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // ProgressDialog extends AlertDialog, so it has to be excluded explicitly.
                // String.valueOf turns a null message into "null" instead of throwing.
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                        && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                    shown[0] = (AlertDialog) d;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    static String b64(String text) {
        // NO_WRAP keeps the result on one line; the text is encoded with the platform's default
        // charset.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /**
     * One API call as another client would send it: a form body (or query for GET) and the
     * session key in x-key. Returns the parsed answer.
     */
    static JSONObject call(String method, String path, String sessionKey, String... fields) throws Exception {
        // The fields alternate name and value, and an odd count throws at fields[i + 1]. Only the
        // values are URL-encoded: "kind","1","page","1" becomes kind=1&page=1.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // GET puts the form after "?", for example base + "logs?kind=1&page=1"; POST sends it as
        // the body; any other method sends no fields.
        String url = server.getBaseUrl() + path + (method.equals("GET") && form.length() > 0 ? "?" + form : "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // A null key is sent as "NONE", so the header is always present.
        connection.setRequestProperty("x-key", sessionKey == null ? "NONE" : sessionKey);
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
        }
        // HttpURLConnection throws IOException here on an error status, so a failed call fails the
        // test.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop ends on -1 at end of stream; read(byte[]) returns 0 only for an empty buffer.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return new JSONObject(body.toString("UTF-8"));
    }

    /** Signs a user up as another client would; returns {id, sessionKey}. */
    static String[] registerOther(String nickname, String gender, String birth, int region) throws Exception {
        // Text fields are sent base64-encoded through b64, and the unused messenger IDs are empty.
        // getJSONObject throws JSONException if the answer has no "data" object.
        JSONObject data = call("POST", "accounts", null, "nickname", b64(nickname), "comment", b64("Hello from " + nickname),
                "gender", gender, "birth", birth, "region", String.valueOf(region),
                "lineId", b64("line_" + nickname), "kakaoId", b64(""), "skypeId", b64(""), "wechatId", b64("")).getJSONObject("data");
        return new String[] {data.getString("id"), data.getString("sessionKey")};
    }

    /** Stores a signed-in user in the app's preferences, as AccountActivity does after sign-up. */
    static void signIn(String[] account) {
        // Only the user id is set; the rest of UserInfo keeps its defaults. util() must already
        // return an instance, or this throws NullPointerException.
        UserInfo user = new UserInfo();
        user.setUserId(Integer.parseInt(account[0]));
        util().setCurrentUser(user);
        util().setSessionKey(account[1]);
    }
}
