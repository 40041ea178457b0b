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

import com.base.authentication.domain.repository.TokenStorageRepository;
import com.google.android.material.navigation.NavigationView;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.contact.WebviewOffersActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offers page of the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    private static final String EMAIL = "driver@example.com";
    private static final String VIN = "VR1SERVICES000001";

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackOffice.bind();
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            BackOffice.answer(exchange, exchange.getRequestURI().getPath().endsWith("/back") ? 200 : 404,
                    exchange.getRequestURI().getPath().endsWith("/back") ? "{\"success\":{}}" : "{}");
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        for (int i = 0; i < 300 && !profileServiceReady(); i++) idle();
        SignedIn.withCar(app, EMAIL, VIN);
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }


    @Test
    public void drawersOffersItemOpensTheOffersPageForTheSelectedCar() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        assertTrue(navigation.getMenu().findItem(R.id.userMenuOffers).isVisible());
        navigation.getMenu().performIdentifierAction(R.id.userMenuOffers, 0);

        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !WebviewOffersActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        WebviewOffersActivity page = Robolectric.buildActivity(WebviewOffersActivity.class, next).setup().get();
        idle();
        String url = shadowOf((WebView) page.findViewById(R.id.webview_container)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://localhost:8080/offers?origin=app&idpdv=0&hf=0&o=")
                && url.contains("vin=" + VIN) && url.contains("email=" + EMAIL));
    }

    private static boolean profileServiceReady() {
        try {
            UserProfileService.getInstance();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
