/*
 * Checks that the trips tab shows the Bluetooth tutorial for a signed-in French-culture user whose
 * selected car's only protocol eligibility is "BTA2". The culture, settings, user, car and CGU
 * date are all stored before the main tab activity is built, so they are in place when it starts.
 * After the second tab is clicked, the test polls: it idles the main looper, sleeps, and reads the
 * tutorial text once the tutorial is visible. Only the start of that text is compared with the
 * formatted string resource.
 */
package com.base.view.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.base.data.datasources.boModels.SettingsBO;
import com.base.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The trips tab of a BTA car without a BTA contract and without trips shows the Bluetooth tutorial,
 * whose description links its last words to the connected services.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTabBluetoothTutorialTest {

    private static final String EMAIL = "jane.doe@example.com";

    @Test
    public void tripsTabOfABtaCarWithoutContractShowsTheBluetoothTutorial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The culture must be saved before initCulture reads it.
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.awaitProfileService();
        // Both flags are set on a fresh SettingsBO, which is then stored in shared preferences
        // before sign-in.
        SettingsBO settings = new SettingsBO();
        settings.setDrivingDataEnable(true);
        settings.setSmartAppsEnable(true);
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);
        SignedIn.as(app, SignedIn.user(EMAIL));
        SignedIn.pims(app, EMAIL);
        UserCarMergeBO car = SignedIn.car(EMAIL, "VF7ABCDEFG0000001");
        // The car's eligibility list is replaced with a single entry before the car is selected.
        car.setProtocolsEligibility(Collections.singletonList("BTA2"));
        SignedIn.select(app, car);
        // Records the current time as the CGU validation date on the AppUtils instance that Koin
        // provides.
        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());

        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        // Runs the work queued during activity setup, so the tab layout is ready before the click.
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        String description = "";
        // Up to 300 rounds of 100 ms, about 30 seconds; the loop stops as soon as the description
        // is non-empty, and an empty description after that fails the assertion.
        for (int i = 0; i < 300 && description.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            View tutorial = home.findViewById(R.id.trip_dashboard_empty_view_blutooth_tuto);
            // The view can be absent or hidden until the tab's content has loaded, so both are
            // checked on every round.
            if (tutorial != null && tutorial.getVisibility() == View.VISIBLE) {
                description = ((TextView) tutorial.findViewById(R.id.txt_description)).getText().toString();
            }
        }
        // The description is the failure message, so a mismatch shows the text that was actually
        // found.
        assertTrue(description, description.startsWith(app.getString(R.string.DrivingTab_Description1, app.getString(R.string.brand_name))));
    }
}
