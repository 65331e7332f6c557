/*
 * Shared base for the two schedule kinds. It holds the id, the name, the mode ids used at start
 * and end, and an enable flag. Every field is a boxed type, so a field that was never set reads as
 * null rather than zero or false.
 */
package com.dortano.batterysaver.model.entity;

import java.io.Serializable;

public abstract class ScheduleEntity implements Serializable {
    private Integer id;
    private String name;
    private Integer startModeId;
    private Integer endModeId;
    private Boolean isEnable;

    public ScheduleEntity() {}

    public Integer getEndModeId() {
        return endModeId;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getStartModeId() {
        return startModeId;
    }

    /**
     * Returns the boxed Boolean, which may be null; unboxing that null into a plain boolean throws
     * NullPointerException.
     */
    public Boolean isEnable() {
        return isEnable;
    }

    public void setEndModeId(Integer endModeId) {
        this.endModeId = endModeId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsEnable(Boolean isEnable) {
        this.isEnable = isEnable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartModeId(Integer startModeId) {
        this.startModeId = startModeId;
    }
}
