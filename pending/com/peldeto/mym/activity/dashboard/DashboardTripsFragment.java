/*
 * Shows a dashboard card that summarises the current car's trips: the number of unseen trips, the
 * total trip count, and a horizontal bar chart of trips per enabled category. refreshView reads
 * the counts and the category grouping from TripsProvider into mapData. drawGraphData then builds
 * labels, colours and bar entries from the sorted, enabled categories and passes them to
 * drawGraph, which configures the chart, sizes it and notifies the resize listener. The card is
 * refreshed after its view is created, when TripsActivity returns, and on each
 * UserContractsSuccessEvent received while the fragment is resumed.
 */
package com.peldeto.mym.activity.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.peldeto.bouser.mym.util.LibLogger;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.trips.TripWrapper;
import com.peldeto.mym.activity.trips.TripsActivity;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.utilities.AppUtils;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.FontManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DashboardTripsFragment extends BaseFragment {

    public static final int SUB_ACTIVITY_REQUEST_CODE = 1300;

    TextView total;
    TextView newTrips;
    TextView tripsLabel;
    protected HorizontalBarChart mChart;
    TextView openCategories;
    TextView headerTitle;
    TextView newTripsLabel;
    LinearLayout content;
    RelativeLayout header;
    TripsProvider tripsProvider;
    UserProfileService userProfileService;
    /**
     * Trips grouped by category, set by refreshView; drawGraphData and sortMapDataKeys read it, so
     * refreshView must run first.
     */
    Map<TripCategory, List<TripWrapper>> mapData;

    /**
     * Told to resize after each chart draw; may be null, and every use checks for that first.
     */
    ResizeTripsFragmentListener resizeListener;

    public DashboardTripsFragment() {
    }

    /**
     * The listener is stored only on this instance and not in the arguments bundle, so a fragment
     * recreated through the empty constructor has a null listener.
     */
    public static DashboardTripsFragment newInstance(ResizeTripsFragmentListener resizeListener) {
        DashboardTripsFragment fragment = new DashboardTripsFragment();
        fragment.resizeListener = resizeListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_dashboard_trips_detail, container, false);
        total = (TextView) rootView.findViewById(R.id.total);
        newTrips = (TextView) rootView.findViewById(R.id.newTrips);
        tripsLabel = (TextView) rootView.findViewById(R.id.tripsLabel);
        mChart = (HorizontalBarChart) rootView.findViewById(R.id.chart);
        openCategories = (TextView) rootView.findViewById(R.id.openCategories);
        // When isCitroen() is false, any transformation set on the link, such as an all-caps one,
        // is removed; upperCaseLabels still uppercases its text explicitly.
        if (!isCitroen()) {
            openCategories.setTransformationMethod(null);
        }
        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
        newTripsLabel = (TextView) rootView.findViewById(R.id.newTripsLabel);
        content = (LinearLayout) rootView.findViewById(R.id.content);
        header = (RelativeLayout) rootView.findViewById(R.id.header);
        userProfileService = UserProfileService.getInstance();

        tripsProvider = TripsProvider.getInstance(getActivity());

        // A tap anywhere on the card opens the trip list; the chart and the categories link set
        // their own listeners in the refresh path.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTripActivity();
            }
        });
        return rootView;
    }

    private void openTripActivity() {
        Intent intent = new Intent(getActivity(), TripsActivity.class);
        startActivityForResult(intent, TripsActivity.REQUEST_CODE);
    }

    private void openTripActivityEditMode() {
        Intent intent = new Intent(getActivity(), TripsActivity.class);
        // Asks TripsActivity to open in editing mode, used from the categories link so trips can
        // be categorised.
        intent.putExtra("IS_EDITING_MODE", true);
        startActivityForResult(intent, TripsActivity.REQUEST_CODE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so all view fields and both singletons are already set here.
        refreshView();
    }

    /**
     * Reads each label's current text back from its view and uppercases it through UIUtils; it
     * runs at the end of every refresh.
     */
    public void upperCaseLabels() {
        headerTitle.setText(UIUtils.toUppercase(getContext(), headerTitle.getText().toString()));
        tripsLabel.setText(UIUtils.toUppercase(getContext(), tripsLabel.getText().toString()));
        newTripsLabel.setText(UIUtils.toUppercase(getContext(), newTripsLabel.getText().toString()));
        openCategories.setText(UIUtils.toUppercase(getContext(), openCategories.getText().toString()));
    }

    /**
     * Shared by onViewCreated, onActivityResult and onEvent; it re-fetches the singletons if they
     * are null so it can run from any of these entry points.
     */
    private void refreshView() {
        if (userProfileService == null) {
            userProfileService = UserProfileService.getInstance();
        }
        if (tripsProvider == null) {
            tripsProvider = TripsProvider.getInstance(getActivity());
        }
        // Unseen trips are filtered by the VIN of the current car from MymService; both counts are
        // formatted with no decimals.
        final int newTripsCount = tripsProvider.getUnseenTripsCountFiltred(getContext(), MymService.getInstance().getVin());
        newTrips.setText(UnitService.getInstance(getContext()).getNumberFormatNoDec().format(newTripsCount));
        total.setText(UnitService.getInstance(getContext()).getNumberFormatNoDec().format(tripsProvider.getTripsNumberForCurrentCar()));
        mapData = tripsProvider.groupByCategories(getContext());

        // A category id below 1 marks uncategorised trips; if several such keys exist, the size of
        // the last one seen in the key set is kept.
        int noCategoryNumber = 0;

        for (TripCategory category : mapData.keySet()) {
            if (category.getId() < 1) {
                noCategoryNumber = mapData.get(category).size();
            }
        }

        // The open-categories link is made visible only when every trip of the current car is
        // uncategorised and there is at least one trip. Otherwise it is hidden.
        boolean allUncategorised = noCategoryNumber == tripsProvider.getTripsNumberForCurrentCar() && noCategoryNumber != 0;
        openCategories.setVisibility(allUncategorised ? View.VISIBLE : View.GONE);
        mChart.setVisibility(View.VISIBLE);
        tripsLabel.setVisibility(View.VISIBLE);
        drawGraphData();

        upperCaseLabels();

        openCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTripActivityEditMode();
            }
        });
    }

    /**
     * Labels longer than 13 characters are cut to 9 characters plus "...": a 14-character name
     * becomes 12 characters, while names of 10 to 13 characters stay whole.
     */
    private String getMaxString(String name) {
        int CHARACTER_LIMIT = 13;
        if (name.length() > CHARACTER_LIMIT) {
            int NEW_LENGTH = 9;
            return name.substring(0, NEW_LENGTH)  + "..." ;
        }
        return name;
    }

    private void drawGraphData() {

        // Palette resource ids, resolved to colour values per category in the loop below.
        int[] colors = new int[5];
        colors[0] = R.color.dashBoardGraphCategory1;
        colors[1] = R.color.dashBoardGraphCategory2;
        colors[2] = R.color.dashBoardGraphCategory3;
        colors[3] = R.color.dashBoardGraphCategory4;
        colors[4] = R.color.dashBoardGraphCategory5;
        int index = 0;
        // Sized to every key in mapData, but only slots for enabled categories are filled, because
        // the loop runs over sortMapDataKeys.
        final int[] colors2 = new int[mapData.keySet().size()];

        final ArrayList<String> xVals = new ArrayList<>();

        int colorIndex = 0;
        // Labels are built in the same sorted, enabled order as the bar entries below, so label,
        // colour and bar share a position index.
        for (TripCategory category : sortMapDataKeys(mapData)) {
            if (category.getLabel() != null) {
                xVals.add(getMaxString(UIUtils.toUppercase(getContext(), category.getLabel())));
            } else {
                xVals.add("");
            }
            // Id below 1 takes palette slot 0, ids 1 to 4 take the slot with the same number, and
            // ids 5 and up share slot 4; for example id 3 gets dashBoardGraphCategory4.
            if (category.getId() < 1) {
                colors2[colorIndex] = ContextCompat.getColor(getContext(),
                        colors[0]);
            } else if (category.getId() < 5) {
                colors2[colorIndex] = ContextCompat.getColor(getContext(),
                        colors[category.getId()]);
            } else {
                colors2[colorIndex] = ContextCompat.getColor(getContext(),
                        colors[4]);
            }
            colorIndex++;
        }

        int maxCount = 0;


        final ArrayList<BarEntry> yVals = new ArrayList<>();

        // Sorting the unchanged mapData again gives the same order as the label loop, so entry i
        // matches xVals[i].
        for (TripCategory category : sortMapDataKeys(mapData)) {
            // Each bar's value is the category's trip count and its x index is its position;
            // maxCount keeps the largest count for scaling in drawGraph.
            yVals.add(new BarEntry(mapData.get(category).size(), index++));

            if (mapData.get(category).size() > maxCount) {
                maxCount = mapData.get(category).size();
            }
        }

        // With no enabled categories the chart is hidden but keeps its space (INVISIBLE, not
        // GONE).
        if (xVals.size() > 0) {
            drawGraph(maxCount, mChart, colors2, xVals, yVals);
        } else {
            mChart.setVisibility(View.INVISIBLE);
        }

        mChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTripActivity();
            }
        });
    }

    /**
     * Configures axes, fonts and label position, adjusts bar values so every bar is visible,
     * formats the shown values back to real counts, then sets the chart height from the category
     * count.
     */
    private void drawGraph(final int max, HorizontalBarChart chart, int[] colors2, ArrayList<String> xVals, ArrayList<BarEntry> yVals) {

        chart.getAxisRight().setDrawLabels(false);
        chart.animateY(500);
        chart.getLegend().setEnabled(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.setScaleEnabled(false);


        // The left axis is used as the value axis; its labels are hidden through a transparent
        // text colour and zero label count, and only bar values show numbers.
        chart.getAxisLeft().setStartAtZero(false);
        chart.getAxisRight().setStartAtZero(false);
        chart.getAxisLeft().setDrawZeroLine(false);
        chart.getAxisRight().setDrawZeroLine(false);
        chart.getAxisLeft().setLabelCount(0,true);
        chart.getAxisRight().setGridColor(Color.TRANSPARENT);
        chart.getAxisLeft().setGridColor(Color.TRANSPARENT);
        chart.getAxisLeft().setTextColor(Color.TRANSPARENT);
        chart.getXAxis().setTextColor(getResources().getColor(R.color.graphLabelsColor));


        // The isCitroen() branch uses the brand font and 14sp text; the other branch keeps the
        // default font at 13sp.
        if (isCitroen()) {
            chart.getXAxis().setTypeface(FontManager.getInstance().getTypeface(getContext(), getString(R.string.brand_font_regular)));
            chart.getAxisRight().setTypeface(FontManager.getInstance().getTypeface(getContext(), getString(R.string.brand_font_regular)));
            chart.getAxisLeft().setTypeface(FontManager.getInstance().getTypeface(getContext(), getString(R.string.brand_font_regular)));
            chart.getAxisLeft().setTextSize(14f);
            chart.getXAxis().setTextSize(14f);
        }
        else {
            chart.getAxisLeft().setTextSize(13f);
            chart.getXAxis().setTextSize(13f);
        }


        XAxis xl = chart.getXAxis();
        // In right-to-left layouts category labels go to the TOP position of the horizontal chart,
        // otherwise to BOTTOM.
        if (AppUtils.isRTL()) {
            xl.setPosition(XAxis.XAxisPosition.TOP);
        } else {
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        }

        xl.setSpaceBetweenLabels(5);
        xl.setGridColor(Color.TRANSPARENT);
        xl.setDrawAxisLine(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setSpaceBottom(0f);
        leftAxis.setLabelCount(0,true);
        leftAxis.setXOffset(0);
        leftAxis.setYOffset(0);
        final float maxF = max;

        // maxF is zero only when every enabled category has zero trips.
        if (maxF == 0) {
            // No trips at all: draw minimal placeholder bars on a fixed scale
            leftAxis.setAxisMaxValue(100);
            leftAxis.setAxisMinValue(0f);
            final int size = yVals.size();
            // Every entry is replaced by a bar of value 1 on a 0 to 100 scale, so each category
            // shows a thin bar; the formatter shows "0" for all of them.
            yVals.removeAll(yVals);
            for (int i =0; i <size; i++) {
                yVals.add(new BarEntry(1, i));
            }
        }
        else {
            // Add a small offset so empty categories still show a visible bar;
            // the value formatter subtracts it again
            leftAxis.resetAxisMaxValue();
            leftAxis.setAxisMinValue(0);
            for (int i=0; i < yVals.size(); i++) {
                // The offset is 1% of the largest count: with max 20 it is 0.2, so an empty
                // category shows a 0.2 bar and a category of 20 trips becomes 20.2.
                yVals.set(i, new BarEntry(yVals.get(i).getVal()+0.01f*max, i));
            }
        }

        BarDataSet set1 = new BarDataSet(yVals, "DataSet");
        set1.setColors(colors2);
        set1.setHighLightAlpha(20);
        set1.setDrawValues(true);
        // The 50% bar spacing is applied only when there is more than one bar; a single bar keeps
        // the library's default spacing.
        if (xVals.size() > 1)
            set1.setBarSpacePercent(50f);



        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(14f);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                if (max == 0)
                    return "0";
                else {
                    // Removes the 1% offset again, e.g. 20.2 minus 0.2 gives 20 for max 20.
                    float f = value - (0.01f*(float)max);


                    // The "#" pattern rounds to a whole number, which also absorbs float error
                    // left by the subtraction, so an empty category prints "0".
                    DecimalFormat mFormat = new DecimalFormat("#");
                    return mFormat.format(f);
                }
            }
        });
        data.setValueTextColor(getResources().getColor(R.color.graphLabelsColor));

        chart.setMaxVisibleValueCount(60);

        chart.setPinchZoom(false);

        chart.setDrawBarShadow(false);

        chart.setDrawGridBackground(false);

        chart.setDescription("");

        chart.setData(data);

        // Skipped when the fragment is no longer attached, since converting dp needs display
        // metrics from a Context.
        if (getContext() != null) {
            LinearLayout.LayoutParams originalLayoutParams = (LinearLayout.LayoutParams) chart.getLayoutParams();
            // Each category row gets 40dp: three categories make a 120dp chart, converted to
            // pixels for the current screen density.
            originalLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xVals.size() * 40, getContext().getResources().getDisplayMetrics());
            chart.setLayoutParams(originalLayoutParams);
        }

        chart.invalidate();
        // Called after the new height is set, so the container can adapt to the chart's changed
        // size.
        if (resizeListener != null) {
            resizeListener.resize();
        }

    }

    /**
     * Returns enabled categories sorted by ascending trip count; disabled ones are dropped after
     * sorting, which keeps the order of the rest.
     */
    private List<TripCategory> sortMapDataKeys(final Map<TripCategory, List<TripWrapper>> mapData) {

        List<TripCategory> list = new ArrayList<>(mapData.keySet());

        Collections.sort(list, new Comparator() {
            @Override
            public int compare(final Object o1, final Object o2) {
                // Subtracting list sizes orders fewer trips first; sizes are non-negative list
                // lengths, so the difference cannot overflow.
                return mapData.get((TripCategory) o1).size() - mapData.get((TripCategory) o2).size();
            }
        });

        for (Iterator<TripCategory> it = list.iterator(); it.hasNext();) {
            TripCategory category = it.next();
            if (!category.isEnabled()) {
                it.remove();
            }
        }
        return list;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshView();
    }


    /**
     * Delivered by EventBus only while registered, which is between onResume and onPause.
     */
    public void onEvent(UserContractsSuccessEvent event) {
        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregistering in onPause, so events are received only while
        // the fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }


    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the support library's child fragment manager so it is recreated on the next attach
        try {
            // The private mChildFragmentManager field of Fragment is located by reflection and set
            // to null; if the field does not exist or cannot be set, the error is logged and
            // detaching completes normally.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            LibLogger.get().e(DashboardTripsFragment.class, "onDetach", "Unexpected error while searching for field", e);
        } catch (IllegalAccessException e) {
            LibLogger.get().e(DashboardTripsFragment.class, "onDetach", "Unexpected error while accessing to field", e);
        }
    }
}
