/*
 * Drives MainActivity's home tab against users registered on the stub. start waits until the
 * visible list has an adapter and the first contact group holds data. footer taps the update
 * button, uses answered to wait for every earlier request, then waits for the expected number of
 * groups. The assertions read both the views and MirakanoUtil's grouped data: a first page fills
 * group 0 with 37 users, the grid puts a banner row after it, and later pages append to group 1.
 * frames advances the clock and draws, so drawer slides finish before their state is checked.
 */
package com.zenrivio.mirakano.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import java.time.Duration;
import java.time.Year;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home tab: grid and list, footer paging, search, opening a user, banner and Back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppHarness {
    /**
     * Birth years are derived from the current year, so a registered age stays the same whenever
     * the tests run.
     */
    static final int YEAR = Year.now().getValue();

    static MainActivity start() throws Exception {
        MainActivity activity = startMain();
        idleUntil(() -> shown(activity) != null && shown(activity).getAdapter() != null
                && !util().getContactsFirst().isEmpty());
        return activity;
    }

    /** The visible one of the grid and the user list. */
    static ListView shown(MainActivity activity) {
        ListView grid = (ListView) activity.findViewById(R.id.atypicalListView);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // A null grid means the layout is not inflated yet; start's condition treats the resulting
        // null as not ready.
        return grid == null ? null : grid.getVisibility() == View.VISIBLE ? grid : list;
    }

    /** Lets time pass and draws the screen, so the drawer's slide runs to its end. */
    static void frames(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            // Each round advances 400 ms and draws the whole decor view into a bitmap, 1.2 s in
            // total.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        idle();
    }

    static void back(MainActivity activity) {
        // Sends a full key press, down then up, the same way a hardware key delivers it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(activity);
    }

    static boolean drawerOpen(MainActivity activity) {
        // The drawer counts as open when its drawer_hide view is open within the
        // CustomDrawerLayout.
        return ((CustomDrawerLayout) activity.findViewById(R.id.drawer_view)).isDrawerOpen(activity.findViewById(R.id.drawer_hide));
    }

    static String name(Object user) throws Exception {
        return ((UserInfo) user).getNicknameDisplay();
    }

    /** Taps the footer's update button and waits for its answer and the group count then. */
    static void footer(MainActivity activity, int groups) throws Exception {
        shown(activity).findViewById(R.id.update_btn).performClick();
        answered();
        idleUntil(() -> util().getGroupedItems().size() == groups);
    }

    /** Waits until the client has answered all requests so far (it answers in order). */
    static void answered() throws Exception {
        boolean[] done = new boolean[1];
        // The banner request serves only as a marker: its result is ignored, and any answer, even
        // an error, sets done.
        util().getClient().requestBanners(1, 1, new ApiCallback() {
            @Override
            public void onResponse(int status, int result, JSONObject json, Error error) {
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
    }

    static void register(int count, String gender, int age) throws Exception {
        for (int i = 0; i < count; i++) {
            // Nicknames follow the pattern "f25_0", "f25_1" and so on, all in region 512.
            registerOther(gender + age + "_" + i, gender, (YEAR - age) + "-4-1 0:00", 512);
        }
    }

    @Test
    public void theToggleSwitchesGridAndListRemembersItAndReloadsTheFirstPage() throws Exception {
        register(40, "f", 25);
        MainActivity activity = start();
        // With no saved view type, the grid is shown and the toggle is checked.
        assertEquals(R.id.atypicalListView, shown(activity).getId());
        assertTrue(activity.viewToggle.isChecked());
        footer(activity, 2);
        activity.viewToggle.performClick();
        // Switching reloads the first page: the list adapter has 38 rows for 37 users, one more
        // than the user count, as the later 41 for 40 users also shows.
        idleUntil(() -> shown(activity).getId() == R.id.listView && shown(activity).getAdapter().getCount() == 38);
        assertEquals("LIST", activity.getSharedPreferences("com.zenrivio.mirakano.android", Context.MODE_PRIVATE)
                .getString("user_view_type", null));
        // f25_39, the last user registered, comes first.
        assertEquals("f25_39", name(shown(activity).getAdapter().getItem(0)));
        // The reload dropped the second page, leaving a single group.
        assertEquals(1, util().getGroupedItems().size());
        footer(activity, 2);
        assertEquals(41, shown(activity).getAdapter().getCount());
        activity.viewToggle.performClick();
        // Switching back to the grid reloads the first page again, back to 37 contacts in one
        // group.
        idleUntil(() -> shown(activity).getId() == R.id.atypicalListView && util().getContactsFirst().size() == 37);
        assertEquals(1, util().getGroupedItems().size());
    }

    @Test
    public void footerAppendsTheNextPageUntilAnEmptyOne() throws Exception {
        register(40, "f", 25);
        MainActivity activity = start();
        // The first page holds 37 of the 40 users; the footer fetches the other 3.
        assertEquals(37, util().getContactsFirst().size());
        footer(activity, 2);
        assertEquals(40, util().getContactsFirst().size());
        // Group 1, index 2 holds f25_0, the earliest user registered, so the order is newest first
        // across pages.
        assertEquals("f25_0", name(util().getItem(1, 2)));
        // Rows: group 0, the banner, group 1 (and the footer).
        assertEquals(4, shown(activity).getAdapter().getCount());
        // The third press finds an empty page, so timelinePage stays at 2 and the count stays at
        // 40.
        footer(activity, 2);
        assertEquals(2, activity.timelinePage);
        assertEquals(40, util().getContactsFirst().size());
    }

    @Test
    public void aListPageChangesTheShownListOnlyOnTheMainThread() throws Exception {
        register(40, "f", 25);
        RuntimeEnvironment.getApplication().getSharedPreferences("com.zenrivio.mirakano.android", Context.MODE_PRIVATE)
                .edit().putString("user_view_type", "LIST").commit();
        MainActivity activity = start();
        assertEquals(R.id.listView, shown(activity).getId());
        assertEquals(38, shown(activity).getAdapter().getCount());
        shown(activity).findViewById(R.id.update_btn).performClick();
        // Only the executor is drained; the looper is not idled, so the posted callbacks have not
        // run yet.
        awaitRequests();
        // The answer is in, but the main looper has run nothing since: the lists are the old ones.
        assertEquals(37, util().getContactsFirst().size());
        assertEquals(38, shown(activity).getAdapter().getCount());
        idleUntil(() -> shown(activity).getAdapter().getCount() == 41);
        assertEquals(40, util().getContactsFirst().size());
    }

    @Test
    public void aFirstPageSplitsAt37AndFilteredResultsPageOnFromTheirOwnIndex() throws Exception {
        signIn(registerOther("Me", "m", (YEAR - 35) + "-4-1 0:00", 512));
        register(40, "f", 25);
        MainActivity activity = start();
        // Builds 38 rows: all of page 0 plus the first row of page 1, then hands them to the
        // handler with result 1.
        JSONArray rows = call("GET", "users", null, "request_code", "0", "page", "0").getJSONArray("data");
        rows.put(call("GET", "users", null, "request_code", "0", "page", "1").getJSONArray("data").get(0));
        activity.handleUserListResponse(new JSONObject().put("result", 1).put("data", rows));
        idle();
        // The split comes after 37 rows: 37 in group 0 and the 38th in group 1.
        assertEquals(37, ((ArrayList) util().getGroupedItems().get(0)).size());
        assertEquals(1, ((ArrayList) util().getGroupedItems().get(1)).size());
        // Grid rows: group 0 in lines of four, the banner, then group 1 with only its first line.
        ListView grid = shown(activity);
        // Adapter rows are group 0 at 0, the banner at 1 and group 1 at 2; each row's tag is its
        // ImageLayoutHolder.
        ImageLayoutHolder first = (ImageLayoutHolder) grid.getAdapter().getView(0, null, grid).getTag();
        ImageLayoutHolder second = (ImageLayoutHolder) grid.getAdapter().getView(2, null, grid).getTag();
        // Cell 36, the 37th user, is shown. In group 1 only cell 0 holds a user, so cell 1 is
        // invisible and the line holding cell 4 is gone.
        assertEquals(View.VISIBLE, first.layouts[36].getVisibility());
        assertEquals(View.INVISIBLE, second.layouts[1].getVisibility());
        assertEquals(View.GONE, ((View) second.layouts[4].getParent()).getVisibility());
        activity.homeSearchButton.performClick();
        frames(activity);
        ((Spinner) activity.findViewById(R.id.spinner_gender)).setSelection(1);
        activity.findViewById(R.id.search_submit).performClick();
        // The search results again split at 37, and the footer then adds the last three users in
        // the same order as before.
        idleUntil(() -> util().getDataLoaded() && util().getContactsFirst().size() == 37);
        footer(activity, 2);
        assertEquals(40, util().getContactsFirst().size());
        assertEquals("f25_0", name(util().getItem(1, 2)));
    }

    @Test
    public void searchShowsOnlyMatchingUsersAndResetBringsBackTheList() throws Exception {
        signIn(registerOther("Me", "m", (YEAR - 35) + "-4-1 0:00", 512));
        register(2, "m", 25);
        register(3, "f", 25);
        register(1, "m", 45);
        MainActivity activity = start();
        assertEquals(7, util().getContactsFirst().size());
        activity.homeSearchButton.performClick();
        frames(activity);
        assertTrue(drawerOpen(activity));
        ((Spinner) activity.findViewById(R.id.spinner_gender)).setSelection(1);
        // Tapping the gender toggle must change its label to "Male".
        TextView gender = (TextView) activity.findViewById(R.id.search_gender_toggle);
        gender.performClick();
        assertEquals("Male", gender.getText().toString());
        activity.findViewById(R.id.search_submit).performClick();
        // Of the seven users, only m25_0 and m25_1 match; Me and the 45-year-old are male as well,
        // but are left out.
        idleUntil(() -> util().getDataLoaded() && util().getContactsFirst().size() == 2
                && "Reset".equals(activity.homeSearchButton.getText().toString()));
        assertEquals("m25_1", name(util().getItem(0, 0)));
        frames(activity);
        // Submitting the search also closes the drawer.
        assertFalse(drawerOpen(activity));
        // The same button now reads "Reset"; tapping it brings back all seven users and clears
        // getDataLoaded.
        activity.homeSearchButton.performClick();
        idleUntil(() -> util().getContactsFirst().size() == 7);
        assertEquals("Search", activity.homeSearchButton.getText().toString());
        assertFalse(util().getDataLoaded());
    }

    @Test
    public void tappingAGridCellOpensThatUser() throws Exception {
        register(3, "f", 25);
        MainActivity activity = start();
        // Lets a second pass on the main looper before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageLayoutHolder row = (ImageLayoutHolder) shown(activity).getChildAt(0).getTag();
        // Cell 1 of the first row is f25_1, since the order is f25_2, f25_1, f25_0.
        row.imageViews[1].performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertOpened(shadowOf(activity).getNextStartedActivity(), "f25_1");
    }

    @Test
    public void tappingAListRowOpensThatUser() throws Exception {
        register(3, "f", 25);
        RuntimeEnvironment.getApplication().getSharedPreferences("com.zenrivio.mirakano.android", Context.MODE_PRIVATE)
                .edit().putString("user_view_type", "LIST").commit();
        MainActivity activity = start();
        ListView list = shown(activity);
        assertEquals(R.id.listView, list.getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Position 2 is the third newest user, f25_0.
        list.performItemClick(list.getChildAt(2), 2, 2);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertOpened(shadowOf(activity).getNextStartedActivity(), "f25_0");
        // The row reused for a banner entry keeps none of the user's text.
        TextView comment = (TextView) list.getChildAt(2).findViewById(R.id.timeline_comment);
        assertEquals("Hello from f25_0", comment.getText().toString());
        UserInfo banner = new UserInfo();
        banner.setStatusMessage("AD");
        // Passing the same row view as the recycled view makes the adapter rebind it for a banner
        // entry.
        new UserGridAdapter(activity, new ArrayList<>(Collections.singletonList(banner)), 100).getView(0, list.getChildAt(2), list);
        assertEquals("", comment.getText().toString());
    }

    static void assertOpened(Intent intent, String nickname) throws Exception {
        assertEquals(UserDetailPageActivity.class.getName(), intent.getComponent().getClassName());
        UserInfo user = (UserInfo) intent.getSerializableExtra("user_info");
        assertEquals(nickname, user.getNicknameDisplay());
        // "user_json" carries the same user, with the id under data.id.
        assertEquals(user.getUserId(), new JSONObject(intent.getStringExtra("user_json")).getJSONObject("data").getInt("id"));
    }

    @Test
    public void theGridBannerOpensItsUrl() throws Exception {
        register(1, "f", 25);
        MainActivity activity = start();
        // Makes sure the banner answer has been handled before the rows are rebuilt.
        answered();
        // Rows built after the banner list is in show a banner.
        ListView grid = shown(activity);
        grid.invalidateViews();
        frames(activity);
        // Child 1 is the banner row, which sits between the two groups.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(util().getTargetUrl(), intent.getDataString());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExiting() throws Exception {
        signIn(registerOther("Me", "m", (YEAR - 35) + "-4-1 0:00", 512));
        MainActivity activity = start();
        activity.homeSearchButton.performClick();
        frames(activity);
        assertTrue(drawerOpen(activity));
        back(activity);
        assertFalse(drawerOpen(activity));
        // With the drawer closed, Back shows the exit dialog; its No button only dismisses the
        // dialog.
        back(activity);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.dialog_no_button).performClick();
        idle();
        assertFalse(exit.isShowing());
    }
}
