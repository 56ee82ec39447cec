/*
 * Stand-in for Umeng's push SDK (not served here): the callback of enable and disable.
 */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String code, String message);
}
