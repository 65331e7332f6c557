/*
 * Hosts the home screen. onCreate sets up the toolbar and registers a notification-permission
 * request, which it launches on Android 13 and later. On a fresh start it also cancels the
 * notification the user tapped and bumps a launch counter, then shows HomeFragment. The class
 * answers the customer survey dialog by opening the survey link and recording that link in battery
 * preferences, and it routes the options menu to settings, sharing or rating. The permission
 * launcher must be registered in onCreate before it is launched, and onDestroy clears the shared
 * ads flag.
 */
package com.dortano.batterysaver.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.dialog.CustomerSurveyDialog;
import com.dortano.batterysaver.fragment.HomeFragment;
import com.dortano.batterysaver.model.constants.DefBattery;
import com.dortano.batterysaver.model.entity.ControlEntity;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;
import com.dortano.batterysaver.service.BatteryCheckService;
import com.dortano.batterysaver.util.SharePreferenceUtilsAds;
import com.dortano.batterysaver.util.utility;

import java.util.Map;

public class MainActivity extends AppCompatActivity
        implements CustomerSurveyDialog.DialogCallbackListener {

    /**
     * Log tag used by logthis.
     */
    public static String TAG = "MainActivity";
    /**
     * Intent extra key naming the notification or screen that opened this activity; it is read
     * once, in onCreate.
     */
    private static final String KEY_FROM = "key_from";
    /**
     * Assigned in onCreate because androidx only allows registerForActivityResult before the
     * activity reaches STARTED, so registration cannot move to a later callback.
     */
    ActivityResultLauncher<String[]> permissionLauncher;

    private TextView titleTextView1;
    private TextView titleTextView2;

    /**
     * Checked by allPermissionsGranted and requested through permissionLauncher.
     * POST_NOTIFICATIONS exists only from API 33, which is why the request below is gated on
     * TIRAMISU.
     */
    private final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.POST_NOTIFICATIONS
    };

    public static Intent newInstance(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * onCreate compares from against the BatteryCheckService keys; a null or unmatched value
     * cancels nothing.
     */
    public static Intent newInstance(Context context, String from) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_FROM, from);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.view_toolbar);
        titleTextView1 = toolbar.findViewById(R.id.toolbar_title_1);
        titleTextView2 = toolbar.findViewById(R.id.toolbar_title_2);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The callback receives one entry per requested permission. A denial is only logged, and
        // the screen carries on without notification permission.
        permissionLauncher = registerForActivityResult(new
                        ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        boolean isAllGranted = true;
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            String permissionName = entry.getKey();
                            boolean isGranted = entry.getValue();
                            MainActivity.this.logthis(permissionName + " is " + isGranted);
                            if (!isGranted) {
                                isAllGranted = false;
                            }
                        }
                        if (isAllGranted) {
                            MainActivity.this.logthis("Permissions granted for api 33+");
                        }
                    }
                });
        // Older versions allow posting notifications without a runtime prompt, so nothing is
        // requested there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!allPermissionsGranted()) {
                permissionLauncher.launch(REQUIRED_PERMISSIONS);
            }
        }

        // Because of this guard, rotation or other recreation neither cancels notifications again
        // nor counts the same launch twice.
        if (savedInstanceState == null) {
            String from = getIntent().getStringExtra(KEY_FROM);
            if (from != null) {
                if (from.equals(BatteryCheckService.BATTERY_NOTIFICATION_KEY)) {
                    // Cancel battery alarm notification.
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(BatteryCheckService.BATTERY_NOTIFICATION_ID);
                } else if (from.equals(BatteryCheckService.SCHEDULE_NOTIFICATION_KEY)) {
                    // Cancel schedule notification.
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(BatteryCheckService.SCHEDULE_NOTIFICATION_ID);
                }
            }

            SharedPreferences sharedPreferences = BatteryPrefManager.getSharedPreferences(this);
            // A missing counter reads as 0, so the first launch stores 1.
            int kidouCount = sharedPreferences.getInt(DefBattery.PRE_KEY_KIDOU_COUNT, 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(DefBattery.PRE_KEY_KIDOU_COUNT, ++kidouCount);
            // apply writes to disk asynchronously, but the new count is visible in memory right
            // away.
            editor.apply();
        }

        // Runs on every creation, including recreation, so any fragment restored into view_root is
        // replaced by a fresh HomeFragment.
        loadFragment(new HomeFragment());
    }

    /**
     * Replaces the content of view_root without adding to the back stack, so Back leaves the
     * activity. commit throws IllegalStateException if it is called after the state has been
     * saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.view_root, fragment);
        transaction.commit();
    }

    @Override
    public void onOkButtonClicked(String tag, ControlEntity.CustomerSurvey survey) {
        // Opens the link in whichever app handles ACTION_VIEW for it; if no app can, startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(survey.linkUrl));
        startActivity(intent);

        SharedPreferences.Editor editor = BatteryPrefManager.getSharedPreferences(this).edit();
        // The link URL itself is the preference key, so each distinct survey URL gets its own
        // flag, and surveys that share a URL share the flag.
        editor.putBoolean(survey.linkUrl, true);
        editor.apply();
    }

    /**
     * Later writes no flag, unlike OK and Never.
     */
    @Override
    public void onLaterButtonClicked(String tag, ControlEntity.CustomerSurvey survey) {
        // NOP
    }

    @Override
    public void onNeverButtonClicked(String tag, ControlEntity.CustomerSurvey survey) {
        SharedPreferences.Editor editor = BatteryPrefManager.getSharedPreferences(this).edit();
        // Never stores the same flag as OK but does not open the link.
        editor.putBoolean(survey.linkUrl, true);
        editor.apply();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.menu_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.menu_share) {
            // Open share intent.
            utility.geShareApp(this, this.getPackageName());
        } else if (id == R.id.menu_review) {
            // Rate the app.
            utility.goRateApp(this, this.getPackageName());
        }

        // Items handled above still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Reset the ads flag when the activity ends.
        SharePreferenceUtilsAds.getInstance(this).setFlagAds(false);
        super.onDestroy();
    }

    /**
     * Returns false at the first permission not granted; with the one-entry array this amounts to
     * checking POST_NOTIFICATIONS.
     */
    private boolean allPermissionsGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void logthis(String text) {
        Log.d(TAG, text);
    }
}
