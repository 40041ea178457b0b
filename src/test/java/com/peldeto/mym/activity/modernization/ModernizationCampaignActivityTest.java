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
import com.base.domain.repository.UserRepository;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.navigation.Activities;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
        UserMergeBO user = new UserMergeBO();
        user.setEmail(EMAIL);
        UserDAO users = new UserDAO(app);
        users.insertOrUpdateUser(user);
        users.login(EMAIL);
        UserCarMergeBO car = new UserCarMergeBO();
        car.setVin(VIN);
        car.setUserEmail(EMAIL);
        car.setName("My car");
        CarDAO cars = new CarDAO(app);
        cars.deleteUserCar(car);
        cars.insertCar(car);
        cars.setSelectedCar(EMAIL, VIN);
        KoinJavaComponent.<UserRepository>get(UserRepository.class).resetCache();
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");

        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
            } catch (BindException e) {
                if (i > 60) throw e;
                Thread.sleep(1000);
            }
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path);
            // one campaign still to do for the car named in the path
            boolean recall = path.endsWith("/recall");
            String answer = recall ? "{\"success\":{\"messageType\":1,\"campaigns\":[{\"title\":\"Campaign "
                    + path.split("/")[3] + "\",\"isDone\":false,\"campaignsType\":[{\"title\":\"Brakes\","
                    + "\"campaigns\":[{\"title\":\"Brake hose\",\"description\":\"Replace\"}]}]}]}}" : "{}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(recall ? 200 : 404, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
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
        for (int i = 0; i < 100 && (contactDealer == null || contactDealer.getVisibility() != View.VISIBLE); i++) {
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
