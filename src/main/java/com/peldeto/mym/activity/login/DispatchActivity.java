package com.peldeto.mym.activity.login;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.activity.onboarding.OnboardingFragment;
import com.base.view.activities.ChooseCountryActivity;
import com.peldeto.mym.dialog.GDPRFragment;
import com.peldeto.mym.gamification.AbstractGamifiedActivity;
import com.peldeto.mym.utilities.GDPRPreferencesManager;
import com.peldeto.mym.utilities.LinkMyMigrationHelper;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.UIUtils;

/**
 * This activity has a role of splash screen
 */

public class DispatchActivity extends AbstractGamifiedActivity implements OnboardingFragment.OnboardingFragmentListener, GDPRFragment.GDPRFragmentListener {

    static final int REQUEST_CODE_CHANGE_COUNTRY = 1010;
    private ProgressDialog progressDialog;
    private View gdprFragmentView;
    private boolean dispatched;

    @TargetApi(21)
    @Override
    protected void onCreate(final Bundle saveInstanceState) {
        //Modify Theme style
        setTheme(R.style.MyTheme);
        // setTheme must come before super.onCreate and setContentView so the views inflate with
        // MyTheme.
        super.onCreate(saveInstanceState);
        dispatched = saveInstanceState != null;
        setContentView(R.layout.activity_dispatch);
        gdprFragmentView = findViewById(R.id.fragment_container_gdpr);
        getGamificationService().triggerAuto("launchApp");
        getGamificationService().hideBadge();

        //keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (UIUtils.hasLollipop()) {

            final Window window = getWindow();
            // color the status bar with the login color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.loginStatusBar));
        }
    }

    /** Shows the onboarding screen */

    public void replaceOnBoarding() {
        // commitAllowingStateLoss lets this run after state has been saved without throwing. The
        // replacement may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new OnboardingFragment())
                .commitAllowingStateLoss();

        LinkMyMigrationHelper.checkLinkMyMigration(this);
        pushGTMOpenScreen("onboarding");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BaseActivity keeps this screen on the event bus from onStart to onStop.
        // Dispatch runs on the first resume only, not on returning from another screen.
        if (!dispatched) {
            dispatched = true;
            dispatch();
        }
    }

    /** this method checks if onBoarding screen should be shown */
    private void dispatch() {

        // Without a saved culture, the country chooser is opened and this screen closes, so the
        // chooser's result is not received here.
        if (new CultureConfigurationService(this).getSavedCulture() == null) {
            onClickSelectCountry();
            finish();
            return;
        }

        final String userEmail = UserProfileService.getInstance().getConnectedUser();
        MymService.getInstance().setUserEmail(userEmail);
        // Only a connected user who has accepted the terms skips onboarding. Everyone else sees
        // it, with the GDPR banner when needed.
        if (!TextUtils.isEmpty(userEmail) && isCGUValidated(userEmail)) {
            goToMainPage();
            finish();
        } else {
            initGDPRForGtm();
            replaceOnBoarding();
        }
    }

    private void goToMainPage() {

        final Intent intent = new Intent(this, MainTabActivity.class);
        final Bundle bundle = getIntent().getExtras();
        // An INIT_TAB extra from the launching intent is forwarded so the main screen opens on
        // that tab.
        if (bundle != null && bundle.containsKey("INIT_TAB")) {
            intent.putExtra("INIT_TAB", bundle.getString("INIT_TAB"));
        }
        // If a MainTabActivity is already in the task, CLEAR_TOP removes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /*************************************************************
     * BACK
     *************************************************************/


    public void onEvent(LinkMyMigrationHelper.Event event) {
        // status 1 shows the progress dialog, status 2 hides it
        if (1 == event.getStatus()) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Common_WorkInProgress), true);
        } else if (2 == event.getStatus() && progressDialog != null) {
            // Nulling the reference makes a repeated status 2 do nothing.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /****************************************************
     * Onboarding Fragment Listener
     ***************************************************/

    @Override
    public void onClickSelectCountry() {
        final Intent intent = new Intent(this, ChooseCountryActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CHANGE_COUNTRY);
    }


    /****************************************************
     * GDPR Fragment Listener
     ***************************************************/
    private void initGDPRForGtm() {

        // Runs only when a consent webview URL is configured and no GTM preference is stored yet.
        // Analytics are enabled, and the acceptance is pushed, only once the user accepts in the
        // GDPR banner.
        if (!TextUtils.isEmpty(Parameters.getInstance(this).getGdprGTMWebview())
                && !GDPRPreferencesManager.isGTMCookiePreferenceSet(this)) {

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_gdpr, GDPRFragment.newInstance()).commit();
        }
    }

    @Override
    public void onAcceptGTM() {
        // gdprFragmentView is assigned in onCreate, so it is set too when the banner is restored
        // after a recreation, where dispatch does not run again.
        GDPRPreferencesManager.setGTMCookieEnabled(this, true);
        MymGTMService.getInstance(this).setEnabled(true);
        MymGTMService.getInstance(this).pushClickEvent("AnalyticsConsent", "click::Accept::Button", "accept-consent");
        gdprFragmentView.setVisibility(View.GONE);
    }

    @Override
    public void onLearnMoreGTM() {
        final Intent intent = new Intent(this, WebviewSimpleActivity.class);
        intent.putExtra("arg_title", getString(R.string.GA_Consent_Menu_Title));
        intent.putExtra("arg_url", Parameters.getInstance(this).getGdprGTMWebview());
        startActivity(intent);
    }
}
