/*
 * Stand-in for the Google Play in-app billing helper's purchase. The stand-in has no Google key,
 * so the signature is empty.
 */
package com.valtaren.undergroundsymphony;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String orderId;
    private final String originalJson;

    /**
     * Builds its JSON from these arguments, whereas the real class parses the JSON that Play
     * returns.
     */
    public Purchase(String orderId, String sku, String developerPayload) {
        this.orderId = orderId;
        try {
            originalJson = new JSONObject().put("orderId", orderId).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("developerPayload", developerPayload)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSignature() {
        return "";
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
