/*
 * Reads the wifi MAC address through the application context's WifiManager. Each step is guarded,
 * so a missing service, connection info or address all give "".
 */
package com.valtaren.japansdk.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MacAddressUtil {

    /**
     * The wifi MAC address, or "" when the device gives none.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
}
