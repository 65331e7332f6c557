/*
 * Lists the installed user apps with a check box each and keeps the white list in step with the
 * user's taps. onCreate loads the app list and the stored white-listed package names once, and the
 * adapter reads both to draw each row. A tap writes the change to the database through
 * WhiteListDao and then to the in-memory set, so later rebinds show the new state without reading
 * the database again.
 */
package com.dortano.batterysaver.activity;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.model.database.WhiteListDao;
import com.dortano.batterysaver.model.entity.PackageInfoEntity;
import com.dortano.batterysaver.model.entity.WhiteListEntity;
import com.dortano.batterysaver.model.manager.BatterySQLiteHelper;
import com.dortano.batterysaver.model.utils.PackageInfoUtil;
import com.dortano.batterysaver.screen.cooler.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The installed user apps, each with a check box that adds it to the white list or removes it.
 */
public class WhiteListActivity extends BaseActivity {
    /**
     * Package names now on the white list, mirroring the database rows so each row can be checked
     * without a query per bind.
     */
    private final Set<String> whiteList = new HashSet<>();
    /**
     * Loaded once in onCreate, so apps installed or removed while the screen is open appear only
     * when it is recreated.
     */
    private List<PackageInfoEntity> apps = new ArrayList<>();

    public static Intent newInstance(Context context) {
        return new Intent(context, WhiteListActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        Toolbar toolbar = findViewById(R.id.view_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_left);
        }

        apps = PackageInfoUtil.filterOnlyUserApps(PackageInfoUtil.loadAllPackage(this));
        whiteList.addAll(PackageInfoUtil.loadWhiteList(this));
        ListView listView = findViewById(R.id.list_white_list);
        listView.setAdapter(new WhiteListAdapter());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The database is opened for each tap and closed by try-with-resources before returning. The
     * set is changed only after the insert or delete returns, so an exception there leaves the set
     * as it was.
     */
    private void setWhiteListed(String packageName, boolean checked) {
        try (SQLiteDatabase db = new BatterySQLiteHelper(this).getWritableDatabase()) {
            WhiteListDao dao = new WhiteListDao(db);
            if (checked) {
                WhiteListEntity entity = new WhiteListEntity();
                entity.setPackageName(packageName);
                dao.insert(entity);
                whiteList.add(packageName);
            } else {
                dao.delete(packageName);
                whiteList.remove(packageName);
            }
        }
    }

    private class WhiteListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public PackageInfoEntity getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since the list does not change while it is shown.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their old views, so every field and listener below is set again
            // for the new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(WhiteListActivity.this)
                        .inflate(R.layout.row_content_list_white_list, parent, false);
            }
            final PackageInfoEntity entity = getItem(position);
            ((ImageView) convertView.findViewById(R.id.image_app_icon))
                    .setImageDrawable(entity.getApplicationInfo().loadIcon(getPackageManager()));
            ((TextView) convertView.findViewById(R.id.text_app_name)).setText(entity.getName());
            final CheckBox checkBox = convertView.findViewById(R.id.check_white_list);
            // setChecked fires no OnClickListener, so restoring the state here writes nothing;
            // only a user tap reaches setWhiteListed.
            checkBox.setChecked(whiteList.contains(entity.getPackageName()));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The box has already toggled by the time onClick runs, so isChecked is the
                    // new state: true adds the package and false removes it.
                    setWhiteListed(entity.getPackageName(), checkBox.isChecked());
                }
            });
            return convertView;
        }
    }
}
