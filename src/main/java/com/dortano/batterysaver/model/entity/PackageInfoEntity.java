package com.dortano.batterysaver.model.entity;

import android.content.pm.ApplicationInfo;

/**
 * One installed package, with its running state and its share of the CPU time used by all running
 * apps (0 when it is not running).
 */
public class PackageInfoEntity {
    private String packageName;
    private String name;
    private ApplicationInfo applicationInfo;
    private boolean system;
    private boolean running;
    private float cpuPercent;
    private long size;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public float getCpuPercent() {
        return cpuPercent;
    }

    public void setCpuPercent(float cpuPercent) {
        this.cpuPercent = cpuPercent;
    }

    /**
     * Size of the package's apk in bytes.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
