/*
 * Settings screen for the notification widget. On first creation it clears the first-view flag in
 * battery preferences and applies an optional ON or OFF toggle from the intent, then shows
 * NotificationWidgetSettingFragment. ON also enables the remaining-time widget preference, starts
 * NotificationRemainWidgetService and shows a toast; all preference writes go out in one apply.
 */
package com.dortano.batterysaver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.screen.cooler.activity.BaseActivity;
import com.dortano.batterysaver.fragment.NotificationWidgetSettingFragment;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;
import com.dortano.batterysaver.service.NotificationRemainWidgetService;

public class NotificationWidgetSettingActivity extends BaseActivity {
    /**
     * The constant's name is used as the intent extra key.
     */
    public enum Key {
        SWITCH_TOGGLE,
    }

    /**
     * Passed as a Serializable extra; a null value means the screen was opened without a toggle
     * request.
     */
    public enum Toggle {
        ON,
        OFF,
    }

    Toolbar toolbar;

    public static Intent newInstance(Context context) {
        // Passes a null toggle, so onCreate skips both toggle branches.
        return newInstance(context, null);
    }

    public static Intent newInstance(Context context, Toggle toggle) {
        Intent intent = new Intent(context, NotificationWidgetSettingActivity.class);
        intent.putExtra(Key.SWITCH_TOGGLE.name(), toggle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_widget_setting);
        toolbar = findViewById(R.id.view_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_left);
        }

        // Limits the preference writes, service start and toast to the first creation; after
        // rotation the restored fragment is kept.
        if (savedInstanceState == null) {
            SharedPreferences pref = BatteryPrefManager.getSharedPreferences(this);
            SharedPreferences.Editor editor = pref.edit();
            // Only staged on the shared editor; nothing is saved until the apply below.
            BatteryPrefManager.putIsShowNotificationFirstView(editor, false);

            // Get switch info
            Toggle toggle = (Toggle) getIntent().getSerializableExtra(Key.SWITCH_TOGGLE.name());
            // Comparing with == works here because Java serialization resolves enum values to the
            // same constants.
            if (toggle == Toggle.ON) {
                BatteryPrefManager.putIsShowNotificationRemainWidget(editor, true);
                startService(NotificationRemainWidgetService.newInstance(this));
                Toast.makeText(this, getString(R.string.notification_widget_on), Toast.LENGTH_LONG).show();
            } else if (toggle == Toggle.OFF) {
                Toast.makeText(this, getString(R.string.notification_widget_off), Toast.LENGTH_LONG).show();
            }

            // A single apply commits every put above, including the first-view flag.
            editor.apply();

            NotificationWidgetSettingFragment fragment = NotificationWidgetSettingFragment.newInstance();
            // Start.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.view_root, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
