/*
 * Turns an alarm broadcast into a posted notification. onReceive reads the title, text, vibration,
 * lights, icon and stickiness from the intent extras and builds the notification. It then adds a
 * tap action that reopens the Unity activity or the launcher activity. The "id" extra is required
 * and keys the notification, so a later alarm with the same id replaces the earlier one.
 */
package com.wb.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityNotificationAlarmReceiver extends BroadcastReceiver {
	
	public static final String ACTION="com.wb.push.NOTIFICATION_ALARM";
	
	public void onReceive(Context context, Intent intent) {
		
		// Without an id there is no key for notify, so the broadcast is dropped.
		if(!intent.hasExtra("id"))
		{
			Log.d("Unity", "return ---------");
			return;
		}
		
		int id =intent.getIntExtra("id", -1);
		String contentTitle = intent.getStringExtra("contentTitle");
		String contentText = intent.getStringExtra("contentText");
		long[] vibrate = intent.getLongArrayExtra("vibrate");
		// Sticky defaults to true, which makes the notification ongoing and keeps it when tapped;
		// false makes it dismissible and cleared on tap.
		boolean sticky = intent.getBooleanExtra("sticky", true);
		
		int argb = intent.getIntExtra("argb",0);
		int onMs = intent.getIntExtra("onMs", 0);
		int offMs = intent.getIntExtra("offMs", 0);
		
		int iconResourceId = intent.getIntExtra("mIconResourceId", 0);
		
		NotificationCompat.Builder mBuilder = 
				new NotificationCompat.Builder(context).setContentTitle(contentTitle).
				setContentText(contentText).setVibrate(vibrate).setLights(argb, onMs, offMs).
				setSmallIcon(iconResourceId).setAutoCancel(!sticky).setOngoing(sticky).setDefaults(Notification.DEFAULT_ALL).
				setWhen(System.currentTimeMillis());//使用默认闪光灯
		
		//Unity程序中点击通知弹框打开当前的unity界面
		// When the process was restarted for the alarm there is no Unity activity yet, so the tap
		// opens the app's launcher activity instead.
		Intent resultIntent = UnityPlayer.currentActivity != null ? new Intent(context, UnityPlayer.currentActivity.getClass())
				: context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// getLaunchIntentForPackage can return null when the package has no launcher activity, and
		// then nothing is posted.
		if (resultIntent != null) {

			// If the target activity is already in the task, the activities above it are closed
			// and it comes to the front.
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent resultPendingIntent =PendingIntent.getActivity(context, 0, resultIntent, 0);
			mBuilder.setContentIntent(resultPendingIntent);

			NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			Log.d("Unity", "notify ---------");
			
			mNotifyMgr.notify(id, mBuilder.build());
		}
	}
}
