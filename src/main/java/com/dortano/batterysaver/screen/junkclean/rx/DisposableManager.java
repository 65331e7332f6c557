package com.dortano.batterysaver.screen.junkclean.rx;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Holds the junk-clean subscriptions so that the screen can end them all when it is destroyed.
 */
public class DisposableManager {
    private static final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static void add(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * An observer counts only when it is itself a Disposable, as DisposableObserver is.
     */
    public static void add(Observer<?> observer) {
        if (observer instanceof Disposable) {
            add((Disposable) observer);
        }
    }

    public static void clear() {
        compositeDisposable.clear();
    }
}
