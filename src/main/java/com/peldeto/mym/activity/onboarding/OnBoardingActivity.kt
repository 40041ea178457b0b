/*
 * Runs the onboarding screen and moves the user from it into authentication, and from there to the
 * app tutorial, the main tabs or the terms validation screen. The fragment's buttons, an email
 * extra, a Firebase dynamic link and the launch extras all start login through authenticateUser.
 * That method shows the overlay and asks ConnectionViewModel to authenticate. The LiveData
 * observer registered in onCreate receives the outcome, hides the overlay and routes on it.
 * MainTabActivity.DEEPLINK is a static field shared with MainTabActivity: it is cleared on create
 * and set when a dynamic link is found.
 */
package com.peldeto.mym.activity.onboarding

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.base.authentication.view.viewmodel.ConnectionViewModel
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.TaggingRepository
import com.base.framework.network.AbstractErrorEvent
import com.base.view.activities.ChooseCountryActivity
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.Parameters
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.activity.gdpr.GDPRValidationActivity
import com.peldeto.mym.activity.tuto.AppTutoActivity
import com.peldeto.mym.dialog.GDPRDialogFragment
import com.peldeto.mym.utilities.GDPRPreferencesManager
import com.peldeto.mym.utilities.LinkMyMigrationHelper
import com.peldeto.mym.utilities.UIUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

@Suppress("deprecation")
class OnBoardingActivity : BaseActivity() {

    private var progressDialog: ProgressDialog? = null
    private val taggingRepository by inject<TaggingRepository>()
    private val connectionViewModel by viewModel<ConnectionViewModel>()
    /**
     * Uses the main dispatcher, so the overlay UI can be touched inside launch in
     * authenticateUser.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    companion object {
        const val EXTRA_NEED_LOGIN = "EXTRA_NEED_LOGIN"
        const val EXTRA_CERTIFICATE_EXPIRED = "EXTRA_CERTIFICATE_EXPIRED"
        const val EXTRA_TOKEN_EXPIRED = "EXTRA_TOKEN_EXPIRED"
    }

    /**
     * Attached to every new OnboardingFragment in onResume. Choosing a country leaves this screen,
     * and login starts authentication.
     */
    private val onboardingListener = object : OnboardingFragment.OnboardingListener {
        override fun onClickSelectCountry() {
            startChooseCountryActivity()
        }

        override fun onClickLogin() {
            authenticateUser()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_without_toolbar)

        LinkMyMigrationHelper.checkLinkMyMigration(this)

        initGDPRForGtm()

        // Runs only on first creation, so recreating the activity does not repeat the dialog or
        // the login. Certificate expiry is checked before token expiry, which is checked before a
        // plain need-login. In the two error cases, authentication starts only when the dialog
        // button is pressed.
        if (savedInstanceState == null) {
            if (intent?.extras?.getBoolean(EXTRA_CERTIFICATE_EXPIRED, false) == true) {
                showError(
                    getString(R.string.Common_Error_Certificat_expired_title),
                    getString(R.string.Common_Error_Certificat_expired_description)
                ) { _, _ ->
                    authenticateUser()
                }

            } else if (intent?.extras?.getBoolean(EXTRA_TOKEN_EXPIRED,
                    false) == true) {
                showError(null, getString(R.string.Common_Error_110)) { _, _ ->
                    authenticateUser()
                }
            } else if (intent?.extras?.getBoolean(EXTRA_NEED_LOGIN,
                    false) == true) {
                authenticateUser()

            }

        }

        // The observer is bound to this activity's lifecycle. Success carries the user's email,
        // which goToMainPage uses to look up that user's tutorial flag.
        connectionViewModel.authenticationResult.observe(this, { resultEvent ->
            when (resultEvent) {
                is ResultEvent.Success -> {
                    showOverlayProgress(false)
                    goToMainPage(resultEvent.value as String?)
                }
                is ResultEvent.Failure -> {
                    showOverlayProgress(false)
                    // -401: terms must be accepted again (e.g. login on a new device)
                    if(resultEvent.errorCode != -401) {
                        UIUtils.showToast(
                            this,
                            "authenticateUser Failure - error:" + resultEvent.errorCode + ":" + resultEvent.errorLabel,
                            Toast.LENGTH_SHORT
                        )
                        MyMLogger.e("authenticate Failure - Error: " + resultEvent.errorCode + " - " + resultEvent.errorLabel)
                        // A null error code falls back to ERROR_UNEXPECTED, so an Int is always
                        // passed on.
                        showCreateAccountError(
                            resultEvent.errorCode
                                ?: AbstractErrorEvent.ERROR_UNEXPECTED
                        )
                    }else{
                        pushOpenScreenEvent(
                            "CONNECTION_CGU",
                            ""
                        )
                        // This screen is not finished here, so it stays beneath the validation
                        // screen.
                        val intent = Intent(this, GDPRValidationActivity::class.java)
                        intent.putExtra("EXTRA_NEED_REVALIDATION", false)
                        intent.putExtra("EXTRA_IS_USER_FROM_LOGIN_PAGE", true)
                        startActivity(intent)

                    }
                }
            }
        })
        // Reset before checkDynamicLink so a link from an earlier launch is not reused; only a
        // link found on the current intent sets it again.
        MainTabActivity.DEEPLINK = ""
        checkDynamicLink()
    }

    private fun showCreateAccountError(errorCode: Int) {

        // Codes 2000 and 2368 show no dialog, only the toast already shown by the observer. For
        // any other code, for example 5, a missing message falls back to the ERROR_UNEXPECTED
        // text. If that is also null, nothing is shown.
        when (errorCode) {
            2000,
            2368 -> {
            }

            else -> {
            var msg: String? = getErrorMessageByCode(errorCode)
            if (msg == null) {
                msg = getErrorMessageByCode(AbstractErrorEvent.ERROR_UNEXPECTED)
            }
            msg?.let {
                showError(
                    getString(R.string.Common_Error_0),
                    it
                )
            }
        }
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // checkDynamicLink reads the activity's intent, so the new one is stored first.
        setIntent(intent)
        checkDynamicLink()
    }


    override fun onResume() {
        super.onResume()
        pushOpenScreenEvent("ONBOARDING", "ONBOARDING")
        // The fragment is rebuilt on every resume, so returning from another screen always gives a
        // fresh fragment with the listener attached.
        val fragment = OnboardingFragment()
        fragment.setOnboardingListener(onboardingListener)
        supportFragmentManager.beginTransaction()
            .replace(com.peldeto.mym.mycitroen.R.id.fragment_container, fragment)
            .commit()

        // An intent carrying an email extra starts a login each time the screen resumes.
        if (intent.hasExtra(Intent.EXTRA_EMAIL)){
            authenticateUser()
        }
    }

    private fun authenticateUser() {
        scope.launch {
            showOverlayProgress(true)
            connectionViewModel.authenticateUser()
        }
    }


    private fun checkDynamicLink() {
        // getDynamicLink resolves the current intent asynchronously. The listeners are bound to
        // this activity. When a link is found, its string is stored and login starts; when there
        // is no link, or on failure, the code only logs.
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                val deepLink: Uri?

                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                    MainTabActivity.DEEPLINK = deepLink.toString()
                    authenticateUser()
                } else {
                    Log.d("DeepLinkTag", "getInvitation: no deep link found.")
                }
            }
            .addOnFailureListener(this) { Log.d("DeepLinkTag", "getInvitation: no deep link found.") }
    }

    /**
     * The tutorial opens unless the stored "APP_TUTO_SHOWN" preference equals "true", ignoring
     * case. A null preference value also leads to the tutorial. Both branches clear the task, and
     * finish ends this activity, so back does not return to onboarding.
     */
    private fun goToMainPage(userEmail: String?) {
        if (!"true".equals(
                UserProfileService.getInstance()
                    .getUserPreference(
                        userEmail,
                        "APP_TUTO_SHOWN"
                    ), ignoreCase = true
            )
        ) {
            val intent = Intent(this@OnBoardingActivity, AppTutoActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        } else {
            val intent = Intent(this@OnBoardingActivity, MainTabActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
        finish()
    }

    @Suppress("unused")
    fun onEvent(event: LinkMyMigrationHelper.Event) {
        // Status 1 opens an indeterminate progress dialog and keeps a reference to it. Status 2
        // dismisses it and drops the reference. Any other status is ignored.
        if (event.status == 1) {
            progressDialog =
                ProgressDialog.show(this, "", getString(R.string.Common_WorkInProgress), true)
        } else if (event.status == 2) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    private fun startChooseCountryActivity() {
        val intent = Intent(this, ChooseCountryActivity::class.java)
        // Opens country selection as optional, then finishes so onboarding is not left in the back
        // stack.
        intent.putExtra("MANDATORY", false)
        startActivity(intent)
        finish()
    }

    private fun initGDPRForGtm() {
        // if the gdpr cookie is enabled, and the user do not have make his choice,
        // show the gdpr dialog for choose the cookie preferences
        if (!TextUtils.isEmpty(Parameters.getInstance(this).gdprCookieUrl)
            && !GDPRPreferencesManager.isGTMCookiePreferenceSet(this)
        ) {
            // TextUtils.isEmpty treats a null URL as empty, so a missing cookie URL also skips the
            // dialog.
            GDPRDialogFragment.newInstance()
                .show(supportFragmentManager, "GDPRDialogFragment")
        }
    }


}
