/*
 * Stand-in for the joytea BI SDK (not served here): logs each event with its map instead of
 * sending it to the BI server, and makes the advertising id once per install.
 */
package com.joytea.zdxbisdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class BiManager {
    private static BiManager instance = null;

    private Context context;

    public static synchronized BiManager getInstance() {
        if (instance == null) {
            instance = new BiManager();
        }
        return instance;
    }

    public void initBi(Context context) {
        this.context = context.getApplicationContext();
        Log.d("BiManager", "initBi");
    }

    public void sendBiEvent(Context context, String action, Map<String, String> eventMap) {
        Log.d("BiManager", "sendBiEvent " + action + " " + eventMap);
    }

    public void onResumeBi(Context context) {
        Log.d("BiManager", "onResumeBi");
    }

    public void onPauseBi(Context context) {
        Log.d("BiManager", "onPauseBi");
    }

    public String getAdvertId() {
        SharedPreferences preferences = context.getSharedPreferences("bi", Context.MODE_PRIVATE);
        String id = preferences.getString("advert_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("advert_id", id).apply();
        }
        return id;
    }
}
