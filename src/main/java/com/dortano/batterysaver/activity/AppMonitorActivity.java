package com.dortano.batterysaver.activity;

/**
 * The app list opened from the home screen's top apps on Android 8.0 and below, where there is no
 * battery-usage screen: the running apps to optimize, as OptimizeAppsActivity shows them.
 */
public class AppMonitorActivity extends OptimizeAppsActivity {
}
