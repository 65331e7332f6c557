package com.dortano.batterysaver.screen.junkclean.rx;

import com.dortano.batterysaver.screen.junkclean.bean.CommonPathSize;
import com.dortano.batterysaver.screen.junkclean.bean.JunkChild;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * Deletes the cache paths of a single JunkChild on a background thread.
 */
public class DeleteFile {
    private final JunkChild junkChild;
    private final boolean deleteRoot;

    public DeleteFile(JunkChild junkChild, boolean deleteRoot) {
        this.junkChild = junkChild;
        this.deleteRoot = deleteRoot;
    }

    /**
     * Files are always deleted. Directories, including nested ones, are removed after their
     * contents only when z is true; otherwise an empty tree stays.
     */
    private void deleteRecursive(File file, boolean z) {
        File file3;
        if (file != null && file.isDirectory()) {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                for (String str : list) {
                    File file2 = new File(file, str);
                    if (file2.isDirectory()) {
                        deleteRecursive(file2, z);
                    } else {
                        file2.delete();
                    }
                }
            }
        } else if (file != null && file.isFile()) {
            file.delete();
        }
        if (z) {
            file3 = Objects.requireNonNull(file);
            file3.delete();
        }
    }

    /**
     * Null or empty paths are skipped. Disposal midway returns without calling onComplete.
     */
    public void deleteCachePaths(ObservableEmitter observableEmitter) {
        if (!observableEmitter.isDisposed()) {
            List<CommonPathSize> appCachePath = junkChild.getAppCachePath();
            if (appCachePath != null && appCachePath.size() > 0) {
                for (CommonPathSize commonPathSize : appCachePath) {
                    if (!observableEmitter.isDisposed()) {
                        if (commonPathSize.getFilePath() != null && !commonPathSize.getFilePath().equals("")) {
                            this.deleteRecursive(new File(commonPathSize.getFilePath()), deleteRoot);
                        }
                    } else {
                        return;
                    }
                }
            }
        }
        if (!observableEmitter.isDisposed()) {
            observableEmitter.onComplete();
        }
    }

    /**
     * Runs on the io scheduler. The subscription is handed to DisposableManager.
     */
    public void startDelete() {
        DisposableManager.add(Observable.create(new rxDelete(this)).subscribeOn(Schedulers.io()).subscribe());
    }

    public final class rxDelete implements ObservableOnSubscribe {
        public final DeleteFile deleteFile;

        public rxDelete(DeleteFile deleteFile) {
            this.deleteFile = deleteFile;
        }

        public final void subscribe(ObservableEmitter observableEmitter) {
            this.deleteFile.deleteCachePaths(observableEmitter);
        }
    }
}
