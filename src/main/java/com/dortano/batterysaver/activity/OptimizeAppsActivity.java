/*
 * Hosts OptimizeAppsFragment under a toolbar with an up arrow and a menu whose white-list item
 * opens WhiteListActivity. The fragment is added only on first creation, so a restored one is
 * reused after rotation.
 */
package com.dortano.batterysaver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.screen.cooler.activity.BaseActivity;
import com.dortano.batterysaver.fragment.OptimizeAppsFragment;

public class OptimizeAppsActivity extends BaseActivity {
    Toolbar toolbar;

    public static Intent newInstance(Context context) {
        return new Intent(context, OptimizeAppsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize_apps);
        toolbar = findViewById(R.id.view_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_left);
        }

        // On recreation this is skipped, because the fragment manager restores the earlier
        // fragment into view_root itself.
        if (savedInstanceState == null) {

            OptimizeAppsFragment optimizeAppsFragment = OptimizeAppsFragment.newInstance();

            // Start.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.view_root, optimizeAppsFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate the menu to use in the action bar
        MenuInflater menuInflater = getMenuInflater();
        // The optimize_apps menu supplies action_white_list, which is handled below.
        menuInflater.inflate(R.menu.optimize_apps, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning true marks the item as consumed, so the superclass does not see it.
        if (id == R.id.action_white_list) {
            toWhiteListActivity();
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Start WhiteListActivity.
     */
    private void toWhiteListActivity() {
        // WhiteListActivity opens on top of this one, so Back returns here.
        Intent intent = WhiteListActivity.newInstance(this);
        startActivity(intent);
    }
}
