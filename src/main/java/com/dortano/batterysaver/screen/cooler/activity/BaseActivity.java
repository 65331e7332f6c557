/*
 * Base for the cooler screens: at creation it makes the status bar translucent and sets the
 * recents entry, and after any setContentView call it looks up a back_view in the new content and
 * makes its back click finish the activity. Subclasses can also use mTitleView as a handler for
 * posting delayed work.
 */
package com.dortano.batterysaver.screen.cooler.activity;

import android.app.ActivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.screen.cooler.views.BackView;

public class BaseActivity extends AppCompatActivity {
    /**
     * Stays null when the current content has no view with that id.
     */
    public BackView mTitleView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initWindow();
    }

    public void setContentView(int layoutResID) {
        // Each overload repeats the lookup, so mTitleView matches whatever content was set last.
        super.setContentView(layoutResID);
        this.initBackView();
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.initBackView();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.initBackView();
    }

    private void initBackView() {
        this.mTitleView = this.findViewById(R.id.back_view);
        if (this.mTitleView != null) {
            this.mTitleView.setTitleBackClickedListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BaseActivity.this.finish();
                }
            });
        }

    }

    private void initWindow() {
        // The flag and the mask are the same bit, so only translucent status changes and the other
        // window flags are kept.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.setTaskDescriptionBar();
    }

    protected void setTaskDescriptionBar() {
        this.setTaskDescription(new ActivityManager.TaskDescription(this.getString(R.string.app_name), null, this.getResources().getColor(R.color.task_description_bg)));
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
