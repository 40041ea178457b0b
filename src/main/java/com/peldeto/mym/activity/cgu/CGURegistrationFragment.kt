/*
 * Shows the terms-acceptance step of registration: a description with two clickable links, a
 * checkbox, and a validate button that stays disabled until the box is checked. Tapping a link
 * opens a web view activity, with the link label as title and a URL read from shared preferences;
 * the terms link goes to its own activity. Pressing validate sends an analytics click, shows the
 * loader and asks the account view model to create the account on a main-thread coroutine. The
 * observer on the view model's result hides the loader. On success it sends analytics, stores the
 * acceptance date and opens onboarding; on failure it logs and may show an error dialog.
 */
package com.peldeto.mym.activity.cgu

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.base.authentication.view.viewmodel.CreateAccountViewModel
import com.base.domain.entities.ResultEvent
import com.base.utils.AppUtils
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.WebViewCGUActivity
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.activity.onboarding.OnBoardingActivity
import com.peldeto.mym.utilities.SharedPreferencesHelper

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.java.KoinJavaComponent

class CGURegistrationFragment :
    BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class),
    CompoundButton.OnCheckedChangeListener {

    // ViewModel to manage the creation of a user account
    private val createAccountViewModel: CreateAccountViewModel by viewModel()

    /**
     * Coroutine scope used to handle coroutines in this implementation.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    // Application utilities
    private val appUtils: AppUtils = KoinJavaComponent.get(AppUtils::class.java)

    private var rootView: ViewGroup? = null
    private var txtDescription: TextView? = null
    private var checkBox: CheckBox? = null
    private var btnValidate: Button? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false; the parent only supplies layout params, and the
        // fragment returns the view itself.
        rootView = inflater.inflate(
            R.layout.fragment_cgu_registration,
            container,
            false
        ) as ViewGroup

        // Bind the views
        btnValidate = rootView?.findViewById<View>(com.peldeto.mym.mycitroen.R.id.btn_validate) as Button
        checkBox = rootView?.findViewById<View>(R.id.checkbox) as CheckBox
        txtDescription = rootView?.findViewById<View>(R.id.text) as TextView
        btnValidate?.setOnClickListener { // Create the user account.
            // The click event is pushed before the request starts, so it is recorded even when
            // account creation later fails.
            baseFragmentViewModel.pushClickEvent(
                "LOGIN_MIRE",
                "CLICK_ACCEPT_BUTTON",
                "AUTHORIZE_ACCOUNT",
                ""
            )

            scope.launch {
                // The loader shown here is hidden only by the result observer in initObservers, on
                // both success and failure.
                showLoader()
                createAccountViewModel.createUserAccount()
            }
        }
        // The button starts disabled; only onCheckedChanged turns it on, once the user checks the
        // box.
        btnValidate?.isEnabled = false
        initCheckbox()
        initTextDescription()

        return rootView
    }

    private fun initCheckbox() {
        checkBox?.apply {
            // The fragment itself is the listener, so every toggle is mirrored into the validate
            // button's enabled state.
            this.setOnCheckedChangeListener(this@CGURegistrationFragment)
        }
    }

    private fun initTextDescription() {
        val onClickCondition = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Passing true routes the terms link to WebViewCGUActivity; the privacy link
                // relies on the default false.
                onClickLinkCGU(
                    getString(R.string.Register_CGU_Text_LinkCondition),
                    SharedPreferencesHelper.getInstance(requireContext()).cguWebViewUrl, true
                )
            }
        }
        val onClickPrivacyPolicy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClickLinkCGU(
                    getString(R.string.Register_CGU_Text_LinkPrivacyPolicy),
                    SharedPreferencesHelper.getInstance(context).privacyPolicyURL
                )
            }
        }

        val linkCondition = getString(R.string.Register_CGU_Text_LinkCondition)
        val linkPrivacyPolicy =
            getString(R.string.Register_CGU_Text_LinkPrivacyPolicy)

        // The app name and both link labels are formatted into the text; the spans are then placed
        // by searching the result for those same labels.
        val descriptionText = getString(
            R.string.Register_CGU_Text,
            this.getString(R.string.app_name),
            linkCondition,
            linkPrivacyPolicy
        )

        val spannable = SpannableStringBuilder(descriptionText)
        // indexOf gives the first match. For example, in "Accept the Terms and Privacy" with the
        // label "Terms", the match is at 11, so the span covers 11 to 16. A label missing from the
        // formatted text returns -1, and that link gets no span.
        val condition = descriptionText.indexOf(linkCondition)
        if (condition >= 0) {
            spannable.setSpan(
                onClickCondition,
                condition,
                condition + linkCondition.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val privacyPolicy = descriptionText.indexOf(linkPrivacyPolicy)

        if (privacyPolicy >= 0) {
            spannable.setSpan(
                onClickPrivacyPolicy,
                privacyPolicy,
                privacyPolicy + linkPrivacyPolicy.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        txtDescription?.let { textdescri ->
            textdescri.text = spannable
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan
            // objects, and the links would do nothing.
            textdescri.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    // Callback used when one of the links is clicked.
    private fun onClickLinkCGU(
        title: String,
        url: String,
        isCGUTerms: Boolean? = false
    ) {
        // Open a WebView on the link clicked...
        val intent: Intent = if (isCGUTerms == true)
            // isCGUTerms is nullable, and only an exact true selects the terms activity; both null
            // and false open the simple web view.
            Intent(activity, WebViewCGUActivity::class.java)
        else
            Intent(activity, WebviewSimpleActivity::class.java)

        // Title and URL are passed under the keys arg_title and arg_url for the opened activity.
        intent.putExtra("arg_title", title)
        intent.putExtra("arg_url", url)
        startActivity(intent)
    }

    // Callback used when the user clicks checkbox: enables the validation button when checked.
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        btnValidate?.isEnabled = isChecked
    }

    override fun initViews(view: View) {
        /*
             Analytics
          */
        baseFragmentViewModel.pushOpenScreenEvent(
            "CONNECTION_CGU",
            ""
        )
    }

    override fun initObservers() {
        createAccountViewModel.createAccountResult.observe(this) { accountResult ->
            when (accountResult) {
                is ResultEvent.Success -> {
                    // The acceptance date is stored before onboarding opens, because
                    // openOnBoardingActivity finishes this activity.
                    hideLoader()

                    // Account is created ...

                    // Analytics
                    baseFragmentViewModel.pushCustomEvent(
                        "CREATE_ACCOUNT",
                        "",
                        ""
                    )

                    // Store the time stamp for the validation of the CGU.
                    storeCGUValidationDate()

                    // And finally, open the OnBoarding screens
                    openOnBoardingActivity()
                }
                is ResultEvent.Failure -> {
                    hideLoader()

                    // Unable to create user...

                    MyMLogger.e("CreateUserAccount Failure - Error: ${accountResult.errorCode} - ${accountResult.errorLabel}")
                    // A null error code produces only the log line and no dialog.
                    accountResult.errorCode?.let { errorCode ->
                        showCreateAccountError(errorCode)
                    }
                }
            }
        }
    }

    /*
        Display a popup for error management
     */
    private fun showCreateAccountError(errorCode: Int) {
        when (errorCode) {
            // Codes 2000 and 2368 show nothing. Any other code, for example 500, shows the generic
            // error message with an OK button.
            2000,
            2368,
            -> {
                // No dialog is shown for these error codes.
            }

            else -> {
                val message = getString(R.string.Common_Error_0)
                val ok = getString(android.R.string.ok)
                showInfoDialog(
                    false,
                    "",
                    message,
                    false,
                    ok
                )
            }
        }
    }

    /*
        Start OnBoardingActivity in a new task and close the current screen.
     */
    private fun openOnBoardingActivity() {
        val intent = Intent(requireContext(), OnBoardingActivity::class.java)
        // CLEAR_TOP with NEW_TASK starts onboarding and removes activities above an existing
        // instance of it. Finishing this activity keeps back navigation from returning to the
        // terms screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        requireActivity().finish()
    }

    /*
        Store the last time stamp when user has validated the CGUs.
     */
    private fun storeCGUValidationDate() {
        // Store the timestamp when CGU is validated.
        val dateValidation = Date()
        // The timestamp is taken when the success result is observed, not when the box was
        // checked.
        appUtils.setCGUValidated(dateValidation)
    }
}
