// Stand-in for MPAndroidChart 2.x (not served in that version): a value axis: its range (fixed or taken from the data), labels and limit lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {
    private boolean startAtZero = true;
    private boolean drawZeroLine = false;
    private int labelCount = 6;
    private boolean forceLabels = false;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private Float customMin;
    private Float customMax;
    private YAxisValueFormatter valueFormatter;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setDrawZeroLine(boolean enabled) {
        this.drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }

    public void setSpaceBottom(float percent) {
        this.spaceBottom = percent;
    }

    public float getAxisMinValue() {
        return customMin == null ? Float.NaN : customMin;
    }

    public void setAxisMinValue(float min) {
        this.customMin = min;
    }

    public void resetAxisMinValue() {
        this.customMin = null;
    }

    public float getAxisMaxValue() {
        return customMax == null ? Float.NaN : customMax;
    }

    public void setAxisMaxValue(float max) {
        this.customMax = max;
    }

    public void resetAxisMaxValue() {
        this.customMax = null;
    }

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    /**
     * The range the axis shows for data between dataMin and dataMax: a set minimum or maximum wins;
     * otherwise the range is widened by spaceBottom/spaceTop percent, down to zero when the axis
     * starts at zero.
     */
    public float[] computeRange(float dataMin, float dataMax) {
        float span = Math.abs(dataMax - dataMin);
        if (span == 0f) span = Math.max(Math.abs(dataMax), 1f);
        float min = customMin != null ? customMin
                : startAtZero ? Math.min(0f, dataMin) : dataMin - span * spaceBottom / 100f;
        float max = customMax != null ? customMax : dataMax + span * spaceTop / 100f;
        if (max <= min) max = min + 1f;
        return new float[]{min, max};
    }
}
