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

import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import makerservers.MakerServers;

/**
 * The maker's servers' replacement's user signed in, with its electric car selected and eligible to the remote
 * demo, whose remote state the replacement gives, for the tests of the remote feature's screens.
 */
public final class RemoteDemo {

    public static final String EMAIL = "jane.doe@example.com";
    public static final String VIN = "VR7ABCDEF00000002";

    private RemoteDemo() {
    }

    /** The store's electric car as the remote demo's; set more fields on it before {@link #signIn}. */
    public static UserCarMergeBO car() {
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setProtocolsEligibility(new ArrayList<>(Collections.singletonList("remote_demo")));
        return car;
    }

    /**
     * Starts the replacement and signs its user in (its back office's tokens) with the car selected: the replacement
     * gives the store's remote state of the car (plugged, stopped, deferred at 22:30).
     */
    public static MakerServers signIn(UserCarMergeBO car) throws Exception {
        MakerServers servers = BackOffice.servers();
        Context app = RuntimeEnvironment.getApplication();
        SignedIn.as(app, SignedIn.user(EMAIL));
        SignedIn.select(app, car);
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        return servers;
    }

    /** As the feature loader and the selected car's active remote contract do; gives the demo's stored row. */
    public static RemoteVehicleInformationModel init() throws Exception {
        RemoteInitializer.INSTANCE.init();
        InitRemoteVehicleUseCase init = KoinJavaComponent.get(InitRemoteVehicleUseCase.class);
        init.invoke();
        return waitFor(RemoteDemo::stored);
    }

    /** The demo database's row of the car, read off the main thread as Room requires. */
    public static RemoteVehicleInformationModel stored() throws Exception {
        return Executors.newSingleThreadExecutor().submit(() ->
                RemoteDemoDB.Companion.getInstance(RuntimeEnvironment.getApplication())
                        .getRemoteVehicleInformationDao().getRemoteVehicleInformation(VIN)).get();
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

    /**
     * As waitFor, moving the main looper's clock on a second each time: the car's answer is queued
     * after the demo's delay, off the main thread just after the new state is stored.
     */
    public static <T> T waitForAnswer(Callable<T> value) throws Exception {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return value.call();
        });
    }
}
