package com.peldeto.mym.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.MymService;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The older login flow's dispatch screens (nothing in the app opens them any more; opened here by their
 * intents): the re-dispatch hands the given email to the connection screen, which keeps a dynamic link it is
 * handed for the main screen; the dispatch sends a signed-in user who accepted the terms straight to the main
 * screen, on the asked tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchActivityTest {

    private static final String EMAIL = "jane.doe@example.com";

    @Test
    public void theReDispatchOpensTheConnectionScreenWithTheGivenEmail() {
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.onCultureSaved();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = new Intent(app, ReDispatchActivity.class).putExtra(ReDispatchActivity.EXTRA_EMAIL, EMAIL);
        Robolectric.buildActivity(ReDispatchActivity.class, intent).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ConnectionActivity.class.getName(), next.getComponent().getClassName());

        ConnectionActivity login = Robolectric.buildActivity(ConnectionActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EMAIL, ((EditText) login.findViewById(R.id.editEmail)).getText().toString());
    }

    /** A dynamic link delivered to the open connection screen is kept for the main screen. */
    @Test
    public void aDynamicLinkDeliveredToTheOpenConnectionScreenIsKeptForTheMainScreen() {
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.onCultureSaved();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<ConnectionActivity> login =
                Robolectric.buildActivity(ConnectionActivity.class, new Intent(app, ConnectionActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // the link as Firebase hands it to the app
        Intent link = new Intent(app, ConnectionActivity.class);
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null, "https://example.com/open/trips", 0, 0L,
                new Bundle(), null), link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        login.newIntent(link);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://example.com/open/trips", MainTabActivity.DEEPLINK);
    }

    @Test
    public void aSignedInUserWhoAcceptedTheTermsGoesToTheMainScreen() {
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.onCultureSaved();
        shadowOf(Looper.getMainLooper()).idle();
        UserProfileService.getInstance(app, BOUserService.getInstance(app));
        // made by the app's Koin module, as the main screen gets it
        KoinJavaComponent.get(MymService.class);
        SignedIn.as(app, SignedIn.user(EMAIL));
        // the terms' acceptance as BaseActivity.setCGUValidated stores it (seconds)
        UserProfileService.getInstance().updateUserPreference(EMAIL, "PREF_CGU_VALIDATED", "1700000000");

        Intent intent = new Intent(app, DispatchActivity.class).putExtra("INIT_TAB", "TAB_TRIPS");
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TAB_TRIPS", next.getStringExtra("INIT_TAB"));
        assertTrue(dispatch.isFinishing());
    }
}
