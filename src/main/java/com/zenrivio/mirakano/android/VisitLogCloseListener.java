/*
 * Click listener that closes the visit-log screen by finishing the activity it was constructed
 * with.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

class VisitLogCloseListener implements View.OnClickListener {
    final VisitLogActivity activity;

    VisitLogCloseListener(VisitLogActivity visitLogActivity){activity = visitLogActivity;}

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
