/*
 * Specializes the shared PIN presenter for changing an existing PIN. It shows the title, old-PIN
 * section and validate button, sets edit-specific labels, and attaches one TextWatcher to all
 * three PIN fields. Each edit re-runs controlTextFields, which reaches the parent's new/confirm
 * PIN checks only once the old PIN has four characters and passes isPinCodeValid; otherwise the
 * validate button stays disabled. Clicking validate sends the old and new PINs through the
 * injected data source. It then reports success to mPinCodeCallback or shows the error code and
 * message in the fragment.
 */
package com.peldeto.mym.smartaccess.pincode.editcodepin

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.base.data.datasources.PimsFacadeDataSource
import com.obreno.mmx.authent.AMError
import com.obreno.pims.core.callbacks.AuthentManagerCallback
import com.peldeto.mym.R
import com.peldeto.mym.lev.RemoteServiceManager
import com.peldeto.mym.smartaccess.pincode.PinCodeFragment
import com.peldeto.mym.smartaccess.pincode.PinCodeFragmentPresenter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class EditPinCodeFragmentPresenter(pContext: Context?, pView: PinCodeFragment) : PinCodeFragmentPresenter(pContext, pView), KoinComponent {
    // Re-checks every field whenever one of the PIN inputs changes
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            controlTextFields()
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Resolved lazily through Koin on first access, when validateForm runs.
     */
    private val pimsFacadeDataSource: PimsFacadeDataSource by inject()

    override fun onViewReady() {
        // The parent's setup runs first; the edit-specific visibility, labels and listeners are
        // then applied on top of it.
        super.onViewReady()
        mView.hideTitle(false)
        mView.hideOldPinLayout(false)
        mView.hideValidateButton(false)

        setupTextViews()
        setListener()
    }

    override fun setupTextViews() {
        mView.setTextTitleOfFragment(mContext?.getString(R.string.StrongAuth_Edit_PinCode_Title))
        mView.setTextDescriptionOldPin(mContext?.getString(R.string.StrongAuth_EnterOldPIN))
        mView.setTextOldPin(mContext?.getString(R.string.StrongAuth_OldPIN))
        mView.setTextDescriptionPin(mContext?.getString(R.string.StrongAuth_EnterNewPIN))
        mView.setTextPin(mContext?.getString(R.string.StrongAuth_NewPIN))
        mView.setTextConfirmPin(mContext?.getString(R.string.StrongAuth_DeviceEnrolment_PINCodeConfirmation))
    }

    override fun setListener() {
        mView.setOnClickValidateListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                validateForm()
            }
        })

        // Sharing one watcher means a change in any of the three fields re-evaluates the whole
        // form.
        mView.setOldPintEditTextWatcher(textWatcher)
        mView.setPintEditTextWatcher(textWatcher)
        mView.setConfirmPintEditTextWatcher(textWatcher)
    }

    override fun controlTextFields() {
        val oldPinCode = mView.getOldPinCodeFromEdit()

        // Control old pin code
        if (oldPinCode.length == 4) {
            if (isPinCodeValid(oldPinCode)) {
                mView.showErrorOldPin(false, "")

                // Control new pin and confirm new pin
                super.controlPinAndConfirmPinTextFields()
            } else {
                // Old Pin is wrong
                mView.enableButtonValidate(false)
                mView.showErrorOldPin(true, mContext?.getString(R.string.StrongAuth_Error_InvalidPINCode))
            }
        } else {
            // Length old pin is not correct
            mView.enableButtonValidate(false)
            // The error stays hidden while the old PIN is incomplete, so a partial entry shows no
            // message.
            mView.showErrorOldPin(false, "")
        }
    }

    private fun validateForm() {
        // Reads the raw field values with no further check, so the call is made with whatever the
        // fields hold when validate is clicked.
        val oldPinCode = mView.getOldPinCodeFromEdit()
        val newPinCode = mView.getPinCodeFromEdit()

        mView.showOverlayProgress(true)
        pimsFacadeDataSource.strongauthChangePinCode(oldPinCode, newPinCode, object : AuthentManagerCallback<Unit> {
            override fun onSuccess(result: Unit) {
                mView.showOverlayProgress(false)
                mPinCodeCallback.onValidateCodePinSuccess()
            }

            override fun onFailure(error: AMError) {
                mView.showOverlayProgress(false)
                RemoteServiceManager.handleStrongAuthStatus(mView.context, error)
                // The error is shown as "code - message"; for example, code 2305 with message "x"
                // gives "2305 - x".
                mView.showErrorInFragment(true, "${error.code} - ${error.message}")
            }
        })
    }

}
