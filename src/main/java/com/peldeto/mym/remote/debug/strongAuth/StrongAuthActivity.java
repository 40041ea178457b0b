/*
 * Opens one of two strong-auth debug fragments in this activity's container, chosen from the
 * launching intent's extras. When the EXTRA_ENROLLEMENT key is present, the enrollment fragment is
 * shown. Any other non-empty extras open the trusted-phone fragment, which receives those extras
 * as its arguments. With no extras, or empty ones, only the layout is shown.
 */
package com.peldeto.mym.remote.debug.strongAuth;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class StrongAuthActivity extends BaseActivity {

    private static final String TAG = "StrongAuthActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strong_auth_activity);
        Intent intent= getIntent();
        Bundle extras= intent.getExtras();

        // Extras are checked before the key, so an intent with no extras at all never reaches the
        // hasExtra lookup.
        if (extras != null && !extras.isEmpty()) {
            if (intent.hasExtra(EnrollmentDebugFragment.EXTRA_ENROLLEMENT)) {
                replaceFragment(new EnrollmentDebugFragment(), EnrollmentDebugFragment.class.getSimpleName());
            } else {
                TrustedPhoneDebugFragment fragment = new TrustedPhoneDebugFragment();
                fragment.setArguments(extras);
                replaceFragment(fragment, TrustedPhoneDebugFragment.class.getSimpleName());
            }
        }
    }

    /**
     * Any fragment found under the tag is removed in the same transaction as the replace. The tag
     * is used only for that lookup and is not passed to replace.
     */
    protected void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Remove any fragment already added under this tag
        Fragment fragmentByTag = getFragmentByTag(tag);
        if (fragmentByTag != null) {
            transaction.remove(fragmentByTag);
        }
        transaction.replace(com.peldeto.mym.mycitroen.R.id.fragment_container, fragment);
        transaction.commit();
    }
}
