// Stand-in for MPAndroidChart 2.x (not served in that version): a plain view that draws vertical bars
// (one per x label, coloured by its set), the y axis' limit lines and labels, the x labels, and
// reports a tapped bar to its OnChartValueSelectedListener, showing the marker view above it.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import java.util.List;

/**
 * Lays out and paints the bars, x labels, left-axis labels, limit lines, description and marker by
 * itself on a plain View. The legend, the right axis, grid lines, axis lines and the scale and
 * pinch-zoom settings are stored but never drawn or applied, unlike MPAndroidChart, which draws
 * the legend and right axis and allows zooming by default.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private OnChartValueSelectedListener selectionListener;
    private MarkerView markerView;
    private Highlight highlight;
    private String description = "";
    private int maxVisibleValueCount = 100;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean drawBarShadow = false;
    private boolean drawGridBackground = true;
    private float phaseY = 1f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** Grows the bars from the base line to their values in the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    /** Where the given bar is drawn, in this view's pixels (empty when it is not in the data). */
    public RectF getBarBounds(BarEntry entry) {
        RectF bounds = new RectF();
        if (data == null) return bounds;
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getEntries().contains(entry)) {
                return barRect(entry.getXIndex(), entry.getVal(), set.getBarSpacePercent(), 1f);
            }
        }
        return bounds;
    }

    private int slotCount() {
        int n = data == null ? 0 : data.getXVals().size();
        if (data != null) {
            for (IBarDataSet set : data.getDataSets()) {
                for (BarEntry e : set.getEntries()) n = Math.max(n, e.getXIndex() + 1);
            }
        }
        return Math.max(n, 1);
    }

    private float labelSpace() {
        float density = getResources().getDisplayMetrics().density;
        return xAxis.isDrawLabelsEnabled() ? (xAxis.getTextSize() + xAxis.getYOffset()) * density : 0f;
    }

    /** The content area: the view less its padding and the room of the x labels. */
    protected RectF contentRect() {
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) top += labelSpace();
        else bottom -= labelSpace();
        viewPortHandler.setChartDimens(getPaddingLeft(), top, getWidth() - getPaddingRight(), Math.max(top, bottom));
        return viewPortHandler.getContentRect();
    }

    protected float[] valueRange() {
        float[] dataRange = data == null ? new float[]{0f, 0f} : data.getYRange();
        return axisLeft.computeRange(dataRange[0], dataRange[1]);
    }

    /** The rectangle of the bar at xIndex with the given value, its height scaled by phase. */
    protected RectF barRect(int xIndex, float value, float spacePercent, float phase) {
        RectF c = contentRect();
        float[] range = valueRange();
        float slot = c.width() / slotCount();
        float space = slot * spacePercent / 100f;
        float left = c.left + slot * xIndex + space / 2f;
        float base = Math.max(range[0], Math.min(range[1], 0f));
        float yBase = valueToY(base, range, c);
        float yValue = valueToY(base + (value - base) * phase, range, c);
        return new RectF(left, Math.min(yBase, yValue), left + slot - space, Math.max(yBase, yValue));
    }

    private static float valueToY(float value, float[] range, RectF c) {
        float clamped = Math.max(range[0], Math.min(range[1], value));
        return c.bottom - (clamped - range[0]) / (range[1] - range[0]) * c.height();
    }

    /** The x index under the given point, or -1 outside the content area. */
    protected int indexAt(float x, float y) {
        RectF c = contentRect();
        if (!c.contains(x, y)) return -1;
        return (int) ((x - c.left) / (c.width() / slotCount()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event is consumed, and only the lift of a finger acts, so this stub has no
        // dragging or zooming, unlike MPAndroidChart.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        int index = indexAt(event.getX(), event.getY());
        if (data != null && index >= 0) {
            List<IBarDataSet> sets = data.getDataSets();
            for (int s = 0; s < sets.size(); s++) {
                for (BarEntry e : sets.get(s).getEntries()) {
                    if (e.getXIndex() == index) {
                        highlight = new Highlight(index, s);
                        if (markerView != null) markerView.refreshContent(e, highlight);
                        if (selectionListener != null) selectionListener.onValueSelected(e, s, highlight);
                        invalidate();
                        performClick();
                        return true;
                    }
                }
            }
        }
        highlight = null;
        if (selectionListener != null) selectionListener.onNothingSelected();
        invalidate();
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF c = contentRect();
        float density = getResources().getDisplayMetrics().density;
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, paint);
        }
        // With no data this stub draws only the grid background, while MPAndroidChart draws its
        // no-data text instead.
        if (data == null) return;
        List<String> labels = data.getXVals();
        List<IBarDataSet> sets = data.getDataSets();
        int entryCount = 0;
        for (IBarDataSet set : sets) entryCount += set.getEntries().size();
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                if (drawBarShadow) {
                    RectF full = barRect(e.getXIndex(), valueRange()[1], set.getBarSpacePercent(), 1f);
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(full, paint);
                }
                RectF bar = barRect(e.getXIndex(), e.getVal(), set.getBarSpacePercent(), phaseY);
                paint.setColor(set.getColor(i));
                canvas.drawRect(bar, paint);
                if (set.isDrawValuesEnabled() && entryCount < maxVisibleValueCount) {
                    String text = data.getValueFormatter() != null
                            ? data.getValueFormatter().getFormattedValue(e.getVal(), e, s, viewPortHandler)
                            : String.valueOf(e.getVal());
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(data.getValueTextSize() * density);
                    drawValueLabel(canvas, text, bar);
                }
            }
        }
        paint.setTypeface(xAxis.getTypeface());
        paint.setTextSize(xAxis.getTextSize() * density);
        paint.setColor(xAxis.getTextColor());
        if (xAxis.isDrawLabelsEnabled()) {
            for (int i = 0; i < labels.size(); i++) drawXLabel(canvas, labels.get(i), i, c);
        }
        paint.setTypeface(axisLeft.getTypeface());
        for (LimitLine line : axisLeft.getLimitLines()) drawLimitLine(canvas, line, c, density);
        if (axisLeft.isDrawLabelsEnabled() && axisLeft.getLabelCount() > 1) {
            float[] range = valueRange();
            paint.setTextSize(axisLeft.getTextSize() * density);
            paint.setColor(axisLeft.getTextColor());
            for (int i = 0; i < axisLeft.getLabelCount(); i++) {
                float v = range[0] + (range[1] - range[0]) * i / (axisLeft.getLabelCount() - 1);
                String text = axisLeft.getValueFormatter() != null
                        ? axisLeft.getValueFormatter().getFormattedValue(v, axisLeft) : String.valueOf(v);
                canvas.drawText(text, c.left + axisLeft.getXOffset() * density, valueToY(v, range, c), paint);
            }
        }
        if (!description.isEmpty()) {
            paint.setColor(Color.BLACK);
            canvas.drawText(description, c.right - paint.measureText(description), c.bottom, paint);
        }
        drawMarker(canvas);
    }

    protected void drawValueLabel(Canvas canvas, String text, RectF bar) {
        canvas.drawText(text, bar.centerX() - paint.measureText(text) / 2f, bar.top - 4f, paint);
    }

    protected void drawXLabel(Canvas canvas, String label, int index, RectF c) {
        float slot = c.width() / slotCount();
        float x = c.left + slot * index + (slot - paint.measureText(label)) / 2f;
        float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? c.top - xAxis.getYOffset() : c.bottom + paint.getTextSize();
        canvas.drawText(label, x, y, paint);
    }

    protected void drawLimitLine(Canvas canvas, LimitLine line, RectF c, float density) {
        float y = valueToY(line.getLimit(), valueRange(), c);
        paint.setColor(line.getLineColor());
        paint.setStrokeWidth(line.getLineWidth() * density);
        canvas.drawLine(c.left, y, c.right, y, paint);
        paint.setColor(line.getTextColor());
        paint.setTextSize(line.getTextSize() * density);
        canvas.drawText(line.getLabel() == null ? "" : line.getLabel(),
                c.right - paint.measureText(line.getLabel() == null ? "" : line.getLabel()), y - 4f, paint);
    }

    private void drawMarker(Canvas canvas) {
        if (markerView == null || highlight == null || data == null) return;
        IBarDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
        for (BarEntry e : set.getEntries()) {
            if (e.getXIndex() != highlight.getXIndex()) continue;
            RectF bar = barRect(e.getXIndex(), e.getVal(), set.getBarSpacePercent(), 1f);
            markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            canvas.save();
            canvas.translate(bar.centerX() + markerView.getXOffset(bar.centerX()),
                    bar.top + markerView.getYOffset(bar.top));
            markerView.draw(canvas);
            canvas.restore();
            return;
        }
    }
}
