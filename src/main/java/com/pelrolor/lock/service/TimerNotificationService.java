/*
 * Builds and posts a notification for a timer passed in the intent, on the IntentService worker
 * thread. Tapping it opens TimerActivity, and after posting it broadcasts that a timer
 * notification was shown.
 */
package com.pelrolor.lock.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.timer.TimerActivity;
import com.pelrolor.lock.activity.plugin.timer.database.TimerItem;
import com.pelrolor.lock.utils.ImageUtils;

public class TimerNotificationService extends IntentService {

	private TimerItem timerData;
	
	public TimerNotificationService() {
		super("TimerNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent != null){
			timerData = (TimerItem) intent.getSerializableExtra("PLUGIN_TIMER_DATA");
			if(timerData != null){
				Intent intent1 = new Intent(this, TimerActivity.class);
				NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
				builder.setWhen(System.currentTimeMillis());
				builder.setContentTitle(getString(R.string.app_name));
				builder.setContentText(timerData.title);
				builder.setAutoCancel(true);
				builder.setSmallIcon(R.drawable.music_logo);
				builder.setPriority(Notification.PRIORITY_HIGH);
				// The timer id is both the request code and the notification id, so each timer
				// keeps its own PendingIntent and a repeat for the same timer replaces its earlier
				// notification.
				builder.setContentIntent(PendingIntent.getActivity(TimerNotificationService.this, timerData.id, intent1, PendingIntent.FLAG_UPDATE_CURRENT));
				Notification notification = builder.build();
				// Type 0 makes the notification ongoing and type 1 adds a ticker unless ImageUtils
				// says to hide it; any other type gets neither.
				switch(timerData.notifyType){
					case 0:
						notification.flags |= Notification.FLAG_ONGOING_EVENT;
						break;
					case 1:
						if (!ImageUtils.shouldHideTicker()) {
							notification.tickerText = timerData.title;
						}
						break;
				}
				notifyManager.notify(timerData.id, notification);
				sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_PLUGIN_TIMER_NOTIFY"));
			}
		}
	}
}
