/*
 * Stand-in for the SDK's account server (https://sdk.v5.gamesdk.example), which can't be had here:
 * a small HTTP server on 127.0.0.1 that keeps accounts and transfer codes in memory. Form-encoded
 * POSTs, JSON answers {"rc": int, "msg": string, "content": {...}}, rc 0 is success.
 *   /sdkv5/generate          device_unique_key: a new account, or rc 2059 with the device's one
 *   /sdkv5/login/account     rkaccount, rkpwd: a new token
 *   /sdkv5/transfer/produce  rkuid, token: a transfer code for that account
 *   /sdkv5/transfer/redeem   rkuid, token, rktransid: another account's code, used once
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=com.valtaren.sdkserver.SdkServer [-Dexec.args=PORT]
 */
package com.valtaren.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SdkServer {
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byDevice = new HashMap<>();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byUid = new HashMap<>();
    /** transfer code -> uid of the account that made it */
    private final Map<String, String> codes = new HashMap<>();
    private int nextUid = 100001;

    static class Account {
        String uid;
        String name;
        String pwd;
        String token;
    }

    /** Port 0 takes a free one. */
    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sdkv5/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SdkServer sdkServer = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("SDK stand-in server at " + sdkServer.getUrl()
                + "; start the app with -Dvaltaren.sdk.server=" + sdkServer.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), form).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "/sdkv5/generate": {
                String device = form.get("device_unique_key");
                if (device == null || device.isEmpty()) {
                    return reply(1001, "no device_unique_key", null);
                }
                Account account = byDevice.get(device);
                if (account != null) {
                    return reply(2059, "this device has an account",
                            new JSONObject().put("rkaccount", account.name).put("rkpwd", account.pwd));
                }
                account = new Account();
                account.uid = String.valueOf(nextUid++);
                account.name = "rk" + account.uid;
                account.pwd = secret(10);
                byDevice.put(device, account);
                byName.put(account.name, account);
                byUid.put(account.uid, account);
                System.out.println("SdkServer: new account uid=" + account.uid + " name=" + account.name + " for device " + device);
                return login(account);
            }
            case "/sdkv5/login/account": {
                Account account = byName.get(form.get("rkaccount"));
                if (account == null || !account.pwd.equals(form.get("rkpwd"))) {
                    return reply(1002, "wrong account name or password", null);
                }
                return login(account);
            }
            case "/sdkv5/transfer/produce": {
                Account account = session(form);
                if (account == null) {
                    return reply(1003, "not logged in", null);
                }
                String code = secret(8);
                codes.put(code, account.uid);
                System.out.println("SdkServer: transfer code " + code + " for uid=" + account.uid);
                return reply(0, "ok", new JSONObject().put("rktransid", code).put("rkuid", account.uid)
                        .put("lasttime", System.currentTimeMillis() / 1000));
            }
            case "/sdkv5/transfer/redeem": {
                Account account = session(form);
                if (account == null) {
                    return reply(1003, "not logged in", null);
                }
                String code = form.get("rktransid");
                String owner = codes.get(code);
                if (owner == null) {
                    return reply(1004, "unknown transfer code", null);
                }
                if (owner.equals(account.uid)) {
                    return reply(1005, "a transfer code can't be used by its own account", null);
                }
                codes.remove(code);
                System.out.println("SdkServer: transfer code " + code + " of uid=" + owner + " used by uid=" + account.uid);
                return reply(0, "ok", new JSONObject().put("olduid", owner).put("newuid", account.uid).put("rktransid", code));
            }
            default:
                return reply(1000, "unknown path " + path, null);
        }
    }

    private JSONObject login(Account account) throws JSONException {
        account.token = secret(24);
        return reply(0, "ok", new JSONObject().put("rkuid", account.uid).put("rkaccount", account.name)
                .put("rkpwd", account.pwd).put("token", account.token));
    }

    /** The account whose uid and latest token the form carries. */
    private Account session(Map<String, String> form) {
        Account account = byUid.get(form.get("rkuid"));
        return account != null && account.token != null && account.token.equals(form.get("token")) ? account : null;
    }

    private JSONObject reply(int rc, String msg, JSONObject content) throws JSONException {
        JSONObject json = new JSONObject().put("rc", rc).put("msg", msg);
        return content == null ? json : json.put("content", content);
    }

    private String secret(int length) {
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < length; i++) {
            secret.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return secret.toString();
    }
}
