/*
 * Backs a list with three fixed rows: a battery summary (estimated time left, temperature,
 * voltage), a grid of quick-setting toggles, and a ranking of up to three apps by CPU share. The
 * hosting screen pushes all displayed state in through the setters, and getView reads those fields
 * each time a row is bound, so new values appear only once the list rebuilds its rows, for example
 * after notifyDataSetChanged. Toggle taps are forwarded to a SwitchListener, and the adapter
 * changes no settings itself. Ranking taps open a usage screen only after a usage-access check,
 * which otherwise shows a bottom sheet to request it. Several paths cast the context to Activity
 * or FragmentActivity, so the adapter must be built with an activity context.
 */
package com.dortano.batterysaver.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.dortano.batterylover.R;
import com.dortano.batterysaver.App;
import com.dortano.batterysaver.activity.AppMonitorActivity;
import com.dortano.batterysaver.event.GuideEvent;
import com.dortano.batterysaver.fragment.AppUsageBottomSheetFragment;
import com.dortano.batterysaver.model.entity.BatteryLogEntity;
import com.dortano.batterysaver.model.entity.ModeEntity.Brightness;
import com.dortano.batterysaver.model.entity.ModeEntity.ScreenLock;
import com.dortano.batterysaver.model.entity.PackageInfoEntity;
import com.dortano.batterysaver.model.utils.BatteryCalc;
import com.dortano.batterysaver.screen.batusage.ui.BatteryUsageActivity;
import com.dortano.batterysaver.screen.junkclean.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Each row type owns its own layout, and position alone decides which binder builds it. The
 * adapter has no backing collection: the row content lives entirely in the fields below.
 */
public class OptimizeTabListAdapter extends BaseAdapter {

    /**
     * Used to inflate layouts, resolve strings and the App instance, and cast to Activity or
     * FragmentActivity when dialogs, permission requests or startActivityForResult are needed.
     */
    private final Context context;

    /**
     * Toggle state read by getSwitchView. A true value gives the button the active circle
     * background and the "on" icon.
     */
    private boolean dataButtonChecked;
    private boolean gpsButtonChecked;
    private boolean syncButtonChecked;
    private boolean planeButtonChecked;
    /**
     * Holds an AudioManager ringer mode constant. Any other value, including the default 0 before
     * a setter runs, is shown with the normal-volume icon.
     */
    private int volButtonType;
    private boolean rotateButtonChecked;
    private boolean bluetoothButtonChecked;
    /**
     * A null value, or any value other than the four compared ones, is drawn as the 100 percent
     * level.
     */
    private Brightness brightnessButtonType;
    /**
     * A null value, or any value not matched in getSwitchView, is drawn as 30 minutes.
     */
    private ScreenLock screenLockType;

    private Calendar currentCalendar = Calendar.getInstance();

    private List<BatteryLogEntity> batteryLogArray = new ArrayList<>();

    /**
     * Shown as given with one decimal place. No unit conversion happens here.
     */
    private float voltage;
    /**
     * Formatted with one decimal. The unit text is bound separately from temperatureUnit, so the
     * caller must keep the value and the unit consistent.
     */
    public float temperature;
    public String temperatureUnit;

    private boolean wifiButtonChecked;
    /**
     * These values equal the row positions, because getItemViewType returns the position
     * unchanged.
     */
    private final static int TYPE_TEMPERATURE = 0;
    private final static int TYPE_SWITCH_BUTTON = 1;
    private final static int TYPE_TOP_CONSUME = 2;

    private SwitchListener switchListener;
    private RankingListener rankingListener;

    private boolean unusedFlag = false;

    /**
     * Slots for the top three apps in ranking order. A null slot hides that app's area on the next
     * bind.
     */
    private PackageInfoEntity packageInfo1;
    private PackageInfoEntity packageInfo2;
    private PackageInfoEntity packageInfo3;
    private FragmentActivity fragmentActivity;

    public OptimizeTabListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is constant and does not depend on any data, so all three rows are always
        // present.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least the largest value getItemViewType returns plus one. Here it is 3, for
        // positions 0 to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type equals the position, the ListView only offers a recycled
        // convertView that was built for the same row. Each binder can therefore assume
        // convertView already has its own layout.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false stops whole rows from being selected or clicked. Click listeners on
        // child views inside a row still fire.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only positions 0 to 2 reach this switch, so the default branch is never taken while
        // getCount returns 3.
        switch (getItemViewType(position)) {
            case TYPE_TEMPERATURE:
                return getTempertureView(position, convertView, parent);
            case TYPE_SWITCH_BUTTON:
                return getSwitchView(position, convertView, parent);
            case TYPE_TOP_CONSUME:
                return getRankingView(position, convertView, parent);
            default:
                return null;
        }
    }

    protected View getTempertureView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflation happens once per row. Later binds reuse convertView and only refresh its
            // contents.
            convertView = mInflater.inflate(R.layout.row_content_list_optimize_tab_temp, null);
        }
        // The application object must be App, or this cast throws. Its level and scale fields feed
        // the remaining-time estimate.
        App app = (App) context.getApplicationContext();
        // The result array is read as hours at index 0 and minutes at index 1. The final argument
        // is passed through as-is.
        Integer[] time = BatteryCalc.getBatteryRemainTime(context, app.level, app.scale, 11);

        TextView textHour = convertView.findViewById(R.id.text_hour);
        TextView textMin = convertView.findViewById(R.id.text_min);
        textHour.setText(String.valueOf(time[0]));
        textMin.setText(String.valueOf(time[1]));

        TextView textTemperature = convertView.findViewById(R.id.text_temperature);
        // String.format uses the default locale, so the decimal separator can be a comma. For
        // example, 36.48f is shown as "36.5".
        textTemperature.setText(String.format("%.1f", temperature));

        TextView textTemperatureUnit = convertView.findViewById(R.id.text_temperature_unit);
        textTemperatureUnit.setText(temperatureUnit);

        TextView textVoltage = convertView.findViewById(R.id.text_voltage);
        textVoltage.setText(String.format("%.1f", voltage));

        return convertView;
    }

    protected View getSwitchView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.row_content_list_optimize_tab_func, null);
        }

        ImageView buttonWifi = convertView.findViewById(R.id.button_wifi);
        // Listeners are attached again on every bind and replace the previous ones. The null check
        // drops taps that arrive before setSwitchListener has been called.
        buttonWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchListener != null){
                    switchListener.onClickWifi(view);
                }
            }
        });
        // Both branches set the image and the background, so a recycled row never keeps the state
        // drawn for an earlier bind. The other two-state toggles below follow the same pattern.
        if (wifiButtonChecked) {
            buttonWifi.setImageResource(R.drawable.ic_baseline_wifi_24);
            buttonWifi.setBackgroundResource(R.drawable.bg_circle_tool_active);
        } else {
            buttonWifi.setBackgroundResource(R.drawable.bg_circle_tool);
            buttonWifi.setImageResource(R.drawable.ic_baseline_wifi_off_24);
        }

        ImageView buttonData = convertView.findViewById(R.id.button_data);
        buttonData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchListener != null){
                    switchListener.onClickData(view);
                }
            }
        });
        if (dataButtonChecked) {
            buttonData.setImageResource(R.drawable.btn_data_on);
            buttonData.setBackgroundResource(R.drawable.bg_circle_tool_active);
        } else {
            buttonData.setImageResource(R.drawable.btn_data_off);
            buttonData.setBackgroundResource(R.drawable.bg_circle_tool);
        }

        ImageView buttonGps = convertView.findViewById(R.id.button_gps);
        buttonGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchListener != null){
                    switchListener.onClickGps(view);
                }
            }
        });
        if (gpsButtonChecked) {
            buttonGps.setImageResource(R.drawable.btn_gps_on);
            buttonGps.setBackgroundResource(R.drawable.bg_circle_tool_active);
        } else {
            buttonGps.setBackgroundResource(R.drawable.bg_circle_tool);
            buttonGps.setImageResource(R.drawable.btn_gps_off);
        }

        ImageView buttonBrightness = convertView.findViewById(R.id.button_brightness);
        buttonBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchListener != null){
                    switchListener.onClickBrightness(view);
                }
            }
        });
        TextView textBrightness = convertView.findViewById(R.id.text_brightness);
        // The if-else chain matches the Brightness value to an icon and a label. For example,
        // PERCENT_50 selects btn_brightness_50 and formats the per_unit string with 50.
        if (brightnessButtonType == Brightness.AUTO) {
            buttonBrightness.setImageResource(R.drawable.btn_brightness_auto);
            textBrightness.setText(R.string.brightness_auto);
        } else if (brightnessButtonType == Brightness.PERCENT_10) {
            buttonBrightness.setImageResource(R.drawable.btn_brightness_0);
            textBrightness.setText(context.getString(R.string.per_unit, 10));
        } else if (brightnessButtonType == Brightness.PERCENT_50) {
            buttonBrightness.setImageResource(R.drawable.btn_brightness_50);
            textBrightness.setText(context.getString(R.string.per_unit, 50));
        } else if (brightnessButtonType == Brightness.PERCENT_80) {
            buttonBrightness.setImageResource(R.drawable.btn_brightness_80);
            textBrightness.setText(context.getString(R.string.per_unit, 80));
        } else {
            buttonBrightness.setImageResource(R.drawable.btn_brightness_100);
            textBrightness.setText(context.getString(R.string.per_unit, 100));
        }

        ImageView buttonTime = convertView.findViewById(R.id.button_time);
        buttonTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchListener != null){
                    switchListener.onClickTime(view);
                }
            }
        });
        TextView textTime = convertView.findViewById(R.id.text_time);
        // The 15 and 30 second timeouts use the "off" icon, while 1 minute and longer use the "on"
        // icon. Anything unmatched, including null, shows the "on" icon with a 30 minute label.
        // This button's background is not changed here.
        if (screenLockType == ScreenLock.SEC_15) {
            buttonTime.setImageResource(R.drawable.btn_time_off);
            textTime.setText(context.getString(R.string.sec_unit, 15));
        } else if (screenLockType == ScreenLock.SEC_30) {
            buttonTime.setImageResource(R.drawable.btn_time_off);
            textTime.setText(context.getString(R.string.sec_unit, 30));
        } else if (screenLockType == ScreenLock.MIN_01) {
            buttonTime.setImageResource(R.drawable.btn_time_on);
            textTime.setText(context.getString(R.string.min_unit, 1));
        } else if (screenLockType == ScreenLock.MIN_02) {
            buttonTime.setImageResource(R.drawable.btn_time_on);
            textTime.setText(context.getString(R.string.min_unit, 2));
        } else if (screenLockType == ScreenLock.MIN_10) {
            buttonTime.setImageResource(R.drawable.btn_time_on);
            textTime.setText(context.getString(R.string.min_unit, 10));
        } else {
            buttonTime.setImageResource(R.drawable.btn_time_on);
            textTime.setText(context.getString(R.string.min_unit, 30));
        }

        ImageView buttonSync = convertView.findViewById(R.id.button_sync);
        buttonSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchListener != null){
                    switchListener.onClickSync(view);
                }
            }
        });
        if (syncButtonChecked) {
            buttonSync.setImageResource(R.drawable.btn_sync_on);
            buttonSync.setBackgroundResource(R.drawable.bg_circle_tool_active);
        } else {
            buttonSync.setBackgroundResource(R.drawable.bg_circle_tool);
            buttonSync.setImageResource(R.drawable.btn_sync_off);
        }

        ImageView buttonPlane = convertView.findViewById(R.id.button_plane);
        buttonPlane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchListener != null){
                    switchListener.onClickPlane(view);
                }
            }
        });
        if (planeButtonChecked) {
            buttonPlane.setImageResource(R.drawable.btn_plane_on);
            buttonPlane.setBackgroundResource(R.drawable.bg_circle_tool_active);
        } else {
            buttonPlane.setBackgroundResource(R.drawable.bg_circle_tool);
            buttonPlane.setImageResource(R.drawable.btn_plane_off);
        }

        ImageView buttonVol = convertView.findViewById(R.id.button_vol);
        buttonVol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchListener != null){
                    switchListener.onClickVol(view);
                }
            }
        });
        // Placing default before RINGER_MODE_NORMAL lets unknown values fall through to the
        // normal-volume icon. Only the icon changes; the background is left as it is.
        switch (volButtonType) {
            default:
            case AudioManager.RINGER_MODE_NORMAL:
                buttonVol.setImageResource(R.drawable.btn_vol_on);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                buttonVol.setImageResource(R.drawable.btn_vibrate_on);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                buttonVol.setImageResource(R.drawable.btn_vol_off);
                break;
        }

        ImageView buttonRotate = convertView.findViewById(R.id.button_rotate);
        buttonRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchListener != null){
                    switchListener.onClickRotate(view);
                }
            }
        });
        if (rotateButtonChecked) {
            buttonRotate.setImageResource(R.drawable.btn_rotate_on);
            buttonRotate.setBackgroundResource(R.drawable.bg_circle_tool_active);
        } else {
            buttonRotate.setBackgroundResource(R.drawable.bg_circle_tool);
            buttonRotate.setImageResource(R.drawable.btn_rotate_off);
        }

        ImageView buttonBluetooth = convertView.findViewById(R.id.button_bluetooth);
        buttonBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchListener != null){
                    switchListener.onClickBluetooth(view);
                }
            }
        });
        if (bluetoothButtonChecked) {
            buttonBluetooth.setImageResource(R.drawable.btn_bluetooth_on);
            buttonBluetooth.setBackgroundResource(R.drawable.bg_circle_tool_active);
        } else {
            buttonBluetooth.setBackgroundResource(R.drawable.bg_circle_tool);
            buttonBluetooth.setImageResource(R.drawable.btn_bluetooth_off);
        }

        return convertView;
    }

    protected View getRankingView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.row_content_list_optimize_tab_rank, null);
        }
        final FrameLayout mainRank = convertView.findViewById(R.id.fmMainRank);
        MaterialButton btnAskUseData = convertView.findViewById(R.id.btnAskDataUseHome);
        LinearLayout l1 = convertView.findViewById(R.id.lrAskUseData);
        LinearLayout l2 = convertView.findViewById(R.id.lrAppData);
        // Tapping the app block does nothing unless a RankingListener is set and usage access is
        // granted. On API 26 (O) and lower it opens AppMonitorActivity, otherwise
        // BatteryUsageActivity.
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rankingListener != null){
                    if (checkUsagePermission()){
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                            getContext().startActivity(new Intent(getContext(), AppMonitorActivity.class));
                        } else {
                            getContext().startActivity(new Intent(getContext(), BatteryUsageActivity.class));
                        }
                    }
                }
            }
        });

        // The explanation sheet from askUseData opens only while usage access is still missing.
        btnAskUseData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.hasUsagePermission(getContext())) {
                } else {
                    askUseData();
                }
            }
        });

        final View view_app_1 = convertView.findViewById(R.id.view_area_app_1);
        // The block is hidden when slot 1 is empty. An empty slot 2 or 3 hides only its own
        // view_area_app_N.
        if (packageInfo1 != null) {
            // Only slot 1 sets view_app_1 to visible. This branch does not hide it again when the
            // slot is null.
            l2.setVisibility(View.VISIBLE);
            view_app_1.setVisibility(View.VISIBLE);
            ImageView image_app_1 = convertView.findViewById(R.id.image_app_1);
            image_app_1.setImageDrawable(packageInfo1.
                    getApplicationInfo().
                    loadIcon(context.getPackageManager()));
            TextView textApp1 = convertView.findViewById(R.id.text_app_1);
            textApp1.setText(packageInfo1.getName());
            TextView textPowerUsage1 = convertView.findViewById(R.id.text_power_usage_1);
            // The "%%" produces a literal percent sign. For example, a CPU share of 12.345 is
            // shown as "12.35 %", using the default locale's decimal separator.
            textPowerUsage1.setText(String.format("%.2f %%", packageInfo1.getCpuPercent()));
        }else {
            l2.setVisibility(View.GONE);
        }

        final View view_app_2 = convertView.findViewById(R.id.view_area_app_2);
        if (packageInfo2 != null) {
            view_app_2.setVisibility(View.VISIBLE);
            // This runs after slot 1's branch, so a filled slot 2 makes lrAppData visible again
            // even when packageInfo1 is null. Slot 3 below does the same.
            l2.setVisibility(View.VISIBLE);
            ImageView image_app_2 = convertView.findViewById(R.id.image_app_2);
            image_app_2.setImageDrawable(packageInfo2.
                    getApplicationInfo().
                    loadIcon(context.getPackageManager()));
            TextView textApp2 = convertView.findViewById(R.id.text_app_2);
            textApp2.setText(packageInfo2.getName());
            TextView textPowerUsage2 = convertView.findViewById(R.id.text_power_usage_2);
            textPowerUsage2.setText(String.format("%.2f %%", packageInfo2.getCpuPercent()));
        }else {
            view_app_2.setVisibility(View.GONE);
        }

        final View view_app_3 = convertView.findViewById(R.id.view_area_app_3);
        if (packageInfo3 != null) {
            l2.setVisibility(View.VISIBLE);
            view_app_3.setVisibility(View.VISIBLE);
            ImageView image_app_3 = convertView.findViewById(R.id.image_app_3);
            image_app_3.setImageDrawable(packageInfo3.
                    getApplicationInfo().
                    loadIcon(context.getPackageManager()));
            TextView textApp3 = convertView.findViewById(R.id.text_app_3);
            textApp3.setText(packageInfo3.getName());
            TextView textPowerUsage3 = convertView.findViewById(R.id.text_power_usage_3);
            textPowerUsage3.setText(String.format("%.2f %%", packageInfo3.getCpuPercent()));
        }else {
            view_app_3.setVisibility(View.GONE);
        }

        MaterialTextView textCheckAll = convertView.findViewById(R.id.text_check_all);
        // Follows the same gate and API split as the app block above: a set RankingListener and
        // granted usage access are both required before an activity is started.
        textCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rankingListener != null){
                    if (checkUsagePermission()){
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                            getContext().startActivity(new Intent(getContext(), AppMonitorActivity.class));
                        } else {
                            getContext().startActivity(new Intent(getContext(), BatteryUsageActivity.class));
                        }
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Returns true at once when usage access is granted. Otherwise it tries to show
     * AppUsageBottomSheetFragment through the context's support fragment manager, which requires a
     * FragmentActivity context. Any exception along the way, such as a failed cast, is caught and
     * printed. It returns false in every non-granted case, so callers never navigate until access
     * exists.
     */
    private boolean checkUsagePermission(){
        if (Util.hasUsagePermission(getContext())){
            return true;
        }else {
            try {
                fragmentActivity = new FragmentActivity();
                AppUsageBottomSheetFragment bsd = AppUsageBottomSheetFragment.newInstance();
                bsd.show(((FragmentActivity) context).getSupportFragmentManager(), "ActionBottomDialog");
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Builds a cancelable bottom sheet from bottom_sheet_p2. Cancel dismisses it, and OK sends the
     * user to the usage-access settings screen. Any exception while the sheet is built or shown is
     * swallowed, so a failure just means no sheet appears.
     */
    public void askUseData() {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.askBottomShee);
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.bottom_sheet_p2, null);

            bottomSheetDialog.setContentView(layout);
            TextView t1 = layout.findViewById(R.id.t1);
            TextView t2 = layout.findViewById(R.id.t2);
            MaterialButton btnIgnore = layout.findViewById(R.id.btnCancel);
            MaterialButton btnOk = layout.findViewById(R.id.b2);
            LinearLayout linearLayout = layout.findViewById(R.id.bg);

            btnIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetDialog.dismiss();
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If access was granted while the sheet was open, this returns before dismiss
                    // and the sheet stays on screen.
                    if(Util.hasUsagePermission(getContext())) {
                        return;
                    } else {
                        try {
                            // Requires an Activity context. The outcome returns to that activity's
                            // onActivityResult with request code 100.
                            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                            ((Activity) context).startActivityForResult(intent, 100);
                            // The GuideEvent is posted on the default EventBus only after the
                            // settings screen was launched without an exception. On failure, a
                            // short toast is shown instead and no event is posted.
                            EventBus.getDefault().post(new GuideEvent(true));
                        }catch (Exception e){
                            Toast.makeText(((Activity) context), "Permission not available in your phone" , Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Reached after either the launch or the toast, so the sheet closes in both
                    // cases.
                    bottomSheetDialog.dismiss();
                }
            });

            bottomSheetDialog.setCancelable(true);
            bottomSheetDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Location and Bluetooth permissions requested together, in one call, by
     * checkPermissionsWifi33.
     */
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,

            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_PRIVILEGED,
    };

    /**
     * Checks CHANGE_WIFI_STATE, and only when it is not granted requests the PERMISSIONS_LOCATION
     * array with request code 1. The context must be an Activity, and the answer arrives later in
     * that activity's onRequestPermissionsResult.
     */
    private void checkPermissionsWifi33() {
        int write_wifi = ActivityCompat.checkSelfPermission(context, Manifest.permission.CHANGE_WIFI_STATE);
        if (write_wifi != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    PERMISSIONS_LOCATION,
                    1
            );
        }
    }

    /**
     * On API 23 (M) and later, returns true when CHANGE_WIFI_STATE is granted. If not, it starts a
     * request with code 1 and returns false at once, because the request is asynchronous; false
     * means "not yet granted", not "denied". Below API 23 it always returns true. The log tag is
     * taken from EventBus.
     */
    public static boolean isWifiPermissionGranted(Context context) {
        int wr = ContextCompat.checkSelfPermission(context, Manifest.permission.CHANGE_WIFI_STATE);
        boolean granted = (wr == PackageManager.PERMISSION_GRANTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (granted) {
                Log.v(EventBus.TAG,"Permission is granted");
                return true;
            } else {
                Log.v(EventBus.TAG,"Permission is revoked");
                // Reached only when the permission is missing. The context passed in must be an
                // Activity, or this cast throws.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CHANGE_WIFI_STATE}, 1);
                return false;
            }
        }
        Log.v(EventBus.TAG,"Permission is granted");
        return true;
    }

    /**
     * Used by the click handlers to start activities and check usage access with the same context
     * the adapter was built with.
     */
    public Context getContext() {
        return context;
    }

    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through this field.
     */
    public void setBatteryLogArray(List<BatteryLogEntity> batteryLogArray) {
        this.batteryLogArray = batteryLogArray;
    }

    public void setBluetoothButtonChecked(boolean bluetoothButtonChecked) {
        this.bluetoothButtonChecked = bluetoothButtonChecked;
    }

    public void setBrightnessButtonType(Brightness brightnessButtonType) {
        this.brightnessButtonType = brightnessButtonType;
    }

    /**
     * Keeps the given Calendar instance itself. getCurrentCalendar returns that same object.
     */
    public void setCurrentCalendar(Calendar currentCalendar) {
        this.currentCalendar = currentCalendar;
    }

    public void setDataButtonChecked(boolean dataButtonChecked) {
        this.dataButtonChecked = dataButtonChecked;
    }

    public void setGpsButtonChecked(boolean gpsButtonChecked) {
        this.gpsButtonChecked = gpsButtonChecked;
    }

    public void setPlaneButtonChecked(boolean planeButtonChecked) {
        this.planeButtonChecked = planeButtonChecked;
    }

    public void setRankingListener(RankingListener rankingListener) {
        this.rankingListener = rankingListener;
    }

    public void setRotateButtonChecked(boolean rotateButtonChecked) {
        this.rotateButtonChecked = rotateButtonChecked;
    }

    public void setScreenLockType(ScreenLock screenLockType) {
        this.screenLockType = screenLockType;
    }

    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setSyncButtonChecked(boolean syncButtonChecked) {
        this.syncButtonChecked = syncButtonChecked;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    /**
     * Pass null to empty the slot. The app's area is then hidden the next time the ranking row
     * binds.
     */
    public void setTopConsumeApp1(PackageInfoEntity packageInfo) {
        this.packageInfo1 = packageInfo;
    }

    public void setTopConsumeApp2(PackageInfoEntity packageInfo) {
        this.packageInfo2 = packageInfo;
    }

    public void setTopConsumeApp3(PackageInfoEntity packageInfo) {
        this.packageInfo3 = packageInfo;
    }

    /**
     * Expects one of AudioManager.RINGER_MODE_NORMAL, RINGER_MODE_VIBRATE or RINGER_MODE_SILENT.
     */
    public void setVolButtonType(int volButtonType) {
        this.volButtonType = volButtonType;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    public void setWifiButtonChecked(boolean wifiButtonChecked) {
        this.wifiButtonChecked = wifiButtonChecked;
    }

    /**
     * Each callback receives the tapped ImageView. The adapter does not change any setting or flag
     * itself, so a new icon appears only after the matching setter is called and the row is bound
     * again.
     */
    public interface SwitchListener {
        void onClickWifi(View view);
        void onClickData(View view);
        void onClickGps(View view);
        void onClickBrightness(View view);
        void onClickTime(View view);
        void onClickSync(View view);
        void onClickPlane(View view);
        void onClickVol(View view);
        void onClickRotate(View view);
        void onClickBluetooth(View view);
    }

    /**
     * Setting a RankingListener is what enables the navigation taps in the ranking row. Without
     * one, those taps are ignored.
     */
    public interface RankingListener {
        void onClickCheckAll(View view);
    }

}
