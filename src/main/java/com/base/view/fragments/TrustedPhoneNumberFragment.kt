/*
 * Lets the user enter a phone number and request an SMS code to certify it, reporting the outcome
 * to a callback. Each edit in the phone view enables or disables the request button and stores the
 * formatted number in the view model. Tapping the button asks the view model to request the code,
 * and the result arrives through a LiveData observed for the view's lifetime. On success the
 * stored number goes to the callback; on failure the error is passed to the view model, logged,
 * and shown both as a toast and as an error dialog.
 */
package com.base.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.base.domain.entities.ResultEvent
import com.base.framework.callback.SMSRequestSentCallback
import com.base.utils.Failure
import com.base.utils.disableButtonValidate
import com.base.utils.enableButtonValidate
import com.base.view.viewmodel.TrustedPhoneNumberFragmentViewModel
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.MobilePhoneViewVertical

/**
 * A [BaseFragment] that lets the user enter a phone number and request an SMS code to certify it
 */
class TrustedPhoneNumberFragment: BaseFragment<TrustedPhoneNumberFragmentViewModel>(TrustedPhoneNumberFragmentViewModel::class)  {
    private val TAG = TrustedPhoneNumberFragment::class.java.simpleName
    /**
     * Receives the certified number after a successful SMS request; when null, a success is only
     * logged.
     */
    var smsRequestSentCallback: SMSRequestSentCallback? =  null

    companion object {
        @JvmStatic
        fun newInstance() =
                TrustedPhoneNumberFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_trusted_phone_refacto, container, false)
    }

    override fun initViews(view: View) {
        // Records the screen-open event before the button and its listener are set up.
        baseFragmentViewModel.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_1")
        // The button starts disabled and only becomes active once the phone view reports usable
        // input.
        enableButtonValidate(false)
        this.setListener()
    }

    override fun initObservers() {
        // Bound to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        baseFragmentViewModel.smsCodeForNumberCertificationResult.observe(viewLifecycleOwner) { resultEvent ->
            manageSmsCodeRequestResult(resultEvent)
        }
    }

    private fun setListener(){
        // Safe calls on the looked-up views mean a missing view silently skips its listener, while
        // requireView still throws if no view exists yet.
        requireView().findViewById<CustomButton>(R.id.btn_get_sms)?.setOnClickListener {
            getCodeConfidenceBySMS(baseFragmentViewModel.phoneNumber) }

        // Handle number edition.
        requireView().findViewById<MobilePhoneViewVertical>(R.id.mobile_phone_view_vertical)?.setListener(object : MobilePhoneViewVertical.OnCustomMobilePhoneListener {
            override fun afterTextChanged(mobilePhoneView: MobilePhoneViewVertical, isEnable: Boolean) {
                // Update number status.
                enableButtonValidate(isEnable)
                // Overwritten on every text change, so the success callback receives the number as
                // it was last formatted.
                baseFragmentViewModel.phoneNumber = mobilePhoneView.phoneNumberFormated
            }
        })
    }

    // Request an SMS code to certify the number.
    private fun getCodeConfidenceBySMS(phoneNumber: String?) {
        MyMLogger.i(LogComponentName.CCL, LogCategory.UX, "CCL - AuthentManager - call to method requestSmsCodeForNumberCertification")
        // Only triggers the request; the outcome comes back through
        // smsCodeForNumberCertificationResult.
        baseFragmentViewModel.requestSmsCodeForNumberCertification()
    }

    private fun manageSmsCodeRequestResult(result: ResultEvent<Boolean>) {
        if (result is ResultEvent.Success) {
            MyMLogger.i(LogComponentName.CCL, LogCategory.UX, "CCL -  AuthentManager requestSmsCodeForNumberCertification - success")
            // A null stored number is sent to the callback as an empty string.
            smsRequestSentCallback?.onSMSRequestSent(baseFragmentViewModel.phoneNumber.orEmpty())
        } else if (result is ResultEvent.Failure){
            // Display sms requesting error message.
            baseFragmentViewModel.handleStrongAuthStatus(Failure(result.errorCode, result.errorLabel))
            // The toast exposes the raw error code and label, while the dialog below shows only
            // the generic common error strings.
            uiUtils.showToast(TAG + ":getCodeForNumberCertification - PIMS:requestSmsCodeForNumberCertification error-" + result.errorCode + ":" + result.errorLabel, Toast.LENGTH_SHORT)
            MyMLogger.e("PIMS :" + result.errorCode + " message : "+ result.errorLabel)
            showError(getString(R.string.Common_Error),getString(R.string.Common_Error_0))
        }
    }

    /**
     * The button's look is set by the com.base.utils extensions called on it.
     */
    private fun enableButtonValidate(pIsButtonValidateEnabled: Boolean) {
        // Sets isEnabled and then applies the matching look, so the button's state and its
        // appearance change together.
        requireView().findViewById<CustomButton>(R.id.btn_get_sms)?.let {
            it.isEnabled = pIsButtonValidateEnabled
            if (pIsButtonValidateEnabled) {
                it.enableButtonValidate()
            } else {
                it.disableButtonValidate()
            }
        }
    }

    /**
     * Does the same as assigning the public property directly, and null is accepted.
     */
    fun setSMSRequestSentCallback(pSMSRequestSentCallback: SMSRequestSentCallback?){
        smsRequestSentCallback = pSMSRequestSentCallback
    }


}
