/*
 * Runs onHandleIntent on the IntentService worker thread, one push intent at a time. Only the
 * toast goes to the main thread; the badge refresh and the wake lock release happen here, in that
 * order.
 */
package com.zenrivio.mirakano.android;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Handles each push that GcmBroadcastReceiver hands over: shows its "message" as a toast and, while
 * the main activity is up, refreshes the badge counts for its "kind" ("visit" or "type"). The
 * receiver's wake lock is released at the end.
 */
public class GcmIntentService extends IntentService {
    final String logTag = "MirakanoProd_GcmIntentService";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String message = extras.getString("message");
        String kind = extras.getString("kind");
        Log.i(logTag, "onHandleIntent : " + kind + " / " + message);

        // Toasts need a Looper, so the message is shown from the main thread.
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, message));

        // isActive is read only at this moment. FetchRunnable is run directly on this worker
        // thread, not posted.
        if (MainActivity.isActive) {
            new FetchRunnable(this, kind).run();
        }

        // Called last, so the wake lock is held until both steps are done. Skipping it would leave
        // the wake lock held.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
