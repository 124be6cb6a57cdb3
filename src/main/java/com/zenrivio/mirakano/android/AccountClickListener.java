/*
 * Passes every tap on its view to the account activity's flushSession. The activity is fixed when
 * the listener is made and is never replaced.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

/**
 * The rules button of the account screen: prepares and opens the EULA document.
 */
class AccountClickListener implements View.OnClickListener {
    final AccountActivity activity;

    AccountClickListener(AccountActivity accountActivity) {
        activity = accountActivity;
    }

    @Override
    public void onClick(View v) {
        activity.flushSession();
    }
}
