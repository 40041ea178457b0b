package com.base.view.activities;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.base.view.fragments.SMSCodeReceiveFragment;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The trusted phone step of the smart access, for a session kept from an earlier start (the
 * identity cache as the sign-in leaves it): the number typed gets an SMS code from the strong
 * authentication server (test server on 127.0.0.1:8080), and the code sent back certifies it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrustedPhoneStepActivityTest {

    private static final String SMS_CODE = "482913";

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private MyMarqueApplication app;

    @Before
    public void setUp() throws Exception {
        startServer();
        app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.pims(app, "jane.doe@example.com");
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void theTypedNumberIsCertifiedWithTheSmsCode() {
        TrustedPhoneStepActivity screen = Robolectric.buildActivity(TrustedPhoneStepActivity.class,
                new Intent(app, TrustedPhoneStepActivity.class).setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)).setup().get();
        // The first screen comes once the edit mode, worked out off the main thread, is posted.
        waitFor(() -> withText(screen.getWindow().getDecorView(), screen.getString(R.string.Common_Start)) != null, requests::toString);
        withText(screen.getWindow().getDecorView(), screen.getString(R.string.Common_Start)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) screen.findViewById(R.id.petPhoneNumber)).setText("612345678");
        screen.findViewById(R.id.btn_get_sms).performClick();
        waitFor(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SMSCodeReceiveFragment), requests::toString);
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST /trustedPhoneNumber/smsCode ")
                && r.contains("+33 6 12 34 56 78") && r.contains("Bearer at-1")));

        ((EditText) screen.findViewById(R.id.edit_code)).setText(SMS_CODE);
        screen.findViewById(com.peldeto.mym.mycitroen.R.id.btn_validate).performClick();
        waitFor(() -> withText(screen.getWindow().getDecorView(), screen.getString(R.string.TrustedNumber_Outro_Success)) != null, requests::toString);
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST /trustedPhoneNumber ")
                && r.contains("2fa-otp=" + SMS_CODE)));
    }

    private void startServer() throws Exception {
        server = BackOffice.bind();
        server.createContext("/", this::answer);
        server.start();
    }

    /** The strong authentication server: an SMS code for a number, and the number certified with it. */
    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "/");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + " " + body + " authorization="
                + exchange.getRequestHeaders().getFirst("Authorization") + " 2fa-otp=" + exchange.getRequestHeaders().getFirst("2fa-otp"));
        int status = 404;
        String answer = "{}";
        if (path.equals("/trustedPhoneNumber/smsCode") && exchange.getRequestMethod().equals("POST")) {
            status = 200;
        } else if (path.equals("/trustedPhoneNumber") && exchange.getRequestMethod().equals("POST")) {
            status = SMS_CODE.equals(exchange.getRequestHeaders().getFirst("2fa-otp")) ? 200 : 403;
        }
        BackOffice.answer(exchange, status, answer);
    }
}
