package com.dortano.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.TestSupport;
import com.dortano.batterysaver.model.database.WhiteListDao;
import com.dortano.batterysaver.model.entity.PackageInfoEntity;
import com.dortano.batterysaver.model.entity.WhiteListEntity;
import com.dortano.batterysaver.model.manager.BatterySQLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class OptimizeTest {
    private Application app;

    @Before
    public void bluetoothOnEverythingElseSaving() {
        app = TestSupport.installedApp();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        ContentResolver.setMasterSyncAutomatically(false);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> listedNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((PackageInfoEntity) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void optimizeOffersOnlySavingRowsAndAppliesTheCheckedOnes() throws Exception {
        TestSupport.installApp("com.example.heavy", "Heavy", false);
        TestSupport.runProcesses("com.example.heavy", "com.example.light", "com.example.idle");
        OptimizeCleanActivity activity = Robolectric.buildActivity(OptimizeCleanActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bluetooth).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_auto_sync).getVisibility());

        activity.findViewById(R.id.button_optimize).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        // The fade that ends last opens the result once; the app icon's animation does not again.
        assertNull(shadowOf(activity).getNextStartedActivity());

        OptimizeFinishActivity finishActivity = Robolectric.buildActivity(OptimizeFinishActivity.class, finish).setup().get();
        assertEquals("Battery time extended by 0 h 22 min",
                ((TextView) finishActivity.findViewById(R.id.text_extended_time)).getText().toString());
    }

    @Test
    public void lowManualBrightnessIsNotOfferedAndAnUncheckedRowHidesItsGain() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 25);
        OptimizeCleanActivity activity = Robolectric.buildActivity(OptimizeCleanActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_brightness).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_remain_bluetooth).getVisibility());

        activity.findViewById(R.id.layout_bluetooth).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.text_remain_bluetooth).getVisibility());
    }

    @Test
    public void whiteListedRunningAppIsLeftOutOfBothOptimizeLists() throws Exception {
        TestSupport.installApp("com.example.heavy", "Heavy", false);
        TestSupport.installApp("com.example.light", "Light", false);
        TestSupport.installApp("com.example.idle", "Idle", false);
        TestSupport.runProcesses("com.example.heavy", "com.example.light", "com.example.idle");
        try (SQLiteDatabase db = new BatterySQLiteHelper(app).getWritableDatabase()) {
            WhiteListEntity entity = new WhiteListEntity();
            entity.setPackageName("com.example.light");
            new WhiteListDao(db).insert(entity);
        }

        OptimizeCleanActivity clean = Robolectric.buildActivity(OptimizeCleanActivity.class).setup().get();
        idle();
        assertEquals("2", ((TextView) clean.findViewById(R.id.text_app_count)).getText().toString());

        OptimizeAppsActivity apps = Robolectric.buildActivity(OptimizeAppsActivity.class).setup().get();
        idle();
        assertEquals(List.of("Heavy", "Idle"), listedNames(apps.findViewById(R.id.list_optimize_apps)));
    }

    @Test
    public void checkingAnAppInTheWhiteListStoresItAndUncheckingRemovesIt() {
        TestSupport.installApp("com.example.alpha", "Alpha", false);
        WhiteListActivity activity = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.list_white_list);
        int position = listedNames(list).indexOf("Alpha");
        View checkBox = list.getChildAt(position).findViewById(R.id.check_white_list);

        checkBox.performClick();
        assertTrue(whiteList().contains("com.example.alpha"));
        checkBox.performClick();
        assertFalse(whiteList().contains("com.example.alpha"));
    }

    private List<String> whiteList() {
        List<String> packages = new ArrayList<>();
        try (SQLiteDatabase db = new BatterySQLiteHelper(app).getReadableDatabase()) {
            for (WhiteListEntity entity : new WhiteListDao(db).selectAll()) {
                packages.add(entity.getPackageName());
            }
        }
        return packages;
    }

    @Test
    public void openingFromTheMemoryNotificationCancelsIt() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(app, "channel-02")
                .setSmallIcon(R.drawable.icon_notification_memorywarning_small).build();
        manager.notify(5555, notification);
        Robolectric.buildActivity(OptimizeCleanActivity.class,
                OptimizeCleanActivity.newInstance(app, "memory_notification_key")).setup();
        assertNull(shadowOf(manager).getNotification(5555));
    }
}
