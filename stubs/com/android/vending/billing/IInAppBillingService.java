// Stand-in for the store's in-app billing service interface (the store is not rebuilt here):
// the four calls that Linkage makes, and the Stub that a bound service's binder turns into.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService
    {
        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }
        public static IInAppBillingService asInterface(IBinder obj)
        {
            if(obj == null) return null;
            // A remote binder gives null here; the real generated Stub returns a proxy.
            return (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }
        @Override
        public IBinder asBinder()
        {
            return this;
        }
    }
}
