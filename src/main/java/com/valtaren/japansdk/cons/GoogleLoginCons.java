/*
 * Builds the form body for a Google-account login request. A lazily created singleton collects the
 * Google id and token, the time, and device, app and push fields into a map. It then hands that
 * map to NetRequest, which turns it into an OkHttp RequestBody. Callers go through getCons and
 * then getGoogleLoginRequestBody. The map is rebuilt on each call, so no request data is kept
 * between calls.
 */
package com.valtaren.japansdk.cons;

import android.content.Context;
import android.text.TextUtils;

import com.valtaren.japansdk.config.BIConfig;
import com.valtaren.japansdk.config.Config;
import com.valtaren.japansdk.net.NetRequest;
import com.valtaren.japansdk.net.URLCons;
import com.valtaren.japansdk.utils.MacAddressUtil;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GoogleLoginCons {
    private static GoogleLoginCons googleLoginCons = null;
    private GoogleLoginCons(){}

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both saw null from each making an instance.
     */
    public static GoogleLoginCons getCons() {
        if (googleLoginCons == null) {
            synchronized (GoogleLoginCons.class) {
                if(googleLoginCons == null) {
                    googleLoginCons = new GoogleLoginCons();
                }
            }
        }
        return googleLoginCons;
    }

    public RequestBody getGoogleLoginRequestBody(Context context, String id, String token) {
        Map<String, String> parames = getGoogleLoginParames(context,id,token);
        return NetRequest.getRequest().getRequestBody(context, parames);
    }

    /**
     * 构建Google登录参数
     *
     */
    Map<String, String> getGoogleLoginParames(Context context,String id, String token) {
        Map<String, String> parames = new HashMap<>();
        // Current epoch time in milliseconds, as a decimal string.
        parames.put("time", "" + System.currentTimeMillis());
        parames.put("from", "Android");
        parames.put("device", URLCons.getDeviceModel());
        parames.put("v", "3.0.0");
        parames.put("device_unique_key", URLCons.getRKId(context));
        parames.put("device_id", Config.regId);
        parames.put("push_auth", Config.push_auth+"");
        parames.put("channel", Config.getConfig().getChannel(context));
        parames.put("gid", URLCons.getAppId(context));
        parames.put("openid",id);
        parames.put("access_token",token);
        parames.put("sysversion","3.0.0");
        parames.put("mac", MacAddressUtil.getMacAddress(context));
        // IMEI and adid are added only when non-empty, so those keys are left out of the map
        // rather than sent blank.
        if (!TextUtils.isEmpty(BIConfig.getBiConfig().getDeviceId(context))) {
            parames.put("IMEI", BIConfig.getBiConfig().getDeviceId(context));
        }
        if (!TextUtils.isEmpty(Config.googleAdvertisingId)) {
            parames.put("adid", Config.googleAdvertisingId);
        }
        return parames;
    }

    private String getTouristSign(Context context) {
        ArrayList<String> olds = new ArrayList<>();
        String sign = "";
        olds.add(URLCons.getAppId(context) + "_rksgame_phone");
        Collections.sort(olds);
        // Joins the sorted entries with "&", so ["a","b"] gives "a&b". The list here holds one
        // entry, so the loop runs zero times and the sign is that single entry.
        for (int i = 0; i < olds.size() - 1; i++) {
            sign += olds.get(i);
            sign += "&";
        }
        sign += olds.get(olds.size() - 1);
        return sign;
    }

}
