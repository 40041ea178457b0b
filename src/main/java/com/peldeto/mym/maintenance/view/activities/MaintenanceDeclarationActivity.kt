/*
 * Shows the declaration form for either a maintenance step or a technical check, picked from the
 * launching intent. initViews reads the TYPE extra: "DETAIL" means the EXTRA parcel is read as a
 * MaintenanceStepBO, and any other value as a TechnicalCheckBO. The object's runtime type then
 * chooses the screen title and is handed to MaintenanceDeclarationFragment under EXTRA, with
 * OBJECT_FLAG true for a step and false for a check.
 */
package com.peldeto.mym.maintenance.view.activities

import android.os.Bundle
import android.view.View

import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mym.R
import com.peldeto.mym.maintenance.view.fragments.MaintenanceDeclarationFragment
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceDetailViewModel
import com.peldeto.mym.utilities.UIUtils

class MaintenanceDeclarationActivity: FragmentWrapperActivity<MaintenanceDetailViewModel>(MaintenanceDetailViewModel::class) {

    /**
     * Bundle and intent keys; OBJECT_FLAG tells the fragment which of the two types EXTRA holds.
     */
    private val OBJECT_FLAG = "OBJECT_FLAG"
    private val DETAIL = "DETAIL"
    private val TYPE = "TYPE"
    private val EXTRA = "EXTRA"

    private var declarationObjectBO: AbstractMaintenanceBO? = null

    override fun initViews() {
        initToolbar(R.string.MaintenanceTimeline_PeridodicEventLabel, true)

        val fragmentContainer = findViewById<View>(com.peldeto.mym.mycitroen.R.id.fragment_container)
        // Touching outside the inputs hides the keyboard
        fragmentContainer.setOnTouchListener { _, _ ->
            UIUtils.closeKeyboard(fragmentContainer)
            // Returning true consumes the touch, so the container never passes it on.
            true
        }

       val extras = intent.extras

        // A missing extras bundle or TYPE value falls to the technical-check branch.
        if(extras?.getString(TYPE) == DETAIL) {
            declarationObjectBO = extras?.getParcelable<MaintenanceStepBO>(EXTRA)
        }
        else{
            declarationObjectBO = extras?.getParcelable<TechnicalCheckBO>(EXTRA)
        }

        // The title follows the type actually read, not the TYPE string.
        title = if(declarationObjectBO is MaintenanceStepBO)
            getString(R.string.Maintenance_Declaration_MainTitle)
        else getString(R.string.VehicleInspection_Declaration_MainTitle)

        val fragment = MaintenanceDeclarationFragment()

        val bundle = Bundle()

        if(declarationObjectBO is MaintenanceStepBO) {
            bundle.putParcelable(EXTRA, declarationObjectBO as MaintenanceStepBO)
            bundle.putBoolean(OBJECT_FLAG, true)
        }
        else {
            bundle.putParcelable(EXTRA, declarationObjectBO as TechnicalCheckBO)
            bundle.putBoolean(OBJECT_FLAG, false)
        }

        fragment.arguments = bundle

        // Only on first creation; on recreation the restored fragment is kept.
        if (getCurrentFragment() == null) {
            replaceFragment(fragment)
        }
    }
}
