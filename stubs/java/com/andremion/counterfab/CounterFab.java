/*
 * Stand-in for com.andremion:counterfab's CounterFab, which no registry serves: a
 * FloatingActionButton that draws its count in a badge at its top right corner.
 */
package com.andremion.counterfab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * Draws the count as white centered text on a red circle, with radius equal to the text size,
 * touching the top right corner; setCount redraws it.
 */
public class CounterFab extends FloatingActionButton {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public CounterFab(Context context) {
        this(context, null);
    }

    public CounterFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = textPaint.getTextSize();
        float x = getWidth() - radius;
        canvas.drawCircle(x, radius, radius, badgePaint);
        canvas.drawText(String.valueOf(count), x, radius - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
