/*
 * Sets up a signed-in user with the thermal car selected, accepted terms and the back office's
 * settings. Setup then waits until club V2 is flagged on before any screen exists. The test opens
 * the home, clicks the club row and captures the validation screen's intent. It builds that screen
 * from the intent, types a code, validates and waits for the screen to finish. The screen's result
 * is handed back to the home by hand, because separately built activities exchange no results
 * here. Then the home fragment's contact container is checked for the club panel.
 */
package com.peldeto.mym.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.base.domain.usecases.SettingsUseCase;
import com.base.utils.AppUtils;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.clubs.ClubCGUActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.Date;
import java.util.function.BooleanSupplier;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The club entry of the home's only-you card for a car without a club contract (the data file's
 * thermal car): the club code accepted on the validation screen slides the club panel up.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubPanelTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VF7ABCDEFG0000001";

    private Application app;
    private MakerServers servers;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Kept in a field so that tearDown can stop the servers after every test, whatever the
        // outcome.
        servers = BackOffice.servers();
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        SignedIn.as(app, SignedIn.user(EMAIL));
        SignedIn.select(app, SignedIn.car(EMAIL, VIN));
        // Marks the terms accepted now, through the AppUtils instance that the app itself gets
        // from Koin.
        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());
        // the back office's settings (club V2, valet, rent), as the splash stores them before the home
        KoinJavaComponent.<SettingsUseCase>get(SettingsUseCase.class).setSettings();
        // waitFor does not fail on timeout, so if the flag never turns on, setup still ends and
        // the test's own assertions fail later.
        waitFor(() -> SharedPreferencesHelper.getInstance(app).isClubV2Enable());
    }

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void acceptedClubCodeOpensTheClubPanel() throws Exception {
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        // The row is polled for rather than looked up once, because it may not exist yet right
        // after setup.
        waitFor(() -> home.findViewById(com.peldeto.mym.mycitroen.R.id.btn_club) != null);
        // the club row (whose label is btn_club) of the card's list
        View club = home.findViewById(com.peldeto.mym.mycitroen.R.id.btn_club);
        while (((View) club.getParent()).getId() != com.peldeto.mym.mycitroen.R.id.group) club = (View) club.getParent();
        // After the loop climbs from the label, club is the direct child of the group view, that
        // is, the whole row; the click goes to that row rather than to the label.
        club.performClick();
        // The first intent the home recorded after the click, which must be the club validation
        // screen's.
        Intent validation = shadowOf(home).getNextStartedActivity();
        assertEquals(ClubCGUActivity.class.getName(), validation.getComponent().getClassName());
        // Built from the captured intent so that the screen gets the extras the home put in it.
        ClubCGUActivity screen = Robolectric.buildActivity(ClubCGUActivity.class, validation).setup().get();
        ((EditText) screen.findViewById(R.id.code)).setText("DS-2024");
        screen.findViewById(R.id.btn_validate).performClick();
        // Validation may end only after background work, so the looper is drained until the screen
        // finishes.
        waitFor(screen::isFinishing);

        // Delivers the screen's result code and data to the home as the answer to the same intent,
        // which is how the home learns the code was accepted.
        shadowOf(home).receiveResult(validation, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Fragment panel = null;
        // The panel is read from the last HomeFragment found; it stays null if there is none.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) panel = f.getChildFragmentManager().findFragmentById(R.id.fragment_container_contact);
        }
        // The message prints whatever the container holds, or null, when it is not the club card.
        assertTrue(String.valueOf(panel), panel instanceof SlidingCardClubFragment);
    }

    /**
     * Runs up to 300 rounds of draining the main looper and sleeping 100 ms, about 30 s in all,
     * and stops as soon as the condition holds. Sleeping lets work on other threads advance
     * between drains. It returns silently on timeout and leaves the failure to the caller's
     * assertions.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
