package com.dortano.batterysaver.screen.batusage.data;

/**
 * One app of the usage list, or of the ignore list, where mEventTime is when it was ignored.
 */
public class AppItem {
    public String mPackageName;
    public String mName;
    public long mEventTime;
    /**
     * Foreground time today, in milliseconds.
     */
    public long mUsageTime;
}
