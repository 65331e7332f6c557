/*
 * Closing screen of an optimization run. On first creation it stores the current time as the
 * optimize time in battery preferences, unless the run was interrupted, and then shows
 * OptimizeFinishFragment with the extended time from the intent. The shorter newInstance overloads
 * fill in -1 for the time and false for the interruption flag.
 */
package com.dortano.batterysaver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.screen.cooler.activity.BaseActivity;
import com.dortano.batterysaver.fragment.OptimizeFinishFragment;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;

public class OptimizeFinishActivity extends BaseActivity {
    private static final String KEY_EXTENDED_TIME = "key_extended_time";
    private static final String KEY_IS_INTERRUPTION = "key_is_interruption";

    Toolbar toolbar;

    /**
     * Sends -1 as the extended time; this differs from the 0 that onCreate falls back to only when
     * the extra is missing entirely.
     */
    public static Intent newInstance(Context context) {
        return newInstance(context, -1, false);
    }

    public static Intent newInstance(Context context, int extendedTime) {
        return newInstance(context, extendedTime, false);
    }

    public static Intent newInstance(Context context, int extendedTime, boolean isInterruption) {
        Intent intent = new Intent(context, OptimizeFinishActivity.class);
        intent.putExtra(KEY_EXTENDED_TIME, extendedTime);
        intent.putExtra(KEY_IS_INTERRUPTION, isInterruption);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize_finish);

        Intent intent = getIntent();
        // Read before the savedInstanceState check but used only inside it.
        int extendedTime = intent.getIntExtra(KEY_EXTENDED_TIME, 0);

        toolbar = findViewById(R.id.view_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_left);
        }

        if (savedInstanceState == null) {
            // Reset optimize time, if not interruption.
            boolean isInterruption = getIntent().getBooleanExtra(KEY_IS_INTERRUPTION, false);
            // An interrupted run leaves the stored optimize time untouched.
            if (!isInterruption) {
                SharedPreferences pref = BatteryPrefManager.getSharedPreferences(this);
                SharedPreferences.Editor editor = pref.edit();
                // Wall-clock milliseconds since the epoch, so any later comparison with this value
                // depends on the device clock.
                BatteryPrefManager.putOptimizeTime(editor, System.currentTimeMillis());
                editor.apply();
            }

            // The extended time reaches the fragment unchanged; for example, the one-argument
            // newInstance gives -1.
            OptimizeFinishFragment optimizeFinishFragment =
                    OptimizeFinishFragment.newInstance(extendedTime);

            // Start.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.view_root, optimizeFinishFragment);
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
