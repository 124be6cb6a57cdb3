/*
 * Keeps the image's placement in one Matrix and lets the touch, scale and gesture listeners change
 * it. onMeasure sets the fitted base scale and the content size. The listeners change matrix and
 * currentZoom, while fixTranslation and computeDragTranslation keep the result inside the view.
 * canScrollHorizontally reports to a parent whether the image can still pan sideways.
 */
package com.zenrivio.mirakano.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that pans and pinch-zooms its image through an image matrix. The image is fitted
 * and centered at zoom 1 (contentWidth x contentHeight is that fitted size); zoom stays within
 * minZoom..maxZoom and the image is never moved past its own edges. ZoomTouchListener,
 * ZoomScaleListener and ZoomGestureListener drive it.
 */
public class ZoomView extends ImageView {
    /**
     * The single transform drawn: the fitted scale and centering from onMeasure, plus any pan and
     * zoom applied on top.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = matrix;
    // 0 idle, 1 drag, 2 zoom
    int touchMode = 0;
    PointF lastPoint = new PointF();
    PointF startPoint = new PointF();
    float minZoom = 1f;
    float maxZoom = 3f;
    /**
     * Zoom relative to the fitted size; onMeasure refits only while this is exactly 1.
     */
    float currentZoom = 1f;
    int viewWidth;
    int viewHeight;
    /**
     * The image size in view pixels after the fit in onMeasure, before zoom. Multiplying by
     * currentZoom gives the drawn size.
     */
    float contentWidth;
    float contentHeight;
    /**
     * Scratch array for matrix.getValues, reused across calls.
     */
    private float[] values = new float[9];
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;

    public ZoomView(Context context) {
        super(context);
        setup(context);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
        setImageMatrix(matrix);
        // MATRIX scale type makes ImageView draw with the image matrix; any other scale type has
        // it compute its own.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new ZoomTouchListener(this));
    }

    /**
     * Moves the image back inside its bounds: content larger than the view may not leave a gap at
     * either edge, and content smaller than the view may not cross either edge.
     */
    void fixTranslation() {
        matrix.getValues(values);
        // With a 1000 px wide view, a content width of 800 and zoom 2, the drawn width is 1600.
        // The allowed X offset then runs from -600 to 0, so an offset of 50 yields a fix of -50.
        float fixX = fixOffset(values[Matrix.MTRANS_X], viewWidth, contentWidth * currentZoom);
        float fixY = fixOffset(values[Matrix.MTRANS_Y], viewHeight, contentHeight * currentZoom);
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    private float fixOffset(float trans, float viewSize, float contentSize) {
        float minTrans;
        float maxTrans;
        // Smaller content may sit anywhere from flush left (offset 0) to flush right (view minus
        // content).
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        // Returns the shift to the nearest allowed end. For a 1000 px view, 400 px of content and
        // an offset of 700, the maximum is 600, so the fix is -100.
        if (trans < minTrans) {
            return minTrans - trans;
        }
        if (trans > maxTrans) {
            return maxTrans - trans;
        }
        return 0;
    }

    /**
     * A drag moves the image only along an axis where the scaled content is larger than the view.
     */
    float computeDragTranslation(float delta, float viewSize, float contentSize) {
        // Equal sizes count as fitting, so a drag never moves an axis whose content exactly fills
        // the view.
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    /**
     * ViewPager asks this before it takes a sideways drag: while the zoomed image has room to move
     * that way the drag pans it, and at its edge (or unzoomed) the pager pages.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        float scaledWidth = contentWidth * currentZoom;
        if (scaledWidth <= viewWidth) {
            return false;
        }
        matrix.getValues(values);
        if (direction > 0) {
            // Scrolling right needs the right edge still beyond the view, meaning the offset is
            // above its minimum, view minus scaled width. The half-pixel slack stops float
            // rounding at the edge from reporting room that is not there.
            return values[Matrix.MTRANS_X] > viewWidth - scaledWidth + 0.5f;
        }
        // Scrolling left needs the left edge still off-screen, meaning an offset below zero.
        return values[Matrix.MTRANS_X] < -0.5f;
    }

    /**
     * Fits and centers the image at zoom 1 whenever the view is measured unzoomed, for example
     * after a new image has been set.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        Drawable drawable = getDrawable();
        // Skipped while zoomed, so a re-measure does not undo the user's zoom. Also skipped when a
        // size is zero or unknown, which would give a zero or undefined scale.
        if (currentZoom != 1 || viewWidth == 0 || viewHeight == 0 || drawable == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // The smaller ratio fits the whole image. A 2000x1000 image in a 1000x1500 view gives
        // min(0.5, 1.5) = 0.5 and content of 1000x500, translated 0 across and 500 down to center
        // it.
        float scale = Math.min((float) viewWidth / (float) imageWidth, (float) viewHeight / (float) imageHeight);
        matrix.setScale(scale, scale);
        contentWidth = scale * imageWidth;
        contentHeight = scale * imageHeight;
        matrix.postTranslate((viewWidth - contentWidth) / 2, (viewHeight - contentHeight) / 2);
        setImageMatrix(matrix);
    }
}
