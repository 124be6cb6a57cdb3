/*
 * Tests the visit and type badges on MainActivity and the log screens they open.
 * startWithVisitAndType registers two users and signs the first in. Acting as the second user over
 * HTTP, it reads the first user's profile and posts a type to them, then launches the app. Tests
 * wait for the badge counts, tap an icon, check the started Intent and the server's reset count,
 * then build the log activity from that Intent and check its rows and detail link. Further tests
 * cover a tap before the counts arrive, footer paging in both logs, and the elapsed-time text
 * across time zones.
 */
package com.zenrivio.mirakano.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Year;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BadgeLogTest extends AppHarness {

    /**
     * Holds {id, sessionKey} from registerOther for the signed-in user; other holds the same for
     * the second user.
     */
    private String[] me;
    private String[] other;

    /** Signs me in and has a second user visit me and send me a type, as that user's client would. */
    private MainActivity startWithVisitAndType() throws Exception {
        me = registerOther("Mina", "f", "1996-2-3 0:00", 512);
        other = registerOther("Ken", "m", "1990-7-9 0:00", 1280);
        signIn(me);
        // The tests expect this profile read with Ken's key to count as one visit to me, and the
        // POST below as one type.
        call("GET", "users/" + me[0], other[1]);
        call("POST", "types", other[1], "userId", me[0]);
        return startMain();
    }

    /** Taps within a second of the last one are dropped, so let the clock move first. */
    private static void tap(Activity activity, int id) {
        // Advances the paused main-looper clock by two seconds, past the one-second window, and
        // runs tasks that fall due meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
    }

    private static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so the assignment inside the
        // condition keeps it for the caller.
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Binds the rows and checks the first one is Ken's; then opens his detail page and closes. */
    private void checkRowsAndDetail(Activity log, int listId, int closeId) throws Exception {
        ListView list = (ListView) log.findViewById(listId);
        // Makes the ListView build its child rows, so getChildAt(0) returns a bound row.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("Ken", text(row, R.id.visit_name));
        // Only years count here: the birth year 1990 is subtracted from the current year.
        assertEquals((Year.now().getValue() - 1990) + " yrs", text(row, R.id.visit_age));
        assertEquals(util().getCountryLabel(1280), text(row, R.id.visit_region));
        // The visit was made moments ago; the time-zone test below shows that anything under a
        // minute reads "1 min ago".
        assertEquals("1 min ago", text(row, R.id.visit_time));
        list.performItemClick(row, 0, 0);
        Intent detail = nextStarted(log);
        assertEquals(UserDetailPageActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page receives Ken's UserInfo as a Serializable extra under "user_info".
        assertEquals(Integer.parseInt(other[0]), ((UserInfo) detail.getSerializableExtra("user_info")).getUserId());
        log.findViewById(closeId).performClick();
        assertTrue(log.isFinishing());
    }

    @Test
    public void visitShowsAsCountAndOpensTheVisitLog() throws Exception {
        final MainActivity main = startWithVisitAndType();
        // The badge becomes visible only once the badge counts answer has been handled on the main
        // thread.
        idleUntil(() -> main.visitBadge.getVisibility() == View.VISIBLE);
        assertEquals("1", main.visitCountText.getText().toString());
        tap(main, R.id.nav_home_visit);
        Intent intent = nextStarted(main);
        // The badge is hidden by the tap itself, and the server's visitCount reads 0 afterwards,
        // so opening the log resets the count in both places.
        assertEquals(View.GONE, main.visitBadge.getVisibility());
        assertEquals(0, call("GET", "badges", me[1]).getJSONObject("data").getInt("visitCount"));
        // Robolectric only records the start, so the log activity is built here from the recorded
        // Intent.
        VisitLogActivity log = Robolectric.buildActivity(VisitLogActivity.class, intent).setup().get();
        assertEquals(1, log.visitors.size());
        checkRowsAndDetail(log, R.id.visit_log_list, R.id.visit_log_close);
    }

    @Test
    public void typeShowsAsCountAndOpensTheTypeLog() throws Exception {
        final MainActivity main = startWithVisitAndType();
        idleUntil(() -> main.typeBadge.getVisibility() == View.VISIBLE);
        assertEquals("1", main.typeCountText.getText().toString());
        tap(main, R.id.nav_home_bell);
        Intent intent = nextStarted(main);
        assertEquals(View.GONE, main.typeBadge.getVisibility());
        assertEquals(0, call("GET", "badges", me[1]).getJSONObject("data").getInt("typeCount"));
        TypeAnnounceActivity log = Robolectric.buildActivity(TypeAnnounceActivity.class, intent).setup().get();
        assertEquals(1, log.typeList.size());
        checkRowsAndDetail(log, R.id.type_announce_list, R.id.type_announce_close);
    }

    @Test
    public void secondTabShowsCountsAndItsIconsOpenTheLogs() throws Exception {
        final MainActivity main = startWithVisitAndType();
        idleUntil(() -> main.visitBadge.getVisibility() == View.VISIBLE);
        // The second tab has its own badge views, and they must show the same counts as the home
        // tab.
        tap(main, R.id.bt_twoFragment);
        idleUntil(() -> main.frag02VisitBadge.getVisibility() == View.VISIBLE
                && main.frag02TypeBadge.getVisibility() == View.VISIBLE);
        assertEquals("1", main.frag02VisitCountText.getText().toString());
        assertEquals("1", main.frag02TypeCountText.getText().toString());
        tap(main, R.id.nav_write_visit);
        assertEquals(VisitLogActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(View.GONE, main.frag02VisitBadge.getVisibility());
        tap(main, R.id.nav_write_bell);
        assertEquals(TypeAnnounceActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(View.GONE, main.frag02TypeBadge.getVisibility());
    }

    @Test
    public void aBadgeIconTappedBeforeTheCountsArriveClosesItsDialogAndOpensNothing() throws Exception {
        signIn(registerOther("Mina", "f", "1996-2-3 0:00", 512));
        MainActivity main;
        // The stub answers nothing while the test holds it, so no badge count has come in.
        synchronized (server) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Moves the clock past the one-second tap window while the lock still blocks every
            // answer.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            main.findViewById(R.id.nav_home_bell).performClick();
            // The loading dialog opened by the tap is already closed before any count has arrived.
            assertFalse(main.isProgressDialogShowing());
        }
        // No activity start was recorded for that tap.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void footerLoadsTheNextPageUntilAnEmptyOne() throws Exception {
        me = registerOther("Mina", "f", "1996-2-3 0:00", 512);
        other = registerOther("Ken", "m", "1990-7-9 0:00", 1280);
        signIn(me);
        // Makes 21 visits and 21 types, one more than the 20 rows the first page holds.
        for (int i = 0; i < 21; i++) {
            call("GET", "users/" + me[0], other[1]);
            call("POST", "types", other[1], "userId", me[0]);
        }
        // The first page is fetched directly and passed under "visit_json", the extra the log
        // reads when it is created.
        Intent visits = new Intent().putExtra("visit_json", call("GET", "logs", me[1], "kind", "1", "page", "1").toString());
        final VisitLogActivity visitLog = Robolectric.buildActivity(VisitLogActivity.class, visits).setup().get();
        assertEquals(20, visitLog.visitors.size());
        visitLog.findViewById(R.id.update_btn).performClick();
        // The test waits for columns to reach 3, which marks the second page as handled.
        idleUntil(() -> visitLog.columns == 3);
        assertEquals(21, visitLog.visitAdapter.getCount());
        // The next page is empty: a toast appears and the list stays at 21.
        visitLog.findViewById(R.id.update_btn).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is no new data.", ShadowToast.getTextOfLatestToast());
        assertEquals(21, visitLog.visitors.size());

        // Cleared so that the wait below sees the type log's toast, not the one left by the visit
        // log.
        ShadowToast.reset();
        Intent types = new Intent().putExtra("type_json", call("GET", "logs", me[1], "kind", "2", "page", "1").toString());
        final TypeAnnounceActivity typeLog = Robolectric.buildActivity(TypeAnnounceActivity.class, types).setup().get();
        typeLog.findViewById(R.id.update_btn).performClick();
        idleUntil(() -> typeLog.columnCount == 3);
        assertEquals(21, typeLog.announceAdapter.getCount());
        typeLog.findViewById(R.id.update_btn).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is no new data.", ShadowToast.getTextOfLatestToast());
        assertEquals(21, typeLog.typeList.size());
    }

    @Test
    public void timeAgoCountsMinutesHoursAndDaysFromTheUtcTime() throws Exception {
        // The default time zone is global to the JVM, so it is restored in finally rather than
        // leaking into later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            Robolectric.buildActivity(VisitLogActivity.class,
                    new Intent().putExtra("visit_json", "{\"data\":[]}")).setup();
            // Produces created-at strings in UTC, with milliseconds and a literal trailing Z.
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            long now = util().now().getTime();
            // Traced: -30 (thirty seconds in the future) still shows "1 min ago"; 600 s shows 10
            // minutes; 5400 s (90 minutes) truncates to "1 h ago"; 90000 s (25 hours) shows "1
            // days ago".
            long[] secondsAgo = {-30, 600, 5400, 90000};
            String[] shown = {"1 min ago", "10 min ago", "1 h ago", "1 days ago"};
            // Tokyo keeps one offset; whatever the date, Berlin or Sydney is on summer time, which
            // neither was in January 1970.
            for (String local : new String[] {"Asia/Tokyo", "Europe/Berlin", "Australia/Sydney"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(local));
                for (int i = 0; i < secondsAgo.length; i++) {
                    VisitorRecord record = new VisitorRecord();
                    record.setCreatedAt(utc.format(new Date(now - secondsAgo[i] * 1000)));
                    // The zone name is the assertion message, so a failure reports which zone
                    // broke.
                    assertEquals(local, shown[i], record.getTimeAgo());
                }
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
