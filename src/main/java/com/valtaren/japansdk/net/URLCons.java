/*
 * Reads the device model, the ANDROID_ID and the app's VALTAREN_APPID meta-data for request
 * parameters. Every method is a static read that keeps no state.
 */
package com.valtaren.japansdk.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Device and app values sent with every request.
 */
public class URLCons {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The device's ANDROID_ID, which stays the same when the app is installed again.
     */
    public static String getRKId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The VALTAREN_APPID meta-data of the application.
     */
    public static String getAppId(Context context) {
        try {
            // String.valueOf turns a missing key into the text "null"; only NameNotFoundException
            // is turned into "".
            return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("VALTAREN_APPID"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
