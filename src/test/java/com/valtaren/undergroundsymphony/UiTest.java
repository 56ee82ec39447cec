/*
 * These tests drive UI paths of CikeActivity under Robolectric and read the results through its
 * shadows: the dialog, toasts, started activities, notifications and connectivity. Where the app
 * posts work, the tests idle the main looper before they assert, and the launch-link test builds
 * its own activity from a VIEW intent.
 */
package com.valtaren.undergroundsymphony;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;

import com.valtaren.japansdk.callback.RKLibInitCallback;
import com.valtaren.japansdk.platform.RKPlatformManager;
import com.unity3d.player.UnityPlayer;
import com.wb.push.UnityNotificationAlarmReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The support mail, the Back key, the local notification, the launch link and the SDK's network check. */
public class UiTest extends AppTestBase {

    @Test
    public void supportMailDialogOpensAMailThenSendsTheAdvertisingId() {
        // The fields are the address, the subject, a body format with three %s, and the dialog
        // texts joined by '&': title, message, positive button, negative button.
        activity.GetGameEvent(42, "support@example.com#Help#Model %s, Android %s, IMEI %s#Title&Message&Send&Cancel");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The advertising id is sent as soon as the dialog opens, before any button is pressed.
        assertTrue(sent().get(0).startsWith("44#"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Any work posted by the click runs here, before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:support@example.com"), mail.getData());
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body format is filled with the model, the release and the IMEI, and the IMEI prints
        // as "null" under Robolectric.
        assertEquals("Model " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + ", IMEI null",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstBackPressWarnsAndKeepsTheApp() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Back press only shows this toast and leaves the activity running.
        assertEquals("バックキーをもう一度タッチすると終了します", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void launchLinkQueryReachesTheGameAfterLogin() throws Exception {
        // The activity is rebuilt from a VIEW intent, so the query string is there from onCreate.
        activity = Robolectric.buildActivity(CikeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("undergroundsymphony://open?from=mail&id=7"))).setup().get();
        login();
        // The query reaches the game only after login(), as the third message in sent().
        assertEquals("43#from=mail&id=7", sent().get(2));
    }

    @Test
    public void notificationIsPostedReplacedByIdAndNeedsAnId() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two alarms share id 5, so the second replaces the first. The alarm with no id posts
        // nothing. That leaves one notification.
        activity.sendBroadcast(alarm("Stamina").putExtra("id", 5));
        activity.sendBroadcast(alarm("Stamina full").putExtra("id", 5));
        activity.sendBroadcast(alarm("No id"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(5);
        assertEquals("Stamina full", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification is posted as ongoing, and tapping it starts CikeActivity.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(CikeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Even with no current activity, the content intent still targets CikeActivity.
        UnityPlayer.currentActivity = null;
        activity.sendBroadcast(alarm("No game").putExtra("id", 6));
        ShadowLooper.idleMainLooper();
        assertEquals(CikeActivity.class.getName(),
                shadowOf(shadowOf(manager).getNotification(6).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void sdkInitFailsWithoutANetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A one-element array lets the anonymous callback store its message, because it can only
        // capture effectively final locals.
        final String[] failure = new String[1];
        RKPlatformManager.getManager().rkInit(activity, new RKLibInitCallback() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailed(String msg) {
                failure[0] = msg;
            }
        });
        // The assertion right after rkInit shows that the failure callback runs before rkInit
        // returns, with the app's no_network string.
        assertEquals(activity.getString(R.string.no_network), failure[0]);
    }

    private Intent alarm(String title) {
        return new Intent(UnityNotificationAlarmReceiver.ACTION).putExtra("contentTitle", title)
                .putExtra("contentText", "Come back").putExtra("mIconResourceId", android.R.drawable.ic_dialog_info);
    }
}
