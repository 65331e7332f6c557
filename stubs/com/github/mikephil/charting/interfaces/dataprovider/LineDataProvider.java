/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
 * only the members this project calls. See README.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

/**
 * A chart that draws lines.
 */
public interface LineDataProvider {
}
