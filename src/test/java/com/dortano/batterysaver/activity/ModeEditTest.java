package com.dortano.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.TestSupport;
import com.dortano.batterysaver.model.database.ModeDao;
import com.dortano.batterysaver.model.entity.ModeEntity;
import com.dortano.batterysaver.model.manager.BatterySQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModeEditTest {

    private static List<ModeEntity> storedModes(Application app) {
        try (SQLiteDatabase db = new BatterySQLiteHelper(app).getReadableDatabase()) {
            return new ModeDao(db).selectAll();
        }
    }

    @Test
    public void newModeIsStoredWithEveryFieldAndEditingUpdatesItsRow() {
        Application app = TestSupport.installedApp();
        ModeEditActivity activity = Robolectric.buildActivity(ModeEditActivity.class,
                ModeEditActivity.newInstance(app, new ModeEntity(true))).setup().get();
        ((EditText) activity.findViewById(R.id.edit_name)).setText("Meeting");
        ((EditText) activity.findViewById(R.id.edit_description)).setText("Quiet and dim");
        ((Spinner) activity.findViewById(R.id.spinner_brightness)).setSelection(ModeEntity.Brightness.PERCENT_50.ordinal());
        ((Spinner) activity.findViewById(R.id.spinner_screen_lock)).setSelection(ModeEntity.ScreenLock.SEC_30.ordinal());
        ((Spinner) activity.findViewById(R.id.spinner_sound)).setSelection(ModeEntity.SoundMode.SILENT.ordinal());
        ((SwitchCompat) activity.findViewById(R.id.switch_wifi)).setChecked(false);
        ((SwitchCompat) activity.findViewById(R.id.switch_bluetooth)).setChecked(true);
        ((SwitchCompat) activity.findViewById(R.id.switch_haptic_feedback)).setChecked(true);
        activity.findViewById(R.id.button_save).performClick();
        assertTrue(activity.isFinishing());

        List<ModeEntity> modes = storedModes(app);
        assertEquals(1, modes.size());
        ModeEntity mode = modes.get(0);
        assertEquals("Meeting", mode.getName());
        assertEquals("Quiet and dim", mode.getDescription());
        assertEquals(ModeEntity.Brightness.PERCENT_50, mode.getScreenBrightness());
        assertEquals(ModeEntity.ScreenLock.SEC_30, mode.getScreenLock());
        assertEquals(ModeEntity.SoundMode.SILENT, mode.getSound());
        assertFalse(mode.isWifi());
        assertTrue(mode.isBluetooth());
        assertTrue(mode.isAutoSync());
        assertTrue(mode.isHapticFeedback());

        ModeEditActivity edit = Robolectric.buildActivity(ModeEditActivity.class,
                ModeEditActivity.newInstance(app, mode)).setup().get();
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Meeting room");
        edit.findViewById(R.id.button_save).performClick();
        modes = storedModes(app);
        assertEquals(1, modes.size());
        assertEquals(mode.getId(), modes.get(0).getId());
        assertEquals("Meeting room", modes.get(0).getName());
        assertEquals(ModeEntity.SoundMode.SILENT, modes.get(0).getSound());
    }

    @Test
    public void unsavedEditsSurviveTheScreenBeingRecreated() {
        Application app = TestSupport.installedApp();
        ActivityController<ModeEditActivity> controller = Robolectric.buildActivity(ModeEditActivity.class,
                ModeEditActivity.newInstance(app, new ModeEntity(true))).setup();
        ((EditText) controller.get().findViewById(R.id.edit_name)).setText("Draft");
        controller.recreate();
        assertEquals("Draft", ((EditText) controller.get().findViewById(R.id.edit_name)).getText().toString());
    }
}
