/*
 * Builds the tutorial screen under Robolectric for a signed-in user with a French culture saved,
 * taps its finish button and checks three outcomes: the next started activity is the main tab
 * screen, the tutorial is finishing, and the user's "APP_TUTO_SHOWN" preference reads "true". The
 * culture, the profile service and the sign-in are all set up before the activity is built, so
 * they are in place when it is created.
 */
package com.peldeto.mym.activity.tuto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app tutorial after a user's first sign-in: closing it records it as shown for that user and
 * opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTutoActivityTest {

    private static final String EMAIL = "jane.doe@example.com";

    @Test
    public void closingTheTutorialRecordsItShownAndOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        // Called only for its effect; its return value is dropped, and the assertion later reaches
        // the service through the no-argument getInstance().
        UserProfileService.getInstance(app, BOUserService.getInstance(app));
        SignedIn.as(app, SignedIn.user(EMAIL));

        // As the onboarding and the terms screen open it for a user who has not seen it.
        Intent intent = new Intent(app, AppTutoActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppTutoActivity tuto = Robolectric.buildActivity(AppTutoActivity.class, intent).setup().get();
        // Drains the paused main looper so work posted during setup runs before the click.
        shadowOf(Looper.getMainLooper()).idle();
        tuto.findViewById(R.id.btn_finish).performClick();
        // Drains again so the work the click posts runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity gives null when nothing was started, hence the non-null check
        // before reading its component.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tuto.isFinishing());
        // Compared with the string "true", keyed by the same email the sign-in used.
        assertEquals("true", UserProfileService.getInstance().getUserPreference(EMAIL, "APP_TUTO_SHOWN"));
    }
}
