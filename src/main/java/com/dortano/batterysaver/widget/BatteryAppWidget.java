/*
 * Drives a home-screen battery widget: it shows the battery percentage and estimated time left,
 * and offers tap-to-cycle toggles for Wi-Fi, screen brightness, sound mode and screen timeout.
 * Each toggle is a PendingIntent broadcast back to this provider with a custom action. onReceive
 * changes the matching device setting through DeviceSetting and then always calls refreshView.
 * refreshView rebuilds one RemoteViews from the current settings and the sticky battery broadcast,
 * and pushes it to every widget instance. A companion service runs while at least one widget
 * exists: onUpdate starts it and onDisabled stops it.
 */
package com.dortano.batterysaver.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.activity.OptimizeCleanActivity;
import com.dortano.batterysaver.activity.PermissionDialogActivity;
import com.dortano.batterysaver.model.entity.ModeEntity;
import com.dortano.batterysaver.model.manager.LocaleManager;
import com.dortano.batterysaver.model.utils.BatteryCalc;
import com.dortano.batterysaver.model.utils.DeviceSetting;
import com.dortano.batterysaver.model.utils.Utils;
import com.dortano.batterysaver.service.BatteryAppWidgetService;

/**
 * Holds no fields, so each broadcast reads all of its state fresh from the system settings and the
 * battery broadcast.
 */
public class BatteryAppWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetId) {
        super.onUpdate(context, appWidgetManager, appWidgetId);
        // Starting an already running service delivers another start request rather than a second
        // instance, so calling this on every periodic update is harmless.
        context.startService(BatteryAppWidgetService.newInstance(context));
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // onDisabled fires only when the last widget of this provider is removed, so the service
        // keeps running while any instance remains.
        context.stopService(BatteryAppWidgetService.newInstance(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call comes first so that framework actions such as update and disable are
        // still routed to onUpdate and onDisabled before the custom actions below are matched.
        super.onReceive(context, intent);
        String action = intent.getAction();

        // Wi-Fi is flipped to the opposite of its current state, so two taps return it to where it
        // started.
        if (action.equals("intent.action.wifi.change")) {
            DeviceSetting.setWifiEnabled(DeviceSetting.newTaskContext(context), !DeviceSetting.getWifiEnabled(context));

        } else if (action.equals("intent.action.brightness.change")) {
            // Writing brightness needs the system-settings write permission; without it, nothing
            // is changed and the permission prompt is shown instead.
            if (isWriteSystemSettings(context)) {
                // Cycle: auto -> 10% -> 50% -> 80% -> 100% -> auto
                ModeEntity.Brightness mBrightness = Utils.getBrightnessType(
                		DeviceSetting.getBrightnessAutoEnabled(context), DeviceSetting.getBrightnessPersent(context));
                // The current level is mapped to a bucket by Utils.getBrightnessType, and each
                // branch writes the next bucket's value. Auto mode is switched off before a manual
                // percentage is set, because a manual level has no visible effect while auto is
                // on.
                if (mBrightness == ModeEntity.Brightness.AUTO) {
                    DeviceSetting.setBrightnessAutoEnabled(context, false);
                    DeviceSetting.setBrightnessPersent(context, 10);
                } else if (mBrightness == ModeEntity.Brightness.PERCENT_10) {
                    DeviceSetting.setBrightnessAutoEnabled(context, false);
                    DeviceSetting.setBrightnessPersent(context, 50);
                } else if (mBrightness == ModeEntity.Brightness.PERCENT_50) {
                    DeviceSetting.setBrightnessAutoEnabled(context, false);
                    DeviceSetting.setBrightnessPersent(context, 80);
                } else if (mBrightness == ModeEntity.Brightness.PERCENT_80) {
                    DeviceSetting.setBrightnessAutoEnabled(context, false);
                    DeviceSetting.setBrightnessPersent(context, 100);
                } else {
                    DeviceSetting.setBrightnessPersent(context, 50);
                    DeviceSetting.setBrightnessAutoEnabled(context, true);
                }
            } else {
                showWriteSystemSettingsDialog(context);
            }
        } else if (action.equals("intent.action.volume.change")) {
            // The mode cycles 0 to 1 to 2 and back to 0. Any other value matches no branch and is
            // left unchanged, although the view is still refreshed.
            if (DeviceSetting.getSoundMode(context) == 0) {
                DeviceSetting.setSoundMode(context, 1);
            } else if (DeviceSetting.getSoundMode(context) == 1) {
                DeviceSetting.setSoundMode(context, 2);
            } else if (DeviceSetting.getSoundMode(context) == 2) {
                DeviceSetting.setSoundMode(context, 0);
            }

        } else if (action.equals("intent.action.lock.change")) {
            // Screen timeout is also a system setting, so it is guarded by the same permission
            // check as brightness.
            if (isWriteSystemSettings(context)) {
                // The stored timeout is in milliseconds and is reduced to whole seconds by integer
                // division. For example, 15999 ms becomes 15.
                int screenTimeOut = DeviceSetting.getScreenTimeout(context) / 1000;
                // Each branch moves the timeout up to the next step: 15 s, 30 s, 1 min, 5 min, 10
                // min, 30 min. A value that falls between steps rounds up to the next one; for
                // example, 45 s is in the 60 s bucket and becomes 300000 ms. Anything above 600 s
                // wraps around to 15000 ms.
                if (screenTimeOut <= 15) {
                    DeviceSetting.setScreenTimeout(context, 30000);
                } else if (screenTimeOut <= 30) {
                    DeviceSetting.setScreenTimeout(context, 60000);
                } else if (screenTimeOut <= 60) {
                    DeviceSetting.setScreenTimeout(context, 300000);
                } else if (screenTimeOut <= 300) {
                    DeviceSetting.setScreenTimeout(context, 600000);
                } else if (screenTimeOut <= 600) {
                    DeviceSetting.setScreenTimeout(context, 1800000);
                } else {
                    DeviceSetting.setScreenTimeout(context, 15000);
                }
            } else {
                showWriteSystemSettingsDialog(context);
            }
        }

        // Runs for every broadcast this receiver gets, whether or not its action matched, so the
        // icons always reflect the setting that was just written.
        refreshView(context);
    }

    /**
     * Builds the whole widget layout from scratch and applies it to every instance of this
     * provider. It can be called from any broadcast.
     */
    public void refreshView(Context context) {
    	
    	try {
    		// The locale is loaded first so that the getString calls below resolve in the app's
    		// chosen language.
    		LocaleManager.loadLocale(context);
        
	        // Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing; it just
	        // returns the last sticky battery intent. If that intent is null, the widget is left
	        // untouched.
	        Intent intentBattery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	        if (intentBattery != null) {
	            // The defaults, 1 for plugged and status and 0 for level and scale, are used only
	            // when the broadcast lacks an extra.
	            int plugged = intentBattery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1);
	            int batteryStatus =	intentBattery.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
	            int batteryLevel = intentBattery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	            int batteryScale = intentBattery.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
	            // Computed in integers, so any fraction is dropped: level 3 of scale 4 gives 75,
	            // and level 53 of scale 100 gives 53.
	            int percent = batteryLevel * 100 / batteryScale;
	
	            // A new RemoteViews is built on every refresh and replaces the whole previous
	            // layout for each widget id.
	            AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
	            ComponentName mAppWidget =	new ComponentName(context, BatteryAppWidget.class);
	            RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery_info);
	            
	            {
	            	Intent iStartOptimize = OptimizeCleanActivity.newInstance(context, "BatteryAppWidget");
	            	// Request code and flags follow the same pattern as the toggles below. On API
	            	// 23 and later, FLAG_IMMUTABLE is combined with FLAG_UPDATE_CURRENT; older
	            	// releases use UPDATE_CURRENT together with CANCEL_CURRENT.
	            	mRemoteViews.setOnClickPendingIntent(R.id.tvOptimize, PendingIntent.getActivity(context, 2000, iStartOptimize, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT));
	            }
	
	            //region wifi line
	            {
	                mRemoteViews.setTextViewText(R.id.textview_wifi, context.getString(R.string.widget_wifi));
	                if (DeviceSetting.getWifiEnabled(context)) {
	                    mRemoteViews.setImageViewResource(R.id.imageview_wifi, R.drawable.widget_42_wifi_on);
	                } else {
	                    mRemoteViews.setImageViewResource(R.id.imageview_wifi, R.drawable.icon_widget_wifi);
	                }
	                // The explicit component sends the broadcast straight back to this provider,
	                // where onReceive matches the action string. PendingIntents are told apart by
	                // their intent, so the Wi-Fi and brightness broadcasts can both use request
	                // code 0 because their actions differ.
	                Intent wifiIntent = new Intent("intent.action.wifi.change", null, context, BatteryAppWidget.class);
	                mRemoteViews.setOnClickPendingIntent(
	                	R.id.layout_wifi,
	                	PendingIntent.getBroadcast(context, 0, wifiIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT));
	            }
	            //endregion
	
	            //region Brightness line
	            {
	                mRemoteViews.setTextViewText(R.id.textview_brightness, context.getString(R.string.widget_brightness));
	
	                // Uses the same bucket mapping as the brightness cycle in onReceive, so the
	                // icon always names the level a tap will leave behind.
	                ModeEntity.Brightness mBrightness = Utils.getBrightnessType(DeviceSetting.getBrightnessAutoEnabled(context), DeviceSetting.getBrightnessPersent(context));
	
	                if (mBrightness == ModeEntity.Brightness.AUTO) {
	                    mRemoteViews.setImageViewResource(R.id.imageview_brightness, R.drawable.btn_brightness_auto);
	                } else if (mBrightness == ModeEntity.Brightness.PERCENT_10) {
	                    mRemoteViews.setImageViewResource(R.id.imageview_brightness, R.drawable.btn_brightness_0);
	                } else if (mBrightness == ModeEntity.Brightness.PERCENT_50) {
	                    mRemoteViews.setImageViewResource(R.id.imageview_brightness, R.drawable.btn_brightness_50);
	                    // The tint is applied only to the 50%, 80% and 100% buckets; the auto and
	                    // 10% icons get no color filter call.
	                    mRemoteViews.setInt(R.id.imageview_brightness, "setColorFilter", ContextCompat.getColor(context, R.color.tint_blue));
	                } else if (mBrightness == ModeEntity.Brightness.PERCENT_80) {
	                    mRemoteViews.setImageViewResource(R.id.imageview_brightness, R.drawable.btn_brightness_80);
	                    mRemoteViews.setInt(R.id.imageview_brightness, "setColorFilter", ContextCompat.getColor(context, R.color.tint_blue));
	                } else {
	                    mRemoteViews.setImageViewResource(R.id.imageview_brightness, R.drawable.btn_brightness_100);
	                    mRemoteViews.setInt(R.id.imageview_brightness, "setColorFilter", ContextCompat.getColor(context, R.color.tint_blue));
	                }
	                Intent mBrightnessIntent = new Intent("intent.action.brightness.change", null, context, BatteryAppWidget.class);
	                mRemoteViews.setOnClickPendingIntent(
	                	R.id.layout_brightness,
	                	PendingIntent.getBroadcast(context, 0, mBrightnessIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT));
	            }
	            //endregion
	
	            //region ringtone line
	            {
	                mRemoteViews.setTextViewText(R.id.textview_ringtone, context.getString(R.string.widget_ringtone));
	
	                // Silence is tested before vibrate, so if both report true the icon shows
	                // silence.
	                if (DeviceSetting.getSilenceEnabled(context)) {
	                    mRemoteViews.setImageViewResource(R.id.imageview_ringtone, R.drawable.btn_vol_off);
	                } else if (DeviceSetting.getVibrateEnabled(context)) {
	                    mRemoteViews.setImageViewResource(R.id.imageview_ringtone, R.drawable.btn_vibrate_on);
	                } else {
	                    mRemoteViews.setImageViewResource(R.id.imageview_ringtone, R.drawable.btn_vol_on);
	                    // Only the normal-sound icon receives a tint.
	                    mRemoteViews.setInt(R.id.imageview_ringtone, "setColorFilter", ContextCompat.getColor(context, R.color.tint_blue2));
	                }
	
	                Intent mVolumeIntent = new Intent("intent.action.volume.change", null, context, BatteryAppWidget.class);
	                
	                mRemoteViews.setOnClickPendingIntent(
	                	R.id.layout_ringtone,
	                	PendingIntent.getBroadcast(context, 2003, mVolumeIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT));
	            }
	            //endregion
	
	            //region lock line
	            {
	                // The same thresholds as the timeout cycle in onReceive, so the label shows
	                // the step the current value rounds up to. For example, 45 s is shown as one
	                // minute.
	                int screenTimeOut = DeviceSetting.getScreenTimeout(context) / 1000;
	
	                if (screenTimeOut <= 15) {
	                    mRemoteViews.setImageViewResource(R.id.imageview_lock, R.drawable.btn_time_on);
	                    mRemoteViews.setTextViewText(R.id.textview_lock, context.getString(R.string.widget_lock_seconds_format, 15));
	                    mRemoteViews.setTextViewText(R.id.tvTimeLokWG, context.getString(R.string.widget_lock_15));
	
	                } else if (screenTimeOut <= 30) {
	                    mRemoteViews.setImageViewResource(R.id.imageview_lock, R.drawable.btn_time_on);
	                    mRemoteViews.setTextViewText(R.id.textview_lock, context.getString(R.string.widget_lock_seconds_format, 30));
	                    mRemoteViews.setTextViewText(R.id.tvTimeLokWG, context.getString(R.string.widget_lock_30));
	
	                } else if (screenTimeOut <= 60) {
	                    mRemoteViews.setImageViewResource(R.id.imageview_lock, R.drawable.btn_time_on);
	                    mRemoteViews.setTextViewText(R.id.textview_lock, context.getString(R.string.widget_lock_minutus_format, 1));
	                    mRemoteViews.setTextViewText(R.id.tvTimeLokWG, context.getString(R.string.widget_lock_1m));
	
	                } else if (screenTimeOut <= 300) {
	                    mRemoteViews.setImageViewResource(R.id.imageview_lock, R.drawable.btn_time_on);
	                    mRemoteViews.setTextViewText(R.id.textview_lock, context.getString(R.string.widget_lock_minutus_format, 5));
	                    mRemoteViews.setTextViewText(R.id.tvTimeLokWG, context.getString(R.string.widget_lock_5m));
	
	                } else if (screenTimeOut <= 600) {
	                    mRemoteViews.setImageViewResource(R.id.imageview_lock, R.drawable.btn_time_on);
	                    mRemoteViews.setTextViewText(R.id.textview_lock, context.getString(R.string.widget_lock_minutus_format, 10));
	                    mRemoteViews.setTextViewText(R.id.tvTimeLokWG, context.getString(R.string.widget_lock_10m));
	
	                } else {
	                    // Any value above 600 s is labelled as 30 minutes.
	                    mRemoteViews.setImageViewResource(R.id.imageview_lock, R.drawable.btn_time_on);
	                    mRemoteViews.setTextViewText(R.id.textview_lock, context.getString(R.string.widget_lock_minutus_format, 30));
	                    mRemoteViews.setTextViewText(R.id.tvTimeLokWG, context.getString(R.string.widget_lock_30m));
	
	                }
	
	                Intent lockIntent = new Intent("intent.action.lock.change", null, context, BatteryAppWidget.class);
	
	                mRemoteViews.setOnClickPendingIntent(
	                	R.id.layout_lock,
	                	PendingIntent.getBroadcast(context, 2004, lockIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT));
	            }
	            //endregion
	
	            //region recently line
	            {
	                mRemoteViews.setTextViewText(R.id.textview_recents, context.getString(R.string.widget_recents));
	
	                // Opens the system UI recents screen through an explicit activity component
	                // rather than by broadcasting to this provider.
	                Intent recentsIntent = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
	                recentsIntent.setComponent(new ComponentName("com.android.systemui", "com.android.systemui.recent.RecentsActivity"));
	
	                mRemoteViews.setOnClickPendingIntent(
	                	R.id.layout_recents,
	                	PendingIntent.getActivity(context, 2005, recentsIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT));
	            }
	            //endregion
	
	            //region percent of battery and alert time line
	            {
	                mRemoteViews.setTextViewText(R.id.textview_battery_title, context.getString(R.string.widget_battery));
	                // The percent comes from the integer calculation above, so fractions are
	                // dropped before it reaches the label.
	                mRemoteViews.setTextViewText(R.id.tvBatteryPersent, context.getString(R.string.widget_percent, percent));
	
	                Integer[] time;
	
	                // CHARGING and FULL both count as charging, so a full battery on the charger
	                // still shows time until charged. Every other status shows time left on
	                // battery.
	                if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
	                        batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
	                	// The charge estimate is based on the plug type and the truncated percent,
	                	// while the discharge estimate below gets the raw level and scale.
	                	time = BatteryCalc.getChargeRemainTime(plugged, percent);
	                	
	                	mRemoteViews.setTextViewText(R.id.tvRemaingText, context.getString(R.string.widget_chargeleft));
	                    // The first two entries of the returned array fill the two placeholders of
	                    // widget_format_time.
	                    mRemoteViews.setTextViewText(R.id.tvRemaingTime, String.format(context.getString(R.string.widget_format_time), time[0], time[1]));
	                } else {
	                	time = BatteryCalc.getBatteryRemainTime(context,batteryLevel, batteryScale, 11);
	                	
	                    mRemoteViews.setTextViewText(R.id.tvRemaingText, context.getString(R.string.widget_timeleft));
	                    mRemoteViews.setTextViewText(R.id.tvRemaingTime, String.format(context.getString(R.string.widget_format_time), time[0], time[1]));
	                }
	            }
	            //endregion
	
	            int[] appWidgetIdss = mAppWidgetManager.getAppWidgetIds(mAppWidget);
	            for (int appWidgetId : appWidgetIdss) {
	                // Every instance receives the same RemoteViews, so all copies of the widget
	                // look identical.
	                mAppWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
	            }
	        }
    	} catch (Exception e) {
    		// Any exception while building the views is printed and the update is skipped, so the
    		// widgets keep showing their previous content.
    		e.printStackTrace();
    	}
    }

    /**
     * Before API 23 (M), write access to system settings is granted at install time, so the check
     * returns true there.
     */
    protected boolean isWriteSystemSettings(final Context context) {
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            return Settings.System.canWrite(context);
        }

        return true;
    }

    /**
     * Does nothing below API 23. It is called only when isWriteSystemSettings returns false, which
     * can happen only on API 23 and later.
     */
    protected void showWriteSystemSettingsDialog(final Context context) {
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            Intent intent = PermissionDialogActivity.newInstance(context);
            // The context here comes from a broadcast receiver, not an activity, so
            // FLAG_ACTIVITY_NEW_TASK is needed to start the prompt activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
