/*
 * Drives the in-app purchase of the ad unlock through a fake billing service that is bound in
 * place of the store, with the network type chosen per test. Each buy, cancel, restore or offline
 * path must end with a message dialog and an inapp code sent to the engine. A successful unlock
 * also sets m_adunlock and writes the purchase token to the adunlock file in the app's files
 * directory.
 */
package com.ixvivia.libraries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.vending.billing.StoreBillingService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

public class StoreTest extends AppTest
{
    private StoreBillingService store;

    private void startWithStore(String _network)
    {
        store = new StoreBillingService(RuntimeEnvironment.getApplication());
        // The billing bind intent is answered by the fake store, so Linkage binds to it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        // A null type name leaves no active network, which is the offline case.
        network(ConnectivityManager.TYPE_WIFI, _network);
        start();
    }
    private String owned()
    {
        // This marks the unlock item as owned in the store and answers its purchase JSON.
        return store.setOwned(activity.getPackageName(), Linkage.AD_GooglePlayPurchasedID, "developerPayload");
    }
    private File unlockFile()
    {
        return new File(activity.getFilesDir(), "adunlock");
    }
    private void assertMessage(int _title, int _inapp)
    {
        // The title names the outcome, and the inapp code is what the engine got: 2 for unlocked,
        // 3 for cancelled or nothing to restore, and 0 for no network.
        assertEquals(activity.getString(_title), title(messageDialog()));
        assertTrue(Linkage.stringFromJNI(), Linkage.stringFromJNI().contains(" inapp=" + _inapp + " "));
    }
    @Test
    public void buyUnlocksTheGame() throws Exception
    {
        startWithStore("WIFI");
        Linkage.InApp_RequestInApp();
        ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
        // The buy flow starts through an IntentSender with INAPP_REQUEST_CODE, so onActivityResult
        // routes its result to the billing handler.
        assertEquals((int) Linkage.INAPP_REQUEST_CODE, buy.requestCode);
        String purchase = owned();
        // Response code 0 with purchase data is a completed purchase.
        shadowOf(activity).callOnActivityResult(buy.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase));
        assertMessage(R.string.inapp_ok_title, 2);
        assertEquals(1, Linkage.m_adunlock);
        assertTrue(unlockFile().exists());
    }
    @Test
    public void cancelledBuyLeavesTheAds()
    {
        startWithStore("WIFI");
        Linkage.InApp_RequestInApp();
        shadowOf(activity).callOnActivityResult(Linkage.INAPP_REQUEST_CODE, Activity.RESULT_CANCELED,
                new Intent().putExtra("RESPONSE_CODE", 1));
        assertMessage(R.string.inapp_cancel_title, 3);
        assertFalse(unlockFile().exists());
    }
    @Test
    public void ownedItemUnlocksAtOnce() throws Exception
    {
        startWithStore("MOBILE");
        // The item is already owned before the request, so the unlock happens without a buy flow
        // and the file holds exactly this token.
        String token = new org.json.JSONObject(owned()).getString("purchaseToken");
        Linkage.InApp_RequestInApp();
        assertMessage(R.string.inapp_ok_title, 2);
        assertEquals(token, new String(Files.readAllBytes(unlockFile().toPath())));
    }
    @Test
    public void buyWithoutNetworkSaysSo()
    {
        startWithStore(null);
        Linkage.InApp_RequestInApp();
        assertMessage(R.string.network_ng_title, 0);
        // Offline, no buy flow is launched at all.
        assertEquals(null, shadowOf(activity).getLastIntentSenderRequest());
    }
    @Test
    public void restoreUnlocksOnlyAnOwnedItem()
    {
        startWithStore("WIFI");
        // Nothing is owned yet, so the restore fails and writes no file.
        Linkage.InApp_RestoreInApp();
        assertMessage(R.string.inapp_restore_ng_title, 3);
        assertFalse(unlockFile().exists());
        owned();
        Linkage.InApp_RestoreInApp();
        assertMessage(R.string.inapp_ok_title, 2);
        assertTrue(unlockFile().exists());
    }
    @Test
    public void listsAndConsumesTheItem() throws Exception
    {
        startWithStore("WIFI");
        Linkage.InApp_RequestInAppList();
        // Listing the products logs each product id under the density tag.
        assertTrue(ShadowLog.getLogsForTag("density").stream().anyMatch(l -> l.msg.equals("productId = " + Linkage.AD_GooglePlayPurchasedID)));
        owned();
        String token = Linkage.InApp_RequestInAppUser();
        // Consuming the token from RequestInAppUser leaves no purchases in the store.
        Linkage.InApp_RequestInAppConsumption(token);
        assertTrue(store.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }
}
