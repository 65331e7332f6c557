/*
 * Shows today's foreground time per app with each app's share of the total, and lets the user
 * ignore an app. onResume reloads the data from DataManager each time the screen is shown.
 * loadItems stores the list and its total time in fields that the inner adapter reads while it
 * binds rows. The ignore button writes the package to DbIgnoreExecutor and reloads, so the app
 * drops out of the list and the remaining shares are worked out again against the new total.
 */
package com.dortano.batterysaver.screen.batusage.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.screen.batusage.data.AppItem;
import com.dortano.batterysaver.screen.batusage.data.DataManager;
import com.dortano.batterysaver.screen.batusage.db.DbIgnoreExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Today's foreground time per app, longest first, with each app's share of the total. Ignoring
 * an app leaves it out of the list from then on.
 */
public class BatteryUsageActivity extends AppCompatActivity {
    /**
     * The adapter is an inner class and reads items and totalTime straight from the activity.
     */
    private final UsageAdapter adapter = new UsageAdapter();
    /**
     * Starts empty so the adapter reports no rows before the first load.
     */
    private List<AppItem> items = new ArrayList<>();
    /**
     * This total is the denominator of every row's share.
     */
    private long totalTime;
    private TextView textEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_usage);
        Toolbar toolbar = findViewById(R.id.view_toolbar);
        setSupportActionBar(toolbar);
        // The action bar shows only a back arrow, with no title.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_left);
        }
        textEmpty = findViewById(R.id.text_empty);
        ((ListView) findViewById(R.id.list_usage)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list whenever the screen comes back
        // into view.
        loadItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the back arrow set up in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadItems() {
        items = DataManager.getInstance().getApps();
        // The total is reset before summing, because loadItems runs again on each resume and after
        // each ignore.
        totalTime = 0;
        for (AppItem item : items) {
            totalTime += item.mUsageTime;
        }
        // The empty text shows only when no app has foreground time today.
        textEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void ignore(AppItem item) {
        // A separate item carries only the package name and the ignore time, so the displayed row
        // is left unchanged.
        AppItem ignored = new AppItem();
        ignored.mPackageName = item.mPackageName;
        ignored.mEventTime = System.currentTimeMillis();
        DbIgnoreExecutor.getInstance().insertItem(ignored);
        // Reloading, rather than removing one row, works out totalTime and every share again.
        loadItems();
    }

    private class UsageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AppItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; ids are not kept stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only a new row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(BatteryUsageActivity.this)
                        .inflate(R.layout.row_battery_item, parent, false);
            }
            final AppItem item = getItem(position);
            ImageView icon = convertView.findViewById(R.id.image_app_icon);
            try {
                // When the package is no longer installed, the fallback icon is shown instead.
                icon.setImageDrawable(getPackageManager().getApplicationIcon(item.mPackageName));
            } catch (PackageManager.NameNotFoundException e) {
                icon.setImageResource(R.drawable.ic_junk_file);
            }
            ((TextView) convertView.findViewById(R.id.text_app_name)).setText(item.mName);
            // The minutes are split into hours and the rest: 135 minutes gives 2 and 15. For the
            // share, totalTime is above zero whenever a row exists, because each item's time is.
            // For example, 30 out of 120 minutes gives 25.0 %.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(item.mUsageTime);
            ((TextView) convertView.findViewById(R.id.text_usage_time)).setText(
                    String.format(getString(R.string.widget_format_time), (int) (minutes / 60), (int) (minutes % 60)));
            ((TextView) convertView.findViewById(R.id.text_usage_share)).setText(
                    String.format("%.1f %%", item.mUsageTime * 100f / totalTime));
            // The listener is set on every bind because recycled rows must act on their new item.
            convertView.findViewById(R.id.button_ignore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ignore(item);
                }
            });
            return convertView;
        }
    }
}
