/*
 * A RelativeLayout whose background color fades between colors; it remembers the last target color
 * so the next fade can start from it, and attaches the listener set by setListener to each fade it
 * starts.
 */
package com.dortano.batterysaver.screen.cooler.views;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.dortano.batterylover.R;

public class BackGroundChangeLayout extends RelativeLayout {
    private int currentColor;
    private Animator.AnimatorListener listener;

    public BackGroundChangeLayout(Context context) {
        super(context);
        init(context);
    }

    public BackGroundChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BackGroundChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The remembered color starts at the safe color resource, so a first two-argument changeBg
        // fades from it.
        currentColor = ContextCompat.getColor(context, R.color.safe);
    }

    public void changeBg(int from, int to, int time) {
        currentColor = to;
        ObjectAnimator anim = ObjectAnimator.ofInt(this, "backgroundColor", from, currentColor);
        anim.setDuration(time);
        // ArgbEvaluator blends each color channel on its own; plain int steps over packed colors
        // would pass through unrelated hues.
        anim.setEvaluator(new ArgbEvaluator());
        if (listener != null)
            anim.addListener(listener);
        anim.start();
    }

    /**
     * Chains fades: each begins at the previous call's target, which is stored once the animation
     * has started.
     */
    public void changeBg(int to, int time) {
        ObjectAnimator anim = ObjectAnimator.ofInt(this, "backgroundColor", currentColor, to);
        anim.setDuration(time);
        anim.setEvaluator(new ArgbEvaluator());
        if (listener != null)
            anim.addListener(listener);
        anim.start();
        currentColor = to;
    }

    public void setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
    }
}
