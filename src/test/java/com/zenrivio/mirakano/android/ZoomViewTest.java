/*
 * Sends hand-built touch events straight to PhotoViewerActivity's pager and checks the shown
 * ZoomView's zoom and image matrix, and the pager's current page. Setup waits until the pager is
 * laid out and the first page's image is fitted, so the content is as wide as the page and, being
 * square, as high as it is wide. Every gesture passes through the pager first, so each check also
 * shows whether the pager or the zoom view took the move. photo() finds the shown page anew on
 * each call, so it follows the pager after a page change.
 */
package com.zenrivio.mirakano.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pinches, drags and swipes on PhotoViewerActivity's pager, opened at the first of three photos.
 * Each page shows the 128 x 128 placeholder, fitted to the page's width.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomViewTest extends AppHarness {
    /**
     * Pointer index 1 in the action's index bits: ACTION_POINTER_DOWN | SECOND is 5 | 256 = 261,
     * the second finger going down.
     */
    private static final int SECOND = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private ViewPager pager;
    private float width;
    private float height;
    /**
     * Event clock in milliseconds, 10 more for each event and never reset within a test, so event
     * times only grow across gestures.
     */
    private long time;

    @Before
    public void openTheViewer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewerActivity.class);
        intent.putExtra("position", "0");
        intent.putExtra("photo_list", new ArrayList<String>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
        pager = (ViewPager) viewer.findViewById(R.id.photo_viewer_pager);
        // Waits for layout and for the photo's content size; before that, both are 0.
        idleUntil(() -> pager.getWidth() > 0 && photo().contentWidth > 0);
        width = pager.getWidth();
        height = pager.getHeight();
        // Checks the starting state that every test relies on: at zoom 1 the content is exactly as
        // wide as the page.
        assertEquals(width, photo().contentWidth, 0.001f);
    }

    @Test
    public void pinchZoomStopsAtItsLimits() {
        // Spreads the fingers from 40 px to 20 px short of the page height, which is far enough to
        // reach the upper zoom limit of 3.
        pinch(40, height - 20);
        assertEquals(3f, photo().currentZoom, 0.001f);
        // At zoom 3 the content is 3 widths wide, so its left edge can sit anywhere from -2 widths
        // (right edge on the page's right) to 0.
        assertWithin(-2 * width, 0, matrix(photo())[2]);

        // The reverse pinch brings the zoom down to its lower limit, 1.
        pinch(height - 20, 40);
        assertEquals(1f, photo().currentZoom, 0.001f);
        // At zoom 1 the content is exactly as wide as the page, so no sideways offset is left.
        assertEquals(0f, matrix(photo())[2], 0.001f);
        // The content is one width high, so its top may lie between 0 and height minus width; a
        // page 600 high and 360 wide, for example, gives 0..240.
        assertWithin(0, height - width, matrix(photo())[5]);
    }

    @Test
    public void zoomedPhotoPansSidewaysAndPagesOnceAtItsEdge() {
        int first = pager.getCurrentItem();
        ZoomView photo = photo();
        pinch(40, height - 20);
        // The translation after the pinch, wherever the pinch's focus left it.
        float x = matrix(photo)[2];
        drag(-width / 4, 0);
        // A quarter-width drag moves the photo by exactly a quarter width, and the pager does not
        // take the move.
        assertEquals(x - width / 4, matrix(photo)[2], 0.001f);
        assertEquals(first, pager.getCurrentItem());

        // The photo stops at its right and bottom edges; the drag that reaches them does not page.
        drag(-3 * width, -3 * height);
        // Clamped at -2 widths: the content, 3 widths wide, has its right edge on the page's right
        // edge.
        assertEquals(-2 * width, matrix(photo)[2], 0.001f);
        // The content is also 3 widths high, so its bottom meets the page's bottom at height minus
        // 3 widths.
        assertEquals(height - 3 * width, matrix(photo)[5], 0.001f);
        assertEquals(first, pager.getCurrentItem());
        // With the photo already at its right edge, the next leftward drag goes to the pager,
        // which moves on one page.
        drag(-width / 2, 0);
        assertEquals(first + 1, pager.getCurrentItem());
    }

    @Test
    public void swipingBackFromTheFirstPhotoShowsTheLast() {
        assertEquals(0, pager.getCurrentItem() % 3);
        // A half-width drag to the right from the first photo, at zoom 1, is taken by the pager as
        // a move back.
        drag(width / 2, 0);
        // Checked modulo 3, so the pager's own index does not matter; the page before the first is
        // the last.
        assertEquals(2, pager.getCurrentItem() % 3);
    }

    /** The zoom view of the page the pager shows. */
    private ZoomView photo() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's scroll position;
            // while the pager is mid-scroll no child matches and the lookup fails.
            if (page.getLeft() == pager.getScrollX()) {
                return (ZoomView) page.findViewById(R.id.imgDisplay);
            }
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    /**
     * Two fingers above each other in the middle of the page, moving apart or together, twice: a
     * pinch only scales while the fingers are further apart than the detector's minimum span.
     */
    private void pinch(float fromSpan, float toSpan) {
        pinchOnce(fromSpan, toSpan);
        pinchOnce(fromSpan, toSpan);
    }

    private void pinchOnce(float fromSpan, float toSpan) {
        // Both fingers sit on a vertical line through the page's centre, spaced equally above and
        // below it, so the focus stays at the centre.
        float x = width / 2;
        float y = height / 2;
        touch(MotionEvent.ACTION_DOWN, x, y - fromSpan / 2);
        // The second finger goes down while the first stays, and each event carries both pointers
        // in index order.
        touch(MotionEvent.ACTION_POINTER_DOWN | SECOND, x, y - fromSpan / 2, x, y + fromSpan / 2);
        float span = fromSpan;
        for (int i = 1; i <= 10; i++) {
            // Ten even steps: for example, going from 40 to 620 changes the span by 58 each step,
            // giving 98 after the first.
            span = fromSpan + (toSpan - fromSpan) * i / 10;
            touch(MotionEvent.ACTION_MOVE, x, y - span / 2, x, y + span / 2);
        }
        // Lifts the second finger first, at the last span, then the first; span holds toSpan here
        // because the loop always runs all ten steps.
        touch(MotionEvent.ACTION_POINTER_UP | SECOND, x, y - span / 2, x, y + span / 2);
        touch(MotionEvent.ACTION_UP, x, y - span / 2);
    }

    /** One finger from the middle of the page, in ten moves, then lifted and the pager settled. */
    private void drag(float dx, float dy) {
        float x = width / 2;
        float y = height / 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps towards the target; for example, a dx of -90 moves -9 per event.
            touch(MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    /** One touch event with a pointer at each x, y pair, in the pager's coordinates. */
    private void touch(int action, float... xy) {
        // The pointer count is half the number of coordinates; an odd trailing value is dropped by
        // the integer division.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids match their indices, so each finger keeps id 0 or 1 across a gesture's
            // events.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Time advances before each event, so moves 10 ms apart give a definite speed for fling
        // and velocity checks.
        time += 10;
        // Down time 0, no meta or button state, precision 1, device 0, no edge flags and a
        // touchscreen source; the coordinates are taken as pager coordinates.
        MotionEvent event = MotionEvent.obtain(0, time, action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        // Dispatched to the pager, not to the zoom view, so the pager's touch interception sees
        // every event first.
        pager.dispatchTouchEvent(event);
        // obtain takes the event from a shared pool; recycling returns it once the dispatch is
        // done.
        event.recycle();
    }

    private static float[] matrix(ZoomView photo) {
        float[] values = new float[9];
        // Nine values in row order: index 2 is the x translation and index 5 the y translation
        // that the tests read.
        photo.getImageMatrix().getValues(values);
        return values;
    }

    private static void assertWithin(float min, float max, float value) {
        // Both bounds allow 0.001 of slack, the same tolerance as the exact checks.
        assertTrue(value + " outside " + min + ".." + max, value >= min - 0.001f && value <= max + 0.001f);
    }
}
