/*
 * Hosts the statistics screen: a ViewPager with four GraphDetailFragment pages in fixed order
 * (duration, distance, average consumption, fuel cost), four header items that select pages by
 * index 0 to 3, a period label that opens a period popup, and a category filter icon that opens
 * TripCategoriesEditActivity. A period pick, or an OK result from the category screen, runs
 * refreshFilters, which resets the shared StatisticsHelper, reloads the trips and filters them by
 * category into TripsProvider, rebuilds the pager through init and returns to the same page.
 * Header taps and page changes both end in updateHeaderButtons, which marks one item selected and
 * sends an analytics click event.
 */
package com.peldeto.mym.activity.stat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.trips.TripCategoriesEditActivity;
import com.peldeto.mym.activity.trips.TripWrapper;
import com.peldeto.mym.activity.trips.TripsPeriodListPopupWindow;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.stats.EnumTypeData;
import com.peldeto.mym.stats.StatisticsHelper;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.view.StatHeaderViewItem;

import java.util.List;
import java.util.Vector;

public class StatFragment extends BaseFragment {

    /**
     * Request code for TripCategoriesEditActivity; onActivityResult acts only on this code
     * together with RESULT_OK.
     */
    public static final int SUB_ACTIVITY_REQUEST_CODE = 1300;
    private ViewGroup root;
    private StatHeaderViewItem dureeButton;
    private StatHeaderViewItem distanceButton;
    private StatHeaderViewItem consoButton;
    private StatHeaderViewItem coutButton;
    private ViewPager viewpager;
    /**
     * Raw list of the four pages, rebuilt on each init call; its order defines the page indices
     * that the header items use.
     */
    List fragments;
    GraphFragmentAdapter adapter;
    /**
     * Optional page to open first; it stays null when the no-argument newInstance is used, leaving
     * the pager on its first page.
     */
    private EnumTypeData enumTypeData;
    private TextView txtPeriod;
    private TripsProvider tripsProvider;
    ImageView filtreCategory;

    public static StatFragment newInstance() {
        StatFragment fragment = new StatFragment();
        return fragment;
    }


    public static StatFragment newInstance(EnumTypeData enumTypeData) {
        StatFragment fragment = new StatFragment();
        Bundle args = new Bundle();
        // This key string must match the one onCreate checks with containsKey.
        args.putSerializable("STAT_TYPE_KEYs", enumTypeData);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The containsKey check covers the no-argument factory, which sets no Bundle, as well as
        // any Bundle without the type.
        if (getArguments() != null && getArguments().containsKey("STAT_TYPE_KEYs")) {
            enumTypeData = (EnumTypeData) getArguments().getSerializable("STAT_TYPE_KEYs");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_stat, container, false);
        viewpager = (ViewPager) root.findViewById(R.id.viewpager);
        dureeButton = new StatHeaderViewItem(getActivity(), root.findViewById(R.id.dureeView), R.drawable.ic_stat_chrono, R.drawable.ic_stat_chrono_disable, getResources().getString(R.string.Common_Info_Duration), true);
        distanceButton = new StatHeaderViewItem(getActivity(), root.findViewById(R.id.distanceView), R.drawable.ic_stat_autonomie, R.drawable.ic_stat_autonomie_disable, getResources().getString(R.string.TripsExportToCSV_Distance), false);
        consoButton = new StatHeaderViewItem(getActivity(), root.findViewById(R.id.consoView), R.drawable.ic_stat_conso, R.drawable.ic_stat_conso_disable, getResources().getString(R.string.Statistiques_pagedrive_subtitleconso), false);
        coutButton = new StatHeaderViewItem(getActivity(), root.findViewById(R.id.costView), R.drawable.ic_stat_cout, R.drawable.ic_stat_cout_disable, getResources().getString(R.string.TripsExportToCSV_Cost), false);
        txtPeriod = (TextView) root.findViewById(R.id.txt_period);
        filtreCategory = (ImageView) root.findViewById(R.id.filtreAction);
        tripsProvider = TripsProvider.getInstance();
        // The period label starts from the provider's current filter label and is changed
        // afterwards only by the popup.
        txtPeriod.setText(tripsProvider.getFiltredDateLabel(getActivity()));
        init();
        return root;

    }

    /**
     * Picks the icon by comparing the user's trip category count with the provider's filter set:
     * with 5 categories, a filter holding 3 gives the full icon, while a filter holding 5 or more,
     * or no filter at all, gives the empty one.
     */
    private void setFilterCategoryIcon() {
        List<TripCategory> categories = UserProfileService.getInstance().
                listUserTripCategories(getUserEmail(), true);
        // the full icon is shown only when some categories are filtered out
        if (tripsProvider.getFilterCategories() == null || tripsProvider.getFilterCategories().size() >= categories.size()) {
            filtreCategory.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_trips_filter_empty));
        } else {
            filtreCategory.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_Filter_full));
        }
    }

    /**
     * Runs from onCreateView and again from refreshFilters; each run rebinds the click listeners
     * and gives the pager a new adapter with four new GraphDetailFragment instances, which load
     * their stats from the freshly reset StatisticsHelper.
     */
    public void init() {
        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPeriodFilterClicked();

            }
        });
        setFilterCategoryIcon();
        filtreCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryFilterClicked();

            }
        });
        fragments = new Vector();
        fragments.add(GraphDetailFragment.newInstance(EnumTypeData.DURATION));
        fragments.add(GraphDetailFragment.newInstance(EnumTypeData.DISTANCE));
        fragments.add(GraphDetailFragment.newInstance(EnumTypeData.AVERAGE_CONSUMPTION));
        fragments.add(GraphDetailFragment.newInstance(EnumTypeData.FUEL_COST));
        // The adapter gets the activity's support fragment manager rather than this fragment's
        // child manager.
        adapter = new GraphFragmentAdapter(getActivity().getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);

        dureeButton.getGroupeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCurrentItem on the page already shown does not fire onPageSelected, so the
                // header is updated directly in that case; otherwise the page listener updates it.
                if (viewpager.getCurrentItem() == 0) {
                    updateHeaderButtons(0);
                } else {
                    viewpager.setCurrentItem(0);
                }

            }
        });


        distanceButton.getGroupeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewpager.getCurrentItem() == 1) {
                    updateHeaderButtons(1);
                } else {
                    viewpager.setCurrentItem(1);
                }
            }
        });

        consoButton.getGroupeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewpager.getCurrentItem() == 2) {
                    updateHeaderButtons(2);
                } else {
                    viewpager.setCurrentItem(2);
                }
            }
        });

        coutButton.getGroupeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewpager.getCurrentItem() == 3) {
                    updateHeaderButtons(3);
                } else {
                    viewpager.setCurrentItem(3);
                }
            }
        });

        // Swipes and setCurrentItem calls that change the page both reach updateHeaderButtons
        // through onPageSelected.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateHeaderButtons(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps to the requested type's page; this runs on every init, so refreshFilters overrides
        // it afterwards with the saved index.
        if (enumTypeData != null) {
            switch (enumTypeData) {
                case DURATION:
                    viewpager.setCurrentItem(0);
                    break;
                case DISTANCE:
                    viewpager.setCurrentItem(1);
                    break;
                case AVERAGE_CONSUMPTION:
                    viewpager.setCurrentItem(2);
                    break;
                case FUEL_COST:
                    viewpager.setCurrentItem(3);
                    break;
            }
        }
    }

    /**
     * Clears all four items before selecting one, so exactly one item is marked for positions 0 to
     * 3; any other position leaves all of them cleared and sends no event. Each selection,
     * including a tap on the page already shown, pushes one click event.
     */
    private void updateHeaderButtons(int position) {
        dureeButton.setInselected();
        distanceButton.setInselected();
        consoButton.setInselected();
        coutButton.setInselected();
        switch (position) {
            case 0:
                MymGTMService.getInstance(getActivity()).pushClickEvent("Driving::Graph", "click::Duration::Button", "mode-duration");
                dureeButton.setSelected();
                break;

            case 1:
                MymGTMService.getInstance(getActivity()).pushClickEvent("Driving::Graph", "click::Distance::Button", "mode-distance");
                distanceButton.setSelected();
                break;
            case 2:
                MymGTMService.getInstance(getActivity()).pushClickEvent("Driving::Graph", "click::Consumption::Button", "mode-consumption");
                consoButton.setSelected();
                break;
            case 3:
                MymGTMService.getInstance(getActivity()).pushClickEvent("Driving::Graph", "click::Cost::Button", "mode-cost");
                coutButton.setSelected();
                break;
        }
    }

    private void onCategoryFilterClicked() {

        // The outcome comes back through onActivityResult under SUB_ACTIVITY_REQUEST_CODE.
        Intent intent = new Intent(getActivity(), TripCategoriesEditActivity.class);
        startActivityForResult(intent, SUB_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Any other request code or a canceled result leaves the filters and the icon as they are;
        // the icon is recomputed after refreshFilters because the category selection may have
        // changed.
        if (SUB_ACTIVITY_REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                refreshFilters();
                setFilterCategoryIcon();

            }
        }
    }


    private void onPeriodFilterClicked() {
        // The popup is anchored to the period label with content height; the chosen label replaces
        // txtPeriod's text before the data is reloaded.
        TripsPeriodListPopupWindow popup = new TripsPeriodListPopupWindow(getContext());
        popup.setAnchorView(txtPeriod);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setListener(new TripsPeriodListPopupWindow.TripsPeriodListPopupListener() {
            @Override
            public void onPeriodSelected(String period) {
                txtPeriod.setText(period);
                refreshFilters();
            }
        });
        popup.show();
    }

    private void refreshFilters() {
        // Order matters: the shared helper is reset first, then the provider's trips are reloaded
        // for the current period and narrowed to the selected categories, and only then does init
        // build new pages over them.
        StatisticsHelper.getInstance().reset();
        List<TripWrapper> trips = tripsProvider.loadTripsByPeriod(getContext());
        List<TripWrapper> filtredTrips = tripsProvider.filterTripsOnCategories(trips);
        tripsProvider.setTrips(filtredTrips);
        // The index is read before init because init installs a new adapter and may jump to
        // enumTypeData's page; setting it afterwards keeps the user on the same statistic, for
        // example the cost page at index 3.
        int currentIndex = viewpager.getCurrentItem();
        init();
        viewpager.setCurrentItem(currentIndex);
        // Sets the hosting activity's result to RESULT_OK for when that activity finishes.
        getActivity().setResult(Activity.RESULT_OK);

    }

    @Override
    public void onDestroy() {
        // Resets the shared StatisticsHelper when this screen is destroyed, as refreshFilters does
        // before reloading.
        StatisticsHelper.getInstance().reset();
        super.onDestroy();
    }
}
