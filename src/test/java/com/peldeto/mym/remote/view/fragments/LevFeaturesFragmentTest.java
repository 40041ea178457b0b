package com.peldeto.mym.remote.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.peldeto.mym.remote.view.activities.ChargingActivity;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mym.remote.R;
import com.peldeto.mym.remote.domain.usecases.InitRemoteVehicleUseCase;
import com.peldeto.mym.remote.framework.RemoteInitializer;
import com.peldeto.mym.remote.framework.datasources.db.RemoteDemoDB;
import com.peldeto.mym.remote.framework.datasources.db.RemoteVehicleInformationModel;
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
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.navigation.FragmentHelperKt;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The home's LEV card of a remote-demo car: it tells the charge state the back office gave, and a
 * tap on its charging part opens the charging screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LevFeaturesFragmentTest {

    private static final String EMAIL = "driver@example.com";
    private static final String VIN = "VR1DEMOLEVCARD001";

    private HttpServer server;

    @Before
    public void signedInWithDemoCarAndBackOffice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserMergeBO user = new UserMergeBO();
        user.setEmail(EMAIL);
        UserDAO userDAO = new UserDAO(app);
        userDAO.insertOrUpdateUser(user);
        userDAO.login(EMAIL);
        UserCarMergeBO car = new UserCarMergeBO();
        car.setVin(VIN);
        car.setUserEmail(EMAIL);
        car.setProtocolsEligibility(new ArrayList<>(Collections.singletonList("remote_demo")));
        CarDAO carDAO = new CarDAO(app);
        carDAO.insertCar(car);
        carDAO.setSelectedCar(EMAIL, VIN);

        // The back office's remote state of the car the path names: plugged, stopped, deferred at 22:30.
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
            } catch (BindException busy) {
                if (tries > 60) throw busy;
                Thread.sleep(1000);
            }
        }
        server.createContext("/car/v1/remotelev/", exchange -> {
            String vin = exchange.getRequestURI().getPath().substring("/car/v1/remotelev/".length());
            byte[] body = ("{\"success\":{\"vin\":\"" + vin + "\",\"autonomy\":210,"
                    + "\"electricEnergyInformation\":{\"type\":\"ELECTRIC\",\"chargingLevel\":73,\"consumption\":0,"
                    + "\"autonomy\":210,\"chargingInfo\":{\"isPlugged\":true,\"chargingState\":\"STOPPED\",\"chargingRate\":0,"
                    + "\"remainingTime\":\"PT0S\",\"nextDeferedChargingDate\":{\"hours\":22,\"minutes\":30}}},"
                    + "\"precondInformation\":{\"preconditionState\":\"DISABLED\",\"precondScheduling\":[]}}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopBackOffice() {
        if (server != null) server.stop(0);
    }

    @Test
    public void cardShowsChargeStateAndOpensChargingScreen() throws Exception {
        // As the feature loader and the selected car's active remote contract do.
        RemoteInitializer.INSTANCE.init();
        InitRemoteVehicleUseCase init = KoinJavaComponent.get(InitRemoteVehicleUseCase.class);
        init.invoke();
        waitFor(LevFeaturesFragmentTest::storedState);

        // The home adds the LEV card by its class name.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment card = FragmentHelperKt.getModuleFragment(Fragments.LevFeaturesFragment.INSTANCE, null);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();

        // Stopped, with a deferred charge at 22:30.
        String stopped = RuntimeEnvironment.getApplication().getString(com.peldeto.mym.R.string.LEV_Home_Charge_Description_Stopped, "22:30");
        TextView chargeInfo = card.requireView().findViewById(R.RemoteIds.tv_charging_info);
        waitFor(() -> stopped.contentEquals(chargeInfo.getText()) ? true : null);

        card.requireView().findViewById(R.RemoteIds.cl_charging_container).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChargingActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    /** The demo database's row of the car, read off the main thread as Room requires. */
    private static RemoteVehicleInformationModel storedState() throws Exception {
        return Executors.newSingleThreadExecutor().submit(() ->
                RemoteDemoDB.Companion.getInstance(RuntimeEnvironment.getApplication())
                        .getRemoteVehicleInformationDao().getRemoteVehicleInformation(VIN)).get();
    }

    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.call();
            if (found != null) return found;
            Thread.sleep(100);
        }
        fail("nothing came");
        return null;
    }
}
