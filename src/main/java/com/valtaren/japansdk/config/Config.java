/*
 * Holds the SDK's login state in public static fields and reads the channel from the calling
 * activity's meta-data. Other classes read and write these fields directly: rkLogin sets
 * loginCallback, and TransformAsyncTask sends uid as rkuid. Tests reset isLogin so that each run
 * starts like a new process.
 */
package com.valtaren.japansdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valtaren.japansdk.callback.RKLoginCallback;

/**
 * The SDK's shared state. Every value here may be put into a request, so none is null.
 */
public class Config {
    private static Config config = null;

    public static RKLoginCallback loginCallback = null;
    public static boolean isLogin = false;
    public static String uid = "";
    public static String regId = "";
    public static int push_auth = 0;
    public static String googleAdvertisingId = "";

    private Config() {
    }

    public static Config getConfig() {
        if (config == null) {
            synchronized (Config.class) {
                if (config == null) {
                    config = new Config();
                }
            }
        }
        return config;
    }

    /**
     * The VALTAREN_CHANNEL meta-data of the calling activity, or "" when it has none.
     */
    public String getChannel(Context context) {
        try {
            // A context that is not an Activity fails this cast. The ClassCastException ends in
            // the catch, as a missing meta-data bundle does, and both yield "".
            Activity activity = (Activity) context;
            String channel = context.getPackageManager().getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA).metaData.getString("VALTAREN_CHANNEL");
            return channel == null ? "" : channel;
        } catch (Exception e) {
            Log.e("Config", "getChannel " + e);
            return "";
        }
    }
}
