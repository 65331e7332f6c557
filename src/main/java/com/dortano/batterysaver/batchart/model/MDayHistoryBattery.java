/*
 * Holds one day's battery readings as a list of levels that are paired by index with the x
 * positions in DateMile, plus a Date value. The default constructor creates seven zero levels at
 * positions 0 through 6, and InitDataSample overwrites them with random sample values.
 */
package com.dortano.batterysaver.batchart.model;

import java.util.ArrayList;
import java.util.Random;

public class MDayHistoryBattery {
    private ArrayList<Integer> BatteryLevels;
    private long Date;
    private float[] DateMile;
    
    public MDayHistoryBattery() {
        BatteryLevels = new ArrayList<>();
        DateMile = new float[]{0, 1, 2, 3, 4, 5, 6};
        for (int i = 0; i < DateMile.length; i++) {
            BatteryLevels.add(0);
        }
    }
    
    /**
     * Copies the levels into a new list, but the DateMile array is shared with pModel, so changing
     * an entry in it affects both models.
     */
    public MDayHistoryBattery(MDayHistoryBattery pModel) {
        BatteryLevels = new ArrayList<>();
        BatteryLevels.addAll(pModel.getBatteryLevels());
        DateMile = pModel.getDateMile();
        Date = pModel.getDate();
    }
    
    public void InitDataSample() {
        for (int i = 0; i < DateMile.length; i++) {
            // nextInt(90) + 10 yields values from 10 to 99.
            int mValue = RandomBetween(10, 100);
            BatteryLevels.set(i, mValue);
        }
    }
    
    private int RandomBetween(int min, int max) {
        Random r = new Random();
        return r.nextInt(max - min) + min;
    }
    
    public ArrayList<Integer> getBatteryLevels() {
        return BatteryLevels;
    }
    
    public long getDate() {
        return Date;
    }
    
    public float[] getDateMile() {
        return DateMile;
    }
    
    public void setBatteryLevels(ArrayList<Integer> batteryLevels) {
        BatteryLevels = batteryLevels;
    }
    
    public void setDate(long date) {
        Date = date;
    }
    
    public void setDateMile(float[] dateMile) {
        DateMile = dateMile;
    }
}
