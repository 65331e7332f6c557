/*
 * Estimates remaining charge time and remaining use time from recent battery levels and the
 * durations between them, and reads the battery's rated capacity. Each estimator averages a speed
 * history stored as a ";"-joined string in the PREF_BATTERY preferences and uses that average when
 * only one level is known. With more levels it computes a fresh speed from the level change over
 * the summed durations and appends it to the history, which keeps at most 10 entries. Both
 * estimators return -1 when no estimate can be made.
 */
package com.dortano.batterysaver.batchart.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BatteryUtils {
    static List<String> backendManifest = Arrays.asList(
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            "android.permission.WAKE_CLOCK",
            Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.ACCESS_WIFI_STATE,
            android.Manifest.permission.WAKE_LOCK
    );
    
    /**
     * With one level of 50 and no saved speeds: (100 - 50) * 7200 / 100 = 3600. With saved speeds
     * 20000 and 30000, the average 25000 gives (100 - 50) * 25000 / 1000 = 1250.
     */
    public static long calcChargeRemaining(Context context, List<Integer> levels, List<Long> durations) {
        List<String> speedList;
        if (levels.size() == 0) {
            return -1;
        }
        SharedPreferences preferences = context.getSharedPreferences(Constants.PREF_BATTERY, Context.MODE_PRIVATE);
        String lastSpeeds = preferences.getString(Constants.LAST_CHARGE_SPEED, "");
        speedList = new ArrayList<String>(Arrays.asList(lastSpeeds.split(";")));
        speedList = StringHelper.removeBlankItem(speedList);
        float sum = 0f;
        for (String s : speedList) {
            sum = sum + Float.parseFloat(s);
        }
        // Checking for a non-zero sum also skips the division when the history is empty.
        if (sum != 0) {
            sum = sum / speedList.size();
        }
        
        if (levels.size() == 1) {
            if (sum != 0) {
                float res = (100 - levels.get(levels.size() - 1)) * sum / 1000;
                
                if (res < 0) {
                    return -1;
                }
                
                return (int) (1.0f * res);
            } else {
                return (int) ((100 - levels.get(0)) * (2 * 3600) / 100);
            }
        } else {
            // When both lists hold more than 15 samples, only a recent window of each is used.
            if (levels.size() > 15 && durations.size() > 15) {
                levels = levels.subList(levels.size() - 16, levels.size() - 1);
                final List<Long> _durations = new ArrayList<>();
                for (int i = durations.size() - 16; i < durations.size() - 1; i++) {
                    _durations.add(durations.get(i));
                }
                durations = _durations;
            }
            
            // Percentage points still left until the battery is full.
            int rateDelta = (int) (100 - levels.get(levels.size() - 1));
            
            try {
                float speed;
                long timeDuration = 0;
                for (long temp : durations) {
                    timeDuration += temp;
                }
                
                // For example, levels 40 then 50 over durations summing to 300000 give levelDelta
                // 10 and speed 30000; with rateDelta 50 the result is 50 * 30000 / 1000 = 1500.
                int levelDelta = levels.get(levels.size() - 1) - levels.get(0);
                
                // An unchanged level gives no rate, so -1 is returned before any division.
                if (levelDelta == 0) {
                    return -1;
                }
                
                speed = timeDuration / levelDelta * 1.0f;
                
                float res = rateDelta * speed / 1000;
                
                // Only positive speeds are recorded, and the oldest entry is dropped once the list
                // grows past 10.
                if (speed > 0) {
                    speedList = new ArrayList<>(speedList);
                    speedList.add("" + speed);
                    if (speedList.size() > 10) {
                        speedList.remove(0);
                    }
                    preferences.edit().putString(Constants.LAST_CHARGE_SPEED, TextUtils.join(";", speedList.toArray())).apply();
                }
                
                if (res < 0) {
                    return -1;
                }
                
                return (int) (1.0f * res);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }
    
    /**
     * Same scheme as calcChargeRemaining but for discharge. The drop from the first level to the
     * last sets the speed, which is multiplied by the current level rather than by the distance to
     * 100. The stored OPTIMIZED_TIME_OFFSET is added to each non-negative result.
     */
    public static long calcUseRemaining(Context context, List<Integer> levels, List<Long> durations) {
        List<String> speedList;
        SharedPreferences pref_battery = context.getSharedPreferences(Constants.PREF_BATTERY, Context.MODE_PRIVATE);
        long optimizeOffset = pref_battery.getLong(Constants.OPTIMIZED_TIME_OFFSET, 0);
        if (levels.size() == 0) {
            return -1;
        }
        String lastSpeeds = pref_battery.getString(Constants.LAST_USE_SPEED, "");
        speedList = new ArrayList<>(Arrays.asList(lastSpeeds.split(";")));
        speedList = StringHelper.removeBlankItem(speedList);
        float sum = 0f;
        for (String s : speedList) {
            sum = sum + Float.parseFloat(s);
        }
        if (sum != 0) {
            sum = sum / speedList.size();
        }
        
        if (levels.size() > 15 && durations.size() > 15) {
            levels = levels.subList(levels.size() - 16, levels.size() - 1);
            durations = durations.subList(durations.size() - 16, durations.size() - 1);
        }
        
        if (levels.size() == 1) {
            if (sum != 0) {
                float hour = levels.get(levels.size() - 1) * sum / 1000;
                if (hour < 0) {
                    return -1;
                }
                return (int) (1.0F * hour) + optimizeOffset;
            } else {
                // Without a speed history the estimate scales capacity by SAMPLE_USE_SPEED; for a
                // capacity of 3000 and a level of 50, 3000 / 220.7 * 3600 / 100 * 50 is about
                // 24467, plus the offset.
                double battery = BatteryUtils.getBatteryCapacity(context);
                double averageCurrent = Constants.SAMPLE_USE_SPEED;
                return (int) (battery / averageCurrent * 3600 * 1.0 / 100 * levels.get(0)) + optimizeOffset;
            }
        } else {
            float levelDeltaLast = levels.get(levels.size() - 1);
            
            try {
                float speed;
                long timeDuration = 0;
                for (long temp : durations) {
                    timeDuration += temp;
                }
                
                // Levels fall while discharging, so first minus last is positive; for example, 80
                // then 70 gives 10.
                int levelDelta = levels.get(0) - levels.get(levels.size() - 1);
                
                if (levelDelta == 0) {
                    return -1;
                }
                
                speed = timeDuration / levelDelta * 1.0f;
                
                float res = levelDeltaLast * speed / 1000;
                
                if (speed > 0) {
                    speedList = new ArrayList<>(speedList);
                    speedList.add("" + speed);
                    if (speedList.size() > 10) {
                        speedList.remove(0);
                    }
                    pref_battery.edit().putString(Constants.LAST_USE_SPEED, TextUtils.join(";", speedList.toArray())).apply();
                }
                
                if (res < 0) {
                    return -1;
                }
                return (int) (1.0f * res + optimizeOffset);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }
    
    /**
     * Reads the rated capacity by reflection on the platform's internal PowerProfile class, asking
     * getAveragePower for "battery.capacity". If the object cannot be built, mPowerProfile_ stays
     * null and the second call fails too. In either failure case Utils.DOUBLE_EPSILON is returned
     * as a tiny non-zero value.
     */
    public static double getBatteryCapacity(Context ctx) {
        Object mPowerProfile_ = null;
        double batteryCapacity;
        
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        
        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class)
                    .invoke(mPowerProfile_, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
            batteryCapacity = Utils.DOUBLE_EPSILON;
        }
        
        return batteryCapacity;
    }
}
