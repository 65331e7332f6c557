/*
 * Holds the views of one child row in the collapsible junk list. The constructor looks up each
 * view once by id, so binding code reads them through public final fields instead of searching the
 * row again.
 */
package com.dortano.batterysaver.screen.junkclean.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortano.batterylover.R;

public class ChildViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder {
    public final LinearLayout llDetails;
    public final ImageView ivJunkIcon;
    public final TextView tvJunkTitle;
    public final TextView tvJunkSize;
    public final ImageView ivChildBox;

    public ChildViewHolder(View itemView) {
        super(itemView);
        // Each findViewById returns null if the inflated row layout has no view with that id.
        llDetails = itemView.findViewById(R.id.llDetails);
        ivJunkIcon = itemView.findViewById(R.id.ivJunkIcon);
        tvJunkTitle = itemView.findViewById(R.id.tvJunkTitle);
        tvJunkSize = itemView.findViewById(R.id.tvJunkSize);
        ivChildBox = itemView.findViewById(R.id.ivChildBox);
    }
}
