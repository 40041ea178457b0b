/*
 * Opens the profile, clicks the password card and builds WebViewActivity from the intent that
 * click started. The test then acts as the browser: the next started intent, which names no class,
 * carries the page, and browse sends that page's path and query, plus an email and a new password,
 * straight to the local server and returns its redirect target. That target goes to
 * ReceiverResponseActivity as a browsable VIEW intent. The web activity, given the next intent
 * started for it, must then finish while the profile stays open, and the server must have stored
 * the new password.
 */
package com.base.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.cardview.widget.CardView;

import com.base.view.activities.UserProfileActivity;
import com.obreno.pims.authentUI.activity.ReceiverResponseActivity;
import com.obreno.pims.authentUI.activity.WebViewActivity;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.Wait;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Password change from the user's profile: the identity server's password page (the maker's servers'
 * replacement answers it as the browser would reach it) opens, and its return closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfilePasswordTest {

    private MakerServers servers;
    private MyMarqueApplication app;

    @Before
    public void setUp() throws Exception {
        // Started before the activities, so the servers are already listening when the profile's
        // click reaches them.
        servers = BackOffice.servers();
        app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        // The country screen's choice, as CultureConfigurationServiceDataSourceImpl saves it.
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.onCultureSaved();
        // Runs the work the culture change queued before any activity is built.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void changingThePasswordOpensTheIdentityServersPageAndComesBackToTheProfile() throws Exception {
        ActivityController<UserProfileActivity> profile = Robolectric.buildActivity(UserProfileActivity.class).setup();
        ((CardView) profile.get().findViewById(R.id.card_password)).getChildAt(0).performClick();

        ActivityController<WebViewActivity> web =
                Robolectric.buildActivity(WebViewActivity.class, started(WebViewActivity.class.getName())).setup();
        // started(null) takes the intent with no class, that is the browser page, and browse turns
        // its URI into the URI of the redirect.
        Uri back = Uri.parse(browse(started(null).getData()));
        // Request lines are decoded first, so the return_to value is compared without
        // percent-escapes.
        assertTrue(servers.requests.toString(), servers.requests.stream().map(Uri::decode).anyMatch(r -> r.startsWith("GET /account/change-password?return_to=mymdssdk://oauth2redirect/fr")));
        Intent answer = new Intent(Intent.ACTION_VIEW, back).addCategory(Intent.CATEGORY_BROWSABLE);
        Robolectric.buildActivity(ReceiverResponseActivity.class, answer).setup();
        // Pausing, delivering the new intent and resuming is how an activity that is already
        // running receives a second intent.
        web.pause().newIntent(started(WebViewActivity.class.getName())).resume();

        assertTrue(web.get().isFinishing());
        assertFalse(profile.get().isFinishing());
        // Reads the password that the servers' store now holds for the user.
        assertEquals("n3w-Secret", servers.store.user("jane.doe@example.com").get("password").getAsString());
    }

    /** The next screen started of that class (null: the browser's page, which names no class). */
    private Intent started(String className) throws InterruptedException {
        // The servers' request list is passed to Wait.started as a supplier.
        return Wait.started(className, () -> servers.requests);
    }

    /** The browser: sends the new password to the identity server and follows nothing. */
    private static String browse(Uri page) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + page.getEncodedPath()
                + "?" + page.getEncodedQuery() + "&email=" + Uri.encode("jane.doe@example.com") + "&password=n3w-Secret").openConnection();
        // With redirects not followed, the 302 and its Location header stay readable.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        // The Location value is the app's return URI, which the test then hands to
        // ReceiverResponseActivity.
        return connection.getHeaderField("Location");
    }
}
