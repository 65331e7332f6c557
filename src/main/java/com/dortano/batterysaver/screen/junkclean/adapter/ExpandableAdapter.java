/*
 * Binds the junk groups and their children for the expandable list. A group's checked state is an
 * int, where 1 means checked, and each child's is a boolean. Every click changes the model and
 * then calls notifyDataSetChanged, so all visible rows are bound again and both kinds of box show
 * the new state. Group and child clicks keep the group value in step with its children in both
 * directions.
 */
package com.dortano.batterysaver.screen.junkclean.adapter;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.screen.junkclean.bean.ChildViewHolder;
import com.dortano.batterysaver.screen.junkclean.bean.GroupViewHolder;
import com.dortano.batterysaver.screen.junkclean.bean.JunkChild;
import com.dortano.batterysaver.screen.junkclean.bean.JunkGroup;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * The junk groups with their children. Each child has a check box; a group's box checks or
 * unchecks all its children, and shows checked only while all are.
 */
public class ExpandableAdapter extends ExpandableRecyclerViewAdapter<GroupViewHolder, ChildViewHolder> {

    public ExpandableAdapter(List<JunkGroup> groups) {
        // The adapter's base class keeps the groups for expanding and binding.
        super(groups);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_junk_clean_group, parent, false));
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_junk_clean_child, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        // The groups passed to the constructor are JunkGroup instances, so the cast holds.
        final JunkGroup junkGroup = (JunkGroup) group;
        holder.tvGroupName.setText(junkGroup.getTitle());
        // The size is shown as short human-readable text, such as a value in KB or MB.
        holder.tvGroupSize.setText(Formatter.formatShortFileSize(holder.itemView.getContext(), junkGroup.getGroupSize()));
        holder.ivGroupBox.setImageResource(junkGroup.isChecked() == 1 ? R.drawable.ic_box_checked : R.drawable.ic_box_unchecked);
        holder.ivGroupBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than 1 counts as unchecked, so such a click checks every child.
                boolean checked = junkGroup.isChecked() != 1;
                for (JunkChild child : junkGroup.getItems()) {
                    child.setChecked(checked);
                }
                // The group is set to match the state just pushed to its children.
                junkGroup.setChecked(checked ? 1 : 0);
                // A full refresh rebinds the child rows as well as the group row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        final JunkGroup junkGroup = (JunkGroup) group;
        // childIndex counts within this group, not across the flat list.
        final JunkChild child = junkGroup.getItems().get(childIndex);
        // Children with no icon get the default file image.
        if (child.getJunkIcon() != null) {
            holder.ivJunkIcon.setImageDrawable(child.getJunkIcon());
        } else {
            holder.ivJunkIcon.setImageResource(R.drawable.ic_junk_file);
        }
        holder.tvJunkTitle.setText(child.getJunkTitle());
        holder.tvJunkSize.setText(Formatter.formatShortFileSize(holder.itemView.getContext(), child.getJunkMemory()));
        holder.ivChildBox.setImageResource(child.isChecked() ? R.drawable.ic_box_checked : R.drawable.ic_box_unchecked);
        holder.ivChildBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                child.setChecked(!child.isChecked());
                // The group counts as checked only when every child is, so unchecking one child
                // clears the group box.
                boolean allChecked = true;
                for (JunkChild item : junkGroup.getItems()) {
                    allChecked &= item.isChecked();
                }
                junkGroup.setChecked(allChecked ? 1 : 0);
                // A full refresh updates the group row along with the child that was clicked.
                notifyDataSetChanged();
            }
        });
    }
}
