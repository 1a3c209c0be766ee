package com.ixvivia.libraries;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Starts IxviviaActivity as the app does, and ends it after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    protected ActivityController<IxviviaActivity> controller = null;
    protected IxviviaActivity activity = null;

    /**
     * setup() drives the activity through create, start and resume, as the system would.
     */
    protected void start()
    {
        controller = Robolectric.buildActivity(IxviviaActivity.class).setup();
        activity = controller.get();
    }
    @After
    public void stop()
    {
        // Linkage's state is static. Destroying the activity runs Linkage.destruction so one test
        // does not leak into the next.
        if(controller != null) controller.pause().stop().destroy();
    }
    /** The active network: a type name such as "WIFI" or "MOBILE", or null for none. */
    protected static void network(int _type, String _typeName)
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if(_typeName != null) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, _type, 0, true, NetworkInfo.State.CONNECTED);
            // newInstance takes no type name, so it is set by reflection. NetworkCheck reads it.
            ReflectionHelpers.setField(info, "mTypeName", _typeName);
        }
        shadowOf(cm).setActiveNetworkInfo(info);
    }
    /** Runs what Linkage's message thread was handed, and answers the latest dialog. */
    protected static AlertDialog messageDialog()
    {
        // Messages run on Linkage's own handler thread, whose looper a test must idle by hand.
        shadowOf(Linkage.m_ht.getLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
    protected static String title(AlertDialog _dialog)
    {
        return shadowOf(_dialog).getTitle().toString();
    }
}
