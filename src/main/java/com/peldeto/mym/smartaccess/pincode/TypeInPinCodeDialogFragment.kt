/*
 * Shows a bottom-sheet dialog that takes a PIN and passes it to a validator from the caller once
 * the typed text reaches the editor's pin length. When the view is created, it asks the view model
 * whether the account is enrolled, and the observed result shows or hides the forgot-PIN link.
 * Tapping that link checks the lock status. A blocked PIN or blocked account opens a reset
 * warning; any other status fetches the trusted phone number and starts the reset activity with
 * it. The caller shows feedback through displayErrorMessage and showOverlayProgress, and
 * newInstance sets the validator and touch flag as plain fields, not as fragment arguments.
 */
package com.peldeto.mym.smartaccess.pincode

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.UIUtils
import com.base.view.activities.BaseActivity
import com.base.view.viewmodel.TypeInPinCodeDialogFragmentViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.mym.R
import com.peldeto.mym.dialog.WarningResetPinDialogFragment
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetCodePinActivity
import kotlinx.android.synthetic.main.dialog_pin_code.view.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class TypeInPinCodeDialogFragment : BottomSheetDialogFragment() {
    /**
     * Receives the PIN only when its length equals the editor's pinLength; while this is null,
     * typed PINs are dropped.
     */
    var pinCodeValidator: PinCodeValidator? = null
    /**
     * Read only in initViews, so it must be set before the view is created.
     */
    var onTouchOutsideCancel = false
    private val typeInPinCodeDialogFragmentViewModel: TypeInPinCodeDialogFragmentViewModel by viewModel()
    private val uiUtils: UIUtils by inject()
    private var progressLayout: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PinCodeDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by super is discarded; the layout is inflated without a parent because
        // the dialog attaches it itself.
        super.onCreateView(inflater, container, savedInstanceState)
        val contentView = layoutInflater.inflate(R.layout.dialog_pin_code, null)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The enrollment request is sent before the isEnrolled observer is registered; the
        // observer then receives the current value.
        initData()
        initViews()
        initObservers()
    }

    private fun initViews() {
        requireView().pinDialogTitle.text = context?.getString(
            R.string.MediumAuth_SafetyCode_DeviceEnrolement,
            context?.getString(R.string.MyBrand)
        )
        requireView().forgot_pin.setOnClickListener {
            typeInPinCodeDialogFragmentViewModel.isAccountLocked(object :
                CallBackListener<String> {
                override fun onError(error: Failure) {
                    typeInPinCodeDialogFragmentViewModel.handleStrongAuthStatus(error)
                }

                override fun invoke(status: String?) {
                    // The match ignores case, so "pinblocked" also opens the warning. A null
                    // status matches neither value and starts the reset path.
                    if (status.equals("PinBlocked", true) || status.equals("AccountBlocked", true)) {
                        displayResetPinWarning(true)
                    } else {
                        startResetPinCodeProcess()
                    }
                }
            })
        }
        dialog?.setCanceledOnTouchOutside(onTouchOutsideCancel)
        // With this, the back button does not cancel the dialog.
        dialog?.setCancelable(false)

        // The keyboard is forced open and focus moved to the editor only after the dialog is
        // shown, because the window does not exist before then.
        dialog?.setOnShowListener {
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            requireView().pinCodeEditor?.requestFocus()
        }

        requireView().pinCodeEditor?.addTextChangedListener(pinTextChangeListener)
    }

    fun initObservers() {
        typeInPinCodeDialogFragmentViewModel.isEnrolled.observe(viewLifecycleOwner) {
            // INVISIBLE keeps the link's space, so the sheet's height stays the same when
            // enrollment changes.
            requireView().forgot_pin.visibility =
                if (it) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun initData() {
        typeInPinCodeDialogFragmentViewModel.isAccountEnrolled()
    }

    private val pinTextChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // With a pinLength of 6, validation runs when the sixth character is typed, and runs
            // again each time the text returns to six characters.
            if (s != null && s.length == requireView().pinCodeEditor.pinLength) {
                pinCodeValidator?.validate(s.toString())
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    fun displayErrorMessage(message: String) {
        // Clearing the editor lets the user retype. The resulting empty text is shorter than
        // pinLength, so the validator is not called.
        if (requireView().errorPinValidation != null) {
            requireView().errorPinValidation.visibility = View.VISIBLE
            requireView().errorPinValidation.text = message
            requireView().pinCodeEditor.setText("")
        }
    }

    override fun onResume() {
        super.onResume()
        requireView().pinCodeEditor.requestFocus()
    }

    fun showOverlayProgress(isLoading: Boolean) {
        // If the dialog or its window is missing, the call does nothing.
        val rootView = dialog?.window?.decorView as? ViewGroup

        if (rootView != null) {
            if (isLoading) {
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                progressLayout = LayoutInflater.from(context)
                    .inflate(R.layout.layout_progressbar, rootView, false)

                // Added as the last child, so it is drawn over the dialog content and covers it.
                rootView.addView(progressLayout, rootView.childCount, params)
            } else {
                // Removes the overlay stored by the most recent loading call.
                progressLayout?.let {
                    rootView.removeView(it)
                }
            }
        }
    }
    /**
     * Closes this dialog and opens the reset screen. It does nothing when the fragment has no
     * context.
     */
    fun startResetActivity(phoneNumber: String) {
        context?.let {
            dialog?.dismiss()

            val intent = Intent(it, ResetCodePinActivity::class.java)
            intent.putExtra("ARG_PHONE_NUMBER", phoneNumber)
            // ARG_TIME carries a string resource id (an Int), not resolved text.
            intent.putExtra(
                "ARG_TIME",
                R.string.StrongAuth_PhoneNumCertification_CodeInputDescription
            )

            startActivity(intent)

            dialog?.cancel()
        }

    }

    internal fun displayResetPinWarning(deleteAccount: Boolean) {

        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException.
        val fragment = WarningResetPinDialogFragment.newInstance(deleteAccount)
        (activity as BaseActivity<*>).showDialog(fragment)
    }

    fun startResetPinCodeProcess() {
        typeInPinCodeDialogFragmentViewModel.getTrustedPhoneNumber(object : CallBackListener<String> {
            override fun onError(error: Failure) {
                typeInPinCodeDialogFragmentViewModel.handleStrongAuthStatus(error)
                // The toast shows the failure's code and label, separated by a colon.
                uiUtils.showToast("Can't get phoneNumber: ${error.errorCode}:${error.errorLabel}",
                        Toast.LENGTH_LONG)
            }
            override fun invoke(phoneNumber: String?) {
                // A null phone number ends the flow without any message.
                if (phoneNumber != null)
                    startResetActivity(phoneNumber)
            }
        })
    }

    /**
     * Implemented by the caller to check the full PIN; it reports the outcome back through
     * displayErrorMessage or by closing the dialog.
     */
    interface PinCodeValidator {
        fun validate(pinCode: String)
    }

    companion object {

        @JvmStatic
        fun newInstance(pinCodeValidator: PinCodeValidator): TypeInPinCodeDialogFragment {
            return TypeInPinCodeDialogFragment().apply {
                this.pinCodeValidator = pinCodeValidator
            }
        }

        @JvmStatic
        fun newInstance(
            pinCodeValidator: PinCodeValidator,
            onTouchOutsideCancel: Boolean
        ): TypeInPinCodeDialogFragment {
            return TypeInPinCodeDialogFragment().apply {
                this.pinCodeValidator = pinCodeValidator
                this.onTouchOutsideCancel = onTouchOutsideCancel
            }
        }
    }
}
