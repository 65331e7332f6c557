/*
 * A title bar that inflates its layout into itself and sets its title once, when it is built, from
 * the title_text attribute. The back arrow does nothing until setTitleBackClickedListener gives it
 * a listener.
 */
package com.dortano.batterysaver.screen.cooler.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortano.batterylover.R;

/**
 * Title bar with a back arrow; the title comes from the title_text attribute.
 */
public class BackView extends LinearLayout {
    private final View backButton;

    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_back_view, this, true);
        backButton = findViewById(R.id.image_back);
        // The TypedArray must be recycled after it is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BackView);
        ((TextView) findViewById(R.id.text_title)).setText(a.getString(R.styleable.BackView_title_text));
        a.recycle();
    }

    public void setTitleBackClickedListener(View.OnClickListener listener) {
        // A new listener replaces any earlier one.
        backButton.setOnClickListener(listener);
    }
}
