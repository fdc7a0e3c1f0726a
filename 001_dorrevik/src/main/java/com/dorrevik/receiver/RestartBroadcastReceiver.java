package com.dorrevik.receiver;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Restarts the game: schedules its launch intent shortly ahead and exits the process.
 */
public class RestartBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_RESTART_GAME = "com.dorrevik.ACTION_RESTART_GAME";

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onReceive(Context context, Intent intent) {
	    if (ACTION_RESTART_GAME.equals(intent.getAction())) {
	    	try {
                Intent startOldIntent = context.getApplicationContext()
                        .getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    startOldIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }else{
                    startOldIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                PendingIntent launchIntent = PendingIntent.getActivity(context, 223344,
                        startOldIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                manager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, launchIntent);
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
	    }
	}

}
