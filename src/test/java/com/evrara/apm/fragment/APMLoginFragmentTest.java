/*
 * Starts a local server that records each request path and answers every path with the same user
 * body, whose token is "tok-7". It points the SDK at that server and adds the login fragment to a
 * freshly built APMActivity. login fills the email and password fields and clicks connect. One
 * test polls until the SDK's user carries the server's token and checks that exactly one request,
 * to user/checkcredentials, was made. The other checks that a three-character password brings up
 * an alert dialog and sends no request.
 */
package com.evrara.apm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.evrara.apm.R;
import com.evrara.apm.activity.APMActivity;
import com.evrara.apmservices.sdk.APMServices;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.peldeto.mym.host.BackOffice;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login screen of the loyalty module, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class APMLoginFragmentTest {

    private HttpServer server;
    /**
     * A copy-on-write list, because the server's handler thread appends while the test thread
     * reads.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private APMServices sdk;
    private APMLoginFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The leading slash is dropped, so paths are recorded as "user/checkcredentials".
            paths.add(exchange.getRequestURI().getPath().substring(1));
            BackOffice.answer(exchange, 200, "{\"user\":{\"userToken\":\"tok-7\",\"email\":\"ann@example.org\"}}");
        });
        server.start();
        sdk = APMServicesPublic.sharedInstance(RuntimeEnvironment.getApplication());
        sdk.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");

        APMActivity activity = Robolectric.buildActivity(APMActivity.class).setup().get();
        fragment = new APMLoginFragment();
        // commitNow attaches the fragment synchronously, so login can reach its view at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void login(String email, String password) {
        ((EditText) fragment.getView().findViewById(R.id.EditTextEmail)).setText(email);
        ((EditText) fragment.getView().findViewById(R.id.EditTextPassword)).setText(password);
        fragment.getView().findViewById(R.id.TextViewConnect).performClick();
    }

    @Test
    public void connectLogsTheUserIn() throws Exception {
        login("ann@example.org", "secret1");
        // Up to 3000 rounds of 10 ms; each round idles the main looper so the connect callback can
        // run.
        for (int i = 0; i < 3000 && (sdk.getUser() == null || !"tok-7".equals(sdk.getUser().getUserToken())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("tok-7", sdk.getUser().getUserToken());
        // The list's text form shows that exactly one request was made, and to which path.
        assertEquals("[user/checkcredentials]", paths.toString());
    }

    @Test
    public void shortPasswordIsRefusedWithoutRequest() {
        login("ann@example.org", "abc");

        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // The list is read right after the click, with no wait in between.
        assertTrue(paths.isEmpty());
    }
}
