/*
 * Receives the login outcome. rkLogin stores the instance in Config.loginCallback, replacing any
 * earlier one, before LoginManager starts the login.
 */
package com.valtaren.japansdk.callback;

import com.valtaren.japansdk.entity.RKUser;

public interface RKLoginCallback {
    void onSuccess(RKUser user);

    /**
     * failMsg is a code: "-3" database, "-4" bad answer, "-5" refused new account, "-6" bad
     * account data, "-7" refused login, "-9" no answer.
     */
    void onFail(String failMsg);

    void onCancel();
}
