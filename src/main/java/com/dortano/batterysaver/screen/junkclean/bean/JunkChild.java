package com.dortano.batterysaver.screen.junkclean.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One junk entry in a group. The constructor used decides which fields are set; the rest keep
 * their defaults. For example, the flags stay false and the cache path list stays null.
 */
public class JunkChild implements Parcelable {
    public static final Creator<JunkChild> CREATOR = new JunkChildCreator();
    private List<CommonPathSize> appCachePath;
    /**
     * 1 means checked and 0 means unchecked. New entries start checked.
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

    public JunkChild(Drawable drawable, String str, long j, String packageName) {
        this.junkIcon = drawable;
        this.junkTitle = str;
        this.junkMemory = j;
        this.packageName = packageName;
    }

    public JunkChild(Drawable drawable, String str, long j, boolean z, boolean z2) {
        this.junkIcon = drawable;
        this.junkTitle = str;
        this.junkMemory = j;
        this.systemCache = z;
        this.memoryCache = z2;
    }

    public JunkChild(Drawable drawable, String str, long j, List<CommonPathSize> list) {
        this.junkIcon = drawable;
        this.junkTitle = str;
        this.junkMemory = j;
        this.appCachePath = list;
    }

    public JunkChild(Drawable drawable, String str, long j, String packageName, List<CommonPathSize> list) {
        this.junkIcon = drawable;
        this.junkTitle = str;
        this.junkMemory = j;
        this.packageName = packageName;
        this.appCachePath = list;
    }

    /**
     * Must read fields in the same order writeToParcel writes them. Only the title is read here,
     * so everything else comes back at its default.
     */
    protected JunkChild(Parcel in) {
        junkTitle = in.readString();
    }

    /**
     * Equality depends only on the title, and two null titles are equal. hashCode follows the same
     * rule, so change both together.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JunkChild)) {
            return false;
        }
        JunkChild junkChild = (JunkChild) obj;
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

    public void setChecked(boolean z) {
        if (z) {
            this.checkState = 1;
        } else {
            this.checkState = 0;
        }
    }

    public void setFile(boolean z) {
        this.file = z;
    }

    public void setJunkIcon(Drawable drawable) {
        this.junkIcon = drawable;
    }

    public void setJunkMemory(long j) {
        this.junkMemory = j;
    }

    public void setJunkPath(String str) {
        this.junkPath = str;
    }

    public void setJunkTitle(String str) {
        this.junkTitle = str;
    }

    public void setPackageName(String str) {
        this.packageName = str;
    }

    /**
     * Writes only the title. Keep this in step with the Parcel constructor.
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
