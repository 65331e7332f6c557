/*
 * Base for a routine bound to a view: attach gives it the view, its binder and a helper over that
 * view, after which onUpdate and onClear run.
 */
package com.dortano.batterysaver.view.math;

import android.view.View;

public abstract class ViewAction {

    protected View view;
    protected ViewBinder binder;
    protected ViewHelper helper;

    public abstract void onUpdate(Object data);

    public abstract void onClear();

    public void attach(View root, ViewBinder binder) {
        view = root;
        this.binder = binder;
        helper = new ViewHelper(view);
    }
}
