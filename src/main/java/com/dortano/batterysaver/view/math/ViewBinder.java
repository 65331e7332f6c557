/*
 * Maps view ids to ActionList groups. bind attaches each action to its view and files it under the
 * id, while update and clear pass the call on to every group.
 */
package com.dortano.batterysaver.view.math;

import android.util.SparseArray;
import android.view.View;

/**
 * Binds view widgets to routines(actions).
 */
public class ViewBinder {

    private SparseArray<ActionList> actions = new SparseArray<>();
    private ViewHelper helper;
    private View rootView;

    public ViewBinder(View view) {
        this.rootView = view;
        this.helper = new ViewHelper(view);
    }

    public ViewBinder bind(int viewId, ViewAction action) {
        return bind(viewId, action, false);
    }

    public ViewBinder bind(int viewId, ViewAction action, boolean replace_subviews) {
        if (action == null)
            return this;
        // Id 0 means the root view itself. For any other id, selectChild moves the shared helper's
        // current view to that child.
        View view = viewId == 0 ? helper.getRootView() : helper.selectChild(viewId).getCurrentView();
        action.attach(view, this);

        ActionList actionList = actions.get(viewId);
        // With replace set, the old list for the id is overwritten, so its earlier actions no
        // longer get update or clear calls.
        if (replace_subviews || actionList == null)
            actions.put(viewId, new ActionList(action));
        else
            actionList.add(action);

        return this;
    }

    public ViewBinder bind(ViewAction action) {
        return bind(0, action);
    }

    public void clear() {
        for (int i = 0, size = actions.size(); i < size; ++i) {
            actions.valueAt(i).clear();
        }
    }

    public void update(Object data) {
        for (int i = 0, size = actions.size(); i < size; ++i) {
            actions.valueAt(i).update(data);
        }
    }

    public View getRootView() {
        return rootView;
    }
}
