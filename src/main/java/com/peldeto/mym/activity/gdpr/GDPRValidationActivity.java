package com.peldeto.mym.activity.gdpr;

import android.content.Intent;
import android.os.Bundle;

import com.base.domain.entities.ResultEvent;
import com.base.view.viewmodel.GetUserViewModel;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.login.CGUFragment;
import com.peldeto.mym.activity.tuto.AppTutoActivity;
import com.peldeto.mym.utilities.PrefUtils;

import org.koin.android.compat.ViewModelCompat;

/**
 * Asks a signed-in user to accept the terms (CGU) before going on: after a login whose account has
 * not accepted them yet, or when the terms changed (EXTRA_NEED_REVALIDATION). Accepted, the user's data
 * are asked of the back office with the acceptance date, which stores the user (on a new device the
 * login had no row to mark) with their cars, then the tutorial or the main screen opens.
 */
public class GDPRValidationActivity extends BaseActivity implements CGUFragment.CGUFragmentListener {

    public static final String EXTRA_NEED_REVALIDATION = "EXTRA_NEED_REVALIDATION";
    public static final String EXTRA_IS_USER_FROM_LOGIN_PAGE = "EXTRA_IS_USER_FROM_LOGIN_PAGE";

    private GetUserViewModel getUserViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        getUserViewModel = ViewModelCompat.getViewModel(this, GetUserViewModel.class);
        getUserViewModel.getUserDataOnCGUValidated().observe(this, result -> {
            showOverlayProgress(false);
            if (result instanceof ResultEvent.Success) {
                openNextScreen();
            } else if (result instanceof ResultEvent.Failure) {
                showError(getString(R.string.Common_Error), ((ResultEvent.Failure) result).getErrorCode());
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, CGUFragment.newInstance(getUserEmail(), false,
                            getIntent().getBooleanExtra(EXTRA_NEED_REVALIDATION, false)))
                    .commit();
        }
    }

    /**
     * Terms accepted: the user's data, with the acceptance date.
     */
    @Override
    public void onSuccess() {
        showOverlayProgress(true);
        getUserViewModel.getUserDataAfterCGUValidated();
    }

    /**
     * The app tutorial once per user, then the main screen.
     */
    private void openNextScreen() {
        String userEmail = getUserEmail();
        Intent intent;
        if (!"true".equalsIgnoreCase(UserProfileService.getInstance().getUserPreference(userEmail, PrefUtils.PREF_USER_APP_TUTO_SHOWN))) {
            intent = new Intent(this, AppTutoActivity.class);
        } else {
            intent = new Intent(this, MainTabActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // From the login page, back returns there; otherwise the terms must be accepted to go on.
        if (getIntent().getBooleanExtra(EXTRA_IS_USER_FROM_LOGIN_PAGE, false)) {
            super.onBackPressed();
        } else {
            finishAffinity();
        }
    }
}
