/*
 * Shows a vehicle's trips as an expandable, grouped list and lets the user filter, refresh, page
 * and edit them through a contextual toolbar. The view model owns the data. The fragment calls its
 * reload methods and then watches its LiveData streams, which push new lists, single-trip updates,
 * selection counts and action-mode changes back into the adapter and the toolbar. Setup runs in a
 * fixed order: initRecyclerView must create the adapter and layout manager before refreshData or
 * any observer uses them. The shared loading flag stops the endless-scroll listener from asking
 * for more pages while a load is still pending.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.TripGroup
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.activities.DrivingDataSettingsActivity
import com.base.view.dialogs.TripsPeriodListPopupWindow
import com.base.view.fragments.BaseFragment
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.activity.trips.ExpandableListDividerDecorator
import com.peldeto.mym.animation.ExpandableRecyclerViewAnimator
import com.peldeto.mym.dialog.TripFuelPriceDialogFragment
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.dataTripsModules
import com.peldeto.mym.smartapps.framework.di.domainTripsModules
import com.peldeto.mym.smartapps.framework.di.vmTripsModules
import com.peldeto.mym.smartapps.view.activities.TripCategoriesEditActivity
import com.peldeto.mym.smartapps.view.activities.TripsActivity
import com.peldeto.mym.smartapps.view.activities.TripsDetailsActivity
import com.peldeto.mym.smartapps.view.activities.TripsTutoActivity
import com.peldeto.mym.smartapps.view.adapters.TripsExpandableAdapter
import com.peldeto.mym.smartapps.view.viewmodel.TripsListFragmentViewModel
import com.peldeto.mym.view.CustomTextView
import org.koin.core.module.Module
import com.peldeto.mym.R as mymR

class TripsListFragment : BaseFragment<TripsListFragmentViewModel>(TripsListFragmentViewModel::class), View.OnClickListener {

    /**
     * Expanded-group state restored in onCreateView from the "EXPANDED" key and handed to the
     * expandable item manager when it is built, so expanded groups survive recreation.
     */
    private var eimSavedState: Parcelable? = null
    private lateinit var layoutManager: LinearLayoutManager
    private var endlessScrollListener: EndlessRecyclerOnScrollListener? = null
    /**
     * Set to true by the scroll listener when it asks for more items. It is cleared when a list
     * arrives, when loadMoreItems emits false, or when the car does not page, so that only one
     * page request is pending at a time.
     */
    var loading: Boolean = false
    private var actionModeTxtTitle: TextView? = null
    /**
     * Read from the "IS_EDITING_MODE" argument. When true, initViews opens the contextual toolbar
     * at once, and a selection count of zero does not close it.
     */
    var isEditing: Boolean = false
    private var actionModeLayout: View? = null
    private lateinit var recyclerViewExpandableItemManager: RecyclerViewExpandableItemManager
    private lateinit var tripsExpandableAdapter: TripsExpandableAdapter
    private lateinit var wrappedAdapter: RecyclerView.Adapter<*>
    /**
     * Set when the trip details screen is opened. onResume then asks the view model to check for
     * deleted and updated trips, and clears this flag.
     */
    private var hasOpenedChildScreen = false
    /**
     * Stays false unless the host sets the visibility hint. Unseen trips are only reset while this
     * is true.
     */
    private var isVisibleToUser = false


    companion object {
        /**
         * Builds the fragment with its editing flag stored under the same key that onCreate reads
         * back.
         */
        fun newInstance(editing: Boolean): Fragment {
            val args = Bundle()
            val fragment = TripsListFragment()
            args.putBoolean("IS_EDITING_MODE", editing)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Koin modules handed to the base class for this fragment's view model, domain and data
     * layers.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmTripsModules, domainTripsModules, dataTripsModules)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null && requireArguments().containsKey("IS_EDITING_MODE")) {
            isEditing = requireArguments().getBoolean("IS_EDITING_MODE")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Restored before initRecyclerView runs, because that method passes it to the item
        // manager's constructor.
        eimSavedState = savedInstanceState?.getParcelable<Parcelable>("EXPANDED")
        return inflater.inflate(R.layout.fragment_tab_trip_refacto, container, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The item manager is lateinit and only exists after initViews. Without this guard, saving
        // state before the view is set up would throw.
        if (::recyclerViewExpandableItemManager.isInitialized) {
            outState.putParcelable("EXPANDED", recyclerViewExpandableItemManager.savedState)
        }
    }

    override fun onStart() {
        super.onStart()
        // Logs the screen-open event on every start, not only on first creation.
        baseFragmentViewModel.pushOpenScreenEvent("DRIVING_DATA_TRIPS", "")
    }

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(context)

        // Built with the restored state (or null) so previously expanded groups open again.
        recyclerViewExpandableItemManager = RecyclerViewExpandableItemManager(eimSavedState)

        val animator = ExpandableRecyclerViewAnimator() as GeneralItemAnimator
        // Turns off change animations so rows that are updated in place are redrawn without a
        // cross-fade.
        animator.supportsChangeAnimations = false

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = animator
        recyclerView.setHasFixedSize(false)

        val drawable = ContextCompat.getDrawable(requireContext(), mymR.drawable.divider_trips)
        recyclerView.addItemDecoration(ExpandableListDividerDecorator(drawable, false))
        // Stays hidden until reloadTrips or refreshData finds a selected car and shows it.
        recyclerView.visibility = View.INVISIBLE

        // Starts with an empty group list. Rows arrive later through setItems in the tripsList
        // observer.
        tripsExpandableAdapter =
            TripsExpandableAdapter(requireContext(), recyclerViewExpandableItemManager, ArrayList<TripGroup>(), baseFragmentViewModel)
        // The RecyclerView must get the wrapped adapter and not the raw one, because the manager
        // maps its flat positions onto groups and children.
        wrappedAdapter = recyclerViewExpandableItemManager.createWrappedAdapter(tripsExpandableAdapter)
        requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).adapter = wrappedAdapter

        // Attached after the adapter is set, so the manager works on the wrapped adapter already
        // in place.
        recyclerViewExpandableItemManager.attachRecyclerView(requireView().findViewById(R.id.trip_list_recycler_view))

        // Scroll to the end when the last group is expanded by the user and the list is long enough
        recyclerViewExpandableItemManager.setOnGroupExpandListener { groupPosition, fromUser, _ ->
            if ((fromUser && groupPosition == tripsExpandableAdapter.groupCount - 1)) {
                // With three groups or fewer the list is short enough that no scroll is needed.
                // The target is the wrapped adapter's last flat position, which counts group rows
                // and child rows together.
                if (tripsExpandableAdapter.groupCount > 3) {
                    requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view)
                        .smoothScrollToPosition(wrappedAdapter.itemCount - 1)
                }
            }
        }
    }

    /**
     * The order matters here. initRecyclerView creates the lateinit adapter and layout manager,
     * and refreshData and the observers read them afterwards.
     */
    override fun initViews(view: View) {
        initRecyclerView()
        setPeriodText()
        baseFragmentViewModel.updateTripCategoryFilters()
        manageLoader()

        // Loads trips at once if a car is selected; otherwise it empties and hides the list.
        refreshData()

        if (isEditing) {
            // In editing mode the contextual toolbar is built and shown straight away.
            resetActionMode()
        }

        setClickListeners()
        resetUnseenState()
        baseFragmentViewModel.observeNewTrip()
        // Pulling down reloads trips. The spinner stops in the tripsList observer when the new
        // list arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            baseFragmentViewModel.pushClickEvent("DRIVING_TRIPS_LOADERS", "SLIDE_TOP_LOADER", "RELOAD_LATEST_TRIPS", "")
            baseFragmentViewModel.reloadTrips()
        }
    }

    private fun setPeriodText() {
        // A custom period has no fixed string resource, so its label is built by the view model.
        // Every other period shows its resource string.
        if (baseFragmentViewModel.getFilterDateLabelResId() == mymR.string.TripsFilter_Periode_Option_Custom) {
            requireView().findViewById<CustomTextView>(R.id.txt_period).text =
                baseFragmentViewModel.getFilteredDateLabel()
        } else {
            requireView().findViewById<CustomTextView>(R.id.txt_period).text =
                getString(baseFragmentViewModel.getFilterDateLabelResId())
        }
    }

    override fun initObservers() {
        // Each new list stops the pull-to-refresh spinner, hides the paging footer and clears
        // loading, so that scrolling can trigger the next page.
        baseFragmentViewModel.tripsList.observe(viewLifecycleOwner, { list ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                false
            tripsExpandableAdapter.showLoaderFooter(false)
            loading = false
            tripsExpandableAdapter.setItems(list)
        })
        baseFragmentViewModel.onTripClicked.observe(viewLifecycleOwner, { m ->
            hasOpenedChildScreen = true
            val detailsIntent = Intent(context, TripsDetailsActivity::class.java)
            // The emitted trip must be Parcelable to travel in the intent. Request code 1300 makes
            // onActivityResult reload the list when the screen returns RESULT_OK.
            detailsIntent.putExtra(TripsDetailsActivity.EXTRA_TRIP_BO, m as Parcelable)
            startActivityForResult(detailsIntent, 1300)
        })
        baseFragmentViewModel.showActionMode.observe(viewLifecycleOwner, { b: Boolean -> updateActionModeView(b) })

        baseFragmentViewModel.loadMoreItems.observe(viewLifecycleOwner, { b: Boolean ->
            if (b) {
                // Called before the footer is updated, so the footer reflects the loading flag as
                // the scroll listener left it.
                reloadTrips()
                tripsExpandableAdapter.showLoaderFooter(loading)
            } else {
                loading = false
                tripsExpandableAdapter.showLoaderFooter(false)
            }
        })
        baseFragmentViewModel.updatedTrip.observe(viewLifecycleOwner) { m ->
            tripsExpandableAdapter.updateTrip(m)
        }
        baseFragmentViewModel.removeTrip.observe(viewLifecycleOwner) { m ->
            tripsExpandableAdapter.removeTrip(m)
        }
        baseFragmentViewModel.updateTrip.observe(viewLifecycleOwner) { m ->
            tripsExpandableAdapter.updateTrip(m)
        }

        baseFragmentViewModel.dataLoaded.observe(viewLifecycleOwner) {
            // Shows or hides the full-screen loader each time the loaded flag changes.
            manageLoader()
        }

        // The value is the number of selected trips. At 0 outside editing mode the toolbar closes.
        // At 1 with no toolbar yet it is built. In every other case the count is written into the
        // toolbar title, for example 3 selected trips shows "3".
        baseFragmentViewModel.onTripSelected.observe(viewLifecycleOwner, { integer: Int? ->
            if (integer != null && integer == 0 && !isEditing) {
                stopActionMode(true)
            } else {
                if (integer != null && integer == 1 && actionModeTxtTitle == null) {
                    resetActionMode()
                }
                actionModeTxtTitle?.text = integer.toString()
            }
        })

        baseFragmentViewModel.startAddressUpdatedWrapper.observe(
            viewLifecycleOwner,
            { tripWrapper: TripBOMyM? ->
                tripsExpandableAdapter.startAddressUpdatedWrapperReceived(tripWrapper!!)
            })
        baseFragmentViewModel.endAddressUpdatedWrapper.observe(
            viewLifecycleOwner,
            { m: TripBOMyM? ->
                tripsExpandableAdapter.endAddressUpdatedWrapperReceived(m!!)
            })
        baseFragmentViewModel.newTripsImportedData.observe(viewLifecycleOwner, { result: TripImportResult? ->
            if (result!!.total != null) {
                refreshData()
            }
        })
        baseFragmentViewModel.newTripsReceived.observe(viewLifecycleOwner, { m ->
            refreshData()
        })

        baseFragmentViewModel.vehicleChange.observe(viewLifecycleOwner) {
            // Empties the adapter first so groups from the previous vehicle are not shown while
            // the new list loads.
            tripsExpandableAdapter.clear()
            refreshData()
        }


    }

    fun manageLoader() {
        // A null value counts as not loaded, so the loader is shown.
        if (baseFragmentViewModel.dataLoaded.value == true) {
            hideLoader()
        } else {
            showLoader()
        }
    }

    fun resetUnseenState() {
        baseFragmentViewModel.resetUnseenState()
    }

    /**
     * The layout is only placed in the container when it has been built. Otherwise this restores
     * the activity's own toolbar. Both branches cast the host to TripsActivity, so hosting the
     * fragment anywhere else would throw.
     */
    private fun updateActionModeView(isShowActionMode: Boolean) {
        if (isShowActionMode && actionModeLayout != null) {
            (activity as TripsActivity).setToolBarVisibility(false)
            requireView().findViewById<FrameLayout>(R.id.container_toolbar_cab_extended)
                ?.visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.container_toolbar_cab_extended)
                ?.removeAllViews()
            requireView().findViewById<FrameLayout>(R.id.container_toolbar_cab_extended)
                    ?.addView(actionModeLayout)
        } else {
            (activity as TripsActivity).setToolBarVisibility(true)
            requireView().findViewById<FrameLayout>(R.id.container_toolbar_cab_extended)
                .visibility = View.GONE
        }
    }

    fun initActionModeToolbarCategories(group: ViewGroup) {
        val categories = baseFragmentViewModel.initActionModeToolbarCategories()
        // A null category list adds no circles.
        for (category in categories.orEmpty()) {
            initActionModeToolbarCategory(group, category)
        }
    }

    private fun initActionModeToolbarCategory(group: ViewGroup, tripCategoryMyM: TripCategoryMyM) {
        var category = tripCategoryMyM
        val v: TextView
        val defaultShortLabel =
            getString(mymR.string.TripsFilter_DefaultCategoryNoneShortLabel)
        // The default category is matched on its short label, ignoring case. It gets its own
        // layout, and its background is tinted white or gray depending on the view model's
        // isOpelVauxhall() check.
        if (defaultShortLabel.equals(category.shortLabel, ignoreCase = true)) {
            v = LayoutInflater.from(context)
                .inflate(
                    mymR.layout.item_contextual_category_circle_default,
                    group,
                    false
                ) as TextView
            if (!baseFragmentViewModel.isOpelVauxhall()) {
                v.background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            } else {
                v.background.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
            }
        } else {
            v = LayoutInflater.from(context)
                .inflate(mymR.layout.item_contextual_category_circle, group, false) as TextView
        }
        val tripColor = intArrayOf(
                mymR.color.dashBoardGraphCategory1,
                mymR.color.dashBoardGraphCategory2,
                mymR.color.dashBoardGraphCategory3,
                mymR.color.dashBoardGraphCategory4,
                mymR.color.dashBoardGraphCategory5)

        // The circle layouts must have a GradientDrawable as their current background for this
        // cast to work.
        val shape: GradientDrawable = v.background.current as GradientDrawable
        // The id is clamped onto the five colors. Ids below 1 use index 0, ids 1 to 4 use their
        // own index, and 5 or more use index 4. For example, id 3 picks dashBoardGraphCategory4
        // and id 9 picks dashBoardGraphCategory5.
        if (category.id < 1) {
            shape.setColor(ContextCompat.getColor(requireContext(), tripColor[0]))
        } else if (category.id < 5) {
            shape.setColor(ContextCompat.getColor(requireContext(), tripColor[category.id]))
        } else {
            shape.setColor(ContextCompat.getColor(requireContext(), tripColor[4]))
        }

        v.text = category.shortLabel
        // Tapping a circle applies that category to every selected trip and then closes the
        // toolbar, which also clears the selection.
        v.setOnClickListener {
            baseFragmentViewModel.pushClickEvent("DRIVING_TRIPS_EDITION_MODE", "SELECT_CATEGORY", "SET_CATEGORY", "")
            baseFragmentViewModel.initActionModeToolbarCategory()
            updateTripCategories(category)
            stopActionMode(true)
        }
        group.addView(v)
    }

    private fun updateTripCategories(category: TripCategoryMyM) {
        // Each selected trip is changed in the view model first, and then its row is redrawn in
        // the adapter.
        val trips = tripsExpandableAdapter.selectedTrips
        for (trip in trips) {
            baseFragmentViewModel.updateTripCategory(trip, category)
            tripsExpandableAdapter.updateTrip(trip)
        }
    }

    /**
     * Passing true makes the view model emit showActionMode(false), which brings back the activity
     * toolbar. A null actionModeTxtTitle is how the rest of the fragment knows that action mode is
     * off.
     */
    fun stopActionMode(notifyParentActivity: Boolean) {
        if (notifyParentActivity) {
            baseFragmentViewModel.showActionMode(false)
        }
        actionModeTxtTitle = null
        tripsExpandableAdapter.clearSelection()
    }

    private fun setClickListeners() {
        requireView().findViewById<ImageView>(R.id.img_filter_action).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(R.id.txt_period).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_export).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_info).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.txt_period -> {
                onPeriodFilterClicked()
            }
            R.id.img_filter_action -> {
                // Uses the same request code 1300 as the details screen, so coming back with
                // RESULT_OK reloads trips and refreshes the filter icon.
                startActivityForResult(
                    Intent(
                        activity,
                        TripCategoriesEditActivity::class.java
                    ), 1300
                )
            }
            R.id.img_export -> {
                baseFragmentViewModel.pushClickEvent("SETTINGS_DRIVING", "CLICK_DL_TRIP_BUTTON", "CLICK_DL_TRIP_BUTTON", "")
                startActivity(Intent(context, DrivingDataSettingsActivity::class.java))
            }
            R.id.img_info -> {
                baseFragmentViewModel.pushClickEvent("SETTINGS_DRIVING", "CLICK_INFO_TRIP_BUTTON", "CLICK_INFO_TRIP_BUTTON", "")
                startActivity(Intent(context, TripsTutoActivity::class.java))
            }
        }
    }

    private fun onPeriodFilterClicked() {
        // The popup calls back with the chosen label. The label is shown in place of the period
        // text and the trips are reloaded for the new period.
        val window = TripsPeriodListPopupWindow(
                    requireContext(),
                    baseFragmentViewModel.isDS(), baseFragmentViewModel.getVin()
            ) { filterLabel ->
            baseFragmentViewModel.pushClickEvent("DRIVING_FILTERS", "SELECT_PERIOD", "SET_PERIOD", "")

            requireView().findViewById<CustomTextView>(R.id.txt_period).text = filterLabel
            reloadTrips()
        }
        window.anchorView = requireView().findViewById(R.id.txt_period)
        // Sized to its content, so the list of periods fits without a fixed height.
        window.height = RecyclerView.LayoutParams.WRAP_CONTENT
        window.show()
    }

    internal fun reloadTrips() {
        // Without a selected car nothing is reloaded and the list keeps its current visibility.
        if (baseFragmentViewModel.getSelectedCar() != null) {
            // The VIN is set before the filter and the reload, so both run for the current
            // vehicle.
            baseFragmentViewModel.setVin()

            baseFragmentViewModel.setTripsForFilter()

            baseFragmentViewModel.reloadTrips()
            if (actionModeTxtTitle != null) {
                // While action mode is on, the selection is checked against the newly loaded trips
                // and the count is re-published, which updates the toolbar title.
                baseFragmentViewModel.onTripSelected(tripsExpandableAdapter.checkSelectedTrips(baseFragmentViewModel.getTrips()))
            }

            requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view)?.visibility = View.VISIBLE
            tripsExpandableAdapter.expandFirstGroups()
            // Unseen trips are only reset while the fragment is visible.
            if (isVisibleToUser) {
                resetUnseenState()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the details screen skips the reset and runs the delete and update
        // checks instead.
        if (!hasOpenedChildScreen && isVisibleToUser) {
            resetUnseenState()
        }
        if (hasOpenedChildScreen) {
            baseFragmentViewModel.checkTripsToDelete()
            baseFragmentViewModel.checkTripsToUpdate()
            hasOpenedChildScreen = false
        }
    }

    /**
     * Shows and enables the list when a car is selected; otherwise it hides it, turns off
     * pull-to-refresh and empties the adapter.
     */
    private fun refreshData() {
        if (baseFragmentViewModel.getSelectedCar() != null) {
            requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).visibility = View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = true
            reloadTrips()
        } else {
            requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).visibility = View.INVISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = false
            tripsExpandableAdapter.clear()
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view)
        // Removes the previous listener before a new one may be added, so repeated refreshes never
        // stack several listeners.
        endlessScrollListener?.let { recyclerView.removeOnScrollListener(it) }
        // Paging on scroll is only set up when the view model's isCarUsingBTA() returns true.
        // Otherwise loading is cleared and the footer is hidden.
        if(baseFragmentViewModel.isCarUsingBTA()) {
            endlessScrollListener = object : EndlessRecyclerOnScrollListener(layoutManager) {
                override fun onLoadMore() {
                    baseFragmentViewModel.pushClickEvent("DRIVING_TRIPS_LOADERS", "SLIDE_BOTTOM_LOADER", "RELOAD_HISTORY_TRIPS", "")
                    // Errors while asking for more items are logged, so a failed page request does
                    // not break scrolling.
                    try {
                        loadMoreTripItems()
                    } catch (exception: Exception) {
                        MyMLogger.e(LogCategory.UX, exception, "refreshData: " + exception.message)
                    }
                }
            }.also { recyclerView.addOnScrollListener(it) }
        } else {
            loading = false
            tripsExpandableAdapter.showLoaderFooter(false)
        }
        setFilterCategoryIcon()
    }

    private fun loadMoreTripItems() {
        baseFragmentViewModel.loadMoreTripItems()
    }

    private fun setFilterCategoryIcon() {
        // Shows the filled filter icon when the view model reports a valid category filter, and
        // the empty icon otherwise.
        if (baseFragmentViewModel.isTripCategoryValid()) {
            requireView().findViewById<ImageView>(R.id.img_filter_action)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), mymR.drawable.ic_Filter_full))
        } else {
            requireView().findViewById<ImageView>(R.id.img_filter_action)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), mymR.drawable.ic_trips_filter_empty))
        }
    }

    private fun resetActionMode() {
        // Inflated without a parent. updateActionModeView later adds it into the toolbar
        // container.
        actionModeLayout = LayoutInflater.from(context).inflate(R.layout.contextual_menu_trips_refacto, null)
        actionModeLayout?.let { layout ->
            actionModeTxtTitle = layout.findViewById(R.id.txt_title)
            val backButton = layout.findViewById<ImageView>(R.id.img_back)
            backButton.setOnClickListener { stopActionMode(true) }
            val drawable = backButton.drawable
            // Auto-mirroring flips the back arrow in right-to-left layouts.
            drawable.isAutoMirrored = true
            val group = layout.findViewById<ViewGroup>(R.id.group_circles_container)
            initActionModeToolbarCategories(group)
            // Must come after actionModeLayout is set, because the observer only shows the toolbar
            // when the layout is non-null.
            baseFragmentViewModel.showActionMode(true)
            val fuelCostButton = layout.findViewById<ImageView>(R.id.img_cost)

            if (!baseFragmentViewModel.isDS()) {
                // mutate() gives this drawable its own state, so the white filter does not spread
                // to other uses of the same resource. The filter is skipped when isDS() is true or
                // when any of the three other view-model checks is true.
                fuelCostButton.drawable.mutate()
                if (!baseFragmentViewModel.isOpel() && !baseFragmentViewModel.isVauxhall() && !baseFragmentViewModel.isPeugeot()) {
                    fuelCostButton.setColorFilter(
                        ContextCompat.getColor(requireContext(), android.R.color.white),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
            fuelCostButton.setOnClickListener { popUpFuelCost() }

            val mergeButton = layout.findViewById<ImageView>(R.id.img_merge)

            if (!baseFragmentViewModel.isDS()) {
                mergeButton.drawable.mutate()
                if (!baseFragmentViewModel.isOpel() && !baseFragmentViewModel.isVauxhall() && !baseFragmentViewModel.isPeugeot()) {
                    mergeButton.setColorFilter(
                        ContextCompat.getColor(requireContext(), android.R.color.white),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
            mergeButton.setOnClickListener { mergeAction() }
        }
    }

    fun popUpFuelCost() {
        val car = baseFragmentViewModel.getSelectedCar()
        // The dialog is only built when a car with a price per liter exists. Otherwise nothing is
        // shown.
        val tripFuelPriceDialogFragment = car?.pricePerLiter?.let {
            TripFuelPriceDialogFragment.newInstance(it,
                getString(mymR.string.DrivingDetail_FuelPricePopup_Message_Trip)
            )
        }

        tripFuelPriceDialogFragment?.setListener { fuelCostPerLiter ->
            baseFragmentViewModel.pushClickEvent("DRIVING", "INPUT_FUEL_COST", "SET_FUEL_COST_TRIPS", "")
            // The new price is applied to every selected trip, and then the toolbar closes.
            baseFragmentViewModel.updateTripCost(fuelCostPerLiter, tripsExpandableAdapter.selectedTrips)
            stopActionMode(true)
        }
        tripFuelPriceDialogFragment?.show(childFragmentManager, "dialog-fuelprice")
    }

    private fun mergeAction() {
        val selectedObjects = tripsExpandableAdapter.getSelectedTripsList()
        // Taken before merging, so the list can scroll back to where the first selected trip was
        // after the reload.
        val minIndex = tripsExpandableAdapter.getMinSelectedIndex()
        baseFragmentViewModel.checkSelectionForMerging(selectedObjects, object : CallBackListener<Int> {
            override fun invoke(returnCode: Int) {
                // A return code of 0 means the selection may be merged. Any other value is a
                // string resource id, shown as the error message and mapped to an analytics event.
                if (returnCode == 0) {
                    AlertDialog.Builder(requireActivity())
                        .setPositiveButton(getString(mymR.string.Common_Yes)) { _: DialogInterface?, _: Int ->
                            baseFragmentViewModel.pushClickEvent("DRIVING", "SELECT_MERGE", "MERGE_TRIPS", "")
                            baseFragmentViewModel.mergeTrips(
                                selectedObjects,
                                object : CallBackListener<TripBOMyM?> {
                                    override fun invoke(result: TripBOMyM?) {
                                        reloadTrips()
                                        stopActionMode(true)
                                        // A negative index means there is no position to scroll
                                        // to.
                                        if (minIndex >= 0) {
                                            requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).scrollToPosition(
                                                minIndex
                                            )
                                        }
                                    }

                                    override fun onError(err: Failure) {
                                        MyMLogger.e(
                                            LogCategory.PIMS,
                                            "Pims Merge error: " + err.errorCode.toString() + ":" + err.errorLabel
                                        )
                                        // On failure the list is still reloaded, but action mode
                                        // stays open with the selection kept.
                                        reloadTrips()
                                        if (minIndex >= 0) {
                                            requireView().findViewById<RecyclerView>(R.id.trip_list_recycler_view).scrollToPosition(minIndex)
                                        }
                                    }
                                })
                        }
                        .setNegativeButton(getString(mymR.string.Common_No)) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(getString(mymR.string.Confirm_MergeTrips_Validation))
                        .show()
                } else {
                    AlertDialog.Builder(requireActivity())
                        .setPositiveButton(android.R.string.ok, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(getString(returnCode))
                        .show()

                    when (returnCode) {
                        mymR.string.Confirm_MergeTrips_Error_NoConsecutive -> baseFragmentViewModel.pushClickEvent("DRIVING_TRIPS_EDITION_MODE", "ERROR_MERGE_NOT_SUCCESSIVE", "ERROR_MERGE_TRIPS_NOTSUCCESSIVE", "")
                        mymR.string.Confirm_MergeTrips_Error_ConnectPack_Bluetooth -> baseFragmentViewModel.pushClickEvent("DRIVING_TRIPS_EDITION_MODE", "ERROR_MERGE_DIFFERENT_SOURCES", "ERROR_MERGE_TRIPS_DIFFERENT_SOURCES", "")
                        mymR.string.Confirm_MergeTrips_Error_OneTrips -> baseFragmentViewModel.pushClickEvent("DRIVING_TRIPS_EDITION_MODE", "ERROR_MERGE_ONLY_ONE", "ERROR_MERGE_TRIPS_ONLYONE", "")
                        mymR.string.Confirm_MergeTrips_Error_FilterCategorie -> baseFragmentViewModel.pushClickEvent("DRIVING_TRIPS_EDITION_MODE", "ERROR_MERGE_WITH_FILTER_CATEGORY", "ERROR_MERGE_TRIPS_CATEGORYFILTER", "")
                    }
                }
            }

            override fun onError(err: Failure) {
                // Only logged. No dialog is shown when the selection check itself fails.
                MyMLogger.e(
                    LogCategory.PIMS,
                    "Pims list trips by date error: " + err.errorCode.toString() + ":" + err.errorLabel
                )
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK from one of the two screens opened with 1300 triggers a refresh.
        if (1300 == requestCode && resultCode == Activity.RESULT_OK) {
            reloadTrips()
            if (actionModeTxtTitle != null) {
                // If action mode was on, the toolbar is rebuilt so its category circles match any
                // changes from the categories screen, and the selected count is restored.
                resetActionMode()
                actionModeTxtTitle?.text = tripsExpandableAdapter.selectedTrips.size.toString()
            }
            setFilterCategoryIcon()
        }
    }

    // Triggers onLoadMore when the list is scrolled close to its last item
    abstract inner class EndlessRecyclerOnScrollListener(private val mLinearLayoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
        /**
         * The listener fires while at most this many items remain beyond the visible window.
         */
        private val visibleThreshold = 1
        var visibleItemCount: Int = 0
        var totalItemCount: Int = 0
        var firstVisibleItem: Int = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            visibleItemCount = recyclerView.childCount
            totalItemCount = mLinearLayoutManager.itemCount
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition()
            // For example, with 20 items, 8 visible and the first visible at 11, the check is 20 -
            // 8 = 12 <= 11 + 1 = 12, so a load fires. The shared loading flag is set first, so
            // further scrolling cannot fire again until a response clears it.
            if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                loading = true
                onLoadMore()
            }
        }

        abstract fun onLoadMore()
    }



}
