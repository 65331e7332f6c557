/*
 * Turns a list of app entries into rows that show each app's CPU share or its apk size, depending
 * on the sort mode, with a stop button per row. The owner hands in the list and the sort mode, and
 * both setters re-sort the adapter's own copy. A stop tap is passed back through
 * OnClickStopListener with the entry of that row.
 */
package com.dortano.batterysaver.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.model.entity.PackageInfoEntity;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Rows of the apps tab: icon, name, and the CPU share or the apk size by the sort mode, with a
 * stop button.
 */
public class AppsTabListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<PackageInfoEntity> packageInfoList = new ArrayList<>();
    /**
     * Stays CPU_TIME until setSortMode is called, so the value column starts as a percentage.
     */
    private BatteryPrefManager.AppListSortMode sortMode = BatteryPrefManager.AppListSortMode.CPU_TIME;
    private OnClickStopListener onClickStopListener;

    public interface OnClickStopListener {
        void onClickStop(PackageInfoEntity packageInfoEntity);
    }

    public AppsTabListAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickStopListener(OnClickStopListener onClickStopListener) {
        this.onClickStopListener = onClickStopListener;
    }

    /**
     * The list is copied, so sorting leaves the caller's list as it is.
     */
    public void setPackageInfoList(ArrayList<PackageInfoEntity> packageInfoList) {
        this.packageInfoList = new ArrayList<>(packageInfoList);
        sort();
    }

    /**
     * CPU share and size sort largest first, names alphabetically.
     */
    public void setSortMode(BatteryPrefManager.AppListSortMode sortMode) {
        this.sortMode = sortMode;
        // Neither setter calls notifyDataSetChanged, so the caller must call it for the new order
        // to show.
        sort();
    }

    private void sort() {
        Collections.sort(packageInfoList, new Comparator<PackageInfoEntity>() {
            @Override
            public int compare(PackageInfoEntity a, PackageInfoEntity b) {
                // The default branch handles CPU_TIME and any other mode. The arguments are
                // swapped for size and CPU so larger values come first: sizes of 10 MB and 40 MB
                // sort as 40, then 10.
                switch (sortMode) {
                    case APP_NAME:
                        // compareToIgnoreCase puts "alarm" before "Browser", which plain compareTo
                        // would not do, since uppercase letters sort before lowercase ones.
                        return a.getName().compareToIgnoreCase(b.getName());
                    case APP_SIZE:
                        return Long.compare(b.getSize(), a.getSize());
                    default:
                        return Float.compare(b.getCpuPercent(), a.getCpuPercent());
                }
            }
        });
    }

    @Override
    public int getCount() {
        return packageInfoList.size();
    }

    @Override
    public PackageInfoEntity getItem(int position) {
        return packageInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_content_list_apps, parent, false);
        }
        final PackageInfoEntity entity = getItem(position);
        ((ImageView) convertView.findViewById(R.id.image_app_icon))
                .setImageDrawable(entity.getApplicationInfo().loadIcon(context.getPackageManager()));
        ((TextView) convertView.findViewById(R.id.text_app_name)).setText(entity.getName());
        TextView textValue = convertView.findViewById(R.id.text_app_value);
        if (sortMode == BatteryPrefManager.AppListSortMode.APP_SIZE) {
            textValue.setText(Formatter.formatShortFileSize(context, entity.getSize()));
        } else {
            // Two decimals and a percent sign: a share of 3.456 shows as "3.46 %", with the
            // decimal mark of the default locale.
            textValue.setText(String.format("%.2f %%", entity.getCpuPercent()));
        }
        // The listener is replaced on every bind, so a recycled row's button reports the entry now
        // shown in it.
        convertView.findViewById(R.id.button_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at tap time, so a listener set after the rows are drawn is
                // still used; with none set, the tap does nothing.
                if (onClickStopListener != null) {
                    onClickStopListener.onClickStop(entity);
                }
            }
        });
        return convertView;
    }
}
