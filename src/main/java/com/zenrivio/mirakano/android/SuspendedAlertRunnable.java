/*
 * Runnable that shows the ALERT_SUSPENDED string in the app's message dialog, reading it through
 * the focused activity's resources.
 */
package com.zenrivio.mirakano.android;

class SuspendedAlertRunnable implements Runnable {
    final MirakanoUtil app;

    SuspendedAlertRunnable(MirakanoUtil util){this.app = util;}

    @Override
    public void run() {
        app.showMessageDialog(app.getFocusedActivity().getApplicationContext().getResources().getString(R.string.ALERT_SUSPENDED));
    }
}
