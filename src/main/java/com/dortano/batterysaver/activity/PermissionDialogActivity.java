/*
 * Shows a confirm dialog asking for the write-settings permission. On Permit it opens the system
 * write-settings screen and starts PermissionGuideService. Every dialog outcome finishes the
 * activity. Below Android 6 it finishes at once.
 */
package com.dortano.batterysaver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.screen.cooler.activity.BaseActivity;
import com.dortano.batterysaver.dialog.ConfirmDialog;
import com.dortano.batterysaver.service.PermissionGuideService;

public class PermissionDialogActivity extends BaseActivity implements ConfirmDialog.DialogCallbackListener {
    public static Intent newInstance(Context context) {
        return new Intent(context, PermissionDialogActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_dialog);

        // Settings.ACTION_MANAGE_WRITE_SETTINGS and this permission model exist only from API 23.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            // Show confirm dialog.
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                    getString(R.string.usage_permission_dialogue_content,
                            getString(R.string.app_name)));
            confirmDialog.setPositiveButtonText(getString(R.string.global_permit));
            confirmDialog.setNegativeButtonText(getString(R.string.cancel_upper));
            confirmDialog.setCallbackListener(this);
            // The empty tag is passed back to each callback, and the callbacks here ignore it.
            confirmDialog.show(getSupportFragmentManager(), "");
        } else {
            // Finish activity,
            // if android version is less than android 6.
            finish();
        }
    }

    @Override
    public void onPositiveButtonClicked(String tag) {
        // Show write settings.
        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS));
        // Start permission guide service.
        startService(PermissionGuideService.newInstance(this));
        // Finish activity.
        finish();
    }

    @Override
    public void onNegativeButtonClicked(String tag) {
        // Finish activity.
        finish();
    }

    @Override
    public void onCanceled(String tag) {
        // Finish activity.
        finish();
    }
}
