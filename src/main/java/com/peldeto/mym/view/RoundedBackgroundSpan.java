/*
 * Replaces its text range with a rounded rectangle as wide as the text and as tall as the line, in
 * the alert colour, then draws the text over it in white. getSize and draw measure with the same
 * paint, so the reserved width matches the badge. No horizontal padding is added around the text.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

import com.peldeto.mym.R;

/**
 * Draws its text (a counter) in white on a rounded badge of the alert colour, as the
 * alert count of the user menu.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final float cornerRadius;

    public RoundedBackgroundSpan(Context context) {
        backgroundColor = ContextCompat.getColor(context, R.color.maintenance_alert_color);
        // 8dp in pixels, for example 16px at density 2.0.
        cornerRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the line height comes from the surrounding text.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = paint.measureText(text, start, end);
        // The paint is shared with the rest of the text, so its colour is saved here and restored
        // at the end. Otherwise the text after the span would also draw white.
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), cornerRadius, cornerRadius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(color);
    }
}
