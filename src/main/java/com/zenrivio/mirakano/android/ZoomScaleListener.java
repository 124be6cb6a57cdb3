/*
 * Applies pinch scaling to ZoomView. It multiplies currentZoom by each scale step, clamps the
 * result between minZoom and maxZoom, post-scales the shared matrix by the matching factor, and
 * then has the view correct its translation.
 */
package com.zenrivio.mirakano.android;

import android.view.ScaleGestureDetector;

class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ZoomView zoomView;

    ZoomScaleListener(ZoomView zoomView){this.zoomView = zoomView;}

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // zoom mode
        zoomView.touchMode = 2;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float mScaleFactor = detector.getScaleFactor();
        float origScale = zoomView.currentZoom;
        zoomView.currentZoom *= mScaleFactor;
        // When the zoom is clamped, the step is recomputed so that the matrix reaches the limit
        // exactly. For example, zoom 2.8 with factor 1.25 and a max of 3 gives zoom 3 and a factor
        // of 3 / 2.8, about 1.07.
        if (zoomView.currentZoom > zoomView.maxZoom) {
            zoomView.currentZoom = zoomView.maxZoom;
            mScaleFactor = zoomView.maxZoom / origScale;
        } else if (zoomView.currentZoom < zoomView.minZoom) {
            zoomView.currentZoom = zoomView.minZoom;
            mScaleFactor = zoomView.minZoom / origScale;
        }

        // While the scaled content fits inside the view in either direction, scaling is about the
        // view centre. Otherwise it is about the pinch focus point.
        if (zoomView.contentWidth * zoomView.currentZoom <= zoomView.viewWidth || zoomView.contentHeight
                * zoomView.currentZoom <= zoomView.viewHeight) {
            zoomView.matrix.postScale(mScaleFactor, mScaleFactor,
                    zoomView.viewWidth / 2, zoomView.viewHeight / 2);
        } else {
            zoomView.matrix.postScale(mScaleFactor, mScaleFactor,
                    detector.getFocusX(), detector.getFocusY());
        }
        zoomView.fixTranslation();
        return true;
    }
}
