/*
 * Hosts the trips list: it sets its layout, puts a TripsListFragment in the container and logs a
 * screen-open event on each start. An IS_EDITING_MODE extra, when present, sets the fragment's
 * editing flag. Going back also clears the view model's unseen indicators.
 */
package com.peldeto.mym.smartapps.view.activities

import android.os.Bundle
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.R as mymR
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.dataTripsModules
import com.peldeto.mym.smartapps.framework.di.domainTripsModules
import com.peldeto.mym.smartapps.framework.di.vmTripsModules
import com.peldeto.mym.smartapps.view.fragments.TripsListFragment
import com.peldeto.mym.smartapps.view.viewmodel.TripsActivityViewModel
import org.koin.core.module.Module

class TripsActivity :
    FragmentWrapperActivity<TripsActivityViewModel>(vmClazz = TripsActivityViewModel::class) {

    override fun getModulesList(): List<Module> {
        return listOf(
            vmTripsModules,
            domainTripsModules,
            dataTripsModules
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trips)

        // With the extra present, a new fragment is placed on every creation, recreation included.
        // Without it, a fragment is placed only when savedInstanceState is null, which leaves
        // restored fragments to the fragment manager.
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("IS_EDITING_MODE")) {
            val isEditingMode = intent.getBooleanExtra("IS_EDITING_MODE", false)
            replaceFragment(fragment = TripsListFragment.newInstance(isEditingMode),
                fragmentId = R.id.container
            )
        }
        else {
            if(savedInstanceState == null){
                replaceFragment(fragment = TripsListFragment(),
                    fragmentId = R.id.container
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        baseViewModel.pushOpenScreenEvent("DRIVING_DATA","")
    }


    override fun initViews() {
        val title: String = this.resources.getString(mymR.string.Dashboarddrive_Mydrivings)
        initToolbar(title = title)
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so the indicators are cleared as the screen is left.
        baseViewModel.clearCurrentUnseenIndicators()
    }
}
