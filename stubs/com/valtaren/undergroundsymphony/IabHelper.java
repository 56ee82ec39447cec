/*
 * Stand-in for the Google Play in-app billing helper: there is no Play service here, so it answers
 * unpaid. A purchase fails unless a test's own call has set paid; nothing else sets it.
 */
package com.valtaren.undergroundsymphony;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class IabHelper {
    /** Set only by a test's own call. */
    static boolean paid = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Reports success at once on the caller's thread, unlike the real helper, which first binds
     * the Play billing service.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    /**
     * Answers at once with an empty inventory, where the real helper queries the service on a
     * background thread.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        Log.d("IabHelper", "purchase " + sku + " payload " + extraData + (paid ? "" : ": unpaid"));
        if (!paid) {
            listener.onIabPurchaseFinished(new IabResult(1, "Purchase not paid (billing stand-in)."), null);
            return;
        }
        String orderId = "GPA." + UUID.randomUUID();
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(orderId, sku, extraData));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of " + purchase.getOrderId()));
    }

    /** No purchase flow is pending here, so no result is ever the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        Log.d("IabHelper", "dispose");
    }
}
