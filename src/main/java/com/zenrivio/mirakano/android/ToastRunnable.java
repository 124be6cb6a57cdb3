/*
 * Shows the message as a long toast using the GcmIntentService's application context; Toast needs
 * a thread with a Looper, such as the main thread.
 */
package com.zenrivio.mirakano.android;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final GcmIntentService service;
    final String message;
    ToastRunnable(GcmIntentService service, String message) {
        this.service = service;
        this.message = message;
    }
    @Override
    public void run() {
        final int duration = Toast.LENGTH_LONG;
        Toast.makeText(service.getApplicationContext(), message, duration).show();
    }
} // end ToastRunnable
