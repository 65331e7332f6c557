/*
 * A titled group of JunkChild entries for the collapsible list. It carries a total size, a group
 * index, its own checked value and an expanded flag. DeleteFiles reads the group index to decide
 * whether directory roots under the children are removed: indexes 0 and 2 keep them, and every
 * other index deletes them.
 */
package com.dortano.batterysaver.screen.junkclean.bean;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class JunkGroup extends ExpandableGroup<JunkChild> {
    private long groupSize;
    private int groupIndex;
    /**
     * Starts at 1. Unlike JunkChild, this is an int and the setter stores any value, so it is not
     * limited to 0 and 1.
     */
    private int checked = 1;
    private boolean expanded;

    public JunkGroup(String title, List<JunkChild> items, long groupSize, int groupIndex) {
        super(title, items);
        this.groupSize = groupSize;
        this.groupIndex = groupIndex;
    }

    public int getGroupIndex() {
        return this.groupIndex;
    }

    public long getGroupSize() {
        return this.groupSize;
    }

    public int isChecked() {
        return this.checked;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setGroupSize(long groupSize) {
        this.groupSize = groupSize;
    }
}
