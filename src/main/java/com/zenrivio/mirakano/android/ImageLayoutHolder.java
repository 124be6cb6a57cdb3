/*
 * Holds parallel arrays of image views and layouts for a ThumbnailGridAdapter, each sized to 37
 * slots.
 */
package com.zenrivio.mirakano.android;

import android.widget.ImageView;
import android.widget.LinearLayout;

class ImageLayoutHolder {
    public ImageView[] imageViews;
    final ThumbnailGridAdapter host;
    public LinearLayout[] layouts;

    ImageLayoutHolder(ThumbnailGridAdapter host) {
        this.host = host;
        // Both arrays share this fixed length, so the same index refers to paired view and layout
        // slots.
        this.imageViews = new ImageView[37];
        this.layouts = new LinearLayout[37];
    }
}
