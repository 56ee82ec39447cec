/*
 * Start runs as a program: main runs the single test through JUnitCore, and run then drives one
 * CikeActivity for as long as standard input lasts. The loop is read a line, dispatch it with
 * call, then settle. settle drains the main looper and the AsyncTask pool, then prints any new
 * toast and started activities. The static toast field carries the last printed toast from one
 * settle to the next, so each toast is printed once.
 */
package com.valtaren.undergroundsymphony;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import com.valtaren.japansdk.net.NetRequest;
import com.valtaren.sdkserver.SdkServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start. Robolectric plays Android: it creates MyApplication, then CikeActivity from its
 * launcher intent (or a VIEW intent for the launch link given as the argument or -Dstart.link), on
 * a new device. Standard input then plays the Unity game: each line is a CikeActivity method and
 * its arguments, the last taking the rest of the line ("GetGameEvent 42 a@b.example#Help#..."); a
 * missing argument is "". "back" presses the Back key, "ok" and "cancel" press the buttons of the
 * dialog on screen. After each line the app settles, and what the game receives is printed
 * (UnitySendMessage ...), with the app's log, toasts and started activities.
 * -Dvaltaren.sdk.server=URL points the SDK at a running SDK stand-in server; without it one is
 * started here on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Compared by identity in settle, so a toast already printed is not printed again after the
     * next line.
     */
    private static Toast toast;

    public static void main(String[] args) {
        if (args.length > 0) {
            // Runs in the same JVM, so run can read the link back from this property.
            System.setProperty("start.link", args[0]);
        }
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code tells callers whether the run passed: 0 on success, 1 after any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The server is started only when no URL is given. Port 0 takes a free port, and its URL
        // is published through the same property before the activity is built. The server is never
        // stopped and lives until exit.
        if (System.getProperty(NetRequest.SERVER_SETTING) == null) {
            System.setProperty(NetRequest.SERVER_SETTING, new SdkServer(0).getUrl());
        }
        // A fresh random ANDROID_ID each run means nothing stored under a previous id is found.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        String link = System.getProperty("start.link");
        // With no link the intent is plain MAIN; otherwise it is VIEW with the link as its data.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() carries the activity through create, start and resume before any input is read.
        CikeActivity activity = Robolectric.buildActivity(CikeActivity.class, intent).setup().get();
        settle(activity);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // readLine returns null at end of input, which ends the loop and the test.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                call(activity, line.trim());
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            // The app settles after a failed line too, so its later effects are still printed.
            settle(activity);
        }
    }

    private static void call(CikeActivity activity, String line) throws Exception {
        if (line.equals("back")) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return;
        }
        if (line.equals("ok") || line.equals("cancel")) {
            // With no dialog ever shown this gives null and the next line throws; run prints that.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            dialog.getButton(line.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            return;
        }
        String name = line.split(" ", 2)[0];
        // Only methods declared on CikeActivity itself are searched, private ones included. An
        // inherited method's name ends in the "has no method" line.
        for (Method method : CikeActivity.class.getDeclaredMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            // Splitting into one more piece than there are parameters lets the last argument keep
            // its spaces. For example, "GetGameEvent 42 a#b c" on (int, String) gives
            // ["GetGameEvent", "42", "a#b c"].
            String[] words = line.split(" ", types.length + 1);
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = i + 1 < words.length ? words[i + 1] : "";
                // int parameters are parsed with Integer.valueOf, so a missing int argument ("")
                // throws NumberFormatException, which run prints. Boolean parameters are parsed
                // with Boolean.valueOf, and everything else is passed as the String.
                values[i] = types[i] == int.class ? Integer.valueOf(word)
                        : types[i] == Boolean.class ? Boolean.valueOf(word) : word;
            }
            // This lets private methods be called as well.
            method.setAccessible(true);
            Object result = method.invoke(activity, values);
            // void methods and null results print nothing.
            if (result != null) {
                System.out.println("= " + result);
            }
            return;
        }
        System.out.println("! CikeActivity has no method " + name);
    }

    /** Runs the main looper until it and the background tasks have been quiet for 200 ms (15 s at most). */
    private static void settle(CikeActivity activity) throws InterruptedException {
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 15000;
        // quiet counts consecutive 20 ms rounds in which the pool has no active task and the main
        // looper is idle, and any busy round resets it to 0. Ten quiet rounds in a row end the
        // wait, as does the 15-second deadline.
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper();
            quiet = background.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity removes each intent as it returns it, so every started activity
        // is printed once.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
    }
}
