/*
 * A plain holder with public, mutable view fields and a fixed reference to the owning
 * TsubuyakiAdapter; it has no behavior of its own.
 */
package com.zenrivio.mirakano.android;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches one TsubuyakiAdapter row's child views. Only adapter is set on construction; every view
 * field stays null until assigned from outside.
 */
class ViewHolder {
    public RoundView roundView;
    public TextView nameView;
    public TextView ageView;
    public TextView regionView;
    public ImageView profileImage;
    public ImageView genderImage;
    public LinearLayout footerLayout;
    public LinearLayout profileLayout;
    public LinearLayout infoLayout;
    /**
     * Set once in the constructor and never reassigned.
     */
    final TsubuyakiAdapter adapter;

    ViewHolder(TsubuyakiAdapter tsubuyakiAdapter) {
        adapter = tsubuyakiAdapter;
    }
}
