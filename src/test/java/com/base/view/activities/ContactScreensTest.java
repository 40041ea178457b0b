/*
 * Checks that the help screens lead where they should, using Robolectric to record the intents
 * that are started. Each test builds its screen with setup(), runs the main looper's queued tasks
 * through idle(), and clicks one view. It then reads the next started intent from the shadow that
 * recorded it: the application's shadow for the dial intent, the page's own shadow for the contact
 * form. setUp runs before each test and saves the fr-FR culture and a signed-in user with a car,
 * so the screens open as they do after login.
 */
package com.base.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.base.data.datasources.boModels.SettingsBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The help pages: the home's contact button opens the contact screen, whose brand card calls the help
 * number; the home's brand card opens the no-care page, whose second step opens the contact form.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

    private Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so the state stored below must be
        // rebuilt in every setUp.
        app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        // The returned service is discarded; the lookup only makes Koin build it before the
        // signed-in user and car are stored.
        KoinJavaComponent.get(UserProfileService.class);
        SignedIn.withCar(app, "contact@example.com", "VR1CONTACT0000002");
    }

    @Test
    public void contactScreensBrandCardCallsTheHelpNumber() {
        // The settings are stored before the activity is built so that its setup() reads the help
        // number. Without them the card has no number to dial.
        SettingsBO settings = new SettingsBO();
        settings.setContactForm("c1st");
        settings.setCustomerHelpTel("0800123456");
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);
        // as the home's contact button opens it
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class,
                new Intent(app, ContactActivity.class)).setup().get();
        // Runs the tasks that setup() posted, so the card's views and listeners exist before the
        // click.
        idle();
        contact.findViewById(R.id.action_dealer_locator).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call. The
        // URI is "tel:" followed by the setting as stored, so "0800123456" gives "tel:0800123456".
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0800123456", call.getDataString());
    }

    @Test
    public void brandCardsNoCarePageOpensTheContactForm() {
        com.peldeto.mym.activity.logsincident.ContactSupportNoCareActivity page = Robolectric.buildActivity(
                com.peldeto.mym.activity.logsincident.ContactSupportNoCareActivity.class,
                new Intent(app, com.peldeto.mym.activity.logsincident.ContactSupportNoCareActivity.class)).setup().get();
        idle();
        page.findViewById(R.id.txtCtaStepTwo).performClick();
        assertOpensTheContactForm(page);
    }

    private static void assertOpensTheContactForm(Activity page) {
        // Reads from the page's own shadow, which holds only the intents that this page started.
        Intent form = shadowOf(page).getNextStartedActivity();
        // Checked first so that an unopened form fails here with an assertion, rather than with a
        // NullPointerException on getComponent().
        assertNotNull(form);
        assertEquals(ContactSupportActivity.class.getName(), form.getComponent().getClassName());
    }

    private static void idle() {
        // Runs every task queued on the main looper now. Tasks that later threads post need
        // another call.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
