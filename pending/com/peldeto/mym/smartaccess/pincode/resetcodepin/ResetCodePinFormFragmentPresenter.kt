/*
 * Runs the PIN reset form by building an SMS-code child fragment and a new-PIN child fragment. It
 * tracks whether each input currently passes its own check, and enables the validate button only
 * once both have reported success. finalizeResetCodePin reads both values and sends them through
 * the injected data source. On success it pushes a tagging click event and tells the view the
 * reset is done; on failure, codes 2305 and 2306 go to the SMS field and any other error is shown
 * generically. onViewReady must run before finalizeResetCodePin, because it initializes the
 * lateinit fragment fields.
 */
package com.peldeto.mym.smartaccess.pincode.resetcodepin

import android.content.Context
import android.util.Log

import com.base.data.datasources.PimsFacadeDataSource
import com.obreno.mmx.authent.AMError
import com.obreno.pims.core.callbacks.AuthentManagerCallback
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.lev.RemoteServiceManager
import com.peldeto.mym.smartaccess.SMSCodeReceiveFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragmentPresenter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ResetCodePinFormFragmentPresenter(
        val context: Context?,
        val view: ResetCodePinFormFragment,
        val phoneNumber: String,
        val idString: Int
) : KoinComponent
{
    // Resolved lazily through Koin on first access, which happens in finalizeResetCodePin.
    private val pimsFacadeDataSource: PimsFacadeDataSource by inject()

    // Together with okPinEdit, this gates the validate button: each listener sets its own flag and
    // enables the button only if the other flag is already true, so arrival order does not matter.
    // Example: PIN ok first sets okPinEdit true with okSMSEdit false, so nothing is enabled; a
    // later SMS ok then enables the button.
    var okSMSEdit: Boolean = false // Check Sms edit have errors or not
    var okPinEdit: Boolean = false // Check Pin edit have errors or not

    lateinit var smsFragment: SMSCodeReceiveFragment
    lateinit var pinCodeFragment: PinCodeFragment
    lateinit var mPinCodeCallback: PinCodeFragmentPresenter.PinCodeCallback

    // Given to the PIN fragment; a validated PIN there ends the reset directly on the view,
    // without the tagging event that resetPinCodeCallback pushes.
    private val pinCodeCallback = object : PinCodeFragmentPresenter.PinCodeCallback {
        override fun onValidateCodePinSuccess() {
            view.resetPinCodeIsDone()
        }
    }

    fun onViewReady() {
        // setup SMS code fragment
        smsFragment = SMSCodeReceiveFragment.newInstance(phoneNumber, idString)
        smsFragment.setSmsTextParentNotifier(object : SMSCodeReceiveFragment.TextSMSEditListener {
            override fun onSmsCodeOk() {
                okSMSEdit = true
                if (okPinEdit)
                    view.enableValidateButton(true)
            }

            // Clearing the flag keeps a later pinCodeOk from enabling the button while the SMS
            // code is invalid.
            override fun onSmsCodeNotOk() {
                okSMSEdit = false
            }
        })

        view.setupSMSCodeFragment(smsFragment)
        // The button starts disabled until both listeners have reported success.
        view.enableValidateButton(false)

        // setup enter new pin code,confirm pin code
        pinCodeFragment = PinCodeFragment.newInstance(PinCodeFragment.TypeFragmentPin.RESET)
        pinCodeFragment.setPinCodeCallback(pinCodeCallback)
        pinCodeFragment.setTextPinChangeNotifier(object : PinCodeFragmentPresenter.TextPinChangeNotifier {
            override fun pinCodeOk() {
                okPinEdit = true
                if (okSMSEdit)
                    view.enableValidateButton(true)
            }

            // Unlike the SMS side, an invalid PIN disables the button immediately, whatever the
            // SMS state.
            override fun pinCodeNotOk() {
                okPinEdit = false
                view.enableValidateButton(false)
            }
        })

        view.setupCreatePinFragmen(pinCodeFragment)
    }

    /**
     * Submit PINCODE
     */
    fun finalizeResetCodePin() {
        // Both fragments must already exist from onViewReady; otherwise accessing the lateinit
        // fields throws.
        val newPinCode = pinCodeFragment.getPinCodeFromEdit()
        val smsCode = smsFragment.getSMSCodeFromEdit()

        // The overlay is shown before the asynchronous call and hidden first in both callback
        // branches.
        view.showOverlayProgress(true)
        pimsFacadeDataSource.strongauthResetPin(newPinCode, smsCode, object : AuthentManagerCallback<Unit> {
            override fun onSuccess(result: Unit) {
                view.showOverlayProgress(false)
                Log.e("onResetPinSuccess : ", "Success")
                resetPinCodeCallback.onValidateResetCodePinSuccess()
            }


            override fun onFailure(error: AMError) {
                view.showOverlayProgress(false)
                // Every failure goes through the shared strong-auth status handling before the
                // code-specific display below.
                RemoteServiceManager.handleStrongAuthStatus(context, error)
                // OTP-related error codes are shown on the SMS code field
                when (error.code) {
                    2305,
                    2306 -> {
                        showErrorOTP(error.code)
                    }
                    else -> view.showError("Error: ", "${error.code}:${error.message}")
                }
                Log.e("onResetPinFailure : ","Failure")
            }
        })
    }

    private fun showErrorOTP(errorCode: Int) {
        smsFragment.showErrorCodeOtp(errorCode)
    }

    interface ResetPinCodeCallback {
        fun onValidateResetCodePinSuccess()
        fun onPinValidFail()
    }

    // Used on a successful reset: it records the tagging click event, then marks the reset as done
    // on the view.
    val resetPinCodeCallback = object : ResetPinCodeCallback {
        override fun onValidateResetCodePinSuccess() {
            BaseActivity.taggingRepository.pushClickEvent("RESET", "CLICK_RESET_BUTTON", "RESET_USER_MODIFICATIONS")
            view.resetPinCodeIsDone()
        }

        // This failure hook has no effect.
        override fun onPinValidFail() {
        }
    }

}
