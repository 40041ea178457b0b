/*
 * Shows the detail screen of one connected service, chosen by an integer route passed in the
 * launch intent. initViews logs a screen-open event, reads the route and expiry extras, stores the
 * route in the shared view model and then calls initContractDetail. That method maps the route to
 * a title and a fragment placed in the fragment container. Route 0 opens the vehicle data
 * fragment, while routes 1 to 8 open a contract detail fragment built from the same number and the
 * expiry value.
 */
package com.base.view.activities

import android.app.Activity
import android.content.Intent
import com.base.domain.entities.TaggingData
import com.base.framework.di.domainConnectedServicesModules
import com.base.framework.di.vmConnectedServicesViewModules
import com.base.view.fragments.ContractDetailFragment
import com.base.view.fragments.VehicleDataFragment
import com.base.view.viewmodel.ConnectedServicesDetailSharedViewModel
import com.peldeto.mym.R

class ConnectedServicesDetailActivity :
    FragmentWrapperActivity<ConnectedServicesDetailSharedViewModel>(ConnectedServicesDetailSharedViewModel::class) {

    /**
     * Koin modules this screen needs for its view model and domain layer.
     */
    override fun getModulesList() =
        listOf(vmConnectedServicesViewModules, domainConnectedServicesModules)

    override fun initObservers() {}

    override fun initViews() {
        initToolbar(R.string.VehicleDataLink_Title)

        baseViewModel.pushOpenScreenEvent(
            TaggingData(
                linkPageName = "CONNECTED_SERVICE_DETAIL",
                linkPageType = "HOME_O2X_SERVICES"
            )
        )


        // Without the extra the route is 0, which opens the vehicle data screen.
        val service = intent.getIntExtra(ARG_ROUTE, 0)
        // Must be read before initContractDetail, which passes it to every contract fragment; it
        // stays 0 when the extra is absent.
        expiredIn = intent.getLongExtra(ARG_EXPIREDIN, 0L)
        baseViewModel.serviceType = service
        initContractDetail()
    }

    companion object {

        val ARG_ROUTE = "arg_route"
        val ARG_EXPIREDIN = "arg_expireIn"

        /**
         * Only the route is put in the intent, so screens opened this way get an expiry of 0.
         */
        fun launchActivity(activity: Activity, route: Int) {
            with(Intent(activity, ConnectedServicesDetailActivity::class.java)) {
                putExtra(ARG_ROUTE, route)
                activity.startActivity(this)
            }
        }
    }

    private var expiredIn = 0L


    private fun initContractDetail() {
        // A route outside 0 to 8, such as 9 or -1, matches no branch and leaves the title and the
        // container unchanged.
        when (baseViewModel.serviceType) {
            0 -> {
                // Only the driving data route logs a click event here, and its last argument is
                // empty.
                baseViewModel.pushClickEvent(
                    "CONNECTED_SERVICES_DRIVING_DATA",
                    "CLICK_DRIVING_DATA_BUTTON",
                    "OPEN_DRIVING_SERVICES",
                    ""
                )
                val title = getString(R.string.ConnectedServices_Connections_Title)
                openVehicleDataFragment(title, VehicleDataFragment.newInstance())
            }
            1 -> {
                val title = getString(R.string.Services_Navigation_Card)
                openContractDetailFragment(title, 1, expiredIn)
            }
            2 -> {
                val title = getString(R.string.Services_Navigation_Card_Status_Zar)
                openContractDetailFragment(title, 2, expiredIn)
            }
            3 -> {
                val title = getString(R.string.ConnectedServices_TMTS_Title)
                openContractDetailFragment(title, 3, expiredIn)
            }
            4 -> {
                val title = getString(R.string.Services_Navigation_Card_Status_Navco)
                openContractDetailFragment(title, 4, expiredIn)
            }
            5 -> {
                // Routes 4 and 5 show the same title but pass different service types to the
                // fragment.
                val title = getString(R.string.Services_Navigation_Card_Status_Navco)
                openContractDetailFragment(title, 5, expiredIn)
            }
            6 -> {
                val title = getString(R.string.AfterSales_Dimbo_Title)
                openContractDetailFragment(title, 6, expiredIn)
            }
            8 -> {
                val title = getString(R.string.OLYPrivilegeMessage_Title)
                openContractDetailFragment(title, 8, expiredIn)
            }
            7 -> {
                val title = getString(R.string.ConnectedServices_RemoteAccess_Title)
                openContractDetailFragment(title, 7, expiredIn)
            }
        }
    }

    private fun openContractDetailFragment(pTitle: String, serviceType: Int, expiredIn: Long) {
        setTitle(pTitle)
        // replace removes any fragment already in the container, so only one detail fragment is
        // shown at a time; commit schedules the change rather than running it at once.
        supportFragmentManager.beginTransaction()
            .replace(
                com.peldeto.mym.mycitroen.R.id.fragment_container,
                ContractDetailFragment.newInstance(serviceType, expiredIn)
            )
            .commit()
    }

    private fun openVehicleDataFragment(pTitle: String, vehicleDataFragment: VehicleDataFragment) {
        setTitle(pTitle)
        // Same transaction as for contract details, but it places the vehicle data fragment passed
        // in by the caller.
        supportFragmentManager.beginTransaction()
            .replace(
                com.peldeto.mym.mycitroen.R.id.fragment_container,
                vehicleDataFragment
            )
            .commit()
    }

}
