package com.peldeto.mym.activity.modernization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.base.authentication.domain.repository.TokenStorageRepository;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.navigation.Activities;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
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

/**
 * The VIN check of the drawer: the back office tells the recall campaigns of the chosen car, and a
 * campaign still to do leads to the dealer locator.
 */
@RunWith(RobolectricTestRunner.class)
public class ModernizationCampaignActivityTest {

    private static final String EMAIL = "recall.user@example.com";
    private static final String VIN = "VF7RECALL00000001";

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        Method initModules = MyMarqueApplication.class.getDeclaredMethod("initModules");
        initModules.setAccessible(true);
        initModules.invoke(app);
        SignedIn.as(app, SignedIn.user(EMAIL));
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setName("My car");
        SignedIn.select(app, car);
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");

        server = BackOffice.bind();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path);
            // one campaign still to do for the car named in the path
            boolean recall = path.endsWith("/recall");
            String answer = recall ? "{\"success\":{\"messageType\":1,\"campaigns\":[{\"title\":\"Campaign "
                    + path.split("/")[3] + "\",\"isDone\":false,\"campaignsType\":[{\"title\":\"Brakes\","
                    + "\"campaigns\":[{\"title\":\"Brake hose\",\"description\":\"Replace\"}]}]}]}}" : "{}";
            BackOffice.answer(exchange, recall ? 200 : 404, answer);
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void campaignToDoOfTheCheckedCarLeadsToTheDealerLocator() throws Exception {
        ModernizationCampaignActivity activity = Robolectric.buildActivity(ModernizationCampaignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModernizationCampaignActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnAction).performClick();

        View contactDealer = null;
        for (int i = 0; i < 300 && (contactDealer == null || contactDealer.getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            contactDealer = activity.findViewById(R.id.btnContactDealer);
            Thread.sleep(100);
        }
        if (contactDealer == null || contactDealer.getVisibility() != View.VISIBLE) fail("no campaign shown; requests: " + requests);
        assertTrue(requests.get(0), requests.get(0).equals("POST /user/vehicles/" + VIN + "/recall"));
        contactDealer.performClick();
        Intent dealers = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activities.DealerLocatorActivity.INSTANCE.getClassName(), dealers.getComponent().getClassName());
    }
}
