/*
 * Checks push handling under Robolectric: registration at process start, and delivery of a push
 * broadcast through GcmIntentService to MainActivity's badges. It also checks the dialogs shown
 * for signed-out (-2) and suspended (-9) server answers. recordedDevice reads the stub server's
 * private device map by reflection to see what the app registered there.
 */
package com.zenrivio.mirakano.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppHarness {

    /** The registration id the stub server holds for this device. */
    static Object recordedDevice() throws Exception {
        // devices is private to the server and keyed by this app's device key. The read holds the
        // server's monitor because the map is filled while the server handles the app's requests.
        Field field = server.getClass().getDeclaredField("devices");
        field.setAccessible(true);
        synchronized (server) {
            return ((Map<?, ?>) field.get(server)).get(util().getDeviceKey());
        }
    }

    @Test
    public void processStartRegistersForPushAndSendsTheIdToTheServer() throws Exception {
        // The test starts nothing itself: registration runs by itself at startup, and both the
        // saved id and the server's record are awaited.
        idleUntil(() -> util().prefs.getString("sircleGCMRegistrationId") != null && recordedDevice() != null);
        String id = util().prefs.getString("sircleGCMRegistrationId");
        assertTrue(id.length() > 0);
        assertEquals(id, util().getStorage().getRegistrationId());
        assertEquals(id, recordedDevice());
    }

    @Test
    public void pushShowsItsMessageAndRefreshesTheBadgeOfItsKind() throws Exception {
        String[] me = registerOther("Mio", "f", "1996-3-3 0:00", 512);
        String[] other = registerOther("Ken", "m", "1990-7-9 0:00", 1280);
        signIn(me);
        MainActivity activity = startMain();
        idleUntil(() -> activity.badgeData != null);
        assertEquals(View.GONE, activity.visitBadge.getVisibility());
        // Ken fetching Mio's profile with his own credential is what records the visit that the
        // badge later counts.
        call("GET", "users/" + me[0], other[1]);

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.zenrivio.mirakano.android")
                .putExtra("message", "Ken visited you").putExtra("kind", "visit");
        // A broadcast with the GCM receive action and the app's package as category reaches the
        // app's receiver. The receiver starts GcmIntentService and takes a wake lock.
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // Robolectric does not run started services, so the service is built and onHandleIntent is
        // called directly with the same intent. Handling it sets the visit badge to 1, shows the
        // message as a toast and releases the wake lock.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        idleUntil(() -> activity.visitBadge.getVisibility() == View.VISIBLE);
        assertEquals("1", activity.visitCountText.getText().toString());
        assertEquals("Ken visited you", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isHeld());
    }

    @Test
    public void signedOutAndSuspendedAnswersShowTheirDialogs() throws Exception {
        // Signed in here, but the account was removed from another device: the badge call gets -2.
        String[] me = registerOther("Mio", "f", "1996-3-3 0:00", 512);
        // Deleting first leaves the device holding credentials for an account that no longer
        // exists.
        call("DELETE", "users/" + me[0], me[1]);
        signIn(me);
        MainActivity activity = startMain();
        shownDialog(string(R.string.PLEASE_LOGIN));

        // Another user, suspended by three reporters, opens the posts tab: its calls get -9.
        String[] ken = registerOther("Ken", "m", "1990-7-9 0:00", 1280);
        for (String name : new String[] {"A", "B", "C"}) {
            call("POST", "reports", registerOther(name, "m", "1990-7-9 0:00", 1280)[1], "userId", ken[0]);
        }
        signIn(ken);
        // The second of idle keeps the tab tap from being dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.bt_twoFragment).performClick();
        shownDialog(string(R.string.ALERT_SUSPENDED));
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
