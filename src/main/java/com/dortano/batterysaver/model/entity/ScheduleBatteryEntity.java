/*
 * A schedule driven by battery level: it adds a single nullable battery value to the shared
 * schedule fields.
 */
package com.dortano.batterysaver.model.entity;

import java.io.Serializable;

public class ScheduleBatteryEntity extends ScheduleEntity implements Serializable
{
    private Integer scheduleBattery;

    public Integer getScheduleBattery()
    {
        return scheduleBattery;
    }

    public void setScheduleBattery(Integer scheduleBattery)
    {
        this.scheduleBattery = scheduleBattery;
    }
}
