/*
 * Schedules and cancels a one-shot alarm that starts BatteryLogService at the next top of the
 * hour. Set and cancel share one PendingIntent built in getPendingIntent under its own request
 * code, so cancelAlerm finds the registered alarm. Setting it again replaces the pending one.
 */
package com.dortano.batterysaver.model.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.dortano.batterysaver.service.BatteryLogService;

import java.util.Calendar;

public class BatteryLogAlermUtils {


    public static void setAlerm(Context context) {
        Calendar calendarStart = Calendar.getInstance();
        // 次の正時
        calendarStart.add(Calendar.HOUR_OF_DAY, 1);
        // Adding an hour and then zeroing minutes, seconds and milliseconds rounds down to the
        // hour. For example, 14:37:12 becomes 15:37:12 and then 15:00:00. At 23:30, Calendar rolls
        // into the next day and gives 00:00.
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);
        calendarStart.set(Calendar.MILLISECOND, 0);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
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
                33226,
                BatteryLogService.newInstance(context),
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
