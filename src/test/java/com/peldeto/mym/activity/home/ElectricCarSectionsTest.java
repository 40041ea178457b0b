/*
 * Builds all its state inside the test, with no server started. It saves the culture, waits for
 * the profile service, and stores a user with a car whose only protocol eligibility is o2x. It
 * then selects that car, accepts the terms and writes the settings straight into the shared
 * preferences instead of fetching them. The home is then built, the services view must be visible,
 * and after the click the recorded intents are drained until the simple web view's. That screen is
 * built from it, and its title and last loaded address are checked.
 */
package com.peldeto.mym.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.base.data.datasources.boModels.SettingsBO;
import com.base.utils.AppUtils;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.WebviewSimpleActivity;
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
 * The home of an electric (O2X) car: its services section opens the page that the settings give,
 * under the middleware host, in the simple web view.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectricCarSectionsTest {

    @Test
    public void servicesSectionLoadsTheSettingsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        // The profile service must be ready before SignedIn.as stores the user through it.
        SignedIn.awaitProfileService();
        SignedIn.as(app, SignedIn.user("o2x.user@example.com"));
        UserCarMergeBO car = SignedIn.car("o2x.user@example.com", "VR1O2XSECTIONS001");
        // The o2x eligibility is what makes the home treat this car as electric and show its
        // services section.
        car.setProtocolsEligibility(Collections.singletonList("o2x"));
        SignedIn.select(app, car);
        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());
        // A fresh settings object, so every field but the two O2X ones below keeps its default.
        SettingsBO settings = new SettingsBO();
        settings.setO2xServiceEnable(true);
        settings.setO2xServiceURL("o2x/services");
        // no promoted services: the home's teasing card reads none stored (null) and shows nothing
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);

        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View services = home.findViewById(R.id.o2x_service);
        // The section's visibility is checked before the click, because performClick would fire on
        // a hidden view as well.
        assertEquals(View.VISIBLE, services.getVisibility());
        services.performClick();
        Intent next;
        // Drains the home's recorded intents, skipping the others it started, until the web
        // view's. The loop ends on null once the queue is empty, and the check after it catches
        // that case.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !WebviewSimpleActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(next != null);

        WebviewSimpleActivity page = Robolectric.buildActivity(WebviewSimpleActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page's title is the services string resource, not text from the settings.
        assertEquals(app.getString(R.string.O2C_Homepage_Services), page.getTitle().toString());
        WebView webView = page.findViewById(R.id.webview_container);
        assertEquals("http://localhost:8080/o2x/services", shadowOf(webView).getLastLoadedUrl());
    }
}
