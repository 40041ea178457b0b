// Stand-in for MPAndroidChart 2.x (not served in that version): a bar chart whose bars run from left to
// right, one row per x label (the first at the top), with the labels at the left.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Puts x index 0 in the top row and always draws the x labels at the left padding, whatever the
 * XAxis position. MPAndroidChart's horizontal bar chart starts from the bottom instead.
 */
public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int rows() {
        return getData() == null ? 1 : Math.max(getData().getXVals().size(), 1);
    }

    private float labelWidth() {
        if (getData() == null || !getXAxis().isDrawLabelsEnabled()) return 0f;
        Paint p = new Paint();
        p.setTextSize(getXAxis().getTextSize() * getResources().getDisplayMetrics().density);
        p.setTypeface(getXAxis().getTypeface());
        float w = 0f;
        for (String label : getData().getXVals()) w = Math.max(w, p.measureText(label));
        return w + getXAxis().getXOffset() * getResources().getDisplayMetrics().density;
    }

    @Override
    protected RectF contentRect() {
        viewPortHandler.setChartDimens(getPaddingLeft() + labelWidth(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        return viewPortHandler.getContentRect();
    }

    @Override
    protected RectF barRect(int xIndex, float value, float spacePercent, float phase) {
        RectF c = contentRect();
        float[] range = valueRange();
        float slot = c.height() / rows();
        float space = slot * spacePercent / 100f;
        float top = c.top + slot * xIndex + space / 2f;
        float base = Math.max(range[0], Math.min(range[1], 0f));
        float xBase = valueToX(base, range, c);
        float xValue = valueToX(base + (value - base) * phase, range, c);
        return new RectF(Math.min(xBase, xValue), top, Math.max(xBase, xValue), top + slot - space);
    }

    private static float valueToX(float value, float[] range, RectF c) {
        float clamped = Math.max(range[0], Math.min(range[1], value));
        return c.left + (clamped - range[0]) / (range[1] - range[0]) * c.width();
    }

    @Override
    protected int indexAt(float x, float y) {
        RectF c = contentRect();
        if (!c.contains(x, y)) return -1;
        return (int) ((y - c.top) / (c.height() / rows()));
    }

    @Override
    protected void drawValueLabel(Canvas canvas, String text, RectF bar) {
        canvas.drawText(text, bar.right + 4f, bar.centerY() + paint.getTextSize() / 2f, paint);
    }

    @Override
    protected void drawXLabel(Canvas canvas, String label, int index, RectF c) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(getXAxis().getTextSize() * getResources().getDisplayMetrics().density);
        p.setColor(getXAxis().getTextColor());
        p.setTypeface(getXAxis().getTypeface());
        float slot = c.height() / rows();
        canvas.drawText(label, getPaddingLeft(), c.top + slot * index + slot / 2f + p.getTextSize() / 2f, p);
    }
}
