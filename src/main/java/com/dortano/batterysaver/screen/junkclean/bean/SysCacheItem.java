/*
 * Immutable record of an app's package, name, icon and cache size. Its natural order puts the
 * largest cache first.
 */
package com.dortano.batterysaver.screen.junkclean.bean;

import android.graphics.drawable.Drawable;

public class SysCacheItem implements Comparable {
    private final long cacheSize;
    private final String packageName;
    private final String appName;
    private final Drawable appIcon;

    public SysCacheItem(String packageName, String appName, Drawable appIcon, long cacheSize) {
        this.cacheSize = cacheSize;
        this.packageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;
    }

    /**
     * The arguments are swapped so larger sizes sort first. For example, with this at 10 and the
     * other at 50, Long.compare(50, 10) is positive, so this item goes after the other. A
     * non-SysCacheItem argument throws ClassCastException.
     */
    public int compareTo(Object sysCacheItem) {
        return Long.compare(((SysCacheItem) sysCacheItem).getCacheSize(), this.cacheSize);
    }

    public Drawable getAppIcon() {
        return this.appIcon;
    }

    public String getAppName() {
        return this.appName;
    }

    public long getCacheSize() {
        return this.cacheSize;
    }

    public String getPackageName() {
        return this.packageName;
    }
}
