/*
 * Receives the outcome of rkLogout, which hands it on to LoginManager.logoutWithCallBack.
 */
package com.valtaren.japansdk.callback;

public interface RKLogoutCallback {
    void onSuccess(String msg);

    void onFail(String failMsg);
}
