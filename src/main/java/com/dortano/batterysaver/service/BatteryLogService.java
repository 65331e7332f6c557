package com.dortano.batterysaver.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;

import com.dortano.batterysaver.batchart.db.BatteryChartHepler;
import com.dortano.batterysaver.model.database.BatteryLogDao;
import com.dortano.batterysaver.model.entity.BatteryLogEntity;
import com.dortano.batterysaver.model.manager.BatterySQLiteHelper;
import com.dortano.batterysaver.model.utils.BatteryLogAlermUtils;

import java.util.concurrent.TimeUnit;

/**
 * Started by the hourly alarm: logs the battery state, drops rows older than the three days the
 * history chart shows, rebuilds that history and arms the next alarm.
 */
public class BatteryLogService extends IntentService {
    private static final long KEEP_MILLIS = TimeUnit.DAYS.toMillis(3);

    public BatteryLogService() {
        super(BatteryLogService.class.getName());
    }

    public static Intent newInstance(Context context) {
        return new Intent(context, BatteryLogService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The last sticky battery broadcast; null before there is one.
            Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                long now = System.currentTimeMillis();
                BatteryLogEntity entity = new BatteryLogEntity();
                entity.setTime(now);
                entity.setHealth(battery.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN));
                entity.setPlugged(battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
                entity.setStatus(battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
                entity.setPresent(battery.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true));
                entity.setScale(battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0));
                entity.setLevel(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
                entity.setVoltage(battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
                entity.setTemperature(battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
                try (SQLiteDatabase db = new BatterySQLiteHelper(this).getWritableDatabase()) {
                    BatteryLogDao dao = new BatteryLogDao(db);
                    dao.insert(entity);
                    dao.deleteBeforeTime(now - KEEP_MILLIS);
                }
                BatteryChartHepler.UpdateTotalBatteryHistory(this);
            }
        } finally {
            // The alarm fires once, so the next hour's run is armed here whatever happened above.
            BatteryLogAlermUtils.setAlerm(this);
        }
    }
}
