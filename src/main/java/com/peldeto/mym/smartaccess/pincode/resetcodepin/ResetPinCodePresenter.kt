package com.peldeto.mym.smartaccess.pincode.resetcodepin

import android.content.Context
import com.peldeto.mym.R
import com.peldeto.mym.smartaccess.pincode.PinCodeFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragmentPresenter

/**
 * Reset-PIN presenter: after the SMS code, a new PIN and its confirmation; the reset form's own
 * button sends them once the notifier reports a good PIN.
 */
class ResetPinCodePresenter(pContext: Context?, pView: PinCodeFragment) : PinCodeFragmentPresenter(pContext, pView) {

    override fun onViewReady() {
        super.onViewReady()
        mView.hideTitle(true)
        mView.hideOldPinLayout(true)
        mView.hideValidateButton(true)
        setupTextViews()
        setListener()
    }

    override fun setupTextViews() {
        mView.setTextDescriptionPin(mContext?.getString(R.string.StrongAuth_EnterNewPIN))
        mView.setTextPin(mContext?.getString(R.string.StrongAuth_NewPIN))
        mView.setTextConfirmPin(mContext?.getString(R.string.StrongAuth_DeviceEnrolment_PINCodeConfirmation))
    }

    override fun setListener() {
        mView.setPintEditTextWatcher(pinTextWatcher)
        mView.setConfirmPintEditTextWatcher(pinTextWatcher)
    }
}
