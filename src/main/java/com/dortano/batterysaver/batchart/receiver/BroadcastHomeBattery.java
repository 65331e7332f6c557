/*
 * Receives battery broadcasts and forwards the charge level and status to the one listener set
 * through setOnHomeBatteryListener. That listener must be set before a broadcast arrives, because
 * onReceive calls it without a null check.
 */
package com.dortano.batterysaver.batchart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.dortano.batterysaver.batchart.utils.InterfaceHomeBattery;

public class BroadcastHomeBattery extends BroadcastReceiver {
    private InterfaceHomeBattery onHomeBatteryListener;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives level 0 and status -1.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        onHomeBatteryListener.onBatteryChange(level, state);
    }
    
    public void setOnHomeBatteryListener(InterfaceHomeBattery pListener) {
        onHomeBatteryListener = pListener;
    }
    
}
