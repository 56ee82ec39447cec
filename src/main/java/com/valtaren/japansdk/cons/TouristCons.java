/*
 * Builds the request for a new device account from the Google login parameters, minus the openid
 * and access_token keys. LoginCons reuses the same map for stored-account logins.
 */
package com.valtaren.japansdk.cons;

import android.content.Context;

import com.valtaren.japansdk.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * Builds the request body that asks for a new account for this device.
 */
public class TouristCons {
    private static TouristCons touristCons = null;
    private TouristCons(){}

    public static TouristCons getCons() {
        if (touristCons == null) {
            synchronized (TouristCons.class) {
                if(touristCons == null) {
                    touristCons = new TouristCons();
                }
            }
        }
        return touristCons;
    }

    public RequestBody getTouristLoginRequestBody(Context context) {
        return NetRequest.getRequest().getRequestBody(context, getTouristParames(context));
    }

    /**
     * The device parameters of the Google login, without a Google account.
     */
    Map<String, String> getTouristParames(Context context) {
        // Nulls are passed for id and token, and their keys are removed just after, so neither
        // reaches the form body.
        Map<String, String> parames = GoogleLoginCons.getCons().getGoogleLoginParames(context, null, null);
        parames.remove("openid");
        parames.remove("access_token");
        return parames;
    }
}
