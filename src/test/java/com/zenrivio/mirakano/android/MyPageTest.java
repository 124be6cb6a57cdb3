/*
 * Drives MainActivity's my-page tab under Robolectric against the stub server. Each test signs a
 * fixed account up with registerOther, stores it with signIn, starts the activity and taps the
 * my-page button. Views are then edited or clicked directly, and the main looper is idled until
 * the asynchronous calls finish. Results are checked both on screen and by reading the account
 * back from the server with call. The fields activity and me hold state for the current test only.
 */
package com.zenrivio.mirakano.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Year;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity tab 3, MyPageFragment, for a user signed up on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest extends AppHarness {
    private MainActivity activity;
    /**
     * Returned by registerOther: index 0 is the user id used in "users/" paths, and index 1 is
     * what call takes as its third argument to act as this account.
     */
    private String[] me;

    /** Signs "Ken" (m, 1994-05-03, Kanto/Tokyo) up, starts the app and taps the my-page button. */
    private void openMyPage() throws Exception {
        // Region 517 is what the page later shows as Kanto/Tokyo, and gender "m" is why the gender
        // toggle starts checked.
        me = registerOther("Ken", "m", "1994-5-3 0:00", 517);
        signIn(me);
        activity = startMain();
        // MainActivity drops tab taps within a second of the last one (counted from boot).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.bt_fourFragment).performClick();
        // Tab 3's fragment is added under tag "3", and its view exists only once the fragment is
        // created, so the test waits for both.
        idleUntil(() -> page() != null && page().getView() != null);
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentByTag("3");
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /**
     * Reads the account back from the server, so assertions see what was stored rather than what
     * the screen shows.
     */
    private JSONObject stored() throws Exception {
        return call("GET", "users/" + me[0], null).getJSONObject("data");
    }

    /** Taps save and waits for the reloaded page. */
    private void save() throws Exception {
        // The reloaded page is a new Fragment instance. Waiting on identity rather than on view
        // state keeps the old page from matching before it is replaced.
        final Fragment before = page();
        text(R.id.mypage_save_change).performClick();
        idleUntil(() -> page() != before && page().getView() != null);
    }

    @Test
    public void myPageButtonShowsTheStoredProfile() throws Exception {
        // Stored before the app starts so the page reads it on load. The three characters line up
        // with the message, visit and type toggles asserted below: off, on, off.
        util().saveNotificationSettings('0', '1', '0');
        openMyPage();
        assertEquals(3, activity.currentTab);
        assertEquals("Ken", text(R.id.mypage_username).getText().toString());
        assertEquals("1994/05/03", text(R.id.mypage_birthday).getText().toString());
        assertEquals("Kanto/Tokyo", text(R.id.mapage_residence).getText().toString());
        assertEquals("Hello from Ken", text(R.id.mypage_comment).getText().toString());
        assertEquals("line_Ken", text(R.id.mypage_line).getText().toString());
        assertTrue(checked(R.id.mypage_gender_toggle));
        assertFalse(checked(R.id.mypage_toggle_msg));
        assertTrue(checked(R.id.mypage_toggle_visit));
        assertFalse(checked(R.id.mypage_toggle_type));
        // My page shows its own title bar, and the home tab's comes back with the home tab.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_04_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tab_01_title).getVisibility());
        // One more second of idle so the home-tab tap is not dropped as too close to the my-page
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.bt_oneFragment).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_01_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tab_04_title).getVisibility());
    }

    @Test
    public void myPageButtonSignedOutOpensSignUp() throws Exception {
        // There is no signIn here, so the tab tap goes to sign-up instead of opening the page, and
        // the current tab stays at the home tab, 0.
        activity = startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.bt_fourFragment).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, activity.currentTab);
    }

    @Test
    public void saveSendsTheEditsAndShowsTheStoredProfileAndToggles() throws Exception {
        openMyPage();
        // Edits go straight into the views, and nothing reaches the server until save.
        text(R.id.mypage_username).setText("Kenta");
        text(R.id.mypage_kakao).setText("kenta_k");
        // Clicking flips the gender toggle from the stored m, so the saved gender becomes f.
        activity.findViewById(R.id.mypage_gender_toggle).performClick();
        activity.findViewById(R.id.mypage_toggle_msg).performClick();
        save();
        // The server keeps the nickname base64-encoded, so the expectation is encoded the same
        // way. The region is untouched by the edits and stays 517.
        assertEquals(b64("Kenta"), stored().getString("nickname"));
        assertEquals("f", stored().getString("gender"));
        assertEquals(517, stored().getInt("region"));
        assertEquals("Kenta", text(R.id.mypage_username).getText().toString());
        assertEquals("kenta_k", text(R.id.mypage_kakao).getText().toString());
        assertFalse(checked(R.id.mypage_gender_toggle));
        assertFalse(checked(R.id.mypage_toggle_msg));
        assertTrue(checked(R.id.mypage_toggle_visit));
        // The loading dialog shown during the save must be gone once the reload finishes.
        assertFalse(activity.isProgressDialogShowing());
    }

    @Test
    public void validationToastsInOrderAndRestoresTheStoredValue() throws Exception {
        openMyPage();
        text(R.id.mypage_username).setText("  ");
        text(R.id.mapage_residence).setText("");
        text(R.id.mypage_birthday).setText("");
        // Each tap shows the toast of the first failing check and puts that field back to its
        // stored value. The next tap therefore reaches the next check: blank nickname, then empty
        // residence, then empty birthday.
        int[] toasts = {R.string.ACCOUNT_ALERT_NICKNAME, R.string.ACCOUNT_ALERT_RESIDENCE, R.string.ACCOUNT_ALERT_BIRTHDAY,
                R.string.ACCOUNT_ALERT_AGE};
        for (int i = 0; i < toasts.length; i++) {
            if (i == 3) {
                // Before the fourth tap the birthday becomes 31 December seventeen years back.
                // That is an age of 16 or 17 on any day the test runs, so only the age check
                // fails.
                text(R.id.mypage_birthday).setText(Year.now().getValue() - 17 + "/12/31");
            }
            text(R.id.mypage_save_change).performClick();
            idle();
            assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // No valid save happened, so every field holds the stored profile again and the server's
        // birth value is unchanged.
        assertEquals("Ken", text(R.id.mypage_username).getText().toString());
        assertEquals("Kanto/Tokyo", text(R.id.mapage_residence).getText().toString());
        assertEquals("1994/05/03", text(R.id.mypage_birthday).getText().toString());
        assertEquals("1994-05-03T00:00:00", stored().getString("birth"));
    }

    @Test
    public void residencePickerOpensOnTheStoredRegionAndConfirmsMainSlashSub() throws Exception {
        openMyPage();
        // The picker's spinners open on the stored region, 517, split into its main and sub class.
        text(R.id.mapage_residence).performClick();
        idle();
        Spinner main = (Spinner) activity.findViewById(R.id.region_spinner_main_class);
        Spinner sub = (Spinner) activity.findViewById(R.id.region_spinner_sub_class);
        assertEquals("Kanto", main.getSelectedItem());
        assertEquals("Tokyo", sub.getSelectedItem());
        main.setSelection(1);
        // Idling after the main change lets the sub spinner be refilled for the new main class
        // before index 1 is picked in it.
        idle();
        sub.setSelection(1);
        // Confirm writes "main/sub" into the residence field and hides the spinner panel. The new
        // region number reaches the server only through save.
        text(R.id.mypage_region_confirm).performClick();
        assertEquals("Tohoku/" + sub.getSelectedItem(), text(R.id.mapage_residence).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.mypage_region_spinner).getVisibility());
        save();
        assertEquals(257, stored().getInt("region"));
    }

    @Test
    public void birthdayPickerOpensOnTheStoredDate() throws Exception {
        openMyPage();
        text(R.id.mypage_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1994, picker.getDatePicker().getYear());
        // DatePicker months are zero-based, so 4 is May.
        assertEquals(4, picker.getDatePicker().getMonth());
        assertEquals(3, picker.getDatePicker().getDayOfMonth());
        picker.updateDate(2001, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Month 2 in updateDate is March, shown as 03, while day 7 is left unpadded.
        assertEquals("2001/03/7", text(R.id.mypage_birthday).getText().toString());
    }

    @Test
    public void cameraPhotoIsSentWithTheNextSave() throws Exception {
        openMyPage();
        activity.findViewById(R.id.my_thumbnail).performClick();
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        // Two photo sources are offered, and item 0 is the one that launches the camera.
        assertEquals(2, shadowOf(sources).getItems().length);
        shadowOf(sources).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The camera app writes its photo to the file named in "output".
        Uri output = camera.getParcelableExtra("output");
        // Writes a 64 by 64 JPEG to the file the camera was told to use, then returns RESULT_OK to
        // the activity as the camera app would.
        FileOutputStream out = new FileOutputStream(output.getPath());
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Taking the photo uploads nothing by itself; profileURL stays empty until save sends it.
        assertEquals("", stored().getString("profileURL"));
        save();
        assertTrue(stored().getString("profileURL").startsWith("images/"));
        // After the reload, the profile image path is served under images/ and the page lists one
        // sub photo.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.mypage_sub_photo_layout)).getChildCount());
    }

    @Test
    public void deleteAccountNoClosesYesSignsOutToTheHomeTab() throws Exception {
        openMyPage();
        activity.findViewById(R.id.mypage_delete_account).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // No closes the dialog and leaves the account on the server, whose lookup still answers
        // result 1.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertEquals(1, call("GET", "users/" + me[0], null).getInt("result"));

        activity.findViewById(R.id.mypage_delete_account).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes deletes the account and returns to tab 0. Waiting for the home fragment "0" makes
        // sure the switch has finished.
        idleUntil(() -> activity.currentTab == 0 && activity.getSupportFragmentManager().findFragmentByTag("0") != null);
        assertEquals(0, call("GET", "users/" + me[0], null).getInt("result"));
        // Signing out resets the stored user id to 0 and the session key to "NONE". It also
        // removes the my-page fragment and swaps the header back to the signed-out menu.
        assertEquals(0, util().getUserId().intValue());
        assertEquals("NONE", util().getSessionKey());
        assertNull(page());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_none_sign_up_menu).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_sign_up_menu).getVisibility());
    }

    @Test
    public void termsWithoutExternalStorageOpensNothing() throws Exception {
        openMyPage();
        activity.findViewById(R.id.mypage_terms).performClick();
        // Robolectric reports external storage as removed, where prepareEulaDocument copies nothing.
        assertEquals("MAKE_FAIL", ShadowLog.getLogsForTag("Dir").get(0).msg);
        // With no document copied, no viewer activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
