/*
 * Builds the home screen and keeps it in step with the battery, the device toggles and the launch
 * config. onCreateView wires the tool buttons, the battery list adapter, the apps and history
 * child fragments, and the tab switch. onResume re-reads the toggles, the top CPU apps and today's
 * history, then registers the battery receiver, whose broadcasts drive updateBatteryViews. Most
 * toggle callbacks from OptimizeTabListAdapter change a device setting and then call
 * refreshSwitches to read the states back. The survey is offered from onCreateView and again
 * whenever a LaunchApiEvent arrives while the fragment is started.
 */
package com.dortano.batterysaver.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.App;
import com.dortano.batterysaver.activity.ModeEditActivity;
import com.dortano.batterysaver.activity.NotificationWidgetSettingActivity;
import com.dortano.batterysaver.activity.OptimizeAppsActivity;
import com.dortano.batterysaver.activity.OptimizeCleanActivity;
import com.dortano.batterysaver.adapter.OptimizeTabListAdapter;
import com.dortano.batterysaver.batchart.db.BatteryChartHepler;
import com.dortano.batterysaver.batchart.fragment.BatteryHistoryPagerFragment;
import com.dortano.batterysaver.batchart.model.MDayHistoryBattery;
import com.dortano.batterysaver.batchart.receiver.BroadcastHomeBattery;
import com.dortano.batterysaver.batchart.utils.InterfaceHomeBattery;
import com.dortano.batterysaver.dialog.CustomerSurveyDialog;
import com.dortano.batterysaver.model.database.ModeDao;
import com.dortano.batterysaver.model.entity.ControlEntity;
import com.dortano.batterysaver.model.entity.ModeEntity;
import com.dortano.batterysaver.model.entity.PackageInfoEntity;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;
import com.dortano.batterysaver.model.manager.BatterySQLiteHelper;
import com.dortano.batterysaver.model.utils.BatteryCalc;
import com.dortano.batterysaver.model.utils.DeviceSetting;
import com.dortano.batterysaver.model.utils.ModeUtil;
import com.dortano.batterysaver.model.utils.PackageInfoUtil;
import com.dortano.batterysaver.model.utils.Utils;
import com.dortano.batterysaver.screen.cooler.activity.CpuCoolActivity;
import com.dortano.batterysaver.screen.cooler.util.TemptureUtil;
import com.dortano.batterysaver.screen.junkclean.ui.JunkCleanActivity;
import com.dortano.batterysaver.view.control.CircleView;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: battery header, tools that open the other screens, the battery history chart,
 * and the Battery and Apps tabs. It also offers the customer survey of the launch config.
 */
public class HomeFragment extends BaseFragment implements InterfaceHomeBattery,
        OptimizeTabListAdapter.SwitchListener, OptimizeTabListAdapter.RankingListener {
    /**
     * Tags used to find the child fragments again after the fragment manager restores them.
     */
    private static final String TAG_APPS = "apps";
    private static final String TAG_HISTORY = "history";

    /**
     * A single receiver instance, registered in onResume and unregistered in onPause.
     */
    private final BroadcastHomeBattery batteryReceiver = new BroadcastHomeBattery();
    private CircleView circleBattery;
    private TextView textBatteryPercent;
    private TextView textRemainTime;
    private ListView batteryListView;
    private OptimizeTabListAdapter optimizeTabListAdapter;
    private AppsFragment appsFragment;
    private BatteryHistoryPagerFragment historyFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        circleBattery = view.findViewById(R.id.circle_battery);
        textBatteryPercent = view.findViewById(R.id.text_battery_percent);
        textRemainTime = view.findViewById(R.id.text_remain_time);

        // Each intent is built once here and reused for every tap of its button.
        setToolClick(view, R.id.button_optimize, OptimizeCleanActivity.newInstance(getActivity()));
        setToolClick(view, R.id.button_cool, new Intent(getActivity(), CpuCoolActivity.class));
        setToolClick(view, R.id.button_junk, new Intent(getActivity(), JunkCleanActivity.class));
        setToolClick(view, R.id.button_apps, OptimizeAppsActivity.newInstance(getActivity()));
        setToolClick(view, R.id.button_notification_widget, NotificationWidgetSettingActivity.newInstance(getActivity()));
        view.findViewById(R.id.button_modes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModesDialog();
            }
        });

        batteryListView = view.findViewById(R.id.list_battery);
        optimizeTabListAdapter = new OptimizeTabListAdapter(getActivity());
        optimizeTabListAdapter.setSwitchListener(this);
        optimizeTabListAdapter.setRankingListener(this);
        batteryListView.setAdapter(optimizeTabListAdapter);

        FragmentManager childFragmentManager = getChildFragmentManager();
        // On first creation both children are added, with the apps fragment hidden so the battery
        // tab shows; on recreation the fragment manager has already restored them, and they are
        // only looked up by tag.
        if (savedInstanceState == null) {
            appsFragment = AppsFragment.newInstance();
            historyFragment = BatteryHistoryPagerFragment.newInstance();
            // Today's history, or null when nothing has been stored yet.
            historyFragment.setmData(getTodayHistory());
            childFragmentManager.beginTransaction()
                    .add(R.id.apps_container, appsFragment, TAG_APPS)
                    .hide(appsFragment)
                    .add(R.id.chart_container, historyFragment, TAG_HISTORY)
                    .commit();
        } else {
            appsFragment = (AppsFragment) childFragmentManager.findFragmentByTag(TAG_APPS);
            historyFragment = (BatteryHistoryPagerFragment) childFragmentManager.findFragmentByTag(TAG_HISTORY);
            historyFragment.setmData(getTodayHistory());
        }

        TabLayout tabLayout = view.findViewById(R.id.tab_home);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Not called for the tab selected at start, so the first state comes from the
                // hidden apps fragment and the visible list.
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // A survey already in the control is offered at once; one that arrives later comes through
        // onLaunchApiEvent.
        showCustomerSurvey(App.getInstance(getActivity()).getControl());
        return view;
    }

    private void setToolClick(View view, int id, final Intent intent) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }

    /**
     * Tab 0 is the battery list, tab 1 the apps fragment; the hidden fragment's menu is hidden too.
     */
    private void showTab(int position) {
        batteryListView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (position == 0) {
            getChildFragmentManager().beginTransaction().hide(appsFragment).commit();
        } else {
            getChildFragmentManager().beginTransaction().show(appsFragment).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only between onStart and onStop pairs each register with one unregister,
        // since EventBus rejects a second register of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sticky battery broadcast redraws the header and rows once the receiver is registered.
        readSwitches();
        refreshTopApps();
        // Re-read on every resume so the chart includes history stored while the screen was away.
        historyFragment.setmData(getTodayHistory());
        historyFragment.updateReloadData();
        batteryReceiver.setOnHomeBatteryListener(this);
        // The sticky broadcast reaches the receiver after onResume returns, by which time the
        // toggle states and top apps above are already in the adapter.
        requireActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The screen saver shows only over other apps, so ask for that while it is switched on.
        if (BatteryPrefManager.isEnableScreenSaver(BatteryPrefManager.getSharedPreferences(requireActivity()))) {
            checkPermissionOverlay();
        }
    }

    @Override
    public void onPause() {
        // Pairs with registerReceiver in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        requireActivity().unregisterReceiver(batteryReceiver);
        super.onPause();
    }

    @Override
    public void onBatteryChange(int pLevel, int pState) {
        // The level and state passed in are not used; updateBatteryViews reads everything through
        // App.
        updateBatteryViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLaunchApiEvent(App.LaunchApiEvent event) {
        // MAIN thread mode delivers the event on the UI thread, which showing a dialog fragment
        // needs.
        showCustomerSurvey(event.control);
    }

    /**
     * Shows a survey whose link is not stored as answered, unless one is already showing.
     */
    private void showCustomerSurvey(ControlEntity control) {
        ControlEntity.CustomerSurvey survey = control.customerSurvey;
        SharedPreferences sp = BatteryPrefManager.getSharedPreferences(requireActivity());
        // The link URL is the key looked up, so a survey without a link is never offered.
        if (survey == null || survey.linkUrl == null || sp.getBoolean(survey.linkUrl, false)) {
            return;
        }
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        // The tag check keeps a second dialog from opening when the survey arrives both at
        // creation and through the event, or after a restored dialog.
        if (fragmentManager.findFragmentByTag(CustomerSurveyDialog.TAG) == null) {
            CustomerSurveyDialog.newInstance(survey).show(fragmentManager, CustomerSurveyDialog.TAG);
        }
    }

    private MDayHistoryBattery getTodayHistory() {
        List<MDayHistoryBattery> history = BatteryChartHepler.getTotalBatteryHistory(requireActivity());
        // Index 0 is today, because BatteryChartHepler stores the days newest first.
        return history.isEmpty() ? null : history.get(0);
    }

    /**
     * Header and battery row from App's readings: the ring spans the percent, and the remaining
     * time is until full while charging.
     */
    private void updateBatteryViews() {
        App app = App.getInstance(requireActivity());
        app.refreshBatteryInfo();
        // The ring maps 0 to 100 % onto 0 to 360 degrees, so 50 % draws 180 degrees.
        circleBattery.setDrawAngle(app.percent * 3.6f);
        circleBattery.invalidate();
        textBatteryPercent.setText(getString(R.string.widget_percent, app.percent));
        // The first two elements of the returned array fill the two placeholders of
        // widget_format_time.
        Integer[] time = BatteryCalc.getRemainTime(getActivity(), app.status, app.plugged, app.level, app.scale);
        textRemainTime.setText(String.format(getString(R.string.widget_format_time), time[0], time[1]));

        // The temperature is converted only when the Fahrenheit preference is set, and the unit
        // label follows the same choice.
        boolean fahrenheit = BatteryPrefManager.isTemperatureFahrenheit(BatteryPrefManager.getSharedPreferences(requireActivity()));
        optimizeTabListAdapter.setTemperature(fahrenheit ? TemptureUtil.cToF(app.temperature) : app.temperature);
        optimizeTabListAdapter.setTemperatureUnit(getString(fahrenheit ? R.string.unit_fahrenheit : R.string.unit_celsius));
        optimizeTabListAdapter.setVoltage(app.voltage);
        optimizeTabListAdapter.notifyDataSetChanged();
    }

    /**
     * After a toggle: reads the states back, then redraws the header and rows, whose remaining
     * time depends on them.
     */
    private void refreshSwitches() {
        readSwitches();
        updateBatteryViews();
    }

    /**
     * Reads every toggle's state back from the device into the adapter.
     */
    private void readSwitches() {
        // Called from onResume and after toggles, so the buttons show the device's actual state,
        // even when it was changed outside the app.
        Context context = getActivity();
        optimizeTabListAdapter.setWifiButtonChecked(DeviceSetting.getWifiEnabled(context));
        optimizeTabListAdapter.setDataButtonChecked(DeviceSetting.getMobileDataEnabledMethod(context));
        optimizeTabListAdapter.setGpsButtonChecked(DeviceSetting.getGpsEnabled(context));
        optimizeTabListAdapter.setBrightnessButtonType(getBrightness());
        optimizeTabListAdapter.setScreenLockType(Utils.getScreenLockType(DeviceSetting.getScreenTimeout(context)));
        optimizeTabListAdapter.setSyncButtonChecked(DeviceSetting.getAsyncAutomaticallyEnabled(context));
        optimizeTabListAdapter.setPlaneButtonChecked(DeviceSetting.getPlaneEnabled(context));
        optimizeTabListAdapter.setVolButtonType(DeviceSetting.getSoundMode(context));
        optimizeTabListAdapter.setRotateButtonChecked(DeviceSetting.getOriantationEnabled(context));
        optimizeTabListAdapter.setBluetoothButtonChecked(DeviceSetting.getBluetoothEnabled(context));
    }

    private ModeEntity.Brightness getBrightness() {
        return Utils.getBrightnessType(DeviceSetting.getBrightnessAutoEnabled(getActivity()),
                DeviceSetting.getBrightnessPersent(getActivity()));
    }

    /**
     * The three running apps with the highest CPU share; fewer leave the other slots empty.
     */
    private void refreshTopApps() {
        // All packages are loaded, only running ones are kept, and they are sorted by CPU rate;
        // only the first three are used.
        ArrayList<PackageInfoEntity> apps = PackageInfoUtil.sortCpuRate(
                PackageInfoUtil.filterOnlyRunningApps(PackageInfoUtil.loadAllPackage(getActivity())));
        // Fewer than three apps leave the later slots null: with two running apps, slots 1 and 2
        // are filled and slot 3 gets null.
        optimizeTabListAdapter.setTopConsumeApp1(apps.size() > 0 ? apps.get(0) : null);
        optimizeTabListAdapter.setTopConsumeApp2(apps.size() > 1 ? apps.get(1) : null);
        optimizeTabListAdapter.setTopConsumeApp3(apps.size() > 2 ? apps.get(2) : null);
        optimizeTabListAdapter.notifyDataSetChanged();
    }

    /**
     * Stored modes first, then the built-ins that no stored row replaces, then "New mode". The
     * selected mode is checked; tapping an entry opens it in the mode editor.
     */
    private void showModesDialog() {
        final Context context = requireActivity();
        final List<ModeEntity> modes = new ArrayList<>();
        try (SQLiteDatabase db = new BatterySQLiteHelper(context).getReadableDatabase()) {
            // Stored modes come first in the list, read before try-with-resources closes the
            // database.
            modes.addAll(new ModeDao(db).selectAll());
        }
        // The built-ins are added in this order after the stored rows, each only when no stored
        // row has its id.
        addBuiltInMode(modes, ModeUtil.createDeepSleepMode(context));
        addBuiltInMode(modes, ModeUtil.createBalancedMode(context));
        addBuiltInMode(modes, ModeUtil.createDefaultMode(context));

        Integer selectedMode = BatteryPrefManager.getSelectedMode(BatteryPrefManager.getSharedPreferences(context));
        // One extra slot for "New mode", whose index equals modes.size().
        String[] names = new String[modes.size() + 1];
        // Stays -1, meaning no entry is checked, when no mode has the selected id.
        int checked = -1;
        for (int i = 0; i < modes.size(); i++) {
            names[i] = modes.get(i).getName();
            // When no mode is selected, selectedMode is null and equals is false for every entry,
            // so nothing is checked.
            if (modes.get(i).getId().equals(selectedMode)) {
                checked = i;
            }
        }
        names[modes.size()] = getString(R.string.new_mode);
        new AlertDialog.Builder(context)
                .setTitle(R.string.modes)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An index past the last mode is the "New mode" entry, which opens the
                        // editor on new ModeEntity(true).
                        ModeEntity mode = which < modes.size() ? modes.get(which) : new ModeEntity(true);
                        startActivity(ModeEditActivity.newInstance(context, mode));
                    }
                })
                .show();
    }

    private static void addBuiltInMode(List<ModeEntity> modes, ModeEntity builtIn) {
        for (ModeEntity mode : modes) {
            // Matching is by id only, so a stored row with a built-in's id hides that built-in
            // even if its settings differ.
            if (mode.getId().equals(builtIn.getId())) {
                return;
            }
        }
        modes.add(builtIn);
    }

    @Override
    public void onClickWifi(View view) {
        // Writes the inverse of the current state, then reads every toggle back.
        DeviceSetting.setWifiEnabled(getActivity(), !DeviceSetting.getWifiEnabled(getActivity()));
        refreshSwitches();
    }

    @Override
    public void onClickData(View view) {
        DeviceSetting.setMobileDataEnabledMethod(getActivity(), !DeviceSetting.getMobileDataEnabledMethod(getActivity()));
        refreshSwitches();
    }

    @Override
    public void onClickGps(View view) {
        // Unlike most toggles, no state is read back here; the GPS button is read again on the
        // next readSwitches.
        DeviceSetting.setGpsEnabled(requireActivity(), this);
    }

    /**
     * Cycles AUTO, 10%, 50%, 80%, 100% and back to AUTO.
     */
    @Override
    public void onClickBrightness(View view) {
        // Without permission to write system settings, only the dialog is shown and nothing
        // changes.
        if (!isWriteSystemSettings()) {
            showWriteSytemSettingsDialog();
            return;
        }
        ModeEntity.Brightness[] steps = ModeEntity.Brightness.values();
        // The next step wraps by modulo: with five steps, ordinal 4 gives (4 + 1) % 5 = 0.
        ModeEntity.Brightness next = steps[(getBrightness().ordinal() + 1) % steps.length];
        if (next == ModeEntity.Brightness.AUTO) {
            DeviceSetting.setBrightnessAutoEnabled(getActivity(), true);
        } else {
            DeviceSetting.setBrightnessAutoEnabled(getActivity(), false);
            // Auto brightness is turned off first, so the fixed percent takes effect.
            DeviceSetting.setBrightnessPersent(getActivity(), next.getPercent());
        }
        refreshSwitches();
    }

    /**
     * Cycles 15 s, 30 s, 1, 2, 10 and 30 minutes and back to 15 s.
     */
    @Override
    public void onClickTime(View view) {
        if (!isWriteSystemSettings()) {
            showWriteSytemSettingsDialog();
            return;
        }
        ModeEntity.ScreenLock[] steps = ModeEntity.ScreenLock.values();
        // The current timeout is mapped to a step first, so a timeout set outside the app
        // continues from whatever step getScreenLockType maps it to.
        ModeEntity.ScreenLock current = Utils.getScreenLockType(DeviceSetting.getScreenTimeout(getActivity()));
        // Stored as the step's getValue; the modulo wraps the last step back to the first.
        DeviceSetting.setScreenTimeout(getActivity(), steps[(current.ordinal() + 1) % steps.length].getValue());
        refreshSwitches();
    }

    @Override
    public void onClickSync(View view) {
        DeviceSetting.setAsyncAutomaticallyEnabled(getActivity(), !DeviceSetting.getAsyncAutomaticallyEnabled(getActivity()));
        refreshSwitches();
    }

    @Override
    public void onClickPlane(View view) {
        // No readSwitches follows, so the airplane button shows the new state only after the next
        // read.
        DeviceSetting.setPlaneEnabled(getActivity(), !DeviceSetting.getPlaneEnabled(getActivity()));
    }

    /**
     * Cycles the ringer mode silent, vibrate, normal and back to silent.
     */
    @Override
    public void onClickVol(View view) {
        // Modulo 3 wraps the ringer mode: mode 2 becomes 0, and mode 0 becomes 1.
        DeviceSetting.setSoundMode(getActivity(), (DeviceSetting.getSoundMode(getActivity()) + 1) % 3);
        refreshSwitches();
    }

    @Override
    public void onClickRotate(View view) {
        // Rotation also needs the write-settings permission; without it, only the dialog shows.
        if (!isWriteSystemSettings()) {
            showWriteSytemSettingsDialog();
            return;
        }
        DeviceSetting.setOriantationEnabled(getActivity(), !DeviceSetting.getOriantationEnabled(getActivity()));
        refreshSwitches();
    }

    @Override
    public void onClickBluetooth(View view) {
        // Sets Bluetooth to the opposite of its current state, then reads every toggle back.
        DeviceSetting.setBluetoothEnabled(getActivity(), !DeviceSetting.getBluetoothEnabled(getActivity()));
        refreshSwitches();
    }

    /**
     * Setting this listener enables the ranking row, which opens the usage screens itself.
     */
    @Override
    public void onClickCheckAll(View view) {
    }
}
