/*
 * Shows trip statistics as swipeable graph pages for duration, distance, consumption and fuel
 * cost, under four header buttons that select the page and reflect which one is shown. initViews
 * reads the requested StatTypeData from the arguments and builds the header buttons, whose
 * disabled state depends on whether the car is BEV or PHEV. Observers then build or rebuild the
 * pager through refreshViews, update the period label and filter icon, and show a loader while the
 * filters refresh. Header indexes and page indexes share the same numbers, and updateHeaderButtons
 * marks the button for the current page and sends a click event.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.base.domain.entities.StatTypeData
import com.base.view.dialogs.TripsPeriodListPopupWindow
import com.base.view.fragments.BaseFragment
import com.duolingo.open.rtlviewpager.RtlViewPager
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.view.adapter.GraphFragmentAdapter
import com.peldeto.mym.smartapps.view.customview.StatHeaderViewItem
import com.peldeto.mym.smartapps.view.viewmodel.StatActivityViewModel
import com.peldeto.mym.smartapps.view.viewmodel.StatFragmentViewModel
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import com.peldeto.mym.R as mymR

/**
 * The argument key; newInstance and initViews use the same text as a literal.
 */
private const val ARG_PARAM_ENUM_DATA_TYPE = "arg_param_enum_data_type"

class StatFragment : BaseFragment<StatFragmentViewModel>(StatFragmentViewModel::class) {
    /**
     * An activity-scoped view model shared with the host activity, used here to open the trip
     * category page.
     */
    private val statActivityViewModel: StatActivityViewModel by sharedViewModel()

    /**
     * Assigned in initViews. updateHeaderButtons touches all four buttons, so it must not run
     * before initViews.
     */
    private lateinit var dureeButton: StatHeaderViewItem
    private lateinit var distanceButton: StatHeaderViewItem
    private lateinit var consoButton: StatHeaderViewItem
    private lateinit var coutButton: StatHeaderViewItem
    /**
     * Kept so that refreshViews can remove the previous listener before adding a new one.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    companion object {
        @JvmStatic
        fun newInstance(statTypeData: StatTypeData) = StatFragment()
                .apply {
                    arguments = Bundle().apply {
                        putSerializable("arg_param_enum_data_type", statTypeData)
                    }
                }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_stat_refacto, container, false)
    }

    override fun initViews(view: View) {
        arguments?.let {
            // Without arguments, statTypeData keeps the view model's current value.
            baseFragmentViewModel.statTypeData = it.getSerializable("arg_param_enum_data_type") as StatTypeData
        }
        //Duree Filter
        dureeButton = StatHeaderViewItem(
            requireActivity(),
            requireView().findViewById(R.id.stat_trips_duree_view),
            mymR.drawable.ic_stat_chrono,
            mymR.drawable.ic_stat_chrono_disable,
            getString(mymR.string.Common_Info_Duration),
            isActive = true,
            isDisable = false
        )
        // Each header click moves the pager to the page with the same index and then updates the
        // header.
        dureeButton.getGroupView().setOnClickListener {
            requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem = 0
            updateHeaderButtons(0)
        }

        //Distance Filter
        distanceButton = StatHeaderViewItem(
            requireActivity(),
            requireView().findViewById(R.id.stat_trips_distance_view),
            mymR.drawable.ic_stat_autonomie,
            mymR.drawable.ic_stat_autonomie_disable,
            getString(mymR.string.TripsExportToCSV_Distance),
            isActive = false,
            isDisable = false
        )
        distanceButton.getGroupView().setOnClickListener {
            requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem = 1
            updateHeaderButtons(1)
        }
        //Conso Filter
        consoButton = StatHeaderViewItem(
            requireActivity(),
            requireView().findViewById(R.id.stat_trips_conso_view),
            mymR.drawable.ic_stat_conso,
            mymR.drawable.ic_stat_conso_disable,
            getString(mymR.string.Statistiques_pagedrive_subtitleconso),
            isActive = false,
            isDisable = baseFragmentViewModel.isBEV()
        )
        // The consumption button is disabled for a BEV, which gets no consumption page in
        // refreshViews.
        consoButton.getGroupView().setOnClickListener {
            requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem = 2
            updateHeaderButtons(2)
        }

        //Cout Filter
        if (baseFragmentViewModel.isBEV() || baseFragmentViewModel.isPHEV()) {
            // For a BEV or PHEV the cost button is created disabled; refreshViews gives those cars
            // no fuel cost page. Apart from that, both branches build the same button and click
            // handler.
            coutButton = StatHeaderViewItem(
                requireActivity(),
                requireView().findViewById(R.id.stat_trips_cost_view),
                mymR.drawable.ic_stat_cout,
                mymR.drawable.ic_stat_cout_disable,
                getString(mymR.string.TripsExportToCSV_Cost),
                isActive = false,
                isDisable = true
            )
            coutButton.getGroupView().setOnClickListener {
                requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem = 3
                updateHeaderButtons(3)
            }

        } else {
            coutButton = StatHeaderViewItem(
                requireActivity(),
                requireView().findViewById(R.id.stat_trips_cost_view),
                mymR.drawable.ic_stat_cout,
                mymR.drawable.ic_stat_cout_disable,
                getString(mymR.string.TripsExportToCSV_Cost),
                isActive = false,
                isDisable = false
            )
            coutButton.getGroupView().setOnClickListener {
                requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem = 3
                updateHeaderButtons(3)
            }
        }

        // The period label opens the period popup, and the filter icon opens the trip category
        // page through the activity view model.
        requireView().findViewById<CustomTextView>(R.id.stat_trips_period_tv).setOnClickListener {
            onPeriodFilterClicked()
        }

        requireView().findViewById<ImageView>(R.id.stat_trips_filter_iv)
            .setOnClickListener { statActivityViewModel.openTripCategoryPage() }
    }

    override fun initObservers() {

        baseFragmentViewModel.dateLabelData.observe(viewLifecycleOwner) {
            // A custom period shows the label text that comes with it, while preset periods show
            // their string resource.
            if (it.dateLabelResId == mymR.string.TripsFilter_Periode_Option_Custom)
                requireView().findViewById<CustomTextView>(R.id.stat_trips_period_tv).text =
                    it.dateLabel
            else
                requireView().findViewById<CustomTextView>(R.id.stat_trips_period_tv).text =
                    getString(it.dateLabelResId)
        }
        // isFilterIconFull chooses between the full and the empty filter drawable.
        baseFragmentViewModel.isFilterIconFull.observe(viewLifecycleOwner) {
            if (it) {
                requireView().findViewById<ImageView>(R.id.stat_trips_filter_iv)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            mymR.drawable.ic_Filter_full
                        )
                    )

            } else {
                requireView().findViewById<ImageView>(R.id.stat_trips_filter_iv)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            mymR.drawable.ic_trips_filter_empty
                        )
                    )
            }
        }
        // The pages are built once the view model signals that the view is ready.
        baseFragmentViewModel.isViewReady.observe(viewLifecycleOwner) {
            refreshViews()
        }

        // true shows the loader, and false means the filtered data has been reloaded.
        baseFragmentViewModel.isRefreshingFilter.observe(viewLifecycleOwner) {
            if (it) {
                showLoader()
            } else {
                // refreshViews resets the pager to the page for statTypeData, so the current index
                // is saved here and restored afterwards. For example, a user on distance (1) who
                // started from duration stays on distance.
                val i = requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem
                refreshViews()
                requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem = i
                // Marks the host activity's result as RESULT_OK after each completed filter
                // refresh.
                requireActivity().setResult(Activity.RESULT_OK)
                hideLoader()
            }
        }
    }

    /**
     * Rebuilds the pager with new GraphDetailFragment pages on each call. A BEV gets duration and
     * distance (2 pages), a PHEV that is not a BEV adds consumption (3 pages), and any other car
     * also adds fuel cost (4 pages).
     */
    private fun refreshViews() {
        baseFragmentViewModel.checkFilterIcon()
        val adapterContent = mutableListOf<GraphDetailFragment>()
        //PagerAdapter
        //Duree
        adapterContent.add(GraphDetailFragment.newInstance(StatTypeData.DURATION))
        //Distance
        adapterContent.add(GraphDetailFragment.newInstance(StatTypeData.DISTANCE))
        if (!baseFragmentViewModel.isBEV()) {
            adapterContent.add(
                GraphDetailFragment.newInstance(
                    StatTypeData.AVERAGE_CONSUMPTION
                )
            )
        }
        if ((!baseFragmentViewModel.isBEV()) && (!baseFragmentViewModel.isPHEV())) {
            adapterContent.add(GraphDetailFragment.newInstance(StatTypeData.FUEL_COST))
        }
        requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).adapter =
            GraphFragmentAdapter(childFragmentManager, adapterContent)
        // Removing the earlier listener stops repeated rebuilds from stacking listeners that would
        // each call updateHeaderButtons.
        pageChangeListener?.let {
            requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).removeOnPageChangeListener(it)
        }
        requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Swiping keeps the header buttons in step with the shown page.
                override fun onPageSelected(position: Int) {
                    updateHeaderButtons(position)
                }

            }.also { pageChangeListener = it }
        )
        // Opens on the page for the requested stat type; any other type leaves the current item
        // unchanged.
        when (baseFragmentViewModel.statTypeData) {
            StatTypeData.DURATION -> requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem =
                0
            StatTypeData.DISTANCE -> requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem =
                1
            StatTypeData.AVERAGE_CONSUMPTION -> requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem =
                2
            StatTypeData.FUEL_COST -> requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem =
                3

            else -> {}
        }
        // Syncs the header with the current page even when setting currentItem did not change the
        // page.
        updateHeaderButtons(requireView().findViewById<RtlViewPager>(R.id.stat_trips_viewpager).currentItem)
    }

    private fun onPeriodFilterClicked() {
        // The popup receives whether the car is a DS and its VIN, with an empty string when there
        // is no VIN.
        val popupLists = TripsPeriodListPopupWindow(
            requireContext(), baseFragmentViewModel.isDs(), baseFragmentViewModel.getVin() ?: ""
        ) { str ->
            requireView().findViewById<CustomTextView>(R.id.stat_trips_period_tv).text = str
            // The filter refresh runs 200 ms later on the main thread, after the label text has
            // been updated.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    baseFragmentViewModel.refreshFilters()
                }, 200
            )
        }
        popupLists.anchorView = requireView().findViewById<CustomTextView>(R.id.stat_trips_period_tv)
        popupLists.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupLists.show()
    }

    /**
     * Clears all four buttons, then activates the one for item and sends a DRIVING_GRAPH click
     * event naming its mode. An item outside 0 to 3 leaves every button inactive and sends no
     * event.
     */
    private fun updateHeaderButtons(item: Int) {
        dureeButton.setActive(false)
        distanceButton.setActive(false)
        consoButton.setActive(false)
        coutButton.setActive(false)

        when (item) {
            0 -> {
                baseFragmentViewModel.pushClickEvent(
                    "DRIVING_GRAPH",
                    "SELECT_DURATION",
                    "MODE_DURATION",
                    ""
                )
                dureeButton.setActive(true)
            }
            1 -> {
                baseFragmentViewModel.pushClickEvent(
                    "DRIVING_GRAPH",
                    "SELECT_DISTANCE",
                    "MODE_DISTANCE",
                    ""
                )
                distanceButton.setActive(true)
            }
            2 -> {
                baseFragmentViewModel.pushClickEvent(
                    "DRIVING_GRAPH",
                    "SELECT_CONSOMPTION",
                    "MODE_CONSOMPTION",
                    ""
                )
                consoButton.setActive(true)
            }
            3 -> {
                baseFragmentViewModel.pushClickEvent(
                    "DRIVING_GRAPH",
                    "SELECT_COST",
                    "MODE_COST",
                    ""
                )
                coutButton.setActive(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model's statistics are reset when the fragment is destroyed.
        baseFragmentViewModel.resetStatistics()
    }
}
