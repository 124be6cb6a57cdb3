/*
 * Rebuilds the circle from the current size on every draw, so a resized view stays round.
 */
package com.zenrivio.mirakano.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle: the image is clipped to the largest circle centered in the view.
 */
public class RoundView extends ImageView {
    /**
     * Reused and reset on each draw, so drawing does not allocate a new Path.
     */
    private Path clipPath = new Path();

    public RoundView(Context context) {
        super(context);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // E.g. a 200 × 120 view gives radius 60, centred at (100, 60).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore bracket the clip, so it does not remain on the canvas after this view
        // has drawn.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
