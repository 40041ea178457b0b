package com.peldeto.mym.smartaccess.pincode.createcodepin

import android.content.Context
import com.peldeto.mym.R
import com.peldeto.mym.smartaccess.pincode.PinCodeFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragmentPresenter

/**
 * Create-PIN presenter: a new PIN and its confirmation, no old PIN, no title and no validate
 * button (the host validates once the notifier reports a good PIN).
 */
class CreatePinCodeFragmentPresenter(pContext: Context?, pView: PinCodeFragment) : PinCodeFragmentPresenter(pContext, pView) {

    override fun onViewReady() {
        super.onViewReady()
        mView.hideTitle(true)
        mView.hideOldPinLayout(true)
        mView.hideValidateButton(true)
        setupTextViews()
        setListener()
    }

    override fun setupTextViews() {
        mView.setTextDescriptionPin(mContext?.getString(R.string.MediumAuth_SafetyCode_Definition))
        mView.setTextPin(mContext?.getString(R.string.MediumAuth_SafetyCode_Set))
        mView.setTextConfirmPin(mContext?.getString(R.string.MediumAuth_SafetyCode_Confirm))
    }

    override fun setListener() {
        mView.setPintEditTextWatcher(pinTextWatcher)
        mView.setConfirmPintEditTextWatcher(pinTextWatcher)
    }
}
