/*
 * Shows the valet-option step of the dealer appointment flow. It has a collapsible options group,
 * three radio options that exclude each other, a link that opens a bottom sheet, and a badge for
 * members. onCreateView inflates the layout into root. initViews then looks up every control
 * through requireView, so it needs that view to exist already. The chosen option is kept as a
 * short code in value. The validate button passes it to the shared view model, which the other
 * appointment steps can read. onResume sends a screen-open analytics event on every resume, and
 * each button tap sends its own click event.
 */
package com.peldeto.mym.activity.dealer.appointment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.Group

import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.base.view.viewmodel.DealerAppointmentSharedViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mym.R
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomRadioButton
import com.peldeto.mym.view.TextLinkView

import kotlin.jvm.JvmStatic

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DealerAppointmentOnlyYouValetStepFragment :
    BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {
    /**
     * Holds the inflated layout, which is cast to ViewGroup; inflate with attachToRoot false
     * returns the layout's own root view.
     */
    private lateinit var root: ViewGroup

    /**
     * Koin's sharedViewModel resolves this from the host activity's scope, so every fragment in
     * the same activity gets the same instance.
     */
    private val dealerAppointmentSharedViewModel by sharedViewModel<DealerAppointmentSharedViewModel>()

    /**
     * The flag is read before it flips, so it holds the state the next tap will apply, not what is
     * currently shown.
     */
    private var isValetOpen: Boolean = false
    /**
     * Stays empty until an option is tapped, so validating without a choice sends an empty string.
     */
    private var value: String = ""

    companion object {
        @JvmStatic fun newInstance(
            selectedForfaits: ArrayList<OperationBO?>?, selectedInterventions: ArrayList<OperationBO?>?,
            appointmentBO: DealerAppointmentBO?, isDevis: Boolean, canEditSelection: Boolean, isInEdition: Boolean, idRdvLeads: String?
        ): DealerAppointmentOnlyYouValetStepFragment {

            val fragment = DealerAppointmentOnlyYouValetStepFragment()
            val bundle = Bundle()
            // The lists and the BO may be null; each key is then present in the bundle with a null
            // value.
            bundle.putParcelableArrayList("EXTRA_SELECTION", selectedForfaits)
            bundle.putParcelableArrayList("EXTRA_SELECTION_INTERVENTION", selectedInterventions)
            bundle.putParcelable("EXTRA_BO",appointmentBO)
            bundle.putBoolean("EXTRA_ISDEVIS", isDevis)
            bundle.putBoolean("EXTRA_CAN_EDIT", canEditSelection)
            bundle.putBoolean("EXTRA_IS_IN_EDITION", isInEdition)
            bundle.putString("EXTRA_ID_RDV_LEADS", idRdvLeads)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_dealer_appointment_only_you_valet_step,
            container,
            false
        )
        root = view as ViewGroup
        return root
    }

    override fun onResume() {
        super.onResume()
        // The empty second argument is passed through unchanged on every resume.
        baseFragmentViewModel.pushOpenScreenEvent("CLUB_OLY_VALET", "")
    }

    override fun initObservers() {
    }

    override fun initViews(view: View) {

        // Trace: on the first tap the flag is false, so the group is hidden, the arrow points
        // down, and the flag becomes true. On the second tap the group is shown with the arrow up,
        // and the flag becomes false again.
        requireView().findViewById<ImageView>(R.id.img_valet_arrow).setOnClickListener {

            if (isValetOpen) {
                requireView().findViewById<Group>(R.id.group_valet).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_valet_arrow)
                    .setImageResource(R.drawable.ic_valet_arrow_up)
            } else {
                requireView().findViewById<Group>(R.id.group_valet).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_valet_arrow)
                    .setImageResource(R.drawable.ic_valet_arrow_down)
            }

            isValetOpen = !isValetOpen
        }


        // The other two buttons are cleared by hand here, which is what keeps only one of the
        // three checked. The codes are "p", "d" and "pad".
        requireView().findViewById<CustomRadioButton>(R.id.checkbox_valet1).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("PRDV_VALET","CLICK_VALET_OPTION","LABEL_PICKUP","")
            requireView().findViewById<CustomRadioButton>(R.id.checkbox_valet2).isChecked = false
            requireView().findViewById<CustomRadioButton>(R.id.checkbox_valet3).isChecked = false
            value = "p"
        }

        requireView().findViewById<CustomRadioButton>(R.id.checkbox_valet2).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("PRDV_VALET","CLICK_VALET_OPTION","LABEL_DELIVERY","")
            requireView().findViewById<CustomRadioButton>(R.id.checkbox_valet1).isChecked = false
            requireView().findViewById<CustomRadioButton>(R.id.checkbox_valet3).isChecked = false
            value = "d"
        }

        requireView().findViewById<CustomRadioButton>(R.id.checkbox_valet3).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("PRDV_VALET","CLICK_VALET_OPTION","LABEL_PICKUP_DELIVERY","")
            requireView().findViewById<CustomRadioButton>(R.id.checkbox_valet2).isChecked = false
            requireView().findViewById<CustomRadioButton>(R.id.checkbox_valet1).isChecked = false
            value = "pad"
        }

        // Sends whatever code is current, including the empty string; nothing here checks that a
        // choice was made.
        requireView().findViewById<CustomButton>(R.id.btn_validate).setOnClickListener {
            dealerAppointmentSharedViewModel.onOnlyYouValetSelection(value)
        }

        requireView().findViewById<TextLinkView>(R.id.text_link_more).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("PRDV_VALET","CLICK_VALET_MORE","LABEL_OPEN_DS_VALET","")
            // The fragment returned for ValetFragment is cast to BottomSheetDialogFragment. That
            // cast throws ClassCastException if it is some other type.
            val servicesBottomSheetFragment =
                Fragments.ValetFragment.let { getModuleFragment(it, null) } as BottomSheetDialogFragment
            // Showing it through childFragmentManager ties the sheet's lifecycle to this fragment
            // rather than to the activity.
            servicesBottomSheetFragment.show(childFragmentManager, "TAG")
        }

        // The badge appears only when isOnlyYouMember equals 1. A null user, 0 or any other value
        // hides it.
        if (getUser()?.isOnlyYouMember==1){
            requireView().findViewById<ImageView>(R.id.img_only_you_badge).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.img_only_you_badge).visibility = View.GONE
        }

    }
}
