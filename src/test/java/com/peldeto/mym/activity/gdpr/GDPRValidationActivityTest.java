package com.peldeto.mym.activity.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new device after the sign-in: the terms accepted, the user's vehicles are asked of the back
 * office (test server on 127.0.0.1:8080) and stored, then the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GDPRValidationActivityTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VR1URHNSSKW054321";

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A saved culture, and the application set up for it as on a start with a saved culture.
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.awaitProfileService();
        // Signed in as the login leaves it: the user's row, marked as the logged one, no car yet.
        SignedIn.as(app, SignedIn.user(EMAIL));
        UserProfileService.getInstance().updateUserPreference(EMAIL, "APP_TUTO_SHOWN", "true");
        startBackOffice();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void acceptedTermsLoadTheVehiclesThenOpenTheMainScreen() throws Exception {
        // As the onboarding opens it after a sign-in on a new device.
        Intent intent = new Intent(app, GDPRValidationActivity.class)
                .putExtra("EXTRA_NEED_REVALIDATION", false)
                .putExtra("EXTRA_IS_USER_FROM_LOGIN_PAGE", true);
        GDPRValidationActivity terms = Robolectric.buildActivity(GDPRValidationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(true);
        terms.findViewById(R.id.btn_validate).performClick();

        Intent next = started(MainTabActivity.class.getName());
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST /user/vehicles ")));
        assertEquals(VIN, new CarDAO(app).listUserCars(EMAIL).get(0).getVin());
        assertTrue(terms.isFinishing());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The next screen started of that class. */
    private Intent started(String className) throws InterruptedException {
        List<Intent> others = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                    return next;
                }
                others.add(next);
            }
            Thread.sleep(100);
        }
        fail("not started: " + className + "; started: " + others + "; requests: " + requests);
        return null;
    }

    private void startBackOffice() throws Exception {
        server = BackOffice.bind();
        server.createContext("/", this::answer);
        server.start();
    }

    /** The back office: the signed-in user's vehicles. */
    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + " " + body);
        String answer = null;
        if (path.endsWith("/user/vehicles")) {
            answer = "{\"success\":[{\"vin\":\"" + VIN + "\",\"short_label\":\"Car\",\"lcdv\":\"1PX\",\"eligibility\":[]}]}";
        }
        BackOffice.answer(exchange, answer);
    }
}
