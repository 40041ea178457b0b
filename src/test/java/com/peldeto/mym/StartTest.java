package com.peldeto.mym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.base.view.activities.ChooseCountryActivity;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.activity.SplashscreenActivity;
import com.peldeto.mym.activity.onboarding.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start as a device runs it : Robolectric
 * creates the manifest's Application (through TestMyMarqueApplication), then the launcher opens.
 * On a first run the launcher asks for the country (R.raw.cultures holds several); once a culture is
 * saved and nobody is signed in, the same launcher, resumed, goes to the onboarding.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherChoosesCountryOnFirstRunThenOnboardingOnceACultureIsSaved() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyMarqueApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashscreenActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<SplashscreenActivity> splash =
                Robolectric.buildActivity(SplashscreenActivity.class, launch).setup();
        Intent next = nextStarted(splash.get());
        assertEquals(ChooseCountryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("MANDATORY", false));

        // The country screen saves the chosen culture; the splash under it resumes. With a saved
        // culture it first asks the back office for maintenance messages (none answers here, so the
        // error event lets the routing go on) and, with no signed-in user, opens the onboarding.
        new CultureConfigurationService(RuntimeEnvironment.getApplication()).saveCulture("fr", "FR");
        splash.pause().resume();
        next = nextStarted(splash.get());
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The next screen the activity started, waiting a little for answers that come off the main thread. */
    private static Intent nextStarted(Activity activity) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("no next screen started by " + activity.getClass().getSimpleName());
        return null;
    }
}
