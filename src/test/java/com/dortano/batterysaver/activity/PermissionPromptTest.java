/*
 * Robolectric tests that drive the app's permission prompts end to end: the write-settings confirm
 * dialog from PermissionDialogActivity, the force-stop flow from OptimizeAppsActivity that
 * PowerOptimizeService carries out by clicking through Settings windows, and the overlay and
 * usage-access sheets on MainActivity. Each test builds its activities on a 480x1200 dp screen and
 * idles the main looper so posted work runs. It then clicks buttons and checks which intent or
 * service start the shadows recorded. openPrompt fetches the dialog, window builds a fake
 * accessibility tree, and showAndClicks feeds that tree to the service as one window-change event.
 */
package com.dortano.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.TestSupport;
import com.dortano.batterysaver.dialog.ConfirmDialog;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;
import com.dortano.batterysaver.service.PermissionGuideService;
import com.dortano.batterysaver.service.PowerOptimizeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class PermissionPromptTest {

    /**
     * Pending main-looper work runs first so the dialog fragment is committed before it is looked
     * up. The lookup uses an empty tag; if no fragment has that tag, findFragmentByTag returns
     * null and the getDialog call throws a NullPointerException.
     */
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
        // The prompt's message must contain the app's name, read from R.string.app_name so the
        // check follows the resource.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains(app.getString(R.string.app_name)));
        // Positive button: the write-settings screen must open, the guide service must start
        // alongside it, and the activity must finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(PermissionGuideService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Each branch uses a fresh activity, because the first one is already finishing and its
        // shadow has already handed out its started intents.
        PermissionDialogActivity declined = Robolectric.buildActivity(PermissionDialogActivity.class).setup().get();
        openPrompt(declined).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(declined).getNextStartedActivity());

        // Cancelling the dialog must behave like declining it: the activity finishes and starts
        // nothing.
        PermissionDialogActivity cancelled = Robolectric.buildActivity(PermissionDialogActivity.class).setup().get();
        openPrompt(cancelled).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }

    /**
     * The arguments alternate view id and text, so window("a:id/x", "X", "a:id/y", "Y") gives a
     * root with two enabled children. An odd count reads past the end of the array and throws
     * ArrayIndexOutOfBoundsException.
     */
    private static AccessibilityNodeInfo window(String... idsThenTexts) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (int i = 0; i < idsThenTexts.length; i += 2) {
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setViewIdResourceName(idsThenTexts[i]);
            node.setText(idsThenTexts[i + 1]);
            node.setEnabled(true);
            shadowOf(root).addChild(node);
        }
        return root;
    }

    /**
     * Installs root as the active window, sends one TYPE_WINDOW_STATE_CHANGED event from the
     * Settings package, and reports whether the first child with viewId received ACTION_CLICK. It
     * returns false when no child has that id, so a missing button and an unclicked one give the
     * same result.
     */
    private static boolean showAndClicks(PowerOptimizeService service, AccessibilityNodeInfo root, String viewId) {
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        service.onAccessibilityEvent(event);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (viewId.equals(root.getChild(i).getViewIdResourceName())) {
                return shadowOf(root.getChild(i)).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
        return false;
    }

    @Test
    public void stopForceStopsOnlyItsOwnAppThroughTheAccessibilityService() {
        Application app = TestSupport.installedApp();
        TestSupport.installApp("com.example.heavy", "Heavy", false);
        TestSupport.installApp("com.example.other", "Other", false);
        // Only Heavy is reported as a running process, so it is the first row of the optimize
        // list.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(
                new ActivityManager.RunningAppProcessInfo("com.example.heavy", 1, new String[]{"com.example.heavy"})));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The app's own service is listed after an unrelated entry, so the check has to find it
        // inside the colon-separated list rather than as the first entry.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.example/com.example.Reader:" + app.getPackageName() + "/" + PowerOptimizeService.class.getName());
        OptimizeAppsActivity activity = Robolectric.buildActivity(OptimizeAppsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) activity.findViewById(R.id.list_optimize_apps)).getChildAt(0).findViewById(R.id.button_stop).performClick();
        assertEquals("package:com.example.heavy", shadowOf(activity).getNextStartedActivity().getDataString());

        // The three windows go to the same service in order. The Heavy details page gets its
        // force-stop button clicked, then the confirm dialog's button1 is clicked. A page headed
        // Other is not clicked, because Other was never asked to stop.
        PowerOptimizeService service = Robolectric.setupService(PowerOptimizeService.class);
        String forceStop = "com.android.settings:id/force_stop_button";
        assertTrue(showAndClicks(service, window("com.android.settings:id/entity_header_title", "Heavy",
                forceStop, "Force stop"), forceStop));
        assertTrue(showAndClicks(service, window("android:id/button1", "OK"), "android:id/button1"));
        // List equality shows exactly one global action so far, a BACK, issued after the confirm
        // click.
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertFalse(showAndClicks(service, window("com.android.settings:id/entity_header_title", "Other",
                forceStop, "Force stop"), forceStop));
    }

    @Test
    public void homeAsksForOverlayWhileTheScreenSaverIsOn() {
        Application app = TestSupport.installedApp();
        // The screen-saver flag is set before MainActivity starts, so the overlay sheet is already
        // the latest dialog when setup returns.
        BatteryPrefManager.getSharedPreferences(app).edit().putBoolean(BatteryPrefManager.KEY_ENABLE_SCREEN_SAVER, true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.overlay_permission_title),
                ((TextView) sheet.findViewById(R.id.t1)).getText().toString());
        // b2 is the confirm button here; clicking it must open the overlay permission settings.
        sheet.findViewById(R.id.b2).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void usageSheetAllowOpensUsageAccessSettingsWhileAccessIsMissing() {
        Application app = TestSupport.installedApp();
        // Usage access is denied through the app op for this uid and package, which is the state
        // in which the home screen offers its ask button.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling for 100 ms lets delayed work posted during setup run before the button is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.findViewById(R.id.btnAskDataUseHome).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.b2).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // After launching settings, the sheet must also have closed itself.
        assertFalse(sheet.isShowing());
    }
}
