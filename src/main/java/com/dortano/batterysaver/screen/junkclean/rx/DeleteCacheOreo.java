/*
 * Deletes the cache folder inside each app directory under Android/data on external storage, on an
 * RxJava io thread, skipping packages named in a given list. startDelete subscribes and registers
 * the subscription with DisposableManager. The subscribe callback passes the list to
 * deleteCacheFiles, which lists the package folders, builds each one's cache path and removes it
 * through deleteCacheFile. Disposal is checked before each package. Completion is the only signal,
 * and it is sent only while still subscribed.
 */
package com.dortano.batterysaver.screen.junkclean.rx;

import android.os.Environment;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class DeleteCacheOreo {

    /**
     * With mustBeDirectory true the top file must be a directory. Children recurse with it false. The walk stops
     * at the first child that fails. Once the delete is attempted it returns true, whatever delete
     * itself reports.
     */
    private static boolean deleteCacheFile(File file, boolean mustBeDirectory) {
        // Checked again on every recursive call, so if storage becomes unmounted partway through,
        // the walk returns false and no further deletions happen.
        if (!isExternalStorageMounted()) {
            return false;
        }
        if (file == null || !file.exists()) {
            return false;
        }
        if (mustBeDirectory) {
            if (!file.isDirectory()) {
                return false;
            }
        }
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    if (!deleteCacheFile(child, false)) {
                        return false;
                    }
                }
            }
        }
        file.delete();
        return true;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * A null or empty list means no package is excluded, so every package folder is processed. For
     * example, with the list [a.b] and folders a.b and c.d, only Android/data/c.d/cache is
     * targeted.
     */
    private static void deleteCacheFiles(List<String> list, ObservableEmitter<Void> observableEmitter) {
        if (!observableEmitter.isDisposed() && isExternalStorageMounted()) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data");
            // %s takes a package folder name; for a folder c.d this gives
            // .../Android/data/c.d/cache.
            String cachePathFormat = file.getAbsolutePath() + "/%s/cache";
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File packageDir : listFiles) {
                        if (!observableEmitter.isDisposed()) {
                            if (packageDir != null) {
                                if (list == null || list.isEmpty()) {
                                    // Passing true means a plain file named cache is left alone
                                    // rather than deleted. A missing cache folder simply returns
                                    // false.
                                    deleteCacheFile(new File(String.format(cachePathFormat, packageDir.getName())), true);
                                } else if (!list.contains(packageDir.getName())) {
                                    deleteCacheFile(new File(String.format(cachePathFormat, packageDir.getName())), true);
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // Also reached when storage is unmounted or Android/data is missing or empty, so the
        // subscriber still gets completion in those cases.
        if (!observableEmitter.isDisposed()) {
            observableEmitter.onComplete();
        }
    }

    public void startDelete(List<String> list) {
        // No observer is passed, so nothing reacts to completion. The Disposable is kept in
        // DisposableManager so the walk can be stopped at its next isDisposed check.
        DisposableManager.add(Observable.create(new DeleteCacheFilesOnSubscribe(list)).subscribeOn(Schedulers.io()).subscribe());
    }

    /**
     * An inner class, so each instance also references the enclosing DeleteCacheOreo. It only
     * forwards the exclusion list to the static worker.
     */
    class DeleteCacheFilesOnSubscribe implements ObservableOnSubscribe<Void> {
        private final List<String> excludedList;

        public DeleteCacheFilesOnSubscribe(List<String> list) {
            this.excludedList = list;
        }

        public void subscribe(ObservableEmitter<Void> observableEmitter) {
            DeleteCacheOreo.deleteCacheFiles(this.excludedList, observableEmitter);
        }
    }
}
