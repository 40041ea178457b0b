package com.peldeto.mym.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.SplashscreenActivity;
import com.peldeto.mym.host.BackOffice;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
 * The start when the back office (test server on 127.0.0.1:8080) says this version of the app is no
 * longer supported: the launcher opens the mandatory update screen, whose button leads to the store.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateMandatoryTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackOffice.bind();
        server.createContext("/", this::answer);
        server.start();
        app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void anObsoleteAppVersionOpensTheMandatoryUpdateScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashscreenActivity.class, launch).setup();

        Intent intent = started(UpdateMandatoryActivity.class.getName());
        assertEquals("mym_obsolete", intent.getStringExtra("OBSOLETE_TYPE"));
        UpdateMandatoryActivity screen = Robolectric.buildActivity(UpdateMandatoryActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.updateMessage_mandatory_MyM_Obsolete_full_description),
                ((TextView) screen.findViewById(R.id.txt_description_update)).getText().toString());

        screen.findViewById(R.id.btn_update).performClick();
        Intent store = started(null);
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=" + app.getPackageName()));
    }

    /** The next screen started of that class (null: one named by its data, as the store's page). */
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

    /** The back office: the update rules (new release and certificate end long past, app version 99 required). */
    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String answer = null;
        if (path.endsWith("/maintenance/details")) {
            answer = "{\"success\":{\"managementUpdateValues\":{\"startDateNR\":1,\"endDateCertif\":1,"
                    + "\"osVersionMin\":\"1\",\"mymVersionMin\":\"99.0.0\",\"mymVersionOnline\":\"99.0.0\"}}}";
        }
        BackOffice.answer(exchange, answer);
    }
}
