/*
 * Estimates battery time for display: hours and minutes until full while charging, or hours and
 * minutes left on battery otherwise. getRemainTime picks the path from the battery status, and
 * both paths start from a fixed capacity that getBaseBattery chooses by SDK level. The discharge
 * path divides that capacity by an activity weight from getProcessWeight and scales it by the
 * charge fraction. It then adds minutes that getSettingRemainTime credits for power-saving device
 * settings read through DeviceSetting. Results are two-element Integer arrays with hours at index
 * 0 and minutes at index 1, and getTick separately reads a process's CPU time from /proc.
 */
package com.dortano.batterysaver.model.utils;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

import com.dortano.batterysaver.model.entity.ModeEntity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class BatteryCalc {
    //　バッテリー総容量 ※Android5.0以降
    public static final int ANDROID_OS_5_0_BASE_BATTERY = 3000;
    public static final int ANDROID_OS_5_1_BASE_BATTERY = 3100;
    public static final int ANDROID_OS_6_0_BASE_BATTERY = 3200;

    // ※Android5.0以前
    public static final int ANDROID_OS_2_2_BASE_BATTERY = 1200;
    public static final int ANDROID_OS_2_3_BASE_BATTERY = 1400;
    public static final int ANDROID_OS_3_0_BASE_BATTERY = 2400;
    public static final int ANDROID_OS_4_0_BASE_BATTERY = 1800;
    public static final int ANDROID_OS_4_1_BASE_BATTERY = 2100;
    public static final int ANDROID_OS_4_2_BASE_BATTERY = 2300;
    public static final int ANDROID_OS_4_3_BASE_BATTERY = 2400;
    public static final int ANDROID_OS_4_4_BASE_BATTERY = 2700;

    // １時間充電容量 (mAH)
    // ※AC充電時
    public static final int ONE_HOUR_CHARGE_AC = 950;
    // ※USB充電時
    public static final int ONE_HOUR_CHARGE_USB = 700;

    /**
     * Activity IDs passed as processId. Each one maps to a weight in getProcessWeight, and
     * BOOT_REMAIN is the one getRemainTime uses for the on-battery estimate.
     */
    public static final int BATTERY_INFO_ID_STANDBY = 0;
    public static final int BATTERY_INFO_ID_PHONE = 1;
    public static final int BATTERY_INFO_ID_BROWSING = 2;
    public static final int BATTERY_INFO_ID_VIDEO = 3;
    public static final int BATTERY_INFO_ID_AUDIO = 4;
    public static final int BATTERY_INFO_ID_2D_GAME = 5;
    public static final int BATTERY_INFO_ID_3D_GAME = 6;
    public static final int BATTERY_INFO_ID_READING = 7;
    public static final int BATTERY_INFO_ID_GPS = 8;
    public static final int BATTERY_INFO_ID_PHOTO_TAKING = 9;
    public static final int BATTERY_INFO_ID_VIDEO_RECORD = 10;
    public static final int BATTERY_INFO_ID_BOOT_REMAIN = 11;

    /**
     * 充電残り時間を取得する。
     *
     * @param chargeType AC or USB
     * @param percent    バッテリ残量
     * @return Integer[] 0 時間 1 分
     */
    public static Integer[] getChargeRemainTime(int chargeType, int percent) {
        Integer[] array = new Integer[2];
        int baseBattery = getBaseBattery();

        int oneHourCharge = ONE_HOUR_CHARGE_AC;
        // Only AC gets the faster rate. USB, wireless or any other plug value, including 0, uses
        // the USB rate.
        if (chargeType != BatteryManager.BATTERY_PLUGGED_AC) {
            oneHourCharge = ONE_HOUR_CHARGE_USB;
        }

        // The missing mAh is split into whole hours at the charge rate, and the leftover mAh
        // becomes minutes. With a 3200 mAh base, 40% and AC: 3200 × 60 / 100 = 1920 mAh. That
        // gives 1920 / 950 = 2 hours with 20 mAh left, and 20 / 950 × 60 ≈ 1.26 is truncated to 1
        // minute. At 100% the result is 0 hours 0 minutes.
        int remainCharge = (int) ((float) baseBattery * (100 - percent) / 100f);

        // 商、余り
        int surplus = remainCharge / oneHourCharge;
        int cigit = remainCharge % oneHourCharge;
        float remainMin = (float) cigit / (float) oneHourCharge * 60f;
        array[0] = surplus;
        array[1] = (int) (remainMin);
        return array;
    }


    //Integer[] 0から時間(時), 1から分

    /**
     * バッテリー残り時間を取得する。
     *
     * @param context        context
     * @param batteryPercent バッテリ残量（パーセンテージ）
     * @param batteryLevel   バッテリ容量
     * @param processId      動作ID
     * @return Integer[] 0から時間(時), 1から分
     */
    public static Integer[] getBatteryRemainTime(Context context, int batteryPercent, int batteryLevel, int processId) {
        Integer[] array = new Integer[2]; // 0から時間(時), 1から分

        // 変数定義
        float processPower;
        float currentSettingPower = getSettingRemainTime(context);// 機能設定による延長時間[分]
        float remainCapacity;

        // Capacity divided by the weight gives hours of that activity on a full charge, e.g. 3000
        // / 165 ≈ 18.18 for BOOT_REMAIN. getRemainTime passes the intent's level and scale as the
        // fraction, so 50 of 100 gives 18.18 × 0.5 ≈ 9.09 hours.
        int batteryCapacity = getBaseBattery(); // バッテリ総容量

        // 動作ごとの持続時間を算出
        processPower = (float) batteryCapacity / getProcessWeight(processId);

        // バッテリ残量の割合を算出
        remainCapacity = ((float) batteryPercent / (float) batteryLevel);

        // 処理重みの演算する
        remainCapacity = processPower * remainCapacity;

        // The integer part is the hours, and the fraction times 60, truncated, is the minutes:
        // 0.09 × 60 ≈ 5.45 gives 9 hours 5 minutes.
        array[0] = (int) remainCapacity;

        remainCapacity = remainCapacity - array[0];
        array[1] = (int) (60 * remainCapacity);

        // 機能設定による延長時間を時間、分に加算する
        array[0] = (int) (array[0] + currentSettingPower / 60);
        currentSettingPower = currentSettingPower % 60;

        if (array[1] + currentSettingPower >= 60) {
            array[0] += 1;
            array[1] = (int) (array[1] + currentSettingPower - 60);
        } else {
            array[1] = (int) (array[1] + currentSettingPower);
        }
        return array;
    }

    /**
     * Time until full while charging or full, otherwise the time left on battery, from the battery
     * intent's status, plug type, level and scale.
     */
    public static Integer[] getRemainTime(Context context, int status, int plugged, int level, int scale) {
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            // FULL takes the charge path too, with an integer percentage: level 45 on scale 200
            // gives 45 × 100 / 200 = 22.
            return getChargeRemainTime(plugged, level * 100 / scale);
        }
        return getBatteryRemainTime(context, level, scale, BATTERY_INFO_ID_BOOT_REMAIN);
    }

    /**
     * Sums user and system CPU time of the process whose ID is the first argument. After splitting
     * the stat line on runs of spaces, indices 13 and 14 are the utime and stime fields in clock
     * ticks. A null line, a short line or a non-number lands in the catch and returns 0.
     */
    public static long getTick(int processId, int pid) {
        try {
            String cpuInfo = loadCpuStatFile(processId);

            String pidString = cpuInfo;

            String[] cpuinfoAtoms = pidString.split(" +");

            long utime = Long.parseLong(cpuinfoAtoms[13]);
            long stime = Long.parseLong(cpuinfoAtoms[14]);

            return utime + stime;
        } catch (Exception err) {
            return 0;
        }
    }

    /**
     * cpuファイルを読み込む。
     *
     * @param pid プロセスID
     * @return String 読み込まれたファイル内容
     */
    private static String loadCpuStatFile(int pid) {
        // The stat file is a single line, so only the first line is read. Any failure, such as a
        // process that has exited, is printed and returns null.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(String.format("/proc/%d/stat", pid))))) {
            String res = reader.readLine();
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 機能設定の残り時間を取得する。
     *
     * @param context context
     * @return int int残り時間
     */
    private static int getSettingRemainTime(Context context) {
        // Credits minutes for each power-saving state: Wi-Fi, mobile data, GPS, background sync
        // and Bluetooth count when off, and airplane mode counts when on. Auto-rotate adds 0
        // either way. With only Wi-Fi and Bluetooth off, airplane mode off, automatic brightness
        // and a 30-second lock, the total is 36 + 22 + 15 + 38 = 111.
        int remainTime = 0;

        // ＷｉーＦｉ学習結果
        if (!DeviceSetting.getWifiEnabled(context)) {
            remainTime += 36 * 1;
        }

        // モバイルデータ配信機能 学習結果
        if (!DeviceSetting.getMobileDataEnabledMethod(context)) {
            remainTime += 96 * 1;
        }

        // ＧＰＳ学習結果
        if (!DeviceSetting.getGpsEnabled(context)) {
            remainTime += 72 * 1;
        }

        // バックグランドデータ機能 学習結果
        if (!DeviceSetting.getAsyncAutomaticallyEnabled(context)) {
            remainTime += 44 * 1;
        }

        // 飛行機モード 学習結果
        if (DeviceSetting.getPlaneEnabled(context)) {
            remainTime += 156 * 1;
        }

        // 向き自動に切替機能 学習結果
        if (DeviceSetting.getOriantationEnabled(context)) {
            remainTime += 0 * 1;
        }

        // Bluetooth機能 学習結果
        if (!DeviceSetting.getBluetoothEnabled(context)) {
            remainTime += 22 * 1;
        }

        // 液晶のバックライト
        ModeEntity.Brightness nowBrightness = Utils.getBrightnessType(DeviceSetting.getBrightnessAutoEnabled(context), DeviceSetting.getBrightnessPersent(context));

        switch (nowBrightness) {
            case AUTO:
                remainTime += 15 * 1;
                break;
            case PERCENT_10:
                // 10%
                remainTime += 37 * 1;
                break;
            case PERCENT_50:
                remainTime += 21 * 1;
                break;
            case PERCENT_80:
                // 80%
                remainTime += 10 * 1;
                break;
            // Any brightness class not listed gets the smallest credit.
            default:
                remainTime += 5 * 1;
                break;
        }

        // 画面ロック
        ModeEntity.ScreenLock screenLockType = Utils.getScreenLockType(DeviceSetting.getScreenTimeout(context));

        switch (screenLockType) {
            case SEC_15:
                remainTime += 41 * 1;
                break;
            case SEC_30:
                remainTime += 38 * 1;
                break;
            case MIN_01:
                remainTime += 31 * 1;
                break;
            case MIN_02:
                // 2分
                remainTime += 26 * 1;
                break;
            case MIN_10:
                // 10分
                remainTime += 10 * 1;
                break;
            default:
                remainTime += 2 * 1;
                break;
        }

        return remainTime;
    }

    /**
     * バッテリー総容量を取得する。
     *
     * @return int int
     */
    private static int getBaseBattery() {
        // Capacity in mAh by SDK level: 22 gives 3100, 23 and above give 3200, and every lower
        // level keeps 3000.
        int baseBattery = ANDROID_OS_5_0_BASE_BATTERY;
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                baseBattery = ANDROID_OS_5_1_BASE_BATTERY;
                break;
            default:
                if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                    baseBattery = ANDROID_OS_6_0_BASE_BATTERY;
                }
        }
        return baseBattery;
    }

    /**
     * 処理重み
     *
     * @param processId プロセスID
     */
    private static int getProcessWeight(int processId) {

        // An unrecognised ID leaves 0. A higher weight means a shorter time, because the capacity
        // is divided by it: 3000 / 1300 ≈ 2.3 hours for a 3D game against 3000 / 62 ≈ 48.4 hours
        // on standby.
        int processWeight = 0;

        switch (processId) {
            case BATTERY_INFO_ID_STANDBY:
                // スタンバイ
                processWeight = 62;
                break;
            case BATTERY_INFO_ID_PHONE:
                // 通話
                processWeight = 840;
                break;
            case BATTERY_INFO_ID_BROWSING:
                // Webの閲覧
                processWeight = 620;
                break;
            case BATTERY_INFO_ID_VIDEO:
                // 動画再生（SD画質）
                processWeight = 900;
                break;
            case BATTERY_INFO_ID_AUDIO:
                // 音楽再生
                processWeight = 620;
                break;
            case BATTERY_INFO_ID_2D_GAME:
                // 平面（２Ｄ）ゲーム
                processWeight = 980;
                break;
            case BATTERY_INFO_ID_3D_GAME:
                // 立体（３Ｄ）ゲーム
                processWeight = 1300;
                break;
            case BATTERY_INFO_ID_READING:
                // 小説や漫画の読書
                processWeight = 520;
                break;
            case BATTERY_INFO_ID_GPS:
                // ＧＰＳ
                processWeight = 580;
                break;
            case BATTERY_INFO_ID_PHOTO_TAKING:
                // 写真撮影
                processWeight = 860;
                break;
            case BATTERY_INFO_ID_VIDEO_RECORD:
                // 動画録画
                processWeight = 1380;
                break;
            case BATTERY_INFO_ID_BOOT_REMAIN:
                // ブート
                processWeight = 165;
                break;
        }

        return processWeight;
    }

}
