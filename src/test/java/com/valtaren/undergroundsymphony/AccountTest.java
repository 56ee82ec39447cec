/*
 * Drives the app through CikeActivity.GetGameEvent against a local SdkServer and checks the
 * messages the game receives, the stored accounts and the logs. Each test starts as a fresh
 * install from AppTestBase, and login() waits for the three messages of a login. Reflection
 * reaches the activity's private setTransform and transID for the two-account transfer case.
 */
package com.valtaren.undergroundsymphony;

import com.valtaren.japansdk.database.DBManager;
import com.valtaren.japansdk.entity.User;
import com.valtaren.japansdk.net.NetRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Log in, report the uid, log out, transfer codes. */
public class AccountTest extends AppTestBase {

    @Test
    public void newDeviceGetsAnAccountThenTheCachedOne() throws Exception {
        String uid = login();
        List<String> sent = sent();
        // The -1 limit keeps empty trailing fields, so indices 3 and 9 stay valid.
        String[] device = sent.get(0).split("#", -1);
        assertEquals("10", device[0]);
        assertEquals("googleplay_jp", device[3]);
        assertEquals(uid, device[9]);
        assertTrue(sent.get(1), sent.get(1).matches("1#uid=" + uid + "&channel=googleplay_jp&token=\\w+"));
        assertEquals("43#", sent.get(2));
        assertEquals(1, DBManager.getManager(activity).getUsersWithType(activity, 2).size());

        // With the server stopped, the second login still returns the same uid, so it comes from
        // the stored type-2 account.
        server.stop();
        assertEquals(uid, login());
    }

    @Test
    public void reportsTheUidAgain() throws Exception {
        String uid = login();
        activity.GetGameEvent(2, "");
        // Login sent three messages, so the report is the fourth, at index 3.
        waitFor(() -> sent().size() == 4);
        assertEquals("2#uid=" + uid, sent().get(3));
    }

    @Test
    public void logoutRemovesTheAccountAndTheServerGivesItBack() throws Exception {
        String uid = login();
        activity.logout();
        assertEquals(0, DBManager.getManager(activity).getUsersWithType(activity, 2).size());

        assertEquals(uid, login());
        assertTrue(logged("BiManager", "getAccountUninstalreinatall"));
        assertEquals(1, DBManager.getManager(activity).getUsersWithType(activity, 2).size());
    }

    @Test
    public void refusedPasswordFailsWithTheServersMessage() throws Exception {
        // A stored account whose password the server refuses.
        User stored = new User();
        stored.setUid("1");
        stored.setUserName("rk1");
        stored.setPassword("wrong");
        stored.setType(2);
        DBManager.getManager(activity).saveUser(stored, activity);

        activity.GetGameEvent(1, "");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong account name or password", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("unity", "Fail = -7"));
        // Nothing is sent to the game when the login fails.
        assertEquals(0, sent().size());
    }

    @Test
    public void noAnswerFailsWithServerException() throws Exception {
        // Stopping the server before any account is stored makes the first login get no answer,
        // the -9 case.
        server.stop();
        activity.GetGameEvent(1, "");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.server_exception), ShadowToast.getTextOfLatestToast());
        assertTrue(logged("unity", "Fail = -9"));
        assertEquals(0, sent().size());
    }

    @Test
    public void getsATransferCodeAndLogsInWithOne() throws Exception {
        String uid = login();
        activity.GetGameEvent(40, "");
        waitFor(() -> sent().size() == 4);
        assertEquals("40#uid=" + uid, sent().get(3));

        activity.GetGameEvent(41, "CODE42");
        waitFor(() -> sent().size() == 5);
        assertEquals("41#new_uid=" + uid + "&code=CODE42", sent().get(4));
    }

    @Test
    public void anotherAccountRedeemsTheCodeOnce() throws Exception {
        String oldUid = login();
        activity.GetGameEvent(40, "");
        waitFor(() -> sent().size() == 4);
        // Read through reflection because the activity keeps the field private.
        String code = (String) field("transID");

        activity.logout();
        // A new ANDROID_ID makes the next login ask the server for another account.
        newDevice();
        String newUid = login();
        assertNotEquals(oldUid, newUid);
        setTransform(code);
        // Eight messages: three for the first login, one for event 40, three for the second login
        // and one for the redeem.
        waitFor(() -> sent().size() == 8);
        // The redeem reply's code field carries the old uid, not the code text.
        assertEquals("41#new_uid=" + newUid + "&code=" + oldUid, sent().get(7));

        // A second use of the same code fails: the activity logs setTransform onFail and sends
        // nothing new.
        setTransform(code);
        waitFor(() -> logged("unity", "setTransform onFail"));
        assertEquals(8, sent().size());
    }

    private void setTransform(String code) throws Exception {
        Method setTransform = CikeActivity.class.getDeclaredMethod("setTransform", String.class);
        setTransform.setAccessible(true);
        setTransform.invoke(activity, code);
    }

    private Object field(String name) throws Exception {
        java.lang.reflect.Field field = CikeActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }
}
