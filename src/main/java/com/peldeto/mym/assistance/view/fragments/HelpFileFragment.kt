/*
 * Shows the details of an ongoing assistance case and lets the user open the map, call assistance
 * or refresh the data. KeepTrackViewModel is obtained with Koin's sharedViewModel, so it is the
 * activity-scoped instance that publishes assistanceData. Each emission is handed to this
 * fragment's own view model through initView, and the resulting viewData redraws the header and
 * the detail rows. The call button does not dial directly: callAssistance answers through
 * assistanceNumber, and the observer dials only a non-empty number.
 */
package com.peldeto.mym.assistance.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.utils.PhoneUtils
import com.base.utils.SpannableUtils
import com.base.view.fragments.BaseFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.domain.entities.HelpFileAssistanceData
import com.peldeto.mym.assistance.view.viewmodel.HelpFileViewModel
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackViewModel
import com.peldeto.mym.view.CustomButton
import com.base.view.ItemFormView
import com.peldeto.mym.view.LastUpdateView
import com.peldeto.mym.view.StatusView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class HelpFileFragment : BaseFragment<HelpFileViewModel>(HelpFileViewModel::class) {

    /**
     * Activity-scoped, so map navigation and data reloads triggered here act on the same instance
     * that feeds assistanceData.
     */
    private val keepTrackViewModel: KeepTrackViewModel by sharedViewModel()
    private val spannableUtils: SpannableUtils by inject()
    private val phoneUtils: PhoneUtils by inject()

    companion object {
        @JvmStatic
        fun newInstance() = HelpFileFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_arc_europe_help_file_refacto,
            container,
            false
        )
    }

    override fun initViews(v: View) {
        requireView().findViewById<CustomButton>(R.id.btn_map).setOnClickListener {
            // The analytics event is pushed before navigating, so it is recorded even if
            // navigation leaves this screen.
            baseFragmentViewModel.pushClickEvent(
                "ASSISTANCE_DETAIL_PAGE",
                "CLICK_MAP_BUTTON",
                "OPEN_ASSISTANCE_MAP_FOLLOWUP",
                ""
            )
            keepTrackViewModel.navigateToMapPage()
        }

        requireView().findViewById<FloatingActionButton>(R.id.fab_call).setOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                "ASSISTANCE_DETAIL_PAGE",
                "CLICK_CALL_BUTTON",
                "CALL_ASSISTANCE",
                ""
            )
            // The number to dial comes back asynchronously through assistanceNumber, observed in
            // initObservers.
            baseFragmentViewModel.callAssistance()
        }

        requireView().findViewById<LastUpdateView>(R.id.last_update).setOnClickListener {
            // Tapping the last-update header asks for fresh assistance info; the result re-enters
            // through the assistanceData observer below.
            keepTrackViewModel.callGetInfoForAssistance()
        }
    }

    override fun initObservers() {
        // This is the start of the chain assistanceData, then initView, then viewData, then
        // refreshHeader and refreshView.
        keepTrackViewModel.assistanceData.observe(viewLifecycleOwner) {
            baseFragmentViewModel.initView(it)
        }

        baseFragmentViewModel.viewData.observe(viewLifecycleOwner) {
            refreshHeader(it)
            refreshView(it)
        }

        baseFragmentViewModel.assistanceNumber.observe(viewLifecycleOwner) {
            // An empty string is treated as "no number", so no call is placed.
            if (it.isNotEmpty())
                phoneUtils.callNumber(it)
        }
    }

    private fun refreshHeader(data: HelpFileAssistanceData) {
        // With a null date the last-update view is left untouched and keeps whatever it showed
        // before.
        data.assistanceLastUpdate?.let { date ->
            requireView().findViewById<LastUpdateView>(R.id.last_update)
                .refreshData(com.peldeto.mym.R.string.Assistance_FollowUp_Update, date)
        }

        requireView().findViewById<StatusView>(R.id.sv_status).refreshData(data.rsaStatusLabel)

        // INVISIBLE rather than GONE keeps the button's layout space, so toggling it does not
        // shift neighbouring views.
        if (!data.isCallButtonVisible) {
            requireView().findViewById<FloatingActionButton>(R.id.fab_call).visibility =
                View.INVISIBLE
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.fab_call).visibility =
                View.VISIBLE
        }

        // An empty arrival time skips the update, leaving any earlier estimate on screen.
        // Otherwise the unit is a space plus the short minute label, and setRelativeSizeSpan
        // combines it with the value, for example "15" followed by that unit.
        if (data.estimatedArrivalTime.isNotEmpty()) {
            val unit = " " + getString(com.peldeto.mym.R.string.Common_Time_Minute_Short)
            requireView().findViewById<StatusView>(R.id.sv_estimated_arrival)
                .refreshData(spannableUtils.setRelativeSizeSpan(data.estimatedArrivalTime, unit))
        }
    }

    /**
     * Every row is written and made visible unconditionally, even when its value is an empty
     * string. Nothing here hides a row again. Each itemFormBody must be a TextView, or the cast
     * throws ClassCastException.
     */
    private fun refreshView(data: HelpFileAssistanceData) {
        setItemFormView(
            data.rsaTypeLabel,
            requireView().findViewById<ItemFormView>(R.id.ifv_type).itemFormBody as TextView,
            requireView().findViewById(R.id.ifv_type)
        )

        setItemFormView(
            data.caseNumber,
            requireView().findViewById<ItemFormView>(R.id.ifv_reference).itemFormBody as TextView,
            requireView().findViewById(R.id.ifv_reference)
        )

        setItemFormView(
            data.patrolCompanyName,
            requireView().findViewById<ItemFormView>(R.id.ifv_presta).itemFormBody as TextView,
            requireView().findViewById(R.id.ifv_presta)
        )

        setItemFormView(
            data.identity,
            requireView().findViewById<ItemFormView>(R.id.ifv_identity).itemFormBody as TextView,
            requireView().findViewById(R.id.ifv_identity)
        )

        setItemFormView(
            data.driverPhoneNumber,
            requireView().findViewById<ItemFormView>(R.id.ifv_number).itemFormBody as TextView,
            requireView().findViewById(R.id.ifv_number)
        )

        setItemFormView(
            data.vehicleLicensePlate,
            requireView().findViewById<ItemFormView>(R.id.ifv_immat).itemFormBody as TextView,
            requireView().findViewById(R.id.ifv_immat)
        )

        setItemFormView(
            data.address,
            requireView().findViewById<ItemFormView>(R.id.ifv_address).itemFormBody as TextView,
            requireView().findViewById(R.id.ifv_address)
        )
    }

    /**
     * Shared by all seven rows: sets the body text first, then forces the whole item visible.
     */
    private fun setItemFormView(txt: String, tv: TextView, ifv: ItemFormView) {
        tv.text = txt
        ifv.visibility = View.VISIBLE
    }
}
