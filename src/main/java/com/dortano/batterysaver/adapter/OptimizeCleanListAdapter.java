/*
 * Adapts one list into at most two non-clickable rows: one showing icons of the apps in the
 * package list, and one showing five toggle rows with estimated gain times. The row set is rebuilt
 * on each call from two inputs: whether the package list is empty and whether any of the five
 * visibility fields is VISIBLE. Binding a row also builds fresh scale-down and fade-out animator
 * sets and stores them in fields. startFadeoutAppsAnimation later plays these sets and hands one
 * caller listener to whichever runs last. So at least one optimize row must be bound before it is
 * called.
 */
package com.dortano.batterysaver.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.model.entity.ModeEntity;
import com.dortano.batterysaver.model.entity.PackageInfoEntity;
import com.dortano.batterysaver.model.utils.Utils;
import com.dortano.batterysaver.screen.powersaving.utils.AppBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptimizeCleanListAdapter extends BaseAdapter {

    /**
     * Notified only from the more button in the app row; null is allowed and simply skips the
     * callback.
     */
    private AppsClosedListener appsClosedListener;
    private OptimizeListener optimizeListener;

    /**
     * Checked flags live in the adapter rather than the views, so a recycled row gets its checkbox
     * state back from setChecked on each bind.
     */
    private boolean isBrightnessChecked;
    private boolean isScreenLockChecked;
    private boolean isWifiChecked;
    private boolean isBluetoothChecked;
    private boolean isAutoSyncChecked;

    /**
     * Visibility fields hold View constants and serve two roles: getOptimizeView applies each to
     * its layout, and getCount drops the optimize row only when none of the five is VISIBLE.
     */
    private int brightnessViewVisibility = View.VISIBLE;
    private int screenLockViewVisibility = View.VISIBLE;
    private int wifiViewVisibility = View.VISIBLE;
    private int bluetoothViewVisibility = View.VISIBLE;
    private int autoSyncViewVisibility = View.VISIBLE;

    /**
     * Rebuilt on every bind of the optimize row, so each always targets the layout of the most
     * recently bound view.
     */
    private AnimatorSet brightnessAnim;
    private AnimatorSet screenLockAnim;
    private AnimatorSet wifiAnim;
    private AnimatorSet bluetoothAnim;
    private AnimatorSet autoSyncAnim;

    private ArrayList<PackageInfoEntity> appPackageList = new ArrayList<PackageInfoEntity>();
    /**
     * Holds one scale animation per shown icon, in icon order; cleared at the start of each
     * app-row bind so only the latest bind's icons are animated.
     */
    private List<AnimatorSet> reductionAnimList = new ArrayList<AnimatorSet>();
    /**
     * Ordinals double as the view type ids handed to the ListView, so reordering the constants
     * changes the ids and the row order.
     */
    public enum ViewType {
        APP_CLOSED,
        OPTIMIZE;

        /**
         * Returns a new mutable list on each call, because getCount and getItemViewType remove
         * entries from it.
         */
        public static List<ViewType> getDefaultList() {
            List<ViewType> list = new ArrayList<>();
            list.addAll(Arrays.asList(APP_CLOSED, OPTIMIZE));
            return list;
        }
    }

    private List<AppBean> mInstalledApk;
    private PackageManager mPkgManager;
    private Handler mHandler;
    private ApplicationInfo mAppInfo = null;
    private final Context context;

    public OptimizeCleanListAdapter(final Context context) {
        this.context = context;
    }

    /**
     * Always two, one per enum constant, even when fewer rows are shown.
     */
    @Override
    public int getViewTypeCount() {
        return ViewType.getDefaultList().size();
    }

    /**
     * Builds the same filtered list as getCount and indexes it by position. For example, with an
     * empty package list and WiFi still VISIBLE, the list is [OPTIMIZE], so position 0 yields
     * ordinal 1. This keeps positions and types consistent with getCount as long as both see the
     * same fields.
     */
    @Override
    public int getItemViewType(int position) {
        List<ViewType> lists = ViewType.getDefaultList();
        if (appPackageList.size() <= 0) {
            lists.remove(ViewType.APP_CLOSED);
        }
        if (brightnessViewVisibility != View.VISIBLE &&
                screenLockViewVisibility != View.VISIBLE &&
                wifiViewVisibility != View.VISIBLE &&
                bluetoothViewVisibility != View.VISIBLE &&
                autoSyncViewVisibility != View.VISIBLE) {
            lists.remove(ViewType.OPTIMIZE);
        }
        return lists.get(position).ordinal();
    }

    /**
     * Yields 0, 1 or 2: each row is dropped under the same two conditions as in getItemViewType;
     * with no apps and all five views non-VISIBLE the list is empty.
     */
    @Override
    public int getCount() {
        List<ViewType> lists = ViewType.getDefaultList();
        if (appPackageList.size() <= 0) {
            lists.remove(ViewType.APP_CLOSED);
        }
        if (brightnessViewVisibility != View.VISIBLE &&
                screenLockViewVisibility != View.VISIBLE &&
                wifiViewVisibility != View.VISIBLE &&
                bluetoothViewVisibility != View.VISIBLE &&
                autoSyncViewVisibility != View.VISIBLE) {
            lists.remove(ViewType.OPTIMIZE);
        }
        return lists.size();
    }

    /**
     * Positions stand in for items; there is no backing item list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows never take list item clicks; all interaction goes through the click listeners set on
     * inner views.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        if (itemType == ViewType.APP_CLOSED.ordinal()) {
            return getAppsClosedView(position, convertView, parent);
        } else if (itemType == ViewType.OPTIMIZE.ordinal()) {
            return getOptimizeView(position, convertView, parent);
        }
        // Reached only for a type other than the two ordinals, which getItemViewType never returns
        // for a valid position.
        return null;
    }

    /**
     * Because the view type separates the two layouts, a non-null convertView here was inflated
     * from the app-row layout.
     */
    private View getAppsClosedView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_content_list_optimize_clean_app, null);
        }
        TextView textCnt = v.findViewById(R.id.text_app_count);
        // The count shown is the full list size, even when more apps exist than icon slots.
        textCnt.setText(String.valueOf(appPackageList.size()));
        // Cleared before rebuilding, since every bind creates new animator sets for the icons it
        // shows.
        reductionAnimList.clear();

        // Cached for getIcon; the icons below load through context.getPackageManager() directly.
        if (mPkgManager == null) {
            mPkgManager = context.getApplicationContext().getPackageManager();
        }

        // Seventeen fixed slots; apps beyond the seventeenth get no icon and are reached only
        // through the more button.
        final List<ImageView> imageViewList = new ArrayList<ImageView>();
        imageViewList.add(v.findViewById(R.id.image_app_1));
        imageViewList.add(v.findViewById(R.id.image_app_2));
        imageViewList.add(v.findViewById(R.id.image_app_3));
        imageViewList.add(v.findViewById(R.id.image_app_4));
        imageViewList.add(v.findViewById(R.id.image_app_5));
        imageViewList.add(v.findViewById(R.id.image_app_6));
        imageViewList.add(v.findViewById(R.id.image_app_7));
        imageViewList.add(v.findViewById(R.id.image_app_8));
        imageViewList.add(v.findViewById(R.id.image_app_9));
        imageViewList.add(v.findViewById(R.id.image_app_10));
        imageViewList.add(v.findViewById(R.id.image_app_11));
        imageViewList.add(v.findViewById(R.id.image_app_12));
        imageViewList.add(v.findViewById(R.id.image_app_13));
        imageViewList.add(v.findViewById(R.id.image_app_14));
        imageViewList.add(v.findViewById(R.id.image_app_15));
        imageViewList.add(v.findViewById(R.id.image_app_16));
        imageViewList.add(v.findViewById(R.id.image_app_17));

        // Fills slot i with app i and hides the rest as INVISIBLE with no bitmap, so a recycled
        // view shows no stale icon. Slot i's scale animation is delayed i*100 ms, so icon 5 starts
        // shrinking 500 ms after the first.
        for (int i = 0; i < imageViewList.size(); i++) {
            ImageView iv = imageViewList.get(i);
            if (i < appPackageList.size()) {
                PackageInfoEntity appItem = appPackageList.get(i);
                iv.setVisibility(View.VISIBLE);
                iv.setImageDrawable(appItem.getApplicationInfo().loadIcon(context.getPackageManager()));
                AnimatorSet animSet = getReductionAnim(iv, i * 100);
                reductionAnimList.add(animSet);
            } else {
                iv.setVisibility(View.INVISIBLE);
                iv.setImageBitmap(null);
            }
        }

        // Rows open at sizes above 0, 6 and 12, i.e. at the 1st, 7th and 13th app. For example, 8
        // apps show rows 1 and 2 and hide row 3 as GONE.
        TableRow row1 = v.findViewById(R.id.row_1);
        if (0 < appPackageList.size()) {
            row1.setVisibility(View.VISIBLE);
        } else {
            row1.setVisibility(View.GONE);
        }
        TableRow row2 = v.findViewById(R.id.row_2);
        if (6 < appPackageList.size()) {
            row2.setVisibility(View.VISIBLE);
        } else {
            row2.setVisibility(View.GONE);
        }
        TableRow row3 = v.findViewById(R.id.row_3);
        if (12 < appPackageList.size()) {
            row3.setVisibility(View.VISIBLE);
        } else {
            row3.setVisibility(View.GONE);
        }
        ImageButton btnMore = v.findViewById(R.id.button_more);
        // Reassigned on each bind so a recycled view calls back through whatever listener is set
        // now.
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAppsClosedListener() != null) {
                    getAppsClosedListener().onClickMore();
                }
            }
        });
        // Shown only when apps outnumber the 17 slots, e.g. 18 apps; INVISIBLE rather than GONE
        // keeps its space.
        if (imageViewList.size() < appPackageList.size()) {
            btnMore.setVisibility(View.VISIBLE);
        } else {
            btnMore.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    /**
     * Each of the five setting blocks follows one pattern. Wire a click on the whole layout,
     * restore the checkbox from its field and apply the visibility field. Fill the gain text and
     * show it only when checked, then rebuild the fade-out for that layout.
     */
    private View getOptimizeView(final int position, final View convertView, final ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_content_list_optimize_clean_func, null);
        }

        final AppCompatCheckBox switch_brightness = v.findViewById(R.id.switch_brightness);
        final View layout_brightness = v.findViewById(R.id.layout_brightness);
        // The layout click toggles the checkbox, copies its new state into the field and passes
        // that state to the listener. The field is what survives rebinds, and the text visibility
        // follows it only after the next bind.
        layout_brightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch_brightness.toggle();
                isBrightnessChecked = switch_brightness.isChecked();
                if (getOptimizeListener() != null) {
                    getOptimizeListener().onClickBrightness(isBrightnessChecked);
                }
            }
        });
        switch_brightness.setChecked(isBrightnessChecked);
        layout_brightness.setVisibility(brightnessViewVisibility);
        TextView text_brightness = v.findViewById(R.id.text_remain_brightness);
        // The value is split by 60 into quotient and remainder for the two format arguments; for
        // example 135 becomes 1 and 75 is not possible, 135 gives 2 and 15.
        int timeBrightness = Utils.getBrightnessPlusTime(context, ModeEntity.Brightness.AUTO);
        text_brightness.setText(context.getString(R.string.remain_time, timeBrightness / 60, (timeBrightness) % 60));
        if (isBrightnessChecked) {
            text_brightness.setVisibility(View.VISIBLE);
        } else {
            text_brightness.setVisibility(View.GONE);
        }
        // Fade delays step by 100 ms in row order: 0, 100, 200, 300, and 300 for auto sync.
        // startFadeoutAppsAnimation later adds the icon offset to these.
        brightnessAnim = getFadeOutAnim(layout_brightness, 0);

        final AppCompatCheckBox switch_screenlock = v.findViewById(R.id.switch_screenlock);
        final View layout_screenlock = v.findViewById(R.id.layout_screenlock);
        layout_screenlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch_screenlock.toggle();
                isScreenLockChecked = switch_screenlock.isChecked();
                if (getOptimizeListener() != null) {
                    getOptimizeListener().onClickScreenLock(isScreenLockChecked);
                }
            }
        });
        switch_screenlock.setChecked(isScreenLockChecked);
        layout_screenlock.setVisibility(screenLockViewVisibility);
        TextView text_screenlock = v.findViewById(R.id.text_remain_screenlock);
        int timeScreenLock = Utils.getScreenLockPlusTime(context, ModeEntity.ScreenLock.MIN_01);
        text_screenlock.setText(context.getString(R.string.remain_time, timeScreenLock / 60, (timeScreenLock) % 60));
        if (isScreenLockChecked) {
            text_screenlock.setVisibility(View.VISIBLE);
        } else {
            text_screenlock.setVisibility(View.GONE);
        }
        screenLockAnim = getFadeOutAnim(layout_screenlock, 100);

        final AppCompatCheckBox switch_wifi = v.findViewById(R.id.switch_wifi);
        final View layout_wifi = v.findViewById(R.id.layout_wifi);
        layout_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch_wifi.toggle();
                isWifiChecked = switch_wifi.isChecked();
                if (getOptimizeListener() != null) {
                    getOptimizeListener().onClickWifi(isWifiChecked);
                }
            }
        });
        switch_wifi.setChecked(isWifiChecked);
        layout_wifi.setVisibility(wifiViewVisibility);
        TextView text_wifi = v.findViewById(R.id.text_remain_wifi);
        int timeWifi = Utils.getWifiPlusTime(context, false);
        text_wifi.setText(context.getString(R.string.remain_time, timeWifi / 60, (timeWifi) % 60));
        if (isWifiChecked) {
            text_wifi.setVisibility(View.VISIBLE);
        } else {
            text_wifi.setVisibility(View.GONE);
        }
        // Same delay rule as the brightness block: 200 ms here, raised later by the icon offset.
        wifiAnim = getFadeOutAnim(layout_wifi, 200);

        final AppCompatCheckBox switch_bluetooth = v.findViewById(R.id.switch_bluetooth);
        final View layout_bluetooth = v.findViewById(R.id.layout_bluetooth);
        layout_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch_bluetooth.toggle();
                isBluetoothChecked = switch_bluetooth.isChecked();
                if (getOptimizeListener() != null) {
                    getOptimizeListener().onClickBluetooth(isBluetoothChecked);
                }
            }
        });
        switch_bluetooth.setChecked(isBluetoothChecked);
        layout_bluetooth.setVisibility(bluetoothViewVisibility);
        TextView text_bluetooth = v.findViewById(R.id.text_remain_bluetooth);
        int timeBluetooth = Utils.getBlutoothPlusTime(context, false);
        text_bluetooth.setText(context.getString(R.string.remain_time, timeBluetooth / 60, (timeBluetooth) % 60));
        if (isBluetoothChecked) {
            text_bluetooth.setVisibility(View.VISIBLE);
        } else {
            text_bluetooth.setVisibility(View.GONE);
        }
        bluetoothAnim = getFadeOutAnim(layout_bluetooth, 300);

        final AppCompatCheckBox switch_auto_sync = v.findViewById(R.id.switch_auto_sync);
        final View layout_auto_sync = v.findViewById(R.id.layout_auto_sync);
        layout_auto_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch_auto_sync.toggle();
                isAutoSyncChecked = switch_auto_sync.isChecked();
                if (getOptimizeListener() != null) {
                    getOptimizeListener().onClickAutoSync(isAutoSyncChecked);
                }
            }
        });
        switch_auto_sync.setChecked(isAutoSyncChecked);
        layout_auto_sync.setVisibility(autoSyncViewVisibility);
        TextView text_auto_sync = v.findViewById(R.id.text_remain_auto_sync);
        int timeAutoSync = Utils.getAutoSyncPlusTime(context, false);
        text_auto_sync.setText(context.getString(R.string.remain_time, timeAutoSync / 60, (timeAutoSync) % 60));
        if (isAutoSyncChecked) {
            text_auto_sync.setVisibility(View.VISIBLE);
        } else {
            text_auto_sync.setVisibility(View.GONE);
        }
        // Shares the 300 ms delay of the Bluetooth fade, so both start together.
        autoSyncAnim = getFadeOutAnim(layout_auto_sync, 300);

        return v;
    }

    /**
     * Animates alpha from 1 to 0 over 500 ms after the given delay; the view keeps alpha 0
     * afterwards until something resets it.
     */
    private AnimatorSet getFadeOutAnim(View target, int delay) {
        float from = 1f;
        float to = 0f;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", from, to);
        AnimatorSet anim = new AnimatorSet();
        anim.setDuration(500);
        anim.setStartDelay(delay);
        anim.playTogether(alpha);
        return anim;
    }

    /**
     * Scales both axes from 1 to 0 together over 500 ms after the given delay.
     */
    private AnimatorSet getReductionAnim(View target, int delay) {
        float from = 1f;
        float to = 0f;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", from, to);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", from, to);
        AnimatorSet anim = new AnimatorSet();
        anim.setDuration(500);
        anim.setStartDelay(delay);
        anim.playTogether(scaleX, scaleY);
        return anim;
    }

    /**
     * Starts all icon animations now, each with its own preset delay, and attaches the listener to
     * the last one only. Each checked and VISIBLE setting fade then starts with its delay pushed
     * back by the icon offset. Each later fade strips listeners from the icon set and from every
     * earlier fade, so the listener stays only on the last started animation. If nothing started,
     * the listener is called at once with a null animator.
     */
    public void startFadeoutAppsAnimation(Animator.AnimatorListener listener) {
        AnimatorSet as = null;
        boolean listened = false;
        for (int i = 0; i < reductionAnimList.size(); i++) {
            as = reductionAnimList.get(i);
            if (i == reductionAnimList.size() - 1) {
                as.addListener(listener);
                listened = true;
            }
            as.start();
        }
        // The offset is 100 ms per icon; with 5 icons it is 500, so the WiFi fade starts at 200 +
        // 500 = 700 ms. The offset is added to the stored delay, so calling again without a rebind
        // adds it a second time.
        long duration = reductionAnimList.size() * 100;

        // Only the last started animation keeps the listener
        if (brightnessViewVisibility == View.VISIBLE && isBrightnessChecked) {
            brightnessAnim.setStartDelay(brightnessAnim.getStartDelay() + duration);
            brightnessAnim.addListener(listener);
            brightnessAnim.start();
            // Each started fade takes over the listener from the icon animation.
            if (as != null) {
                as.removeAllListeners();
            }
            listened = true;
        }
        // The brightness set is dereferenced even if its branch did not run, so this needs a prior
        // bind of the optimize row.
        if (screenLockViewVisibility == View.VISIBLE && isScreenLockChecked) {
            screenLockAnim.setStartDelay(screenLockAnim.getStartDelay() + duration);
            screenLockAnim.addListener(listener);
            screenLockAnim.start();
            if (as != null) {
                as.removeAllListeners();
            }
            brightnessAnim.removeAllListeners();
            listened = true;
        }
        if (wifiViewVisibility == View.VISIBLE && isWifiChecked) {
            wifiAnim.setStartDelay(wifiAnim.getStartDelay() + duration);
            wifiAnim.addListener(listener);
            wifiAnim.start();
            if (as != null) {
                as.removeAllListeners();
            }
            brightnessAnim.removeAllListeners();
            screenLockAnim.removeAllListeners();
            listened = true;
        }
        if (bluetoothViewVisibility == View.VISIBLE && isBluetoothChecked) {
            bluetoothAnim.setStartDelay(bluetoothAnim.getStartDelay() + duration);
            bluetoothAnim.addListener(listener);
            bluetoothAnim.start();
            if (as != null) {
                as.removeAllListeners();
            }
            brightnessAnim.removeAllListeners();
            screenLockAnim.removeAllListeners();
            wifiAnim.removeAllListeners();
            listened = true;
        }
        // The auto sync fade is last in order, so when it runs it keeps the listener and the
        // immediate callback below is skipped.
        if (autoSyncViewVisibility == View.VISIBLE && isAutoSyncChecked) {
            autoSyncAnim.setStartDelay(autoSyncAnim.getStartDelay() + duration);
            autoSyncAnim.addListener(listener);
            autoSyncAnim.start();
            if (as != null) {
                as.removeAllListeners();
            }
            brightnessAnim.removeAllListeners();
            screenLockAnim.removeAllListeners();
            wifiAnim.removeAllListeners();
            bluetoothAnim.removeAllListeners();
        } else {
            // Fires only when no icon and no fade carried the listener. For example, with an empty
            // app list and all five unchecked, the caller gets onAnimationEnd(null) synchronously.
            if (!listened && listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Returns null while no application info is held; otherwise loads its icon through the package
     * manager cached by the app-row bind.
     */
    public Drawable getIcon() {
        if (mAppInfo != null) {
            return mAppInfo.loadIcon(mPkgManager);
        } else {
            return null;
        }
    }

    /**
     * Returns the live list, so changes to it alter getCount and the app row on the next layout
     * pass.
     */
    public ArrayList<PackageInfoEntity> getAppPackageList() {
        return appPackageList;
    }

    public AppsClosedListener getAppsClosedListener() {
        return appsClosedListener;
    }

    public int getAutoSyncViewVisibility() {
        return autoSyncViewVisibility;
    }

    public int getBluetoothViewVisibility() {
        return bluetoothViewVisibility;
    }

    public int getBrightnessViewVisibility() {
        return brightnessViewVisibility;
    }

    public OptimizeListener getOptimizeListener() {
        return optimizeListener;
    }

    public int getScreenLockViewVisibility() {
        return screenLockViewVisibility;
    }

    public int getWifiViewVisibility() {
        return wifiViewVisibility;
    }

    public boolean isAutoSyncChecked() {
        return isAutoSyncChecked;
    }

    public boolean isBluetoothChecked() {
        return isBluetoothChecked;
    }

    public boolean isBrightnessChecked() {
        return isBrightnessChecked;
    }

    public boolean isScreenLockChecked() {
        return isScreenLockChecked;
    }

    public boolean isWifiChecked() {
        return isWifiChecked;
    }

    /**
     * Stores the given list itself rather than a copy, so the caller and adapter share it.
     */
    public void setAppPackageList(ArrayList<PackageInfoEntity> appPackageList) {
        this.appPackageList = appPackageList;
    }

    public void setAppsClosedListener(AppsClosedListener appsClosedListener) {
        this.appsClosedListener = appsClosedListener;
    }

    public void setAutoSyncViewVisibility(int autoSyncViewVisibility) {
        this.autoSyncViewVisibility = autoSyncViewVisibility;
    }

    public void setBluetoothViewVisibility(int bluetoothViewVisibility) {
        this.bluetoothViewVisibility = bluetoothViewVisibility;
    }

    public void setBrightnessViewVisibility(int brightnessViewVisibility) {
        this.brightnessViewVisibility = brightnessViewVisibility;
    }

    public void setIsAutoSyncChecked(boolean isAutoSyncChecked) {
        this.isAutoSyncChecked = isAutoSyncChecked;
    }

    public void setIsBluetoothChecked(boolean isBluetoothChecked) {
        this.isBluetoothChecked = isBluetoothChecked;
    }

    public void setIsBrightnessChecked(boolean isBrightnessChecked) {
        this.isBrightnessChecked = isBrightnessChecked;
    }

    /**
     * Sets the screen-lock checked flag read by the next bind and by startFadeoutAppsAnimation.
     */
    public void setIsSceenLockChecked(boolean isScreenLockChecked) {
        this.isScreenLockChecked = isScreenLockChecked;
    }

    public void setIsWifiChecked(boolean isWifiChecked) {
        this.isWifiChecked = isWifiChecked;
    }

    public void setOptimizeListener(OptimizeListener optimizeListener) {
        this.optimizeListener = optimizeListener;
    }

    /**
     * Setting this to a non-VISIBLE value on all five can remove the optimize row from getCount
     * entirely.
     */
    public void setScreenLockViewVisibility(int screenLockViewVisibility) {
        this.screenLockViewVisibility = screenLockViewVisibility;
    }

    public void setWifiViewVisibility(int wifiViewVisibility) {
        this.wifiViewVisibility = wifiViewVisibility;
    }

    class ApplicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }

    public class UseStateAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

    }

    public class InstallAppAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

    }

    /**
     * Called when the more button is clicked, which is shown only when apps outnumber the icon
     * slots.
     */
    public interface AppsClosedListener {
        public void onClickMore();
    }

    /**
     * Each callback receives the checkbox state after the toggle, the same value just stored in
     * the matching field.
     */
    public interface OptimizeListener {
        public void onClickBrightness(boolean checked);
        public void onClickScreenLock(boolean checked);
        public void onClickWifi(boolean checked);
        public void onClickBluetooth(boolean checked);
        public void onClickAutoSync(boolean checked);
    }
}
