// Stand-in for the HockeyApp SDK's update check release ("net.hockeyapp.android.r", obfuscated
// names). No update service is reached.
package net.hockeyapp.android;

public class r {

    private r() {
    }

    /** Would stop the update check started by b_2.a; does nothing. */
    public static void a() {
    }
}
