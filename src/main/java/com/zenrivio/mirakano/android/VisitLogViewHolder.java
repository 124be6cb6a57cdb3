/*
 * Caches one visit-log row's child views. VisitLogAdapter stores it as the row's tag so that
 * recycled rows skip findViewById.
 */
package com.zenrivio.mirakano.android;

import android.widget.TextView;

class VisitLogViewHolder {
    public RoundView thumbnail;
    public TextView nameView;
    public TextView ageView;
    public TextView regionView;
    public TextView timeView;
    final VisitLogAdapter adapter;

    VisitLogViewHolder(VisitLogAdapter visitLogAdapter){adapter = visitLogAdapter;}
}
