package com.dortano.batterysaver.model.utils;

import android.content.Context;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.model.entity.ScheduleBatteryEntity;
import com.dortano.batterysaver.model.entity.ScheduleTimeEntity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The default schedules and the rules that tell which schedule applies now.
 */
public class ScheduleUtil {
    private static final String[] EVERY_DAY = {"1", "2", "3", "4", "5", "6", "7"};

    /**
     * Nights from 23:00 to 07:00 in deep sleep, every day. It starts switched off.
     */
    public static ScheduleTimeEntity createDefaultTimeSchedule(Context context) {
        ScheduleTimeEntity schedule = new ScheduleTimeEntity();
        schedule.setName(context.getString(R.string.schedule_default_time_name));
        schedule.setStartModeId(ModeUtil.DEEP_SLEEP_MODE_ID);
        schedule.setEndModeId(ModeUtil.DEFAULT_MODE_ID);
        schedule.setStartTime(TimeUnit.HOURS.toMillis(23));
        schedule.setEndTime(TimeUnit.HOURS.toMillis(7));
        schedule.setValidDays(EVERY_DAY);
        schedule.setIsEnable(false);
        return schedule;
    }

    /**
     * Deep sleep at 20% battery and below, back to the default mode above it. It starts switched on.
     */
    public static ScheduleBatteryEntity createDefaultBatterySchedule(Context context) {
        ScheduleBatteryEntity schedule = new ScheduleBatteryEntity();
        schedule.setName(context.getString(R.string.schedule_default_battery_name));
        schedule.setStartModeId(ModeUtil.DEEP_SLEEP_MODE_ID);
        schedule.setEndModeId(ModeUtil.DEFAULT_MODE_ID);
        schedule.setScheduleBattery(20);
        schedule.setIsEnable(true);
        return schedule;
    }

    /**
     * The enabled schedule whose battery value the level is at or below; of several, the one with
     * the lowest value. Null when none matches.
     */
    public static ScheduleBatteryEntity getCurrentBatterySchedule(int batteryPercent, List<ScheduleBatteryEntity> schedules) {
        ScheduleBatteryEntity match = null;
        for (ScheduleBatteryEntity schedule : schedules) {
            if (Boolean.TRUE.equals(schedule.isEnable()) && batteryPercent <= schedule.getScheduleBattery()
                    && (match == null || schedule.getScheduleBattery() < match.getScheduleBattery())) {
                match = schedule;
            }
        }
        return match;
    }

    /**
     * The first enabled schedule whose window holds the time. A window from start to end belongs to
     * the day it starts on, so one that runs past midnight holds the early hours of the next day
     * when its start day is valid. Null when none matches.
     */
    public static ScheduleTimeEntity getCurrentTimeSchedule(Context context, int dayOfWeek, long millisSinceMidnight,
                                                            List<ScheduleTimeEntity> schedules) {
        int previousDay = dayOfWeek == 1 ? 7 : dayOfWeek - 1;
        for (ScheduleTimeEntity schedule : schedules) {
            if (!Boolean.TRUE.equals(schedule.isEnable())) {
                continue;
            }
            List<String> validDays = Arrays.asList(schedule.getValidDays());
            long start = schedule.getStartTime();
            long end = schedule.getEndTime();
            boolean match;
            if (start <= end) {
                match = validDays.contains(String.valueOf(dayOfWeek))
                        && start <= millisSinceMidnight && millisSinceMidnight < end;
            } else {
                match = (validDays.contains(String.valueOf(dayOfWeek)) && start <= millisSinceMidnight)
                        || (validDays.contains(String.valueOf(previousDay)) && millisSinceMidnight < end);
            }
            if (match) {
                return schedule;
            }
        }
        return null;
    }
}
