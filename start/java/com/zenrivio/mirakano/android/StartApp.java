/*
 * Seeds the harness's server with five users signed up by other clients, starts the app through
 * startMain, and waits until the home list view exists and the contacts list holds all five. It
 * then lays the window out at a fixed pixel size, prints the visible texts and one line per user,
 * and draws the same view tree into a bitmap written as PNG.
 */
package com.zenrivio.mirakano.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the stub server on loopback holds users that other clients signed up, then
 * the app starts as Android would (AppController, then the launcher MainActivity) under
 * Robolectric. It prints what the launched screen shows and saves it as target/start-screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppHarness {

    @Test
    public void start() throws Exception {
        // Each row gives nickname, gender, birth and region code, passed in that order to
        // registerOther.
        String[][] people = {{"Aiko", "f", "1995-4-1 0:00", "512"}, {"Ken", "m", "1990-7-9 0:00", "1280"},
                {"Yui", "f", "1999-1-20 0:00", "256"}, {"Sora", "m", "1985-11-3 0:00", "2049"},
                {"Mei", "f", "2001-6-15 0:00", "1792"}};
        for (String[] p : people) {
            registerOther(p[0], p[1], p[2], Integer.parseInt(p[3]));
        }
        System.out.println("stub server " + server.getBaseUrl() + " holds " + people.length + " users");
        final MainActivity activity = startMain();
        // Waiting on the count as well makes sure all five users have loaded before anything is
        // printed or drawn.
        idleUntil(() -> activity.findViewById(R.id.atypicalListView) != null
                && util().getContactsFirst().size() == people.length);
        ListView grid = (ListView) activity.findViewById(R.id.atypicalListView);
        View root = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the configured 360 by 640 dp at xhdpi's density of 2, measured
        // exactly so the screenshot has a fixed size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("== " + activity.getClass().getSimpleName() + ", home tab, "
                + (grid.getVisibility() == View.VISIBLE ? "grid" : "list") + " mode");
        printTexts(root);
        // The contacts are held as plain objects and cast to UserInfo.
        for (Object user : util().getContactsFirst()) {
            UserInfo u = (UserInfo) user;
            System.out.println("user " + u.getUserId() + ": " + u.getNicknameDisplay() + " / " + u.getAge()
                    + " / " + util().getCountryLabel(u.getRegion()));
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException if the target directory does not exist.
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/start-screen.png");
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped along with all its children, even children marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, depth first in child order, so the output follows the
        // layout tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
