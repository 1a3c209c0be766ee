/*
 * Takes the activity through one surface setup, three frames and one tap, then reads the engine's
 * report. The report must show that setup got the files directory and that the 480x800 size
 * reached both init and restore, with each frame and touch event counted.
 */
package com.ixvivia.libraries;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;

public class StartTest extends AppTest
{
    @Test
    public void startsDrawsFramesAndStops()
    {
        start();
        GLView view = activity.m_glview;
        // The GL and config arguments are passed as null because GLView's callbacks never use
        // them.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 480, 800);
        for(int i = 0; i < 3; i++) view.onDrawFrame(null);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        String line = Linkage.stringFromJNI();
        System.out.println("engine: " + line);
        assertTrue(line, line.startsWith("setup=" + activity.getFilesDir().getAbsolutePath() + " "));
        assertTrue(line, line.contains("init=480x800 restore=480x800 frames=3 touches=2"));
    }
}
