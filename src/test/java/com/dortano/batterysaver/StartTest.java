package com.dortano.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.activity.MainActivity;
import com.dortano.batterysaver.activity.SettingActivity;
import com.dortano.batterysaver.dialog.CustomerSurveyDialog;
import com.dortano.batterysaver.dubbg.ErrorActivity;
import com.dortano.batterysaver.model.asynctask.ControlAsyncTask;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;
import com.dortano.batterysaver.view.control.CircleView;

import controlserver.ControlServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StartTest {

    @Test
    public void homeScreenShowsTheLevelOfTheBatteryBroadcast() {
        Application app = TestSupport.installedApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.sendStickyBroadcast(TestSupport.battery(53, BatteryManager.BATTERY_STATUS_DISCHARGING, 300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("53%", ((TextView) activity.findViewById(R.id.text_battery_percent)).getText().toString());
        assertEquals(53 * 3.6f, ((CircleView) activity.findViewById(R.id.circle_battery)).getDrawAngle(), 0.01f);
        assertEquals("30.0", ((TextView) activity.findViewById(R.id.text_temperature)).getText().toString());
        assertSame(app, App.getContext());
    }

    @Test
    public void controlJsonSetsIntervalsAndItsSurveyIsAnsweredOnce() throws Exception {
        final Application app = TestSupport.installedApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ControlServer server = new ControlServer("{\"memoryWarningNotifyInterval\": 30,"
                + " \"backgroundAppsNotifyInterval\": 120, \"batteryDrainAppNotifyInterval\": 90,"
                + " \"customerSurvey\": {\"message\": \"Tell us\", \"linkUrl\": \"https://apps.example/survey\"}}");
        System.setProperty("control.base.url", server.start());
        try {
            ControlAsyncTask task = new ControlAsyncTask(app);
            task.setCallbackListener(App.getInstance(app));
            task.execute();
            TestSupport.idleUntil(() -> App.getInstance(app).getControl().customerSurvey != null);
        } finally {
            server.stop();
            System.setProperty("control.base.url", "http://127.0.0.1:9");
        }
        SharedPreferences sp = BatteryPrefManager.getSharedPreferences(app);
        assertEquals(30 * 60000L, BatteryPrefManager.getMemoryNotifyIntervalMillSeconds(sp));
        assertEquals(120 * 60000L, BatteryPrefManager.getBackgroundAppsNotifyIntervalMillSeconds(sp));
        assertEquals(90 * 60000L, BatteryPrefManager.getBatteryDrainAppNotifyIntervalMillSeconds(sp));

        DialogFragment survey = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CustomerSurveyDialog.TAG);
        assertNotNull(survey);
        ((AlertDialog) survey.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sp.getBoolean("https://apps.example/survey", false));
        assertEquals("https://apps.example/survey",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void uncaughtExceptionOpensTheCrashScreenWhichRestartsTheApp() {
        Application app = TestSupport.installedApp();
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("broken"));
        Intent crash = shadowOf(app).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), crash.getComponent().getClassName());

        ErrorActivity errorActivity = Robolectric.buildActivity(ErrorActivity.class, crash).setup().get();
        assertTrue(((TextView) errorActivity.findViewById(R.id.error_details)).getText().toString()
                .contains("IllegalStateException: broken"));
        errorActivity.findViewById(R.id.restart_button).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(errorActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsMenuOpensSettingActivity() {
        TestSupport.installedApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
