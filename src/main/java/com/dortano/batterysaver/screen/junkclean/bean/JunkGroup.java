package com.dortano.batterysaver.screen.junkclean.bean;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Group of junk children with its own size and index. DeleteFiles keeps directory roots for groups
 * with index 0 or 2 and removes them for the others.
 */
public class JunkGroup extends ExpandableGroup<JunkChild> {
    private long groupSize;
    private int groupIndex;
    /**
     * Starts at 1, matching JunkChild's initial checked state. It is an int, not a boolean.
     */
    private int checked = 1;
    private boolean expanded;

    public JunkGroup(String str, List<JunkChild> list, long j, int i) {
        super(str, list);
        this.groupSize = j;
        this.groupIndex = i;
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

    public void setChecked(int i) {
        this.checked = i;
    }

    public void setExpanded(boolean z) {
        this.expanded = z;
    }

    public void setGroupIndex(int i) {
        this.groupIndex = i;
    }

    public void setGroupSize(long j) {
        this.groupSize = j;
    }
}
