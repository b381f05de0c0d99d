/*
 * Custom view that draws a bar chart from a list of Bar objects and animates the bars. setBars
 * swaps in the caller's list by reference and redraws, so later edits made through getBars show on
 * the next draw. animateToGoalValues takes a snapshot of each bar's current value. On every
 * animator frame it writes an interpolated value back into each Bar and invalidates, so onDraw
 * renders whatever values the bars hold at that moment.
 */
package com.fenbevex.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Draws its bars side by side, scaled to the largest value, with each bar's name below it;
 * animateToGoalValues moves every bar from its value to its goal value.
 */
public class BarGraph extends View {
    private ArrayList<Bar> bars = new ArrayList<Bar>();
    /**
     * Passed straight to ValueAnimator.setDuration, so it is in milliseconds, and it only affects
     * animations started after it is set.
     */
    private long duration = 300;
    private Interpolator interpolator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Sets 12 sp text, scaled by the user's font scale. The label band in onDraw is derived
        // from this size.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public ArrayList<Bar> getBars() {
        return bars;
    }

    public void setBars(ArrayList<Bar> bars) {
        this.bars = bars;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void animateToGoalValues() {
        // Start values are captured once, so each frame interpolates from the same origin rather
        // than compounding from the value just written.
        final float[] from = new float[bars.size()];
        for (int i = 0; i < from.length; i++) {
            from[i] = bars.get(i).getValue();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Bounding by both lengths keeps frames from indexing past the list if it shrinks
                // or is replaced while the animation runs.
                for (int i = 0; i < from.length && i < bars.size(); i++) {
                    Bar bar = bars.get(i);
                    // Linear blend at fraction f. For from 2, goal 10 and f 0.25, the result is 2
                    // + 8 × 0.25 = 4. At f 1 each bar lands exactly on its goal.
                    bar.setValue(from[i] + (bar.getGoalValue() - from[i]) * f);
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bars.isEmpty()) {
            return;
        }
        float max = 0;
        for (Bar bar : bars) {
            max = Math.max(max, bar.getValue());
        }
        // Reserves one and a half text heights at the bottom for names; bars grow upward from
        // graphHeight.
        float labelHeight = paint.getTextSize() * 1.5f;
        float slot = getWidth() / (float) bars.size();
        float graphHeight = getHeight() - labelHeight;
        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            float left = slot * i + slot / 4;
            // Scales each bar to the tallest one. With graphHeight 200, value 5 and max 10, top is
            // 200 × (1 − 0.5) = 100. When max is zero or less, every bar collapses to zero height
            // instead of dividing by zero.
            float top = max > 0 ? graphHeight * (1 - bar.getValue() / max) : graphHeight;
            paint.setColor(bar.getColor());
            // Each bar takes the middle half of its slot. For a width of 400 and 4 bars, slot is
            // 100 and bar 1 spans x 125 to 175.
            canvas.drawRect(left, top, left + slot / 2, graphHeight, paint);
            if (bar.getName() != null) {
                paint.setColor(bar.getLabelColor());
                // Centred under the slot, with the baseline a third of a text height above the
                // bottom edge.
                canvas.drawText(bar.getName(), slot * i + slot / 2, getHeight() - paint.getTextSize() / 3, paint);
            }
        }
    }
}
