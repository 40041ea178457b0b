/*
 * Opens a maintenance step's detail and chooses the fragment from the step's state. initViews
 * reads the step and the STEP declarable flag from the intent, then calls loadFragment. A
 * performed step records tab 1 through the view model and shows
 * MaintenancePerformedDetailsFragment; any other step records tab 0 and shows
 * MaintenanceDetailFragment with the declarable flag. onActivityResult keeps a step returned with
 * RESULT_OK and passes every result code on to this activity's own caller.
 */
package com.peldeto.mym.maintenance.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mym.R
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.view.adapter.MaintenancePerformedDetailsFragmentListener
import com.peldeto.mym.maintenance.view.fragments.MaintenanceDetailFragment
import com.peldeto.mym.maintenance.view.fragments.MaintenancePerformedDetailsFragment
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceDetailViewModel
import org.koin.core.module.Module

class MaintenanceDetailActivity : FragmentWrapperActivity<MaintenanceDetailViewModel>(MaintenanceDetailViewModel::class), MaintenancePerformedDetailsFragmentListener {

    private var maintenanceStepBO: MaintenanceStepBO? = null
    private var stepDeclarable: Boolean? = null

    private val EXTRA = "EXTRA"
    private val EXTRA_STEP_DECLARABLE = "STEP"
    private var isReturningWithResult = false

    /**
     * Loads the data, domain and view-model modules, whereas the calendar screen loads only the
     * view-model one.
     */
    override fun getModulesList(): List<org.koin.core.module.Module> {
        val modules: MutableList<Module> = ArrayList()
        modules.add(dataVehicleMaintenanceModules)
        modules.add(domainVehicleMaintenanceModules)
        modules.add(vmMaintenanceViewModules)

        return modules
    }

    /**
     * Cancel callbacks from the performed-details fragment are ignored on this screen.
     */
    override fun onCanceledMaintenanceStep(stepBO: MaintenanceStepBO?) {
    }

    override fun onCanceledMaintenanceTechnical(stepBO: TechnicalCheckBO?) {
    }

    /**
     * With no step, no fragment is shown and the stored tab is left unchanged.
     */
    private fun loadFragment() {
        maintenanceStepBO?.let {

            if (maintenanceStepBO?.isPerformed == true) {
                baseViewModel.setCurrentTab(1)

                val fragment = MaintenancePerformedDetailsFragment()
                val bundle = Bundle()
                bundle.putParcelable(EXTRA, maintenanceStepBO)
                fragment.arguments = bundle
                replaceFragment(fragment)

            } else {
                baseViewModel.setCurrentTab(0)

                val fragment = MaintenanceDetailFragment()
                val bundle = Bundle()
                bundle.putParcelable(EXTRA, maintenanceStepBO)
                stepDeclarable?.let {
                    bundle.putBoolean(EXTRA_STEP_DECLARABLE, it)
                }
                fragment.arguments = bundle
                replaceFragment(fragment)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            data?.let {
                // The returned step replaces the held one, but loadFragment is not rerun here, so
                // the visible fragment is not rebuilt.
                maintenanceStepBO = it.getParcelableExtra(EXTRA)
            }
            isReturningWithResult = true
        }
        // Every result code, cancel included, becomes this activity's result; the data intent is
        // not passed on.
        setResult(resultCode)
    }

    override fun initViews() {
        super.initViews()
        initToolbar(R.string.MaintenanceTimeline_PeridodicEventLabel, true)

        val extras = intent.extras
        maintenanceStepBO = extras?.getParcelable(EXTRA)
        // This is null only when the intent has no extras; when extras exist, an absent key reads
        // as false.
        stepDeclarable = extras?.getBoolean(EXTRA_STEP_DECLARABLE)

        loadFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow only finishes, so any result set earlier stays in place.
        if (android.R.id.home == item.itemId) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
