/*
 * Lists the running apps that are not on the white list, sorted by CPU rate, and shows how many
 * there are. The list is rebuilt in onResume, so it also updates after the user returns from the
 * system app-details screen. A stop tap on a row goes to stopApp. stopApp either hands the app to
 * PowerOptimizeService through the details screen, or kills its background processes and rebuilds
 * the list at once.
 */
package com.dortano.batterysaver.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.adapter.AppsTabListAdapter;
import com.dortano.batterysaver.model.entity.PackageInfoEntity;
import com.dortano.batterysaver.model.utils.PackageInfoUtil;
import com.dortano.batterysaver.service.PowerOptimizeService;

import java.util.ArrayList;

/**
 * The running apps outside the white list, highest CPU share first, each with a stop action.
 */
public class OptimizeAppsFragment extends BaseFragment {
    /**
     * Created in onCreateView; refreshView swaps its list on each resume and after each direct
     * kill.
     */
    private AppsTabListAdapter adapter;
    /**
     * Shows the size of the list that refreshView last loaded.
     */
    private TextView textCount;

    public static OptimizeAppsFragment newInstance() {
        return new OptimizeAppsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_optimize_apps, container, false);
        textCount = view.findViewById(R.id.text_app_count);
        adapter = new AppsTabListAdapter(getActivity());
        adapter.setOnClickStopListener(new AppsTabListAdapter.OnClickStopListener() {
            @Override
            public void onClickStop(PackageInfoEntity packageInfoEntity) {
                stopApp(packageInfoEntity);
            }
        });
        ((ListView) view.findViewById(R.id.list_optimize_apps)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up apps that were stopped while the app-details screen was open.
        refreshView();
    }

    private void refreshView() {
        Context context = requireActivity();
        // Loads every package, keeps the running ones, drops the white-listed ones, then sorts by
        // CPU rate. Only the filtered entries get sorted.
        ArrayList<PackageInfoEntity> apps = PackageInfoUtil.sortCpuRate(PackageInfoUtil.filterWhiteListApps(context,
                PackageInfoUtil.filterOnlyRunningApps(PackageInfoUtil.loadAllPackage(context))));
        textCount.setText(String.valueOf(apps.size()));
        adapter.setPackageInfoList(apps);
        // The adapter gets a new list, so the ListView has to be told to rebind its rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * With the accessibility service on, the app-details screen opens and the service presses
     * Force stop there; otherwise the app's background processes are killed and the service is
     * offered.
     */
    private void stopApp(PackageInfoEntity packageInfoEntity) {
        if (isEnableAccessibilityService()) {
            // The target is set before the screen opens, so the service already has the package
            // name when the details screen appears.
            PowerOptimizeService.setTargetPackage(packageInfoEntity.getPackageName());
            // This action string is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and
            // the package: URI picks which app's page opens.
            startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.parse("package:" + packageInfoEntity.getPackageName())));
        } else {
            ActivityManager activityManager = (ActivityManager) requireActivity().getSystemService(Context.ACTIVITY_SERVICE);
            // killBackgroundProcesses ends only background processes and needs the
            // KILL_BACKGROUND_PROCESSES permission. The refresh that follows re-reads which apps
            // are still running.
            activityManager.killBackgroundProcesses(packageInfoEntity.getPackageName());
            refreshView();
            showAccessibilitySettingsDialog();
        }
    }
}
