/*
 * A TextView that, in each constructor, swaps its typeface for the Quicksand Regular font from the
 * app assets.
 */
package com.dortano.batterysaver.screen.cooler.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SelfFontTextViewRegular extends TextView {

    public SelfFontTextViewRegular(Context context) {
        super(context);
        init();
    }

    public SelfFontTextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelfFontTextViewRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The font file is read from assets anew for every instance created.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Quicksand-Regular.ttf");
        setTypeface(tf);
    }
}
