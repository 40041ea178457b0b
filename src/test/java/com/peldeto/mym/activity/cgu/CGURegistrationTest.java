package com.peldeto.mym.activity.cgu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import com.base.utils.AppUtils;
import com.obreno.pims.authentUI.activity.ReceiverResponseActivity;
import com.obreno.pims.authentUI.activity.WebViewActivity;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.onboarding.OnBoardingActivity;
import com.peldeto.mym.host.BackOffice;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Account creation from the onboarding's register button: the terms screen, once accepted, opens the
 * identity server's account page (the test's server on 127.0.0.1:8080 answers it as the browser
 * would reach it), whose return brings the user back to the onboarding.
 */
@RunWith(RobolectricTestRunner.class)
public class CGURegistrationTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private MyMarqueApplication app;

    @Before
    public void setUp() throws Exception {
        server = BackOffice.bind();
        server.createContext("/", this::answer);
        server.start();
        app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        // The country screen's choice, as CultureConfigurationServiceDataSourceImpl saves it.
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.onCultureSaved();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void acceptedTermsOpenTheAccountPageWhoseReturnLeadsBackToTheOnboarding() throws Exception {
        ActivityController<OnBoardingActivity> onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        onboarding.get().findViewById(R.id.btnInscription).performClick();
        ActivityController<CGURegistrationActivity> terms =
                Robolectric.buildActivity(CGURegistrationActivity.class, started(CGURegistrationActivity.class.getName())).setup();
        ((CheckBox) terms.get().findViewById(R.id.checkbox)).setChecked(true);
        terms.get().findViewById(com.peldeto.mym.mycitroen.R.id.btn_validate).performClick();

        ActivityController<WebViewActivity> web =
                Robolectric.buildActivity(WebViewActivity.class, started(WebViewActivity.class.getName())).setup();
        Uri back = Uri.parse(browse(started(null).getData()));
        // The app's own refreshes may reach the same server too: the page asked for is among the requests.
        assertTrue(requests.toString(), requests.stream()
                .anyMatch(r -> r.startsWith("GET /account/create-account?return_to=mymdssdk://oauth2redirect/fr")));
        Intent answer = new Intent(Intent.ACTION_VIEW, back).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(ReceiverResponseActivity.class.getName(), app.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        Robolectric.buildActivity(ReceiverResponseActivity.class, answer).setup();
        web.pause().newIntent(started(WebViewActivity.class.getName())).resume();

        started(OnBoardingActivity.class.getName());
        assertTrue(terms.get().isFinishing());
        assertTrue(KoinJavaComponent.<AppUtils>get(AppUtils.class).isCGUValidated());
    }

    /** The next screen started of that class (null: the browser's page, which names no class). */
    private Intent started(String className) throws InterruptedException {
        List<Intent> others = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                String name = next.getComponent() == null ? null : next.getComponent().getClassName();
                if (className == null ? name == null : className.equals(name)) {
                    return next;
                }
                others.add(next);
            }
            Thread.sleep(100);
        }
        fail("not started: " + className + "; started: " + others + "; requests: " + requests);
        return null;
    }

    /** The browser: sends the account form to the identity server and follows nothing. */
    private static String browse(Uri page) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + page.getEncodedPath()
                + "?" + page.getEncodedQuery() + "&email=" + Uri.encode("jane.doe@example.com")).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    /** The identity server: an account form with an email is created and sent back to return_to. */
    private void answer(HttpExchange exchange) throws IOException {
        Uri uri = Uri.parse("http://127.0.0.1:8080" + exchange.getRequestURI());
        requests.add(exchange.getRequestMethod() + " " + Uri.decode(exchange.getRequestURI().toString()));
        if (uri.getPath().equals("/account/create-account") && uri.getQueryParameter("email") != null) {
            exchange.getResponseHeaders().add("Location", uri.getQueryParameter("return_to") + "?status=success");
            exchange.sendResponseHeaders(302, -1);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
