/*
 * Writes three junk files of known sizes to mounted external storage, then opens the junk screen
 * through the home screen's junk button and waits until the scan fills the recycler's adapter. The
 * tests read the grouped scan results, run the clean, and check which files are gone and what
 * total is shown. Group 0 holds the app cache file, group 1 the APK and group 2 the log.
 */
package com.dortano.batterysaver.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.TestSupport;
import com.dortano.batterysaver.activity.MainActivity;
import com.dortano.batterysaver.screen.junkclean.adapter.ExpandableAdapter;
import com.dortano.batterysaver.screen.junkclean.bean.JunkChild;
import com.dortano.batterysaver.screen.junkclean.bean.JunkGroup;
import com.dortano.batterysaver.screen.junkclean.ui.JunkCleanActivity;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class JunkCleanTest {
    /**
     * Kept as fields so each test can check, after cleaning, whether its file still exists on
     * storage.
     */
    private File cacheFile;
    private File apk;
    private File log;

    /**
     * Creates any missing parent folders, then fills the file with size zero bytes, so its length
     * on disk is exactly size.
     */
    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Before
    public void junkOnStorage() throws Exception {
        TestSupport.installedApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        // The sizes 1000, 2000 and 500 bytes add up to the 3500 that the clean test expects as its
        // total.
        cacheFile = write(new File(storage, "Android/data/com.example.maps/cache/tiles.bin"), 1000);
        apk = write(new File(storage, "Download/old.apk"), 2000);
        log = write(new File(storage, "logs/app.log"), 500);
    }

    /**
     * The screen as the home screen's junk tool opens it, once its scan has listed the groups.
     */
    private static JunkCleanActivity scan() throws Exception {
        // The junk screen is built from the intent the home screen started, so it gets whatever
        // extras that click adds.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button_junk).performClick();
        final JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Polls until the adapter exists, because groups returns null until the scan hands the
        // recycler its groups.
        TestSupport.idleUntil(() -> groups(activity) != null);
        return activity;
    }

    /**
     * Returns null while the recycler has no adapter yet, which is the signal scan waits on.
     */
    private static List<? extends ExpandableGroup> groups(JunkCleanActivity activity) {
        ExpandableAdapter adapter = (ExpandableAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_junk)).getAdapter();
        return adapter == null ? null : adapter.getGroups();
    }

    private static JunkChild child(JunkCleanActivity activity, int group) {
        // Takes the first item of the group; each group here holds one written file.
        return ((JunkGroup) groups(activity).get(group)).getItems().get(0);
    }

    @Test
    public void scanListsEachFileInItsGroupWithItsSize() throws Exception {
        JunkCleanActivity activity = scan();
        assertTrue(child(activity, 0).isSystemCache());
        assertEquals(1000, child(activity, 0).getJunkMemory());
        assertEquals("old.apk", child(activity, 1).getJunkTitle());
        assertEquals(2000, ((JunkGroup) groups(activity).get(1)).getGroupSize());
        assertEquals("app.log", child(activity, 2).getJunkTitle());
        assertEquals(500, child(activity, 2).getJunkMemory());
    }

    @Test
    public void cleanDeletesTheCheckedJunkAndShowsTheTotal() throws Exception {
        final JunkCleanActivity activity = scan();
        activity.findViewById(R.id.button_clean).performClick();
        // Every child starts checked, so one click removes all three files and the total is 1000 +
        // 2000 + 500 = 3500 bytes. It is formatted the same way the screen formats it.
        final String cleaned = activity.getString(R.string.junk_cleaned, Formatter.formatShortFileSize(activity, 3500));
        TestSupport.idleUntil(() -> !cacheFile.exists()
                && cleaned.equals(((TextView) activity.findViewById(R.id.text_junk_total)).getText().toString()));
        assertFalse(apk.exists());
        assertFalse(log.exists());
    }

    @Test
    public void uncheckedChildSurvivesTheClean() throws Exception {
        final JunkCleanActivity activity = scan();
        RecyclerView recycler = activity.findViewById(R.id.recycler_junk);
        // Open the temporary-files group and uncheck its only child, the log.
        recycler.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        recycler.getChildAt(3).findViewById(R.id.ivChildBox).performClick();
        assertFalse(child(activity, 2).isChecked());

        activity.findViewById(R.id.button_clean).performClick();
        // The poll waits on the two files still checked; the log is asserted only after both are
        // gone.
        TestSupport.idleUntil(() -> !apk.exists() && !cacheFile.exists());
        assertTrue(log.exists());
    }
}
