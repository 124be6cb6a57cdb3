/*
 * Drives ZoomView's touch handling. Each event goes first to the scale and gesture detectors.
 * After that, a one-finger drag pans the shared matrix, and a release that barely moved counts as
 * a click. touchMode is shared with ZoomScaleListener: 1 means dragging, 2 means zooming and 0
 * means neither, so panning stops once a pinch begins.
 */
package com.zenrivio.mirakano.android;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class ZoomTouchListener implements View.OnTouchListener {
    final ZoomView zoomView;

    ZoomTouchListener(ZoomView zoomView){this.zoomView = zoomView;}

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // The detectors run before the switch, so by the time ACTION_MOVE is checked, a pinch that
        // has started has already set touchMode to 2.
        zoomView.scaleDetector.onTouchEvent(e);
        zoomView.gestureDetector.onTouchEvent(e);
        PointF curr = new PointF(e.getX(), e.getY());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                zoomView.lastPoint.set(curr);
                zoomView.startPoint.set(zoomView.lastPoint);
                // drag mode
                zoomView.touchMode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoomView.touchMode == 1) {
                    float deltaX = curr.x - zoomView.lastPoint.x;
                    float deltaY = curr.y - zoomView.lastPoint.y;
                    // For each axis, the raw delta is passed through computeDragTranslation
                    // together with the view size and the zoomed content size before it is
                    // applied.
                    float translationX = zoomView.computeDragTranslation(deltaX, zoomView.viewWidth,
                            zoomView.contentWidth * zoomView.currentZoom);
                    float translationY = zoomView.computeDragTranslation(deltaY, zoomView.viewHeight,
                            zoomView.contentHeight * zoomView.currentZoom);
                    zoomView.matrix.postTranslate(translationX, translationY);
                    zoomView.fixTranslation();
                    // Each move is measured from the previous move, not from where the gesture
                    // started.
                    zoomView.lastPoint.set(curr.x, curr.y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                zoomView.touchMode = 0;
                break;
            case MotionEvent.ACTION_UP:
                zoomView.touchMode = 0;
                // These differences are measured from the start of the gesture, so a 2 px wobble
                // still counts as a click while a 3 px move does not.
                int xDiff = (int) Math.abs(curr.x - zoomView.startPoint.x);
                int yDiff = (int) Math.abs(curr.y - zoomView.startPoint.y);
                // barely moved: treat as a click
                if (xDiff < 3 && yDiff < 3) {
                    zoomView.performClick();
                }
                break;
        }
        zoomView.setImageMatrix(zoomView.matrix);
        zoomView.invalidate();
        // This stores the same Matrix object rather than a copy, so savedMatrix follows any later
        // change to matrix.
        zoomView.savedMatrix = zoomView.matrix;
        return true;
    }
}
