/*
 * Stand-in for Umeng's push SDK (not served here): keeps the device's tags in memory instead of on
 * Umeng's servers, and answers each callback from them.
 */
package com.umeng.message.tag;

import android.util.Log;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class TagManager {
    private final Set<String> tags = new TreeSet<>();

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public void add(TCallBack callBack, String... added) {
        boolean changed = tags.addAll(Arrays.asList(added));
        // The callback runs at once on the calling thread, while Umeng's TagManager answers
        // asynchronously after its server replies.
        answer(callBack, changed, "add " + Arrays.toString(added));
    }

    public void delete(TCallBack callBack, String... deleted) {
        boolean changed = tags.removeAll(Arrays.asList(deleted));
        answer(callBack, changed, "delete " + Arrays.toString(deleted));
    }

    public void reset(TCallBack callBack) {
        tags.clear();
        answer(callBack, true, "reset");
    }

    private void answer(TCallBack callBack, boolean isSuccess, String call) {
        Log.d("TagManager", call + " -> tags " + tags);
        callBack.onMessage(isSuccess, new ITagManager.Result(tags.size()));
    }
}
