/*
 * Robolectric tests of the sign-up screen against the stub server the AppHarness base supplies.
 * They cover a full sign-up from the home screen, the order of validation toasts, attaching photos
 * from the camera or gallery, and the camera's fallback to the app cache. The static helpers drive
 * pickers and dialogs the way a user would, calling idle so posted work runs before the next step.
 * albumResult and the two nested classes build the content Uris and device state that the photo
 * code reads.
 */
package com.zenrivio.mirakano.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zenrivio.mirakano.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest extends AppHarness {

    /** A real small JPEG, as a camera leaves one. */
    static File writeJpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The gallery's answer: a photo in the media store, handed back by its content Uri. */
    static Intent albumResult(Activity activity) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "album.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The query reads back the file path the media store recorded for the new row, and a JPEG
        // is written there so the activity finds a real file behind the Uri.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = activity.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        writeJpeg(new File(row.getString(0)));
        row.close();
        return new Intent().setData(uri);
    }

    /** A documents-style provider: its photos have a name but no file path. */
    public static class NoPathProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores every argument and always returns one row holding only DISPLAY_NAME, so a lookup
         * for a file path column finds nothing.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"picked.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A device whose external storage is not mounted: it has no external cache directory. */
    @Implements(className = "android.app.ContextImpl")
    public static class UnmountedStorage extends ShadowContextImpl {
        @Implementation
        protected File getExternalCacheDir() {
            return null;
        }
    }

    /**
     * Item 0 is the camera and item 1 the gallery, as the intent actions checked in the photo test
     * show.
     */
    static void pickPhoto(AccountActivity activity, int item) {
        activity.findViewById(R.id.account_add_photo).performClick();
        idle();
        // clickOnItem acts on the latest alert dialog, which is the chooser opened by the
        // add-photo click.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    static void pickBirthday(AccountActivity activity, int year) {
        activity.findViewById(R.id.account_birthday).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 4 is May; the sign-up test expects this day back as
        // 1992-05-01.
        picker.updateDate(year, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void pickResidence(AccountActivity activity) {
        activity.findViewById(R.id.account_residence).performClick();
        ((Spinner) activity.findViewById(R.id.residence_class)).setSelection(2);
        // Lets the class spinner's selection handling run before the sub-class spinner is set.
        idle();
        activity.subClassSpinner.setSelection(1);
        activity.findViewById(R.id.spinner_confirm).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signUpFromHomeRegistersAndOpensMainSignedIn() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.main_sign_up_btn).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The Intent the home screen started is built into a real activity, so the sign-up screen
        // opens exactly as requested.
        final AccountActivity account = Robolectric.buildActivity(AccountActivity.class, open).setup().get();

        type(account, R.id.account_name, "Mika");
        pickBirthday(account, 1992);
        account.findViewById(R.id.account_gender).performClick();
        pickResidence(account);
        pickPhoto(account, 1);
        // The gallery result is delivered through receiveResult, matched to the intent the
        // activity started.
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), Activity.RESULT_OK,
                albumResult(account));
        type(account, R.id.account_sns_line, "mika_line");
        type(account, R.id.account_comment, "Hi there");
        // Toggles the visit-log notification switch, which is checked as off afterwards while
        // message notifications stay on.
        account.findViewById(R.id.account_push_visit_log).performClick();
        account.findViewById(R.id.account_and_login).performClick();

        // Registration finishes asynchronously, so the test idles until the next activity has been
        // started.
        idleUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Reads the first user on the stub server's page 0. Text fields are stored Base64-encoded,
        // so they are compared with b64 of the typed values.
        JSONObject user = call("GET", "users", null, "request_code", "0", "page", "0").getJSONArray("data").getJSONObject(0);
        assertEquals(b64("Mika"), user.getString("nickname"));
        assertEquals("f", user.getString("gender"));
        assertEquals(b64("mika_line"), user.getString("lineId"));
        assertEquals(513, user.getInt("region"));
        // The birthday picked as May 1 1992 is stored with a 09:00 time part.
        assertEquals("1992-05-01T09:00:00", user.getString("birth"));
        assertEquals(1, user.getInt("imageCount"));
        assertEquals(util().getUserId().intValue(), user.getInt("UserId"));
        assertFalse(util().getBooleanPref("visit_noti"));
        assertTrue(util().getBooleanPref("msg_noti"));
        // deviceUsers is private in the stub, so reflection reads it. The test waits until the new
        // user's id appears among its values.
        Field devices = StubServer.class.getDeclaredField("deviceUsers");
        devices.setAccessible(true);
        idleUntil(() -> ((Map<?, ?>) devices.get(server)).containsValue(user.getInt("UserId")));

        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.main_sign_up_menu).getVisibility());
    }

    @Test
    public void eachMissingFieldShowsItsToastInOrder() throws Exception {
        // Each click stops at the first missing field, so the toasts come in the order the form
        // checks: nickname, residence, birthday, photo, then age.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View signUp = account.findViewById(R.id.account_and_login);
        signUp.performClick();
        assertEquals(account.getString(R.string.ACCOUNT_ALERT_NICKNAME), ShadowToast.getTextOfLatestToast());
        // A name made only of spaces still counts as missing.
        type(account, R.id.account_name, "   ");
        signUp.performClick();
        assertEquals(account.getString(R.string.ACCOUNT_ALERT_NICKNAME), ShadowToast.getTextOfLatestToast());
        type(account, R.id.account_name, "Sora");
        signUp.performClick();
        assertEquals(account.getString(R.string.ACCOUNT_ALERT_RESIDENCE), ShadowToast.getTextOfLatestToast());
        // Back closes the open residence picker and leaves the screen open.
        account.findViewById(R.id.account_residence).performClick();
        account.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, account.findViewById(R.id.spinner_setter).getVisibility());
        assertFalse(account.isFinishing());
        pickResidence(account);
        signUp.performClick();
        assertEquals(account.getString(R.string.ACCOUNT_ALERT_BIRTHDAY), ShadowToast.getTextOfLatestToast());
        // A birthday 17 years back passes the birthday check, but once a photo is attached it
        // fails the age check.
        pickBirthday(account, Calendar.getInstance().get(Calendar.YEAR) - 17);
        signUp.performClick();
        assertEquals(account.getString(R.string.ACCOUNT_ALERT_PHOTO), ShadowToast.getTextOfLatestToast());
        pickPhoto(account, 1);
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), Activity.RESULT_OK, albumResult(account));
        signUp.performClick();
        assertEquals(account.getString(R.string.ACCOUNT_ALERT_AGE), ShadowToast.getTextOfLatestToast());

        // Skip clears the form and closes.
        account.findViewById(R.id.account_skip).performClick();
        assertEquals("", ((EditText) account.findViewById(R.id.account_name)).getText().toString());
        assertEquals("", ((TextView) account.findViewById(R.id.account_birthday)).getText().toString());
        assertTrue(account.isFinishing());
    }

    @Test
    public void cameraAndAlbumResultsAttachThePhotoFile() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View deletePhoto = account.findViewById(R.id.account_del_photo);
        pickPhoto(account, 0);
        Intent camera = shadowOf(account).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled camera result attaches nothing, so the delete button stays hidden.
        shadowOf(account).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, deletePhoto.getVisibility());

        pickPhoto(account, 0);
        camera = shadowOf(account).getNextStartedActivity();
        // The camera writes the photo to the file it was given and returns no data.
        File photo = writeJpeg(new File(((Uri) camera.getParcelableExtra("output")).getPath()));
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, deletePhoto.getVisibility());
        // util().getUri() holds the attached photo as a plain path string, here the camera's
        // output file.
        assertEquals(photo.getPath(), util().getUri().toString());
        // Another photo needs the current one deleted first.
        int dialogs = ShadowDialog.getShownDialogs().size();
        account.findViewById(R.id.account_add_photo).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        deletePhoto.performClick();
        assertEquals(View.GONE, deletePhoto.getVisibility());
        // A picked photo with no file to send is not attached.
        Robolectric.setupContentProvider(NoPathProvider.class, "photos.nopath");
        pickPhoto(account, 1);
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://photos.nopath/1")));
        assertEquals(View.GONE, deletePhoto.getVisibility());
        pickPhoto(account, 1);
        Intent album = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Intent picked = albumResult(account);
        shadowOf(account).receiveResult(album, Activity.RESULT_OK, picked);
        assertEquals(View.VISIBLE, deletePhoto.getVisibility());
        // A gallery pick is resolved to a real file on disk, not left as a content Uri.
        assertTrue(new File(util().getUri().toString()).isFile());
    }

    @Test
    @Config(shadows = UnmountedStorage.class)
    public void withoutExternalStorageTheCameraWritesIntoTheAppCache() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        pickPhoto(account, 0);
        Intent camera = shadowOf(account).getNextStartedActivity();
        File photo = writeJpeg(new File(((Uri) camera.getParcelableExtra("output")).getPath()));
        // Without an external cache directory, the camera's output file lands in the app's own
        // cache directory, and the photo is still attached.
        assertEquals(account.getCacheDir(), photo.getParentFile());
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_del_photo).getVisibility());
    }
}
