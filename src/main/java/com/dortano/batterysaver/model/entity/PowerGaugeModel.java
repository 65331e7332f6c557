/*
 * Holds one app's entry in a power-usage list, sorted by compareTo with the highest percent first.
 * It can be sent through a Parcel, but only seven fields are written: package name, percent, uid,
 * download, upload, title and CPU time. The icon, progress, progress text, UidInfo, order, system
 * flag, iconBitmap and pid are not parceled, so a copy rebuilt by CREATOR has them null, zero or
 * false.
 */
package com.dortano.batterysaver.model.entity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class PowerGaugeModel implements Parcelable, Comparable<PowerGaugeModel> {
    private int order;
    private String packageName;
    private String title;
    private double percent;
    private long download;
    private long upload;
    private int uid;
    private long cpuUsageTime;
    private boolean isSystem;

    /**
     * Public fields that are read and written directly; like the display fields below,
     * writeToParcel never writes them.
     */
    public Bitmap iconBitmap;
    public int pid;

    private Drawable mIcon;
    private int mProgress;
    private String mProgressText;
    private UidInfo mInfo;

    /**
     * Builds a display entry from its icon, uid record and progress values; the parceled fields
     * stay at their defaults until their setters are called.
     */
    public PowerGaugeModel(Drawable icon, UidInfo info, int progress, String progressText) {
        mIcon = icon;
        mInfo = info;
        mProgress = progress;
        mProgressText = progressText;
    }

    /**
     * Stores the raw percent and a progress value that is the percent rounded up, so 12.1 gives 13
     * and 12.0 gives 12.
     */
    public void setPercent(double total, double percent) {
        mProgress = (int) Math.ceil(percent);
        setPercent(percent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order must match CREATOR.createFromParcel
        out.writeString(packageName);
        out.writeDouble(percent);
        out.writeInt(uid);
        out.writeLong(download);
        out.writeLong(upload);
        out.writeString(title);
        out.writeLong(cpuUsageTime);
    }

    /**
     * Rebuilds an entry through the no-arg constructor and the setters, reading values in the
     * order writeToParcel writes them; a mismatch in order would put bytes into the wrong fields.
     */
    public static final Parcelable.Creator<PowerGaugeModel> CREATOR = new Parcelable.Creator<PowerGaugeModel>() {
        public PowerGaugeModel createFromParcel(Parcel in) {
            PowerGaugeModel gaugeModel = new PowerGaugeModel();
            gaugeModel.setPackageName(in.readString());
            gaugeModel.setPercent(in.readDouble());
            gaugeModel.setUid(in.readInt());
            gaugeModel.setDownload(in.readLong());
            gaugeModel.setUpload(in.readLong());
            gaugeModel.setTitle(in.readString());
            gaugeModel.setCpuUsageTime(in.readLong());
            return gaugeModel;
        }

        public PowerGaugeModel[] newArray(int size) {
            return new PowerGaugeModel[size];
        }
    };

    /**
     * Needed by CREATOR; every field starts at null, zero or false.
     */
    public PowerGaugeModel() {
    }

    @Override
    public int compareTo(PowerGaugeModel o) {
        int compareResult = 0;
        if (percent < o.getPercent()) {
            compareResult = 1;
        } else if (percent > o.getPercent()) {
            compareResult = -1;
        }
        return compareResult;
    }

    public long getCpuUsageTime() {
        return cpuUsageTime;
    }

    public long getDownload() {
        return download;
    }

    public int getOrder() {
        return order;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getPercent() {
        return percent;
    }

    public String getTitle() {
        return title;
    }

    public int getUid() {
        return uid;
    }

    public long getUpload() {
        return upload;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public void setCpuUsageTime(long cpuUsageTime) {
        this.cpuUsageTime = cpuUsageTime;
    }

    public void setDownload(long download) {
        this.download = download;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public void setSystem(boolean system) {
        isSystem = system;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpload(long upload) {
        this.upload = upload;
    }

    public Drawable getmIcon() {
        return mIcon;
    }

    public int getmProgress() {
        return mProgress;
    }

    public String getmProgressText() {
        return mProgressText;
    }

    public UidInfo getmInfo() {
        return mInfo;
    }

    public void setmIcon(Drawable mIcon) {
        this.mIcon = mIcon;
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
    }

    public void setmProgressText(String mProgressText) {
        this.mProgressText = mProgressText;
    }

    public void setmInfo(UidInfo mInfo) {
        this.mInfo = mInfo;
    }
}
