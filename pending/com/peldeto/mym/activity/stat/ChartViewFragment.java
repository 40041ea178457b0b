/*
 * Draws one StatsResult as an MPAndroidChart bar chart whose highest and lowest bars get their own
 * colors, with an optional average limit line and marker circles under chosen bars. The type and
 * the current-period flag travel in the fragment arguments, while newInstance hands the
 * StatsResult over through setResult and keeps it only in a field. Drawing waits for the chart's
 * first global layout, because the circles are placed from bar bounds that exist only once the
 * chart is measured and its data is set. Afterwards, tapping a bar moves a "current" circle under
 * it, except on the max and min bars, which already carry circles.
 */
package com.peldeto.mym.activity.stat;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.stats.EnumTypeData;
import com.peldeto.mym.stats.StatsResult;
import com.peldeto.mym.utilities.GraphMarker;
import com.peldeto.mym.view.ButtomGraphCercles;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own chart's selections; onCreateView registers it on mChart.
 */
public class ChartViewFragment extends BaseFragment implements
        OnChartValueSelectedListener {

    public static final String GRAPH_CURRENT_PERIOD = "CURRENT_PERIOD";
    public static final String GRAPH_TYPE_KEY = "TYPE";

    protected BarChart mChart;
    private ViewGroup root;
    TripsProvider tripsProvider;
    TextView unitGraphLabel;
    View zeroLineView;
    LayoutInflater layoutInflater;
    EnumTypeData typeData;
    StatsResult result;
    private boolean isCurrentPeriod;
    ButtomGraphCercles buttomGraphCercles;
    private GraphMarker marker;
    /**
     * Position of the first list entry equal to the max value and to the min value, or -1 when
     * that value is not in the list; drawGraphData sets them and onValueSelected reads them to
     * skip those bars.
     */
    private int indexMax, indexMin;

    /**
     * The enum goes into the Bundle with putSerializable and is read back in onCreate with
     * getSerializable; the flag tells drawGraphData whether to mark the last bar as the ongoing
     * period.
     */
    public static ChartViewFragment newInstance(EnumTypeData enumtriData, StatsResult statsResult, boolean currentPeriod) {
        ChartViewFragment fragment = new ChartViewFragment();
        fragment.setResult(statsResult);
        Bundle args = new Bundle();
        args.putSerializable(GRAPH_TYPE_KEY, enumtriData);
        args.putBoolean(GRAPH_CURRENT_PERIOD, currentPeriod);
        fragment.setArguments(args);
        return fragment;
    }

    public void setResult(StatsResult result) {
        this.result = result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments typeData stays null and isCurrentPeriod false, so the average label
        // keeps its unit and no last-bar circle is drawn.
        if (getArguments() != null) {
            typeData = (EnumTypeData) getArguments().getSerializable(GRAPH_TYPE_KEY);
            isCurrentPeriod = getArguments().getBoolean(GRAPH_CURRENT_PERIOD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_graph_view,
                container, false);

        mChart = (BarChart) root.findViewById(R.id.chart);
        zeroLineView = root.findViewById(R.id.zeroLineView);
        unitGraphLabel = (TextView) root.findViewById(R.id.unitGraphLabel);
        layoutInflater =
                (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        tripsProvider = TripsProvider.getInstance();
        mChart.setOnChartValueSelectedListener(this);
        // Circles are added into the cerclesView container, at x positions that drawGraphData
        // takes from the chart's bar bounds.
        buttomGraphCercles = new ButtomGraphCercles(getActivity(), (ViewGroup) root.findViewById(R.id.cerclesView));
        init();
        return root;
    }

    public void init() {


        // Deferred until the chart has been laid out, since drawGraphData calls getBarBounds,
        // which needs the chart's final size.
        mChart.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        drawGraphData();
                        ViewTreeObserver obs = mChart.getViewTreeObserver();

                        // The listener removes itself after its first callback, so drawGraphData
                        // runs once per created view; API 16 renamed the removal method, hence the
                        // version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            obs.removeOnGlobalLayoutListener(this);
                        } else {
                            obs.removeGlobalOnLayoutListener(this);
                        }
                    }
                });

    }

    private void drawGraphData() {
        // The layout callback can run after the fragment is detached, and getResources would then
        // throw. The result is set through setResult and not stored in the arguments, so it is
        // missing after the system recreates the fragment, and there is then nothing to draw.
        if (!isAdded() || result == null) return;
        // indexOf returns the first matching position, so with values [2, 5, 5] and a max of 5
        // only index 1 is treated as the maximum.
        indexMax = result.getListY().indexOf(result.getMaxValue());
        indexMin = result.getListY().indexOf(result.getMinValue());
        int[] bartColors = new int[result.getListY().size()];
        for (int i = 0; i < result.getListY().size(); i++) {
            // Both indices point at the same bar when max and min are found at the same place; for
            // example values [4, 4, 4] give 0 for both, and that bar keeps the normal color rather
            // than either highlight.
            if (i == indexMax && i == indexMin) {
                bartColors[i] = getResources().getColor(R.color.normalBarColor);
            } else if (i == indexMax) {
                bartColors[i] = getResources().getColor(R.color.maxBarColor);
            } else if (i == indexMin) {
                bartColors[i] = getResources().getColor(R.color.minBarColor);
            } else {
                bartColors[i] = getResources().getColor(R.color.normalBarColor);
            }
        }

        List<String> xValue = new ArrayList<String>();
        for (int i = 0; i < result.getListX().size(); i++) {
            // Each label gets two spaces on each side; result.getListX() itself stays unpadded,
            // and the circles below show those unpadded values.
            xValue.add("  " + result.getListX().get(i) + "  ");
        }

        List<BarEntry> yValue = new ArrayList<BarEntry>();
        for (int i = 0; i < result.getListY().size(); i++) {
            // The second argument is the bar's x index, the same position as its label in xValue.
            yValue.add(new BarEntry(result.getListY().get(i),
                    i));
        }


        unitGraphLabel.setText(result.getUnit());

        // Marker
        marker = new GraphMarker(getActivity(), R.layout.graph_marker_view,
                result.getType(), result.getValueFormatter(),
                result.getUnit(), indexMin, indexMax);
        // The marker also gets indexMin and indexMax, the same positions used for the bar colors
        // above.
        mChart.setMarkerView(marker);
        mChart.getAxisRight().setDrawLabels(false);
        mChart.animateY(500);
        mChart.getLegend().setEnabled(false);
        mChart.getAxisLeft().setDrawAxisLine(false);
        mChart.getAxisRight().setDrawAxisLine(false);

        mChart.getXAxis().setDrawGridLines(false);
        mChart.setScaleEnabled(false);
        mChart.getAxisLeft().setStartAtZero(false);
        mChart.getAxisRight().setStartAtZero(false);
        mChart.getAxisLeft().setDrawZeroLine(false);
        mChart.getAxisRight().setDrawZeroLine(false);
        mChart.getAxisLeft().setLabelCount(3, true);
        mChart.getAxisRight().setGridColor(Color.TRANSPARENT);
        mChart.getAxisLeft().setGridColor(getResources().getColor(R.color.graphLabelsColor));
        mChart.getAxisLeft().setTextColor(getResources().getColor(R.color.graphLabelsColor));
        mChart.getXAxis().setTextColor(getResources().getColor(R.color.graphLabelsColor));
        mChart.getAxisLeft().setTextSize(8);
        mChart.getAxisLeft().setTextSize(8);
        mChart.getXAxis().setTextSize(8);
        mChart.getXAxis().setYOffset(15f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(5);
        xAxis.setGridColor(Color.TRANSPARENT);
        xAxis.setDrawAxisLine(false);

        YAxis left = mChart.getAxisLeft();
        left.setSpaceBottom(0);
        left.setLabelCount(3, true);
        left.setXOffset(0);
        left.setYOffset(0);

        // Average line, without unit for durations
        if (result.getValueFormatter() != null && result.getAverage() > 0) {
            String average;
            // The unit is appended with no separator, so if the formatter renders 12.5 as "12.5"
            // and the unit is "km", the label reads "12.5km".
            if (EnumTypeData.DURATION != typeData)
                average = result.getValueFormatter().format(
                        result.getAverage())
                        + result.getUnit();
            else {
                average = result.getValueFormatter().format(
                        result.getAverage());
            }

            // The limit line sits at the average's y value on the left axis.
            LimitLine ll = new LimitLine(result.getAverage(), average);
            ll.setLineColor(getResources().getColor(R.color.orangeButtomLabelGraph));
            ll.setLineWidth(2f);
            ll.setTextColor(getResources().getColor(R.color.orangeButtomLabelGraph));
            ll.setTextSize(12f);
            left.addLimitLine(ll);

        }
        zeroLineView.setBackgroundColor(getResources().getColor(R.color.zeroLineColor));

        // Tick labels come from the nested formatter, which rounds to whole numbers and blanks the
        // zero tick.
        left.setValueFormatter(new MYMYAxisValueFormatter(result.getUnit()));
        left.setAxisMinValue(0f);

        BarDataSet set1 = new BarDataSet(yValue, "DataSet");
        // Colors are applied by index, so bartColors must follow the same order as yValue; both
        // are built from getListY.
        set1.setColors(bartColors);
        set1.setHighLightAlpha(20);
        set1.setDrawValues(false);
        set1.setBarSpacePercent(50f);


        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        // The circle code below reads getListX at the positions of the last, min and max bars, so
        // getListX needs at least as many items as getListY.
        BarData data = new BarData(xValue, dataSets);
        data.setValueTextSize(10f);

        mChart.setMaxVisibleValueCount(60);
        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawBarShadow(false);

        mChart.setDrawGridBackground(false);

        mChart.setDescription("");
        // set data
        mChart.setData(data);

        mChart.invalidate();

        // Draw Cercle for last graph value
        if (yValue.size() > 0 && isCurrentPeriod) {
            // The last bar stands for the current period; its circle uses the normal drawables,
            // gets true as last argument, and is placed at the bar's horizontal center.
            BarEntry yValueEntry = yValue.get(yValue.size() - 1);
            buttomGraphCercles.addCercleView(result.getListX().get(yValue.size() - 1),
                    yValueEntry.getVal(), mChart.getBarBounds(yValueEntry).centerX(),
                    R.drawable.normal_cercle, R.drawable.rect_normal, true);
        }

        // Skipped when the minimum is not found. When max and min share a bar, one normal circle
        // is added, and only for a value above zero, so an all-zero series gets no circle there;
        // otherwise the min and max bars each get their own colored circle.
        if (indexMin != -1) {
            if (indexMax == indexMin && yValue.size() > 0) {
                BarEntry yValueEntry = yValue.get(indexMin);
                if (yValueEntry.getVal() > 0f)
                    buttomGraphCercles.addCercleView(result.getListX().get(indexMin),
                            yValueEntry.getVal(), mChart.getBarBounds(yValueEntry).centerX(),
                            R.drawable.normal_cercle, R.drawable.rect_normal, false);

            } else {


                // Min
                if (yValue.size() > 0) {
                    BarEntry yValueEntry = yValue.get(indexMin);
                    buttomGraphCercles.addCercleView(result.getListX().get(indexMin),
                            yValueEntry.getVal(), mChart.getBarBounds(yValueEntry).centerX(),
                            R.drawable.min_cercle, R.drawable.rect_min, false);

                }

                // Max
                if (indexMax != -1) {
                    BarEntry yValueEntry = yValue.get(indexMax);

                    buttomGraphCercles.addCercleView(result.getListX().get(indexMax),
                            yValueEntry.getVal(), mChart.getBarBounds(yValueEntry).centerX(),
                            R.drawable.max_cercle, R.drawable.rect_max, false);
                }

            }
        }

    }


    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // The chart holds only BarEntry values, so the cast holds; the bar's bounds give the x
        // position of the circle.
        BarEntry barEntry = (BarEntry) e;
        RectF tempRect = mChart.getBarBounds(barEntry);

        // The max and min bars already have fixed circles from drawGraphData, so selecting one
        // hides the movable current circle instead of adding another.
        if (h.getXIndex() == indexMax || h.getXIndex() == indexMin) {
            buttomGraphCercles.hideCurrentCercle();
        } else {
            // The circle's label comes from the unpadded getListX at the highlighted index.
            buttomGraphCercles.addOrUpdateCurrentCercleView(result.getListX().get((int) h.getXIndex()), e.getVal(),
                    tempRect.centerX(), R.drawable.normal_cercle, R.drawable.rect_normal);

        }

    }

    /**
     * Clearing the selection leaves the current circle where it is.
     */
    @Override
    public void onNothingSelected() {

    }

    /**
     * Formats left-axis ticks as whole numbers followed by a space, and returns an empty string
     * for the zero tick.
     */
    private static class MYMYAxisValueFormatter implements YAxisValueFormatter {

        private DecimalFormat mFormat;
        private String unit;

        public MYMYAxisValueFormatter(String unit) {
            this.unit = unit;
            // The pattern "##" has no fraction digits, so DecimalFormat rounds half-even: 12.6
            // gives "13" and 12.5 gives "12".
            mFormat = new DecimalFormat("##");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            // Only an exact zero is blanked; 0.4 still formats as "0 ".
            if (value == 0)
                return "";
            else return mFormat.format(value) + " ";
        }
    }
}
