/*
 * Models one cleanable entry: a title, icon, size, optional package name, optional list of
 * path-size pairs, flags for system or memory cache, and a checked state that starts checked. The
 * constructors cover the different kinds of entry. The deleters read appCachePath and the two
 * flags to decide what to remove. Identity rests on the title alone, since equals and hashCode
 * both use only it. Parceling carries only the title.
 */
package com.dortano.batterysaver.screen.junkclean.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class JunkChild implements Parcelable {
    public static final Creator<JunkChild> CREATOR = new JunkChildCreator();
    private List<CommonPathSize> appCachePath;
    /**
     * 1 means checked and 0 means unchecked, and every new entry starts checked. DeleteFiles
     * deletes only entries for which isChecked is true.
     */
    private int checkState = 1;
    private boolean memoryCache = false;
    private boolean systemCache = false;
    private Drawable junkIcon;
    private String junkTitle;
    private long junkMemory;
    private String packageName;
    private boolean file;
    private String junkPath;

    public JunkChild(Drawable junkIcon, String junkTitle, long junkMemory, String packageName) {
        this.junkIcon = junkIcon;
        this.junkTitle = junkTitle;
        this.junkMemory = junkMemory;
        this.packageName = packageName;
    }

    /**
     * For entries with systemCache or memoryCache set, appCachePath stays null. DeleteFiles hands
     * such entries to the activity's clean methods instead of deleting paths.
     */
    public JunkChild(Drawable junkIcon, String junkTitle, long junkMemory, boolean systemCache, boolean memoryCache) {
        this.junkIcon = junkIcon;
        this.junkTitle = junkTitle;
        this.junkMemory = junkMemory;
        this.systemCache = systemCache;
        this.memoryCache = memoryCache;
    }

    /**
     * For entries that have paths but no package name; DeleteFile and DeleteFiles walk this list.
     */
    public JunkChild(Drawable junkIcon, String junkTitle, long junkMemory, List<CommonPathSize> appCachePath) {
        this.junkIcon = junkIcon;
        this.junkTitle = junkTitle;
        this.junkMemory = junkMemory;
        this.appCachePath = appCachePath;
    }

    public JunkChild(Drawable junkIcon, String junkTitle, long junkMemory, String packageName, List<CommonPathSize> appCachePath) {
        this.junkIcon = junkIcon;
        this.junkTitle = junkTitle;
        this.junkMemory = junkMemory;
        this.packageName = packageName;
        this.appCachePath = appCachePath;
    }

    /**
     * Reads only the title, matching writeToParcel. Field initializers still run, so the rebuilt
     * entry is checked, both cache flags are false, and icon, size and paths are empty.
     */
    protected JunkChild(Parcel in) {
        junkTitle = in.readString();
    }

    /**
     * Compares by title only and handles null: two null titles are equal. For example, two entries
     * titled alike with different sizes or paths compare equal, so a contains or remove on a list
     * treats them as the same.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof JunkChild)) {
            return false;
        }
        JunkChild junkChild = (JunkChild) other;
        if (getJunkTitle() != null) {
            return getJunkTitle().equals(junkChild.getJunkTitle());
        }
        return junkChild.getJunkTitle() == null;
    }

    public int describeContents() {
        return 0;
    }

    public List<CommonPathSize> getAppCachePath() {
        return this.appCachePath;
    }

    public Drawable getJunkIcon() {
        return this.junkIcon;
    }

    public long getJunkMemory() {
        return this.junkMemory;
    }

    public String getJunkPath() {
        return this.junkPath;
    }

    public String getJunkTitle() {
        return this.junkTitle;
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Kept consistent with equals by hashing only the title; a null title gives 0.
     */
    public int hashCode() {
        return getJunkTitle() != null ? getJunkTitle().hashCode() : 0;
    }

    public boolean isChecked() {
        return this.checkState == 1;
    }

    public boolean isFile() {
        return this.file;
    }

    public boolean isMemoryCache() {
        return this.memoryCache;
    }

    public boolean isSystemCache() {
        return this.systemCache;
    }

    /**
     * Stores the boolean as 1 or 0 in checkState so that isChecked can read it back.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            this.checkState = 1;
        } else {
            this.checkState = 0;
        }
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public void setJunkIcon(Drawable junkIcon) {
        this.junkIcon = junkIcon;
    }

    public void setJunkMemory(long junkMemory) {
        this.junkMemory = junkMemory;
    }

    public void setJunkPath(String junkPath) {
        this.junkPath = junkPath;
    }

    public void setJunkTitle(String junkTitle) {
        this.junkTitle = junkTitle;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Writes only the title. The Parcel constructor must read the values in the same order, so any
     * field added here needs a matching read there.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(junkTitle);
    }

    static class JunkChildCreator implements Creator<JunkChild> {
        @Override
        public JunkChild createFromParcel(Parcel in) {
            return new JunkChild(in);
        }

        @Override
        public JunkChild[] newArray(int size) {
            return new JunkChild[size];
        }
    }
}
