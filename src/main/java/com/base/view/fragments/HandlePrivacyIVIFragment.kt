package com.base.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView

/**
 * Bottom sheet explaining how to handle the privacy mode on an IVI head unit (BSRF-eligible cars);
 * HandlePrivacyNACFragment is its NAC counterpart. Opened by class name through
 * Fragments.HandlePrivacyIVIFragment.
 */
class HandlePrivacyIVIFragment :
    BottomSheetBaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_handle_privacy_ivi, container, false)

    override fun initViews(view: View) {
        view.findViewById<CustomTextView>(R.id.txt_privacy_description).text =
            getString(R.string.BluetoothServices_Privacy_IVI_Description, getString(R.string.brand_name))
        view.findViewById<CustomButton>(R.id.btn_understood).setOnClickListener { dismiss() }
    }

    override fun initObservers() {}
}
