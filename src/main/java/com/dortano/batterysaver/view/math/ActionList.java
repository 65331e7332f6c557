/*
 * Holds an ordered group of ViewAction objects and forwards each clear or update call to every one
 * of them in the order they were added.
 */
package com.dortano.batterysaver.view.math;

import java.util.ArrayList;
import java.util.List;

public class ActionList {

    private List<ViewAction> actions = new ArrayList<>();

    /**
     * A list starts with the action that created it, so it is never empty.
     */
    public ActionList(ViewAction action) {
        actions.add(action);
    }

    public void clear() {
        for (ViewAction action : actions) {
            action.onClear();
        }
    }

    public void add(ViewAction action) {
        actions.add(action);
    }

    public void update(Object data) {
        for (ViewAction action : actions) {
            action.onUpdate(data);
        }
    }
}
