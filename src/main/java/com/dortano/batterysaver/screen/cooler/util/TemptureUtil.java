package com.dortano.batterysaver.screen.cooler.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery temperature for the cooler screen: levels 1 safe, 2 risk and 3 danger.
 */
public class TemptureUtil {
    private static TemptureUtil instance;
    private final Context context;

    private TemptureUtil(Context context) {
        this.context = context;
    }

    public static synchronized TemptureUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TemptureUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Whole degrees Celsius from the last battery broadcast; 0 before there is one.
     */
    public int getTemperatureC() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }

    /**
     * Below 38 °C is safe, below 45 °C at risk, and from 45 °C on in danger.
     */
    public int getLevelByTemperature(int temperature) {
        if (temperature < 38) {
            return 1;
        } else if (temperature < 45) {
            return 2;
        }
        return 3;
    }

    /**
     * The temperature after cooling: a tenth lower, and at least one degree.
     */
    public int cool(int temperature) {
        return temperature - Math.max(1, temperature / 10);
    }

    public static float cToF(float celsius) {
        return celsius * 9f / 5f + 32f;
    }

    /**
     * Rounded to whole degrees: 40 °C gives 104.
     */
    public static int tpCtoF(float celsius) {
        return Math.round(cToF(celsius));
    }
}
