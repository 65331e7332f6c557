package com.dortano.batterysaver.model.entity;

/**
 * One battery_log row: the battery intent's values at a time. Values are boxed, so a NULL column
 * reads back as null.
 */
public class BatteryLogEntity {
    private Long time;
    private Integer health;
    private Integer plugged;
    private Integer status;
    private Boolean present;
    private Integer scale;
    private Integer level;
    private Integer voltage;
    private Integer temperature;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getHealth() {
        return health;
    }

    public void setHealth(Integer health) {
        this.health = health;
    }

    public Integer getPlugged() {
        return plugged;
    }

    public void setPlugged(Integer plugged) {
        this.plugged = plugged;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean isPresent() {
        return present;
    }

    public void setPresent(Boolean present) {
        this.present = present;
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * In millivolts, as the battery intent gives it.
     */
    public Integer getVoltage() {
        return voltage;
    }

    public void setVoltage(Integer voltage) {
        this.voltage = voltage;
    }

    /**
     * In tenths of a degree Celsius, as the battery intent gives it.
     */
    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }
}
