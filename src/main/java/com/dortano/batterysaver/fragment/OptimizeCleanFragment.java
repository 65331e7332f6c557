/*
 * Builds one list that holds the running, non-white-listed apps and up to five setting rows:
 * brightness, screen lock, Wi-Fi, Bluetooth and auto sync. The adapter keeps each setting row's
 * visibility and checked state. onCreateView sets them from the current device state, and optimize
 * reads them back through isApplied. optimize checks the write-settings permission, applies each
 * chosen setting while adding up its gain in minutes, and kills every listed app's background
 * processes. After the adapter's fade-out animation it opens the finish screen with that total and
 * closes this activity.
 */
package com.dortano.batterysaver.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.activity.OptimizeAppsActivity;
import com.dortano.batterysaver.activity.OptimizeFinishActivity;
import com.dortano.batterysaver.adapter.OptimizeCleanListAdapter;
import com.dortano.batterysaver.model.entity.ModeEntity;
import com.dortano.batterysaver.model.entity.PackageInfoEntity;
import com.dortano.batterysaver.model.utils.DeviceSetting;
import com.dortano.batterysaver.model.utils.PackageInfoUtil;
import com.dortano.batterysaver.model.utils.Utils;

import java.util.ArrayList;

/**
 * The running apps to close and the settings that can still save power. Optimize closes the apps,
 * applies the checked settings and opens the finish screen with the minutes gained.
 */
public class OptimizeCleanFragment extends BaseFragment {
    /**
     * The one holder of the row visibility and checked flags, and of the app list that optimize
     * kills.
     */
    private OptimizeCleanListAdapter adapter;

    public static OptimizeCleanFragment newInstance() {
        return new OptimizeCleanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_optimize_clean, container, false);
        Context context = requireActivity();
        adapter = new OptimizeCleanListAdapter(context);
        // Same pipeline as the apps screen: all packages, running only, white list removed, sorted
        // by CPU rate.
        adapter.setAppPackageList(PackageInfoUtil.sortCpuRate(PackageInfoUtil.filterWhiteListApps(context,
                PackageInfoUtil.filterOnlyRunningApps(PackageInfoUtil.loadAllPackage(context)))));
        adapter.setAppsClosedListener(new OptimizeCleanListAdapter.AppsClosedListener() {
            @Override
            public void onClickMore() {
                // The more action opens the full running-apps screen, where single apps can be
                // stopped.
                startActivity(OptimizeAppsActivity.newInstance(getActivity()));
            }
        });

        // A row is offered only while its setting can still save power; offered rows start checked.
        boolean brightness = Utils.getBrightnessPlusTime(context, ModeEntity.Brightness.AUTO) > 0;
        // Offered only while the current timeout is longer than the MIN_01 value that optimize
        // would set, so the change would shorten it.
        boolean screenLock = DeviceSetting.getScreenTimeout(context) > ModeEntity.ScreenLock.MIN_01.getValue();
        // Wi-Fi, Bluetooth and auto sync are offered only while enabled, since optimize only turns
        // them off.
        boolean wifi = DeviceSetting.getWifiEnabled(context);
        boolean bluetooth = DeviceSetting.getBluetoothEnabled(context);
        boolean autoSync = DeviceSetting.getAsyncAutomaticallyEnabled(context);
        adapter.setBrightnessViewVisibility(brightness ? View.VISIBLE : View.GONE);
        // Each checked flag equals its visibility flag, so a hidden row also starts unchecked.
        adapter.setIsBrightnessChecked(brightness);
        adapter.setScreenLockViewVisibility(screenLock ? View.VISIBLE : View.GONE);
        adapter.setIsSceenLockChecked(screenLock);
        adapter.setWifiViewVisibility(wifi ? View.VISIBLE : View.GONE);
        adapter.setIsWifiChecked(wifi);
        adapter.setBluetoothViewVisibility(bluetooth ? View.VISIBLE : View.GONE);
        adapter.setIsBluetoothChecked(bluetooth);
        adapter.setAutoSyncViewVisibility(autoSync ? View.VISIBLE : View.GONE);
        adapter.setIsAutoSyncChecked(autoSync);
        // A row shows its gain only while checked, so each click rebinds the rows.
        adapter.setOptimizeListener(new OptimizeCleanListAdapter.OptimizeListener() {
            @Override
            public void onClickBrightness(boolean checked) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onClickScreenLock(boolean checked) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onClickWifi(boolean checked) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onClickBluetooth(boolean checked) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onClickAutoSync(boolean checked) {
                adapter.notifyDataSetChanged();
            }
        });
        ((ListView) view.findViewById(R.id.list_optimize)).setAdapter(adapter);

        view.findViewById(R.id.button_optimize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optimize();
            }
        });
        return view;
    }

    /**
     * A setting counts only when its row is shown and checked. A hidden row whose checked flag is
     * true gives false.
     */
    private boolean isApplied(int visibility, boolean checked) {
        return visibility == View.VISIBLE && checked;
    }

    /**
     * Brightness and timeout need write-settings access; without it the permission dialog opens
     * and nothing is applied.
     */
    private void optimize() {
        final Context context = requireActivity();
        boolean brightness = isApplied(adapter.getBrightnessViewVisibility(), adapter.isBrightnessChecked());
        boolean screenLock = isApplied(adapter.getScreenLockViewVisibility(), adapter.isScreenLockChecked());
        boolean wifi = isApplied(adapter.getWifiViewVisibility(), adapter.isWifiChecked());
        boolean bluetooth = isApplied(adapter.getBluetoothViewVisibility(), adapter.isBluetoothChecked());
        boolean autoSync = isApplied(adapter.getAutoSyncViewVisibility(), adapter.isAutoSyncChecked());
        // Only brightness and screen lock need the permission; a choice of Wi-Fi, Bluetooth or
        // auto sync alone goes on without it. The early return leaves every setting unchanged and
        // every app running.
        if ((brightness || screenLock) && !isWriteSystemSettings()) {
            showWriteSytemSettingsDialog();
            return;
        }

        // Each gain is computed before its setting changes, with the same call that decided
        // visibility in onCreateView. For example, brightness adding 12 and Wi-Fi adding 5 gives
        // 17.
        int extendedMinutes = 0;
        if (brightness) {
            extendedMinutes += Utils.getBrightnessPlusTime(context, ModeEntity.Brightness.AUTO);
            DeviceSetting.setBrightnessAutoEnabled(context, true);
        }
        if (screenLock) {
            extendedMinutes += Utils.getScreenLockPlusTime(context, ModeEntity.ScreenLock.MIN_01);
            DeviceSetting.setScreenTimeout(context, ModeEntity.ScreenLock.MIN_01.getValue());
        }
        if (wifi) {
            extendedMinutes += Utils.getWifiPlusTime(context, false);
            DeviceSetting.setWifiEnabled(context, false);
        }
        if (bluetooth) {
            extendedMinutes += Utils.getBlutoothPlusTime(context, false);
            DeviceSetting.setBluetoothEnabled(context, false);
        }
        if (autoSync) {
            extendedMinutes += Utils.getAutoSyncPlusTime(context, false);
            DeviceSetting.setAsyncAutomaticallyEnabled(context, false);
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Every listed app is killed; no checked state of the app rows is read here.
        for (PackageInfoEntity entity : adapter.getAppPackageList()) {
            activityManager.killBackgroundProcesses(entity.getPackageName());
        }

        // Copied into a final local so the anonymous animation listener can capture it.
        final int minutes = extendedMinutes;
        adapter.startFadeoutAppsAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Starts only when the fade-out ends. requireActivity throws IllegalStateException
                // if the fragment has been detached by then.
                startActivity(OptimizeFinishActivity.newInstance(context, minutes));
                requireActivity().finish();
            }
        });
    }
}
