/*
 * A schedule driven by time. It adds nullable start and end times and a list of valid days to the
 * shared schedule fields.
 */
package com.dortano.batterysaver.model.entity;

import java.io.Serializable;

public class ScheduleTimeEntity extends ScheduleEntity implements Serializable
{
    private Long startTime;
    private Long endTime;
    private String[] validDays;

    public Long getEndTime()
    {
        return endTime;
    }

    public Long getStartTime()
    {
        return startTime;
    }

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes show up in this
     * entity.
     */
    public String[] getValidDays()
    {
        return validDays;
    }

    public void setEndTime(Long endTime)
    {
        this.endTime = endTime;
    }

    public void setStartTime(Long startTime)
    {
        this.startTime = startTime;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array change this schedule.
     */
    public void setValidDays(String[] validDays)
    {
        this.validDays = validDays;
    }
}
