/*
 * Inspects the device's active network through ConnectivityManager. Each method queries the system
 * service afresh and keeps no state, so the results reflect the moment of the call.
 * checkNetworkType is an instance method returning a numeric code, while checkConnected and isWifi
 * are static and return booleans. They differ in which checks they make: checkNetworkType and
 * checkConnected require the network to be connected, while isWifi looks only at the type.
 */
package com.valtaren.japansdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {



    /**
     * 网络类型: 0 无网络, 1 wifi, 2 移动网络
     *
     * @param context
     * @return
     */
    public int checkNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Stays 0 when there is no active network, when it is not connected, or when its type is
        // neither wifi nor mobile; ethernet, for example, returns 0.
        int type = 0;
        if (networkInfo != null && networkInfo.isConnected()) {
            boolean wifi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

            boolean mobile = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;

            if (wifi) {
                type = 1;
            } else if (mobile) {
                type = 2;
            }

        }
        return type;
    }

    /**
     * 判断网络
     *
     * @param context
     * @return
     */
    public static boolean checkConnected(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            int networkType = networkInfo.getType();
            // Only wifi and mobile count as connected; any other connected type returns false.
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 检测当前联网方式是否为wifi
     *
     * @param mContext
     * @return
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No isConnected check here, so an active wifi network that is not yet connected still
        // returns true.
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

}
