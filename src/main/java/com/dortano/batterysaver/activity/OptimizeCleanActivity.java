/*
 * Hosts OptimizeCleanFragment. On first creation it cancels the BatteryCheckService notification
 * that launched it, which it identifies by the from extra. Launches whose from names one of the
 * two widget services or the app widget cancel nothing. A null from, or any other value that
 * matches no notification key, also cancels nothing. Up finishes the screen.
 */
package com.dortano.batterysaver.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.screen.cooler.activity.BaseActivity;
import com.dortano.batterysaver.fragment.OptimizeCleanFragment;
import com.dortano.batterysaver.service.BatteryCheckService;

public class OptimizeCleanActivity extends BaseActivity {
    /**
     * Extra naming what opened this screen; MainActivity declares the same literal separately.
     */
    private static final String KEY_FROM = "key_from";

    public static Intent newInstance(Context context) {
        // A null from, as for an in-app launch, touches no notification.
        return newInstance(context, null);
    }

    public static Intent newInstance(Context context, String from) {
        Intent intent = new Intent(context, OptimizeCleanActivity.class);
        intent.putExtra(KEY_FROM, from);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_left);
        }

        // Runs only on first creation, so recreation neither cancels notifications again nor adds
        // a second fragment.
        if (savedInstanceState == null) {
            String from = getIntent().getStringExtra(KEY_FROM);
            if (from != null) {
                // Widget launches are matched by fixed string literals rather than constants; a
                // launcher sending any other string goes on to the key checks below.
                if (!(from.equals("NotificationRemainWidgetService") ||
                        from.equals("NotificationFunctionWidgetService") ||
                        from.equals("BatteryAppWidget")
                        )) {
                    // Each key maps to its own notification id; for example, from equal to
                    // MEMORY_NOTIFICATION_KEY cancels MEMORY_NOTIFICATION_ID and leaves the others
                    // showing.
                    if (from.equals(BatteryCheckService.MEMORY_NOTIFICATION_KEY)) {
                        // Cancel memory notification.
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(BatteryCheckService.MEMORY_NOTIFICATION_ID);
                    } else if (from.equals(BatteryCheckService.BACKGROUND_APPS_NOTIFICATION_KEY)) {
                        // Cancel background apps notification.
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(BatteryCheckService.BACKGROUND_APPS_NOTIFICATION_ID);
                    } else if (from.equals(BatteryCheckService.BATTERY_DRAIN_APP_NOTIFICATION_KEY)) {
                        // Cancel battery drain app notification.
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(BatteryCheckService.BATTERY_DRAIN_APP_NOTIFICATION_ID);
                    }
                }
            }
            OptimizeCleanFragment optimizeCleanFragment = OptimizeCleanFragment.newInstance();

            // Start.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // This layout uses frame_container, whereas the other screens here use view_root.
            transaction.replace(R.id.frame_container, optimizeCleanFragment);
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
