/*
 * Shows the preference screen built from xml/preferences in a toolbar activity, and turns setting
 * changes into service starts and stops. SettingFragment binds the screen to the
 * DefBattery.PRE_NAME preferences file. While it is resumed, it hears each change and hands the
 * key to applyServicePreference, which picks the service to switch by that key. The toolbar's up
 * arrow finishes the activity.
 */
package com.dortano.batterysaver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.App;
import com.dortano.batterysaver.model.constants.DefBattery;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;
import com.dortano.batterysaver.service.NotificationFunctionWidgetService;
import com.dortano.batterysaver.service.NotificationRemainWidgetService;
import com.dortano.batterysaver.service.ScreenSaverService;

/**
 * The user settings of xml/preferences, kept in the app's preferences file.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.view_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The toolbar shows no title text, only the custom back arrow, which
            // onOptionsItemSelected maps to finish.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_left);
        }
        // On recreation the fragment manager restores SettingFragment by itself, so replacing it
        // again here would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.view_root, new SettingFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow; every other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switching a widget or the screen saver starts or stops its service at once; other keys do
     * nothing.
     */
    public static void applyServicePreference(Context context, SharedPreferences sp, String key) {
        if (BatteryPrefManager.KEY_SHOW_NOTIFICATION_REMAIN_WIDGET.equals(key)) {
            switchService(context, NotificationRemainWidgetService.newInstance(context),
                    BatteryPrefManager.isShowNotificationRemainWidget(sp));
        } else if (BatteryPrefManager.KEY_SHOW_NOTIFICATION_FUNCTION_WIDGET.equals(key)) {
            // Turning the function widget on goes through App.notFy rather than startService,
            // while turning it off stops the service directly.
            if (BatteryPrefManager.isShowNotificationFunctionWidget(sp)) {
                App.getInstance(context).notFy(context);
            } else {
                context.stopService(NotificationFunctionWidgetService.newInstance(context));
            }
        } else if (BatteryPrefManager.KEY_ENABLE_SCREEN_SAVER.equals(key)) {
            switchService(context, ScreenSaverService.newInstance(context), BatteryPrefManager.isEnableScreenSaver(sp));
        }
    }

    /**
     * Starting a service that is already running does not create a second instance; the intent is
     * only delivered to it again, so switching on twice leaves one service.
     */
    private static void switchService(Context context, Intent service, boolean on) {
        if (on) {
            context.startService(service);
        } else {
            context.stopService(service);
        }
    }

    public static class SettingFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // This must come before setPreferencesFromResource so the preferences read and write
            // the DefBattery.PRE_NAME file instead of the default preferences file.
            getPreferenceManager().setSharedPreferencesName(DefBattery.PRE_NAME);
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The listener is registered only between onResume and onPause, so changes are applied
            // while this screen is shown; changes made while it is paused are not seen here.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            // A null key, which Android sends when the file is cleared, matches no branch and
            // switches nothing.
            applyServicePreference(requireContext(), sp, key);
        }
    }
}
