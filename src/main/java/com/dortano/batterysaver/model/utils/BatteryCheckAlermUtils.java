/*
 * Schedules and cancels a one-shot alarm that starts BatteryCheckService five minutes after
 * setAlerm is called. Both methods build the PendingIntent through getPendingIntent with the same
 * request code and intent. That lets cancelAlerm match the alarm setAlerm registered, and a
 * repeated setAlerm replaces the earlier alarm.
 */
package com.dortano.batterysaver.model.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.dortano.batterysaver.service.BatteryCheckService;

import java.util.Calendar;

public class BatteryCheckAlermUtils {

    public static void setAlerm(Context context) {
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.add(Calendar.MINUTE, 5);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On Android 6.0 and later the alarm may also fire during Doze. RTC uses wall-clock time
        // and does not wake a sleeping device.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            alarmMgr.setExactAndAllowWhileIdle(
                    AlarmManager.RTC,
                    calendarStart.getTimeInMillis(),
                    getPendingIntent(context));
        } else {
            alarmMgr.setExact(
                    AlarmManager.RTC,
                    calendarStart.getTimeInMillis(),
                    getPendingIntent(context));
        }
    }

    public static void cancelAlerm(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(getPendingIntent(context));
    }

    private static PendingIntent getPendingIntent(Context context) {
        return PendingIntent.getService(
                context,
                92837,
                BatteryCheckService.newInstance(context),
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
