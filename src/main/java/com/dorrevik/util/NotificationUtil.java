/*
 * Posts and removes one download notification under the fixed NOTIFICATION_ID. A new post replaces
 * the old one, and cancelDownloadNotification removes whichever is showing. Tapping it opens
 * SdkActivity with position 6.
 */
package com.dorrevik.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dorrevik.activity.SdkActivity;

/**
 * @Description 通知栏相关
 */
public final class NotificationUtil {

	public static final int NOTIFICATION_ID = 100;
	
	/**
	 * 显示通知栏通知
	 * @param context
	 */
	private static void showDownloadNotification(Context context) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setTicker(context.getString(ResourceLookup.StringRes.dcnNotificationTicker))
		.setWhen(System.currentTimeMillis())
		.setPriority(NotificationCompat.PRIORITY_DEFAULT)
		.setOngoing(false)
		.setSmallIcon(ResourceLookup.DrawableRes.dcnNotificationSmallIcon)
		.setAutoCancel(true)
		.setContentTitle(context.getString(ResourceLookup.StringRes.dcnNotificationContentTitle))
		.setContentText(context.getString(ResourceLookup.StringRes.dcnNotificationContentText));
    	
		Intent intent = new Intent(context, SdkActivity.class);
	    intent.putExtra("KEY_POSITION", 6);
	    // The activity is launched from the notification, outside any task, so NEW_TASK is
	    // required.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
	    // extras. setAutoCancel removes the notification once it is tapped.
	    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    builder.setContentIntent(pendingIntent);
		
	    ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
	}

	
	/**
	 * 取消通知栏通知
	 * @param context
	 */
	public static void cancelDownloadNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
	}
}
