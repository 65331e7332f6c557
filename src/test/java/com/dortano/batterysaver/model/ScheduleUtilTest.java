/*
 * Plain JUnit tests of ScheduleUtil's lookups: which battery schedule applies at a given charge,
 * and which time schedule applies at a given weekday and time of day. The helpers build enabled
 * schedules from a percent or from whole hours. hours turns fractional hours into milliseconds
 * from midnight, the unit the schedules store. Every call to getCurrentTimeSchedule passes null as
 * its first argument.
 */
package com.dortano.batterysaver.model;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dortano.batterysaver.model.entity.ScheduleBatteryEntity;
import com.dortano.batterysaver.model.entity.ScheduleTimeEntity;
import com.dortano.batterysaver.model.utils.ScheduleUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class ScheduleUtilTest {

    private static ScheduleBatteryEntity battery(int percent, boolean enabled) {
        ScheduleBatteryEntity schedule = new ScheduleBatteryEntity();
        schedule.setScheduleBattery(percent);
        schedule.setIsEnable(enabled);
        return schedule;
    }

    private static ScheduleTimeEntity time(int startHour, int endHour, String... days) {
        ScheduleTimeEntity schedule = new ScheduleTimeEntity();
        schedule.setStartTime(TimeUnit.HOURS.toMillis(startHour));
        schedule.setEndTime(TimeUnit.HOURS.toMillis(endHour));
        schedule.setValidDays(days);
        schedule.setIsEnable(true);
        return schedule;
    }

    /**
     * For example, hours(6.5) = 6.5 × 3600000 = 23400000 ms.
     */
    private static long hours(double h) {
        return (long) (h * 3600000);
    }

    @Test
    public void batteryScheduleMatchesAtAndBelowItsLevelOnlyWhenEnabled() {
        ScheduleBatteryEntity twenty = battery(20, true);
        ScheduleBatteryEntity fifty = battery(50, true);
        // At 20 % both schedules cover the level, and the lower threshold wins even though it is
        // listed second. At 21 % only the 50 schedule covers it, and at 51 % none does. A disabled
        // schedule does not match even below its level.
        assertSame(twenty, ScheduleUtil.getCurrentBatterySchedule(20, Arrays.asList(fifty, twenty)));
        assertSame(fifty, ScheduleUtil.getCurrentBatterySchedule(21, Arrays.asList(fifty, twenty)));
        assertNull(ScheduleUtil.getCurrentBatterySchedule(51, Arrays.asList(fifty, twenty)));
        assertNull(ScheduleUtil.getCurrentBatterySchedule(10, Collections.singletonList(battery(20, false))));
    }

    @Test
    public void timeScheduleMatchesInsideItsWindowOnValidDays() {
        ScheduleTimeEntity office = time(9, 17, String.valueOf(Calendar.MONDAY));
        // The window includes its start and excludes its end: 9:00 matches but 17:00 does not.
        // Tuesday is not a valid day, so 10:00 on Tuesday matches nothing.
        assertSame(office, ScheduleUtil.getCurrentTimeSchedule(null, Calendar.MONDAY, hours(9), Collections.singletonList(office)));
        assertNull(ScheduleUtil.getCurrentTimeSchedule(null, Calendar.MONDAY, hours(17), Collections.singletonList(office)));
        assertNull(ScheduleUtil.getCurrentTimeSchedule(null, Calendar.TUESDAY, hours(10), Collections.singletonList(office)));
    }

    @Test
    public void timeScheduleAcrossMidnightHoldsTheNextMorning() {
        // A 23-to-7 window crosses midnight and is judged by the day it began. It matches Saturday
        // 23:30 and Sunday 6:30. Saturday 6:30 would belong to a Friday start, which is not a
        // valid day, and Sunday 7:00 is the excluded end.
        ScheduleTimeEntity night = time(23, 7, String.valueOf(Calendar.SATURDAY));
        assertSame(night, ScheduleUtil.getCurrentTimeSchedule(null, Calendar.SATURDAY, hours(23.5), Collections.singletonList(night)));
        assertSame(night, ScheduleUtil.getCurrentTimeSchedule(null, Calendar.SUNDAY, hours(6.5), Collections.singletonList(night)));
        assertNull(ScheduleUtil.getCurrentTimeSchedule(null, Calendar.SATURDAY, hours(6.5), Collections.singletonList(night)));
        assertNull(ScheduleUtil.getCurrentTimeSchedule(null, Calendar.SUNDAY, hours(7), Collections.singletonList(night)));
    }
}
