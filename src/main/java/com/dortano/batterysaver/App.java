/*
 * Application object that sets up process-wide state before any screen runs and keeps a live
 * battery snapshot in public fields. attachBaseContext initializes BatUsagePreference,
 * DbIgnoreExecutor, DbHistoryExecutor and DataManager and seeds two ignored packages. onCreate
 * then installs crash handling, loads the purchase flag, fixes the five A/B choices, registers a
 * battery receiver, schedules alarms, starts whichever widget and notification services are
 * enabled, and fires the launch request. Every battery broadcast rewrites the snapshot through
 * refreshBatteryInfo. The launch result replaces control and is posted to EventBus subscribers as
 * a LaunchApiEvent.
 */
package com.dortano.batterysaver;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.developer.crashx.CrashActivity;
import com.developer.crashx.config.CrashConfig;
import com.dortano.batterylover.R;
import com.dortano.batterysaver.activity.MainActivity;
import com.dortano.batterysaver.batchart.db.BatteryChartHepler;
import com.dortano.batterysaver.batchart.model.MDayHistoryBattery;
import com.dortano.batterysaver.batchart.utils.Constants;
import com.dortano.batterysaver.dubbg.ErrorActivity;
import com.dortano.batterysaver.model.asynctask.BaseAsyncTask;
import com.dortano.batterysaver.model.asynctask.ControlAsyncTask;
import com.dortano.batterysaver.model.entity.ControlEntity;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;
import com.dortano.batterysaver.model.utils.BatteryCheckAlermUtils;
import com.dortano.batterysaver.model.utils.BatteryLogAlermUtils;
import com.dortano.batterysaver.screen.batusage.data.AppItem;
import com.dortano.batterysaver.screen.batusage.data.DataManager;
import com.dortano.batterysaver.screen.batusage.db.DbHistoryExecutor;
import com.dortano.batterysaver.screen.batusage.db.DbIgnoreExecutor;
import com.dortano.batterysaver.screen.batusage.util.BatUsagePreference;
import com.dortano.batterysaver.screen.cooler.util.SharedPreferenceUtil;
import com.dortano.batterysaver.screen.cooler.util.TemptureUtil;
import com.dortano.batterysaver.screen.junkclean.preference.PurchasePreference;
import com.dortano.batterysaver.service.BatteryAppWidgetService;
import com.dortano.batterysaver.service.NotificationFunctionWidgetService;
import com.dortano.batterysaver.service.NotificationRemainWidgetService;
import com.dortano.batterysaver.service.ScreenSaverService;
import com.dortano.batterysaver.widget.BatteryAppWidget;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Also serves as the callback listener of the ControlAsyncTask started in callLaunchApi, so its
 * result arrives in this class's onPostExecute.
 */
public class App extends MultiDexApplication implements BaseAsyncTask.AsyncTaskCallbackListener<Void, ControlEntity> {
    /**
     * Assigned in onCreate, so getInstance() returns null to code that runs earlier, including
     * attachBaseContext and addDefaultIgnoreAppsToDB.
     */
    private static App application;
    /**
     * Read once from PurchasePreference in onCreate; a later change to the stored purchase shows
     * up here only if some code assigns this field.
     */
    public static boolean isPurchased = false;

    public static boolean getIsPurchased() {
        return isPurchased;
    }

    /**
     * Returns the empty entity created with the App until onPostExecute swaps in the task's
     * result.
     */
    public ControlEntity getControl() {
        return control;
    }

    private static Object lock = new Object();

    private static int isInterestingActivityVisibleCount;

    public static App getInstance() {
        return application;
    }
    /**
     * Captured in onCreate, so it is null before then, like application.
     */
    private static Context appContext;
    public static Context getContext(){
        return appContext;
    }
    private Gson gson;
    /**
     * Ignores the received intent and re-reads the sticky battery intent, so every registered
     * action, power connected and disconnected included, yields a full reading.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBatteryInfo();
        }
    };
    /**
     * Casts the application context, so it works from any Context of this process, such as an
     * Activity or Service.
     */
    public static App getInstance(Context context) {
        return (App) context.getApplicationContext();
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            MultiDex.install(this);
        } catch (Exception ignored) {
        }
        BatUsagePreference.init(this);
        DbIgnoreExecutor.init(base);
        DbHistoryExecutor.init(base);
        DataManager.init();
        addDefaultIgnoreAppsToDB();
    }

    /**
     * Set during construction, so callers of getControl have an object before the launch request
     * answers.
     */
    private ControlEntity control = new ControlEntity();
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            MultiDex.install(this);
        } catch (Exception ignored) {
        }
        application = this;
        appContext = getApplicationContext();
        // An uncaught exception from here on opens the crash screen, which can restart the app.
        CrashActivity.install(this, new CrashConfig(ErrorActivity.class, MainActivity.class));
        // Must stay above InitBatteryHistoryPreference, which serializes with this Gson; on first
        // launch a null gson there would throw a NullPointerException.
        gson = new Gson();
        isApplicationForeground(this);
        SharedPreferenceUtil.context = this;
        isPurchased = PurchasePreference.getInstance(this).getPurchase();
        FirebaseApp.initializeApp(this);

        // Must run before any code reads the A/B values, since it stores them the first time they
        // are missing.
        initAbTest();
        // Applies defaults from R.xml.preferences to the "preBattery" file in private mode; with
        // readAgain false they are applied only once, and values already set are kept.
        PreferenceManager.setDefaultValues(this, "preBattery", 0, R.xml.preferences, false);
        // register the battery receiver when the app created
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Stays registered for the life of the process; the refreshBatteryInfo call just after
        // fills the fields without waiting for the first broadcast.
        registerReceiver(batteryReceiver, batteryFilter);
        //get battery status when start app
        refreshBatteryInfo();
        BatteryLogAlermUtils.setAlerm(this);
        BatteryCheckAlermUtils.setAlerm(this);
        //CALL APP WIGET
        initAppWidgetService();
        initNotificationRemainWidgetService();
        initNotificationFunctionWidgetService();
        initScreenSaverService();
        // Returns at once; the ControlEntity arrives later in onPostExecute, so right after
        // onCreate getControl still gives the default entity.
        callLaunchApi();
        InitBatteryHistoryPreference();
        BatteryChartHepler.UpdateTotalBatteryHistory(this);
        // Counts process starts, one per onCreate.
        checkCounterDialog();
        BatteryChartHepler.setBadge(this,0);
        TemptureUtil.getInstance(this);
    }
    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so on a device the receiver stays
        // registered until the process dies.
        super.onTerminate();
        unregisterReceiver(batteryReceiver);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the two services started next already read both flags as true.
     */
    public void ShowNotifyMain(){
        SharedPreferences preferences = BatteryPrefManager.getSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        BatteryPrefManager.putIsShowNotificationRemainWidget(editor, true);
        BatteryPrefManager.putIsShowNotificationFunctionWidget(editor, true);
        editor.apply();
        startService(NotificationRemainWidgetService.newInstance(this));
        startService(NotificationFunctionWidgetService.newInstance(this));
    }
    /**
     * Each of the five keys gets A or B with equal chance the first time its stored value is null;
     * after that the stored value wins, so a device keeps its group across launches. commit()
     * writes synchronously before onCreate goes on.
     */
    private void initAbTest() {
        SharedPreferences preferences = BatteryPrefManager.getSharedPreferences(this);
        //Top_Ad_size
        if (BatteryPrefManager.getABTestOptimizeTopAdSize(preferences) == null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (new Random().nextBoolean()) {
                //A Phase
                BatteryPrefManager.putABTestOptimizeTopAdSize(editor, BatteryPrefManager.ABTestOptimizeTopAdSize.A);
            } else {
                //B Phase
                BatteryPrefManager.putABTestOptimizeTopAdSize(editor, BatteryPrefManager.ABTestOptimizeTopAdSize.B);
            }
            editor.commit();
        }

        //ScreenSaverDefault
        if (BatteryPrefManager.getABTestScreenSaverDefault(preferences) == null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (new Random().nextBoolean()) {
                //A Phase
                BatteryPrefManager.putABTestScreenSaverDefault(editor, BatteryPrefManager.ABTestScreenSaverDefault.A);
            } else {
                //B Phase
                BatteryPrefManager.putABTestScreenSaverDefault(editor, BatteryPrefManager.ABTestScreenSaverDefault.B);
            }
            editor.commit();
        }

        //Get_Json
        if (BatteryPrefManager.getABTestGetJson(preferences) == null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (new Random().nextBoolean()) {
                //A Phase
                BatteryPrefManager.putABTestGetJson(editor, BatteryPrefManager.ABTestGetJson.A);
            } else {
                //B Phase
                BatteryPrefManager.putABTestGetJson(editor, BatteryPrefManager.ABTestGetJson.B);
            }
            editor.commit();
        }

        //Complete_Ad_size
        if (BatteryPrefManager.getABTestOptimizeCompleteAdSize(preferences) == null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (new Random().nextBoolean()) {
                //A Phase
                BatteryPrefManager.putABTestOptimizeCompleteAdSize(editor, BatteryPrefManager.ABTestOptimizeCompleteAdSize.A);
            } else {
                //B Phase
                BatteryPrefManager.putABTestOptimizeCompleteAdSize(editor, BatteryPrefManager.ABTestOptimizeCompleteAdSize.B);
            }
            editor.commit();
        }

        //Navigation
        if(BatteryPrefManager.getABTestNavigation(preferences) == null) {
            SharedPreferences.Editor editor = preferences.edit();
            if( new Random().nextBoolean() ) {
                //A Phase
                BatteryPrefManager.putABTestNavigation(editor, BatteryPrefManager.ABTestNavigation.A);
            }
            else {
                //B Phase
                BatteryPrefManager.putABTestNavigation(editor, BatteryPrefManager.ABTestNavigation.B);
            }
            editor.commit();
        }
    }

    /**
     * Starts the widget service only when at least one BatteryAppWidget instance exists; with zero
     * placed widgets nothing starts.
     */
    private void initAppWidgetService() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(this, BatteryAppWidget.class));

        if (appWidgetIds.length > 0) {
            startService(BatteryAppWidgetService.newInstance(this));
        }
    }

    private void initNotificationRemainWidgetService() {
        boolean showNotificationRemainWidget = BatteryPrefManager.isShowNotificationRemainWidget(BatteryPrefManager
                .getSharedPreferences(this));

        // The remain notification service, and the function and screen-saver services below, start
        // only when their preference flag is on.
        if (showNotificationRemainWidget) {
            startService(NotificationRemainWidgetService.newInstance(this));
        }
    }

    private void initNotificationFunctionWidgetService() {
        boolean showNotificationFunctionWidget = BatteryPrefManager.isShowNotificationFunctionWidget
                (BatteryPrefManager.getSharedPreferences(this));

        if (showNotificationFunctionWidget) {
            startService(NotificationFunctionWidgetService.newInstance(this));
        }
    }

    private void initScreenSaverService() {
        boolean enableScreenSaver = BatteryPrefManager.isEnableScreenSaver(BatteryPrefManager
                .getSharedPreferences(this));

        if (enableScreenSaver) {
            startService(ScreenSaverService.newInstance(this));
        }
    }

    private void callLaunchApi() {
        ControlAsyncTask controlAsyncTask = new ControlAsyncTask(this);
        // Registers this App so the result lands in onPostExecute, which stores it and posts the
        // event.
        controlAsyncTask.setCallbackListener(this);
        controlAsyncTask.execute();
    }
    public void refreshBatteryInfo() {
        // With a null receiver nothing is registered; the call only returns the current sticky
        // ACTION_BATTERY_CHANGED intent, or null, in which case every field keeps its previous
        // value.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (batteryIntent != null) {
            // The fallback 1 equals BATTERY_PLUGGED_AC, BATTERY_STATUS_UNKNOWN and
            // BATTERY_HEALTH_UNKNOWN, the same values the field initializers use.
            plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1);
            status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
            health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 1);
            // The extra is in tenths of a degree Celsius: 315 becomes 31.5.
            temperature = (float) batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
            // The extra is in millivolts: 4123 becomes 4.123 volts.
            voltage = (float) batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f;
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            // With level 57 and scale 200, batteryPct is 5700 / 200f = 28.5, while percent uses
            // integer division and gets 28. Scale must be nonzero: a missing scale extra leaves 0,
            // where the integer division below throws ArithmeticException.
            this.batteryPct = level * 100 / (float) scale;
            percent = level * 100 / scale;
        }
    }
    @Override
    public void onPreExecute(int taskId) {

    }
    @Override
    public void onPostExecute(int taskId, ControlEntity control) {
        this.control = control;
        EventBus.getDefault().post(new LaunchApiEvent(this.control));
    }
    @Override
    public void onProgressUpdate(int taskId, Void... values) {

    }
    @Override
    public void onCancelled(int taskId) {

    }
    /**
     * Carries the launch request's ControlEntity to EventBus subscribers.
     */
    public static class LaunchApiEvent {
        public ControlEntity control;
        public LaunchApiEvent(ControlEntity control) {
            this.control = control;
        }
    }

    /**
     * Public battery snapshot shared with the rest of the app; these values hold until the first
     * successful refreshBatteryInfo.
     */
    public int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;
    public int plugged = BatteryManager.BATTERY_PLUGGED_AC;
    public int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
    public float voltage = 0f;
    public float temperature = 0f;
    public int percent = 0;
    public int level = 0;
    public int scale = 0;
    public float batteryPct = 0f;
    /**
     * Starts the function notification service only when its flag is on: below Android O with
     * startService, from O on with startForegroundService, which expects the service to call
     * startForeground soon. Any exception is printed and swallowed, so callers get no failure
     * signal. The intent and preferences come from this App, while the start goes through the
     * given context.
     */
    public void notFy(Context context){
        Intent serviceIntentFunction = NotificationFunctionWidgetService.newInstance(this);
        SharedPreferences preferences = BatteryPrefManager.getSharedPreferences(this);
        boolean showNotificationFunctionWidget = BatteryPrefManager.isShowNotificationFunctionWidget(preferences);
        if (showNotificationFunctionWidget) {
            try {
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    context.startService(serviceIntentFunction);
                } else {
                    ContextCompat.startForegroundService(context, serviceIntentFunction);
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Inserts two package names through DbIgnoreExecutor, each stamped with the current time.
     * Because run() is called directly rather than start(), both inserts finish on the calling
     * thread before attachBaseContext goes on. This happens on every process start, so how a
     * repeated package is handled depends on insertItem.
     */
    private void addDefaultIgnoreAppsToDB() {
        Thread insertToDB = new Thread(new Runnable() {
            public void run() {
                List<String> ignoreList = new ArrayList<>();
                ignoreList.add( "com.android.settings" );
                ignoreList.add( "androidx.multidex" );
                for (String packageName : ignoreList) {
                    AppItem appItem = new AppItem();
                    appItem.mPackageName = packageName;
                    appItem.mEventTime = System.currentTimeMillis();
                    DbIgnoreExecutor.getInstance().insertItem(appItem);
                }
            }
        });
        insertToDB.run();
    }

    /**
     * Returns false while the keyguard is locked. Otherwise it finds this process's pid among the
     * running processes and is true only when its importance is IMPORTANCE_FOREGROUND; a null list
     * or a missing pid gives false.
     */
    private static boolean isApplicationForeground(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.isKeyguardLocked()) {
            return false;
        }

        int myPid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();

        if (runningAppProcesses != null)
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == myPid) {
                    return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        return false;
    }
    /**
     * Reads the stored counter, adds one and saves it: a stored 4 becomes 5.
     */
    private void checkCounterDialog() {
        int count = BatteryChartHepler.getCounterShowDialog(this);
        count++;
        BatteryChartHepler.saveCounterShowDialogAdd(this, count);

    }
    /**
     * On first launch only, stores the JSON of three default MDayHistoryBattery entries and sets
     * "created"; later calls see the flag and leave the history alone. Both values go in one
     * commit, so the flag is never saved without the data.
     */
    public void InitBatteryHistoryPreference() {
        SharedPreferences sharedPref = getSharedPreferences(Constants.LUAN_BATTERYINFO_PREF, Context.MODE_PRIVATE);
        if (!sharedPref.getBoolean("created", false)) {
            List<MDayHistoryBattery> datas = new ArrayList<>();
            datas.add(new MDayHistoryBattery());
            datas.add(new MDayHistoryBattery());
            datas.add(new MDayHistoryBattery());
            // The anonymous TypeToken subclass keeps the generic type
            // ArrayList<MDayHistoryBattery>, which Gson needs because erasure hides the element
            // type.
            Type listType = new TypeToken<ArrayList<MDayHistoryBattery>>() {
            }.getType();
            String datahistory = gson.toJson(datas, listType);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(Constants.LUAN_KEY_BATTERYHISTORY_DATASTR, datahistory);
            editor.putBoolean("created", true);
            editor.commit();
        }
    }

    /**
     * Returns the shared Gson made in onCreate; it is null if called earlier.
     */
    public Gson getGson() {
        return gson;
    }
}
