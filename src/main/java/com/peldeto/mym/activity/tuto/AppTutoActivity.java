/*
 * Hosts the tutorial pager and makes any finish of this activity the end of the tutorial. finish
 * stores the user preference marking the tutorial as shown, then starts the main tab screen as a
 * new task in place of this one. The nested fragment supplies the pages: its adapter builds each
 * one with the onboarding's page fragment from one row of PAGES, and its close button can be used
 * on every page.
 */
package com.peldeto.mym.activity.tuto;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractTutoFragment;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.onboarding.OnboardingFragment;
import com.peldeto.mym.utilities.PrefUtils;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * The app tutorial shown once to a user after the first login. Closing it records it as shown for
 * that user and opens the main screen.
 */
public class AppTutoActivity extends BaseActivity {

    /**
     * Set by the first finish so the preference write and the main-screen launch run once even if
     * finish is called again.
     */
    private boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // Sent on every onCreate, recreations included.
        pushOpenScreenEvent("APP_TUTO", "");
        // After a recreation the fragment manager brings back the existing fragment, so a new one
        // is only added on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new AppTutoFragment())
                    .commit();
        }
    }

    /**
     * The tutorial's close button finishes this activity: the main screen follows.
     */
    @Override
    public void finish() {
        if (!leaving) {
            leaving = true;
            // Stored as the string "true" under the signed-in user's e-mail.
            UserProfileService.getInstance().updateUserPreference(getUserEmail(), PrefUtils.PREF_USER_APP_TUTO_SHOWN, "true");
            Intent intent = new Intent(this, MainTabActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity of the task, this one included, so
            // back from the main screen does not come back to the tutorial.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Always reached, so a repeated finish still closes the activity without a second launch.
        super.finish();
    }

    /**
     * The pages presenting the app, the same the onboarding shows after its welcome page.
     */
    public static class AppTutoFragment extends AbstractTutoFragment {

        /**
         * One row per page, each passed whole to the page fragment: the title and description
         * strings, then the background and pictogram drawables.
         */
        private static final int[][] PAGES = {
                {R.string.Onboarding_Page2Title, R.string.Onboarding_Page2Description,
                        R.drawable.ic_onboarding_bg_2, R.drawable.ic_onboarding_picto_2},
                {R.string.Onboarding_Page3Title, R.string.Onboarding_Page3Description,
                        R.drawable.ic_onboarding_bg_3, R.drawable.ic_onboarding_picto_3},
                {R.string.Onboarding_Page4Title, R.string.Onboarding_Page4Description,
                        R.drawable.ic_onboarding_bg_4, R.drawable.ic_onboarding_picto_4}
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return initView(R.layout.fragment_app_tuto, inflater, container, savedInstanceState);
        }

        @Override
        protected boolean isButtonCloseAlwaysVisible() {
            // The tutorial can be skipped from any page.
            return true;
        }

        @Override
        protected FragmentStatePagerAdapter getPagerAdapter() {
            // isDS comes from the base fragment and is handed to every page.
            return new PagesAdapter(getChildFragmentManager(), isDS());
        }

        private static class PagesAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
            private final boolean isDS;

            PagesAdapter(FragmentManager fm, boolean isDS) {
                // Only the visible page is resumed; the state adapter can destroy pages out of
                // range and rebuild them later from their position.
                super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
                this.isDS = isDS;
            }

            @Override
            public Fragment getItem(int position) {
                // position runs from 0 to 2 and indexes PAGES directly, which is why getCount
                // returns PAGES.length.
                return OnboardingFragment.TutoPageFragment.newInstance(position, PAGES[position], isDS);
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public int getIconResId(int index) {
                // Every page uses the same selector icon in the page indicator.
                return R.drawable.selector_onboarding_iconpagerindicator;
            }
        }
    }
}
