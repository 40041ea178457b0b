package com.peldeto.mym.smartaccess.pincode

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.peldeto.mym.R

/**
 * Drives a PinCodeFragment for one PIN flow (create, edit or reset): the subclass fills the texts
 * and listeners; the new PIN and its confirmation are checked here, the validate button follows
 * the result and the host hears it through its TextPinChangeNotifier.
 */
abstract class PinCodeFragmentPresenter(protected val mContext: Context?, protected val mView: PinCodeFragment) {

    interface PinCodeCallback {
        fun onValidateCodePinSuccess()
    }

    interface TextPinChangeNotifier {
        fun pinCodeOk()
        fun pinCodeNotOk()
    }

    protected lateinit var mPinCodeCallback: PinCodeCallback
    private var textPinChangeNotifier: TextPinChangeNotifier? = null

    /** Re-checks the new PIN and its confirmation whenever one of them changes. */
    protected val pinTextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            controlTextFields()
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    }

    fun setPinCodeSetCallback(pinCodeCallback: PinCodeCallback?) {
        if (pinCodeCallback != null) mPinCodeCallback = pinCodeCallback
    }

    fun setPinTextListener(notifier: TextPinChangeNotifier?) {
        textPinChangeNotifier = notifier
    }

    /** Called once the fragment's views exist: the button starts disabled until the PINs pass. */
    open fun onViewReady() {
        mView.enableButtonValidate(false)
    }

    abstract fun setupTextViews()

    abstract fun setListener()

    open fun controlTextFields() {
        controlPinAndConfirmPinTextFields()
    }

    /**
     * A PIN of four characters that are not all the same: "1111" fails, "1121" passes.
     */
    fun isPinCodeValid(pinCode: String): Boolean {
        if (pinCode.length != 4) return false
        for (i in 0 until pinCode.length - 1) {
            if (pinCode[i] != pinCode[i + 1]) return true
        }
        return false
    }

    /**
     * While either field has fewer or more than 4 characters nothing is shown; once both are
     * complete they must be equal and valid. The button and the notifier follow the result.
     */
    fun controlPinAndConfirmPinTextFields() {
        val pinCode = mView.getPinCodeFromEdit()
        val confirmPin = mView.getConfirmPinFromEdit()
        val valid: Boolean
        if (pinCode.length == 4 && confirmPin.length == 4) {
            if (pinCode == confirmPin) {
                valid = isPinCodeValid(pinCode)
                mView.showErrorPin(!valid, mContext?.getString(R.string.MediumAuth_Error_InvalidPINCode))
            } else {
                valid = false
                mView.showErrorPin(true, mContext?.getString(R.string.MediumAuth_Error_NonIdenticalPINCodes))
            }
        } else {
            valid = false
            mView.showErrorPin(false, "")
        }
        mView.enableButtonValidate(valid)
        if (valid) textPinChangeNotifier?.pinCodeOk() else textPinChangeNotifier?.pinCodeNotOk()
    }
}
