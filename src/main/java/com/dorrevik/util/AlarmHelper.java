/*
 * Starts and stops a repeating alarm that starts a given service with a given action. Both methods
 * build the same Intent with request code 0, so the PendingIntent made in cancelRepeating matches
 * the scheduled one and the cancel removes it.
 */
package com.dorrevik.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 定时器帮助类
 */
public final class AlarmHelper {

    /**
     * 开启定时器开始任务
     *
     * @param context
     * @param intervalSeconds 间隔时间(秒)
     * @param clazz           intervalSeconds时间后执行的服务
     */
    private static void scheduleRepeating(Context context, int intervalSeconds, Class<?> clazz, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, clazz);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The first run fires at once, and ELAPSED_REALTIME does not wake the device; the interval
        // is computed in int milliseconds, so 30 seconds gives 30000.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), intervalSeconds * 1000,
                pendingIntent);
    }

    /**
     * 结束循环定时器服务
     *
     * @param context
     */
    public static void cancelRepeating(Context context, Class<?> clazz, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, clazz);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling matches on component, action and request code; extras play no part.
        am.cancel(pendingIntent);
    }

}
