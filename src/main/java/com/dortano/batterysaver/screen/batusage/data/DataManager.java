/*
 * Reads today's foreground time per app and returns it as a sorted list. init must run before
 * getInstance returns anything other than null. getApps takes its context from BatUsagePreference
 * and the ignored packages from DbIgnoreExecutor, queries the system usage records from local
 * midnight until now, and merges them per package.
 */
package com.dortano.batterysaver.screen.batusage.data;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dortano.batterysaver.screen.batusage.db.DbIgnoreExecutor;
import com.dortano.batterysaver.screen.batusage.util.BatUsagePreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads today's foreground time per app from the system's usage records.
 */
public class DataManager {
    private static DataManager instance;

    public static void init() {
        // Each call replaces the shared instance.
        instance = new DataManager();
    }

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Apps used in the foreground since midnight, longest first, without the ignored ones.
     */
    public List<AppItem> getApps() {
        // BatUsagePreference must be initialised first, or the service lookup below has no
        // context.
        Context context = BatUsagePreference.getContext();
        // Midnight of today, in the device's time zone, is the start of the query.
        Calendar dayStart = Calendar.getInstance();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);

        // Package names are put in a set so each usage record is checked with one lookup.
        Set<String> ignored = new HashSet<>();
        for (AppItem item : DbIgnoreExecutor.getInstance().getAllItems()) {
            ignored.add(item.mPackageName);
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // A daily query can return more than one record for the same package, so the map below
        // merges them.
        List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                dayStart.getTimeInMillis(), System.currentTimeMillis());
        Map<String, AppItem> items = new HashMap<>();
        for (UsageStats usage : stats) {
            String packageName = usage.getPackageName();
            // Records with no foreground time are dropped, so every returned item has a usage time
            // above zero.
            if (usage.getTotalTimeInForeground() <= 0 || ignored.contains(packageName)) {
                continue;
            }
            AppItem item = items.get(packageName);
            if (item == null) {
                item = new AppItem();
                item.mPackageName = packageName;
                // The label is looked up only the first time a package is seen.
                item.mName = getName(context, packageName);
                items.put(packageName, item);
            }
            item.mUsageTime += usage.getTotalTimeInForeground();
            // mEventTime keeps the latest last-used time across the merged records.
            item.mEventTime = Math.max(item.mEventTime, usage.getLastTimeUsed());
        }
        List<AppItem> result = new ArrayList<>(items.values());
        Collections.sort(result, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                // Comparing b with a puts the longest usage first.
                return Long.compare(b.mUsageTime, a.mUsageTime);
            }
        });
        return result;
    }

    /**
     * The app's label, or its package name when it is not installed.
     */
    private static String getName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Usage records can name packages that are no longer installed; those show their
            // package name.
            return packageName;
        }
    }
}
