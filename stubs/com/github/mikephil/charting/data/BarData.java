// Stand-in for MPAndroidChart 2.x (not served in that version): the x labels and bar sets a bar chart draws, with how their values are written.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<String> xVals;
    private final List<IBarDataSet> dataSets;
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;
    private ValueFormatter valueFormatter;

    public BarData(List<String> xVals, List<? extends IBarDataSet> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = new ArrayList<>(dataSets);
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /**
     * Kept only here, unlike MPAndroidChart, whose ChartData passes the size on to each data set;
     * the colour and formatter setters below likewise keep their values only here.
     */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The smallest and largest value over all sets ({0, 0} without entries). */
    public float[] getYRange() {
        boolean any = false;
        float min = 0f, max = 0f;
        for (IBarDataSet set : dataSets) {
            for (BarEntry e : set.getEntries()) {
                if (!any || e.getVal() < min) min = e.getVal();
                if (!any || e.getVal() > max) max = e.getVal();
                any = true;
            }
        }
        return new float[]{min, max};
    }
}
