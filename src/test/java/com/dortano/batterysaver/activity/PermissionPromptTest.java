package com.dortano.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.TestSupport;
import com.dortano.batterysaver.dialog.ConfirmDialog;
import com.dortano.batterysaver.fragment.BaseFragment;
import com.dortano.batterysaver.service.PermissionGuideService;
import com.dortano.batterysaver.service.PowerOptimizeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class PermissionPromptTest {

    private static AlertDialog openPrompt(PermissionDialogActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog confirmDialog = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("");
        return (AlertDialog) confirmDialog.getDialog();
    }

    @Test
    public void writeSettingsPromptOpensSettingsWithTheGuideOrOnlyFinishes() {
        Application app = TestSupport.installedApp();
        PermissionDialogActivity activity = Robolectric.buildActivity(PermissionDialogActivity.class).setup().get();
        AlertDialog dialog = openPrompt(activity);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains(app.getString(R.string.app_name)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(PermissionGuideService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        PermissionDialogActivity declined = Robolectric.buildActivity(PermissionDialogActivity.class).setup().get();
        openPrompt(declined).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(declined).getNextStartedActivity());

        PermissionDialogActivity cancelled = Robolectric.buildActivity(PermissionDialogActivity.class).setup().get();
        openPrompt(cancelled).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }

    @Test
    public void accessibilityServiceCountsOnlyWhenThisAppsServiceIsListed() {
        Application app = TestSupport.installedApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseFragment home = (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.view_root);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.example/com.example.Reader");
        assertFalse(home.isEnableAccessibilityService());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.example/com.example.Reader:" + app.getPackageName() + "/" + PowerOptimizeService.class.getName());
        assertTrue(home.isEnableAccessibilityService());
    }

    @Test
    public void usageSheetAllowOpensUsageAccessSettingsWhileAccessIsMissing() {
        Application app = TestSupport.installedApp();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.findViewById(R.id.btnAskDataUseHome).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.b2).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(sheet.isShowing());
    }
}
