/*
 * Shows the onboarding screen in the same layout and login status-bar color as the splash
 * dispatch. On first creation, when the launching intent carries EXTRA_EMAIL, it also opens
 * ConnectionActivity with that email forwarded under the same key. Country selection uses the
 * request code defined by DispatchActivity.
 */
package com.peldeto.mym.activity.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.onboarding.OnboardingFragment;
import com.base.view.activities.ChooseCountryActivity;
import com.peldeto.mym.utilities.UIUtils;

/**
 * Shows the onboarding and opens the connection screen when an email extra is given.
 */

public class ReDispatchActivity extends BaseActivity implements OnboardingFragment.OnboardingFragmentListener {


    /**
     * The same key is read from the incoming intent and written into the ConnectionActivity
     * intent.
     */
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";

    @TargetApi(21)
    @Override
    protected void onCreate(final Bundle saveInstanceState) {

        super.onCreate(saveInstanceState);

        setContentView(R.layout.activity_dispatch);

        //keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (UIUtils.hasLollipop()) {

            final Window window = getWindow();
            // color the status bar with the login color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.loginStatusBar));
        }

        // Only on first creation: after a recreation the fragment manager restores the onboarding
        // fragment, so adding it again would duplicate it, and the connection screen would be
        // reopened.
        if (saveInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new OnboardingFragment())
                    .commit();

            if (getIntent().hasExtra(EXTRA_EMAIL)) {
                //UserEmail
                final Intent loginIntent = new Intent(this, ConnectionActivity.class);
                loginIntent.putExtra(EXTRA_EMAIL, getIntent().getStringExtra(EXTRA_EMAIL));
                startActivity(loginIntent);
            }


        }

    }


    @Override
    public void onClickSelectCountry() {
        final Intent intent = new Intent(this, ChooseCountryActivity.class);
        // Country selection reuses DispatchActivity's request code 1010, so both screens expect
        // the same result code.
        startActivityForResult(intent, DispatchActivity.REQUEST_CODE_CHANGE_COUNTRY);
    }

}
