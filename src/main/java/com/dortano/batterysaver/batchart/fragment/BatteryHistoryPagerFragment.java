/*
 * Shows one day of battery levels as a dashed, filled line chart. The x axis runs from 0 to 6 with
 * hour labels four hours apart, and the y axis runs from 0 to 100 percent. A caller creates the
 * fragment with newInstance and hands it a MDayHistoryBattery through setmData. onCreateView then
 * inflates the layout, configures the chart in SetupChart and builds a single data set from that
 * model. Later changes to the model reach the screen only through updateReloadData, which reuses
 * the data set created when the view was built.
 */
package com.dortano.batterysaver.batchart.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.dortano.batterylover.R;
import com.dortano.batterysaver.batchart.db.BatteryChartHepler;
import com.dortano.batterysaver.batchart.model.MDayHistoryBattery;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BatteryHistoryPagerFragment extends Fragment {
    private View mContainer;
    private LineChart mChar;
    /**
     * Model drawn by the chart; it stays null until setmData is called, and a null model produces
     * a chart with no entries.
     */
    private MDayHistoryBattery mData;
    private Context mContext;

    //ENTRY POINT
    public static BatteryHistoryPagerFragment newInstance() {
        
        // The bundle carries no arguments; all data arrives later through setmData.
        Bundle args = new Bundle();
        
        BatteryHistoryPagerFragment fragment = new BatteryHistoryPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for SetupChart, which reads axis text colours through it; onAttach runs before
        // onCreateView, so it is set by then.
        mContext = context;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.fragment_deviceinfo_batterhistory_pager, container, false);
        
        // Order matters: the chart view must be looked up before InitDataSample configures and
        // fills it.
        InitInfoViews();
        InitDataSample();
        
        return mContainer;
    }
    
    private void InitInfoViews() {
        mChar = mContainer.findViewById(R.id.mChartBatteryHistory);
    }
    
    private void InitDataSample() {
        // Axis limits are set first; the fill formatter below reads the left axis minimum, which
        // SetupChart fixes at 0.
        SetupChart();
        List<Entry> mList = GetListEntryFromMDayHistoryBattery(mData);
        LineDataSet mDataSet = new LineDataSet(mList, null);
        
        {
            {
                mDataSet.setFillAlpha(100);
                mDataSet.setColor(ContextCompat.getColor(getContext(), R.color.point_line_chart));
                mDataSet.setLineWidth(1f);
                mDataSet.setDrawValues(false);
                mDataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.point_line_chart));
                mDataSet.enableDashedLine(10f, 10f, 0f);
            }
            mDataSet.setDrawCircles(false);
            mDataSet.setDrawFilled(true);
            mDataSet.setFillColor(ContextCompat.getColor(getContext(), R.color.point_line_chart));
            mDataSet.setDrawFilled(true);
            
            // Fills the area under the line down to the left axis minimum (0) rather than to a
            // position the library picks.
            mDataSet.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet,
                                                 LineDataProvider dataProvider) {
                    return mChar.getAxisLeft().getAxisMinimum();
                }
            });
        }
        
        // At API 18 and above the fill uses the bg_tri_chart drawable; below that it falls back to
        // a plain white fill colour.
        if (Utils.getSDKInt() >= 18) {
            mDataSet.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_tri_chart));
        } else {
            mDataSet.setFillColor(Color.WHITE);
        }
        
        // This local LineData hides the mData field; the model field is left unchanged.
        LineData mData = new LineData(mDataSet);
        
        mChar.setData(mData);
        
        mChar.invalidate();
        
        // fitScreen resets any zoom so the whole 0 to 6 range is shown.
        mChar.fitScreen();
    }
    
    private void SetupChart() {
        Description description = new Description();
        description.setText("");
        
        mChar.setDescription(description);
        mChar.setDrawGridBackground(false);
        mChar.setDrawBorders(false);
        mChar.setPinchZoom(false);
        mChar.setDoubleTapToZoomEnabled(false);
        // Touch is switched off entirely, so the chart cannot be scrolled or zoomed.
        mChar.setTouchEnabled(false);
        mChar.getLegend().setEnabled(false);
        mChar.getAxisRight().setEnabled(false);
        
        {
            XAxis mXAxis = mChar.getXAxis();
            mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            mXAxis.setDrawGridLines(false);
            mXAxis.setAvoidFirstLastClipping(false);
            
            {
                YAxis mLeftAxis = mChar.getAxisLeft();
                mXAxis.setDrawAxisLine(false);
                {
                    mLeftAxis.setDrawGridLines(true);
                    mLeftAxis.setDrawAxisLine(false);
                    mLeftAxis.enableGridDashedLine(10f, 10f, 0f);
                    mLeftAxis.setGridColor(Color.parseColor("#7eeeeeee"));
                }
                //Y DEFINE
                {
                    mXAxis.setTextColor(BatteryChartHepler.getColorFromValue(mContext, R.color.color_L_DeviceInfo_TextColor));
                    mLeftAxis.setTextColor(BatteryChartHepler.getColorFromValue(mContext, R.color.color_L_DeviceInfo_TextColor));
                    mLeftAxis.setAxisMinimum(0);
                    mLeftAxis.setAxisMaximum(100);
                    // Forcing exactly 5 labels over 0 to 100 places them at 0, 25, 50, 75 and 100,
                    // printed as whole percentages such as "25%".
                    mLeftAxis.setLabelCount(5, true);
                    mLeftAxis.mAxisRange = 25;
                    mLeftAxis.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value) {
                            return String.format(Locale.getDefault(), "%.0f%%", value);
                        }
                    });
                }
            }
            
            //X DEFINE
            mXAxis.setAxisMinimum(0);
            mXAxis.setAxisMaximum(6);
            mXAxis.setLabelCount(6, false);
            mXAxis.mAxisRange = 1;
            // Truncates each x position to an int and labels it in hours: 0 gives an empty label,
            // 1 gives "04h", 3 gives "12h" and 6 gives "24h".
            mXAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int mInt = (int) value;
                    if (mInt == 0) {
                        return "";
                    } else if (mInt == 6) {
                        return String.format(Locale.getDefault(), "%dh", mInt * 4);
                    }
                    return String.format(Locale.getDefault(), "%02dh", mInt * 4);
                }
            });
        }
    }
    
    /**
     * Pairs the battery level at each index i with the x value DateMile[i], so DateMile must be at
     * least as long as the level list. A null model is logged and yields an empty list.
     */
    private List<Entry> GetListEntryFromMDayHistoryBattery(MDayHistoryBattery pModel) {
        List<Entry> mList = new ArrayList<>();
        if (pModel == null) {
            Log.e("BatteryHistory", "GetListEntryFromMDayHistoryBattery pModel null");
        } else {
            int size = pModel.getBatteryLevels().size();
            for (int i = 0; i < size; i++) {
                Entry mEntry = new Entry();
                int mY = pModel.getBatteryLevels().get(i);
                mEntry.setX(pModel.getDateMile()[i]);
                mEntry.setY(mY * 1.0f);
                
                mList.add(mEntry);
            }
        }
        return mList;
    }
    
    /**
     * Redraws after the model's contents change and does nothing before onCreateView has created
     * the chart. It takes the data set at index 0, the one built in InitDataSample, and replaces
     * its values from mData.
     */
    public void updateReloadData() {
        if (mChar != null) {
            List<Entry> mList = GetListEntryFromMDayHistoryBattery(mData);
            LineDataSet mDataSet = (LineDataSet) (mChar.getData().getDataSetByIndex(0));
            mDataSet.setValues(mList);
            mDataSet.notifyDataSetChanged();
            mChar.invalidate();
        }
        
    }
    
    public MDayHistoryBattery getmData() {
        return mData;
    }
    
    /**
     * Call this before the view is created; after that, updateReloadData is also needed for the
     * chart to show the new model.
     */
    public void setmData(MDayHistoryBattery mData) {
        this.mData = mData;
    }
}
