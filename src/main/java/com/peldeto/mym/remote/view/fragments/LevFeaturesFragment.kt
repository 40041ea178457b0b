/*
 * Shows the vehicle's charging and preconditioning status on a remote-features card and opens the
 * matching detail screen on tap. initObservers passes each non-null vehicle information update to
 * managePreconditionView and manageChargingView. Each maps the reported state to a string
 * resource, and the charging view also sets the icon tint. initViews wires the two containers to
 * push a click event through the view model and then start ChargingActivity or
 * PreconditionActivity. The two time formatters build an "HH:mm" string and hand it to
 * get12HoursFormat when the device is not set to 24-hour time.
 */
package com.peldeto.mym.remote.view.fragments

import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.features.remote.model.RemoteChargingState
import com.base.features.remote.model.RemoteEnergyInformation
import com.base.features.remote.model.RemotePrecondInformation
import com.base.features.remote.model.RemotePrecondState
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.utils.get12HoursFormat
import com.base.utils.getTimeFromPeriod
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.R
import com.peldeto.mym.remote.framework.di.vmRemoteModules
import com.peldeto.mym.remote.view.activities.ChargingActivity
import com.peldeto.mym.remote.view.activities.PreconditionActivity
import com.peldeto.mym.remote.view.utils.setColor
import com.peldeto.mym.remote.view.viewmodel.LevFeaturesFragmentViewModel
import org.koin.core.module.Module
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The view model type is passed to BaseFragment as a class reference and used here through
 * baseFragmentViewModel.
 */
class LevFeaturesFragment : BaseFragment<LevFeaturesFragmentViewModel>(
    LevFeaturesFragmentViewModel::class
) {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(com.peldeto.mym.remote.R.layout.remote_features_fragment, container, false)
    }

    override fun initViews(view: View) {
        // setListeners finds views through requireView() rather than the view parameter, so the
        // fragment's view must already be set when this runs.
        setListeners()
    }


    override fun initObservers() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. A null value
        // is skipped, so the previous texts stay on screen.
        baseFragmentViewModel.vehicleInformation.observe(viewLifecycleOwner){
            it?.run {
                managePreconditionView(this.precondInformation)
                manageChargingView(this.electricEnergyInformation)
            }
        }
    }

    /**
     * vmRemoteModules is the only Koin module this fragment asks the base class to provide.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmRemoteModules)
    }

    private fun setListeners() {
        requireView().findViewById<ConstraintLayout>(com.peldeto.mym.remote.R.RemoteIds.cl_charging_container)
        .setOnClickListener {
            // The click event takes four string arguments, and the last one is left empty for both
            // buttons.
            baseFragmentViewModel.pushClickEvent("REMOTELEV", "CLICK_CHARGE_BUTTON", "OPEN_CHARGE", "")
            requireContext().startActivity(Intent(requireContext(), ChargingActivity::class.java))
        }

        requireView().findViewById<ConstraintLayout>(com.peldeto.mym.remote.R.RemoteIds.cl_precondition_container)
        .setOnClickListener {
            baseFragmentViewModel.pushClickEvent("REMOTELEV", "CLICK_CLIM_BUTTON", "OPEN_CLIM", "")
            requireContext().startActivity(Intent(requireContext(), PreconditionActivity::class.java))
        }
    }

    private fun manageChargingView(chargingInformation: RemoteEnergyInformation?) {
        // The tint is reset to the default charge colour on every update. Without this, a green
        // icon from an earlier INPROGRESS state would remain after the state changes.
        requireView().findViewById<ImageView>(com.peldeto.mym.remote.R.RemoteIds.iv_charging).setColor(R.color.home_tab_charge_tint_color)
        // A null information object, null chargingInfo or null state all fall through to the else
        // branch.
        when (chargingInformation?.chargingInfo?.chargingState) {
            RemoteChargingState.INPROGRESS -> {
                requireView().findViewById<TextView>(com.peldeto.mym.remote.R.RemoteIds.tv_charging_info)
                .text = getString(R.string.LEV_Home_Charge_Description_Inprogress)
                requireView().findViewById<ImageView>(com.peldeto.mym.remote.R.RemoteIds.iv_charging).setColor(R.color.chargingGreen)
            }
            RemoteChargingState.DISCONNECTED -> {
                requireView().findViewById<TextView>(com.peldeto.mym.remote.R.RemoteIds.tv_charging_info)
                    .text = getString(R.string.LEV_Home_Charge_Description_DISCONNEC)
            }
            RemoteChargingState.FINISHED -> {
                requireView().findViewById<TextView>(com.peldeto.mym.remote.R.RemoteIds.tv_charging_info)
                .text = getString(R.string.LEV_Home_Charge_Description_Finished)
            }
            RemoteChargingState.FAILURE -> {
                requireView().findViewById<TextView>(com.peldeto.mym.remote.R.RemoteIds.tv_charging_info)
                .text = getString(R.string.LEV_Home_Charge_Description_Failure)
            }
            else -> {
                // The else branch covers any other state and null. With a deferred time it shows
                // the Stopped text filled with getTimeFromPeriod's result. Without one, for
                // example when chargingInformation is null, chargingTime is null and the failure
                // text is shown.
                var chargingTime =
                    chargingInformation?.chargingInfo?.nextDeferredChargingTime?.let {
                        getTimeFromPeriod(it)
                    }
                requireView().findViewById<TextView>(com.peldeto.mym.remote.R.RemoteIds.tv_charging_info)
                    .text = chargingTime?.let {
                    getString(R.string.LEV_Home_Charge_Description_Stopped, it)
                } ?: run {
                    getString(R.string.LEV_Home_Charge_Description_Failure)
                }
            }
        }
    }

    private fun managePreconditionView(preconditionInfo: RemotePrecondInformation?) {
        // A null preconditionInfo or state reaches the else branch and shows the failure text.
        when (preconditionInfo?.preconditionState) {
            RemotePrecondState.ENABLED -> {
                requireView().findViewById<TextView>(com.peldeto.mym.remote.R.RemoteIds.tv_precondition_info)
                    .text = getString(R.string.LEV_Precond_State_Inprogress)
            }
            RemotePrecondState.DISABLED -> {
                // The returned value is read as epoch milliseconds by formatNextPrecondition. Zero
                // or a negative value shows the plain disabled text instead of a scheduled day and
                // time.
                val time = baseFragmentViewModel.getNextPrecondition(preconditionInfo)
                if (time > 0) {
                    requireView().findViewById<TextView>(com.peldeto.mym.remote.R.RemoteIds.tv_precondition_info)
                        .text = this.formatNextPrecondition(time)
                } else {
                    requireView().findViewById<TextView>(com.peldeto.mym.remote.R.RemoteIds.tv_precondition_info)
                        .text = getString(R.string.LEV_Home_Clim_State_Disabled)
                }
            }
            RemotePrecondState.FINISHED -> {
                requireView().findViewById<TextView>(com.peldeto.mym.remote.R.RemoteIds.tv_precondition_info)
                    .text = getString(R.string.LEV_Home_Clim_State_Finished)
            }
            RemotePrecondState.FAILURE -> {
                requireView().findViewById<TextView>(com.peldeto.mym.remote.R.RemoteIds.tv_precondition_info)
                .text = getString(R.string.LEV_Home_Clim_State_Failure)
            }
            else ->requireView().findViewById<TextView>(com.peldeto.mym.remote.R.RemoteIds.tv_precondition_info)
                .text = getString(R.string.LEV_Home_Clim_State_Failure)
        }
    }

    /**
     * Hour and minute are read in the default time zone and zero-padded. For example, 14:05
     * becomes "14:05" and is converted further only when the device uses 12-hour time.
     */
    private fun getTime(date: Date): String {
        val c = Calendar.getInstance()
        c.time = date
        val timeToDisplay =
            String.format(Locale.getDefault(), "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(
                Calendar.MINUTE))
        return if (!DateFormat.is24HourFormat(context)) {
            get12HoursFormat(timeToDisplay)
        } else {
            timeToDisplay
        }
    }

    /**
     * The timestamp is read in the default time zone, so the day and time shown follow the
     * device's zone.
     */
    private fun formatNextPrecondition(time: Long): String {
        val c = Calendar.getInstance()
        c.timeInMillis = time
        var timeToDisplay =
            String.format(Locale.getDefault(), "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(
                Calendar.MINUTE))
        if (!DateFormat.is24HourFormat(context)) {
            timeToDisplay = get12HoursFormat(timeToDisplay)
        }
        val day =
            c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, requireContext().resources.configuration.getLocales().get(0))

        // The day and formatted time fill the two placeholders of the program string resource, in
        // that order.
        return getString(R.string.LEV_Home_Clim_Program_DayTime, day, timeToDisplay)
    }

}
