/*
 * Exercises MainActivity's posts tab against the stub server. Static helpers create posting
 * accounts, open the tab past MainActivity's one-second tap throttle, force the ListView to lay
 * out its rows, and step the write drawer's animation by hand. Each test seeds the server through
 * call or post, then acts on views. It waits with idleUntil or shownDialog for the asynchronous
 * result and reads loaded posts from util().getContactsSecond().
 */
package com.zenrivio.mirakano.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Year;
import java.util.ArrayList;
import java.util.Collections;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** MainActivity tab 1: the posts list, its footer, the write drawer and each row's links. */
@RunWith(RobolectricTestRunner.class)
public class PostsTabTest extends AppHarness {

    static String[] post(String nickname, String text) throws Exception {
        // Every poster is female, born in 1995, with region 512, which rows show as Kanto/Ibaraki.
        // The text goes to the server base64-encoded with type "0".
        String[] account = registerOther(nickname, "f", "1995-4-1 0:00", 512);
        call("POST", "posts", account[1], "content", b64(text), "type", "0");
        return account;
    }

    /** Starts the app and taps the posts tab's button (taps within a second of start are dropped). */
    static MainActivity openPostsTab() throws Exception {
        MainActivity activity = startMain();
        // Waiting for the home fragment "0" first makes sure startup has finished before the
        // two-second idle that lets the tab tap through.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("0") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.bt_twoFragment).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("1") != null);
        return activity;
    }

    static ListView list(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Robolectric does not lay views out by itself, and a ListView creates its row children
        // only during layout. This forces a 480 by 4000 pass, tall enough for the rows that
        // getChildAt reads.
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static String comment(int index) throws Exception {
        // Reads from the list of loaded posts that util keeps, newest first, rather than from the
        // row views.
        return ((UserInfo) util().getContactsSecond().get(index)).getCommentDisplay();
    }

    /** Taps the write button; Robolectric draws no frames, so the drawer's slide is stepped here. */
    static void tapWrite(MainActivity activity) {
        activity.findViewById(R.id.write_timeline).performClick();
        settleDrawer(activity);
    }

    static void settleDrawer(MainActivity activity) {
        // Fifty 16 ms steps advance the clock 800 ms. Calling computeScroll each time moves the
        // drawer's scroller as if frames were drawn.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.findViewById(R.id.drawer_view).computeScroll();
        }
    }

    static boolean drawerOpen(MainActivity activity) {
        // The drawer counts as open when its drawer_hide child is open.
        return ((CustomDrawerLayout) activity.findViewById(R.id.drawer_view)).isDrawerOpen(activity.findViewById(R.id.drawer_hide));
    }

    /** The image button's dialog, camera; the camera writes its picture where the intent asks. */
    /** Attaches a photo taken with the camera; returns the file the camera wrote. */
    static File attachCameraPhoto(MainActivity activity) throws Exception {
        activity.findViewById(R.id.write_image_btn).performClick();
        idle();
        // Item 0 of the source dialog starts the camera for a result, and the intent's "output"
        // extra names the file to write.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra("output")).getPath());
        // Writes a 64 by 64 JPEG to that file and returns RESULT_OK, as the camera app would.
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        return photo;
    }

    /** Taps commit and waits for the result dialog with this message (loading dialogs come and go). */
    static AlertDialog commitAndWaitFor(MainActivity activity, String message) throws Exception {
        activity.findViewById(R.id.write_commit_btn).performClick();
        // Several loading dialogs appear during a commit, so shownDialog waits for the one
        // carrying this message rather than taking the latest.
        return shownDialog(message);
    }

    @Test
    public void tabButtonLoadsPostsWithTheirAuthorsAndTheSignUpMenu() throws Exception {
        post("Aiko", "Good morning");
        MainActivity activity = openPostsTab();
        View row = list(activity).getChildAt(0);
        // The expected age is the plain difference of years from 1995, whatever the day of the
        // year.
        assertEquals("Aiko / " + (Year.now().getValue() - 1995) + " yrs", ((TextView) row.findViewById(R.id.name_age)).getText().toString());
        assertEquals("Kanto/Ibaraki", ((TextView) row.findViewById(R.id.residence)).getText().toString());
        assertEquals("Good morning", ((TextView) row.findViewById(R.id.comment)).getText().toString());
        ImageView messenger = (ImageView) row.findViewById(R.id.write_sns_01);
        assertEquals(View.VISIBLE, messenger.getVisibility());
        // The messenger icon is visible and drawn from new_line, and with no profile photo the
        // thumbnail is nothumb. While signed out, the header shows the before-account menu.
        assertEquals(R.mipmap.new_line, shadowOf(messenger.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.nothumb, shadowOf(((ImageView) row.findViewById(R.id.listview_thumbnail)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tsubuyaki_top_before_account).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tsubuyaki_top_after_account).getVisibility());
        // The row reused for a banner entry keeps none of the post's text.
        UserInfo banner = new UserInfo();
        banner.setStatusMessage("AD");
        // The same row is passed as convertView to a new adapter whose only entry has status AD.
        // This checks that reusing the row clears the post's comment.
        new TsubuyakiAdapter(activity, new ArrayList<>(Collections.singletonList(banner)), 100).getView(0, row, list(activity));
        assertEquals("", ((TextView) row.findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void footerLoadsTheNextPageAndAppendsIt() throws Exception {
        for (int i = 0; i < 39; i++) {
            post("U" + i, "post " + i);
        }
        MainActivity activity = openPostsTab();
        ListView list = list(activity);
        // The first load returns 37 of the 39 posts; the footer's update button fetches the other
        // two and appends them.
        assertEquals(37, util().getContactsSecond().size());
        list.findViewById(R.id.update_btn).performClick();
        idleUntil(() -> util().getContactsSecond().size() == 39);
        // Order is newest first, so the last post made, post 38, is at index 0 and post 0 is at
        // index 38.
        assertEquals("post 38", comment(0));
        assertEquals("post 0", comment(38));
        // The adapter reports one entry beyond the 39 posts.
        assertEquals(39 + 1, list.getAdapter().getCount());
    }

    @Test
    public void writingAPostWithAPhotoShowsSuccessAndReloadsWithItOnTop() throws Exception {
        post("Aiko", "Good morning");
        // Signing Mei in switches the header to the after-account menu and allows writing. Aiko's
        // post is there so the reload can be seen growing from 1 to 2.
        signIn(registerOther("Mei", "f", "1990-1-1 0:00", 0));
        MainActivity activity = openPostsTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tsubuyaki_top_after_account).getVisibility());
        tapWrite(activity);
        assertTrue(drawerOpen(activity));
        ((EditText) activity.findViewById(R.id.write_editText)).setText("Hi all");
        File photo = attachCameraPhoto(activity);
        assertTrue(activity.photoAttached);
        AlertDialog result = commitAndWaitFor(activity, "Your post has been sent.");
        idleUntil(() -> util().getContactsSecond().size() == 2);
        assertEquals("Hi all", comment(0));
        // getMemo holds the uploaded image's path relative to the server's base URL.
        String image = ((UserInfo) util().getContactsSecond().get(0)).getMemo();
        // The client uploads the photo's file as it is.
        InputStream served = new URL(server.getBaseUrl() + image).openStream();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served.readAllBytes());
        served.close();
        // Confirming the success dialog closes the drawer once its animation is stepped.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleDrawer(activity);
        assertFalse(drawerOpen(activity));
    }

    @Test
    public void closingTheDrawerDiscardsTextAndPhotoAndEmptyTextPostsTheDefault() throws Exception {
        signIn(registerOther("Mei", "f", "1990-1-1 0:00", 0));
        MainActivity activity = openPostsTab();
        tapWrite(activity);
        EditText text = (EditText) activity.findViewById(R.id.write_editText);
        text.setText("unsent");
        attachCameraPhoto(activity);
        // A second write tap while the drawer is open closes it and discards the text and photo.
        // The third tap reopens it empty.
        tapWrite(activity);
        assertFalse(drawerOpen(activity));
        tapWrite(activity);
        assertEquals("", text.getText().toString());
        commitAndWaitFor(activity, "Your post has been sent.");
        idleUntil(() -> util().getContactsSecond().size() == 1);
        // An empty post is sent with the default greeting and no image, so its memo is empty.
        assertEquals("Hello! Nice to meet you.", comment(0));
        assertEquals("", ((UserInfo) util().getContactsSecond().get(0)).getMemo());
    }

    @Test
    public void aSecondPostWithinFourHoursIsRefusedAndOtherFailuresShowError() throws Exception {
        // post has already made one post as Mei, so the immediate second commit is refused under
        // the four-hour rule.
        String[] me = post("Mei", "first");
        signIn(me);
        MainActivity activity = openPostsTab();
        tapWrite(activity);
        AlertDialog refused = commitAndWaitFor(activity, "You can post once every 4 hours. Please try again later.");
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleDrawer(activity);
        tapWrite(activity);
        // Stopping the server makes the next commit fail. That shows the general error and leaves
        // the list at its one post.
        server.stop();
        commitAndWaitFor(activity, "An error occurred. Please try again later.");
        assertEquals(1, util().getContactsSecond().size());
    }

    @Test
    public void profileAreaOpensTheUserDetailPage() throws Exception {
        String[] aiko = post("Aiko", "Good morning");
        MainActivity activity = openPostsTab();
        list(activity).getChildAt(0).findViewById(R.id.profile_btn).performClick();
        // The detail activity starts only after later main-looper work, so the test waits until
        // one is pending before taking it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDetailPageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Integer.parseInt(aiko[0]), ((UserInfo) detail.getSerializableExtra("user_info")).getUserId());
        // Both extras identify Aiko: the serialized UserInfo, and the user JSON whose data.id is
        // her id.
        assertEquals(Integer.parseInt(aiko[0]), new JSONObject(detail.getStringExtra("user_json")).getJSONObject("data").getInt("id"));
    }

    @Test
    public void reportAreaAsksFirstNoClosesAndYesReports() throws Exception {
        // Three reporters suspend a user; two others have reported Aiko already.
        String[] aiko = post("Aiko", "Good morning");
        for (String name : new String[] {"Ken", "Jun"}) {
            call("POST", "reports", registerOther(name, "m", "1990-1-1 0:00", 0)[1], "userId", aiko[0]);
        }
        signIn(registerOther("Mei", "f", "1990-1-1 0:00", 0));
        MainActivity activity = openPostsTab();
        View report = list(activity).getChildAt(0).findViewById(R.id.report_btn);
        report.performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Report this user as inappropriate?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        // The pause gives any report request time to reach the server, so the check below shows
        // that No sent none.
        Thread.sleep(300);
        assertEquals(1, call("GET", "badges", aiko[1]).getInt("result"));
        report.performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Mei's report is the third, so Aiko's own calls now get -9.
        idleUntil(() -> call("GET", "badges", aiko[1]).getInt("result") == -9);
    }
}
