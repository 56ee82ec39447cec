/*
 * Runs the SDK's account login from a lazily created singleton that holds the session state.
 * rkLogin chooses one of three paths: reuse a cached RK session, discard a Google session and
 * start over, or read saved type-2 accounts from DBManager. With no saved account it requests a
 * new one with TouristAsyncTask; otherwise it logs in with the saved name and password through
 * LoginAsyncTask. Each task posts in doInBackground and parses the reply in onPostExecute. On
 * success, handleRKLogin or handleGoogleLogin sets Config.isLogin, Config.uid and the user and
 * rkUser fields, saves the user, and calls loginCallback. The tasks read context, loginCallback
 * and user from this object, so rkLogin must run before them.
 */
package com.valtaren.japansdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.valtaren.japansdk.callback.RKBindCallback;
import com.valtaren.japansdk.callback.RKLoginCallback;
import com.valtaren.japansdk.callback.RKLogoutCallback;
import com.valtaren.japansdk.config.BIConfig;
import com.valtaren.japansdk.config.Config;
import com.valtaren.japansdk.cons.GoogleBindCons;
import com.valtaren.japansdk.cons.GoogleLoginCons;
import com.valtaren.japansdk.cons.LoginCons;
import com.valtaren.japansdk.cons.TouristCons;
import com.valtaren.japansdk.database.DBManager;
import com.valtaren.japansdk.entity.RKUser;
import com.valtaren.japansdk.entity.User;
import com.valtaren.japansdk.net.NetRequest;
import com.valtaren.japansdk.utils.CommonUtils;
import com.valtaren.japansdk.utils.JsonUtils;
import com.valtaren.japansdk.utils.ResUtils;
import com.squareup.okhttp.RequestBody;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    public static LoginManager manager = null;

    /**
     * Set to the Activity passed to the latest rkLogin; every task and database call uses it.
     */
    private Context context;

    /**
     * Current account. Type 2 is saved by handleRKLogin, type 4 by handleGoogleLogin.
     */
    private User user;

    private static RKLoginCallback googleLoginCallBack = null;

    private static RKBindCallback googleBindCallBack = null;
    private static final int GOOGLE_REQUEST_CODE = 10;
    private static final int GOOGLE_BIND_CODE=11;
    List<User> users = null;
    /**
     * The value handed to onSuccess, reused by rkLogin while the RK session lasts.
     */
    RKUser rkUser = null;
    private LoginManager() {

    }

    public static LoginManager getManager() {
        if (manager == null) {
            synchronized (LoginManager.class) {
                if (manager == null) {
                    manager = new LoginManager();
                }
            }
        }
        return manager;
    }

    /**
     * Refreshed from Config.loginCallback on each rkLogin; every login task reports through it.
     */
    private RKLoginCallback loginCallback = null;

    /**
     * RK平台登录
     */
    public void rkLogin(Activity act) {
        Log.d("LoginManager","rklogin=========");
        context = act;
        loginCallback = Config.loginCallback;
        // Already logged in with an RK account, so the cached rkUser is returned with no network
        // call.
        if (Config.isLogin && user != null && user.getType() == 2 && rkUser != null) {
            loginCallback.onSuccess(rkUser);
        } else if (Config.isLogin && user != null && user.getType() == 4) {
            Config.isLogin = false;
            DBManager.getManager(act).deleteUser(user);
            user = null;
            rkUser = null;
            rkLogin(act);
        } else {
                        try {
                            // Only type-2 accounts are read, and the first one returned is used.
                            users = DBManager.getManager(context).getUsersWithType(context,2);
                            if (users.size() == 0) {
                                // The result arrives later through onPostExecute, not here.
                                new TouristAsyncTask().execute("https://sdk.v5.gamesdk.example/sdkv5/generate");
                            } else {
                                user = users.get(0);
                                String name = user.getUserName();
                                String pwd = user.getPassword();
                                new LoginAsyncTask().execute("https://sdk.v5.gamesdk.example/sdkv5/login/account",name,pwd);
                            }
                        } catch (Exception e) {
                            // Any exception while reading accounts or starting a task is reported
                            // as "-3".
                            loginCallback.onFail("-3");
                        }
        }
    }

    /**
     * 注销登录，删除本地保存的当前用户
     *
     * @param activity
     * @param logoutCallback
     */
    public void logoutWithCallBack(Activity activity, RKLogoutCallback logoutCallback) {
        // Deleting the saved account means the next rkLogin requests a new tourist account unless
        // another type-2 account is stored. Success is reported even when no session existed.
        if (Config.isLogin) {
            if (user != null) {
                DBManager.getManager(activity).deleteUser(user);
            }
            rkUser = null;
            user = null;
            users = null;
            Config.isLogin = false;
        }
        logoutCallback.onSuccess("logout_success");
    }


    /**
     * 游客登录，申请新账号
     *
     */
    class TouristAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            RequestBody body = TouristCons.getCons().getTouristLoginRequestBody(context);
            String response = NetRequest.getRequest().post(context, url, body);
            Log.d("LoginManager", "新用户response");
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("TAG", "新用户");
            if (TextUtils.isEmpty(result)) {
                // 请求无返回结果
                loginCallback.onFail("-9");
                String string = ResUtils.getString("server_exception", context);
                CommonUtils.showToast(context, string);
            } else {
                try {

                    JSONObject json = new JSONObject(result);
                    int rc = json.getInt("rc");
                    // Code 2059 means the server already issued an account. Its name and password
                    // under content are passed to a new LoginAsyncTask instead of being logged in
                    // directly.
                    if (rc == 2059) {
                        Log.d("TAG", "我已经申请过了,去找回账号");
                        JSONObject jsonObject = json.getJSONObject("content");
                        String name = jsonObject.getString("rkaccount");
                        String pwd = jsonObject.getString("rkpwd");
                        new LoginAsyncTask().execute("https://sdk.v5.gamesdk.example/sdkv5/login/account",name,pwd);
                        BIConfig.getBiConfig().getAccountUninstalreinatall(context);
                    } else if (rc==0){
                        // Code 0 means this reply is itself a login result.
                        handleRKLogin(result);
                        BIConfig.getBiConfig().loginSuccessNewAccount(context);
                    }else{
                        // Any other code is "-5".
                        loginCallback.onFail("-5");
                        BIConfig.getBiConfig().loginFailNewAccount(context);
                    }

                } catch (JSONException e) {
                    // Also covers a missing rc, content, rkaccount or rkpwd field, since the get
                    // calls throw JSONException.
                    loginCallback.onFail("-4");
                    e.printStackTrace();
                }
                super.onPostExecute(result);
            }
        }
    }

    /**
     * Builds a detached User holding only the name and password; the user field is untouched.
     */
    private User setUserParames(String userName, String password) {
        User user = new User();
        user.setUserName(userName);
        user.setPassword(password);
        return user;
    }

    /**
     * 登录老用户
     *
     */
    class LoginAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String loginUrl = params[0];
            String name = params[1];
            String pwd = params[2];
            // Only this request's name and password; the shared user is replaced on success by
            // handleRKLogin on the main thread.
            User user = setUserParames(name, pwd);
            RequestBody body = LoginCons.getCons().getLoginRequestBody(context, user);
            String response = NetRequest.getRequest().post(context, loginUrl, body);
            Log.d("TAG", "老用户response");
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "LoginResult");
            if (TextUtils.isEmpty(result)) {
                // 请求无返回结果
                loginCallback.onFail("-9");
                String string = ResUtils.getString("server_exception", context);
                CommonUtils.showToast(context, string);
            } else {
                // A reply that JsonUtils.getRC rejects gives "-7" and shows the server's message.
                if (!JsonUtils.getRC(result)) {
                    Log.d("TAG", "response===fail");
                    loginCallback.onFail("-7");
                    String msg = JsonUtils.getMsg(result);
                    CommonUtils.showToast(context, msg);
                    BIConfig.getBiConfig().loginFailOldAccount(context);
                } else {
                    handleRKLogin(result);
                    BIConfig.getBiConfig().loginSuccessOldaAccount(context);
                    super.onPostExecute(result);
                }
            }
        }
    }

    /**
     * Marks the session logged in, saves the account as type 2 with its name and password so
     * rkLogin can reuse it, then reports success. Any parse or database exception clears the login
     * flag and reports "-6".
     */
    private void handleRKLogin(String result) {
        try{
        	Log.d("TAG","找回账号时");
            // Set before parsing so the catch can reset it. An exception thrown by onSuccess is
            // caught too, which resets the flag and follows success with onFail("-6").
            Config.isLogin = true;
            JsonUtils.Content content = JsonUtils.getContent(result);
            Config.uid = content.uid;
            user = new User();
            user.setUserContent(user, result);
            user.setType(2);
            user.setUserName(content.userName);
            user.setPassword(content.password);
            DBManager.getManager(context).saveUser(user,context);
            rkUser = user.setRKUser(result);
            Log.d("TAG", "response=RKLogin==SUCCESS");
            loginCallback.onSuccess(rkUser);
        } catch (Exception e) {
            Config.isLogin = false;
            loginCallback.onFail("-6");
        }
    }

    /**
     * Same steps as handleRKLogin, but the account is saved as type 4 without name or password, so
     * the next rkLogin ends this session and falls back to RK login.
     */
    private void handleGoogleLogin(String result) {
        try{
            Config.isLogin = true;
            JsonUtils.Content content = JsonUtils.getContent(result);
            Config.uid = content.uid;
            user = new User();
            user.setUserContent(user, result);
            user.setType(4);
            DBManager.getManager(context).saveUser(user,context);
            rkUser = user.setRKUser(result);
            Log.d("TAG", "response=GoogleLogin==SUCCESS");
            loginCallback.onSuccess(rkUser);
        } catch (Exception e) {
            Config.isLogin = false;
            loginCallback.onFail("-6");
        }
    }

    /**
     * Google账号登录
     *
     */
    class GoogleLoginAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String loginUrl = params[0];
            String id = params[1];
            String token = params[2];
            RequestBody body = GoogleLoginCons.getCons().getGoogleLoginRequestBody(context, id, token);
            String response = NetRequest.getRequest().post(context, loginUrl, body);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "LoginResult");
            if (TextUtils.isEmpty(result)) {
                // 请求无返回结果
                loginCallback.onFail("-9");
                String string = ResUtils.getString("server_exception", context);
                CommonUtils.showToast(context, string);
            } else {
                if (!JsonUtils.getRC(result)) {
                    Log.d("TAG", "response===fail");
                    loginCallback.onFail("-7");
                    String msg = JsonUtils.getMsg(result);
                    CommonUtils.showToast(context, msg);
                    BIConfig.getBiConfig().loginFailOldAccount(context);
                } else {
                    handleGoogleLogin(result);
                    BIConfig.getBiConfig().loginSuccessOldaAccount(context);
                    super.onPostExecute(result);
                }
            }
        }
    }

    /**
     * Binds a Google id and token to the current user. The callback is stored statically, so a
     * newer bind task replaces the one an older task would report to. Its failure codes differ
     * from login: "-5" for an empty reply, "-4" for code 2017 and "-3" for other rejections.
     */
    class GoogleBindAsyncTask extends AsyncTask<String, Void, String> {
        // Whoever starts a bind hands in the callback that hears its result.
        GoogleBindAsyncTask(RKBindCallback bindCallback) {
            googleBindCallBack = bindCallback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String bindUrl = params[0];
            String id = params[1];
            String token = params[2];
            // Reads the user field on the background thread; the bind body is built from whatever
            // account is current then.
            RequestBody body = GoogleBindCons.getCons().getGoogleBindRequestBody(context, id, token, user);
            String response = NetRequest.getRequest().post(context, bindUrl, body);
            Log.d("TAG", "老用户response：" + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG", "LoginResult==" + result);
            if (TextUtils.isEmpty(result)) {
                // 请求无返回结果
                googleBindCallBack.onFail("-5");
                String string = ResUtils.getString("server_exception", context);
                CommonUtils.showToast(context, string);
            } else {
                // Stays -1 if the reply is not JSON, so control falls through to the getRC check.
                int rc = -1;
                try {
                    JSONObject json = new JSONObject(result);
                    rc = json.getInt("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(rc == 2017){
                    googleBindCallBack.onFail("-4");
                }else if (!JsonUtils.getRC(result)) {
                    Log.d("TAG", "response===fail");
                    googleBindCallBack.onFail("-3");
                    return;
                } else {
                    Log.d("TAG", "bind=SUCCESS");
                    // Replaces rkUser with a new object holding the current user's token, name and
                    // uid; a null user would throw here.
                    rkUser = new RKUser();
                    rkUser.setToken(user.getToken());
                    rkUser.setUserName(user.getUserName());
                    rkUser.setUid(user.getUid());
                    googleBindCallBack.onSuccess(rkUser);
                }
                super.onPostExecute(result);
            }
        }
    }
}
