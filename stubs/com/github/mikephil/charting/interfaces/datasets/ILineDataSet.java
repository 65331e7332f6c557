/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
 * only the members this project calls. See README.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * What the chart reads from a line's data set to draw it.
 */
public interface ILineDataSet {
    List<Entry> getValues();

    int getColor();

    float getLineWidth();
}
