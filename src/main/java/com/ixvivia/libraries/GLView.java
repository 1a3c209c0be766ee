/*
 * Connects an OpenGL surface to the static Linkage layer. The GL thread reports surface creation,
 * each size change and every frame through Linkage calls. The UI thread writes touch events into
 * the shared Linkage.m_touch slots, one per pointer id, and hands each changed slot on to
 * Linkage.touch.
 */
package com.ixvivia.libraries;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    public GLView(Context context)
    {
        super(context);
        // Registering the view as its own renderer starts the GL thread, which then calls the
        // three callbacks below.
        setRenderer(this);
    }
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        Linkage.SurfaceCreated();
    }
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        Linkage.SurfaceChanged(width, height);
    }
    public void onDrawFrame(GL10 gl)
    {
        Linkage.run();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        for (int p = 0; p < event.getPointerCount(); p++) {
            int id = event.getPointerId(p);
            // Pointer ids at or above MAX_TOUCH have no slot in m_touch and are skipped.
            if (id >= Linkage.MAX_TOUCH) continue;
            // MOVE updates every pointer, while a down or up updates only the pointer at the
            // action index.
            if (action != MotionEvent.ACTION_MOVE && p != index) continue;
            Linkage.Touch t = Linkage.m_touch[id];
            t.id = id;
            t.event = action;
            t.old_x = t.new_x;
            t.old_y = t.new_y;
            t.new_x = (int) event.getX(p);
            t.new_y = (int) event.getY(p);
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                // 前回のタッチから DOUBLE_TOUCH_TIME 以内ならダブルタップ
                if (t.time != 0 && event.getEventTime() - t.time <= Linkage.DOUBLE_TOUCH_TIME) t.tap++;
                else t.tap = 1;
                t.time = event.getEventTime();
                // A fresh press has no drag yet, so the old and new positions are made equal.
                t.old_x = t.new_x;
                t.old_y = t.new_y;
                t.touch = 1;
            }
            else if (action != MotionEvent.ACTION_MOVE) {
                t.touch = 0;
            }
            // The slot goes out as eight ints in this fixed order, followed by the masked action
            // and the pointer's index.
            Linkage.touch(new int[] { t.touch, t.event, t.tap, t.old_x, t.old_y, t.new_x, t.new_y, t.id }, action, p);
        }
        return true;
    }
}
