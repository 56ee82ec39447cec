/*
 * Reads fields of server answers. getRC and getMsg never throw, giving false and "" for unreadable
 * text, while getContent throws JSONException when content or rkuid is missing.
 */
package com.valtaren.japansdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the SDK server's answers: {"rc": int, "msg": string, "content": {...}}, rc 0 is success.
 */
public class JsonUtils {

    public static class Content {
        public String uid;
        public String userName;
        public String password;
    }

    public static boolean getRC(String response) {
        try {
            // False also when rc is absent or not a number, e.g. for {"msg":"x"}.
            return new JSONObject(response).getInt("rc") == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    public static String getMsg(String response) {
        try {
            return new JSONObject(response).optString("msg");
        } catch (JSONException e) {
            return "";
        }
    }

    public static Content getContent(String response) throws JSONException {
        JSONObject json = new JSONObject(response).getJSONObject("content");
        Content content = new Content();
        content.uid = json.getString("rkuid");
        // rkaccount and rkpwd become "" when absent.
        content.userName = json.optString("rkaccount");
        content.password = json.optString("rkpwd");
        return content;
    }
}
