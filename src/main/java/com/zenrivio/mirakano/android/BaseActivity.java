/*
 * Base for the app's screens: each lifecycle step reports to the analytics tracker and to the
 * shared MirakanoUtil instance, and the class owns the progress dialog its subclasses show.
 * onPause and onResume also take snapshots of whether a user id exists, so subclasses can be told
 * when it has vanished.
 */
package com.zenrivio.mirakano.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BaseActivity extends FragmentActivity {
    /**
     * Holds only the latest dialog; showProgressDialog replaces the reference without dismissing
     * an earlier one.
     */
    Dialog progressDialog = null;
    private boolean hadUserId = false;

    protected void onResumeStateChanged(boolean paused, @Nullable String target) {
    }

    public void showProgressDialog() {
        progressDialog = ProgressDialog.show(this,
                null,
                getResources().getString(R.string.PROGRESS_TEXT),
                true,
                false);
    }

    public boolean isProgressDialogShowing() {
        return (progressDialog != null) ? progressDialog.isShowing() : false;
    }

    public boolean hasProgressDialog() {
        return progressDialog != null;
    }

    /**
     * Precondition: a dialog was shown, or this throws NullPointerException;
     * TypeAnnouncePageCallback checks hasProgressDialog first.
     */
    public void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get tracker.
        Tracker t = ((AppController) this.getApplication()).getTracker();

        // The running subclass's simple name becomes the screen name, so each screen is reported
        // under its own name.
        t.setScreenName(this.getClass().getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());
        MirakanoUtil.currentInstance().logOnCreate(this, savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        net.hockeyapp.android.r.a();
        MirakanoUtil.currentInstance().logOnPause(this);
        // The reference is kept after dismissing, so hasProgressDialog stays true while
        // isProgressDialogShowing turns false.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        MirakanoUtil.currentInstance().getConfig().recordScreen(this.getClass().getSimpleName(), 200);
        hadUserId = MirakanoUtil.currentInstance().hasUserId();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        MirakanoUtil.currentInstance().logOnPostCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MirakanoUtil.getInstance(null).logOnResume(this);
        MirakanoUtil.currentInstance().getClient().reloadSettings();
        // Calls the hook with (false, null) only when a user id existed at the last pause or
        // resume and is gone now. The snapshot is refreshed right after, so the hook fires once
        // per disappearance.
        if (hadUserId && !MirakanoUtil.currentInstance().hasUserId()) {
            onResumeStateChanged(false, null);
        }
        hadUserId = MirakanoUtil.currentInstance().hasUserId();
        a.a.a.b_2.a(getApplicationContext()).d();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        MirakanoUtil.currentInstance().logOnStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        MirakanoUtil.currentInstance().logOnStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MirakanoUtil.currentInstance().onWindowFocusChanged(this, hasFocus);
    }
}
