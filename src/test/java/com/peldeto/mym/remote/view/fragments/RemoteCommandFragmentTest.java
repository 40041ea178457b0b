package com.peldeto.mym.remote.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.base.features.remote.model.DoorState;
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
 * The home's remote commands of a remote-demo car: the lock button sends the lock command, and the
 * card then tells that the car is locked.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandFragmentTest {

    private static final String EMAIL = "driver@example.com";
    private static final String VIN = "VR1DEMOCOMMAND001";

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
        // An LCDV whose first character says that the doors' LOCKED state alone means locked.
        car.setLcdv("2CXXA");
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
    public void lockButtonLocksTheCarAndTheCardSaysSo() throws Exception {
        // As the feature loader and the selected car's active remote contract do.
        RemoteInitializer.INSTANCE.init();
        InitRemoteVehicleUseCase init = KoinJavaComponent.get(InitRemoteVehicleUseCase.class);
        init.invoke();
        waitFor(RemoteCommandFragmentTest::storedState);

        // The home adds the commands card by its class name.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment card = FragmentHelperKt.getModuleFragment(Fragments.RemoteCommandFragment.INSTANCE, null);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();

        card.requireView().findViewById(R.RemoteIds.command_lock_btn)
                .findViewById(com.peldeto.mym.R.id.view_command_btn).performClick();
        waitFor(() -> storedState().getDoorState() != null
                && storedState().getDoorState().getState().contains(DoorState.LOCKED) ? true : null);

        // The vehicle's answer comes after the demo's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        String locked = RuntimeEnvironment.getApplication().getString(com.peldeto.mym.R.string.RemoteAccess_Home_Lock_Confirmation);
        TextView info = card.requireView().findViewById(R.RemoteIds.lock_info_text);
        waitFor(() -> locked.contentEquals(info.getText()) ? true : null);
        ImageButton unlock = card.requireView().findViewById(R.RemoteIds.command_unlock_btn).findViewById(com.peldeto.mym.R.id.view_command_btn);
        assertEquals(true, unlock.isEnabled());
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
