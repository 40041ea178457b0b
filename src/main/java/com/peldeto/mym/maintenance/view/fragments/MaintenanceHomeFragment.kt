/*
 * Shows the vehicle maintenance screen as a loader, an empty or error panel with an optional
 * action button, or a tabbed pager of timeline pages, chosen by the display type the shared view
 * model posts. initViews binds the empty-panel widgets, installs a page listener and starts a
 * fetch. fetchMaintenance shows the loader and asks the view model to load, and the observer set
 * in initObservers passes each posted type to setupViewPager, which toggles the layouts and
 * rebuilds the pager. Coming back from the add-vehicle screen starts a new fetch.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.base.utils.MaintenanceConstants
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.domain.entities.MaintenanceDisplayType
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.view.adapter.MaintenancePageTabAdapeter
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceHomeViewModel
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.module.Module
import kotlin.LazyThreadSafetyMode

internal class MaintenanceHomeFragment :
    BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class){

    /**
     * Obtained through Koin's getSharedViewModel, so it is shared with the host activity's scope.
     * It is resolved on first use without locking, which relies on every access coming from
     * main-thread lifecycle and listener callbacks.
     */
    private val maintenanceHomeViewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<MaintenanceHomeViewModel>()}
    /**
     * Assigned in initViews. The error branches of setupViewPager dereference these three fields,
     * so initViews must have run before such a state is handled.
     */
    private lateinit var emptyTitleTextView: TextView
    private lateinit var emptyDescriptionTextView: TextView
    private lateinit var emptyAddButton: Button
    /**
     * Replaced each time a tabbed state is shown. onPageSelected reads it, so a page can only be
     * selected after one of those states has assigned it.
     */
    private lateinit var adapter : MaintenancePageTabAdapeter

    /**
     * Koin modules for the data, domain and view-model layers, handed to the base fragment.
     */
    override fun getModulesList(): List<Module> =
        listOf(
            dataVehicleMaintenanceModules,
            domainVehicleMaintenanceModules,
            vmMaintenanceViewModules
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = layoutInflater.inflate(R.layout.v2_fragment_timeline_tab_layout, container, false)
        return view
    }


    /**
     * Called once for every display type posted to viewPagerDisplay, and directly with the
     * fetching type by fetchMaintenance. Each branch sets its own layouts. Types that fall to else
     * leave the tab and empty layouts as they were.
     */
    private fun setupViewPager(maintenanceDisplayType: MaintenanceDisplayType) {

        // The loader is hidden first, and only the fetching branch turns it back on. Every other
        // type, including those that reach else, therefore ends with it hidden.
        this.requireView().findViewById<View>(R.ViewIds.maintenance_home_loader).visibility =
            View.GONE

        when (maintenanceDisplayType) {
            MaintenanceDisplayType.MAINTENANCE_FETCHING -> {
                this.requireView().findViewById<View>(R.ViewIds.maintenance_home_tab_main_layout).visibility =
                    View.GONE
                this.requireView().findViewById<View>(R.ViewIds.maintenance_home_empty_layout).visibility =
                    View.GONE
                this.requireView().findViewById<View>(R.ViewIds.maintenance_home_loader).visibility =
                    View.VISIBLE
            }
            MaintenanceDisplayType.MAINTENANCE_ERROR -> {
                this.requireView().findViewById<View>(R.ViewIds.maintenance_home_tab_main_layout).visibility =
                    View.GONE
                this.requireView().findViewById<View>(R.ViewIds.maintenance_home_empty_layout).visibility =
                    View.VISIBLE
                emptyAddButton.visibility = View.VISIBLE
                // The text is the same as in the warranty branch, but here the button stays
                // visible and is relabelled as a refresh action.
                emptyTitleTextView.text = getString(com.peldeto.mym.R.string.DefaultContent_Title_Entretien)
                emptyDescriptionTextView.text =
                    getString(com.peldeto.mym.R.string.Maintenance_Temporarily_NotAvalaible)
                emptyAddButton.text = getString(com.peldeto.mym.R.string.Common_Refresh)
                // Each branch that shows the button installs its own listener, replacing the
                // previous one, so a click always matches the latest state. The retry goes back
                // through fetchMaintenance, which shows the loader again.
                emptyAddButton.setOnClickListener {
                    fetchMaintenance()
                }

            }
            MaintenanceDisplayType.MAINTENANCE_ERROR_WARRANTY_DATE -> {
                this.requireView().findViewById<View>(R.ViewIds.maintenance_home_tab_main_layout).visibility =
                    View.GONE
                this.requireView().findViewById<View>(R.ViewIds.maintenance_home_empty_layout).visibility =
                    View.VISIBLE
                emptyAddButton.visibility = View.GONE
                emptyTitleTextView.text = getString(com.peldeto.mym.R.string.DefaultContent_Title_Entretien)
                emptyDescriptionTextView.text =
                    getString(com.peldeto.mym.R.string.Maintenance_Temporarily_NotAvalaible)
                // Sets a shared flag in MaintenanceConstants. Nothing in this fragment clears it,
                // so it stays true after later states.
                MaintenanceConstants.IS_WARRANTY_DATE = true

            }
            MaintenanceDisplayType.MAINTENANCE_ERROR_NO_VEHICLE -> {
                this.requireView().findViewById<View>(R.ViewIds.maintenance_home_tab_main_layout).visibility =
                    View.GONE
                this.requireView().findViewById<View>(R.ViewIds.maintenance_home_empty_layout).visibility =
                    View.VISIBLE
                emptyAddButton.visibility = View.VISIBLE
                emptyTitleTextView.text = getString(com.peldeto.mym.R.string.DefaultContent_Title_Entretien)
                emptyDescriptionTextView.text = getString(com.peldeto.mym.R.string.DefaultContent_Content_Entretien)
                emptyAddButton.text = getString(com.peldeto.mym.R.string.AddVehicle_PageTitle)
                emptyAddButton.setOnClickListener {
                    val addEliteCareEventIntent = requireActivity().intentTo(Activities.AddCarActivity)
                    // Records the click with these four tags before the add-vehicle screen opens.
                    baseFragmentViewModel.pushClickEvent(
                        "NO_VEHICLE",
                        "CLICK_ADD_VEHICLE",
                        "OPEN_ADD_VEHICLE",""
                    )
                    // The result comes back through onActivityResult, matched on
                    // REQUEST_CODE_ADD_VEHICLE.
                    startActivityForResult(addEliteCareEventIntent, REQUEST_CODE_ADD_VEHICLE)
                }

            }
            MaintenanceDisplayType.MAINTENANCE_PAS -> {
                this.requireView().findViewById<View>(R.ViewIds.maintenance_home_tab_main_layout).visibility =
                    View.VISIBLE
                this.requireView().findViewById<View>(R.ViewIds.maintenance_home_empty_layout).visibility =
                    View.GONE

                // The app bar holding the tabs shows again if the interventions state hid it.
                requireView().findViewById<AppBarLayout>(R.ViewIds.appbar).visibility = View.VISIBLE
                // A fresh adapter is built each time, dropping the previous pages. With
                // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
                // state.
                adapter = MaintenancePageTabAdapeter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
                adapter.addFragment(
                    MaintenanceFuturePasTimelineFragment(),
                     getString(com.peldeto.mym.R.string.DimboMaintenanceToDo)
                )
                adapter.addFragment(
                    MaintenanceDonePasTimelineFragment(),
                    getString(com.peldeto.mym.R.string.DimboMaintenanceDone)
                )
                // The adapter must be set before setupWithViewPager, so that the tabs are filled
                // from the pages just added.
                this.requireView().findViewById<ViewPager>(R.ViewIds.tab_viewpager).adapter =
                    adapter
                this.requireView().findViewById<TabLayout>(R.ViewIds.maintenance_tab).setupWithViewPager(
                    this.requireView().findViewById(R.ViewIds.tab_viewpager)
                )
            }

            MaintenanceDisplayType.MAINTENANCE_INTERVENTIONS -> {
                this.requireView().findViewById<View>(R.ViewIds.maintenance_home_tab_main_layout).visibility =
                    View.VISIBLE
                this.requireView().findViewById<View>(R.ViewIds.maintenance_home_empty_layout).visibility =
                    View.GONE

                adapter = MaintenancePageTabAdapeter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
                adapter.addFragment(
                    MaintenanceFutureInterventionsTimelineFragment(),
                    getString(com.peldeto.mym.R.string.DimboMaintenanceToDo)
                )
                // The done page is added only while the performed-maintenance feature is enabled,
                // so the pager cannot be swiped to it otherwise. The flag is read once, so the
                // pages and the app bar below agree.
                val isMaintenancePerformedEnable = maintenanceHomeViewModel.isMaintenancePerformedEnable()
                if (isMaintenancePerformedEnable) {
                    adapter.addFragment(
                        MaintenanceDimboTimeLineFragment(),
                        getString(com.peldeto.mym.R.string.DimboMaintenanceDone)
                    )
                }
                this.requireView().findViewById<ViewPager>(R.ViewIds.tab_viewpager).adapter =
                    adapter
                this.requireView().findViewById<TabLayout>(R.ViewIds.maintenance_tab).setupWithViewPager(
                    this.requireView().findViewById(R.ViewIds.tab_viewpager)
                )

                if(!isMaintenancePerformedEnable){
                    // Without the done page there is a single tab, so the app bar holding the tabs
                    // is hidden.
                    requireView().findViewById<AppBarLayout>(R.ViewIds.appbar).visibility = View.GONE
                }
            }

            else -> {}
        }

    }

    override fun initObservers() {

        // Scoped to viewLifecycleOwner, so updates arrive only while the view exists. This keeps
        // the requireView calls inside setupViewPager valid.
        maintenanceHomeViewModel.viewPagerDisplay.observe(viewLifecycleOwner, {
            setupViewPager(it)
        })
    }


    override fun onResume() {

        super.onResume()

        // Logs the host activity and the child fragment manager on every resume.
        MyMLogger.i(
            "ParentActivity: ${activity}, " +
                    "Fragment: ${childFragmentManager}")

    }


    override fun initViews(view: View) {

        // Keeps one page alive on each side of the current one. With at most two pages, both stay
        // created.
        this.requireView().findViewById<ViewPager>(R.ViewIds.tab_viewpager).offscreenPageLimit = 1
        this.requireView().findViewById<ViewPager>(R.ViewIds.tab_viewpager).addOnPageChangeListener(
            object  : ViewPager.OnPageChangeListener {

                // Called repeatedly during a drag, with the index of the leftmost visible page.
                // For example, dragging from page 0 towards page 1 keeps reporting 0 until page 1
                // fills the screen. setCurrentTab can therefore be called many times per swipe.
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                    maintenanceHomeViewModel.setCurrentTab(position)
                }

                override fun onPageSelected(position: Int) {
                    maintenanceHomeViewModel.setCurrentTab(position)
                    // Tells the newly selected page that it is now current. The index is looked up
                    // in the adapter built by the latest tabbed state.
                    adapter.getActiveFragment(position).onFragmentSelected()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })

        // The three widgets are searched for inside the empty layout using IDs from another
        // module's R class, so the lookup is scoped to that panel.
        emptyTitleTextView = this.requireView()
            .findViewById<View>(R.ViewIds.maintenance_home_empty_layout)
            .findViewById(com.peldeto.mym.mycitroen.R.id.title_empty)
        emptyDescriptionTextView = this.requireView()
            .findViewById<View>(R.ViewIds.maintenance_home_empty_layout)
            .findViewById(com.peldeto.mym.mycitroen.R.id.txt_empty_description)
        emptyAddButton = this.requireView()
            .findViewById<View>(R.ViewIds.maintenance_home_empty_layout)
            .findViewById(com.peldeto.mym.mycitroen.R.id.btn_add)

        // Started only after the widgets above are bound, since the states that follow write to
        // them.
        fetchMaintenance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Fetches again whatever the resultCode is, so cancelling the add-vehicle screen also
        // reloads.
        if (requestCode == REQUEST_CODE_ADD_VEHICLE) {
            fetchMaintenance()
        }
    }

    /**
     * The loader is shown synchronously, before the request starts. The outcome arrives later as a
     * display type through viewPagerDisplay.
     */
    private fun fetchMaintenance(){
        setupViewPager(MaintenanceDisplayType.MAINTENANCE_FETCHING)
        maintenanceHomeViewModel.getMaintenance()
    }

    companion object {
        /**
         * Used only to recognise the add-vehicle result in onActivityResult.
         */
        private const val REQUEST_CODE_ADD_VEHICLE = 1015
    }
}
