/*
 * Sends the SDK's BI events through BiManager, one method per event. Each event carries an empty
 * attribute map and uses the method's name as its action string. A double-checked lazy singleton
 * holds the one instance, so callers always reach it through getBiConfig.
 */
package com.valtaren.japansdk.config;

import android.content.Context;

import com.joytea.zdxbisdk.BiManager;
import com.valtaren.undergroundsymphony.CikeActivity;

import java.util.HashMap;

/**
 * The SDK's own BI events, each sent under its method's name.
 */
public class BIConfig {
    private static BIConfig biConfig = null;

    private BIConfig() {
    }

    public static BIConfig getBiConfig() {
        if (biConfig == null) {
            synchronized (BIConfig.class) {
                if (biConfig == null) {
                    biConfig = new BIConfig();
                }
            }
        }
        return biConfig;
    }

    /**
     * The IMEI, or null where the device gives none.
     */
    public String getDeviceId(Context context) {
        return CikeActivity.getIMEI(context);
    }

    public void loginSuccessNewAccount(Context context) {
        send(context, "loginSuccessNewAccount");
    }

    public void loginFailNewAccount(Context context) {
        send(context, "loginFailNewAccount");
    }

    public void loginSuccessOldaAccount(Context context) {
        send(context, "loginSuccessOldaAccount");
    }

    public void loginFailOldAccount(Context context) {
        send(context, "loginFailOldAccount");
    }

    /**
     * The action strings are matched exactly as spelled; AccountTest looks for
     * getAccountUninstalreinatall in the BiManager log.
     */
    public void getAccountUninstalreinatall(Context context) {
        send(context, "getAccountUninstalreinatall");
    }

    private void send(Context context, String action) {
        BiManager.getInstance().sendBiEvent(context, action, new HashMap<String, String>());
    }
}
