/*
 * Animates a float between two values with ValueAnimator. Each frame is shown as a whole number
 * followed by postfixString. Duration and postfix are read when animateNumber runs, so set them
 * first. setRange makes the same call.
 */
package com.bbvng.xxzsdf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Counts its number from one value to another over the set duration, followed by the postfix.
 */
public class CountTextView extends AppCompatTextView {
    private long duration = 1000;
    private String postfixString = "";

    public CountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPostfixString() {
        return postfixString;
    }

    public void setPostfixString(String postfixString) {
        this.postfixString = postfixString;
    }

    public void animateNumber(String from, String to) {
        // Both ends must parse as floats, or parseFloat throws before anything animates.
        ValueAnimator animator = ValueAnimator.ofFloat(Float.parseFloat(from), Float.parseFloat(to));
        animator.setDuration(duration);
        // For example, a frame value of 42.6 with postfix % shows as 43%.
        animator.addUpdateListener(a -> setText(Math.round((float) a.getAnimatedValue()) + postfixString));
        animator.start();
    }

    public void setRange(String from, String to) {
        animateNumber(from, to);
    }
}
