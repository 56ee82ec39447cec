/*
 * These tests call CikeActivity.GetGameEvent with an event number and '#'-separated arguments,
 * then check two kinds of result: the log lines the stubbed SDKs leave, read through logged and
 * lastLog, and the strings collected by sent(). Each test starts from the activity and controller
 * that AppTestBase provides, so state such as the static IabHelper.paid flag has to be put back by
 * the test that changes it.
 */
package com.valtaren.undergroundsymphony;

import com.valtaren.japansdk.encrypt_decrypt.MD5;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start, purchases, BI, push, the advertising id, lifecycle and helpers. */
public class GameEventTest extends AppTestBase {
    /**
     * There are fourteen '#'-separated fields, and each one is named after its index so the
     * assertions show where it ends up. Field 1 goes into the reply header. Fields 11, 12, 7, 4, 0
     * and 10, in that order, form the payload. The last field is the product id.
     */
    private static final String ORDER = "f0#f1#f2#f3#f4#f5#f6#f7#f8#f9#f10#f11#f12#gem_pack_1";

    @Test
    public void startsThroughTheManifestAndSendsTheChannel() {
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(logged("PushAgent", "app start"));
        activity.GetGameEvent(6, "r1#x#x#x#x#Aoi");
        String event = lastLog("BiManager");
        assertTrue(event, event.startsWith("sendBiEvent Login {"));
        assertTrue(event, event.contains("role_id=r1") && event.contains("role_name=Aoi") && event.contains("channel=googleplay_jp"));
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() {
        // The flag is static, so the finally block clears it even if the call throws, and later
        // tests keep the unpaid path.
        IabHelper.paid = true;
        try {
            activity.GetGameEvent(3, ORDER);
        } finally {
            IabHelper.paid = false;
        }
        assertEquals(1, sent().size());
        // A limit of 12 stops the split at the twelfth part, so parts[11] keeps the whole purchase
        // JSON even if that JSON contains '&'. parts[10] is not checked.
        String[] parts = sent().get(0).split("&", 12);
        assertEquals("3#f1", parts[0]);
        // copyOfRange with 1 and 7 takes indices 1 to 6: the six payload fields, here
        // f11&f12&f7&f4&f0&f10.
        assertEquals("f11&f12&f7&f4&f0&f10", String.join("&", java.util.Arrays.copyOfRange(parts, 1, 7)));
        assertTrue(parts[7].startsWith("GPA."));
        assertEquals("googleplay", parts[8]);
        assertEquals("googleplay", parts[9]);
        // The developerPayload holds the same six fields in the same order, joined with '_'
        // instead of '&'.
        assertTrue(parts[11], parts[11].contains("\"productId\":\"gem_pack_1\"")
                && parts[11].contains("\"developerPayload\":\"f11_f12_f7_f4_f0_f10\""));
    }

    @Test
    public void unpaidPurchaseSendsNothing() {
        activity.GetGameEvent(3, ORDER);
        // Without the paid flag the purchase fails, the failure is logged under the lower-case tag
        // "unity", and nothing reaches sent().
        assertTrue(logged("unity", "onPay failed"));
        assertEquals(0, sent().size());
    }

    @Test
    public void biEventsCarryTheirMaps() {
        // Event 5 takes ten fields. Field 0 (r9) fills both role_id and accid, and the last field
        // becomes createtime.
        activity.GetGameEvent(5, "r9#a#b#c#d#e#f#g#h#20261216");
        String event = lastLog("BiManager");
        assertTrue(event, event.startsWith("sendBiEvent CreateRole {"));
        assertTrue(event, event.contains("role_id=r9") && event.contains("accid=r9") && event.contains("createtime=20261216"));
        // Event 30 with empty arguments still sends a Launch event, with an empty map.
        activity.GetGameEvent(30, "");
        assertEquals("sendBiEvent Launch {}", lastLog("BiManager"));
    }

    @Test
    public void levelUpIsSentToBi() {
        activity.GetGameEvent(7, "r9#Aoi#12#s1#Tokyo#20261216");
        String event = lastLog("BiManager");
        assertTrue(event, event.startsWith("sendBiEvent levelUp {"));
        assertTrue(event, event.contains("roleLevel=12") && event.contains("serverName=Tokyo") && event.contains("type=levelUp"));
    }

    @Test
    public void tagsAreAddedDeletedAndReset() {
        // The first field picks the operation: 1 adds, 2 deletes, 3 resets. The stub keeps tags in
        // a TreeSet, so the log lists them sorted, [guild, vip], whatever order they were added
        // in.
        activity.GetGameEvent(21, "1#vip");
        activity.GetGameEvent(21, "1#guild");
        assertTrue(lastLog("TagManager"), lastLog("TagManager").endsWith("tags [guild, vip]"));
        activity.GetGameEvent(21, "2#vip");
        assertTrue(lastLog("TagManager"), lastLog("TagManager").endsWith("tags [guild]"));
        activity.GetGameEvent(21, "3");
        assertEquals("reset -> tags []", lastLog("TagManager"));
    }

    @Test
    public void aliasesAreExclusiveAndRemoved() {
        // "old" is set first, and after event 22 with 1 only p100 is left under WANBAO. This shows
        // that op 1 replaces the type's aliases rather than adding to them.
        activity.SetUmengAlias("old");
        activity.GetGameEvent(22, "1#p100");
        assertTrue(lastLog("PushAgent"), lastLog("PushAgent").endsWith("aliases {WANBAO=[p100]}"));
        // Removing the last alias leaves an empty set, because the stub keeps the type's key once
        // it has been created.
        activity.GetGameEvent(22, "2#p100");
        assertTrue(lastLog("PushAgent"), lastLog("PushAgent").endsWith("aliases {WANBAO=[]}"));
    }

    @Test
    public void pushIsSwitchedOffAndOn() {
        // Event 23 with 0 switches push off and with 1 switches it on. The stub calls onSuccess at
        // once, so the Unity success line is already logged when the assertion runs.
        activity.GetGameEvent(23, "0");
        assertEquals("push off", lastLog("PushAgent"));
        activity.GetGameEvent(23, "1");
        assertEquals("push on", lastLog("PushAgent"));
        assertTrue(logged("Unity", "enable umeng push success"));
    }

    @Test
    public void advertisingIdStaysTheSame() {
        activity.GetGameEvent(44, "");
        activity.GetGameEvent(44, "");
        // 36 characters of lower-case hex and dashes is the text form of a UUID. The second call
        // gives the same string, which shows the id is stored and read back, not made anew.
        assertTrue(sent().get(0), sent().get(0).matches("44#[0-9a-f-]{36}"));
        assertEquals(sent().get(0), sent().get(1));
    }

    @Test
    public void lifecycleReachesAnalyticsAndBi() {
        // The Robolectric controller runs the activity's onPause and onResume, and each must reach
        // both analytics and BI. MobclickAgent logs the simple class name.
        controller.pause();
        assertEquals("onPause CikeActivity", lastLog("MobclickAgent"));
        assertEquals("onPauseBi", lastLog("BiManager"));
        controller.resume();
        assertEquals("onResume CikeActivity", lastLog("MobclickAgent"));
        assertEquals("onResumeBi", lastLog("BiManager"));
    }

    @Test
    public void md5Helpers() {
        // This is the well-known MD5 digest of "abc" in lower-case hex, and the activity's static
        // helper must give the same result.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
        assertEquals(MD5.getMD5("abc"), CikeActivity.GetMD5ByString("abc"));
    }
}
