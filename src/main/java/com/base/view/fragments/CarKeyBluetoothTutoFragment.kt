/*
 * Tutorial screen for pairing a car key over Bluetooth. It inflates its layout and sets up three
 * controls in initViews. Two underlined text links each open a bottom sheet fragment that the
 * module navigation provides. The second link picks between the IVI and NAC privacy sheets based
 * on the view model's isBSRFEligible. The pair button forwards taps to a listener that the host
 * sets through the setter and that is cleared on detach. The fragment observes nothing of its own.
 */
package com.base.view.fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.framework.callback.GuidePlaceHolderFragmentListener
import com.base.view.viewmodel.CarKeyBluetoothTutoViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.mym.R
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView

class CarKeyBluetoothTutoFragment :
    BaseFragment<CarKeyBluetoothTutoViewModel>(CarKeyBluetoothTutoViewModel::class) {

    companion object {
        fun newInstance(): CarKeyBluetoothTutoFragment {
            return CarKeyBluetoothTutoFragment()
        }
    }

    /**
     * Nullable, so a pair tap while no listener is set does nothing.
     */
    private var guidePlaceHolderFragmentListener: GuidePlaceHolderFragmentListener? = null
    private val TAG = "CarKeyBluetoothTutoFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_car_key_tuto, container, false) as ViewGroup
    }

    override fun initViews(view: View) {
        requireView().findViewById<CustomTextView>(R.id.txt_desc3).apply {
            // Combines the underline flag with the existing paint flags rather than replacing
            // them.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG

            // The module fragment is cast to BottomSheetDialogFragment and shown in this
            // fragment's child manager. A fragment of any other type would make the cast throw.
            setOnClickListener {
                (getModuleFragment(
                    Fragments.BluetoothTutorialFragment,
                    null
                ) as BottomSheetDialogFragment).show(
                    childFragmentManager,
                    TAG
                )
            }
        }

        requireView().findViewById<CustomTextView>(R.id.txt_desc5).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG

            setOnClickListener {
                // Eligible users get the IVI privacy sheet and all others get the NAC one. Both
                // sheets are shown under the same tag.
                if (baseFragmentViewModel.isBSRFEligible()) {
                    (getModuleFragment(
                        Fragments.HandlePrivacyIVIFragment,
                        null
                    ) as BottomSheetDialogFragment).show(
                        childFragmentManager,
                        TAG
                    )
                } else {
                    (getModuleFragment(
                        Fragments.HandlePrivacyNACFragment,
                        null
                    ) as BottomSheetDialogFragment).show(
                        childFragmentManager,
                        TAG
                    )

                }
            }
        }

        requireView().findViewById<CustomButton>(R.id.btn_pair).apply {
            setOnClickListener {
                (guidePlaceHolderFragmentListener)?.onClickAction()
            }
        }
    }

    fun setGuidePlaceHolderFragmentListener(guidePlaceHolderFragmentListener: GuidePlaceHolderFragmentListener?) {
        this.guidePlaceHolderFragmentListener = guidePlaceHolderFragmentListener
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference on detach. If the fragment is attached again, the host has to
        // call the setter again or the pair button stays inert.
        guidePlaceHolderFragmentListener = null
    }

    override fun initObservers() {

    }
}
