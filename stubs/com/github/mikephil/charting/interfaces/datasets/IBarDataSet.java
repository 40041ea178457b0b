// Stand-in for MPAndroidChart 2.x (not served in that version): a set of bars as the chart reads it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import java.util.List;

public interface IBarDataSet {
    List<BarEntry> getEntries();

    int getColor(int index);

    boolean isDrawValuesEnabled();

    float getBarSpacePercent();
}
