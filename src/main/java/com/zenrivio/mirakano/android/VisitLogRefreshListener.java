/*
 * Click listener that asks the visit-log activity for more visits, passing its current columns
 * count, which goes up by one after each page that has data.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

class VisitLogRefreshListener implements View.OnClickListener {
    final VisitLogActivity activity;

    VisitLogRefreshListener(VisitLogActivity visitLogActivity){activity = visitLogActivity;}

    @Override
    public void onClick(View v) {
        activity.requestVisits(activity.columns);
    }
}
