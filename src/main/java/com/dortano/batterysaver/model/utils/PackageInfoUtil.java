/*
 * Builds a list of installed apps with their running state, CPU share and APK size, then narrows
 * and orders it. loadAllPackage is where the list comes from. filterOnlyUserApps,
 * filterOnlyRunningApps, filterWhiteListApps and sortCpuRate each take a list and return a new
 * one, leaving the input list as it was, so they can be chained in any order. The new lists hold
 * the same entity objects as the input. filterWhiteListApps reads the white_list table again
 * through loadWhiteList on every call.
 */
package com.dortano.batterysaver.model.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.dortano.batterysaver.model.database.WhiteListDao;
import com.dortano.batterysaver.model.entity.PackageInfoEntity;
import com.dortano.batterysaver.model.entity.WhiteListEntity;
import com.dortano.batterysaver.model.manager.BatterySQLiteHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the installed packages and filters and sorts them. Each filter returns a new list.
 */
public class PackageInfoUtil {

    /**
     * Every installed package. A package is running when a running process lists it, and its CPU
     * share is its processes' CPU ticks over the ticks of all running processes, in percent.
     */
    public static ArrayList<PackageInfoEntity> loadAllPackage(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Each process's ticks go in full to every package it lists, while totalTicks counts the
        // process once, so package shares can add up to more than 100. Example: process A with 30
        // ticks lists p1 and p2, and process B with 70 ticks lists p1; then p1 is 100%, p2 is 30%,
        // and the total is 100.
        Map<String, Long> ticksByPackage = new HashMap<>();
        long totalTicks = 0;
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // When the list is null, no package is marked running and every CPU share stays 0.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                long ticks = BatteryCalc.getTick(process.pid, process.pid);
                totalTicks += ticks;
                for (String packageName : process.pkgList) {
                    Long packageTicks = ticksByPackage.get(packageName);
                    // The first process seen for a package stores its ticks, and later ones add to
                    // them.
                    ticksByPackage.put(packageName, packageTicks == null ? ticks : packageTicks + ticks);
                }
            }
        }

        ArrayList<PackageInfoEntity> result = new ArrayList<>();
        for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(0)) {
            PackageInfoEntity entity = new PackageInfoEntity();
            entity.setPackageName(applicationInfo.packageName);
            entity.setName(applicationInfo.loadLabel(packageManager).toString());
            entity.setApplicationInfo(applicationInfo);
            entity.setSystem((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            Long ticks = ticksByPackage.get(applicationInfo.packageName);
            // Running only means that some process listed the package, even if its ticks are 0.
            entity.setRunning(ticks != null);
            // The totalTicks check avoids dividing by zero. Example: 25 ticks out of 200 gives
            // 12.5.
            entity.setCpuPercent(ticks == null || totalTicks == 0 ? 0f : ticks * 100f / totalTicks);
            // This is the size of the APK file alone, and 0 when there is no source path;
            // File.length also gives 0 for a missing file.
            entity.setSize(applicationInfo.sourceDir == null ? 0 : new File(applicationInfo.sourceDir).length());
            result.add(entity);
        }
        return result;
    }

    /**
     * Keeps only non-system entries, in the input order.
     */
    public static ArrayList<PackageInfoEntity> filterOnlyUserApps(ArrayList<PackageInfoEntity> list) {
        ArrayList<PackageInfoEntity> result = new ArrayList<>();
        for (PackageInfoEntity entity : list) {
            if (!entity.isSystem()) {
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Keeps only the entries that loadAllPackage marked running, in the input order.
     */
    public static ArrayList<PackageInfoEntity> filterOnlyRunningApps(ArrayList<PackageInfoEntity> list) {
        ArrayList<PackageInfoEntity> result = new ArrayList<>();
        for (PackageInfoEntity entity : list) {
            if (entity.isRunning()) {
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * The package names of the white_list table.
     */
    public static Set<String> loadWhiteList(Context context) {
        Set<String> whiteList = new HashSet<>();
        // The try closes the database after the rows are read, and a new helper is made on each
        // call.
        try (SQLiteDatabase db = new BatterySQLiteHelper(context).getReadableDatabase()) {
            for (WhiteListEntity entity : new WhiteListDao(db).selectAll()) {
                whiteList.add(entity.getPackageName());
            }
        }
        return whiteList;
    }

    /**
     * Leaves out the packages of the white_list table.
     */
    public static ArrayList<PackageInfoEntity> filterWhiteListApps(Context context, ArrayList<PackageInfoEntity> list) {
        // The white list is read once per call, so each check below is a set lookup and not a
        // query.
        Set<String> whiteList = loadWhiteList(context);
        ArrayList<PackageInfoEntity> result = new ArrayList<>();
        for (PackageInfoEntity entity : list) {
            if (!whiteList.contains(entity.getPackageName())) {
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Highest CPU share first.
     */
    public static ArrayList<PackageInfoEntity> sortCpuRate(ArrayList<PackageInfoEntity> list) {
        // Sorting a copy leaves the caller's list in its order.
        ArrayList<PackageInfoEntity> result = new ArrayList<>(list);
        Collections.sort(result, new Comparator<PackageInfoEntity>() {
            @Override
            public int compare(PackageInfoEntity a, PackageInfoEntity b) {
                // Putting b before a gives descending order; equal shares keep their relative
                // order because the sort is stable.
                return Float.compare(b.getCpuPercent(), a.getCpuPercent());
            }
        });
        return result;
    }
}
