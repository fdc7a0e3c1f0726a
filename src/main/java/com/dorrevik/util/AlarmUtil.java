/*
 * Schedules and cancels a repeating alarm that starts a service, identified by the target class
 * and action string. Both methods build the same Intent with request code 0, so cancelAlarm only
 * matches the PendingIntent made by startRepeatingAlarm when it gets the same class and action.
 */
package com.dorrevik.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * @Description 定时执行任务
 */
public final class AlarmUtil {

	/**
	 * 重复定时器
	 * @param context
	 * @param atTime 间隔，单位秒
	 * @param cls
	 * @param action 取消时需使用相同的action
	 */
	private static void startRepeatingAlarm(Context context, int atTime, Class<?> cls, String action) {
		//按固定间隔重复启动服务
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// ELAPSED_REALTIME does not wake the device, and the first run is due at once. The
		// interval is given in seconds, e.g. atTime 30 becomes 30000 ms.
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * atTime, operation);
	}
	
	/**
	 * 取消定时器
	 * @param context
	 */
	public static void cancelAlarm(Context context, Class<?> cls, String action) {
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarm.cancel(operation);
	 }
    
}
