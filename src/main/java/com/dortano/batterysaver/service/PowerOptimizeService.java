package com.dortano.batterysaver.service;

import android.accessibilityservice.AccessibilityService;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility service that finishes this app's stop action: on the Settings app-details screen
 * of the app that the action opened it presses Force stop and confirms. The first Settings window
 * it does not act on, that app's screen with Force stop greyed out included, disarms it.
 */
public class PowerOptimizeService extends AccessibilityService {
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String[] FORCE_STOP_IDS = {
            "com.android.settings:id/force_stop_button", "com.android.settings:id/button3"};
    private static final String CONFIRM_ID = "android:id/button1";

    /**
     * The package whose details screen the stop action opened, until it is stopped.
     */
    private static String targetPackage;
    private boolean forceStopPressed;

    public static void setTargetPackage(String packageName) {
        targetPackage = packageName;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (targetPackage == null || event.getPackageName() == null
                || !SETTINGS_PACKAGE.contentEquals(event.getPackageName())) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (!forceStopPressed) {
            if (showsTargetApp(root)) {
                for (String id : FORCE_STOP_IDS) {
                    if (clickFirst(root, id)) {
                        forceStopPressed = true;
                        return;
                    }
                }
            }
        } else if (clickFirst(root, CONFIRM_ID)) {
            performGlobalAction(GLOBAL_ACTION_BACK);
            disarm();
            return;
        }
        // Content changes within a window, such as the confirm dialog's lead-up, keep it armed.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            disarm();
        }
    }

    private void disarm() {
        forceStopPressed = false;
        targetPackage = null;
    }

    /**
     * The details screen names its app by the app's label.
     */
    private boolean showsTargetApp(AccessibilityNodeInfo root) {
        try {
            PackageManager packageManager = getPackageManager();
            CharSequence label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(targetPackage, 0));
            return find(root, null, label) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean clickFirst(AccessibilityNodeInfo root, String viewId) {
        AccessibilityNodeInfo node = find(root, viewId, null);
        return node != null && node.isEnabled() && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    /**
     * Depth first, the first node with this view id, or with this text when the view id is null.
     */
    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, String viewId, CharSequence text) {
        if (node == null) {
            return null;
        }
        if (viewId != null ? viewId.equals(node.getViewIdResourceName()) : TextUtils.equals(text, node.getText())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), viewId, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
