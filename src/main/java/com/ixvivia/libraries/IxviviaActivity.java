/*
 * Runs the app as one activity. It assigns Linkage's static ad, analytics and purchase settings,
 * shows a GLView, and then starts Linkage, ads, game sign-in and billing in that order. Every
 * lifecycle, activity-result, key and sign-in callback is forwarded to Linkage, so the only state
 * the activity keeps is the view.
 */
package com.ixvivia.libraries;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.example.games.basegameutils.GameHelper;

public class IxviviaActivity extends Activity implements View.OnClickListener, GameHelper.GameHelperListener
{
    public GLView m_glview = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Linkage.APPLICATION_RELEASE = "2014/04/01 00:00";
        Linkage.AD_Orientation = 0;
        Linkage.AD_IMobile_Publisher = "10000";
        Linkage.AD_IMobile_Media = "100000";
        Linkage.AD_IMobile_Banner_Spot = "200001";
        Linkage.AD_IMobile_Full_Spot = "200002";
        Linkage.AD_IMobile_Wall_Spot = "200003";
        Linkage.AD_AdMob_Banner_UnitID = "ca-app-pub-0000000000000000/1000000001";
        Linkage.AD_AdMob_Banner_Tablet_UnitID = "ca-app-pub-0000000000000000/1000000002";
        Linkage.AD_AdMob_Full_UnitID = "ca-app-pub-0000000000000000/1000000003";
        Linkage.AD_GoogleAnalytics = "UA-00000000-1";
        Linkage.AD_GooglePlayPurchasedID = "adunlock";

        m_glview = new GLView(this);
        setContentView(m_glview);
        // The settings above are all assigned before Startup, and Startup gets the activity and
        // view before the ad, game and billing setups run.
        Linkage.Startup(this, m_glview);
        Linkage.adSetup();
        Linkage.GooglePlayGame_Initialize();
        Linkage.InApp_Initialize();
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        Linkage.GooglePlayGame_onStart();
    }
    @Override
    protected void onStop()
    {
        super.onStop();
        Linkage.GooglePlayGame_onStop();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // The GL view is resumed and paused together with the activity, so its render thread does
        // not run while the activity is paused.
        m_glview.onResume();
        Linkage.adOnResume();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        m_glview.onPause();
        Linkage.adOnPause();
    }
    @Override
    protected void onDestroy()
    {
        // Linkage is torn down while the activity is still whole, before super.onDestroy.
        Linkage.onDestroy();
        Linkage.destruction();
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only billing results carry INAPP_REQUEST_CODE; every other request code goes to the game
        // sign-in handler.
        if(requestCode == Linkage.INAPP_REQUEST_CODE) {
            Linkage.onInAppActivityResult(requestCode, resultCode, data);
        }
        else {
            Linkage.GooglePlayGame_onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back hides the web page while it is shown and otherwise asks about exiting. In both
            // cases the key is consumed, so Back never finishes the activity directly.
            if(Linkage.m_webshow) {
                Linkage.adIxviviaHide();
            }
            else {
                // The exit dialog is built on the UI thread through runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Linkage.adExitDialog();
                    }
                });
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v)
    {
        // Any click that reaches this listener hides the web page.
        Linkage.adIxviviaHide();
    }
    @Override
    public void onSignInSucceeded()
    {
        // m_login is 2 once signed in and 0 after a failed sign-in.
        Linkage.m_login = 2;
    }
    @Override
    public void onSignInFailed()
    {
        Linkage.m_login = 0;
    }
}
