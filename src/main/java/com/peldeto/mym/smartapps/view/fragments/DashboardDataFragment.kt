/*
 * Shows a dashboard panel that hosts one child data fragment per selected stat type, for duration,
 * distance, average consumption and fuel cost. When the parent tab's data changes, it asks
 * DashboardDataViewModel to recompute using the parent's trip range and load flag. That view
 * model's viewData then triggers a rebuild of the child fragments in one transaction. A true
 * refreshCostFragment value is passed on to the activity-wide MainTabSharedViewModel as a fuel
 * price update.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentTransaction
import com.base.domain.entities.StatTypeData
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.base.view.viewmodel.DashboardTabFragmentViewModel
import com.base.view.viewmodel.MainTabSharedViewModel
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.dataStatsActivityModules
import com.peldeto.mym.smartapps.framework.di.domainDashboardDataModules
import com.peldeto.mym.smartapps.framework.di.domainStatsActivityModules
import com.peldeto.mym.smartapps.framework.di.vmDashboardDataViewModules
import com.peldeto.mym.smartapps.view.viewmodel.DashboardDataViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DashboardDataFragment : BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    /**
     * Dependency modules handed to the base class: this screen's view model and domain modules
     * plus the stats activity domain and data modules.
     */
    override fun getModulesList() =
        listOf(
            vmDashboardDataViewModules,
            domainDashboardDataModules,
            domainStatsActivityModules,
            dataStatsActivityModules
        )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_tab_dashboard_four_rectangles_refacto,
            container,
            false
        )
    }

    /**
     * Koin's sharedViewModel scopes both of these to the host activity, so other fragments in the
     * same activity get the same instances.
     */
    private val dashboardDataViewModel : DashboardDataViewModel by sharedViewModel()
    private val mainTabSharedViewModel: MainTabSharedViewModel by sharedViewModel()
    /**
     * Lazy because requireParentFragment only works once the fragment is attached; it reads the
     * view model owned by the parent tab fragment rather than the activity.
     */
    private val dashboardTabSharedViewModel: DashboardTabFragmentViewModel by lazy{ requireParentFragment().getViewModel<DashboardTabFragmentViewModel>()}

    override fun initObservers() {
        dashboardTabSharedViewModel.dashboardTabData.observe(viewLifecycleOwner){
            refreshData()
        }

        dashboardDataViewModel.viewData.observe(viewLifecycleOwner){
            refreshView()
        }

        // Only a true value is forwarded; false is ignored.
        dashboardDataViewModel.refreshCostFragment.observe(viewLifecycleOwner) {
            if (it) {
                mainTabSharedViewModel.fuelPriceUpdated()
            }
        }
    }

    private fun refreshData(){
        // Passes the parent tab's earliestTrip, latestTrip and dataLoaded values to the view
        // model, whose viewData update then reaches refreshView below.
        dashboardDataViewModel.refreshView(dashboardTabSharedViewModel.earliestTrip, dashboardTabSharedViewModel.latestTrip, dashboardTabSharedViewModel.dataLoaded)
    }

    /**
     * refresh fragment on data load
     */
    private fun refreshView() {

        // All four add or remove operations share one transaction; reordering allowed lets the
        // fragment manager optimise a remove followed by an add of the same tag.
        val fragmentManager = childFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
        }

        addOrDeleteFragment(StatTypeData.DURATION, R.id.dureeContainer, fragmentManager)
        addOrDeleteFragment(StatTypeData.DISTANCE, R.id.disantceContainer, fragmentManager)
        addOrDeleteFragment(StatTypeData.AVERAGE_CONSUMPTION, R.id.consoContainer, fragmentManager)
        addOrDeleteFragment(StatTypeData.FUEL_COST, R.id.coutContainer, fragmentManager)

        // The bevContainer row is shown when either the consumption or the cost type is selected,
        // and hidden otherwise.
        if (dashboardDataViewModel.typeData
                .contains(StatTypeData.AVERAGE_CONSUMPTION) || dashboardDataViewModel.typeData
                .contains(StatTypeData.FUEL_COST)
        ) {
            view!!.findViewById<LinearLayout>(R.id.bevContainer).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.bevContainer).visibility = View.GONE
        }
        // commitAllowingStateLoss commits even after the state is saved, at the cost that this
        // change may be lost if the state is restored.
        fragmentManager.commitAllowingStateLoss()
    }

    /**
     * Child fragments are tagged by typeData.toString(). If DURATION is selected and no fragment
     * has that tag, a new one is added. If one exists, it is replaced only when
     * getRefreshFuelDataTab returns true. If DURATION is not selected, any existing fragment with
     * that tag is removed.
     */
    private fun addOrDeleteFragment(
        typeData: StatTypeData,
        containerId: Int,
        fragmentTransation: FragmentTransaction
    ) {
        if (dashboardDataViewModel.typeData.contains(typeData)) {
            if (childFragmentManager.findFragmentByTag(typeData.toString()) == null) {
                fragmentTransation.add(
                    containerId,
                    DataFragment.newInstance(typeData),
                    typeData.toString()
                )
            } else {
                if (dashboardDataViewModel.getRefreshFuelDataTab()) {
                    fragmentTransation.remove(childFragmentManager.findFragmentByTag(typeData.toString())!!)
                    fragmentTransation.add(
                        containerId,
                        DataFragment.newInstance(typeData),
                        typeData.toString()
                    )
                }
            }
        } else {
            childFragmentManager.findFragmentByTag(typeData.toString())
                ?.let { fragmentTransation.remove(it) }
        }
    }

    /**
     * Provides DashboardDataFragment
     *
     * @return [DashboardDataFragment]
     */
    companion object {
        @JvmStatic
        @Suppress("unused")
        fun newInstance() = DashboardDataFragment()
    }

    override fun initViews(view: View) {
    }
}
