package com.ixvivia.libraries;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void startsDrawsFramesAndStops()
    {
        ActivityController<IxviviaActivity> controller = Robolectric.buildActivity(IxviviaActivity.class).setup();
        IxviviaActivity activity = controller.get();
        activity.m_glview.onSurfaceCreated(null, null);
        activity.m_glview.onSurfaceChanged(null, 480, 800);
        for (int i = 0; i < 3; i++) activity.m_glview.onDrawFrame(null);
        String line = Linkage.stringFromJNI();
        System.out.println("engine: " + line);
        assertTrue(line, line.contains("init=480x800 restore=480x800 frames=3"));
        controller.pause().stop().destroy();
    }
}
