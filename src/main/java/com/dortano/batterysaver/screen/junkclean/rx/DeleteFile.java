/*
 * Deletes the cache paths of a single JunkChild on an RxJava io thread. startDelete wraps this
 * object in a subscribe callback and registers the subscription with DisposableManager. The
 * callback runs deleteCachePaths, which walks the child's path list and removes each path through
 * deleteRecursive, using the deleteRoot flag given at construction. Disposal is checked before
 * each path.
 */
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

public class DeleteFile {
    private final JunkChild junkChild;
    /**
     * Passed unchanged into every deleteRecursive call. false empties directories but leaves them
     * in place; true removes the directories as well.
     */
    private final boolean deleteRoot;

    public DeleteFile(JunkChild junkChild, boolean deleteRoot) {
        this.junkChild = junkChild;
        this.deleteRoot = deleteRoot;
    }

    /**
     * Files are always deleted. Directories, including nested ones, are removed after their
     * contents only when deleteRoot is true; otherwise an empty tree stays.
     */
    private void deleteRecursive(File file, boolean deleteRoot) {
        // For example, take directory A holding file f and subdirectory B holding file g. With
        // deleteRoot false, f and g are deleted while A and B remain. With deleteRoot true, B is
        // removed after g, then A after its loop.
        if (file != null && file.isDirectory()) {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                for (String name : list) {
                    File child = new File(file, name);
                    if (child.isDirectory()) {
                        deleteRecursive(child, deleteRoot);
                    } else {
                        child.delete();
                    }
                }
            }
        } else if (file != null && file.isFile()) {
            file.delete();
        }
        // For a plain-file path, this deletes the file a second time, which only returns false. A
        // null file with deleteRoot true throws NullPointerException here.
        if (deleteRoot) {
            Objects.requireNonNull(file).delete();
        }
    }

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
                        // Returning here skips onComplete, so a disposed run ends without any
                        // signal.
                        return;
                    }
                }
            }
        }
        if (!observableEmitter.isDisposed()) {
            observableEmitter.onComplete();
        }
    }

    public void startDelete() {
        // No observer is attached, so completion has no effect. The stored Disposable lets the
        // walk be stopped between paths.
        DisposableManager.add(Observable.create(new DeleteCachePathsOnSubscribe(this)).subscribeOn(Schedulers.io()).subscribe());
    }

    public final class DeleteCachePathsOnSubscribe implements ObservableOnSubscribe {
        public final DeleteFile deleteFile;

        public DeleteCachePathsOnSubscribe(DeleteFile deleteFile) {
            this.deleteFile = deleteFile;
        }

        public final void subscribe(ObservableEmitter observableEmitter) {
            this.deleteFile.deleteCachePaths(observableEmitter);
        }
    }
}
