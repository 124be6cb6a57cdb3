package com.zenrivio.mirakano.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pinches and drags on a photo page, sent as touch events to the view's own listeners. */
@RunWith(RobolectricTestRunner.class)
public class ZoomViewTest extends AppHarness {
    private static final int SECOND = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private ZoomView view;
    private long time;

    @Before
    public void showAPhoto() {
        // A 200 x 100 photo on a 400 x 400 page is fitted at scale 2 to 400 x 200, 100 from the top.
        view = new ZoomView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        int exactly = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 400, 400);
    }

    @Test
    public void pinchZoomStopsAtItsLimits() {
        pinch(200, 2000);
        assertEquals(3f, view.currentZoom, 0.001f);
        assertEquals(6f, matrix()[0], 0.001f);
        assertWithin(-800, 0, matrix()[2]);
        assertWithin(-200, 0, matrix()[5]);

        pinch(2000, 200);
        assertEquals(1f, view.currentZoom, 0.001f);
        assertEquals(2f, matrix()[0], 0.001f);
        assertEquals(0f, matrix()[2], 0.001f);
        assertWithin(0, 200, matrix()[5]);
    }

    @Test
    public void dragKeepsThePhotoWithinThePage() {
        // Unzoomed the photo fits the page and does not move.
        drag(100, 100);
        assertEquals(0f, matrix()[2], 0.001f);
        assertEquals(100f, matrix()[5], 0.001f);

        // At zoom 3 (1200 x 600) it pans, but its edges never come inside the page's.
        pinch(200, 2000);
        drag(3000, 3000);
        assertEquals(0f, matrix()[2], 0.001f);
        assertEquals(0f, matrix()[5], 0.001f);
        drag(-3000, -3000);
        assertEquals(-800f, matrix()[2], 0.001f);
        assertEquals(-200f, matrix()[5], 0.001f);
    }

    private void pinch(float fromSpan, float toSpan) {
        touch(MotionEvent.ACTION_DOWN, 200 - fromSpan / 2, 200);
        touch(MotionEvent.ACTION_POINTER_DOWN | SECOND, 200 - fromSpan / 2, 200, 200 + fromSpan / 2, 200);
        float span = fromSpan;
        for (int i = 1; i <= 10; i++) {
            span = fromSpan + (toSpan - fromSpan) * i / 10;
            touch(MotionEvent.ACTION_MOVE, 200 - span / 2, 200, 200 + span / 2, 200);
        }
        touch(MotionEvent.ACTION_POINTER_UP | SECOND, 200 - span / 2, 200, 200 + span / 2, 200);
        touch(MotionEvent.ACTION_UP, 200 - span / 2, 200);
    }

    private void drag(float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, 200 + dx * i / 10, 200 + dy * i / 10);
        }
        touch(MotionEvent.ACTION_UP, 200 + dx, 200 + dy);
    }

    /** One touch event with a pointer at each x, y pair. */
    private void touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 10;
        MotionEvent event = MotionEvent.obtain(0, time, action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private float[] matrix() {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    private static void assertWithin(float min, float max, float value) {
        assertTrue(value + " outside " + min + ".." + max, value >= min - 0.001f && value <= max + 0.001f);
    }
}
