package com.zenrivio.mirakano.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;


import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The stub backend's rules, seen through the app's own ApiClient. */
@RunWith(RobolectricTestRunner.class)
public class StubBackendTest extends AppHarness {

    @Test
    public void accountsRegisterWithImageSessionsAndUnregister() throws Exception {
        Robolectric.buildActivity(BaseActivity.class).setup(); // a screen in front for handleErrorCode
        assertEquals(-2, result(cb -> client().requestBadgeCounts(cb)));
        assertDialog(R.string.PLEASE_LOGIN);
        File photo = photo("face.jpg", 1);
        Bundle form = new Bundle();
        form.putString("nickname", "Aiko");
        form.putString("birth", "1995-4-1 0:00");
        form.putString("gender", "f");
        form.putInt("region", 512);
        form.putString("profileImage", photo.getPath());
        JSONObject data = api(cb -> client().registerAccount(form, cb)).getJSONObject("data");
        int id = data.getInt("id");
        signIn(new String[] {data.getString("id"), data.getString("sessionKey")});
        JSONObject me = api(cb -> client().requestUserInfo(id, cb)).getJSONObject("data");
        assertEquals(b64("Aiko"), me.getString("nickname"));
        assertEquals("1995-04-01T00:00:00", me.getString("birth"));
        assertEquals(me.getString("profileURL"), me.getJSONArray("profileImages").getString(0));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(me.getString("profileURL")));
        // An update with a new image puts it first.
        Bundle update = new Bundle();
        update.putBoolean("newProfileImage", true);
        update.putString("profileImage", photo("second.jpg", 2).getPath());
        assertEquals(1, result(cb -> client().updateProfile(update, cb)));
        me = api(cb -> client().requestUserInfo(id, cb)).getJSONObject("data");
        assertEquals(2, me.getJSONArray("profileImages").length());
        assertArrayEquals(new byte[] {2, 2, 2}, fetch(me.getJSONArray("profileImages").getString(0)));
        ShadowAlertDialog.reset();
        util().setSessionKey("unknown");
        assertEquals(-2, result(cb -> client().requestBadgeCounts(cb)));
        assertDialog(R.string.PLEASE_LOGIN);
        util().setSessionKey(data.getString("sessionKey"));
        assertEquals(1, result(cb -> client().requestUnregister(id, cb)));
        assertEquals(-2, result(cb -> client().requestBadgeCounts(cb)));
        assertEquals(0, result(cb -> client().requestUserInfo(id, cb)));
        assertEquals(0, users(0, 0, 0, ' ').length());
    }

    @Test
    public void listsUsersNewestFirstByAgeCodeAndGenderPagedFromZero() throws Exception {
        int year = Year.now().getValue();
        List<Object> ids = new ArrayList<Object>();
        for (int i = 0; i < 38; i++) {
            // ages 15, 25, .. 55 give age codes 0..4
            ids.add(0, Integer.valueOf(registerOther("U" + i, i % 2 == 0 ? "f" : "m",
                    (year - 15 - 10 * (i % 5)) + "-1-1 0:00", 256 + i)[0]));
        }
        assertEquals(ids.subList(0, 37), column(users(0, 0, 0, ' '), "UserId"));
        assertEquals(ids.subList(37, 38), column(users(0, 1, 0, ' '), "UserId"));
        JSONObject oldest = users(0, 1, 0, ' ').getJSONObject(0);
        assertEquals(b64("U0"), oldest.getString("nickname"));
        assertEquals(b64("Hello from U0"), oldest.getString("comment"));
        assertEquals(256, oldest.getInt("region"));
        assertEquals((year - 15) + "-01-01T00:00:00", oldest.getString("birth"));
        // women (even i) of age code 1 (i % 5 == 1): 36, 26, 16, 6
        assertEquals(Arrays.asList(ids.get(1), ids.get(11), ids.get(21), ids.get(31)), column(users(2, 0, 1, 'f'), "UserId"));
        assertEquals(0, users(2, 1, 1, 'f').length());
    }

    @Test
    public void postsNewestFirstWithImageAndNotAgainWithinFourHours() throws Exception {
        String[] aiko = registerOther("Aiko", "f", "1995-4-1 0:00", 512);
        String[] ken = registerOther("Ken", "m", "1990-7-9 0:00", 1280);
        signIn(aiko);
        File photo = photo("post.jpg", 7);
        Bundle post = new Bundle();
        post.putString("content", b64("hello"));
        post.putInt("type", 1);
        post.putString("image", photo.getPath());
        assertEquals(1, result(cb -> client().writePost(post, cb)));
        assertEquals(1, call("POST", "posts", ken[1], "content", b64("yo"), "type", "0").getInt("result"));
        Bundle again = new Bundle();
        again.putString("content", b64("again"));
        again.putInt("type", 0);
        assertEquals(-3, result(cb -> client().writePost(again, cb)));
        JSONArray posts = users(1, 0, 0, ' ');
        assertEquals(2, posts.length());
        assertEquals(Integer.parseInt(ken[0]), posts.getJSONObject(0).getInt("UserId"));
        assertEquals(b64("yo"), posts.getJSONObject(0).getString("comment"));
        assertEquals("", posts.getJSONObject(0).getString("imageURL"));
        JSONObject first = posts.getJSONObject(1);
        assertEquals(Integer.parseInt(aiko[0]), first.getInt("UserId"));
        assertEquals(b64("hello"), first.getString("comment"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(first.getString("imageURL")));
    }

    @Test
    public void visitsTypesBadgesAndLogs() throws Exception {
        String[] me = registerOther("Aiko", "f", "1995-4-1 0:00", 512);
        String[] ken = registerOther("Ken", "m", "1990-7-9 0:00", 1280);
        String[] yui = registerOther("Yui", "f", "1999-1-20 0:00", 256);
        signIn(me);
        call("GET", "users/" + me[0], ken[1]);
        call("GET", "users/" + me[0], yui[1]);
        call("POST", "types", ken[1], "userId", me[0]);
        api(cb -> client().requestUserInfo(Integer.parseInt(me[0]), cb));
        api(cb -> client().requestUserInfo(Integer.parseInt(ken[0]), cb));
        assertEquals(1, call("GET", "badges", ken[1]).getJSONObject("data").getInt("visitCount"));
        JSONObject badges = api(cb -> client().requestBadgeCounts(cb)).getJSONObject("data");
        assertEquals(2, badges.getInt("visitCount"));
        int visitIndex = badges.getInt("visitIndex");
        assertEquals(1, result(cb -> client().requestBadgeList("visit", visitIndex, cb)));
        call("GET", "users/" + me[0], yui[1]);
        JSONObject later = api(cb -> client().requestBadgeCounts(cb)).getJSONObject("data");
        assertEquals(1, later.getInt("visitCount"));
        assertEquals(1, later.getInt("typeCount"));
        assertTrue(later.getInt("visitIndex") > visitIndex);
        int typeIndex = later.getInt("typeIndex");
        assertEquals(1, result(cb -> client().requestBadgeList("type", typeIndex, cb)));
        assertEquals(0, api(cb -> client().requestBadgeCounts(cb)).getJSONObject("data").getInt("typeCount"));

        JSONArray visits = api(cb -> client().requestLogs(1, 1, cb)).getJSONArray("data");
        assertEquals(Arrays.asList(b64("Yui"), b64("Yui"), b64("Ken")), column(visits, "nickname"));
        JSONObject row = visits.getJSONObject(0);
        assertEquals(Integer.parseInt(yui[0]), row.getInt("userId"));
        assertEquals("256", row.getString("regionId"));
        assertEquals("1999-01-20T00:00:00", row.getString("birth"));
        assertTrue(row.getString("createdAt").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        assertEquals(0, api(cb -> client().requestLogs(1, 2, cb)).getJSONArray("data").length());
        assertEquals(Arrays.asList(b64("Ken")), column(api(cb -> client().requestLogs(2, 1, cb)).getJSONArray("data"), "nickname"));
    }

    @Test
    public void bannersShippedAsData() throws Exception {
        util().requestItems();
        idleUntil(() -> util().items != null);
        assertEquals(3, util().items.length());
        assertTrue(util().pickRandomImageUrl().matches("https://images.example/3/images/banner_\\d.png"));
        JSONObject banner = util().items.getJSONObject(2);
        assertEquals("https://www.example.com/campaign/3", banner.getString("url"));
        assertEquals((byte) 0x89, fetch(banner.getString("imageUrl"))[0]);
    }

    @Test
    public void threeDifferentReportersSuspendTheUser() throws Exception {
        String[] taro = registerOther("Taro", "m", "1990-7-9 0:00", 1280);
        String[] r1 = registerOther("R1", "f", "1995-4-1 0:00", 512);
        String[] r2 = registerOther("R2", "f", "1995-4-1 0:00", 512);
        String[] me = registerOther("Me", "f", "1995-4-1 0:00", 512);
        call("POST", "reports", r1[1], "userId", taro[0]);
        call("POST", "reports", r1[1], "userId", taro[0]);
        call("POST", "reports", r2[1], "userId", taro[0]);
        assertEquals(1, call("GET", "badges", taro[1]).getInt("result"));
        signIn(me);
        assertEquals(1, result(cb -> client().requestReport(Integer.parseInt(taro[0]), cb)));
        Robolectric.buildActivity(BaseActivity.class).setup(); // a screen in front for handleErrorCode
        signIn(taro);
        assertEquals(-9, result(cb -> client().requestBadgeCounts(cb)));
        assertDialog(R.string.ALERT_SUSPENDED);
    }

    private static ApiClient client() {
        return util().getClient();
    }

    private static void assertDialog(int message) {
        assertEquals(RuntimeEnvironment.getApplication().getString(message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** One request through the app's ApiClient; waits for its callback and checks its contract. */
    private static JSONObject api(Consumer<ApiCallback> request) throws Exception {
        final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
        request.accept(new ApiCallback() {
            @Override
            public void onResponse(int status, int result, JSONObject json, Error error) {
                answers.add(new Object[] {status, result, error, json});
            }
        });
        idleUntil(() -> !answers.isEmpty());
        idle();
        Object[] answer = answers.poll();
        JSONObject json = (JSONObject) answer[3];
        assertEquals(Arrays.asList(200, json.getInt("result"), null), Arrays.asList(answer).subList(0, 3));
        return json;
    }

    private static int result(Consumer<ApiCallback> request) throws Exception {
        return api(request).getInt("result");
    }

    private static JSONArray users(int code, int page, int age, char gender) throws Exception {
        Bundle args = new Bundle();
        args.putInt("request_code", code);
        if (code == 2) {
            args.putInt("age", age);
            args.putChar("gender", gender);
        }
        args.putInt("page", page);
        args.putInt("type", 0);
        return api(cb -> client().requestUsers(args, cb)).getJSONArray("data");
    }

    private static List<Object> column(JSONArray rows, String name) throws Exception {
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < rows.length(); i++) {
            values.add(rows.getJSONObject(i).get(name));
        }
        return values;
    }

    private static File photo(String name, int fill) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[] {(byte) fill, (byte) fill, (byte) fill});
        return file;
    }

    private static byte[] fetch(String path) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }
}
