package com.peldeto.mym.remote.framework.datasources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.base.features.remote.model.RemoteChargingState;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mym.remote.domain.usecases.InitRemoteVehicleUseCase;
import com.peldeto.mym.remote.domain.usecases.SwitchChargeUseCase;
import com.peldeto.mym.remote.framework.RemoteInitializer;
import com.peldeto.mym.remote.framework.datasources.db.RemoteDemoDB;
import com.peldeto.mym.remote.framework.datasources.db.RemoteVehicleInformationModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The remote demo mode: a car eligible to the remote demo takes its state from the back office once,
 * keeps it in the demo Room database, and answers commands from it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandDemoDataSourceTest {

    private static final String EMAIL = "driver@example.com";
    private static final String VIN = "VR1DEMOREMOTE0001";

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

        // The back office's remote state of the car the path names.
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
                    + "\"autonomy\":210,\"chargingInfo\":{\"isPlugged\":true,\"chargingState\":\"STOPPED\",\"chargingRate\":0,\"remainingTime\":\"PT0S\"}},"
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
    public void demoCarKeepsBackOfficeStateAndAnswersChargeCommandFromDemoDatabase() throws Exception {
        RemoteVehicleInformationModel stored = initRemoteVehicle();
        assertEquals(73d, stored.getElectricEnergyInformation().getChargingLevel(), 0.001);

        // Immediate charge, as the charging screen's switch asks it: the demo answers at once and
        // keeps the new state.
        SwitchChargeUseCase switchCharge = KoinJavaComponent.get(SwitchChargeUseCase.class);
        // Off the main thread, as the view model's IO scope runs it (Room refuses the main thread).
        Executors.newSingleThreadExecutor().submit(() ->
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> switchCharge.invoke(true, continuation))).get();
        waitFor(() -> storedState().getElectricEnergyInformation().getChargingInfo().getChargingState()
                == RemoteChargingState.INPROGRESS ? true : null);
    }

    /** As the feature loader and the selected car's active remote contract do; the demo keeps the back office's state. */
    private static RemoteVehicleInformationModel initRemoteVehicle() throws Exception {
        RemoteInitializer.INSTANCE.init();
        InitRemoteVehicleUseCase init = KoinJavaComponent.get(InitRemoteVehicleUseCase.class);
        init.invoke();
        return waitFor(RemoteCommandDemoDataSourceTest::storedState);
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
