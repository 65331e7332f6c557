/*
 * Turns the two notification widgets on or off. Each switch starts from the value stored in the
 * shared SharedPreferences. On a toggle it first writes the new value and then passes the matching
 * key to SettingActivity.applyServicePreference, which receives the same preferences object. That
 * order lets the helper read the value that was just written.
 */
package com.dortano.batterysaver.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.activity.SettingActivity;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;

/**
 * Two switches for the remain and function notification widgets. Each stores its preference and
 * starts or stops its service as the settings screen does.
 */
public class NotificationWidgetSettingFragment extends Fragment {

    public static NotificationWidgetSettingFragment newInstance() {
        return new NotificationWidgetSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_widget_setting, container, false);
        final Context context = requireActivity();
        // Both listeners capture this one instance and hand it to applyServicePreference together
        // with their key.
        final SharedPreferences sp = BatteryPrefManager.getSharedPreferences(context);

        SwitchCompat remainSwitch = view.findViewById(R.id.switch_remain_widget);
        // The state is set before the listener is attached, so filling in the stored value does
        // not trigger a write or a service change.
        remainSwitch.setChecked(BatteryPrefManager.isShowNotificationRemainWidget(sp));
        remainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sp.edit();
                BatteryPrefManager.putIsShowNotificationRemainWidget(editor, isChecked);
                // apply writes to disk in the background but updates the in-memory values at once,
                // so the next call already sees isChecked.
                editor.apply();
                SettingActivity.applyServicePreference(context, sp, BatteryPrefManager.KEY_SHOW_NOTIFICATION_REMAIN_WIDGET);
            }
        });

        SwitchCompat functionSwitch = view.findViewById(R.id.switch_function_widget);
        functionSwitch.setChecked(BatteryPrefManager.isShowNotificationFunctionWidget(sp));
        functionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sp.edit();
                BatteryPrefManager.putIsShowNotificationFunctionWidget(editor, isChecked);
                // commit writes synchronously on the UI thread; the call that follows sees the new
                // value just as it does after apply in the other listener.
                editor.commit();
                SettingActivity.applyServicePreference(context, sp, BatteryPrefManager.KEY_SHOW_NOTIFICATION_FUNCTION_WIDGET);
            }
        });
        return view;
    }
}
