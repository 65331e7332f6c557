/*
 * Runs one pass of battery, memory and app checks each time the service handles an intent, then
 * calls BatteryCheckAlermUtils.setAlerm whether the pass succeeded or threw. A pass reads the
 * sticky battery broadcast and turns it into a percentage. It compares that percentage with the
 * one saved by the previous pass to find thresholds crossed in either direction. It also applies
 * battery- or time-based schedules that switch modes, and posts notifications for low free memory,
 * many running apps and a single app with high CPU use, each behind its own preference switch and
 * interval. Shared preferences hold all state kept between passes: the last percentage, the last
 * notification times, and the active schedule id and type.
 */
package com.dortano.batterysaver.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.activity.MainActivity;
import com.dortano.batterysaver.activity.OptimizeCleanActivity;
import com.dortano.batterysaver.model.constants.DefBattery;
import com.dortano.batterysaver.model.database.ModeDao;
import com.dortano.batterysaver.model.database.ScheduleBatteryDao;
import com.dortano.batterysaver.model.database.ScheduleTimeDao;
import com.dortano.batterysaver.model.entity.ModeEntity;
import com.dortano.batterysaver.model.entity.PackageInfoEntity;
import com.dortano.batterysaver.model.entity.ScheduleBatteryEntity;
import com.dortano.batterysaver.model.entity.ScheduleEntity;
import com.dortano.batterysaver.model.entity.ScheduleTimeEntity;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;
import com.dortano.batterysaver.model.manager.BatterySQLiteHelper;
import com.dortano.batterysaver.model.utils.BatteryCheckAlermUtils;
import com.dortano.batterysaver.model.utils.MemoryManager;
import com.dortano.batterysaver.model.utils.ModeUtil;
import com.dortano.batterysaver.model.utils.PackageInfoUtil;
import com.dortano.batterysaver.model.utils.ScheduleUtil;
import com.dortano.batterysaver.view.math.DimenUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * IntentService hands each intent to onHandleIntent on one worker thread, one intent at a time.
 */
public class BatteryCheckService extends IntentService {

    /**
     * Serves as both the notify id and the PendingIntent request code of the battery notification.
     * The key beside it is passed to MainActivity.newInstance so the opened screen receives it as
     * the source of the launch.
     */
    public static final int BATTERY_NOTIFICATION_ID = 9299;
    public static final String BATTERY_NOTIFICATION_KEY = "battery_notification_key";

    /**
     * Only the notify id of the memory notification; its two PendingIntents use their own request
     * codes, 3347 and 8111.
     */
    public static final int MEMORY_NOTIFICATION_ID = 5555;
    public static final String MEMORY_NOTIFICATION_KEY = "memory_notification_key";

    /**
     * Notify id and request code of the notification posted when a schedule starts.
     */
    public static final int SCHEDULE_NOTIFICATION_ID = 1024;
    public static final String SCHEDULE_NOTIFICATION_KEY = "schedule_notification_key";

    /**
     * Built once per service instance in the constructor and released only in finalize.
     */
    private SoundPool soundPool;
    /**
     * Sample id returned by SoundPool.load. It stays null until the charge-complete sound is first
     * requested, so the file is loaded lazily and once per instance.
     */
    private Integer plugInOutSoundId;

    /**
     * Shared between methods: getBatteryNotificationPercent sets these on a match, and
     * showBatteryNotification and processBatteryNotification read them. They keep the last match
     * made on this instance and start as 0 and null.
     */
    private int showPercent;
    private String showText;

    /**
     * Used for notify and the content intent; this id plus one (9671) is the request code of the
     * button intent.
     */
    public static final String BACKGROUND_APPS_NOTIFICATION_KEY = "background_apps_notification_key";
    public static final int BACKGROUND_APPS_NOTIFICATION_ID = 9670;

    /**
     * Same pattern as the background-apps pair: this id for notify and the content intent, this id
     * plus one (235) for the button.
     */
    public static final String BATTERY_DRAIN_APP_NOTIFICATION_KEY = "battery_drain_app_notification_key";
    public static final int BATTERY_DRAIN_APP_NOTIFICATION_ID = 234;

    /**
     * Builds an explicit intent for this service with no extras; onHandleIntent does not read the
     * intent it receives.
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, BatteryCheckService.class);
        return intent;
    }

    /**
     * IntentService needs a worker-thread name, here the class name. The sound pool is built with
     * plain builders that take no Context.
     */
    public BatteryCheckService() {
        super(BatteryCheckService.class.getName());
        soundPool = initSoundPool();
        plugInOutSoundId = null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Passing a null receiver registers nothing and returns the last sticky
            // ACTION_BATTERY_CHANGED broadcast, so the current level is read without waiting for a
            // new event.
            Intent batteryStatus = registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // A missing extra reads as 0. A scale of 0 makes the division below throw
            // ArithmeticException, which the catch swallows before the finally still runs.
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            // The level is scaled to a percentage in integers and truncated: level 45 with scale 50
            // gives 90, and level 7 with scale 9 gives 77.
            int batteryNow = level * 100 / scale;

            // Time of day becomes milliseconds since midnight from hour and minute only, with
            // seconds dropped: 14:30 gives 14 × 3,600,000 + 30 × 60,000 = 52,200,000. The day of
            // week keeps Calendar's numbering, where Sunday is 1.
            Calendar calendar = Calendar.getInstance();
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            long timeMillis = TimeUnit.HOURS.toMillis(hourOfDay) + TimeUnit.MINUTES.toMillis(minute);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // A percentage of 0 or below skips the whole pass, including the save, so the stored
            // previous value stays as it was.
            if (0 < batteryNow) {
                SharedPreferences sp = BatteryPrefManager.getSharedPreferences(this);
                // When the stored value is -1, the checks are skipped and only the current
                // percentage is saved below, so the next pass has a value to compare against.
                int beforeBatteryPercent = BatteryPrefManager.getBeforeBatteryPercent(sp);
                if (beforeBatteryPercent != -1) {
                    // None of these steps catches its own exceptions, apart from a locked database
                    // inside the list loaders. An exception in one step therefore skips the later
                    // steps and the save, and lands in the catch below.
                    processMemoryNotification();
                    processBatteryNotification(batteryNow, beforeBatteryPercent);
                    processSchedule(batteryNow, dayOfWeek, timeMillis);
                    processBackgroundAppsCount();
                    processBatteryDrainAppChecker();
                }

                // Saved after the checks so they compare against the previous pass. If it were
                // saved first, before and now would be equal and no threshold could ever be
                // crossed.
                SharedPreferences.Editor editor = sp.edit();
                BatteryPrefManager.putBeforeBatteryPercent(editor, batteryNow);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Placed in finally so it runs after a normal pass, after the early skip for a zero
            // percentage, and after any caught exception.
            BatteryCheckAlermUtils.setAlerm(this);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        soundPool.release();
    }

    /**
     * Posts the low-memory notification only when all of these hold: the switch is on, the
     * interval has passed, free memory is at most 20% of total, and no package from the cleaner
     * list is installed. The timestamp is written only when a notification is shown, so the
     * interval restarts only then.
     */
    private void processMemoryNotification() {
        SharedPreferences sp = BatteryPrefManager.getSharedPreferences(this);
        boolean isMemoryNotification = BatteryPrefManager.isShowMemoryOverUsed(sp);
        if (!isMemoryNotification) {
            return;
        }
        if(!isNotificationAllowTime()){
            return;
        }

        boolean overUseMemory = isOverUseMemory();
        // Because of short-circuit evaluation, the package lookups run only when memory is already
        // low.
        if (overUseMemory && !isCleanerInstalled()) {
            showMemoryNotification();
            SharedPreferences.Editor editor = sp.edit();
            BatteryPrefManager.putBeforeMemoryOverUsedTimestamp(editor, System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * Becomes true once the stored last time plus the interval is at or before now. With a last
     * time of 1,000,000 and an interval of 3,600,000, it turns true at 4,600,000 ms.
     */
    private boolean isNotificationAllowTime(){
        SharedPreferences sp = BatteryPrefManager.getSharedPreferences(this);
        long beforeMemoryOverUsedTimestamp = BatteryPrefManager.getBeforeMemoryOverUsedTimestamp(sp);
        long memoryNotifyIntervalMillSeconds = BatteryPrefManager.getMemoryNotifyIntervalMillSeconds(sp);
        return (beforeMemoryOverUsedTimestamp + memoryNotifyIntervalMillSeconds) <= System.currentTimeMillis();
    }

    /**
     * Compares the ratio of free to total memory with 0.20, inclusive. 1.5 GB free of 8 GB is
     * 0.1875 and counts as low; 2 GB free of 8 GB is 0.25 and does not.
     */
    private boolean isOverUseMemory() {
        long totalMemory = MemoryManager.getTotalMemory();
        long freeMemory = MemoryManager.getFreeMemory(this);
        float percent = (float) freeMemory / (float) totalMemory;
        return percent <= 0.20f;
    }

    /**
     * Returns true at the first id in the string array that the package manager resolves.
     * NameNotFoundException moves on to the next id, and an empty array gives false.
     */
    private boolean isCleanerInstalled() {
        String[] cleanerApplicationIds = getResources().getStringArray(R.array.cleaner_application_ids);
        for (String applicationId : cleanerApplicationIds) {
            try {
                // The returned info is not used; only whether the lookup throws matters.
                getPackageManager().getApplicationInfo(applicationId, PackageManager.GET_META_DATA);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed, check the next one
            }
        }
        return false;
    }

    private void showMemoryNotification() {
        long totalMemory = MemoryManager.getTotalMemory();
        long freeMemory = MemoryManager.getFreeMemory(this);
        // Computes the used percentage, truncated before subtracting: 1.5 GB free of 8 GB gives
        // 18.75, which is cast to 18 and shown as 82.
        int percent = 100 - (int) (((float) freeMemory / (float) totalMemory) * 100);

        String title1 = getString(R.string.notification_memory_title_1);
        String title2 = getString(R.string.notification_memory_title_2);

        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.view_notification_memory_warning);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel is created on every call. Once a channel with this id exists, creating it
        // again does not change its vibration or light settings, so whichever notification creates
        // "channel-02" first fixes them for every notification that shares it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel-02";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Level 2 Notification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }

        remoteViews.setTextViewText(R.id.text_title_1, title1);
        remoteViews.setTextViewText(R.id.text_title_2, title2);
        remoteViews.setTextViewText(R.id.text_memory_usage, getString(R.string.notification_memory_content, percent));
        remoteViews.setTextViewText(R.id.button_save, getString(R.string.notification_memory_action));

        // NotificationCompat ignores the channel id before O, so this one builder serves all
        // versions.
        String channelId = "channel-02";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setContent(remoteViews);
        String ticker = getString(R.string.notification_memory_title_1) + " " + getString(R.string.notification_memory_title_2);
        builder.setTicker(ticker);
        builder.setSmallIcon(R.drawable.icon_notification_memorywarning_small);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);

        // The content tap and the button tap open the same activity with the same key. The
        // different request codes, 3347 and 8111, keep them as two PendingIntents, since identical
        // intents with one code resolve to a single PendingIntent.
        Intent intentNotification = OptimizeCleanActivity.newInstance(this, MEMORY_NOTIFICATION_KEY);
        intentNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent;
        // From S on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there. Earlier versions get FLAG_CANCEL_CURRENT alongside FLAG_UPDATE_CURRENT instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 3347, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 3347, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        builder.setContentIntent(pendingIntent);

        Intent intentNotificationClick = OptimizeCleanActivity.newInstance(this, MEMORY_NOTIFICATION_KEY);
        intentNotificationClick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntentClick;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntentClick = PendingIntent.getActivity(this, 8111, intentNotificationClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntentClick = PendingIntent.getActivity(this, 8111, intentNotificationClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.button_save, pendingIntentClick);

        // DecoratedCustomViewStyle wraps the custom RemoteViews in the standard system header; it
        // is set only from S on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        notificationManager.notify(MEMORY_NOTIFICATION_ID, builder.build());
    }

    /**
     * Shows the notification for the threshold that was found. It then plays the charge-complete
     * sound when the sound switch is on and showPercent is 100. The sound test reads the field
     * even when no threshold matched on this pass, so it sees the last value set on this instance.
     */
    private void processBatteryNotification(int batteryNow, int beforeBatteryPercent) {
        boolean isExist = getBatteryNotificationPercent(batteryNow, beforeBatteryPercent);
        if (isExist) {
            showBatteryNotification();
        }
        if (showPercent == 100) {
            boolean soundEnable = isEnableSound();
            if (soundEnable) {
                playChargeCompleteSound();
            }
        }
    }

    /**
     * Tests thresholds from highest to lowest and stops at the first one that was both crossed and
     * enabled in the preference set, setting showPercent and showText along the way. Only one
     * threshold is reported per pass: going from 25 to 55 with 30 and 50 enabled reports 50 and
     * skips 30. A crossed threshold that is not enabled falls through to the lower ones. When
     * nothing matches, it returns false and leaves both fields untouched.
     */
    public boolean getBatteryNotificationPercent(int batteryNow, int beforeBatteryPercent) {
        SharedPreferences sp = BatteryPrefManager.getSharedPreferences(this);
        Set<String> batteryNotification = BatteryPrefManager.getBatteryNotification(this, sp);

        if (isNotifyEnabledCheck(beforeBatteryPercent, batteryNow, 100)) {
            if (batteryNotification.contains(getString(R.string.key_pref_charge_100))) {
                showPercent = 100;
                showText = getString(R.string.notification_battery_content_100);
                return true;
            }
        }
        if (isNotifyEnabledCheck(beforeBatteryPercent, batteryNow, 70)) {
            if (batteryNotification.contains(getString(R.string.key_pref_charge_70))) {
                showPercent = 70;
                showText = getString(R.string.notification_battery_content_70);
                return true;
            }
        }
        if (isNotifyEnabledCheck(beforeBatteryPercent, batteryNow, 50)) {
            if (batteryNotification.contains(getString(R.string.key_pref_charge_50))) {
                showPercent = 50;
                showText = getString(R.string.notification_battery_content_50);
                return true;
            }
        }
        if (isNotifyEnabledCheck(beforeBatteryPercent, batteryNow, 30)) {
            if (batteryNotification.contains(getString(R.string.key_pref_charge_30))) {
                showPercent = 30;
                showText = getString(R.string.notification_battery_content_30);
                return true;
            }
        }
        if (isNotifyEnabledCheck(beforeBatteryPercent, batteryNow, 20)) {
            if (batteryNotification.contains(getString(R.string.key_pref_charge_20))) {
                showPercent = 20;
                showText = getString(R.string.notification_battery_content_20);
                return true;
            }
        }
        if (isNotifyEnabledCheck(beforeBatteryPercent, batteryNow, 10)) {
            if (batteryNotification.contains(getString(R.string.key_pref_charge_10))) {
                showPercent = 10;
                showText = getString(R.string.notification_battery_content_10);
                return true;
            }
        }

        return false;
    }

    /**
     * Must run after getBatteryNotificationPercent has set showPercent and showText, because both
     * are read here. All battery notifications share BATTERY_NOTIFICATION_ID, so a later one
     * replaces an earlier one that is still showing.
     */
    private void showBatteryNotification() {
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.view_notification_battery_percentage);

        remoteViews.setTextViewText(R.id.text_battery_title, getString(R.string.notification_battery_title));
        remoteViews.setTextViewText(R.id.text_battery_unit, getString(R.string.per_unit, showPercent));
        remoteViews.setTextViewText(R.id.text_content, showText);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // This is the only notification that asks for vibration. It shares "channel-02" with the
        // others, so the first call that creates that channel decides whether vibration is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel-02";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Level 2 Notification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder;
        // Before O, the builder is made through the older constructor, which takes no channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel-02";
            builder = new NotificationCompat.Builder(this, channelId);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setContent(remoteViews);
        String ticker = getString(R.string.battery) + " " + getString(R.string.per_unit, showPercent);
        builder.setTicker(ticker);
        builder.setSmallIcon(R.drawable.icon_notification_batterypercentage_small);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);

        Intent intent = MainActivity.newInstance(this, BATTERY_NOTIFICATION_KEY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, BATTERY_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, BATTERY_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        builder.setContentIntent(pendingIntent);

        notificationManager.notify(BATTERY_NOTIFICATION_ID, builder.build());
    }

    /**
     * Notification-usage attributes make the sound play like other notification sounds, and the
     * single stream allows at most one sound at a time.
     */
    private SoundPool initSoundPool() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        return new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(1)
                .build();
    }

    public boolean isEnableSound() {
        SharedPreferences sp = BatteryPrefManager.getSharedPreferences(this);
        boolean enableSound = BatteryPrefManager.isEnableSound(sp);
        return enableSound;
    }

    /**
     * On the first call, the sample is loaded and then played from the load-complete listener.
     * Later calls on this instance play the stored id directly. The play arguments are full volume
     * on both channels, priority 0, no loop and rate 1.
     */
    private void playChargeCompleteSound() {
        if (plugInOutSoundId == null) {
            plugInOutSoundId = soundPool.load(this, R.raw.charge_complete, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // the sound can only be played once loading has finished
                    soundPool.play(plugInOutSoundId, 1, 1, 0, 0, 1);
                }
            });
        } else {
            soundPool.play(plugInOutSoundId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * Applies at most one schedule per pass, and a matching battery schedule takes priority over
     * any time schedule. The active schedule's id and type persist in preferences, so a schedule
     * that still matches on later passes is not applied again. When a new schedule takes over, its
     * start mode is applied and recorded. When nothing matches any more, the active schedule's end
     * mode is applied and the stored id and type are cleared. Switching directly from one schedule
     * to another applies only the new start mode, never the old end mode.
     */
    private void processSchedule(int batteryNow, int dayOfWeek, long timeMillis) {
        SharedPreferences sp = BatteryPrefManager.getSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        // Batteryレベルの設定、Timeレベルの設定の自動処理
        // 現在動作中のスケジュール
        BatteryPrefManager.ScheduleType currentScheduleType = BatteryPrefManager.getCurrentScheduleType(sp);
        Integer currentScheduleId = BatteryPrefManager.getCurrentScheduleId(sp);

        // バッテリーレベルでのスケジュール確認
        // 現在マッチするものがあるかどうか
        List<ScheduleBatteryEntity> scheduleBatteryList = getScheduleBatteryList();
        ScheduleBatteryEntity matchScheduleBattery = ScheduleUtil.getCurrentBatterySchedule(batteryNow, scheduleBatteryList);
        if (matchScheduleBattery == null) {
            // バッテリースケジュールがマッチしない時に処理する
            // 時間スケジュールを確認する
            List<ScheduleTimeEntity> scheduleTimeList = getScheduleTimeList();
            // Reached only when no battery schedule matches; the time match receives the day of
            // week and the time since midnight.
            ScheduleTimeEntity matchScheduleTime = ScheduleUtil.getCurrentTimeSchedule(this, dayOfWeek, timeMillis, scheduleTimeList);
            if (matchScheduleTime == null) {
                // Timeスケジュールもマッチしない
                // 前回のモードが設定してあれば、Timeスケジュールモードを中止する
                if (currentScheduleId != null) {
                    ModeEntity endMode = null;
                    if (currentScheduleType == BatteryPrefManager.ScheduleType.BATTERY) {
                        // バッテリからタイムに変更した場合、バッテリの時間のデフォルトモードを適用しない
                    } else if (currentScheduleType == BatteryPrefManager.ScheduleType.TIME) {
                        // If the stored id is no longer in the time list, no end mode is applied,
                        // but the id and type are still cleared below.
                        for (ScheduleTimeEntity time : scheduleTimeList) {
                            if (time.getId().equals(currentScheduleId)) {
                                // 終了時のモードを適用する
                                endMode = applyMode(time.getEndModeId());
                                break;
                            }
                        }
                    }
                    // 前回モードを解除する
                    // Time and battery schedules are numbered in separate tables, so their ids can
                    // be equal; a battery end mode applies only when a battery schedule was active.
                    for (ScheduleBatteryEntity battery : scheduleBatteryList) {
                        if (currentScheduleType == BatteryPrefManager.ScheduleType.BATTERY
                                && battery.getId().equals(currentScheduleId)) {
                            // 終了時のモードを適用する
                            endMode = applyMode(battery.getEndModeId());
                            break;
                        }
                    }
                    // Cleared even when no end mode was found, so the next matching schedule is
                    // treated as new. The selected mode changes only when the end mode id named an
                    // existing mode.
                    BatteryPrefManager.putCurrentScheduleId(editor, null);
                    BatteryPrefManager.putCurrentScheduleType(editor, null);
                    if (endMode != null) {
                        BatteryPrefManager.putSelectedMode(editor, endMode.getId());
                    }
                    editor.apply();
                }
            } else {
                // Runs when the active schedule is not a time schedule or is a different one. With
                // a null stored id the equals test is false, so the first match always runs, and a
                // time schedule that stays matched is applied only once.
                if (currentScheduleType != BatteryPrefManager.ScheduleType.TIME
                        || !matchScheduleTime.getId().equals(currentScheduleId)) {
                    // 時間スケジュールを実行する
                    ModeEntity startMode = applyMode(matchScheduleTime.getStartModeId());
                    boolean isNotice = BatteryPrefManager.getScheduleNotification(sp);
                    if (isNotice) {
                        showScheduleNotification(matchScheduleTime);
                    }
                    BatteryPrefManager.putCurrentScheduleId(editor, matchScheduleTime.getId());
                    BatteryPrefManager.putCurrentScheduleType(editor, BatteryPrefManager.ScheduleType.TIME);
                    if (startMode != null) {
                        BatteryPrefManager.putSelectedMode(editor, startMode.getId());
                    }
                    editor.apply();
                }
            }
        } else {
            // A battery schedule that is already active and still matches is left alone, so its
            // mode change and notification are not repeated on every pass.
            if (currentScheduleType == BatteryPrefManager.ScheduleType.BATTERY
                    && matchScheduleBattery.getId().equals(currentScheduleId)) {
                // 既に一度実行している場合
            } else {
                // バッテリースケジュールを実行する
                // モードの切り替えを行う
                ModeEntity startMode = applyMode(matchScheduleBattery.getStartModeId());
                boolean isNotice = BatteryPrefManager.getScheduleNotification(sp);
                if (isNotice) {
                    showScheduleNotification(matchScheduleBattery);
                }
                // 現状実行されているモード設定のIDとスケジュールタイプを保存する
                // 時間の終了と次のモード確認のための情報
                BatteryPrefManager.putCurrentScheduleId(editor, matchScheduleBattery.getId());
                BatteryPrefManager.putCurrentScheduleType(editor, BatteryPrefManager.ScheduleType.BATTERY);
                if (startMode != null) {
                    BatteryPrefManager.putSelectedMode(editor, startMode.getId());
                }
                editor.apply();
            }
        }
    }

    /**
     * Reloads the mode list from the database on each call and searches it in order. The first
     * mode whose id equals modeId is applied through ModeUtil and returned. When no id matches, or
     * the list came back empty, nothing is applied and null is returned.
     */
    private ModeEntity applyMode(int modeId) {
        List<ModeEntity> modeList = getModeList();
        for (ModeEntity mode : modeList) {
            if (mode.getId().equals(modeId)) {
                ModeUtil.applyMode(this, mode);
                return mode;
            }
        }
        return null;
    }

    /**
     * Opens a fresh helper and readable database on each call and closes it in finally. Only a
     * locked database is caught, which gives an empty list; any other exception propagates to the
     * catch in onHandleIntent.
     */
    private List<ScheduleTimeEntity> getScheduleTimeList() {
        List<ScheduleTimeEntity> entityList = null;
        SQLiteDatabase db = null;
        try {
            BatterySQLiteHelper helper = new BatterySQLiteHelper(this);
            db = helper.getReadableDatabase();
            ScheduleTimeDao dao = new ScheduleTimeDao(db);
            entityList = dao.selectAll();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
            entityList = Collections.emptyList();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return entityList;
    }

    /**
     * Follows the same open, read, close and locked-database pattern as getScheduleTimeList, for
     * the battery-schedule table.
     */
    private List<ScheduleBatteryEntity> getScheduleBatteryList() {
        List<ScheduleBatteryEntity> entityList = null;
        SQLiteDatabase db = null;
        try {
            BatterySQLiteHelper helper = new BatterySQLiteHelper(this);
            db = helper.getReadableDatabase();
            ScheduleBatteryDao dao = new ScheduleBatteryDao(db);
            entityList = dao.selectAll();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
            entityList = Collections.emptyList();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return entityList;
    }

    /**
     * Database rows come first and three built-in modes are appended after them, so applyMode
     * picks a stored row over a built-in mode with the same id. On a locked database the list
     * stays null and finally swaps in an empty list, so the built-in modes are missing from that
     * pass as well. The method never returns null.
     */
    private List<ModeEntity> getModeList() {
        List<ModeEntity> entityList = null;
        SQLiteDatabase db = null;
        try {
            BatterySQLiteHelper helper = new BatterySQLiteHelper(this);
            db = helper.getReadableDatabase();
            ModeDao dao = new ModeDao(db);
            entityList = dao.selectAll();
            entityList.add(ModeUtil.createDeepSleepMode(this));
            entityList.add(ModeUtil.createBalancedMode(this));
            entityList.add(ModeUtil.createDefaultMode(this));

        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        } finally {
            if (entityList == null) {
                entityList = new ArrayList<>();
            }
            if (db != null) {
                db.close();
            }
        }
        return entityList;
    }

    /**
     * Posts a plain text notification without custom views, titled with the schedule name. Battery
     * and time entities both arrive through the ScheduleEntity type. A new schedule notification
     * replaces the previous one because both use SCHEDULE_NOTIFICATION_ID.
     */
    private void showScheduleNotification(ScheduleEntity scheduleEntity) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel-02";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Level 2 Notification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }
        String channelId = "channel-02";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setContentTitle(getString(R.string.notification_schedule_title, scheduleEntity.getName()));
        builder.setContentText(getString(R.string.notification_schedule_content, scheduleEntity.getName()));
        builder.setTicker(getString(R.string.notification_schedule_content, scheduleEntity.getName()));
        builder.setSmallIcon(R.drawable.icon_notification_modechange_small);
        builder.setColor(Color.parseColor("#2198cc"));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        Intent intent = MainActivity.newInstance(this, SCHEDULE_NOTIFICATION_KEY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, SCHEDULE_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, SCHEDULE_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        builder.setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        notificationManager.notify(SCHEDULE_NOTIFICATION_ID, builder.build());
    }

    // バックグラウンドで動作しているアプリの一覧と開く機能の提供
    private void processBackgroundAppsCount() {
        SharedPreferences sharedPreferences = BatteryPrefManager.getSharedPreferences(this);
        boolean isEnableNotification = BatteryPrefManager.isShowBackgroundAppsNotification(sharedPreferences);
        if (!isEnableNotification) {
            return;
        }
        // Returns unless strictly more than the interval has passed since the last shown
        // notification. With an interval of 3,600,000 and a gap of exactly 3,600,000 it still
        // returns, whereas isNotificationAllowTime allows equality.
        long intervalMillisec = BatteryPrefManager.getBackgroundAppsNotifyIntervalMillSeconds(sharedPreferences);
        long beforeBackgroundAppsNotifyTimestamp = BatteryPrefManager.getBeforeBackgroundAppsNotifyTimestamp(sharedPreferences);
        long now = System.currentTimeMillis();
        if (intervalMillisec >= (now - beforeBackgroundAppsNotifyTimestamp)) {
            return;
        }

        ArrayList<PackageInfoEntity> packageInfoEntityList = getRunningApps();
        int appSize = packageInfoEntityList.size();

        // Ten or more apps trigger the notification, which also guarantees the six entries that
        // showBackgroundAppsNotification reads by index. The timestamp is stored only when the
        // notification is shown.
        if (appSize >= 10) {
            showBackgroundAppsNotification(packageInfoEntityList);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            BatteryPrefManager.putBeforeBackgroundAppsNotifyTimestamp(editor, System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * Reads entries 0 to 5 by index, so the list must hold at least six. It shows the first six
     * icons in the order getRunningApps returned them, and puts the full list's size in the title.
     */
    private void showBackgroundAppsNotification(List<PackageInfoEntity> packageInfoEntityList) {
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.view_notification_background_apps);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel-02";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Level 2 Notification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }

        String titleText = getString(R.string.notification_background_apps_title, packageInfoEntityList.size());
        // The title string is parsed as HTML for the view. The ticker below converts the same
        // parse back into plain text, which drops the markup.
        remoteViews.setTextViewText(R.id.text_title, Html.fromHtml(titleText));

        Drawable icon;
        Bitmap bitmap;

        icon = packageInfoEntityList.get(0).getApplicationInfo().loadIcon(getPackageManager());
        bitmap = DimenUtil.drawableToBitmap(icon);
        remoteViews.setImageViewBitmap(R.id.image_app_1, bitmap);

        icon = packageInfoEntityList.get(1).getApplicationInfo().loadIcon(getPackageManager());
        bitmap = DimenUtil.drawableToBitmap(icon);
        remoteViews.setImageViewBitmap(R.id.image_app_2, bitmap);

        icon = packageInfoEntityList.get(2).getApplicationInfo().loadIcon(getPackageManager());
        bitmap = DimenUtil.drawableToBitmap(icon);
        remoteViews.setImageViewBitmap(R.id.image_app_3, bitmap);

        icon = packageInfoEntityList.get(3).getApplicationInfo().loadIcon(getPackageManager());
        bitmap = DimenUtil.drawableToBitmap(icon);
        remoteViews.setImageViewBitmap(R.id.image_app_4, bitmap);

        icon = packageInfoEntityList.get(4).getApplicationInfo().loadIcon(getPackageManager());
        bitmap = DimenUtil.drawableToBitmap(icon);
        remoteViews.setImageViewBitmap(R.id.image_app_5, bitmap);

        icon = packageInfoEntityList.get(5).getApplicationInfo().loadIcon(getPackageManager());
        bitmap = DimenUtil.drawableToBitmap(icon);
        remoteViews.setImageViewBitmap(R.id.image_app_6, bitmap);

        remoteViews.setTextViewText(R.id.button_save, getString(R.string.notification_background_apps_action));

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel-02";
            builder = new NotificationCompat.Builder(this, channelId);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setContent(remoteViews);
        String ticker = Html.fromHtml(titleText).toString();
        builder.setTicker(ticker);
        builder.setSmallIcon(R.drawable.icon_notification_manyapps_small);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);

        Intent intentNotification = OptimizeCleanActivity.newInstance(this, BACKGROUND_APPS_NOTIFICATION_KEY);
        intentNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, BACKGROUND_APPS_NOTIFICATION_ID, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, BACKGROUND_APPS_NOTIFICATION_ID, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        builder.setContentIntent(pendingIntent);

        Intent intentNotificationClick = OptimizeCleanActivity.newInstance(this, BACKGROUND_APPS_NOTIFICATION_KEY);
        intentNotificationClick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntentClick;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntentClick = PendingIntent.getActivity(this, BACKGROUND_APPS_NOTIFICATION_ID + 1, intentNotificationClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntentClick = PendingIntent.getActivity(this, BACKGROUND_APPS_NOTIFICATION_ID + 1, intentNotificationClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.button_save, pendingIntentClick);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        notificationManager.notify(BACKGROUND_APPS_NOTIFICATION_ID, builder.build());
    }

    /**
     * Each PackageInfoUtil call takes the previous call's result, so filterOnlyRunningApps,
     * filterWhiteListApps and sortCpuRate apply in that order to the loaded packages.
     */
    private ArrayList<PackageInfoEntity> getRunningApps() {
        ArrayList<PackageInfoEntity> dataList = PackageInfoUtil.loadAllPackage(this);
        dataList = PackageInfoUtil.filterOnlyRunningApps(dataList);
        dataList = PackageInfoUtil.filterWhiteListApps(this, dataList);
        dataList = PackageInfoUtil.sortCpuRate(dataList);
        return dataList;
    }

    /**
     * Uses the same switch and strictly-greater interval gate as processBackgroundAppsCount. It
     * then reports the one app with the highest CPU percentage above 40 that is not in
     * DefBattery.DEFAULT_WHITE_LIST.
     */
    private void processBatteryDrainAppChecker() {
        SharedPreferences sharedPreferences = BatteryPrefManager.getSharedPreferences(this);
        boolean isEnableNotification = BatteryPrefManager.isShowBatteryDrainAppNotification(sharedPreferences);
        if (!isEnableNotification) {
            return;
        }
        long intervalMillisec = BatteryPrefManager.getBatteryDrainAppNotifyIntervalMillSeconds(sharedPreferences);
        long beforeBatteryDrainAppNotifyTimestamp = BatteryPrefManager.getBeforeBatteryDrainAppNotifyTimestamp(sharedPreferences);
        long now = System.currentTimeMillis();
        if (intervalMillisec >= (now - beforeBatteryDrainAppNotifyTimestamp)) {
            return;
        }
        List<PackageInfoEntity> packageInfoEntityList = getRunningApps();
        PackageInfoEntity highPackageInfoEntity = null;
        for (PackageInfoEntity packageInfoEntity : packageInfoEntityList) {
            float cpuPercent = packageInfoEntity.getCpuPercent();
            // Only values strictly above 40 count, so an app at exactly 40.0 is ignored. A
            // candidate replaces the current one only with a strictly higher value, so on a tie
            // the earlier app stays. For example, with 55, then 48, then a listed app at 70: 55 is
            // taken, 48 is not higher, and 70 is higher but listed, so 55 is reported.
            if (40f < cpuPercent) {
                if (highPackageInfoEntity == null
                        || highPackageInfoEntity.getCpuPercent() < packageInfoEntity.getCpuPercent()) {
                    // apps in the default white list are never reported
                    boolean isWhiteListApp = false;
                    for (String whiteListPackageName : DefBattery.DEFAULT_WHITE_LIST) {
                        if (whiteListPackageName.equals(packageInfoEntity.getPackageName())) {
                            isWhiteListApp = true;
                            break;
                        }
                    }
                    if (!isWhiteListApp) {
                        highPackageInfoEntity = packageInfoEntity;
                    }
                }
            }
        }

        // The timestamp is written only when an app was reported, so a pass with no candidate
        // leaves the next pass free to check again.
        if (highPackageInfoEntity != null) {
            showBatteryDrainAppNotification(highPackageInfoEntity);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            BatteryPrefManager.putBeforeBatteryDrainAppNotifyTimestamp(editor, System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * setOnlyAlertOnce stops an update to this notification from sounding or vibrating again while
     * it is still showing under the same id.
     */
    private void showBatteryDrainAppNotification(PackageInfoEntity highPackageInfoEntity) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel-02";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Level 2 Notification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }

        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.view_notification_battery_drain_app);
        remoteViews.setTextViewText(R.id.text_title, getString(R.string.notification_battery_drain_app_title));
        remoteViews.setTextViewText(R.id.text_summary, Html.fromHtml(getString(R.string.notification_battery_drain_app_content, highPackageInfoEntity.getName())));
        remoteViews.setTextViewText(R.id.button_save, getString(R.string.notification_battery_drain_app_action));

        String channelId = "channel-02";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setContent(remoteViews);
        String ticker = getString(R.string.notification_battery_drain_app_title);
        builder.setTicker(ticker);
        builder.setSmallIcon(R.drawable.icon_notification_drainingapp_small);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);

        Intent intentNotification = OptimizeCleanActivity.newInstance(this, BATTERY_DRAIN_APP_NOTIFICATION_KEY);
        intentNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, BATTERY_DRAIN_APP_NOTIFICATION_ID, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, BATTERY_DRAIN_APP_NOTIFICATION_ID, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        builder.setContentIntent(pendingIntent);

        Intent intentNotificationClick = OptimizeCleanActivity.newInstance(this, BATTERY_DRAIN_APP_NOTIFICATION_KEY);
        intentNotificationClick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntentClick;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntentClick = PendingIntent.getActivity(this, BATTERY_DRAIN_APP_NOTIFICATION_ID + 1, intentNotificationClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntentClick = PendingIntent.getActivity(this, BATTERY_DRAIN_APP_NOTIFICATION_ID + 1, intentNotificationClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.button_save, pendingIntentClick);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        notificationManager.notify(BATTERY_DRAIN_APP_NOTIFICATION_ID, builder.build());
    }

    /**
     * Turns the notification id into a string (9299 becomes "9299") and deletes the channel with
     * that id on O and later, ignoring any exception there. The notification itself is cancelled
     * on every version. A null manager makes the method do nothing.
     */
    static void deleteNotificationChannel(NotificationManager notificationManager, int notificationId) {
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    String id = String.valueOf(notificationId);
                    notificationManager.deleteNotificationChannel(id);
                } catch (Exception e) {
                    // ignored
                }
            }
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Cancels the notification with the fixed id 101, which is none of the ids this class posts.
     */
    public static void cancelNotification(Service service) {
        NotificationManager notificationManager =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(101);
    }

    /**
     * Returns true when the percentage moved across the target in either direction; the second
     * argument is the current percentage. A rise counts when the old value is below the target and
     * the new one is at or above it, so 68 to 72 crosses 70. A fall counts when the old value is
     * above the target and the new one is at or below it, so 72 to 70 crosses 70. Starting exactly
     * on the target counts neither way, so a value that reaches 70 and then rises to 72 reports 70
     * only once.
     */
    private boolean isNotifyEnabledCheck(int beforeBatteryPercent, int preBatteryPercent, int targetNotificationPercent) {
        boolean flg1 = (beforeBatteryPercent < targetNotificationPercent)
                && (targetNotificationPercent <= preBatteryPercent);

        boolean flg2 = (targetNotificationPercent < beforeBatteryPercent)
                && (preBatteryPercent <= targetNotificationPercent);
        if (flg1 || flg2) {
            return true;
        }
        return false;
    }

}
