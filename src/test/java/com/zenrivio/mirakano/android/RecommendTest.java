/*
 * Tests the recommend tab, whose rows come from util().getSavedUsers(), and the shared-preference
 * counter its service button keeps. A tap opens the row's page in WebViewActivity, and taps less
 * than a second apart count once. The sixth counted tap grants a free pass stamped with today's
 * date, and a pass from an earlier day is dropped on the next tap.
 */
package com.zenrivio.mirakano.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest extends AppHarness {
    /**
     * The page of row 1, the row every tap uses.
     */
    static final String PAGE = "http://127.0.0.1/service/2";

    MainActivity activity;
    ListView list;

    /** Starts the app with two saved rows and shows the recommend tab. */
    void openRecommendTab() throws Exception {
        // Rows are saved before startMain so the tab lists them; Aiko's row leaves its third and
        // fourth strings empty.
        util().getSavedUsers().add(new OsusumeItem("a.jpg", "Aiko / 28", "", "", "Tea and films", "http://127.0.0.1/service/1"));
        util().getSavedUsers().add(new OsusumeItem("b.jpg", "Rin / 31", "Tokyo", "Chat app", "Say hello", PAGE));
        activity = startMain();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("0") != null);
        // showFragment is called directly, so no tab tap, and none of its one-second throttle, is
        // involved.
        activity.showFragment(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list = (ListView) activity.findViewById(R.id.osusume);
    }

    /** Taps row 1's service button, a second after the last tap unless quick. */
    void tap(boolean quick) {
        // quick skips the one-second idle, so the tap falls inside the window where repeated taps
        // are not counted.
        if (!quick) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.getChildAt(1).findViewById(R.id.service_button).performClick();
    }

    SharedPreferences prefs() {
        // The app's preferences file, named after its package, where toggle_count, sns_free_pass
        // and free_pass_getting_date are kept.
        return activity.getSharedPreferences("com.zenrivio.mirakano.android", Context.MODE_PRIVATE);
    }

    @Test
    public void recommendTabListsSavedRowsAndTheServiceButtonOpensTheRowsPage() throws Exception {
        openRecommendTab();
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("Aiko / 28", ((TextView) first.findViewById(R.id.name_age)).getText().toString());
        // On row 0 the empty extra string hides its view.
        assertEquals(View.GONE, first.findViewById(R.id.osusume_extra_string_one).getVisibility());
        assertEquals("Chat app", ((TextView) second.findViewById(R.id.osusume_extra_string_two)).getText().toString());
        assertEquals("Say hello", ((TextView) second.findViewById(R.id.comment)).getText().toString());

        tap(false);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is turned into a real WebViewActivity to check that it loads PAGE
        // through a LoggingWebViewClient.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient() instanceof LoggingWebViewClient);
    }

    @Test
    public void tapsCountOnceASecondAndTheSixthGrantsTodaysPass() throws Exception {
        openRecommendTab();
        tap(false);
        tap(true);
        // The quick second tap is ignored, so only one tap is counted.
        assertEquals(1, prefs().getInt("toggle_count", 0));
        for (int i = 2; i <= 5; i++) {
            tap(false);
        }
        assertEquals(5, prefs().getInt("toggle_count", 0));
        assertFalse(util().hasActiveFreePass());

        tap(false);
        assertTrue(util().hasActiveFreePass());
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), prefs().getString("free_pass_getting_date", ""));
        // Once the pass is held, further taps leave the count at 6.
        tap(false);
        assertEquals(6, prefs().getInt("toggle_count", 0));
    }

    @Test
    public void passLapsesTheNextDayAndTheCountStartsAgain() throws Exception {
        openRecommendTab();
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        // Sets up a pass dated yesterday with a full count. The next tap clears the pass, sets the
        // date to "NONE" and counts itself as 1.
        prefs().edit().putBoolean("sns_free_pass", true).putInt("toggle_count", 6).putString("free_pass_getting_date", yesterday).commit();
        tap(false);
        assertFalse(prefs().getBoolean("sns_free_pass", true));
        assertEquals("NONE", prefs().getString("free_pass_getting_date", ""));
        assertEquals(1, prefs().getInt("toggle_count", 0));
    }
}
