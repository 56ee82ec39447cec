/*
 * Gives the game's activity its SDK calls. rkInit checks the network, rkLogin and rkLogout hand
 * off to LoginManager, and the lifecycle calls only log. The two transfer-code calls each run an
 * anonymous TransformAsyncTask. Its constructor copies the logged-in uid and token on the calling
 * thread, doInBackground posts them, and onPostExecute on the main thread reads rc, handing
 * content to onAnswer or the rc to onRefused. A transfer call therefore needs a finished login,
 * since its parameters are fixed when the task is built.
 */
package com.valtaren.japansdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.valtaren.japansdk.callback.ProduceTransformCallback;
import com.valtaren.japansdk.callback.RKLibInitCallback;
import com.valtaren.japansdk.callback.RKLoginCallback;
import com.valtaren.japansdk.callback.RKLogoutCallback;
import com.valtaren.japansdk.callback.TransformCallback;
import com.valtaren.japansdk.config.Config;
import com.valtaren.japansdk.entity.ProduceTransform;
import com.valtaren.japansdk.entity.RKUser;
import com.valtaren.japansdk.entity.Transform;
import com.valtaren.japansdk.net.NetRequest;
import com.valtaren.japansdk.net.NetUtils;
import com.valtaren.japansdk.utils.ResUtils;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry points for the game's activity.
 */
public class RKPlatformManager {
    private static RKPlatformManager manager = null;

    private RKPlatformManager() {
    }

    public static RKPlatformManager getManager() {
        if (manager == null) {
            synchronized (RKPlatformManager.class) {
                if (manager == null) {
                    manager = new RKPlatformManager();
                }
            }
        }
        return manager;
    }

    /**
     * No request is sent; the callback is answered at once on the caller's thread.
     */
    public void rkInit(Activity act, RKLibInitCallback callback) {
        if (NetUtils.checkConnected(act)) {
            callback.onInitSuccess();
        } else {
            callback.onInitFailed(ResUtils.getString("no_network", act));
        }
    }

    public void rkLogin(Activity act, RKLoginCallback callback) {
        // The callback is stored before LoginManager starts, so it is in place when the login
        // finishes.
        Config.loginCallback = callback;
        LoginManager.getManager().rkLogin(act);
    }

    public void rkLogout(Activity act, RKLogoutCallback callback) {
        LoginManager.getManager().logoutWithCallBack(act, callback);
    }

    /**
     * 获取转移码: the server makes a transfer code for the logged-in account.
     */
    public void rkGetTransform(Activity act, final ProduceTransformCallback callback) {
        // No code is passed, so no rktransid is sent. The answer must hold rktransid and rkuid,
        // while lasttime may be absent and then becomes "".
        new TransformAsyncTask(act, null) {
            @Override
            void onAnswer(JSONObject content) throws JSONException {
                // A missing rktransid or rkuid throws JSONException, which onPostExecute turns
                // into onRefused(-4).
                ProduceTransform ptf = new ProduceTransform();
                ptf.setRktransid(content.getString("rktransid"));
                ptf.setRkuid(content.getString("rkuid"));
                ptf.setLasttime(content.optString("lasttime"));
                callback.onSuccess(ptf);
            }

            @Override
            void onRefused(int rc) {
                callback.onFailed(rc);
            }
        }.execute(NetRequest.SERVER + "/sdkv5/transfer/produce");
    }

    /**
     * 使用转移码: the logged-in account redeems another account's transfer code.
     */
    public void rkSetTransform(Activity act, String code, final TransformCallback callback) {
        // The code is sent as rktransid; a null code sends no rktransid at all.
        new TransformAsyncTask(act, code) {
            @Override
            void onAnswer(JSONObject content) throws JSONException {
                // All three fields are required; a missing one ends in onFail(-4) instead of
                // onSuccess.
                Transform transform = new Transform();
                transform.setOldUid(content.getString("olduid"));
                transform.setNewUid(content.getString("newuid"));
                transform.setRkTrans(content.getString("rktransid"));
                callback.onSuccess(transform);
            }

            @Override
            void onRefused(int rc) {
                callback.onFail(rc);
            }
        }.execute(NetRequest.SERVER + "/sdkv5/transfer/redeem");
    }

    public void rkOnResume(Activity act) {
        Log.d("RKPlatformManager", "onResume " + act.getLocalClassName());
    }

    public void rkOnPause(Activity act) {
        Log.d("RKPlatformManager", "onPause " + act.getLocalClassName());
    }

    public void rkOnDestroy(Activity act) {
        Log.d("RKPlatformManager", "onDestroy " + act.getLocalClassName());
    }

    /**
     * Posts as the logged-in account (and the code, where given) to params[0]. rc 0 hands the
     * answer's content to onAnswer; otherwise onRefused gets the rc, -9 for no answer, -4 for an
     * unreadable one.
     */
    abstract static class TransformAsyncTask extends AsyncTask<String, Void, String> {
        private final Context context;
        private final Map<String, String> parames = new HashMap<>();

        TransformAsyncTask(Activity act, String code) {
            context = act;
            // These values are read when the task is built, not when it runs. With no LoginManager
            // user the token is sent as "", and rkuid is whatever Config.uid holds, "" before any
            // login.
            RKUser user = LoginManager.getManager().rkUser;
            parames.put("rkuid", Config.uid);
            parames.put("token", user == null ? "" : user.getToken());
            if (code != null) {
                parames.put("rktransid", code);
            }
        }

        abstract void onAnswer(JSONObject content) throws JSONException;

        abstract void onRefused(int rc);

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread, where the blocking post is allowed.
            RequestBody body = NetRequest.getRequest().getRequestBody(context, parames);
            return NetRequest.getRequest().post(context, params[0], body);
        }

        @Override
        protected void onPostExecute(String result) {
            // Starts at -9 so that a null or empty answer falls through to onRefused(-9).
            int rc = -9;
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    // A missing or non-numeric rc throws and lands in the catch as -4; an answer
                    // like {"rc":3} goes to onRefused(3).
                    rc = json.getInt("rc");
                    if (rc == 0) {
                        // A missing content object also throws here and becomes -4. On success,
                        // return skips onRefused.
                        onAnswer(json.getJSONObject("content"));
                        return;
                    }
                }
            } catch (JSONException e) {
                // Any JSONException, from parsing or from onAnswer, gives -4, e.g. a body that is
                // not JSON, or rc 0 without rktransid.
                rc = -4;
            }
            Log.e("RKPlatformManager", "transform refused, rc=" + rc);
            onRefused(rc);
        }
    }
}
