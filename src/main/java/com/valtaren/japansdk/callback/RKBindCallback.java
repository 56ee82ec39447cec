/*
 * Receives the outcome of a bind: the bound RKUser, or a failure message.
 */
package com.valtaren.japansdk.callback;

import com.valtaren.japansdk.entity.RKUser;

public interface RKBindCallback {
    void onSuccess(RKUser user);

    void onFail(String failMsg);
}
