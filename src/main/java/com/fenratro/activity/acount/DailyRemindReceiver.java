/*
 * Posts the daily reminder notification when the alarm broadcast arrives, and a tap on it opens
 * LaunchPageActivity.
 */
package com.fenratro.activity.acount;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mingongzhijia.R;
import com.fenratro.activity.other.LaunchPageActivity;

/**
 * Receives the daily reminder's "ELITOR_CLOCK" alarm (set in WorkerAcountHelperRemindTimePickActivity)
 * and reminds the user to record today's work. A tap on the notification opens the app's start.
 */
public class DailyRemindReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, LaunchPageActivity.class), 0);
		// Every call uses notification id 0, so a new reminder replaces one still showing instead
		// of stacking. setAutoCancel removes the notice once it is tapped.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.btn_jiyibi)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText("今天记工了吗？记一笔吧")
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
	}
}
