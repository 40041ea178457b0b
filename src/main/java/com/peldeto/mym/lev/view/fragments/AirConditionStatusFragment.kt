/*
 * Shows the air-conditioning preconditioning status in one text view, driven by three LiveData
 * values on AirConditionStatusViewModel. initViews fetches the view model and starts the state
 * check and the remote-event subscription. The state observer resets the view, then either writes
 * a message or, for DISABLED, asks for the scheduling list. The scheduling observer either
 * requests the next preconditioning text or shows a no-scheduling message, and the precondInfo
 * observer writes that text last. The state text can therefore be replaced by later steps of this
 * chain.
 */
package com.peldeto.mym.lev.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.domain.entities.LRRPrecondSchedulingMYM
import com.base.domain.entities.LRRPrecondStateMYM
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.lev.R
import com.peldeto.mym.lev.framework.di.dataLevModules
import com.peldeto.mym.lev.framework.di.domainChargingStatusModules
import com.peldeto.mym.lev.framework.di.vmChargingStatusModules
import com.peldeto.mym.lev.view.viewmodels.AirConditionStatusViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AirConditionStatusFragment: BaseFragment<AirConditionStatusViewModel>(AirConditionStatusViewModel::class) {

    /**
     * Reuses the charging-status view-model and domain modules together with the shared data
     * module, so the air-condition view model is resolved from those definitions.
     */
    override fun getModulesList() = listOf(vmChargingStatusModules, domainChargingStatusModules, dataLevModules)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_air_condition_status, container, false)
    }

    override fun initViews(view: View) {
        // The view model is assigned here before the two requests below use it.
        baseFragmentViewModel = getViewModel()

        baseFragmentViewModel.checkForAirConditionState()
        baseFragmentViewModel.getInfoRemoteSuccessEvent()
    }

    override fun initObservers() {
        // Every emission first clears the text to "-" and removes any animation and tint, so
        // nothing from the previous state remains visible.
        baseFragmentViewModel.lRRPrecondStateMYM.observe(viewLifecycleOwner, Observer<LRRPrecondStateMYM> { lrrPrecondState ->

            requireView().findViewById<TextView>(R.id.txt_precond_info).text = "-"
            requireView().findViewById<ImageView>(R.id.img_precond).clearAnimation()
            requireView().findViewById<ImageView>(R.id.img_precond).imageTintList = null
            lrrPrecondState?.let {
                when (it) {
                    LRRPrecondStateMYM.ENABLED -> {
                        requireView().findViewById<TextView>(R.id.txt_precond_info).text = getString(R.string.air_condition_started_info)
                    }
                    LRRPrecondStateMYM.DISABLED -> {
                        // No text is set here; the "-" stays until the scheduling observer or
                        // precondInfo replaces it.
                        baseFragmentViewModel.getLRRPrecondScheduling()
                    }
                    LRRPrecondStateMYM.FINISHED -> {
                        requireView().findViewById<TextView>(R.id.txt_precond_info).text = getString(R.string.lrr_precond_finished)
                    }
                    LRRPrecondStateMYM.FAILURE -> {
                        requireView().findViewById<TextView>(R.id.txt_precond_info).text = getString(R.string.lrr_precond_failure)
                    }
                    // UNKNOWN keeps the reset "-".
                    LRRPrecondStateMYM.UNKNOWN -> {}
                }
            }
        })
        // Second step of the DISABLED path: a null or empty array shows the no-scheduling message,
        // and a non-empty one asks the view model to compute the next preconditioning text.
        baseFragmentViewModel.lRRPrecondSchedulingMYM.observe(viewLifecycleOwner, Observer<Array<LRRPrecondSchedulingMYM>> { lrrPrecondScheduling ->
            if (!lrrPrecondScheduling.isNullOrEmpty()) {
                baseFragmentViewModel.getNextPrecondFromPrecondInfo()
            } else {
                requireView().findViewById<TextView>(R.id.txt_precond_info).text = getString(R.string.lrr_without_scheduling_precond)
            }
        })
        // Final step of the chain; whatever string the view model produces is written as is,
        // overwriting the earlier text.
        baseFragmentViewModel.precondInfo.observe(viewLifecycleOwner, Observer { precondInfo ->
            requireView().findViewById<TextView>(R.id.txt_precond_info).text = precondInfo
        })
    }
}
