/*
 * Requests the camera permission at runtime and, if it is granted, asks
 * NotificationFunctionWidgetService to toggle the flashlight; the activity closes whatever the
 * outcome. Below Android 6 it finishes immediately, since permissions there are granted at install
 * time.
 */
package com.dortano.batterysaver.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.screen.cooler.activity.BaseActivity;
import com.dortano.batterysaver.service.NotificationFunctionWidgetService;

public class RequestCameraPermissionActivity extends BaseActivity {
    /**
     * onRequestPermissionsResult checks this code so that results for other requests are ignored.
     */
    public static final int REQUEST_CODE = 7878;

    public static Intent newInstance(Context context) {
        return new Intent(context, RequestCameraPermissionActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_camera_permission);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The result arrays are empty when the request was interrupted.
        if (requestCode == REQUEST_CODE && permissions.length > 0 && grantResults.length > 0) {
            // Only the first entry is checked, which matches the single permission requested.
            if (Manifest.permission.CAMERA.equals(permissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Toggle flashlight.
                    startService(NotificationFunctionWidgetService.newInstance(this,
                            NotificationFunctionWidgetService.Command.FLASHLIGHT_TOGGLE));
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Finishes on grant, denial and interrupted requests alike.
        finish();
    }
}
