/*
 * Checks the charge locator path of the charging screen when the preferences offer a locator app
 * the device lacks. Setup signs in a demo car and writes the locator's enable flag, app name and
 * package into the default shared preferences. The test clicks the search button, builds the
 * presentation screen from the intent that click started, waits for its title to carry the app
 * name, then checks that the install button's intent points at the store page for the configured
 * package. The servers started in setup are stopped after each test.
 */
package com.peldeto.mym.remote.view.activities;

import static com.peldeto.mym.host.RemoteDemo.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.peldeto.mym.host.RemoteDemo;
import com.peldeto.mym.remote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import makerservers.MakerServers;

/**
 * The charge locator of the charging screen, when the settings offer one that the phone does not
 * have: the search button opens its presentation, whose install button opens the store's page.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroduceChargeLocatorActivityTest {

    private MakerServers servers;

    @Before
    public void signedInWithDemoCarAndLocatorSettings() throws Exception {
        // Kept in a field so the teardown can stop the back office this sign-in started.
        servers = RemoteDemo.signIn(RemoteDemo.car());
        // As the back office's settings leave them (SharedPreferencesHelper.saveSettings).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("PREF_CHARGE_LOCATOR_SERVICE_ENABLE", true)
                .putString("PREF_CHARGE_LOCATOR_SERVICE_APP_NAME", "ChargeFinder")
                .putString("PREF_CHARGE_LOCATOR_SERVICE_PACKAGE_NAME", "com.example.chargefinder")
                .apply();
    }

    @After
    public void stopBackOffice() {
        // If sign-in threw, servers is still null, and calling stop would hide the real setup
        // failure behind a null pointer error.
        if (servers != null) servers.stop();
    }

    @Test
    public void searchButtonPresentsTheLocatorAndItsInstallOpensTheStore() throws Exception {
        RemoteDemo.init();
        Context app = RuntimeEnvironment.getApplication();
        ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class, new Intent(app, ChargingActivity.class)).setup().get();
        charging.findViewById(R.RemoteIds.searchStationButton).performClick();
        // Robolectric records started intents instead of launching them, so the test builds the
        // next screen itself from this intent.
        Intent next = shadowOf(charging).getNextStartedActivity();
        assertEquals(IntroduceChargeLocatorActivity.class.getName(), next.getComponent().getClassName());

        IntroduceChargeLocatorActivity screen = Robolectric.buildActivity(IntroduceChargeLocatorActivity.class, next).setup().get();
        String title = app.getString(com.peldeto.mym.R.string.Lev_Free2move_Title, "ChargeFinder");
        // The title may be set after setup, so this polls; the lambda returns null until the text
        // matches the string formatted with the same app name written to the preferences.
        waitFor(() -> title.contentEquals(((TextView) screen.findViewById(R.RemoteIds.locator_service_name_txt)).getText()) ? true : null);
        screen.findViewById(R.RemoteIds.install_fin_stations_btn).performClick();
        // The expected data ends with the package name from the preferences, which shows that this
        // preference reaches the install intent.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.chargefinder",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
