package com.peldeto.mym.activity.carinfo;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.base.authentication.domain.repository.TokenStorageRepository;
import com.base.domain.repository.UserRepository;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The mobility pass (flexilease, v1) as the car info's card opens it: the contract the back office
 * gives for the car is shown, and its rent button appears.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilityPassV1ActivityTest {

    private static final String VIN = "VF3MOBILITY000001";
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void showsTheContractOfTheBackOffice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        Method initModules = MyMarqueApplication.class.getDeclaredMethod("initModules");
        initModules.setAccessible(true);
        initModules.invoke(app);
        SignedIn.withCar(app, "pass.user@example.com", VIN);
        KoinJavaComponent.<UserRepository>get(UserRepository.class).resetCache();
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");
        UserProfileService.getInstance(app, BOUserService.getInstance(app));
        server = BackOffice.bind();
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            BackOffice.answer(exchange, 200, "{\"success\":{\"balance\":12.5,\"subscription_id\":\"FLX-778\","
                    + "\"url_rent\":\"http://localhost:8080/rent\",\"events\":[]}}");
        });
        server.start();

        Intent open = new Intent(app, MobilityPassV1Activity.class).putExtra("EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE", false);
        MobilityPassV1Activity pass = Robolectric.buildActivity(MobilityPassV1Activity.class, open).setup().get();
        View rent = pass.findViewById(R.id.btn_rent);
        waitFor(() -> rent.getVisibility() == View.VISIBLE, () -> "no contract shown; requests: " + requests);
        assertEquals("POST /user/vehicles/" + VIN + "/mobilitypass", requests.get(0));
        if (withText(pass.findViewById(R.id.icv_info_contract), "FLX-778") == null) fail("subscription id not shown");
    }
}
