/*
 * Builds the body for logging in a stored account. It takes the device parameters TouristCons
 * sends for a new account and adds the account name and password, so it carries no openid or
 * access_token.
 */
package com.valtaren.japansdk.cons;

import android.content.Context;

import com.valtaren.japansdk.entity.User;
import com.valtaren.japansdk.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * Builds the request body that logs a stored account in with its name and password.
 */
public class LoginCons {
    private static LoginCons loginCons = null;
    private LoginCons(){}

    public static LoginCons getCons() {
        if (loginCons == null) {
            synchronized (LoginCons.class) {
                if(loginCons == null) {
                    loginCons = new LoginCons();
                }
            }
        }
        return loginCons;
    }

    public RequestBody getLoginRequestBody(Context context, User user) {
        // Starting from the tourist parameters keeps the device fields of both requests identical.
        Map<String, String> parames = TouristCons.getCons().getTouristParames(context);
        parames.put("rkaccount", user.getUserName());
        parames.put("rkpwd", user.getPassword());
        return NetRequest.getRequest().getRequestBody(context, parames);
    }
}
