/*
 * A bottom sheet asking for usage access; its allow button opens the system usage-access settings
 * and closes the sheet.
 */
package com.dortano.batterysaver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortano.batterylover.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Explains why the app needs usage access, with a button to the usage-access settings.
 */
public class AppUsageBottomSheetFragment extends BottomSheetDialogFragment {

    public static AppUsageBottomSheetFragment newInstance() {
        return new AppUsageBottomSheetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_usage_bottom_sheet, container, false);
        view.findViewById(R.id.button_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                // The sheet is dismissed right after the settings screen is started, so it is gone
                // when the user comes back.
                dismiss();
            }
        });
        return view;
    }
}
