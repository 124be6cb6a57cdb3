/*
 * Dismisses the visit-log activity's progress dialog when one exists and is showing.
 * VisitLogLoaderRunnable posts this to the UI thread, which is why it can touch the dialog.
 */
package com.zenrivio.mirakano.android;

class VisitLogCheckRunnable implements Runnable {
    final VisitLogLoaderRunnable loader;

    VisitLogCheckRunnable(VisitLogLoaderRunnable visitLogLoaderRunnable){loader = visitLogLoaderRunnable;}

    @Override
    public void run() {
        //활동중인 프로그레스바가 있는지 검사.
        if (loader.activity.hasProgressDialog()) {
            if (loader.activity.isProgressDialogShowing()) {
                loader.activity.dismissProgressDialog();
            }
        }
    }
}
