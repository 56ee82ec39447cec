/*
 * Extends RKUser with the password and account type kept by DBManager, and parses the "content"
 * object of server answers. Both parsers throw JSONException when the answer, its content or rkuid
 * is missing. Token, rkaccount and rkpwd become "" when absent.
 */
package com.valtaren.japansdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account as stored on the device, with its password. type 2 is an SDK account, type 4 a
 * Google one.
 */
public class User extends RKUser {
    private String password;
    private int type;

    /**
     * Fills user from the "content" of a server answer.
     */
    public void setUserContent(User user, String response) throws JSONException {
        JSONObject content = new JSONObject(response).getJSONObject("content");
        user.setUid(content.getString("rkuid"));
        user.setToken(content.optString("token"));
        user.setUserName(content.optString("rkaccount"));
        user.setPassword(content.optString("rkpwd"));
    }

    /**
     * The RKUser of the "content" of a server answer.
     */
    public RKUser setRKUser(String response) throws JSONException {
        JSONObject content = new JSONObject(response).getJSONObject("content");
        RKUser rkUser = new RKUser();
        rkUser.setUid(content.getString("rkuid"));
        rkUser.setToken(content.optString("token"));
        rkUser.setUserName(content.optString("rkaccount"));
        return rkUser;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
