/*
 * Stand-in for Umeng's push SDK (not served here, and it needs Umeng's servers): keeps the
 * aliases and the on/off state in memory and answers each callback from them.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.tag.TagManager;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class PushAgent {
    private static PushAgent instance = null;

    private final TagManager tagManager = new TagManager();
    private final Map<String, Set<String>> aliases = new TreeMap<>();
    private boolean enabled = true;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        Log.d("PushAgent", "debug mode " + debugMode);
    }

    public void onAppStart() {
        Log.d("PushAgent", "app start, push " + (enabled ? "on" : "off"));
    }

    public void setResourcePackageName(String packageName) {
        Log.d("PushAgent", "resource package " + packageName);
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean added = aliasesOf(type).add(alias);
        answer(callBack, added, "addAlias " + type + ":" + alias);
    }

    public void addExclusiveAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliasesOf(type).clear();
        aliasesOf(type).add(alias);
        answer(callBack, true, "addExclusiveAlias " + type + ":" + alias);
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean removed = aliasesOf(type).remove(alias);
        answer(callBack, removed, "removeAlias " + type + ":" + alias);
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        Log.d("PushAgent", "push on");
        // The callback runs at once on the calling thread and onFailure is never called, while
        // Umeng's SDK answers only after reaching its servers.
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        Log.d("PushAgent", "push off");
        callback.onSuccess();
    }

    private Set<String> aliasesOf(String type) {
        Set<String> set = aliases.get(type);
        if (set == null) {
            set = new TreeSet<>();
            aliases.put(type, set);
        }
        return set;
    }

    private void answer(UTrack.ICallBack callBack, boolean isSuccess, String call) {
        Log.d("PushAgent", call + " -> aliases " + aliases);
        callBack.onMessage(isSuccess, "aliases " + aliases);
    }
}
