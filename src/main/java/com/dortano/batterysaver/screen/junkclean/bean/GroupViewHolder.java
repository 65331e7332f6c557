/*
 * Holds the views of a group header row in the collapsible list and swaps the arrow image when the
 * library reports expand or collapse. The constructor looks up each view once. collapse shows the
 * down arrow and expand shows the up arrow, so the arrow follows the state only through these
 * calls.
 */
package com.dortano.batterysaver.screen.junkclean.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortano.batterylover.R;

public class GroupViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder {
    public final LinearLayout lrHeadLayout;
    public final TextView tvGroupName;
    public final ImageView ivGroupArrow;
    public final TextView tvGroupSize;
    public final ImageView ivGroupBox;

    public GroupViewHolder(View itemView) {
        super(itemView);
        lrHeadLayout = itemView.findViewById(R.id.lrHeadLayout);
        tvGroupName = itemView.findViewById(R.id.tvGroupName);
        ivGroupArrow = itemView.findViewById(R.id.ivGroupArrow);
        tvGroupSize = itemView.findViewById(R.id.tvGroupSize);
        ivGroupBox = itemView.findViewById(R.id.ivGroupBox);
    }

    private void showArrowDown() {
        ivGroupArrow.setImageResource(R.drawable.ic_arrow_down);
    }

    private void showArrowUp() {
        ivGroupArrow.setImageResource(R.drawable.ic_arrow_up);
    }

    /**
     * Called by the base library when the group closes. Only the arrow changes; the name, size and
     * box views are left to binding code.
     */
    @Override
    public void collapse() {
        showArrowDown();
    }

    @Override
    public void expand() {
        showArrowUp();
    }
}
