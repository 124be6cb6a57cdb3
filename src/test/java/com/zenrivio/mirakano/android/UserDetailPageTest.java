/*
 * Checks the user detail page and the photo viewer it opens, with the app running under
 * Robolectric against the harness's server. Each test first stores Aiko with three photos through
 * the app's own client (userWithPhotos), and only then starts the app and taps the first user of
 * the home grid (openFromHomeGrid), so the grid loads with her already stored. The first test
 * reads the page's fields and follows a photo tap and the close button. The second starts the
 * viewer from the tapped photo's intent and counts which photos it requests, read back from the
 * image loader's log lines.
 */
package com.zenrivio.mirakano.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UserDetailPageTest extends AppHarness {

    @Test
    public void tappingAUserInTheHomeGridShowsTheirStoredData() throws Exception {
        List<String> photos = userWithPhotos("Aiko");
        UserDetailPageActivity page = openFromHomeGrid();

        // The expected age is the current calendar year minus the birth year 1995 that
        // userWithPhotos stores.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1995;
        // The name line is the nickname, " / ", the age and the AGE_METRIC string, with nothing
        // between the age and the unit.
        assertEquals("Aiko / " + age + page.getString(R.string.AGE_METRIC), text(page, R.id.detail_name));
        // Region 512, stored by userWithPhotos, is expected to show as the KT label, a slash and
        // the KT_01 label.
        assertEquals(page.getString(R.string.KT) + "/" + page.getString(R.string.KT_01), text(page, R.id.detail_region));
        // The stored "1995-4-1 0:00" is expected back zero-padded, slash-separated and without the
        // time.
        assertEquals("1995/04/01", text(page, R.id.detail_birth));
        assertEquals("Hi, I'm Aiko", text(page, R.id.detail_comment));
        // Each messenger id is the lower-cased nickname, a dot and the messenger name, as
        // userWithPhotos builds it.
        assertEquals("aiko.line", text(page, R.id.detail_line));
        assertEquals("aiko.kakao", text(page, R.id.detail_kakao));
        assertEquals("aiko.skype", text(page, R.id.detail_skype));
        assertEquals("aiko.wechat", text(page, R.id.detail_wechat));
        // Three photos: the one sent at sign-up plus the two added by the later updates; the count
        // label and the row of photo views must agree.
        assertEquals("3", text(page, R.id.detail_image_count));
        LinearLayout photoLayout = (LinearLayout) page.findViewById(R.id.detail_photo_layout);
        assertEquals(3, photoLayout.getChildCount());
        // The page scrolls down to the photos, smoothly: a frame drawn later shows it there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drawing the window runs the scroll view's computeScroll, which moves a smooth scroll on;
        // without a frame the scroll position would not show the animation's progress.
        page.getWindow().getDecorView().draw(new Canvas());
        assertTrue(page.scrollView.getScrollY() > 0);

        // Taps the second photo, so the viewer should get position "1", passed as a string rather
        // than an int.
        photoLayout.getChildAt(1).performClick();
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("1", viewer.getStringExtra("position"));
        // The viewer gets the whole list, in the order the user lookup returned it, not just the
        // tapped photo.
        assertEquals(photos, viewer.getSerializableExtra("photo_list"));

        page.findViewById(R.id.detail_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void viewerOpensAtTheTappedPhotoAndWrapsAroundTheList() throws Exception {
        List<String> photos = userWithPhotos("Aiko");
        UserDetailPageActivity page = openFromHomeGrid();
        ((LinearLayout) page.findViewById(R.id.detail_photo_layout)).getChildAt(2).performClick();
        // Clears earlier log lines, such as those from the grid and the detail page, so
        // loadedPhotos counts only what the viewer requests.
        ShadowLog.clear();
        // Starts the viewer from the exact intent the tap produced, so it sees the position and
        // the list that the page sent.
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_viewer_pager);
        // The last photo is shown, with a page ready on either side: the next one wraps to the first.
        assertEquals(2, pager.getCurrentItem() % photos.size());
        // Tapped photo 2 shows with its neighbours 1 and, wrapping, 0, so three loads cover every
        // photo; the wait ends once three matching load lines are logged.
        idleUntil(() -> loadedPhotos().size() == 3);
        // Compared as sets: the loads run on several threads at once, so their log lines come in
        // no fixed order.
        assertEquals(new HashSet<String>(photos), new HashSet<String>(loadedPhotos()));

        viewer.findViewById(R.id.photo_viewer_close).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** The photos the image loader has tried to load (their host is not reachable here). */
    private static List<String> loadedPhotos() {
        List<String> names = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ImageLoader")) {
            // Each matching message holds the full photo URL; the part after the base path is the
            // stored photo name, and a photo logged twice is counted twice.
            int at = item.msg.indexOf("https://photos.example/3/");
            if (at >= 0) {
                names.add(item.msg.substring(at + "https://photos.example/3/".length()));
            }
        }
        return names;
    }

    /** Starts the app and taps the first user of the home grid; returns the page it opens. */
    private UserDetailPageActivity openFromHomeGrid() throws Exception {
        // The home list view may not exist, or may have no rows, until the first load finishes;
        // hence the wait that follows.
        final MainActivity main = startMain();
        // One-element arrays let the lambdas hand back a value while their captured variables stay
        // effectively final.
        final ListView[] grid = new ListView[1];
        // Waits until the home list view exists and has at least one row laid out; that first
        // row's tag holds the row's image views.
        idleUntil(() -> (grid[0] = (ListView) main.findViewById(R.id.atypicalListView)) != null && grid[0].getChildCount() > 0);
        // A device's clock has been up far longer than the one second a tap waits after the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ImageLayoutHolder) grid[0].getChildAt(0).getTag()).imageViews[0].performClick();
        final Intent[] started = new Intent[1];
        // The tap may start the page only after more main-looper work, so the next started intent
        // is polled until one appears.
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        // setup() runs create, start and resume on the detail page, as Android would after the
        // intent.
        return Robolectric.buildActivity(UserDetailPageActivity.class, started[0]).setup().get();
    }

    /**
     * Signs Aiko up through the app's client with a profile photo and adds two more, as my page
     * does; returns her stored photos as the user answer lists them.
     */
    private List<String> userWithPhotos(String name) throws Exception {
        // A four-byte temporary file is uploaded for each photo; the same file is sent all three
        // times.
        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        out.close();
        Bundle fields = new Bundle();
        fields.putString("nickname", name);
        fields.putString("comment", "Hi, I'm " + name);
        fields.putString("gender", "f");
        // Birth is sent in this form and is expected back on the detail page as "1995/04/01".
        fields.putString("birth", "1995-4-1 0:00");
        fields.putInt("region", 512);
        for (String messenger : new String[] {"line", "kakao", "skype", "wechat"}) {
            // Gives keys such as "lineId" with values such as "aiko.line", which the detail page
            // checks field by field.
            fields.putString(messenger + "Id", name.toLowerCase() + "." + messenger);
        }
        fields.putString("profileImage", photo.getPath());
        // The data of the registration answer holds the new session key and the user id used
        // below.
        JSONObject data = send(true, fields).getJSONObject("data");
        // Set before the updates so that they are sent as Aiko's.
        util().setSessionKey(data.getString("sessionKey"));
        Bundle more = new Bundle();
        more.putString("profileImage", photo.getPath());
        // With newProfileImage set to true, each update adds a further photo, which gives three in
        // all after the two sends.
        more.putBoolean("newProfileImage", true);
        send(false, more);
        send(false, more);
        // Aiko's key is replaced with "NONE" before the lookup and before the app starts.
        util().setSessionKey("NONE");
        // The user lookup lists the stored photos under profileImages; this is the order the
        // viewer intent must carry.
        JSONArray stored = call("GET", "users/" + data.getString("id"), null).getJSONObject("data").getJSONArray("profileImages");
        List<String> photos = new ArrayList<String>();
        for (int i = 0; i < stored.length(); i++) {
            photos.add(stored.getString(i));
        }
        return photos;
    }

    private static JSONObject send(boolean register, Bundle fields) throws Exception {
        // Holder written by the callback and read by the wait below.
        final JSONObject[] answer = new JSONObject[1];
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(int status, int result, JSONObject json, Error error) {
                // Only the JSON body is kept; status and error are not looked at, and a null body
                // leaves the wait running.
                answer[0] = json;
            }
        };
        if (register) {
            util().getClient().registerAccount(fields, callback);
        } else {
            util().getClient().updateProfile(fields, callback);
        }
        idleUntil(() -> answer[0] != null);
        // A result of 1 is what this test treats as success, for both register and update.
        assertEquals(1, answer[0].getInt("result"));
        return answer[0];
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with the id is not a TextView, and
        // NullPointerException if there is no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
