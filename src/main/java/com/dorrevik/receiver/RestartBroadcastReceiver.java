/*
 * Restarts the app when it receives the restart broadcast and ignores all other actions. It arms
 * AlarmManager to open the package's launch activity 200 ms later, with a flag that clears the old
 * task, and then exits the current process.
 */
package com.dorrevik.receiver;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class RestartBroadcastReceiver extends BroadcastReceiver {

    public static final String RESTART_ACTION = "com.dorrevik.ACTION_RESTART_GAME";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (RESTART_ACTION.equals(action)) {
            try {
                Context targetContext = context.getApplicationContext();
                PackageManager pm = targetContext.getPackageManager();
                // If the package has no launch activity this is null, so addFlags throws, the
                // catch logs it and no restart is scheduled.
                Intent startActivity = pm.getLaunchIntentForPackage(context.getPackageName());
                // CLEAR_TASK exists from Honeycomb on; older versions use CLEAR_TOP.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // FLAG_CANCEL_CURRENT replaces any pending intent left from an earlier restart
                // with the same request code.
                PendingIntent restartIntent = PendingIntent.getActivity(context, 223344, startActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                // 设置200毫秒后重启应用
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
                // The process exits right after the alarm is armed, so the relaunch starts a fresh
                // process.
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
