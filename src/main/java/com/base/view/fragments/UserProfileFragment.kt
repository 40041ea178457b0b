/*
 * Shows the signed-in user's profile and a secured-account section, and wires its actions. The
 * profile covers name, email, phones, address, loyalty card and CPF/RUT field, and the actions are
 * editing, password change, email change, payment methods and unsubscribe. The secured-account
 * section covers the trusted phone, device enrolment, PIN code and biometric switch. initViews
 * sets up click handlers and asks the view model for activation steps. The activationSteps
 * observer then passes them to initAccountSecure, which decides which secured-account rows appear.
 * onResume fills the user fields on every resume and reads txtMail, which viewInitialized assigns,
 * so initViews must have run first. Results from other screens and dialogs come back through
 * LiveData observers or onActivityResult.
 */
package com.base.view.fragments

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Observer
import com.base.authentication.view.viewmodel.UpdatePasswordViewModel
import com.base.domain.entities.EnumUserMiscDataMYM
import com.base.domain.entities.EnumUserTitleMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StepMYM
import com.base.domain.entities.StepsMYM
import com.base.domain.entities.toMym
import com.base.framework.di.domainUserProfileModules
import com.base.framework.di.vmUserProfileModules
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.Result
import com.base.utils.STATE
import com.base.utils.biometric.SecurityPrompt
import com.base.view.activities.EnrolmentStepActivity
import com.base.view.activities.SmartAccessStepsActivity
import com.base.view.activities.TrustedPhoneStepActivity
import com.base.view.viewmodel.UserProfileFragmentViewModel
import com.google.android.material.snackbar.Snackbar
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.WebViewCGUActivity
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.activity.settings.UnsubscribeActivity
import com.peldeto.mym.activity.userprofil.EditUserProfileActivity
import com.peldeto.mym.dialog.DeleteEnroledDeviceDialogFragment
import com.peldeto.mym.dialog.DialogMessageFragment
import com.peldeto.mym.smartaccess.pincode.editcodepin.EditCodePinActivity
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetCodePinActivity
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.InfoUserView
import com.peldeto.mym.view.TextLinkView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.module.Module

/**
 * UserProfileFragment:fragment of information user list
 */
class UserProfileFragment : BaseFragment<UserProfileFragmentViewModel>(
    UserProfileFragmentViewModel::class
) {
    /**
     * Root view inflated in onCreateView; viewInitialized searches it to find whichever email
     * TextView is used.
     */
    private lateinit var mView: View

    /**
     * The clipboard service and the last clip built from the loyalty id; both stay null until
     * initViews runs and the copy icon is pressed.
     */
    private var myClipboard: ClipboardManager? = null
    private var myClip: ClipData? = null
    /**
     * Points either to the editable email view or to the read-only one, chosen in viewInitialized
     * by isChangeEmailEnabled; onResume writes the email into whichever was chosen.
     */
    private lateinit var txtMail: TextView

    /*
     * constant ReqCode for ActivityResult
     */
    private val REQ_CODE = 1

    /*
     * security prompt to manage biometrics
     */
    val securityPrompt: SecurityPrompt by inject()

    /**
     * Holds the callback given to setResetPinCallback; passing null clears it.
     */
    private var startResetPinCodeListener: StartResetPinCodeListener? = null

    /**
     * Replaces any earlier callback with the given one.
     */
    fun setResetPinCallback(callback: StartResetPinCodeListener?) {
        startResetPinCodeListener = callback
    }

    /*
     * const country code
     */
    val BR = "BR"
    /**
     * Country codes are compared with ignoreCase, so a saved "cl" matches CL. BR and CL show the
     * CPF field, and CL may relabel it as RUT. KR with a reversed full name moves the title after
     * the name in onResume.
     */
    val CL = "CL"
    val KR = "KR"

    /**
     * Separate view model for the password flow; its result is observed in initObservers, not
     * through baseFragmentViewModel.
     */
    private val updatePasswordViewModel: UpdatePasswordViewModel by viewModel()

    /**
     * Scope on the main dispatcher for the password and email click coroutines. Only its children
     * are cancelled in onDestroyView, so the scope stays active and a recreated view can launch
     * again.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onDestroyView() {
        // Cancels running click coroutines before the view is torn down so they cannot touch views
        // that no longer exist.
        scope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    /**
     * get modules di
     */
    override fun getModulesList(): List<Module> {
        // Koin modules this fragment needs; the user-profile domain and view model modules must be
        // loaded before the view model can be injected.
        return listOf(
            domainUserProfileModules,
            vmUserProfileModules
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Declares that the fragment takes part in the options menu.
        setHasOptionsMenu(true)
        val view =
            inflater.inflate(R.layout.fragment_user_profile, container, false)
        // Kept so viewInitialized can look up the email views from the same root.
        mView = view
        return view
    }

    /**
     * a method to initialize views .
     */
    override fun initViews(view: View) {

        // Requests the activation steps first; the answer arrives later through the
        // activationSteps observer, which calls initAccountSecure.
        initData()
        // Cast to a nullable type, so with no attached activity the clipboard stays null and
        // copying silently does nothing.
        myClipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        viewInitialized()

        // The switch has already toggled when the click fires, so isChecked is the state the user
        // asked for, not the previous one.
        requireView().findViewById<SwitchCompat>(R.id.switch_enable_biometric).setOnClickListener { bt: View ->
            if ((bt as SwitchCompat).isChecked) {
                // Logs the activation click, then starts PIN check and biometric enrolment; the
                // switch is turned back off if any step fails.
                baseFragmentViewModel.pushClickEvent("USER_PROFILE", "BIOMETRICS_BUTTON", "activate::biometrics")
                activateBiometrics()
            } else {
                baseFragmentViewModel.pushClickEvent("USER_PROFILE", "BIOMETRICS_BUTTON", "deactivate::biometrics")
                // Turning the switch off disables biometrics at once, with no PIN check.
                baseFragmentViewModel.disableBiometric()
            }
        }
        // Starts the switch from the stored biometric state rather than the layout default.
        setSwitchButtonState(baseFragmentViewModel.isBiometricActivated())
        requireView().findViewById<ImageView>(R.id.img_copy_icon).setOnClickListener {
            // The snackbar is shown before the copy, and whether or not a clipboard exists.
            Snackbar.make(requireView().findViewById<ScrollView>(R.id.scrollView), getString(R.string.OLY_IdCopy), Snackbar.LENGTH_LONG).show()
            // Copies whatever text the loyalty id view shows at the time of the click, labelled
            // "user_id".
            myClip = ClipData.newPlainText("user_id", requireView().findViewById<CustomTextView>(R.id.txt_loyalty_id).text)
            if (myClip != null) myClipboard?.setPrimaryClip(myClip!!)
        }
    }

    private fun initData() {
        // Result is delivered asynchronously to activationSteps, not returned here.
        baseFragmentViewModel.getActivationSteps()
    }

    internal fun setSwitchButtonState(isChecked: Boolean) {
        // Setting isChecked in code does not fire the click listener above, so no analytics or
        // activation is triggered.
        requireView().findViewById<SwitchCompat>(R.id.switch_enable_biometric).isChecked = isChecked
    }

    private fun activateBiometrics() {
        // Asks for the PIN first. The entered string goes to validatePin, and onFinish receives
        // the result whatever it is so the prompt can close. Success continues to enableBiometric
        // and Failure resets the switch to off. Any other result is only logged, and the switch
        // stays on.
        securityPrompt.authenticate(requireActivity(), SecurityPrompt.FlagAuth.PIN) { obj: String ->
            baseFragmentViewModel.validatePin(obj) {
                securityPrompt.onFinish(it)
                if (it is Result.Success) {
                    enableBiometric()
                } else if (it is Result.Failure) {
                    setSwitchButtonState(false)
                    MyMLogger.e("UserProfileFragment Activate biometric ResultValidatedPin error ")
                } else {
                    MyMLogger.e("UserProfileFragment observe ResultValidatedPin case not yet implemented $it")
                }
            }
        }
    }

    internal fun enableBiometric() {
        // When biometrics are configured, runs a biometric prompt with the encryptor value. A
        // Success value is handed to enableBiometrics and the switch stays on. Cancelled, Failure
        // or any other result sets the switch off through manageBiometricState.
        if (baseFragmentViewModel.isBiometricsConfigured()) {
            biometricPromptAuth(baseFragmentViewModel.getEncryptorObject().value()) { result ->
                when (result) {
                    is Result.Success -> {
                        baseFragmentViewModel.enableBiometrics(result.value)
                        // Only REGISTERED leaves the switch on.
                        manageBiometricState(STATE.REGISTERED)
                    }

                    is Result.Cancelled -> {
                        manageBiometricState(STATE.CANCELLED)
                    }
                    is Result.Failure -> {
                        manageBiometricState(STATE.UNKNOWN)
                    }
                    else -> {
                        manageBiometricState(STATE.UNKNOWN)
                    }
                }
            }
        } else {
            MyMLogger.e("EnableBiometric , biometric is not configured/supported on this device")
            // On a device without configured biometrics the stored flag is cleared and the switch
            // is reset, so the UI and the stored state agree.
            baseFragmentViewModel.disableBiometric()
            manageBiometricState(STATE.CANCELLED)
        }
    }

    /**
     * observes.
     */
    override fun initObservers() {
        // Any viewData emission resets the secured-account rows to the not-registered state,
        // whatever the emitted value.
        baseFragmentViewModel.viewData.observe(viewLifecycleOwner) {
            secureAccountStatusSpNotRegisted()
        }

        // Email change results, triggered by updateLogin from the email card click.
        baseFragmentViewModel.updateLoginResult.observe(viewLifecycleOwner, Observer { result ->
            manageUpdateLoginResult(result)
        })

        // Step update errors are only shown as a short toast with code and message; the rows are
        // not changed.
        baseFragmentViewModel.updateStepsError.observe(viewLifecycleOwner) {
            uiUtils.showToast(
                "ERROR: ${it.errorCode} failure : ${it.errorMessage}",
                Toast.LENGTH_SHORT
            )
        }

        // The payment card click asks for a token, and the resulting URL opens the payments web
        // view here.
        baseFragmentViewModel.samsPaymentMethodUrl.observe(viewLifecycleOwner) { url ->
            showPaymentsWebView(url)
        }

        // A failed payment-method request gives a toast with code and label; no web view opens.
        baseFragmentViewModel.samsPaymentMethodError.observe(viewLifecycleOwner) { failure ->
            uiUtils.showToast(
                "ERROR: ${failure.errorCode} failure : ${failure.errorLabel}",
                Toast.LENGTH_SHORT
            )
        }

        // Success hides the loader and logs the save event. Failure hides the loader, may show an
        // error dialog and logs the error. Any other event leaves the loader as it is.
        updatePasswordViewModel.updatePasswordResult.observe(this) { resultEvent ->
            if (resultEvent is ResultEvent.Success) {
                hideLoader()
                baseFragmentViewModel.pushClickEvent(
                    "CHANGE_PASSWORD",
                    "CLICK_SAVE",
                    "SAVE_USER_PASSWORD_MODIFICATIONS",
                    ""
                )
            } else if (resultEvent is ResultEvent.Failure) {
                hideLoader()
                // A null error code shows no dialog at all.
                resultEvent.errorCode?.let { showCreateAccountError(it) }
                MyMLogger.e("UpdatePassword Failure - Error: ${resultEvent.errorCode} - ${resultEvent.errorLabel}")
            }
        }

        baseFragmentViewModel.activationSteps.observe(
            viewLifecycleOwner
        )
        {
            // Each new steps value rebuilds the secured-account section, so a later updateSteps
            // call refreshes it.
            initAccountSecure(
                it
            )
        }
    }

    /**
     * manage create account  error .
     * @param errorCode : error code to manage
     */
    private fun showCreateAccountError(errorCode: Int) {
        // Codes 2000 and 2368 show nothing; any other code, e.g. 500, shows the generic error
        // dialog with an OK button.
        when (errorCode) {
            2000 -> {
                // NO_OPERATION
            }

            2368 -> {
                // NO_OPERATION
            }

            else -> showInfoDialog(
                false, "", getString(R.string.Common_Error_0),
                false, getString(android.R.string.ok)
            )
        }
    }

    /**
     * manage result  to update the  login.
     * @param result : result from customer update.
     */
    private fun manageUpdateLoginResult(result: ResultEvent<Unit>) {
        // Same outcome for failures as the password flow. Success logs the confirmation screen
        // event, and other event types are ignored without hiding the loader.
        when (result) {
            is ResultEvent.Success -> {
                hideLoader()
                baseFragmentViewModel.pushOpenScreenEvent("ACCOUNT_CHANGEEMAIL_CONFIRMATION", "")
            }

            is ResultEvent.Failure -> {
                hideLoader()
                result.errorCode?.let { showCreateAccountError(it) }
                MyMLogger.e("UpdateLogin Failure - Error: ${result.errorCode} - ${result.errorLabel}")
            }

            else -> {
            }
        }
    }

    /**
     * Maps the biometric outcome to the switch: REGISTERED is on, CANCELLED and UNKNOWN are off.
     */
    private fun manageBiometricState(state: STATE) {
        setSwitchButtonState(state == STATE.REGISTERED)
    }

    private fun viewInitialized() {
        // Reloads the user so the click handlers and country checks below see current data;
        // onResume reloads again.
        baseFragmentViewModel.currentUser = baseFragmentViewModel.getUser()
        requireView().findViewById<CustomTextView>(R.id.btn_unsubscribe).setOnClickListener {
            startActivity(
                Intent(
                    context,
                    UnsubscribeActivity::class.java
                )
            )
        }

        // Both edit icons open the same edit screen.
        requireView().findViewById<ImageView>(R.id.img_edit).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    EditUserProfileActivity::class.java
                )
            )
        }
        requireView().findViewById<ImageView>(R.id.img_edit_oly_user).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    EditUserProfileActivity::class.java
                )
            )
        }

        // The DCP card is always hidden here.
        requireView().findViewById<CardView>(R.id.card_edit_dcp).visibility = View.GONE

        // The listener is placed on the card's first child, so the layout must keep a clickable
        // child at index 0.
        requireView().findViewById<CardView>(R.id.card_cgu).getChildAt(0)
            .setOnClickListener {
                onClickCGU()
            }

        requireView().findViewById<CardView>(R.id.card_password).getChildAt(0)
            .setOnClickListener {
                // Shows the loader, then calls updatePassword and logs the screen event. The
                // loader is hidden only by the updatePasswordResult observer on Success or
                // Failure.
                scope.launch {
                    showLoader()
                    updatePasswordViewModel.updatePassword()
                    baseFragmentViewModel.pushOpenScreenEvent("ACCOUNT_CHANGEPASSWORD", "")
                }
            }

        // Decides CPF visibility once per view creation; onResume later fills the field only if it
        // is visible.
        val savedCountry = baseFragmentViewModel.getSavedCountry()

        if (BR.equals(savedCountry, true)) {
            // Brazil shows the CPF field
            requireView().findViewById<CustomTextView>(R.id.txt_cpf).visibility = View.VISIBLE
        } else if (CL.equals(savedCountry, true)) {
            requireView().findViewById<CustomTextView>(R.id.txt_cpf).visibility = View.VISIBLE
            if (baseFragmentViewModel.isDs()) {
                // In the isDs case the CL label text is replaced with the RUT field label.
                view?.findViewById<TextView>(R.id.text1)?.setText(R.string.Chile_RUT_Field)
            }
        } else {
            // Other countries hide the CPF field, so onResume skips the CPF/RUT fill entirely.
            requireView().findViewById<CustomTextView>(R.id.txt_cpf).visibility = View.GONE
            if (baseFragmentViewModel.isDs()) {
                view?.findViewById<TextView>(R.id.text1)?.visibility = View.GONE
            }
        }

        // With email change enabled the static email row is hidden, and the editable email view
        // becomes txtMail. The card click then logs and launches updateLogin, whose result goes to
        // manageUpdateLoginResult.
        if (baseFragmentViewModel.isChangeEmailEnabled()) {
            requireView().findViewById<RelativeLayout>(R.id.relativeEmail).visibility = View.GONE
            txtMail = mView.findViewById<TextView>(R.id.edit_email)
            requireView().findViewById<CardView>(R.id.card_edit_email).setOnClickListener {
                baseFragmentViewModel.pushClickEvent("CHANGE_EMAIL", "CLICK_EDIT_BUTTON",  "EDIT_USER_EMAIL_MODIFICATIONS")
                scope.launch {
                    baseFragmentViewModel.updateLogin()
                }
            }
        } else {
            // Otherwise the read-only email view is used and the edit card is hidden.
            txtMail = mView.findViewById<TextView>(R.id.txt_email)
            requireView().findViewById<CardView>(R.id.card_edit_email).visibility = View.GONE
        }

        // The payments card is shown only when the payment method feature is enabled.
        if (baseFragmentViewModel.isSamsPaymentMethodEnable()) {
            requireView().findViewById<CardView>(R.id.card_payments).visibility = View.VISIBLE
        } else {
            requireView().findViewById<CardView>(R.id.card_payments).visibility = View.GONE
        }

        // The click listener is set either way; it only requests the token, and the URL arrives
        // through the samsPaymentMethodUrl observer.
        requireView().findViewById<CardView>(R.id.card_payments).setOnClickListener {
            baseFragmentViewModel.getTokenCVS()
        }
    }

    /**
     * call on action click  CGU .
     */
    private fun onClickCGU() {
        // Passes the screen title and the URL from the view model as the arg_title and arg_url
        // extras.
        val intent = Intent(
            context,
            WebViewCGUActivity::class.java
        )
        intent.putExtra(
            "arg_title",
            getString(R.string.Register_CGU_Text_LinkCondition)
        )
        intent.putExtra(
            "arg_url",
            baseFragmentViewModel.urlCGU()
        )
        // Started through the context, so nothing happens if the fragment is detached.
        context?.startActivity(intent)
    }

    private fun showPaymentsWebView(url: String) {
        val intent = Intent(
            context,
            WebviewSimpleActivity::class.java
        )
        intent.putExtra("arg_title", getString(R.string.txt_payments_methods))
        intent.putExtra("arg_url", url)
        // The extra flag tells the shared web view screen that this is the payment method page.
        intent.putExtra("sams.payment_method", true)
        context?.startActivity(intent)
    }

    /**
     * call on  resume  page.
     */
    override fun onResume() {
        super.onResume()
        // Reloads the user on every resume so edits made in other screens show up.
        baseFragmentViewModel.currentUser = baseFragmentViewModel.getUser()

        val userTitle = baseFragmentViewModel.currentUser?.title?.let {
            it.toMym()
        }

        // A missing or unrecognised title falls to an empty string, so no prefix is added,
        // while "Mr" gives "Mr " plus the name.
        val title = when (userTitle) {
            EnumUserTitleMYM.MR -> getString(R.string.Common_Mr)
            EnumUserTitleMYM.MISS -> getString(R.string.Common_Miss)
            EnumUserTitleMYM.MRS -> getString(R.string.Common_Mrs)
            EnumUserTitleMYM.MS -> getString(R.string.Common_Ms)
            EnumUserTitleMYM.OTHER -> getString(R.string.Common_Civility_Other)
            else -> ""
        }

        // A non-empty title gets one trailing space as a separator before the name.
        var user = if (title.isNotEmpty()) "$title " else ""

        // With reversed names in KR the title goes after the name, e.g. "<name> Mr". With no title
        // this leaves a trailing space, as in "<name> ".
        if (baseFragmentViewModel.isFullNameReversed() &&
            KR.equals(baseFragmentViewModel.getSavedCountry(), true)
        ) {
            user =
                "${baseFragmentViewModel.getLocalizedName(baseFragmentViewModel.currentUser?.firstName ?: "", baseFragmentViewModel.currentUser?.lastName ?: "", baseFragmentViewModel.isFullNameReversed())} ${title}"
        } else {
            // Everywhere else the result is "<title> <name>", or just "<name>" when the title is
            // empty.
            user += "${
                baseFragmentViewModel.getLocalizedName(
                    baseFragmentViewModel.currentUser?.firstName
                        ?: "",
                    baseFragmentViewModel.currentUser?.lastName
                        ?: "",
                    baseFragmentViewModel.isFullNameReversed()
                )
            }"
        }

        requireView().findViewById<CustomTextView>(R.id.text_name).text = user

        // Only members get the loyalty cards. They show the loyalty id and a brand ID line such as
        // "<label>: <id>", and the plain name view and its edit icon are hidden. Nothing here
        // turns these back for non-members.
        if (baseFragmentViewModel.isOnlyYouEnabled() == true) {
            if (baseFragmentViewModel.isOnlyYouMember() == 1) {
                requireView().findViewById<CardView>(R.id.cardLoyaltyId).visibility = View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.txt_loyalty_id).text =
                    baseFragmentViewModel.getLoyaltyId()
                requireView().findViewById<CardView>(R.id.card_onlyyou).visibility = View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.text_name).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_edit).visibility = View.GONE
                requireView().findViewById<CustomTextView>(R.id.text_name_onlyyou).text = user
                requireView().findViewById<CustomTextView>(R.id.text_BrandID).text =
                    (getString(R.string.BrandLoyaltyProgram_ProfileBrandID_text) + ": "
                            ) + baseFragmentViewModel.getLoyaltyId()
            }
        }

        // Writes into whichever email view viewInitialized chose; a null email shows empty text.
        txtMail.text = baseFragmentViewModel.currentUser?.email
        // Made visible first; the branches below hide it again unless both numbers exist.
        requireView().findViewById<CustomTextView>(R.id.text_phone).visibility = View.VISIBLE
        val phone = baseFragmentViewModel.currentUser?.phone ?: ""
        val mobile = baseFragmentViewModel.currentUser?.mobile ?: ""
        // Both numbers, e.g. mobile "0607" and phone "0102", show "0607 <Mobile label>" and "0102
        // <Fixed label>". With only one number it goes unlabelled in the mobile view. With
        // neither, the mobile view shows "-".
        if (phone.isNotEmpty() && mobile.isNotEmpty()) {
            requireView().findViewById<CustomTextView>(R.id.text_mobile).text =
                String.format("%s %s", mobile, getString(R.string.Common_Mobile))
            requireView().findViewById<CustomTextView>(R.id.text_phone).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.text_phone).text =
                String.format("%s %s", phone, getString(R.string.Common_Fixed))
        } else if (phone.isNullOrEmpty() && mobile.isNotEmpty()) {
            requireView().findViewById<CustomTextView>(R.id.text_mobile).text = mobile
            requireView().findViewById<CustomTextView>(R.id.text_phone).visibility = View.GONE
        } else if (phone.isNotEmpty() && mobile.isNullOrEmpty()) {
            requireView().findViewById<CustomTextView>(R.id.text_mobile).text = phone
            requireView().findViewById<CustomTextView>(R.id.text_phone).visibility = View.GONE
        } else {
            requireView().findViewById<CustomTextView>(R.id.text_mobile).text = "-"
            requireView().findViewById<CustomTextView>(R.id.text_phone).visibility = View.GONE
        }

        // Tuto_AfterCarKey
        val afterCarKey = getString(R.string.Tuto_AfterCarKey, getString(R.string.LEV_ServiceName))
        // Tutorial message with the service name put into the string.
        requireView().findViewById<CustomTextView>(R.id.tv_sa_msg).text = afterCarKey

        // MediumAuth_UserMenu_SecuredAccount_Description
        val securedAccountDesc = getString(
            R.string.MediumAuth_UserMenu_SecuredAccount_Description,
            getString(R.string.MyBrand)
        )
        // Description filled with the brand name resource.
        requireView().findViewById<CustomTextView>(R.id.txt_profil_user_smart_access).text =
            securedAccountDesc

        val address1 = baseFragmentViewModel.currentUser?.address1
        val zipCode = baseFragmentViewModel.currentUser?.zipCode
        val city = baseFragmentViewModel.currentUser?.city
        // A null address line, zip code or city shows "-" instead of an address.
        if (baseFragmentViewModel.currentUser?.address1 == null || baseFragmentViewModel.currentUser?.zipCode == null || baseFragmentViewModel.currentUser?.city == null) {
            requireView().findViewById<CustomTextView>(R.id.text_address).text = "-"
        } else {
            // Blank values are treated the same as null: "-" is shown.
            if (address1.isNullOrEmpty() || zipCode.isNullOrEmpty() || city.isNullOrEmpty()) {
                requireView().findViewById<CustomTextView>(R.id.text_address).text = "-"
            } else {
                // The country is used only when it has exactly two characters; anything else is
                // passed as an empty string.
                val country: String? = // Get country
                    baseFragmentViewModel.currentUser?.let {
                        obj ->
                        obj.country
                            ?.takeIf { it.length == 2 }
                    }
                // A non-empty second line is added after a newline: the raw string with trimIndent
                // yields "\n<address2>", so the result is "<address1>\n<address2>".
                var address: String? = baseFragmentViewModel.currentUser?.address1
                if (!baseFragmentViewModel.currentUser?.address2.isNullOrEmpty()) {
                    address = address + """

                        ${baseFragmentViewModel.currentUser?.address2}
                        """.trimIndent()
                }
                // Formatting by country is left to the view model; the last argument is always an
                // empty string here.
                val formattedAddress = baseFragmentViewModel.getLocalizedAddress(
                    country ?: "",
                    address ?: "",
                    baseFragmentViewModel.currentUser?.zipCode ?: "",
                    baseFragmentViewModel.currentUser?.city ?: "",
                    ""
                )
                requireView().findViewById<CustomTextView>(R.id.text_address).text = formattedAddress
            }
        }

        // The field is visible only for BR and CL, as set in viewInitialized.
        if (requireView().findViewById<CustomTextView>(R.id.txt_cpf).visibility == View.VISIBLE) {
            val cpfOrRutField = baseFragmentViewModel.currentUser?.miscData
            // The CPF entry wins over the RUT entry; when neither exists the field keeps its
            // previous text.
            val cpfLabel = cpfOrRutField?.get(EnumUserMiscDataMYM.USR_CPF.name)
            cpfLabel?.let {
                requireView().findViewById<CustomTextView>(R.id.txt_cpf).text = it
            } ?: run {          // Check if it's a RUT
                val rutLabel = cpfOrRutField?.get(EnumUserMiscDataMYM.USR_RUT.name)
                rutLabel?.let {
                    if (!baseFragmentViewModel.isDs()) {
                        // Outside isDs, a RUT value also gets the RUT icon at the start of the
                        // field.
                        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            requireView().findViewById<TextView>(R.id.txt_cpf),
                            ContextCompat.getDrawable(requireContext(), R.drawable.ic_user_profile_rut),
                            null,    // Top drawable
                            null,
                            null
                        )
                    }
                    requireView().findViewById<CustomTextView>(R.id.txt_cpf).text = it
                }
            }
        }
    }

    /**
     * initialisation account secure  sources.
     */
    private fun initAccountSecure(stepsMYM: StepsMYM?) {
        // The section needs a selected car, an active remote contract and a non-empty list of
        // steps. Failing any of these hides the card and its separator.
        if (baseFragmentViewModel.getSelectedCar() != null) {
            if (baseFragmentViewModel.hasRemoteContractActive()) {
                if (stepsMYM != null && stepsMYM.steps.isNotEmpty()) {
                    requireView().findViewById<CardView>(R.id.cv_smart_acces).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.separator_cv_smart).visibility = View.VISIBLE
                    // If the next step is the trusted phone, only the create-secured-account
                    // button block is shown. Otherwise the parameter rows are filled and the
                    // account lock status is checked.
                    if (stepsMYM.nextToDoStep?.name == StepMYM.NameMYM.TRUSTED_PHONE) {
                        requireView().findViewById<LinearLayout>(R.id.ll_secured_account).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_parameter).visibility = View.GONE
                        requireView().findViewById<CustomButton>(
                            R.id.bt_create_secured_account
                        ).setOnClickListener(onClickListener)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_secured_account).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_parameter).visibility = View.VISIBLE
                        initFieldsAccountSecure(stepsMYM)

                        // The status callback can arrive after the fragment is detached, so it is
                        // ignored unless isAdded, as requireView would throw. "PinBlocked" or
                        // "AccountBlocked", in any case, disables biometrics and shows an unlock
                        // link to the reset PIN screen. Any other status, or none, hides the link.
                        baseFragmentViewModel.accountActivationStatus(object : CallBackListener<String> {
                            override fun invoke(status: String?) {
                                if (isAdded) {
                                    if (!status.isNullOrEmpty() && (status.equals("PinBlocked", true)
                                        || status.equals("AccountBlocked", true))
                                    ) {
                                        baseFragmentViewModel.disableBiometric()
                                        requireView().findViewById<TextLinkView>(
                                            R.id.txt_account_activation_status
                                        )
                                            .apply {
                                                visibility = View.VISIBLE
                                                setTextView(
                                                    R.string.StrongAuth_UserMenu_UnlockAccount,
                                                    getString(R.string.Common_ClickHere_UpperCase)
                                                )
                                                setOnClickListener {
                                                    val intent = Intent(
                                                        this@UserProfileFragment.context,
                                                        ResetCodePinActivity::class.java
                                                    )
                                                    // Hands the phone number held by the view model to
                                                    // the reset PIN screen.
                                                    intent.putExtra(
                                                        "ARG_PHONE_NUMBER",
                                                        baseFragmentViewModel.mPhoneNumber
                                                    )
                                                    // ARG_TIME carries a string resource id as an Int,
                                                    // not the text itself.
                                                    intent.putExtra(
                                                        "ARG_TIME",
                                                        R.string.StrongAuth_PhoneNumCertification_CodeInputDescription
                                                    )
                                                    startActivity(
                                                        intent
                                                    )
                                                }
                                            }
                                    } else {
                                        requireView().findViewById<TextLinkView>(
                                            R.id.txt_account_activation_status
                                        ).visibility = View.GONE
                                    }
                                }
                            }

                            // Errors log and toast the code and label and hide the status link,
                            // then pass the failure to handleStrongAuthStatus. view?. keeps this
                            // from throwing when the view is gone.
                            override fun onError(error: Failure) {
                                MyMLogger.e("onFailure : ${error.errorCode}:${error.errorLabel}")
                                uiUtils.showToast(
                                    "Pims-isAccountLocked error: ${error.errorCode}:${error.errorLabel}",
                                    Toast.LENGTH_SHORT
                                )
                                view?.findViewById<TextLinkView>(R.id.txt_account_activation_status)?.visibility =
                                    View.GONE
                                baseFragmentViewModel.handleStrongAuthStatus(error)
                            }
                        })
                    }
                } else {
                    // No required STEP
                    requireView().findViewById<CardView>(R.id.cv_smart_acces).visibility = View.GONE
                    requireView().findViewById<View>(R.id.separator_cv_smart).visibility = View.GONE
                }
            } else {
                // No active remote contract
                requireView().findViewById<CardView>(R.id.cv_smart_acces).visibility = View.GONE
                requireView().findViewById<View>(R.id.separator_cv_smart).visibility = View.GONE
            }
        } else {
            // No selected car
            requireView().findViewById<CardView>(R.id.cv_smart_acces).visibility = View.GONE
            requireView().findViewById<View>(R.id.separator_cv_smart).visibility = View.GONE
        }
    }

    /**
     * initialisation  fields account secure sources.
     */
    private fun initFieldsAccountSecure(stepsMYM: StepsMYM) {
        // The loader opened here is closed in both callbacks below.
        showLoader()
        baseFragmentViewModel.initFieldsAccountSecure(object : CallBackListener<String> {
            override fun invoke(phoneNumber: String?) {
                hideLoader()
                // Pending steps disable the trusted phone row icon; either way the row shows the
                // returned number, or an empty string when it is null.
                if (stepsMYM.toDoSteps.isNotEmpty()) {
                    view?.findViewById<InfoUserView>(R.id.iuv_thrusted_phone)
                        ?.setEnabledIcone(false)
                }
                view?.findViewById<InfoUserView>(R.id.iuv_thrusted_phone)
                    ?.setView(phoneNumber ?: "")
                // Stores the number in the view model for later screens.
                baseFragmentViewModel.setPhoneNumber(phoneNumber ?: "")
            }

            override fun onError(error: Failure) {
                hideLoader()
                baseFragmentViewModel.handleStrongAuthStatus(error)
            }
        })

        // The intent is built once and reused by each click. It asks for the stepper to be hidden
        // and carries a TRUST_PHONE_NAV value of 2.
        val intent = Intent(
            context,
            TrustedPhoneStepActivity::class.java
        )
        intent.putExtra("ARG_HIDE_STEPPER", true)
        intent.putExtra("TRUST_PHONE_NAV", 2)
        requireView().findViewById<InfoUserView>(R.id.iuv_thrusted_phone)?.setListener {
            // Each action in this section first checks for a fast Wi-Fi or mobile connection;
            // without one it shows the 2202 error info instead of navigating.
            if (baseFragmentViewModel.isConnectedWifiOrMobileFast()) {
                startActivity(intent)
            } else {
                showError(
                    getString(R.string.Common_Error),
                    getString(R.string.LRR_ErrorCode_2202_info)
                )
            }
        }

        // An already-activated device counts as registered. The biometric row shows if biometrics
        // are configured, and the enrolment row shows "Yes" with a delete icon that starts
        // removal. The PIN row becomes enabled and opens the edit PIN screen.
        if (stepsMYM.deviceActivation?.status == StepMYM.StatusMYM.ALREADY_DONE) {
            // LEV_SecureAccount_status_Registered
            showBiometricField(true)

            requireView().findViewById<InfoUserView>(R.id.iuv_enrolment_phone)
                .setView(
                    getString(R.string.Common_Yes),
                    R.drawable.ic_maintenance_delete
                )
            requireView().findViewById<InfoUserView>(R.id.iuv_enrolment_phone)
                .setVisibilityIcon(View.VISIBLE)
            requireView().findViewById<InfoUserView>(R.id.iuv_enrolment_phone)
                .setOnClickListener {
                    deleteEnrolledDevice()
                }

            requireView().findViewById<InfoUserView>(R.id.iuv_code_pin).setEnabledIcone(true)
            requireView().findViewById<InfoUserView>(R.id.iuv_code_pin)
                .setTitle(
                    getString(
                        R.string.MediumAuth_UserMenu_SafetyCode_Modification,
                        getString(R.string.MyBrand)
                    )
                )
            requireView().findViewById<InfoUserView>(R.id.iuv_code_pin).setListener {
                if (baseFragmentViewModel.isConnectedWifiOrMobileFast()) {
                    val intent = Intent(context, EditCodePinActivity::class.java)
                    startActivity(intent)
                } else {
                    showError(
                        getString(R.string.Common_Error),
                        getString(R.string.LRR_ErrorCode_2202_info)
                    )
                }
            }

            // Registered state uses a different text color from the not-registered rows.
            requireView().findViewById<InfoUserView>(R.id.iuv_enrolment_phone).setTextColor(
                resources.getColor(R.color.colorConnectivityCompareUnselected)
            )
        } else {
            // LEV_SecureAccount_status_Sp_NotRegisted
            secureAccountStatusSpNotRegisted()
        }
    }

    /**
     * Sets the not-registered state. The biometric row is hidden and the enrolment row gets the
     * not-registered text and icon. Its first handler starts enrolment, with the stepper hidden,
     * when connected, and its second starts device removal. The PIN row is disabled. Also called
     * from the viewData observer.
     */
    private fun secureAccountStatusSpNotRegisted() {
        showBiometricField(false)

        requireView().findViewById<InfoUserView>(R.id.iuv_enrolment_phone)
            .setView(
                getString(R.string.LEV_SecureAccount_status_Sp_NotRegisted),
                R.drawable.ic_maintenance_delete
            )
        requireView().findViewById<InfoUserView>(R.id.iuv_enrolment_phone)
            .setVisibilityIcon(View.VISIBLE)
        requireView().findViewById<InfoUserView>(R.id.iuv_enrolment_phone).setTextColor(
            ContextCompat.getColor(requireContext(), R.color.userProfileTextRegisterPhoneColor)
        )
        requireView().findViewById<InfoUserView>(R.id.iuv_enrolment_phone)
            .setOnclickListenerViews(
                {
                    if (baseFragmentViewModel.isConnectedWifiOrMobileFast()) {
                        val intent =
                            Intent(
                                context,
                                EnrolmentStepActivity::class.java
                            )
                        intent.putExtra("ARG_HIDE_STEPPER", true)
                        activity?.startActivity(intent)
                    } else {
                        showError(
                            getString(R.string.Common_Error),
                            getString(R.string.LRR_ErrorCode_2202_info)
                        )
                    }
                },
                {
                    deleteEnrolledDevice()
                }
            )
        requireView().findViewById<InfoUserView>(R.id.iuv_code_pin).setEnabledIcone(false)
    }

    /**
     * delete enrolletd phone source.
     */
    private fun deleteEnrolledDevice() {
        // The dialog is given this fragment as target with REQ_CODE, so its outcome comes back
        // through onActivityResult.
        if (baseFragmentViewModel.isConnectedWifiOrMobileFast()) {
            val dialog = DeleteEnroledDeviceDialogFragment()
            dialog.setTargetFragment(this, REQ_CODE)
            activity?.supportFragmentManager?.let { dialog.show(it, "delete-enrolled-device") }
        } else {
            showError(getString(R.string.Common_Error), getString(R.string.LRR_ErrorCode_2202_info))
        }
    }

    private fun showBiometricField(statusRegisterSp: Boolean) {
        // The biometric row needs both configured biometrics and a registered device.
        if (baseFragmentViewModel.isBiometricsConfigured() && statusRegisterSp) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_container_biometric).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_container_biometric).visibility = View.GONE
        }
    }

    /**
     * Receives the result of the delete enrolled device dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RESULT_CANCELED hides the loader and shows a message dialog tagged as an error.
        // RESULT_OK shows the dialog tagged ok, asks for updated steps, and disables the trusted
        // phone icon.
        val dialogMessageFragment = DialogMessageFragment()
        showLoader()
        when (resultCode) {
            Activity.RESULT_CANCELED -> {
                hideLoader()
                activity?.supportFragmentManager?.let { dialogMessageFragment.show(it, "delete-enrolled-device-error") }
            }

            Activity.RESULT_OK -> {
                activity?.supportFragmentManager?.let { dialogMessageFragment.show(it, "delete-enrolled-device-ok") }
                // The refreshed steps come back through activationSteps and rebuild the section.
                baseFragmentViewModel.updateSteps(true)
                requireView().findViewById<InfoUserView>(R.id.iuv_thrusted_phone)
                    .setEnabledIcone(false)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Handles clicks on the create secured account button
     */
    private val onClickListener: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            // Matches only the create-secured-account button; the steps activity is started with
            // FLAG_ACTIVITY_NEW_TASK.
            com.peldeto.mym.mycitroen.R.id.bt_create_secured_account -> {
                val intent = Intent(context, SmartAccessStepsActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    /**
     * Callback type held by startResetPinCodeListener; implementers receive a phone number and a
     * resource id.
     */
    interface StartResetPinCodeListener {
        fun startResetCodePinActivity(mPhoneNumber : String, idString : Int)
    }
}
