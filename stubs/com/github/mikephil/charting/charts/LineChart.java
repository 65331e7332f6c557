/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
 * only the members this project calls. A plain View that keeps its data and settings and draws
 * a plain line through the entries, nothing more. See README.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Keeps every setting it is given, but unlike MPAndroidChart it draws no axes, grid, borders,
 * legend, description, value labels, circles or fill, and it handles no touch or zoom: onDraw only
 * strokes each data set as straight segments between its entries.
 */
public class LineChart extends View implements LineDataProvider {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Description description = new Description();
    private LineData data;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled = true;
    private boolean touchEnabled = true;

    public LineChart(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean doubleTapToZoomEnabled) {
        this.doubleTapToZoomEnabled = doubleTapToZoomEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    /**
     * This chart never zooms, so showing the whole range only needs a redraw.
     */
    public void fitScreen() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float xRange = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        float yRange = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
        // With no data or an empty axis range this stub draws nothing, where MPAndroidChart shows
        // its no-data text and works out the axis ranges from the entries.
        if (data == null || xRange == 0 || yRange == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        for (ILineDataSet dataSet : data.getDataSets()) {
            List<Entry> values = dataSet.getValues();
            path.reset();
            for (int i = 0; i < values.size(); i++) {
                Entry entry = values.get(i);
                float x = getPaddingLeft() + (entry.getX() - xAxis.getAxisMinimum()) / xRange * width;
                float y = getPaddingTop() + height - (entry.getY() - axisLeft.getAxisMinimum()) / yRange * height;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(dataSet.getColor());
            linePaint.setStrokeWidth(dataSet.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(path, linePaint);
        }
    }
}
