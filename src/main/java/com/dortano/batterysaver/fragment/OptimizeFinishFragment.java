/*
 * Reports the result of an optimization. It reads the extended minutes from the arguments and
 * hides that text when the value is negative, or shows it as hours and minutes. It refreshes the
 * battery fields on App and passes them to BatteryCalc to show the new remaining time.
 */
package com.dortano.batterysaver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.App;
import com.dortano.batterysaver.model.utils.BatteryCalc;

/**
 * Result of an optimization: the minutes it extended the battery by (none for -1) and the new
 * remaining time.
 */
public class OptimizeFinishFragment extends Fragment {
    /**
     * Key under which newInstance stores the minutes and onCreateView reads them.
     */
    private static final String KEY_EXTENDED_TIME = "key_extended_time";

    public static OptimizeFinishFragment newInstance(int extendedTime) {
        OptimizeFinishFragment fragment = new OptimizeFinishFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_EXTENDED_TIME, extendedTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_optimize_finish, container, false);
        int extendedTime = requireArguments().getInt(KEY_EXTENDED_TIME);
        TextView textExtended = view.findViewById(R.id.text_extended_time);
        // Any negative value hides the text, not only -1.
        if (extendedTime < 0) {
            textExtended.setVisibility(View.GONE);
        } else {
            // Split into hours and minutes for the format string: 135 gives 2 and 15.
            textExtended.setText(getString(R.string.optimize_extended_time, extendedTime / 60, extendedTime % 60));
        }
        App app = App.getInstance(requireActivity());
        // Refreshing first makes status, plugged, level and scale current before they feed the
        // estimate.
        app.refreshBatteryInfo();
        // time[0] and time[1] fill the two placeholders of widget_format_time in that order.
        Integer[] time = BatteryCalc.getRemainTime(getActivity(), app.status, app.plugged, app.level, app.scale);
        ((TextView) view.findViewById(R.id.text_remain_time))
                .setText(String.format(getString(R.string.widget_format_time), time[0], time[1]));
        return view;
    }
}
