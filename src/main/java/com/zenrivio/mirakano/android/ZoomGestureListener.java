/*
 * Gesture listener for ZoomView that claims down and double-tap events by returning true, without
 * changing the zoom itself.
 */
package com.zenrivio.mirakano.android;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ZoomView zoomView;

    ZoomGestureListener(ZoomView zoomView){super();this.zoomView = zoomView;}

    public boolean onDown(MotionEvent e) {
        return true;
    }

    public boolean onDoubleTap(MotionEvent e){
        return true;
    }
}
