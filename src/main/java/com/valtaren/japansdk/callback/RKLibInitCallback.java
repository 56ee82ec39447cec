/*
 * Receives rkInit's outcome; onInitFailed gets the app's no_network string.
 */
package com.valtaren.japansdk.callback;

public interface RKLibInitCallback {
    void onInitSuccess();

    void onInitFailed(String msg);
}
