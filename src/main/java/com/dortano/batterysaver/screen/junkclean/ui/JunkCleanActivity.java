/*
 * Scans for junk and then cleans it, with the UI thread and one io thread working together.
 * startScan runs the four group scans one after another on a single io-scheduler task, and each
 * scan reports through its own GroupScanCallBack. That callback posts progress and the finished
 * group to the UI thread, which stores it in scannedGroups; when group 3 arrives, showGroups
 * builds the list. Clean adds up the checked children and hands the adapter to DeleteFiles, which
 * calls back cleanSystemMemory, cleanMemory and allCleanFinished. runningPackages is filled by
 * scanMemory and read later by getRunningMemory and cleanMemory.
 */
package com.dortano.batterysaver.screen.junkclean.ui;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.model.entity.PackageInfoEntity;
import com.dortano.batterysaver.model.utils.PackageInfoUtil;
import com.dortano.batterysaver.screen.junkclean.adapter.ExpandableAdapter;
import com.dortano.batterysaver.screen.junkclean.bean.CommonPathSize;
import com.dortano.batterysaver.screen.junkclean.bean.JunkChild;
import com.dortano.batterysaver.screen.junkclean.bean.JunkGroup;
import com.dortano.batterysaver.screen.junkclean.callback.IScanCallBack;
import com.dortano.batterysaver.screen.junkclean.preference.JunkPreference;
import com.dortano.batterysaver.screen.junkclean.rx.DeleteCacheOreo;
import com.dortano.batterysaver.screen.junkclean.rx.DeleteFiles;
import com.dortano.batterysaver.screen.junkclean.rx.DisposableManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Scans external storage on a background thread for four groups of junk: 0 app caches, 1 apk
 * files, 2 temporary and log files, 3 memory of running apps. Clean removes the checked children.
 */
public class JunkCleanActivity extends AppCompatActivity {
    /**
     * Length of scannedGroups; the group with the last index, GROUP_COUNT - 1, is the one whose
     * arrival triggers showGroups.
     */
    private static final int GROUP_COUNT = 4;

    /**
     * Each slot is written on the UI thread by its group's callback. The scans finish in index
     * order on one thread, and runOnUiThread queues their posts in that order, so slots 0 to 2 are
     * set before slot 3 triggers showGroups.
     */
    private final JunkGroup[] scannedGroups = new JunkGroup[GROUP_COUNT];
    /**
     * Package names from the latest memory scan, written on the io thread. Kept so that
     * cleanMemory stops exactly the packages that were counted.
     */
    private final Set<String> runningPackages = new HashSet<>();
    private ExpandableAdapter adapter;
    private RecyclerView recyclerView;
    private TextView textTotal;
    private Button buttonClean;
    /**
     * Set by clean before deletion starts, then shown by allCleanFinished.
     */
    private long cleanSize;
    /**
     * Size of the junk found so far, shown while scanning.
     */
    private long foundSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_cleaner);
        Toolbar toolbar = findViewById(R.id.view_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_left);
        }
        textTotal = findViewById(R.id.text_junk_total);
        recyclerView = findViewById(R.id.recycler_junk);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        buttonClean = findViewById(R.id.button_clean);
        buttonClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clean();
            }
        });
        startScan();
    }

    @Override
    protected void onDestroy() {
        // Ends the scan task registered in startScan. clear, unlike dispose, leaves the shared
        // static container able to take new tasks when the screen opens again.
        DisposableManager.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clean stays disabled until showGroups has seen a non-zero total. The task is registered so
     * that onDestroy can end it.
     */
    private void startScan() {
        textTotal.setText(R.string.junk_scanning);
        buttonClean.setEnabled(false);
        DisposableManager.add(Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                File storage = Environment.getExternalStorageDirectory();
                // The group indexes must run 0 to 3 in this order, since only index 3 shows the
                // list.
                scanAppCaches(new File(storage, "Android/data"), new GroupScanCallBack(0, R.string.junk_group_cache));
                scanFiles(storage, new GroupScanCallBack(1, R.string.junk_group_apk), ".apk");
                scanFiles(storage, new GroupScanCallBack(2, R.string.junk_group_temp), ".tmp", ".temp", ".log");
                scanMemory(new GroupScanCallBack(3, R.string.junk_group_memory));
            }
        }));
    }

    /**
     * Adds up every file length below file, recursing into folders. A missing path or an
     * unreadable folder gives null from listFiles and adds 0. Example: cache holding a.txt of 100
     * bytes and sub/b of 50 bytes gives 150.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Each package's cache folder. From Android 8 on one system-cache child holds them all, which
     * cleanSystemMemory clears; before that each app has its own child.
     */
    private void scanAppCaches(File dataDir, IScanCallBack callBack) {
        callBack.onBegin();
        List<JunkChild> children = new ArrayList<>();
        long total = 0;
        File[] packageDirs = dataDir.listFiles();
        if (packageDirs != null) {
            for (File packageDir : packageDirs) {
                // Checked once per package folder; a cancelled scan returns without calling
                // onFinish.
                if (Thread.currentThread().isInterrupted()) {
                    callBack.onCancel();
                    return;
                }
                File cache = new File(packageDir, "cache");
                // A package with no cache folder measures 0 and is skipped.
                long size = sizeOf(cache);
                if (size > 0) {
                    total += size;
                    callBack.onProgress(size);
                    // Before Android 8 each package becomes its own child, with the path to
                    // delete.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        children.add(new JunkChild(null, packageDir.getName(), size, packageDir.getName(),
                                Collections.singletonList(new CommonPathSize(cache.getPath(), size))));
                    }
                }
            }
        }
        // Example: caches of 10 MB, 0 and 5 MB give two children before Android 8 and one 15 MB
        // system-cache child from Android 8 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && total > 0) {
            children.add(new JunkChild(null, getString(R.string.junk_system_cache), total, true, false));
        }
        callBack.onFinish(children);
    }

    /**
     * Files under dir whose names end with one of the suffixes, leaving out the Android folder of
     * app data.
     */
    private void scanFiles(File dir, IScanCallBack callBack, String... suffixes) {
        callBack.onBegin();
        List<JunkChild> children = new ArrayList<>();
        if (collectFiles(dir, children, callBack, suffixes)) {
            callBack.onFinish(children);
        } else {
            callBack.onCancel();
        }
    }

    /**
     * False when the scan was cancelled.
     */
    private boolean collectFiles(File dir, List<JunkChild> children, IScanCallBack callBack, String... suffixes) {
        // An unreadable or missing folder counts as scanned, not cancelled.
        File[] files = dir.listFiles();
        if (files == null) {
            return true;
        }
        for (File file : files) {
            // Returning false here makes every level of the recursion return false, up to
            // scanFiles.
            if (Thread.currentThread().isInterrupted()) {
                return false;
            }
            if (file.isDirectory()) {
                // Any folder named exactly "Android" is skipped, at any depth and not only at the
                // storage root.
                if (!file.getName().equals("Android") && !collectFiles(file, children, callBack, suffixes)) {
                    return false;
                }
                continue;
            }
            for (String suffix : suffixes) {
                // Lowercasing the name lets "Report.LOG" match ".log". The break adds a file only
                // once, even if several suffixes match.
                if (file.getName().toLowerCase().endsWith(suffix)) {
                    JunkChild child = new JunkChild(null, file.getName(), file.length(),
                            Collections.singletonList(new CommonPathSize(file.getPath(), file.length())));
                    child.setFile(true);
                    child.setJunkPath(file.getPath());
                    children.add(child);
                    callBack.onProgress(file.length());
                    break;
                }
            }
        }
        return true;
    }

    /**
     * One memory child for the running apps outside the white list, sized by their processes'
     * memory; cleanMemory stops their background processes.
     */
    private void scanMemory(IScanCallBack callBack) {
        callBack.onBegin();
        // Cleared so that this scan's packages replace the last scan's.
        runningPackages.clear();
        // Starts from all packages, keeps the running ones, then passes them through
        // filterWhiteListApps.
        for (PackageInfoEntity entity : PackageInfoUtil.filterWhiteListApps(this,
                PackageInfoUtil.filterOnlyRunningApps(PackageInfoUtil.loadAllPackage(this)))) {
            runningPackages.add(entity.getPackageName());
        }
        List<JunkChild> children = new ArrayList<>();
        // The child's title carries the package count; with no packages the group has no children
        // and size 0.
        if (!runningPackages.isEmpty()) {
            children.add(new JunkChild(null, getString(R.string.junk_running_apps, runningPackages.size()),
                    getRunningMemory(), false, true));
        }
        callBack.onFinish(children);
    }

    /**
     * The memory, in bytes, of the processes of the running packages.
     */
    private long getRunningMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<Integer> pids = new ArrayList<>();
        // A process counts once if any of its packages is in runningPackages; the break stops one
        // pid being added twice.
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            for (String packageName : process.pkgList) {
                if (runningPackages.contains(packageName)) {
                    pids.add(process.pid);
                    break;
                }
            }
        }
        int[] pidArray = new int[pids.size()];
        for (int i = 0; i < pidArray.length; i++) {
            pidArray[i] = pids.get(i);
        }
        long size = 0;
        for (Debug.MemoryInfo memoryInfo : activityManager.getProcessMemoryInfo(pidArray)) {
            // getTotalPss is in kilobytes; multiplying by 1024L gives bytes in long arithmetic.
            // Example: 30000 KB and 20000 KB give 51,200,000 bytes.
            size += memoryInfo.getTotalPss() * 1024L;
        }
        return size;
    }

    /**
     * Runs on the UI thread and rebuilds the adapter from all four groups. Clean is enabled only
     * when the total is above zero.
     */
    private void showGroups() {
        List<JunkGroup> groups = new ArrayList<>();
        long total = 0;
        for (JunkGroup group : scannedGroups) {
            groups.add(group);
            total += group.getGroupSize();
        }
        adapter = new ExpandableAdapter(groups);
        recyclerView.setAdapter(adapter);
        textTotal.setText(getString(R.string.junk_found, Formatter.formatShortFileSize(this, total)));
        buttonClean.setEnabled(total > 0);
    }

    /**
     * cleanSize is computed before DeleteFiles removes anything, so allCleanFinished can show it
     * afterwards.
     */
    private void clean() {
        cleanSize = 0;
        for (JunkGroup group : scannedGroups) {
            for (JunkChild child : group.getItems()) {
                if (child.isChecked()) {
                    cleanSize += child.getJunkMemory();
                }
            }
        }
        // Disabled so that a second tap can't start another delete while this one runs.
        buttonClean.setEnabled(false);
        new DeleteFiles(adapter, this).startDelete();
    }

    /**
     * Called on the io thread by DeleteFiles for the system-cache child.
     */
    public void cleanSystemMemory() {
        new DeleteCacheOreo().startDelete(null);
        // Records when the system cache was last cleaned.
        JunkPreference.getInstance(this).setSystemCacheTime(System.currentTimeMillis());
    }

    /**
     * Called on the io thread by DeleteFiles for the memory child.
     */
    public void cleanMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Uses the packages from the last memory scan, not a fresh list.
        for (String packageName : runningPackages) {
            activityManager.killBackgroundProcesses(packageName);
        }
        JunkPreference.getInstance(this).setMemoryCacheTime(System.currentTimeMillis());
    }

    public void allCleanFinished(boolean finished) {
        // Shows the size that clean summed, whatever the value of finished.
        textTotal.setText(getString(R.string.junk_cleaned, Formatter.formatShortFileSize(this, cleanSize)));
    }

    /**
     * Collects one group's scan; once all four groups are in, the list shows them.
     */
    private class GroupScanCallBack implements IScanCallBack {
        /**
         * Slot in scannedGroups; index 3 triggers showGroups.
         */
        private final int groupIndex;
        private final int titleId;

        GroupScanCallBack(int groupIndex, int titleId) {
            this.groupIndex = groupIndex;
            this.titleId = titleId;
        }

        /**
         * Empty, like onCancel below: a cancelled group leaves its slot unchanged.
         */
        @Override
        public void onBegin() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFinish(final List<JunkChild> list) {
            // The group size is the sum of its children's sizes, computed on the io thread before
            // the UI post.
            long size = 0;
            for (JunkChild child : list) {
                size += child.getJunkMemory();
            }
            final JunkGroup group = new JunkGroup(getString(titleId), list, size, groupIndex);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scannedGroups[groupIndex] = group;
                    // Only the last-scanned group shows the list, because earlier slots are
                    // already filled by then.
                    if (groupIndex == GROUP_COUNT - 1) {
                        showGroups();
                    }
                }
            });
        }

        /**
         * size is that of the junk just found.
         */
        @Override
        public void onProgress(final long size) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adds up over every group of the scan; the memory group never calls
                    // onProgress, so its size is not part of this figure.
                    foundSize += size;
                    textTotal.setText(getString(R.string.junk_scanning_size, Formatter.formatShortFileSize(JunkCleanActivity.this, foundSize)));
                }
            });
        }
    }
}
