/*
 * Shows one statistic (the EnumTypeData passed to newInstance) for the current period. The screen
 * has a header with the total and the previous period's total, a bottom strip with average,
 * minimum and maximum, axis labels, prev/next arrows, and a ChartViewFragment child in
 * graphContainer. All figures come from the StatisticsHelper singleton, whose shift period is the
 * period cursor that every instance shares. An arrow tap moves that cursor and posts a
 * PeriodChangedEvent on the default EventBus; each instance registered between onStart and onStop
 * then reloads its StatsResult in onEvent, swaps the chart with a sliding animation and redraws
 * through refreshView. An instance that was stopped catches up in onResume by comparing the shift
 * period it remembered with the helper's current one.
 */
package com.peldeto.mym.activity.stat;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.stats.EnumTypeData;
import com.peldeto.mym.stats.StatisticsHelper;
import com.peldeto.mym.stats.StatsResult;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.StatButtomViewItem;
import com.peldeto.mym.view.StatButtomViewItemDuration;
import com.peldeto.mym.view.StatsDurationViewGroup;

import de.greenrobot.event.EventBus;

public class GraphDetailFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the EnumTypeData and onCreate reads it back.
     */
    public static final String GRAPH_TYPE_KEY = "TYPE";
    LayoutInflater layoutInflater;
    RelativeLayout header;
    RelativeLayout buttom;
    /**
     * Statistic shown by this instance; it selects the header and bottom layouts and the title
     * text, and it is passed to every StatisticsHelper and ChartViewFragment call.
     */
    EnumTypeData typeData;
    private ImageView prevButton;
    private ImageView nextButton;
    StatisticsHelper statHelper;
    /**
     * Figures currently on screen; onResume and onEvent replace them only when the helper returns
     * a non-null result, so a failed lookup keeps the previous figures displayed.
     */
    StatsResult result;
    TripsProvider tripsProvider;
    private ViewGroup root;
    /**
     * Shift period that result belongs to; onResume compares it with the helper's value to detect
     * period moves made while this instance was not registered for events.
     */
    private int currentShiftPeriod;


    /**
     * Stores the type as a Serializable argument, so the fragment's arguments carry the statistic
     * whenever the framework recreates it.
     */
    public static GraphDetailFragment newInstance(EnumTypeData type) {
        GraphDetailFragment fragment = new GraphDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(GRAPH_TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // typeData is read only when arguments exist, and onCreateView calls typeData.name(), so
        // this fragment relies on being built through newInstance.
        if (getArguments() != null) {
            typeData = (EnumTypeData) getArguments().getSerializable(GRAPH_TYPE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_graph_detail, container, false);
        // Tags the root view with the type's enum name, for example "DISTANCE", so each page's
        // view carries its statistic.
        root.setTag(typeData.name());
        header = (RelativeLayout) root.findViewById(R.id.header);
        buttom = (RelativeLayout) root.findViewById(R.id.buttom);
        layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prevButton = (ImageView) root.findViewById(R.id.prevButton);
        nextButton = (ImageView) root.findViewById(R.id.nextButton);
        statHelper = StatisticsHelper.getInstance();
        // The first load uses getStats and records the helper's shift period at that moment; both
        // assignments must precede refreshView because every section reads result and statHelper.
        result = statHelper.getStats(ctx, typeData);
        currentShiftPeriod = statHelper.getShiftPeriod();
        tripsProvider = TripsProvider.getInstance();
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prevNavigation();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextNavigation();
            }
        });
        // Fills the header, the bottom strip, the axis labels and the arrow visibility before the
        // view is returned; the chart itself is attached afterwards in onViewCreated.
        refreshView();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If graphContainer already holds a fragment it is replaced, otherwise one is added, so
        // the container holds one chart; the flag passed is true only when the helper's shift
        // period is 0.
        Fragment f = getChildFragmentManager().findFragmentById(R.id.graphContainer);
        if (f != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.graphContainer,
                    ChartViewFragment.newInstance(typeData, result, statHelper.getShiftPeriod() == 0 ? true : false)).commit();
        } else {
            getChildFragmentManager().beginTransaction().add(R.id.graphContainer,
                    ChartViewFragment.newInstance(typeData, result, statHelper.getShiftPeriod() == 0 ? true : false)).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration covers only the started state, so period changes posted while this instance
        // is stopped are not delivered; onResume makes up for them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches period moves that happened while unregistered: if this instance recorded 0 and
        // the helper now reports 1, the stats are reloaded and the chart is replaced without
        // animation. A null result leaves currentShiftPeriod unchanged, so the check runs again on
        // the next resume.
        if (currentShiftPeriod != statHelper.getShiftPeriod()) {
            result = statHelper.getStatsOverPeriod(ctx, typeData);
            if (result != null) {
                currentShiftPeriod = statHelper.getShiftPeriod();
                refreshView();
                replaceFragmentWithNoAnimation();
            }
        }

    }

    /**
     * Inflates a fresh header on each call and swaps it into header, so visibility set here never
     * carries over to the next refresh. DURATION uses the time layout with StatsDurationViewGroup
     * values; every other type uses the text layout, whose title is the average-use string for
     * AVERAGE_CONSUMPTION, the distance string for DISTANCE and the cost string for any other
     * type.
     */
    public void setHeader() {
        View v = null;
        if (typeData == EnumTypeData.DURATION) {
            v = (View) layoutInflater.inflate(R.layout.stat_header_time, null);
            TextView titleLabel = (TextView) v.findViewById(R.id.title);
            StatsDurationViewGroup durationView = (StatsDurationViewGroup) v.findViewById(R.id.total);
            durationView.setData(result.getTotal(), R.style.valueLabelStyle, R.style.unitlStyle);

            StatsDurationViewGroup durationlastView = (StatsDurationViewGroup) v.findViewById(R.id.lastTotal);
            durationlastView.setData(result.getTotalPreviousPeriod(), R.style.grayLastValueHeaderTitleGrapStyle, R.style.unitlStyle);
            // When isDS is true, titles go through UIUtils.toUppercase; the same rule is applied
            // to each title set below.
            if (((BaseActivity) getActivity()).isDS()) {
                titleLabel.setText(UIUtils.toUppercase(getContext(), getResources().getString(R.string.Statistiques_pagedrive_totaldrivetime)));
            } else {
                titleLabel.setText(getResources().getString(R.string.Statistiques_pagedrive_totaldrivetime));

            }
            TextView textViewlast = (TextView) v.findViewById(R.id.lastTitle);
            // With no previous period, both the previous total and its title are hidden; INVISIBLE
            // keeps their space, so the header layout does not shift.
            if (result.getPreviousPeriod() == null) {
                durationlastView.setVisibility(View.INVISIBLE);
                textViewlast.setVisibility(View.INVISIBLE);
            } else {
                if (((BaseActivity) getActivity()).isDS()) {
                    textViewlast.setText(UIUtils.toUppercase(getContext(), result.getPreviousPeriod()));
                } else {
                    textViewlast.setText(result.getPreviousPeriod());
                }
            }
            // When tripsProvider reports the all option or a custom filter, the previous duration
            // total is hidden even if a previous period exists.
            if (tripsProvider.allOptionOrCustomFiltredSelected(getActivity())) {
                durationlastView.setVisibility(View.INVISIBLE);
            }

        } else {
            v = (View) layoutInflater.inflate(R.layout.stat_header_other, null);
            TextView titleLabel = (TextView) v.findViewById(R.id.title);
            TextView totalValue = (TextView) v.findViewById(R.id.total);
            totalValue.setText(result.getFormattedTotal());
            TextView totalUnit = (TextView) v.findViewById(R.id.totalUnit);
            totalUnit.setText(result.getUnit());
            //not available in case of custom filter
            TextView lastvalueTextview = (TextView) v.findViewById(R.id.lastTotal);
            TextView lastunitTextview = (TextView) v.findViewById(R.id.lastUnit);
            TextView lasttitleTextview = (TextView) v.findViewById(R.id.lastTitle);
            if (typeData == EnumTypeData.AVERAGE_CONSUMPTION) {
                 titleLabel.setText(getResources().getString(R.string.Statistiques_pagedrive_averageuse));
            } else if (typeData == EnumTypeData.DISTANCE) {
                titleLabel.setText(getResources().getString(R.string.Statistiques_pagedrive_totaldistance));
            } else {
                titleLabel.setText(getResources().getString(R.string.Statistiques_pagedrive_totaldrivecost));
            }
            if (((BaseActivity) getActivity()).isDS()) {
                titleLabel.setText(UIUtils.toUppercase(getContext(), titleLabel.getText().toString()));
            }
            // The filter rule matches the duration branch, but here the previous value, unit and
            // title are all hidden; the null-period check below can only hide more and never makes
            // them visible again.
            if (tripsProvider.allOptionOrCustomFiltredSelected(getActivity())) {
                lastvalueTextview.setVisibility(View.INVISIBLE);
                lastunitTextview.setVisibility(View.INVISIBLE);
                lasttitleTextview.setVisibility(View.INVISIBLE);
            }
            if (result.getPreviousPeriod() == null) {
                lastvalueTextview.setVisibility(View.INVISIBLE);
                lastunitTextview.setVisibility(View.INVISIBLE);
                lasttitleTextview.setVisibility(View.INVISIBLE);
            } else {
                lastvalueTextview.setText(result.getFormattedTotalPreviousPeriod());
                lastunitTextview.setText(result.getUnit());
                lasttitleTextview.setText(result.getPreviousPeriod());
                if (((BaseActivity) getActivity()).isDS()) {
                    lasttitleTextview.setText(UIUtils.toUppercase(getContext(), lasttitleTextview.getText().toString()));
                }
            }
        }
        header.removeAllViews();
        header.addView(v);
    }

    /**
     * Rebuilds the bottom strip with three items in fixed order: average, minimum and maximum,
     * each with its own color and circle drawable. DURATION items take the raw value plus the
     * periodicity label through StatButtomViewItemDuration.setData; the other types get
     * preformatted strings and the result's unit on StatButtomViewItem.
     */
    public void setBottom() {
        StatButtomViewItem groupeOne = null;
        StatButtomViewItem groupeTow = null;
        StatButtomViewItem groupeThree = null;
        StatButtomViewItemDuration groupeDurationOne = null;
        StatButtomViewItemDuration groupeDurationTow = null;
        StatButtomViewItemDuration groupeDurationThree = null;
        View v = null;
        if (typeData == EnumTypeData.DURATION) {
            v = (View) layoutInflater.inflate(R.layout.stat_buttom_duree, null);
            groupeDurationOne = new StatButtomViewItemDuration(getActivity(), (ViewGroup) v.findViewById(R.id.groupOne),
                    getResources().getColor(R.color.orangeButtomLabelGraph), R.drawable.moyenne_cercle,
                    getResources().getString(R.string.Statistiques_pagedrive_average));
            groupeDurationTow = new StatButtomViewItemDuration(getActivity(), (ViewGroup) v.findViewById(R.id.groupeTow),
                    getResources().getColor(R.color.minBarColor), R.drawable.min_cercle,
                    getResources().getString(R.string.Common_Min));
            groupeDurationThree = new StatButtomViewItemDuration(getActivity(), (ViewGroup) v.findViewById(R.id.groupthree),
                    getResources().getColor(R.color.maxBarColor), R.drawable.max_cercle,
                    getResources().getString(R.string.Common_Max));
            groupeDurationOne.setData(result.getAverage(), result.getPeriodicityLable());
            groupeDurationTow.setData(result.getMinValue(), result.getPeriodicityLable());
            groupeDurationThree.setData(result.getMaxValue(), result.getPeriodicityLable());
        } else {
            v = (View) layoutInflater.inflate(R.layout.stat_buttom_others, null);
            groupeOne = new StatButtomViewItem(getActivity(), (ViewGroup) v.findViewById(R.id.groupOne));
            groupeTow = new StatButtomViewItem(getActivity(), (ViewGroup) v.findViewById(R.id.groupeTow));
            groupeThree = new StatButtomViewItem(getActivity(), (ViewGroup) v.findViewById(R.id.groupthree));
            groupeOne.setTitle(getResources().getString(R.string.Statistiques_pagedrive_average));
            groupeTow.setTitle(getResources().getString(R.string.Common_Min));
            groupeThree.setTitle(getResources().getString(R.string.Common_Max));
            groupeOne.setValue(result.getFormattedAverage());
            groupeOne.setUnit(result.getUnit());
            groupeOne.setCercleView(R.drawable.moyenne_cercle);
            groupeOne.setColor(getResources().getColor(R.color.orangeButtomLabelGraph));
            groupeTow.setValue(result.getFormattedMinValue());
            groupeTow.setUnit(result.getUnit());
            groupeTow.setCercleView(R.drawable.min_cercle);
            groupeTow.setColor(getResources().getColor(R.color.minBarColor));
            groupeThree.setValue(result.getFormattedMaxValue());
            groupeThree.setUnit(result.getUnit());
            groupeThree.setCercleView(R.drawable.max_cercle);
            groupeThree.setColor(getResources().getColor(R.color.maxBarColor));
        }
        // Clearing the container first keeps a single inflated strip in it across repeated
        // refreshes.
        buttom.removeAllViews();
        buttom.addView(v);
    }

    /**
     * These labels live in root rather than in a re-inflated layout, so both branches must set the
     * visibility of every label explicitly. When startX and endX match ignoring case (for example
     * "May" and "MAY"), the range collapses to the single label; otherwise the start and end
     * labels are shown.
     */
    private void setGraphBottomData() {
        TextView td = (TextView) root.findViewById(R.id.currrentLabel);
        TextView from = (TextView) root.findViewById(R.id.previousLabel);
        TextView to = (TextView) root.findViewById(R.id.endLabel);
        if (result.getStartX().equalsIgnoreCase(result.getEndX())) {
            td.setVisibility(View.VISIBLE);
            td.setText(result.getStartX());
            from.setVisibility(View.INVISIBLE);
            to.setVisibility(View.INVISIBLE);
        } else {
            td.setVisibility(View.INVISIBLE);
            from.setVisibility(View.VISIBLE);
            from.setText(result.getStartX());
            to.setVisibility(View.VISIBLE);
            to.setText(result.getEndX());
        }

        ((TextView) root.findViewById(R.id.toDayLabel)).setText(result.getYAxisLabel());
    }

    /**
     * Each section reads result, so callers assign the new result before calling this, as onEvent
     * and onResume do.
     */
    private void refreshView() {
        setHeader();
        setBottom();
        setGraphBottomData();
        setNavigationButtons();
    }

    /**
     * Arrows are hidden but keep their space when the helper reports no further period in that
     * direction; prevNavigation and nextNavigation check the same conditions again before moving.
     */
    public void setNavigationButtons() {
        if (!statHelper.hasStatsNext()) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
        if (!statHelper.hasStatsPrevious()) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
    }

    private void prevNavigation() {
        // Only moves the shared cursor and posts the event; this instance redraws in onEvent like
        // every other registered page, so all pages stay on the same period. The false flag marks
        // the backward direction for the animation choice.
        if (statHelper.hasStatsPrevious()) {
            statHelper.decrementPeriod();
            EventBus.getDefault().post(new StatisticsHelper.PeriodChangedEvent(false));
        }
    }

    private void nextNavigation() {
        if (statHelper.hasStatsNext()) {
            statHelper.incrementPeriod();
            EventBus.getDefault().post(new StatisticsHelper.PeriodChangedEvent(true));
        }
    }


    /**
     * EventBus finds this handler by its onEvent name and parameter type. If the helper has no
     * stats for the new period, only the arrows are updated and the old figures stay. Otherwise,
     * result and currentShiftPeriod are updated before the chart swap, so onResume does not reload
     * again, and the chart slides in from the side given by isNext.
     */
    public void onEvent(StatisticsHelper.PeriodChangedEvent ev) {
        StatsResult newResult = statHelper.getStatsOverPeriod(ctx, typeData);
        if (newResult == null) {
            setNavigationButtons();
            return;
        }
        result = newResult;
        currentShiftPeriod = statHelper.getShiftPeriod();
        if (ev.isNext()) {
            replaceFragmentWithAimationNext();
        } else {
            replaceFragmentWithAimationPrev();
        }
        refreshView();
    }

    /*******************
     * for animation
     ***************************/

    private void replaceFragmentWithAimationPrev() {
        // Backward swap: the new chart enters from the left while the old one exits to the right,
        // and the last two animations are the reversed pair used on pop. commitAllowingStateLoss
        // lets the swap run even after the state has been saved, in which case the swap is not
        // kept in the saved state.
        boolean showGraphEmplacement = (statHelper.getShiftPeriod() == 0) ? true : false;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        ft.replace(R.id.graphContainer, ChartViewFragment.newInstance(typeData, result, showGraphEmplacement));
        ft.commitAllowingStateLoss();
    }

    private void replaceFragmentWithAimationNext() {
        boolean showGraphEmplacement = (statHelper.getShiftPeriod() == 0) ? true : false;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Mirrors the backward swap: the new chart enters from the right and the old one leaves to
        // the left.
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.graphContainer, ChartViewFragment.newInstance(typeData, result, showGraphEmplacement));
        ft.commitAllowingStateLoss();
    }

    private void replaceFragmentWithNoAnimation() {

        // Used by onResume, where the period moved while this page was not receiving events, so no
        // slide is shown.
        boolean showGraphEmplacement = (statHelper.getShiftPeriod() == 0) ? true : false;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.graphContainer, ChartViewFragment.newInstance(typeData, result, showGraphEmplacement));
        ft.commitAllowingStateLoss();
    }
}
