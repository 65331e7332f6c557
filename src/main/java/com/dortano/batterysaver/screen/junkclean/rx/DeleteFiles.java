/*
 * Removes everything the user has checked in the junk list on an RxJava io thread, then notifies
 * the activity on the main thread. startDelete subscribes DeleteCheckedOnSubscribe, which runs
 * deleteChecked over every group and child in the adapter. Checked system-cache and memory-cache
 * entries go to JunkCleanActivity's clean methods. Other checked entries have their paths deleted:
 * directory roots are kept for group indexes 0 and 2 and removed for the others. deleteChecked
 * then emits true and completes, and CleanFinishObserver calls allCleanFinished(true). The context
 * must be a JunkCleanActivity, or the casts throw ClassCastException.
 */
package com.dortano.batterysaver.screen.junkclean.rx;

import android.content.Context;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.dortano.batterysaver.screen.junkclean.adapter.ExpandableAdapter;
import com.dortano.batterysaver.screen.junkclean.bean.CommonPathSize;
import com.dortano.batterysaver.screen.junkclean.bean.JunkChild;
import com.dortano.batterysaver.screen.junkclean.bean.JunkGroup;
import com.dortano.batterysaver.screen.junkclean.ui.JunkCleanActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class DeleteFiles {
    private final ExpandableAdapter adapter;
    /**
     * Cast to JunkCleanActivity both inside deleteChecked and in CleanFinishObserver.
     */
    private final Context context;

    public DeleteFiles(ExpandableAdapter expandableItemAdapter, Context context) {
        this.adapter = expandableItemAdapter;
        this.context = context;
    }

    /**
     * Null or empty paths are skipped. deleteRoot decides whether directory roots are removed too.
     */
    private void deleteChildCache(JunkChild junkChild, boolean deleteRoot) {
        List<CommonPathSize> appCachePath = junkChild.getAppCachePath();
        if (appCachePath != null && appCachePath.size() > 0) {
            for (CommonPathSize commonPathSize : appCachePath) {
                if (commonPathSize.getFilePath() != null && !commonPathSize.getFilePath().equals("")) {
                    deleteRecursive(new File(commonPathSize.getFilePath()), deleteRoot);
                }
            }
        }
    }

    /**
     * Files are always deleted. Directories are removed after their contents only when deleteRoot is true.
     */
    private void deleteRecursive(File file, boolean deleteRoot) {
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
        // The same logic as DeleteFile.deleteRecursive. A null file with deleteRoot true throws
        // NullPointerException.
        if (deleteRoot) {
            Objects.requireNonNull(file).delete();
        }
    }

    /**
     * Group and item sizes are read again on every pass. A disposal seen in the inner loop breaks
     * only that loop, and the outer check then stops the remaining groups.
     */
    public void deleteChecked(ObservableEmitter observableEmitter) {
        if (!observableEmitter.isDisposed()) {
            for (int i = 0; i < adapter.getGroups().size(); i++) {
                if (observableEmitter.isDisposed()) {
                    break;
                }
                ExpandableGroup expandableGroup = adapter.getGroups().get(i);
                for (int j = 0; j < expandableGroup.getItems().size(); j++) {
                    if (observableEmitter.isDisposed()) {
                        break;
                    }
                    JunkChild junkChild = (JunkChild) expandableGroup.getItems().get(j);
                    if (junkChild.isChecked()) {
                        // These entries have no paths to remove here. The activity's clean methods
                        // are called directly from this io thread.
                        if (junkChild.isSystemCache()) {
                            ((JunkCleanActivity) context).cleanSystemMemory();
                        } else if (junkChild.isMemoryCache()) {
                            ((JunkCleanActivity) context).cleanMemory();
                        } else {
                            JunkGroup junkGroup = (JunkGroup) expandableGroup;
                            // Groups 0 and 2 only empty their directories, and every other index
                            // removes them too. For example, a child in group 1 with the path
                            // /x/cache loses /x/cache itself, while in group 0 the folder stays,
                            // empty.
                            if (junkGroup.getGroupIndex() == 0 || junkGroup.getGroupIndex() == 2) {
                                deleteChildCache(junkChild, false);
                            } else {
                                deleteChildCache(junkChild, true);
                            }
                        }
                    }
                }
            }
        }
        // If the run is disposed, neither onNext nor onComplete is sent, so allCleanFinished is
        // not called.
        if (!observableEmitter.isDisposed()) {
            // The observer ignores this value; only onComplete triggers the activity callback.
            observableEmitter.onNext(true);
        }
        if (!observableEmitter.isDisposed()) {
            observableEmitter.onComplete();
        }
    }

    /**
     * Runs on the main thread because of observeOn in startDelete.
     */
    public class CleanFinishObserver extends DisposableObserver<Boolean> {
        CleanFinishObserver() {
        }

        public void onComplete() {
            ((JunkCleanActivity) DeleteFiles.this.context).allCleanFinished(true);
        }

        /**
         * Errors stop here, so a run that throws never reaches allCleanFinished.
         */
        public void onError(Throwable e) {
        }

        public void onNext(Boolean cleaned) {
        }
    }

    class DeleteCheckedOnSubscribe implements ObservableOnSubscribe {
        public final DeleteFiles deleteFiles;

        public DeleteCheckedOnSubscribe(DeleteFiles deleteFiles) {
            this.deleteFiles = deleteFiles;
        }

        public final void subscribe(ObservableEmitter observableEmitter) {
            this.deleteFiles.deleteChecked(observableEmitter);
        }
    }

    public void startDelete() {
        // subscribeWith returns the observer, which is itself a Disposable. DisposableManager can
        // therefore dispose it and stop deleteChecked at its next isDisposed check.
        DisposableManager.add(Observable.create(new DeleteCheckedOnSubscribe(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new CleanFinishObserver()));
    }
}
