// Stand-in for the HockeyApp SDK's update check ("net.hockeyapp.android.b_2", obfuscated names).
// No update service is reached.
package net.hockeyapp.android;

import android.app.Activity;

public class b_2 {

    private b_2() {
    }

    /** Would check for a newer build of the app; does nothing. */
    public static void a(Activity activity, String appId) {
    }
}
