/*
 * Application subclass that gets the push agent instance when the process starts, then logs that
 * push registration has begun.
 */
package com.valtaren.undergroundsymphony;

import android.app.Application;
import android.util.Log;

import com.umeng.message.PushAgent;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PushAgent.getInstance(this);
        Log.d("Unity", "register umeng upsh start-------------");
    }
}
