/*
 * Holds the views of one grid cell for UserGridAdapter. The constructor sets only the adapter
 * link, so every view field stays null until the caller assigns it.
 */
package com.zenrivio.mirakano.android;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemViewHolder {
    public RoundView avatar;
    public TextView nameText;
    public TextView dateText;
    public TextView contentText;
    public ImageView photoImage;
    public ImageView badgeImage;
    public LinearLayout container;
    final UserGridAdapter adapter;

    ItemViewHolder(UserGridAdapter gridAdapter) {
        adapter = gridAdapter;
    }
}
