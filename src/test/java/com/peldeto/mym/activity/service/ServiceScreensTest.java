/*
 * Checks that the Offers item of the main screen's drawer starts the offers web page, and that the
 * page loads a URL carrying the selected car's VIN and the user's address. Before each test, setUp
 * starts the back-office replacement, reads the first car the store lists for the user, gives the
 * user back-office tokens and selects that car; tearDown stops the servers. The test builds the
 * main screen, fires the menu item, drains started intents until it reaches the offers screen,
 * then builds that screen and reads its web view's last loaded URL.
 */
package com.peldeto.mym.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.google.android.material.navigation.NavigationView;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.contact.WebviewOffersActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import makerservers.MakerServers;

/** The offers page of the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    private static final String EMAIL = "jane.doe@example.com";

    private MakerServers servers;
    private String vin;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The back office: the maker's servers' replacement; the store's user, signed in with the first of their cars.
        servers = BackOffice.servers();
        // The store must list at least one car for this address; the VIN read here is what the
        // offers URL is later checked against.
        vin = servers.store.filter("cars", "email", EMAIL).get(0).getAsJsonObject().get("vin").getAsString();
        app = RuntimeEnvironment.getApplication();
        // her tokens too: the main screen sets up the selected car with the replacement when it opens
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        SignedIn.withCar(app, EMAIL, vin);
    }

    @After
    public void tearDown() {
        // Stopped after every test, so each test starts from a fresh store and an empty request
        // log.
        servers.stop();
    }

    @Test
    public void drawersOffersItemOpensTheOffersPageForTheSelectedCar() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // Checked first, so a hidden item fails here rather than showing up as a missing intent
        // below.
        assertTrue(navigation.getMenu().findItem(R.id.userMenuOffers).isVisible());
        navigation.getMenu().performIdentifierAction(R.id.userMenuOffers, 0);

        Intent next;
        // getNextStartedActivity hands out started intents one at a time in order, so the loop
        // skips any other screen the main screen started until the offers one turns up; null means
        // the queue ran out.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !WebviewOffersActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        WebviewOffersActivity page = Robolectric.buildActivity(WebviewOffersActivity.class, next).setup().get();
        idle();
        String url = shadowOf((WebView) page.findViewById(R.id.webview_container)).getLastLoadedUrl();
        // Only the start of the URL is fixed; VIN and address are checked with contains, so their
        // position among the later parameters doesn't matter and the value after o= is not
        // checked.
        assertTrue(url, url.startsWith("http://localhost:8080/offers?origin=app&idpdv=0&hf=0&o=")
                && url.contains("vin=" + vin) && url.contains("email=" + EMAIL));
    }

    /**
     * Runs the main looper's pending tasks, then sleeps 100 ms so work on other threads can post
     * results; an interrupt is kept as the thread's flag instead of being swallowed.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
