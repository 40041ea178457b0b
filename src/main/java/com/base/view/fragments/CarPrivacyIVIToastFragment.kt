package com.base.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView

/**
 * Bottom sheet opened from the privacy notification of a BSRF-eligible car: it says that the
 * privacy mode is on in the IVI head unit and how to switch it off. Opened by class name through
 * Fragments.CarPrivacyIVIToastFragment.
 */
class CarPrivacyIVIToastFragment :
    BottomSheetBaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_car_privacy_ivi_toast, container, false)

    override fun initViews(view: View) {
        view.findViewById<CustomTextView>(R.id.txt_privacy_description).text =
            getString(R.string.BluetoothServices_Privacy_IVI_Toast_Description, getString(R.string.brand_name))
        view.findViewById<CustomButton>(R.id.btn_understood).setOnClickListener { dismiss() }
    }

    override fun initObservers() {}
}
