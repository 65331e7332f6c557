/*
 * Collects the power use of one uid and sorts such records with the largest total first. Only uid
 * and totalPower are written to a Parcel. Percentage and cpuTimeMs therefore come back as zero
 * after a parcel round trip.
 */
package com.dortano.batterysaver.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UidInfo implements Parcelable, Comparable<UidInfo> {
    public int uid;
    public double totalPower;
    public double percentage;

    public long cpuTimeMs;

    public UidInfo() {
    }

    /**
     * Used by CREATOR; it reads the fields in the order writeToParcel writes them.
     */
    public UidInfo(Parcel in) {
        readFromParcel(in);
    }

    public int compareTo(UidInfo o) {
        // The arguments are swapped to give descending order: a record with 5.0 sorts before one
        // with 2.0.
        return Double.compare(o.totalPower, this.totalPower);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeDouble(totalPower);
    }

    public void readFromParcel(Parcel in) {
        uid = in.readInt();
        totalPower = in.readDouble();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UidInfo{");
        sb.append("uid=").append(uid);
        sb.append(", totalPower=").append(totalPower);
        sb.append(", percentage=").append(percentage);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Adds to totalPower rather than replacing it, so init(10, 1.5) called twice leaves 3.0. The
     * uid is overwritten on each call.
     */
    public void init(int uid, double power) {
        this.uid = uid;
        totalPower += power;
    }

    public long getCpuTimeMs() {
        return cpuTimeMs;
    }

    public void setCpuTimeMs(long cpuTimeMs) {
        this.cpuTimeMs = cpuTimeMs;
    }

    public static final Parcelable.Creator<UidInfo> CREATOR = new Parcelable.Creator<UidInfo>() {
        @Override
        public UidInfo createFromParcel(Parcel source) {
            return new UidInfo(source);
        }

        @Override
        public UidInfo[] newArray(int size) {
            return new UidInfo[size];
        }
    };
}
