/*
 * Asks the shared ApiClient for badge counts, with a FetchCallback that holds this runnable so its
 * message reaches the main activity along with the result.
 */
package com.zenrivio.mirakano.android;

class FetchRunnable implements Runnable {
    final GcmIntentService service;
    final String message;
    FetchRunnable(GcmIntentService service, String message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        ApiClient client = MirakanoUtil.currentInstance().getClient();
        client.requestBadgeCounts(new FetchCallback(this));
    }
} // end FetchRunnable
