package com.dortano.batterysaver.view.math;

import java.util.ArrayList;
import java.util.List;

/**
 * Actions for one view id, run in insertion order. The list is never empty, since the constructor
 * adds the first action.
 */
public class ActionList {

    private List<ViewAction> actions = new ArrayList<>();

    public ActionList(ViewAction ViewAction) {
        actions.add(ViewAction);
    }

    public void clear() {
        for (ViewAction ViewAction : actions) {
            ViewAction.onClear();
        }
    }

    public void add(ViewAction ViewAction) {
        actions.add(ViewAction);
    }

    public void update(Object data) {
        for (ViewAction ViewAction : actions) {
            ViewAction.onUpdate(data);
        }
    }
}
