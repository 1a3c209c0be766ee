/*
 * Checks how Linkage picks and drives an ad network from the device configuration. A default phone
 * uses AdMob, a Japanese tablet uses the iMobile SDK, and a tablet with an empty tablet unit falls
 * back to the phone unit. Further tests cover banners waiting for the update check at most once,
 * the web page closing by button or Back, and Back otherwise asking before the game ends. Each
 * test starts the real activity through AppTest.start, so the values checked are the ones onCreate
 * assigned.
 */
package com.ixvivia.libraries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.AdSize;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdsTest extends AppTest
{
    @Test
    public void phoneInEnglishShowsAdMob()
    {
        // This is cleared before start. With it off, the offer wall below counts as an AdMob
        // interstitial showing.
        Linkage.m_bIMobileWall = false;
        start();
        assertFalse(Linkage.m_bIMobile);
        assertEquals(Linkage.AD_AdMob_Banner_UnitID, Linkage.m_adAdMobView.getAdUnitId());
        assertSame(AdSize.BANNER, Linkage.m_adAdMobView.getAdSize());
        Linkage.m_is_update_load = 1;	// the update check has ended
        Linkage.adBannerShow(10, 20, 0);
        assertEquals(View.VISIBLE, Linkage.m_adAdMobView.getVisibility());
        // The second argument of adBannerShow becomes the banner's top margin, here 20.
        assertEquals(20, Linkage.m_adAdMobLayout.topMargin);
        Linkage.adBannerHide();
        assertEquals(View.INVISIBLE, Linkage.m_adAdMobView.getVisibility());
        // A BANNER measures 320 by 50, and each side is scaled by GetScaleAssist.
        assertEquals((int)(320 * Linkage.GetScaleAssist()), Linkage.adBannerGetWidth(0));
        assertEquals((int)(50 * Linkage.GetScaleAssist()), Linkage.adBannerGetHeight(0));

        // The first call shows nothing and the second shows one, because AdMob interstitials
        // appear on every second call.
        Linkage.adFullScreen();
        assertEquals(0, Linkage.m_adMobInterstitial.getShownCount());
        Linkage.adFullScreen();
        assertEquals("every second call", 1, Linkage.m_adMobInterstitial.getShownCount());
        Linkage.adOfferWall();
        assertEquals("the offer wall is a full-screen ad", 2, Linkage.m_adMobInterstitial.getShownCount());
        // Pausing the activity runs onPause and then adOnPause, which pauses the banner view.
        controller.pause();
        assertTrue(Linkage.m_adAdMobView.isPaused());
        controller.resume();
        assertFalse(Linkage.m_adAdMobView.isPaused());
    }
    @Test
    @Config(qualifiers = "ja-rJP-sw600dp")
    public void tabletInJapaneseShowsIMobile()
    {
        start();
        assertTrue(Linkage.m_bIMobile);
        assertNull(Linkage.m_adAdMobView);
        Linkage.m_is_update_load = 1;
        Linkage.adBannerShow(0, 0, 0);
        assertEquals(View.VISIBLE, Linkage.m_adIMobileView.getVisibility());
        assertEquals(1, Linkage.m_adIMobileView.getChildCount());
        // Four calls give exactly one full-screen showing here, against two calls on AdMob.
        for(int i = 0; i < 4; i++) Linkage.adFullScreen();
        assertEquals("every fourth call", 1, ImobileSdkAd.getSpot(Linkage.AD_IMobile_Full_Spot).shown);
        Linkage.adOfferWall();
        assertEquals(1, ImobileSdkAd.getSpot(Linkage.AD_IMobile_Wall_Spot).shown);
        controller.pause();
        assertFalse(ImobileSdkAd.getSpot(Linkage.AD_IMobile_Banner_Spot).started);
    }
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletWithoutItsOwnUnitShowsThePhoneUnit()
    {
        start();
        assertEquals(Linkage.AD_AdMob_Banner_Tablet_UnitID, Linkage.m_adAdMobView.getAdUnitId());
        assertSame(AdSize.SMART_BANNER, Linkage.m_adAdMobView.getAdSize());
        String phone = Linkage.AD_AdMob_Banner_UnitID;
        // The banner is destroyed so that adAdMobBannerSetup can build a new one from the emptied
        // tablet id.
        Linkage.adAdMobOnDestroy();
        // With an empty tablet id, setup uses the phone unit and leaves AD_AdMob_Banner_UnitID
        // itself unchanged.
        Linkage.AD_AdMob_Banner_Tablet_UnitID = "";
        Linkage.adAdMobBannerSetup();
        assertEquals(phone, Linkage.m_adAdMobView.getAdUnitId());
        assertEquals(phone, Linkage.AD_AdMob_Banner_UnitID);
    }
    @Test
    public void bannerWaitsForTheUpdateCheckOnlyOnceAndNotOffline()
    {
        // No active network is set, so the check started below has nothing to wait for.
        network(0, null);
        start();
        Linkage.Update_Check("", 2);
        long begin = System.currentTimeMillis();
        Linkage.adBannerShow(0, 0, 0);
        assertTrue("offline there is no check to wait for", System.currentTimeMillis() - begin < 1000);
        assertEquals(View.VISIBLE, Linkage.m_adAdMobView.getVisibility());

        Linkage.m_is_update_load = 0;	// a check that goes on
        // This first show may wait for the ongoing check; the timed second show must come back
        // within one second.
        Linkage.adBannerShow(0, 0, 0);
        begin = System.currentTimeMillis();
        Linkage.adBannerShow(0, 0, 0);
        assertTrue("a second show does not wait again", System.currentTimeMillis() - begin < 1000);
    }
    @Test
    public void webPageClosesByButtonAndByBack()
    {
        start();
        // Showing the page sets m_webshow, which onKeyDown reads to choose between hiding the page
        // and showing the exit dialog.
        Linkage.adIxviviaShow();
        assertTrue(Linkage.m_webshow);
        assertEquals(View.VISIBLE, Linkage.m_web.getVisibility());
        Linkage.m_webButton.performClick();
        assertFalse(Linkage.m_webshow);
        assertEquals(View.GONE, Linkage.m_web.getVisibility());
        Linkage.adIxviviaShow();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(Linkage.m_webshow);
        assertNull("no exit dialog while the page shows", ShadowAlertDialog.getLatestAlertDialog());
    }
    @Test
    public void backAsksBeforeTheGameEnds()
    {
        start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_end), title(dialog));
        // The negative button ends the game. Idling the main looper lets any posted work run
        // before isFinishing is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
