package com.peldeto.mym.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mym.remote.domain.usecases.InitRemoteVehicleUseCase;
import com.peldeto.mym.remote.framework.RemoteInitializer;
import com.peldeto.mym.remote.framework.datasources.db.RemoteDemoDB;
import com.peldeto.mym.remote.framework.datasources.db.RemoteVehicleInformationModel;
import com.sun.net.httpserver.HttpServer;

import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * A signed-in user whose selected car is eligible to the remote demo, and the back office's remote state
 * of it, for the tests of the remote feature's screens.
 */
public final class RemoteDemo {

    public static final String EMAIL = "driver@example.com";

    private RemoteDemo() {
    }

    /** The remote-demo car; set more fields on it before {@link #signIn}. */
    public static UserCarMergeBO car(String vin) {
        UserCarMergeBO car = SignedIn.car(EMAIL, vin);
        car.setProtocolsEligibility(new ArrayList<>(Collections.singletonList("remote_demo")));
        return car;
    }

    /**
     * Signs the user in with the car selected, and starts the back office with the remote state of the
     * car the path names: plugged, stopped, deferred at 22:30.
     */
    public static HttpServer signIn(UserCarMergeBO car) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SignedIn.as(app, SignedIn.user(EMAIL));
        SignedIn.select(app, car);
        HttpServer server = BackOffice.bind();
        server.createContext("/car/v1/remotelev/", exchange -> {
            String vin = exchange.getRequestURI().getPath().substring("/car/v1/remotelev/".length());
            BackOffice.answer(exchange, 200, "{\"success\":{\"vin\":\"" + vin + "\",\"autonomy\":210,"
                    + "\"electricEnergyInformation\":{\"type\":\"ELECTRIC\",\"chargingLevel\":73,\"consumption\":0,"
                    + "\"autonomy\":210,\"chargingInfo\":{\"isPlugged\":true,\"chargingState\":\"STOPPED\",\"chargingRate\":0,"
                    + "\"remainingTime\":\"PT0S\",\"nextDeferedChargingDate\":{\"hours\":22,\"minutes\":30}}},"
                    + "\"precondInformation\":{\"preconditionState\":\"DISABLED\",\"precondScheduling\":[]}}}");
        });
        server.start();
        return server;
    }

    /** As the feature loader and the selected car's active remote contract do; gives the demo's stored row. */
    public static RemoteVehicleInformationModel init(String vin) throws Exception {
        RemoteInitializer.INSTANCE.init();
        InitRemoteVehicleUseCase init = KoinJavaComponent.get(InitRemoteVehicleUseCase.class);
        init.invoke();
        return waitFor(() -> stored(vin));
    }

    /** The demo database's row of the car, read off the main thread as Room requires. */
    public static RemoteVehicleInformationModel stored(String vin) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() ->
                RemoteDemoDB.Companion.getInstance(RuntimeEnvironment.getApplication())
                        .getRemoteVehicleInformationDao().getRemoteVehicleInformation(vin)).get();
    }

    /** Runs the main looper until the value comes (up to 30 s). */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.call();
            if (found != null) return found;
            Thread.sleep(100);
        }
        fail("nothing came");
        return null;
    }
}
