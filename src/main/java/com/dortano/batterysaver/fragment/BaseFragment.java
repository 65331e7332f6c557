/*
 * Base for fragments that need system permissions, with checks and prompts for four of them:
 * write-settings, this app's accessibility service, drawing overlays and usage access. Each prompt
 * shows a ConfirmDialog or bottom sheet explaining the need, and its positive action opens the
 * matching system settings screen. For write-settings and accessibility it also starts a guide
 * service alongside. The check methods read Settings state directly, so a caller can test before
 * deciding whether to prompt.
 */
package com.dortano.batterysaver.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.dortano.batterylover.R;
import com.dortano.batterysaver.dialog.ConfirmDialog;
import com.dortano.batterysaver.event.GuideEvent;
import com.dortano.batterysaver.screen.junkclean.util.Util;
import com.dortano.batterysaver.service.AccessibilityGuideService;
import com.dortano.batterysaver.service.PermissionGuideService;
import com.dortano.batterysaver.service.PowerOptimizeService;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Below API 23 there is no runtime check for this permission, so the method reports true.
     */
    public boolean isWriteSystemSettings() {
        boolean result = true;
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            result = Settings.System.canWrite(getActivity());
        }
        return result;
    }

    /**
     * Does nothing below API 23. Permit opens the system write-settings screen and then starts the
     * permission guide service; cancel and negative do nothing.
     */
    public void showWriteSytemSettingsDialog() {
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.usage_permission_dialogue_content, getString(R.string.app_name)));
            dialog.setPositiveButtonText(getString(R.string.global_permit));
            dialog.setNegativeButtonText(getString(R.string.cancel_upper));
            dialog.setCallbackListener(new ConfirmDialog.DialogCallbackListener() {
                @Override
                public void onPositiveButtonClicked(String tag) {
                    toWriteSystemSettingsActivity();
                    showPermissionGuide();
                }

                @Override
                public void onCanceled(String tag) {

                }

                @Override
                public void onNegativeButtonClicked(String tag) {

                }
            });
            dialog.show(getFragmentManager(), "");
        }
    }

    public void toWriteSystemSettingsActivity() {
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * getActivity() must be non-null, since the fragment's activity starts the service.
     */
    public void showPermissionGuide() {
        Intent permissionGuideServiceIntent = PermissionGuideService.newInstance(getActivity());
        getActivity().startService(permissionGuideServiceIntent);
    }

    /**
     * Returns true only when accessibility is globally on and the enabled-services value contains
     * this app's entry. That value is a colon-separated list of package/class names, and the entry
     * looks like <package>/com.dortano.batterysaver.service.PowerOptimizeService.
     */
    public boolean isEnableAccessibilityService() {
        boolean result = false;
        try {
            int accessibilityEnabled = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            if (accessibilityEnabled == 1) {
                String settingValue = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (settingValue != null) {
                    TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
                    colonSplitter.setString(settingValue);

                    String service = getActivity().getPackageName() + "/" + PowerOptimizeService.class.getName();
                    while (colonSplitter.hasNext()) {
                        String componentName = colonSplitter.next();
                        // Needs an exact, case-sensitive match of the whole component string; a
                        // partial name does not count.
                        if (componentName.equals(service)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // A missing ACCESSIBILITY_ENABLED setting counts as enabled, so callers won't prompt.
            result = true;
        }
        return result;
    }

    public void showAccessibilitySettingsDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.power_optimize_accessibility_dialogue_content, getString(R.string.app_name)));
        dialog.setPositiveButtonText(getString(R.string.global_permit));
        dialog.setNegativeButtonText(getString(R.string.cancel_upper));
        dialog.setCallbackListener(new ConfirmDialog.DialogCallbackListener() {
            @Override
            public void onPositiveButtonClicked(String tag) {
                try {
                    showAccessibilitySettingsGuide();
                    // The guide service starts first, and the settings screen opens 5000 ms later
                    // so the guide is already running. new Handler() binds to the calling thread's
                    // looper, which is the main thread for a dialog click.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toAccessibilitySettings();
                        }
                    }, 5000);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCanceled(String tag) {

            }

            @Override
            public void onNegativeButtonClicked(String tag) {

            }
        });
        dialog.show(getFragmentManager(), "");
    }

    public void toAccessibilitySettings() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivity(intent);
    }

    public void showAccessibilitySettingsGuide() {
        Intent accessibilityGuideServiceIntent = AccessibilityGuideService.newInstance(getActivity());
        getActivity().startService(accessibilityGuideServiceIntent);
    }

    /**
     * Settings.canDrawOverlays exists only from API 23, so callers must test the version first, as
     * checkPermissionOverlay does with a short-circuit &&.
     */
    public static boolean isSystemAlertPermissionGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * Shows the overlay bottom sheet only on API 23+ when the permission is missing. Cancel
     * dismisses it; next dismisses it and opens the overlay settings screen.
     */
    void checkPermissionOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isSystemAlertPermissionGranted(getContext())) {

            final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.askBottomShee);

            // pass a layout of bottomsheet view to dialog
            dialog.setContentView(inflater.inflate(R.layout.bottom_sheet_p2, null));

            MaterialButton cancelButton = dialog.findViewById(R.id.btnCancel);
            MaterialButton nextButton = dialog.findViewById(R.id.b2);
            TextView t1 = dialog.findViewById(R.id.t1);
            TextView t2 = dialog.findViewById(R.id.t2);
            t2.setText(getString(R.string.overlay_permission));
            t1.setText(getString(R.string.overlay_permission_title));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The fragment's activity starts the settings screen with request code 100, so
                    // the result arrives in the activity's onActivityResult, not the fragment's.
                    requestSystemAlertPermission(getActivity(), 100);
                }
            });
            dialog.setCancelable(true);
            dialog.show();

        }
    }

    /**
     * The package: URI scopes the overlay settings screen to this app. activity must be non-null,
     * because getPackageName is called on it first.
     */
    public static void requestSystemAlertPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String packageName = activity.getPackageName();

            final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName));
            if(activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);

            }
        }
    }

    /**
     * Reuses the bottom_sheet_p2 layout for a usage-access prompt. Any exception while building or
     * showing the sheet is caught and ignored, and then no sheet appears.
     */
    public void askUseData() {
        try {

            final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.askBottomShee);

            // pass a layout of bottomsheet view to dialog
            View view = inflater.inflate(R.layout.bottom_sheet_p2, null);
            bottomSheetDialog.setContentView(view);
            TextView t1 = view.findViewById(R.id.t1);
            TextView t2 = view.findViewById(R.id.t2);
            MaterialButton allowButton = view.findViewById(R.id.b2);
            MaterialButton denyButton = view.findViewById(R.id.btnCancel);
            LinearLayout bg = view.findViewById(R.id.bg);
            denyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                }
            });
            allowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Usage access is requested only when Util.hasUsagePermission reports it
                    // missing, and only that path dismisses the sheet.
                    if (Util.hasUsagePermission(getContext())) {
                        // permission already granted, nothing to do
                    } else {
                        // permission isn't granted so request it
                        try {
                            // The activity starts the settings screen with request code 100, so
                            // the result goes to the activity. GuideEvent(true) is posted on the
                            // default EventBus only when the launch did not throw. If either step
                            // throws, for example because the device has no usage-access screen, a
                            // toast is shown instead.
                            getActivity().startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 100);
                            EventBus.getDefault().post(new GuideEvent(true));
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Permission not available in your phone", Toast.LENGTH_SHORT).show();

                        }

                        bottomSheetDialog.dismiss();
                    }
                }
            });
            bottomSheetDialog.setCancelable(true);
            bottomSheetDialog.show();
        } catch (Exception e) {
        }

    }
}
