/*
 * Exercises the home-screen widget, its volume and lock actions, the two notification widgets and
 * the charging screen saver. Each test runs against a sticky 53% discharging battery broadcast
 * sent in setup. Actions go out as ordinary broadcasts followed by an idle of the main looper, so
 * receivers have run before any assertion. The tests then read back widget views, ringer mode,
 * started activities and services, posted notifications, torch state and the views added to the
 * window manager.
 */
package com.dortano.batterysaver.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.App;
import com.dortano.batterysaver.TestSupport;
import com.dortano.batterysaver.activity.NotificationWidgetSettingActivity;
import com.dortano.batterysaver.activity.PermissionDialogActivity;
import com.dortano.batterysaver.activity.RequestCameraPermissionActivity;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;
import com.dortano.batterysaver.model.utils.BatteryCalc;
import com.dortano.batterysaver.service.NotificationFunctionWidgetService;
import com.dortano.batterysaver.service.NotificationRemainWidgetService;
import com.dortano.batterysaver.service.ScreenSaverService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.installedApp();
        // 53 on the default scale is what every percent check below expects to see as "53%".
        app.sendStickyBroadcast(TestSupport.battery(53, BatteryManager.BATTERY_STATUS_DISCHARGING, 300));
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling the main looper right after sending delivers the broadcast to its receivers
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateShowsBatteryPercentAndRemainingTime() {
        // Manual brightness mode (0) at the top value 255 is the full-brightness state that gives
        // the brightness icon its blue tint.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(app);
        // The widget is created in the shadow manager before the update broadcast, so the provider
        // has an id to draw into.
        int widgetId = shadowOf(appWidgetManager).createWidget(BatteryAppWidget.class, R.layout.widget_battery_info);
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        View widget = shadowOf(appWidgetManager).getViewFor(widgetId);
        assertEquals("53%", ((TextView) widget.findViewById(R.id.tvBatteryPersent)).getText().toString());
        // The expected remaining time comes from the same calculator with the same arguments and
        // is then formatted as hours and minutes. The check therefore covers the widget's inputs
        // and text format, not the calculation itself.
        Integer[] time = BatteryCalc.getBatteryRemainTime(app, 53, 100, 11);
        assertEquals(time[0] + " h " + time[1] + " min",
                ((TextView) widget.findViewById(R.id.tvRemaingTime)).getText().toString());
        // Full brightness and the normal ringer each tint their own icon.
        assertEquals(new PorterDuffColorFilter(app.getColor(R.color.tint_blue), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) widget.findViewById(R.id.imageview_brightness)).getColorFilter());
        assertEquals(new PorterDuffColorFilter(app.getColor(R.color.tint_blue2), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) widget.findViewById(R.id.imageview_ringtone)).getColorFilter());
    }

    @Test
    public void volumeActionCyclesTheRingerModeAndLockActionAsksForWriteAccess() {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from silent, each volume action moves one step: silent to vibrate, then vibrate
        // to normal.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        broadcast("intent.action.volume.change");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
        broadcast("intent.action.volume.change");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());

        // Write-settings access is marked errored, so the lock action must open the permission
        // dialog.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        broadcast("intent.action.lock.change");
        assertEquals(PermissionDialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remainWidgetSwitchStartsTheServiceThatShowsThePercent() {
        NotificationWidgetSettingActivity activity =
                Robolectric.buildActivity(NotificationWidgetSettingActivity.class).setup().get();
        // The click both stores the preference and starts the remain-widget service; the started
        // intent is then used to build and run that service by hand.
        activity.findViewById(R.id.switch_remain_widget).performClick();
        assertTrue(BatteryPrefManager.isShowNotificationRemainWidget(BatteryPrefManager.getSharedPreferences(app)));

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationRemainWidgetService.class.getName(), service.getComponent().getClassName());
        // startCommand drives the service's start, which must post an ongoing notification titled
        // with the battery percent.
        Robolectric.buildService(NotificationRemainWidgetService.class, service).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationRemainWidgetService.NOTIFICATION_ID);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("53%", shadowOf(notification).getContentTitle().toString());

        // Switching both notification widgets on from code keeps them on for the next launch.
        App.getInstance().ShowNotifyMain();
        assertTrue(BatteryPrefManager.isShowNotificationFunctionWidget(BatteryPrefManager.getSharedPreferences(app)));
    }

    @Test
    public void flashlightTogglesTheTorchWithCameraPermissionOnly() throws Exception {
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera "0" reports a flash unit, so the torch can be switched on it.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
        Intent toggle = NotificationFunctionWidgetService.newInstance(app,
                NotificationFunctionWidgetService.Command.FLASHLIGHT_TOGGLE);

        // One service instance takes all three commands with start ids 1 to 3, so torch state
        // carries across the calls.
        NotificationFunctionWidgetService service =
                Robolectric.buildService(NotificationFunctionWidgetService.class, toggle).create().get();
        service.onStartCommand(toggle, 0, 1);
        // Without camera permission, the first toggle opens the permission request screen.
        assertEquals(RequestCameraPermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted, the next two toggles switch the torch on and then off
        // again.
        service.onStartCommand(toggle, 0, 2);
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        service.onStartCommand(toggle, 0, 3);
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }

    @Test
    public void screenSaverShowsWhileCharging() {
        SharedPreferences.Editor editor = BatteryPrefManager.getSharedPreferences(app).edit();
        // The preference is enabled and overlays are allowed before the service is created.
        editor.putBoolean(BatteryPrefManager.KEY_ENABLE_SCREEN_SAVER, true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(ScreenSaverService.class, ScreenSaverService.newInstance(app)).create();
        ShadowWindowManagerImpl windowManager =
                (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));

        // Power connected must add exactly one view holding the charge state and the 53% percent.
        broadcast(Intent.ACTION_POWER_CONNECTED);
        List<View> views = windowManager.getViews();
        assertEquals(1, views.size());
        assertNotNull(views.get(0).findViewById(R.id.text_charge_state));
        assertEquals("53%", ((TextView) views.get(0).findViewById(R.id.text_battery_percent)).getText().toString());

        // Power disconnected must remove that view, leaving none.
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(windowManager.getViews().isEmpty());
    }
}
