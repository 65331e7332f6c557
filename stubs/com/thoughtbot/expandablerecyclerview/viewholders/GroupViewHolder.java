/*
 * Stand-in for thoughtbot's expandablerecyclerview, which no registry here serves: only what this
 * project uses. See README.
 */
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a group's header row. The adapter calls expand and collapse when the group opens and
 * closes, so a subclass can show that.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {
    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    public void expand() {
    }

    public void collapse() {
    }
}
