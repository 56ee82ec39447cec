/*
 * Turns parameter maps into form bodies and posts them with one shared OkHttpClient, returning the
 * body text or null. post blocks until the answer arrives, so it is called from a background
 * thread, as TransformAsyncTask's doInBackground does. Callers treat null as no answer.
 */
package com.valtaren.japansdk.net;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.Map;

/**
 * Form-encoded POSTs to the SDK server. The system property valtaren.sdk.server, where set,
 * takes the place of SERVER in every url (e.g. http://127.0.0.1:8765).
 */
public class NetRequest {
    public static final String SERVER = "https://sdk.v5.gamesdk.example";
    public static final String SERVER_SETTING = "valtaren.sdk.server";

    private static NetRequest request = null;

    /**
     * One client serves every post through the singleton.
     */
    private final OkHttpClient client = new OkHttpClient();

    private NetRequest() {
    }

    public static NetRequest getRequest() {
        if (request == null) {
            synchronized (NetRequest.class) {
                if (request == null) {
                    request = new NetRequest();
                }
            }
        }
        return request;
    }

    /**
     * Fields appear in the map's iteration order; context is not used here.
     */
    public RequestBody getRequestBody(Context context, Map<String, String> parames) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : parames.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * The answer's body, or null when the server cannot be reached or does not answer 2xx.
     */
    public String post(Context context, String url, RequestBody body) {
        // The property is read on every call, so setting or clearing it takes effect on the next
        // post. replace changes only the SERVER prefix, e.g. SERVER + "/sdkv5/transfer/produce"
        // keeps its path under the configured server, and a url without SERVER is left as it is.
        String server = System.getProperty(SERVER_SETTING);
        if (server != null) {
            url = url.replace(SERVER, server);
        }
        try {
            Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
            // A non-2xx status gives null, the same as an unreachable server, so callers cannot
            // tell the two apart.
            if (!response.isSuccessful()) {
                Log.e("NetRequest", url + " answered " + response.code());
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            Log.e("NetRequest", url + " failed: " + e);
            return null;
        }
    }
}
