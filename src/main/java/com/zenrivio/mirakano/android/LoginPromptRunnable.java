/*
 * Runnable that shows the PLEASE_LOGIN string in the app's message dialog, reading it through the
 * focused activity's resources.
 */
package com.zenrivio.mirakano.android;

class LoginPromptRunnable implements Runnable {
    final MirakanoUtil app;

    LoginPromptRunnable(MirakanoUtil util){this.app = util;}

    @Override
    public void run() {
        app.showMessageDialog(app.getFocusedActivity().getApplicationContext().getResources().getString(R.string.PLEASE_LOGIN));
    }
}
