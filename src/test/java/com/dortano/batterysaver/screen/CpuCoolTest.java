/*
 * Drives the cooling screen under Robolectric by posting a sticky battery broadcast with a chosen
 * temperature just before each activity is built, so setup reads that temperature. The tests then
 * advance the main looper to play the count-up and cool-down, reopen the screen to reach its
 * stored done state, and click through to the optimize screen.
 */
package com.dortano.batterysaver.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.BatteryManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.TestSupport;
import com.dortano.batterysaver.activity.OptimizeCleanActivity;
import com.dortano.batterysaver.screen.cooler.activity.CpuCoolActivity;
import com.dortano.batterysaver.screen.cooler.views.SnowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class CpuCoolTest {

    /**
     * The broadcast is sticky and sent before setup because the activity is built and started
     * right after it. Level 50 and discharging status stay fixed; only the temperature varies, in
     * tenths of a degree Celsius.
     */
    private static CpuCoolActivity open(Application app, int temperatureTenths) {
        app.sendStickyBroadcast(TestSupport.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, temperatureTenths));
        return Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
    }

    @Test
    public void hotBatteryCountsUpThenCoolsAndShowsTheResult() throws Exception {
        // 400 tenths is 40.0 °C, which the screen shows as 104℉ (40 × 9/5 + 32).
        CpuCoolActivity activity = open(TestSupport.installedApp(), 400);
        final List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.temperature_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // 150 steps of 100 ms advance 15 s of main-looper time, long enough for both animations;
        // the watcher records every text the view passes through.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Counts up to the reading, then cools down to a tenth less.
        assertTrue(shown.contains("104℉"));
        // A tenth less than 40.0 °C is 36.0 °C, or 96.8℉, shown rounded as 97℉. Its index must
        // follow 104℉, so the cooling comes after the count-up.
        assertTrue(shown.indexOf("104℉") < shown.indexOf("97℉"));
        assertEquals("97℉", shown.get(shown.size() - 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlHeaderRS).getVisibility());

        // Released snow starts falling again on the next start.
        final SnowView snow = activity.findViewById(R.id.snow_view);
        snow.onRelease();
        // The count is taken after the release, so the poll passes only once start adds new
        // flakes.
        final int flakes = snow.getChildCount();
        snow.start();
        TestSupport.idleUntil(() -> snow.getChildCount() > flakes);
    }

    @Test
    public void reopenedWithinAMinuteGoesStraightToTheDoneAnimation() throws Exception {
        Application app = TestSupport.installedApp();
        // Cool enough to need no cooling: the done animation plays, and its end stores the time.
        final CpuCoolActivity cool = open(app, 240);
        // 240 tenths is 24.0 °C. Showing the window lets the done animation run to its end, and
        // the poll waits for the optimal text that follows it.
        TestSupport.showWindow(cool);
        TestSupport.idleUntil(() -> cool.findViewById(R.id.optimal_text).getVisibility() == View.VISIBLE);

        // The second open follows at once, well inside the stored time window, so setup skips the
        // scan image and shows the done animation.
        CpuCoolActivity reopened = open(app, 240);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.mAnimCoolDone).getVisibility());
        assertEquals(View.INVISIBLE, reopened.findViewById(R.id.scan_img).getVisibility());
    }

    @Test
    public void optimizeButtonOpensOptimizeAndFinishes() {
        // 300 tenths is 30.0 °C; the click must both start the optimize screen and finish this
        // one.
        CpuCoolActivity activity = open(TestSupport.installedApp(), 300);
        activity.findViewById(R.id.btnOptimize).performClick();
        assertEquals(OptimizeCleanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
