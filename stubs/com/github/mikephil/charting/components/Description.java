/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
 * only the members this project calls. See README.
 */
package com.github.mikephil.charting.components;

/**
 * The chart's description text.
 */
public class Description {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
