/*
 * Posts and removes one notification under the fixed id 100. Its title and text come from string
 * resources; tapping it clears it and opens SdkActivity in a new task with KEY_POSITION set to 6.
 * Both methods use the same id, so cancelNotification removes whatever was last posted, and
 * posting again replaces the earlier one.
 */
package com.dorrevik.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dorrevik.activity.SdkActivity;

public final class NotificationHelper {

    public static final int NOTIFICATION_ID = 100;

    private static void showNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(context.getString(ResourceLookup.StringRes.dcnFloatingMenuNotifyTicker01))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(ResourceLookup.DrawableRes.dcnBearNormal)
                .setAutoCancel(true)
                .setContentTitle(context.getString(ResourceLookup.StringRes.dcnFloatingMenuNotifyTitle))
                .setContentText(context.getString(ResourceLookup.StringRes.dcnFloatingMenuNotifyText02));

        // 设置通知的点击事件
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("KEY_POSITION", 6);
        // NEW_TASK is needed because the context passed in may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancelNotification(Context context) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(NOTIFICATION_ID);
    }

}
