/*
 * Builds the form body that binds a Google account. It starts from the Google login parameters for
 * the given id and token, then adds the logged-in user's uid and token.
 */
package com.valtaren.japansdk.cons;

import android.content.Context;

import com.valtaren.japansdk.entity.User;
import com.valtaren.japansdk.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * Builds the request body that binds a Google account to the logged-in user.
 */
public class GoogleBindCons {
    private static GoogleBindCons googleBindCons = null;
    private GoogleBindCons(){}

    public static GoogleBindCons getCons() {
        if (googleBindCons == null) {
            synchronized (GoogleBindCons.class) {
                if(googleBindCons == null) {
                    googleBindCons = new GoogleBindCons();
                }
            }
        }
        return googleBindCons;
    }

    public RequestBody getGoogleBindRequestBody(Context context, String id, String token, User user) {
        Map<String, String> parames = GoogleLoginCons.getCons().getGoogleLoginParames(context, id, token);
        // Map.put replaces any value these keys already held, so the user's rkuid and token take
        // precedence over the login parameters.
        parames.put("rkuid", user.getUid());
        parames.put("token", user.getToken());
        return NetRequest.getRequest().getRequestBody(context, parames);
    }
}
