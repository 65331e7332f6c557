/*
 * Robolectric tests of MainActivity's home screen: the Bluetooth, Wi-Fi and brightness toggles,
 * the row that ranks running apps, and the apps tab with its name sort and hide-system-apps
 * option. startHome builds the activity and then runs 100 ms of main-looper time so work posted
 * during setup has finished; tap does the same after a click. TestSupport supplies installed
 * packages and running processes as fake system state. Assertions read back views, system
 * settings, the Bluetooth adapter or the fragment manager.
 */
package com.dortano.batterysaver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentActivity;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.TestSupport;
import com.dortano.batterysaver.activity.MainActivity;
import com.dortano.batterysaver.dialog.ConfirmDialog;
import com.dortano.batterysaver.model.entity.PackageInfoEntity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class HomeTabsTest {

    private static MainActivity startHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Icons are compared as R.drawable ids: the drawable's shadow reports the resource id it was
     * created from.
     */
    private static int imageOf(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void bluetoothToggleTurnsBluetoothOffAndWifiToggleOpensThePanel() {
        Application app = TestSupport.installedApp();
        // BLUETOOTH_CONNECT is granted and the adapter is switched on before start, so the icon
        // begins in its on state.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity activity = startHome();
        assertEquals(R.drawable.btn_bluetooth_on, imageOf(activity, R.id.button_bluetooth));

        tap(activity, R.id.button_bluetooth);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.btn_bluetooth_off, imageOf(activity, R.id.button_bluetooth));

        // Wi-Fi is not switched directly; the tap must start the internet connectivity settings
        // panel instead.
        tap(activity, R.id.button_wifi);
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void brightnessToggleCyclesWithWriteAccessAndAsksForItWithout() {
        Application app = TestSupport.installedApp();
        // Brightness mode 1 is the platform's automatic mode and 0 is manual. One tap from
        // automatic must switch to manual and label the level 10%.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        MainActivity activity = startHome();
        tap(activity, R.id.button_brightness);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals("10%", ((TextView) activity.findViewById(R.id.text_brightness)).getText().toString());

        AppOpsManager appOps = (AppOpsManager) app.getSystemService(AppOpsManager.class);
        // With write-settings access denied, a tap must leave the label at 10% and add a
        // ConfirmDialog fragment instead of changing anything.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(activity, R.id.button_brightness);
        assertEquals("10%", ((TextView) activity.findViewById(R.id.text_brightness)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ConfirmDialog));
    }

    @Test
    public void rankRowShowsRunningAppsByCpuShare() throws Exception {
        TestSupport.installedApp();
        TestSupport.installApp("com.example.heavy", "Heavy", false);
        TestSupport.installApp("com.example.light", "Light", false);
        TestSupport.installApp("com.example.idle", "Idle", false);
        // The row must list all three running apps in the order Heavy, Light, Idle. The throws
        // clause covers checked exceptions from the TestSupport calls.
        TestSupport.runProcesses("com.example.heavy", "com.example.light", "com.example.idle");
        MainActivity activity = startHome();
        assertEquals("Heavy", ((TextView) activity.findViewById(R.id.text_app_1)).getText().toString());
        assertEquals("Light", ((TextView) activity.findViewById(R.id.text_app_2)).getText().toString());
        assertEquals("Idle", ((TextView) activity.findViewById(R.id.text_app_3)).getText().toString());
    }

    @Test
    public void rankRowWithTwoRunningAppsShowsBoth() throws Exception {
        TestSupport.installedApp();
        TestSupport.installApp("com.example.heavy", "Heavy", false);
        TestSupport.installApp("com.example.light", "Light", false);
        // com.example.gone runs but is never installed, and it is left out of the rank. The row
        // stays visible with two names and the third slot is hidden.
        TestSupport.runProcesses("com.example.heavy", "com.example.light", "com.example.gone");
        MainActivity activity = startHome();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lrAppData).getVisibility());
        assertEquals("Light", ((TextView) activity.findViewById(R.id.text_app_2)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.view_area_app_3).getVisibility());
    }

    @Test
    public void appsTabSortsByNameAndKeepsHidingSystemApps() {
        TestSupport.installedApp();
        TestSupport.installApp("com.example.charlie", "Charlie", false);
        TestSupport.installApp("com.example.alpha", "alpha", false);
        TestSupport.installApp("com.example.zulu", "Zulu", true);
        // The controller is kept so the same activity can be recreated at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tab_home)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.nav_sortName);
        // The sort ignores case: lowercase "alpha" comes before "Battery Saver". Zulu, installed
        // with the last flag true, still shows while the box is unchecked.
        assertEquals(List.of("alpha", "Battery Saver", "Charlie", "Zulu"), names(activity));

        ((AppCompatCheckBox) activity.findViewById(R.id.check_hide_system_apps)).performClick();
        // Checking the box removes only Zulu.
        assertEquals(List.of("alpha", "Battery Saver", "Charlie"), names(activity));

        // After recreation the checkbox must come back checked, so the choice survives a
        // configuration change.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AppCompatCheckBox check = controller.get().findViewById(R.id.check_hide_system_apps);
        assertNotNull(check);
        assertTrue(check.isChecked());
    }

    /**
     * Names are read from the adapter rather than from child views, so rows that are not laid out
     * on screen still count.
     */
    private static List<String> names(FragmentActivity activity) {
        ListView list = activity.findViewById(R.id.list_app);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((PackageInfoEntity) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
