/*
 * Callback through which BroadcastHomeBattery reports each battery level and status.
 */
package com.dortano.batterysaver.batchart.utils;

public interface InterfaceHomeBattery {
    void onBatteryChange(int pLevel, int pState);
}
