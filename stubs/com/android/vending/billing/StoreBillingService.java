// Stand-in for the store's billing service (the store is not rebuilt here): it answers as the
// store answers a player who has bought nothing. Only a test's own call to setOwned marks an
// item owned.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps owned items in memory only, keyed by product id, with each purchase token mapped back to
 * its item, so consumePurchase frees an item for getBuyIntent again; setOwned is the only call
 * that marks an item owned.
 */
public class StoreBillingService extends IInAppBillingService.Stub
{
    public static final String BUY_ACTION = "com.android.vending.billing.PURCHASE";
    private final Context m_context;
    private final Map<String, String> m_owned = new LinkedHashMap<String, String>();	// productId -> purchase data
    private final Map<String, String> m_tokens = new LinkedHashMap<String, String>();	// purchaseToken -> productId
    private int m_orders = 0;

    public StoreBillingService(Context _context)
    {
        m_context = _context;
    }
    public synchronized String setOwned(String _packageName, String _sku, String _developerPayload)
    {
        m_orders++;
        String token = "token." + _sku + "." + m_orders;
        try {
            String purchase = new JSONObject()
                    .put("orderId", "order." + m_orders)
                    .put("packageName", _packageName)
                    .put("productId", _sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", _developerPayload)
                    .put("purchaseToken", token).toString();
            m_owned.put(_sku, purchase);
            m_tokens.put(token, _sku);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
    {
        ArrayList<String> details = new ArrayList<String>();
        // Every item gets the same fixed price and description, unlike the store, which returns
        // each item's own listing.
        for(String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            try {
                details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "$0.99")
                        .put("title", sku).put("description", "Removes the ads").toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
    {
        Bundle result = new Bundle();
        if(m_owned.containsKey(sku)) {
            result.putInt("RESPONSE_CODE", 7);	// already owned
            return result;
        }
        Intent buy = new Intent(BUY_ACTION).putExtra("productId", sku).putExtra("developerPayload", developerPayload);
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(m_context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
    {
        ArrayList<String> skus = new ArrayList<String>(m_owned.keySet());
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(m_owned.values()));
        return result;
    }
    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
    {
        String sku = m_tokens.remove(purchaseToken);
        if(sku == null) return 8;	// not owned
        m_owned.remove(sku);
        return 0;
    }
}
