package com.peldeto.mym.activity.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new device after the sign-in: the terms accepted, the user's data are asked of the back office (the
 * maker's servers' replacement, with the data file's user) with the acceptance, the user's vehicles are
 * stored, then the main screen opens. The terms' link opens the terms page in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class GDPRValidationActivityTest {

    private static final String EMAIL = "jane.doe@example.com";

    private MakerServers servers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = BackOffice.servers();
        // Signed in as the login leaves it, after a start with a saved culture: the tokens, the user's row, no car yet.
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        SignedIn.as(app, SignedIn.user(EMAIL));
        UserProfileService.getInstance().updateUserPreference(EMAIL, "APP_TUTO_SHOWN", "true");
    }

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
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
        // The back office keeps the acceptance; the user's cars are stored.
        assertFalse(servers.store.user(EMAIL).get("cgu").isJsonNull());
        for (JsonElement car : servers.store.filter("cars", "email", EMAIL)) {
            String vin = car.getAsJsonObject().get("vin").getAsString();
            assertTrue(vin, new CarDAO(app).listUserCars(EMAIL).stream().anyMatch(c -> vin.equals(c.getVin())));
        }
        assertTrue(terms.isFinishing());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void termsLinkOpensTheTermsPage() throws Exception {
        GDPRValidationActivity terms = Robolectric.buildActivity(GDPRValidationActivity.class,
                new Intent(app, GDPRValidationActivity.class).putExtra("EXTRA_IS_USER_FROM_LOGIN_PAGE", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView label = terms.findViewById(R.id.checkbox_text);
        Spanned text = (Spanned) label.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(label);

        // The browser opens the link: the replacement serves that page.
        Uri page = shadowOf(app).getNextStartedActivity().getData();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + page.getEncodedPath()).openConnection();
        assertEquals(page.toString(), 200, connection.getResponseCode());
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
        fail("not started: " + className + "; started: " + others + "; requests: " + servers.requests);
        return null;
    }
}
