package com.dortano.batterysaver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests share: the app as a fresh install has it, and a battery broadcast.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The app with the permissions Android grants at install without asking.
     */
    public static Application installedApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.KILL_BACKGROUND_PROCESSES);
        return app;
    }

    public static Intent battery(int level, int status, int temperature) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900);
    }

    /**
     * Installs a package with this label; system marks it a system app.
     */
    public static void installApp(String packageName, String label, boolean system) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
    }

    /**
     * Processes of this machine for the apps to run in: the test's own JVM, which has used the most
     * CPU time, then one that burns a little before it sleeps, then one that only sleeps. Each
     * RunningAppProcessInfo lists its app's package.
     */
    public static List<ActivityManager.RunningAppProcessInfo> runProcesses(String heavy, String light, String idle)
            throws Exception {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(new ActivityManager.RunningAppProcessInfo(heavy, (int) ProcessHandle.current().pid(), new String[]{heavy}));
        processes.add(new ActivityManager.RunningAppProcessInfo(light, spawn(500000), new String[]{light}));
        processes.add(new ActivityManager.RunningAppProcessInfo(idle, spawn(0), new String[]{idle}));
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(processes);
        return processes;
    }

    /**
     * Starts a shell that counts to loops and then sleeps, and returns its pid once it sleeps.
     */
    private static int spawn(int loops) throws Exception {
        java.lang.Process process = new ProcessBuilder("sh", "-c",
                "i=0; while [ $i -lt " + loops + " ]; do i=$((i+1)); done; echo ready; exec sleep 60").start();
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        return (int) process.pid();
    }

    /**
     * Tells the activity's window that it is shown, as the window manager does on a device;
     * Robolectric leaves it hidden, and animations that wait to be seen, as Lottie's do, wait.
     */
    public static void showWindow(Activity activity) {
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /**
     * Runs the main looper until the condition holds, for work that other threads finish.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }
}
