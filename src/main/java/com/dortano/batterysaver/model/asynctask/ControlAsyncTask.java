/*
 * Background task that loads control settings through ControlApi, using the A/B group read from
 * preferences. It stores the three notification intervals, which arrive in minutes, as
 * milliseconds. Any failure produces a default ControlEntity instead of an exception, so
 * onPostExecute never receives null.
 */
package com.dortano.batterysaver.model.asynctask;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortano.batterysaver.model.api.ControlApi;
import com.dortano.batterysaver.model.entity.ControlEntity;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;

import java.util.concurrent.TimeUnit;

public class ControlAsyncTask extends BaseAsyncTask<Void, Void, ControlEntity> {
    private Context context;

    public ControlAsyncTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    public ControlEntity doInBackground(Void... voids) {
        try {
            SharedPreferences sharedPreferences = BatteryPrefManager.getSharedPreferences(context);
            ControlApi controlApi = new ControlApi(BatteryPrefManager.getABTestGetJson(sharedPreferences));
            ControlEntity controlEntity = controlApi.execute();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Minutes are multiplied by 60000, so an interval of 5 gives 300000 ms.
            BatteryPrefManager.putMemoryNotifyIntervalMillSeconds(editor, (int) (controlEntity.memoryWarningNotifyInterval * TimeUnit.MINUTES.toMillis(1L)));
            BatteryPrefManager.putBackgroundAppsNotifyIntervalMillSeconds(editor, (int) (controlEntity.backgroundAppsNotifyInterval * TimeUnit.MINUTES.toMillis(1L)));
            BatteryPrefManager.putBatteryDrainNotifyIntervalMillSeconds(editor, (int) (controlEntity.batteryDrainAppNotifyInterval * TimeUnit.MINUTES.toMillis(1L)));
            // This point is reached only if all three reads of the entity succeeded, so a failed
            // fetch writes nothing to preferences.
            editor.apply();

            return controlEntity;
        } catch (Exception e) {
        }
        // Reached when the request throws, when the JSON does not parse, or when a non-success
        // response yields a null entity and the interval reads throw; the caller then gets
        // ControlEntity's defaults.
        return new ControlEntity();
    }
}
