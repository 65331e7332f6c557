/*
 * Robolectric tests of BatteryUsageActivity, the per-app usage list opened from the home screen's
 * rank row. Setup installs three apps and records daily foreground time for them and for the
 * Settings package. openFromHome clicks through MainActivity and starts the screen with the exact
 * intent home produced. rows renders each visible row as name, time and share. The second test
 * checks that ignoring an app removes it, recomputes the shares, and still holds when the screen
 * is opened again.
 */
package com.dortano.batterysaver.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.TestSupport;
import com.dortano.batterysaver.activity.MainActivity;
import com.dortano.batterysaver.screen.batusage.ui.BatteryUsageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class BatteryUsageTest {
    private Application app;

    @Before
    public void usedApps() {
        app = TestSupport.installedApp();
        TestSupport.installApp("com.example.maps", "Maps", false);
        TestSupport.installApp("com.example.chat", "Chat", false);
        TestSupport.installApp("com.example.news", "News", false);
        addUsage("com.example.chat", 60);
        addUsage("com.example.maps", 120);
        addUsage("com.example.news", 30);
        // Settings has the most foreground time, 180 min, yet the expected lists never show it.
        addUsage("com.android.settings", 180);
    }

    private void addUsage(String packageName, long minutes) {
        // Each entry spans the last minute up to now, so it falls inside today; the foreground
        // total is set on its own and can exceed that span.
        long now = System.currentTimeMillis();
        UsageStatsManager manager = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(packageName)
                .setFirstTimeStamp(now - TimeUnit.MINUTES.toMillis(1))
                .setLastTimeStamp(now)
                .setLastTimeUsed(now)
                .setTotalTimeInForeground(TimeUnit.MINUTES.toMillis(minutes))
                .build());
    }

    /**
     * The screen as the home screen's rank row opens it.
     */
    private BatteryUsageActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        home.findViewById(R.id.text_check_all).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(BatteryUsageActivity.class, intent).setup().get();
    }

    /**
     * Only laid-out child views are read, so this depends on the 1200 dp tall screen fitting every
     * row. The idle first lets any reload after a click finish.
     */
    private static List<String> rows(BatteryUsageActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = activity.findViewById(R.id.list_usage);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.text_app_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.text_usage_time)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.text_usage_share)).getText());
        }
        return rows;
    }

    @Test
    public void listsTodaysAppsByTimeWithoutIgnoredOnes() {
        // Shares are of the listed total of 210 min: Maps 120/210 = 57.1 %, Chat 60/210 = 28.6 %,
        // News 30/210 = 14.3 %.
        assertEquals(List.of("Maps 2 h 0 min 57.1 %", "Chat 1 h 0 min 28.6 %", "News 0 h 30 min 14.3 %"),
                rows(openFromHome()));
    }

    @Test
    public void ignoredAppStaysOutAfterReopening() {
        BatteryUsageActivity activity = openFromHome();
        ListView list = activity.findViewById(R.id.list_usage);
        // Row 1 is Chat. Ignoring it leaves a total of 150 min, so Maps is 120/150 = 80.0 % and
        // News is 30/150 = 20.0 %.
        list.getChildAt(1).findViewById(R.id.button_ignore).performClick();
        assertEquals(List.of("Maps 2 h 0 min 80.0 %", "News 0 h 30 min 20.0 %"), rows(activity));

        // A new home screen and usage screen still leave Chat out, so the ignore outlives the
        // activity that recorded it.
        assertEquals(List.of("Maps 2 h 0 min 80.0 %", "News 0 h 30 min 20.0 %"), rows(openFromHome()));
    }
}
