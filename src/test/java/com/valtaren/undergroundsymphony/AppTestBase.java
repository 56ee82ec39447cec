/*
 * Gives each test a fresh install on a new device. It clears the SDK's static singletons, starts a
 * local SdkServer and points NetRequest at it through the system property. It then gives the
 * device a random ANDROID_ID and starts CikeActivity with standard output captured. sent() reads
 * messages to the game back from that output, and waitFor runs the main looper until a condition
 * holds so background tasks can finish.
 */
package com.valtaren.undergroundsymphony;

import android.content.Intent;
import android.provider.Settings;

import com.valtaren.japansdk.config.Config;
import com.valtaren.japansdk.database.DBManager;
import com.valtaren.japansdk.net.NetRequest;
import com.valtaren.japansdk.platform.LoginManager;
import com.valtaren.sdkserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * A new install on a new device for each test, with the SDK stand-in server on 127.0.0.1 and
 * CikeActivity started by its launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Prefix of each stdout line that carries a message to the game; sent() strips it.
     */
    private static final String TO_GAME = "UnitySendMessage AppMain.GetSdkEvent ";

    protected SdkServer server;
    protected ActivityController<CikeActivity> controller;
    protected CikeActivity activity;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    @Before
    public void startApp() throws IOException {
        // the process is new: the SDK's singletons start empty
        LoginManager.manager = null;
        DBManager.manager = null;
        // isLogin is a static field too, so it would otherwise carry over from the previous test.
        Config.isLogin = false;
        server = new SdkServer(0);
        // Set before the activity starts, so every post from its first moment goes to the local
        // server.
        System.setProperty(NetRequest.SERVER_SETTING, server.getUrl());
        newDevice();
        // Output is captured before setup, so messages sent while the activity starts are caught
        // too; autoflush writes each line at once.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        controller = Robolectric.buildActivity(CikeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        // stdout is restored first so later output is not captured; clearing the property sends
        // NetRequest back to SERVER.
        System.setOut(stdout);
        server.stop();
        System.clearProperty(NetRequest.SERVER_SETTING);
    }

    protected void newDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
    }

    /** The messages the game has received, in order. */
    protected List<String> sent() {
        List<String> messages = new ArrayList<>();
        // Lines are split on newlines and filtered by prefix, so other output is ignored; each
        // call rereads all output since startApp.
        for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith(TO_GAME)) {
                messages.add(line.substring(TO_GAME.length()));
            }
        }
        return messages;
    }

    /** Lets the main looper and background tasks run until done holds (10 s at most). */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling the main looper runs pending onPostExecute calls of AsyncTasks; the sleep
            // gives their background threads time to finish.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // Fails the test with "timed out" when done still does not hold after the deadline.
        assertTrue("timed out", done.getAsBoolean());
    }

    protected boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        // Gives "" when the tag has no log entry.
        return items.isEmpty() ? "" : items.get(items.size() - 1).msg;
    }

    /** Logs in through the game's call and returns the uid the game got. */
    protected String login() throws InterruptedException {
        int before = sent().size();
        activity.GetGameEvent(1, "");
        // A login sends three messages, and the second of them starts with 1#uid=.
        waitFor(() -> sent().size() >= before + 3);
        String login = sent().get(before + 1);
        // E.g. "1#uid=17&channel=googleplay_jp&token=ab" gives "17".
        return login.substring("1#uid=".length(), login.indexOf('&'));
    }
}
