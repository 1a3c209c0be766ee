/*
 * Feeds hand-built multi-pointer events into GLView to check the per-id slots in Linkage.m_touch.
 * A single tap, a second tap within DOUBLE_TOUCH_TIME that counts as a double tap, a second
 * pointer filling its own slot, and a late tap that resets the count are all checked.
 */
package com.ixvivia.libraries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;

public class TouchTest extends AppTest
{
    private MotionEvent event(long _time, int _action, int _pointers)
    {
        // Pointer i gets id i at x = 10 + 100i and y = 20 + 100i, which places pointer 1 at 110,
        // 120.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[_pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[_pointers];
        for(int i = 0; i < _pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + 100 * i;
            coords[i].y = 20 + 100 * i;
        }
        return MotionEvent.obtain(_time, _time, _action, _pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
    @Test
    public void tapDoubleTapAndSecondPointer()
    {
        start();
        GLView view = activity.m_glview;
        long now = SystemClock.uptimeMillis() + 1000;
        view.dispatchTouchEvent(event(now, MotionEvent.ACTION_DOWN, 1));
        assertEquals(1, Linkage.m_touch[0].tap);
        assertEquals(1, Linkage.m_touch[0].touch);
        view.dispatchTouchEvent(event(now + 50, MotionEvent.ACTION_UP, 1));
        assertEquals(0, Linkage.m_touch[0].touch);

        // This down comes DOUBLE_TOUCH_TIME - 50 after the first one, inside the window, so tap
        // rises to 2.
        view.dispatchTouchEvent(event(now + Linkage.DOUBLE_TOUCH_TIME - 50, MotionEvent.ACTION_DOWN, 1));
        assertEquals("a second tap within DOUBLE_TOUCH_TIME", 2, Linkage.m_touch[0].tap);
        // With index 1 shifted into the action, getActionMasked gives 5 and getActionIndex gives
        // 1, so only slot 1 changes.
        view.dispatchTouchEvent(event(now + Linkage.DOUBLE_TOUCH_TIME, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        assertEquals(1, Linkage.m_touch[1].touch);
        assertEquals(110, Linkage.m_touch[1].new_x);
        String line = Linkage.stringFromJNI();
        // Slot 1 is reported as touch 1, event 5 and tap 1, with old and new positions both at
        // 110,120 because it is a fresh press, and id 1; touches counts the four events so far.
        assertTrue(line, line.contains("touches=4 touch=[1,5,1,110,120,110,120,1] action=5 pointer=1"));

        view.dispatchTouchEvent(event(now + 1000, MotionEvent.ACTION_UP, 1));
        // More than DOUBLE_TOUCH_TIME has passed since slot 0's last down, so tap starts again at
        // 1.
        view.dispatchTouchEvent(event(now + 1000 + 2 * Linkage.DOUBLE_TOUCH_TIME, MotionEvent.ACTION_DOWN, 1));
        assertEquals("a tap after DOUBLE_TOUCH_TIME", 1, Linkage.m_touch[0].tap);
    }
}
