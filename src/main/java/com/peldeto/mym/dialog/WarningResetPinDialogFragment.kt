/*
 * Warns that the account is blocked and lets the user either reset the PIN code or, when created
 * with deleteAccount set, delete all enrolled devices and restart enrolment. newInstance puts that
 * flag in the arguments, onCreate copies it into the view model, and the reset button reads it to
 * pick which view model operation to run. Each operation reports back through its own ResultEvent
 * LiveData, observed in initObservers. On success the dialog opens the enrolment or PIN-reset
 * activity. On failure it shows a toast and passes the error code and label to
 * handleStrongAuthStatus.
 */
package com.peldeto.mym.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.base.domain.entities.ResultEvent
import com.base.framework.di.domainWarningResetPinModules
import com.base.framework.di.vmWarningResetPinViewModules
import com.base.utils.Failure
import com.base.utils.UIUtils
import com.base.view.activities.EnrolmentStepActivity
import com.base.view.fragments.BaseDialogFragment
import com.base.view.viewmodel.WarningResetPinDialogFragmentViewModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetCodePinActivity
import com.peldeto.mym.view.CustomButton
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.get
import org.koin.core.module.Module

class WarningResetPinDialogFragment : BaseDialogFragment<WarningResetPinDialogFragmentViewModel>(
        WarningResetPinDialogFragmentViewModel::class
) {

    companion object {
        /**
         * newInstance and onCreate share this key. If the key is missing, getBoolean returns
         * false, so the PIN-reset path is chosen.
         */
        private const val DELETE_ACCOUNT_KEY = "DELETE_ACCOUNT_KEY"

        /**
         * Use this method to create a WarningResetPinDialogFragment fragment.
         */
        @JvmStatic
        fun newInstance(deleteAccount: Boolean): WarningResetPinDialogFragment {
            val args = Bundle()
            args.putBoolean(DELETE_ACCOUNT_KEY, deleteAccount)
            val fragment = WarningResetPinDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before the button is clicked, because the click handler reads
        // deleteAccount from the view model instead of from the arguments.
        arguments?.let {
            // Retrieve config.
            baseFragmentViewModel.deleteAccount = it.getBoolean(DELETE_ACCOUNT_KEY)
        }
    }

    override fun initViews(view: View) {
        // The brand name string is formatted into the reset message resource to build the title.
        view.findViewById<TextView>(R.id.title_account_blocked).text = getString(R.string.MediumAuth_SafetyCode_Reset, getString(R.string.MyBrand))
        view.findViewById<CustomButton>(R.id.reset_pin_code_btn).setOnClickListener {
            // true deletes every enrolled device and leads back to enrolment, while false starts
            // the PIN reset, which first fetches the trusted phone number.
            if (baseFragmentViewModel.deleteAccount) {
                baseFragmentViewModel.deleteAllEnrolledDevices()
            }
            else {
                baseFragmentViewModel.startResetPinCodeProcess()
            }
        }
        view.findViewById<CustomButton>(R.id.cancel_account_blocked_btn).setOnClickListener {
            dialog?.dismiss()
        }
    }

    override fun initObservers() {
        baseFragmentViewModel.deleteAllEnrolledDevicesResult
                .observe(viewLifecycleOwner) { result: ResultEvent<Unit> ->
                    manageDeleteAllEnrolledDevicesResult(result)
                }
        baseFragmentViewModel.startResetPinCodeProcessResult
                .observe(viewLifecycleOwner) { result: ResultEvent<String?> ->
                    manageStartResetPinCodeProcessResult(result)
                }
    }

    /**
     * Fetched from Koin at the first toast. SYNCHRONIZED makes sure only one instance is resolved.
     */
    private val uiUtils: UIUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { get() }
    private fun manageDeleteAllEnrolledDevicesResult(result: ResultEvent<Unit>) {
        when (result) {
            is ResultEvent.Success -> {
                startEnrolmentActivity()
            }
            is ResultEvent.Failure -> {
                // The failure is reported three ways: it is logged, shown as a short toast with
                // code and label, and passed on to handleStrongAuthStatus.
                MyMLogger.e("AuthManager.strongAuthDeleteUserAccount() failed with ERROR ${result.errorCode} : ${result.errorLabel}")
                uiUtils.showToast("AuthentManager-strongAuthDeleteUserAccount error: ${result.errorCode} : ${result.errorLabel}", Toast.LENGTH_SHORT)
                baseFragmentViewModel.handleStrongAuthStatus(Failure(
                        errorCode = result.errorCode,
                        errorLabel = result.errorLabel))
            }
        }
    }

    private fun manageStartResetPinCodeProcessResult(result: ResultEvent<String?>) {
        when (result) {
            is ResultEvent.Success -> {
                // A success that carries a null phone number does nothing: the dialog stays open
                // and no activity starts.
                result.value?.let {
                    // The number is stored in the view model before navigating, so it stays
                    // available after the reset screen opens.
                    baseFragmentViewModel.trustedPhoneNumber = it
                    startResetActivity(it)
                }
            }
            is ResultEvent.Failure -> {
                uiUtils.showToast("Can't get phoneNumber: ${result.errorCode} - ${result.errorLabel}", Toast.LENGTH_LONG)
                baseFragmentViewModel.handleStrongAuthStatus(
                        Failure(errorCode = result.errorCode, errorLabel = result.errorLabel))
            }
        }
    }

    private fun startEnrolmentActivity() {
        context?.let {
            val intent = Intent(it, EnrolmentStepActivity::class.java)
            // The extras are keyed by literal strings, so these keys must match the ones the
            // receiving activity looks up.
            intent.putExtra("ARG_HIDE_STEPPER", true)
            intent.putExtra("ARG_REINITILISATION_CODE", true)
            intent.putExtra("ARG_FROM_RESET", true)
            startActivity(intent)
        }
    }

    private fun startResetActivity(phoneNumber: String) {
        context?.let {
            val intent = Intent(it, ResetCodePinActivity::class.java)
            intent.putExtra("ARG_PHONE_NUMBER", phoneNumber)
            // This passes the string resource id, an Int, and not the resolved text. The receiver
            // has to resolve it.
            intent.putExtra("ARG_TIME", R.string.StrongAuth_PhoneNumCertification_CodeInputDescription)
            startActivity(intent)
        }
    }

    override fun getModulesList(): List<Module> {
        // Both the view model and domain modules are supplied here, because this dialog's view
        // model is built in its own scope and is not taken from the host activity.
        return listOf(vmWarningResetPinViewModules, domainWarningResetPinModules)
    }

    override fun getLayoutId(): Int = R.layout.dialog_account_blocked
}
