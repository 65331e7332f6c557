/*
 * Lists installed packages in a ListView, with a checkbox that switches between all packages and
 * user-only ones, and an options menu that picks the sort order. refreshView is the hub: onResume
 * and the two sort items call it with a reload, which queries packages anew, while the checkbox
 * redraws from the two cached lists. The checkbox state and sort mode are persisted through
 * BatteryPrefManager, and the sort mode is read back on each refresh. An item's stop action opens
 * that package's system details screen.
 */
package com.dortano.batterysaver.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.App;
import com.dortano.batterysaver.adapter.AppsTabListAdapter;
import com.dortano.batterysaver.model.entity.PackageInfoEntity;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;
import com.dortano.batterysaver.model.utils.PackageInfoUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AppsFragment extends BaseFragment {

    private AppsTabListAdapter appsTabListAdapter;
    private ListView appListView;
    private AppCompatTextView appsAndProcessesTextView;
    private AppCompatCheckBox hideSystemAppsCheck;

    /**
     * Hold the result of the last forced reload; the user list is derived from the full list. Both
     * start empty, so any redraw before the first onResume shows 0 items.
     */
    private ArrayList<PackageInfoEntity> allPackageInfoList = new ArrayList<>();
    private ArrayList<PackageInfoEntity> userPackageInfoList = new ArrayList<>();
    private boolean isNativeAdShow;

    public static AppsFragment newInstance() {
        return new AppsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_apps, container, false);
        appListView = view.findViewById(R.id.list_app);
        appsTabListAdapter = new AppsTabListAdapter(getActivity());
        // The adapter reports stop clicks back here, and they open the system details screen for
        // that entry.
        appsTabListAdapter.setOnClickStopListener(new AppsTabListAdapter.OnClickStopListener() {
            @Override
            public void onClickStop(PackageInfoEntity packageInfoEntity) {
                openAppDetail(packageInfoEntity);
            }
        });
        appListView.setAdapter(appsTabListAdapter);

        appsAndProcessesTextView = view.findViewById(R.id.text_apps_and_processes);
        SharedPreferences sharedPreferences = BatteryPrefManager.getSharedPreferences(getActivity());
        hideSystemAppsCheck = view.findViewById(R.id.check_hide_system_apps);
        // Redraws from the cached lists without reloading, jumps to the top because the visible
        // set has changed, and stores the choice with apply, which writes in the background.
        hideSystemAppsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshView(false);
                appListView.setSelectionFromTop(0, 0);
                SharedPreferences sharedPreferences = BatteryPrefManager.getSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                BatteryPrefManager.putIsHideSystemApps(editor, hideSystemAppsCheck.isChecked());
                editor.apply();
            }
        });
        // Setting the stored value fires the listener above whenever it differs from the unchecked
        // default. The listener must therefore already be attached, and that early call finds both
        // lists still empty and rewrites the same value.
        boolean isHide = BatteryPrefManager.isHideSystemApps(sharedPreferences);
        hideSystemAppsCheck.setChecked(isHide);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so packages installed or removed while the fragment was hidden
        // show up.
        refreshView(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.apps_tab, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The mode is saved before refreshing because refreshView reads the sort mode from
        // preferences rather than taking it as an argument.
        if (id == R.id.nav_sort_consumption) {
            saveSortMode(BatteryPrefManager.AppListSortMode.CPU_TIME);
            refreshView(true);
        } else if (id == R.id.nav_sortName) {
            saveSortMode(BatteryPrefManager.AppListSortMode.APP_NAME);
            refreshView(true);
        } else if (id == R.id.nav_sortSize) {
            saveSortMode(BatteryPrefManager.AppListSortMode.APP_SIZE);
        }
        //invalidate visible views once.
        refreshView(false);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
       }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With isForceReload true, all packages are queried again and the user-only subset is rebuilt;
     * with false, the view only redraws from the cached lists. In both cases the checkbox chooses
     * the list, its size becomes the counter text, and the stored sort mode goes to the adapter.
     */
    public void refreshView(boolean isForceReload) {
        if (isForceReload) {
            allPackageInfoList = PackageInfoUtil.loadAllPackage(getActivity());
            userPackageInfoList = PackageInfoUtil.filterOnlyUserApps(allPackageInfoList);
        }
        ArrayList<PackageInfoEntity> packageInfoList = null;
        if (hideSystemAppsCheck.isChecked()) {
            packageInfoList = userPackageInfoList;
        } else {
            packageInfoList = allPackageInfoList;
        }
        //show number of listed apps
        appsAndProcessesTextView.setText(String.valueOf(packageInfoList.size()));
        appsTabListAdapter.setPackageInfoList(packageInfoList);

        SharedPreferences sharedPreferences = BatteryPrefManager.getSharedPreferences(getActivity());
        BatteryPrefManager.AppListSortMode mode = BatteryPrefManager.getAppListSortMode(sharedPreferences);
        appsTabListAdapter.setSortMode(mode);

        // Captures the scroll state before invalidation and restores it afterwards. The state is
        // the first visible row index plus its pixel top, or 0 when no row is laid out, so row 12
        // at offset -30 stays at row 12, offset -30.
        int position = appListView.getFirstVisiblePosition();
        int top = (appListView.getChildAt(0) == null) ? 0 : appListView.getChildAt(0).getTop();

        appsTabListAdapter.notifyDataSetInvalidated();
        appListView.setSelectionFromTop(position, top);
    }

    /**
     * The package: URI scopes the system app-details screen to this entry's package.
     */
    public void openAppDetail(PackageInfoEntity packageInfoEntity) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + packageInfoEntity.getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Uses commit, which persists synchronously on the calling thread, unlike the apply used for
     * the checkbox.
     */
    public void saveSortMode(BatteryPrefManager.AppListSortMode mode) {
        SharedPreferences p = BatteryPrefManager.getSharedPreferences(getActivity());
        SharedPreferences.Editor editor = p.edit();
        BatteryPrefManager.putAppListSortMode(editor, mode);
        editor.commit();
    }
    public void onEventMainThread(App.LaunchApiEvent event) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
    }
}
