package com.dortano.batterysaver.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Accessibility service that finishes this app's stop action: on the Settings app-details screen
 * that the action opened it presses Force stop and confirms. On any other screen it does nothing.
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
            for (String id : FORCE_STOP_IDS) {
                if (clickFirst(root.findAccessibilityNodeInfosByViewId(id))) {
                    forceStopPressed = true;
                    return;
                }
            }
        } else if (clickFirst(root.findAccessibilityNodeInfosByViewId(CONFIRM_ID))) {
            forceStopPressed = false;
            targetPackage = null;
            performGlobalAction(GLOBAL_ACTION_BACK);
        }
    }

    private static boolean clickFirst(List<AccessibilityNodeInfo> nodes) {
        for (AccessibilityNodeInfo node : nodes) {
            if (node.isEnabled()) {
                return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
