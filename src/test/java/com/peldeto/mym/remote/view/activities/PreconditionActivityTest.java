package com.peldeto.mym.remote.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.base.features.remote.model.RemotePrecondScheduling;
import com.base.features.remote.model.RemotePrecondState;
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

import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The air-conditioning (preconditioning) screen of a remote-demo car: its start button sends the
 * immediate preconditioning command, whose answer the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PreconditionActivityTest {

    private static final String EMAIL = "driver@example.com";
    private static final String VIN = "VR1DEMOPRECOND001";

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
    public void startNowSendsPreconditioningAndScreenShowsItRunning() throws Exception {
        // As the feature loader and the selected car's active remote contract do.
        RemoteInitializer.INSTANCE.init();
        InitRemoteVehicleUseCase init = KoinJavaComponent.get(InitRemoteVehicleUseCase.class);
        init.invoke();
        waitFor(PreconditionActivityTest::storedState);

        // The home card opens the screen with a plain intent; it shows the preconditioning state first.
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<PreconditionActivity> controller =
                Robolectric.buildActivity(PreconditionActivity.class, new Intent(app, PreconditionActivity.class)).setup();
        PreconditionActivity activity = controller.get();
        String startNow = app.getString(com.peldeto.mym.R.string.LEV_Clim_StartNow);
        Button button = waitFor(() -> {
            Button found = activity.findViewById(R.RemoteIds.bt_precond);
            return found != null && startNow.contentEquals(found.getText()) ? found : null;
        });

        button.performClick();
        waitFor(() -> storedState().getPrecondInformation().getPreconditionState() == RemotePrecondState.ENABLED ? true : null);

        // The vehicle's answer comes after the demo's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        String running = app.getString(com.peldeto.mym.R.string.LEV_Precond_State_Inprogress);
        waitFor(() -> running.contentEquals(((TextView) activity.findViewById(R.RemoteIds.tv_precond_state)).getText()) ? true : null);
        assertEquals(app.getString(com.peldeto.mym.R.string.LEV_Clim_StopNow),
                ((Button) activity.findViewById(R.RemoteIds.bt_precond)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void newProgramFromTheScheduleScreenIsSentToTheCar() throws Exception {
        RemoteInitializer.INSTANCE.init();
        InitRemoteVehicleUseCase init = KoinJavaComponent.get(InitRemoteVehicleUseCase.class);
        init.invoke();
        waitFor(PreconditionActivityTest::storedState);
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<PreconditionActivity> controller =
                Robolectric.buildActivity(PreconditionActivity.class, new Intent(app, PreconditionActivity.class)).setup();
        PreconditionActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.RemoteIds.tv_add_precondition));

        // The "add a program" row below the state opens the schedule screen.
        RecyclerView list = activity.findViewById(R.RemoteIds.recycler_precondition);
        list.getChildAt(list.getChildCount() - 1).performClick();
        ViewGroup days = waitFor(() -> activity.findViewById(R.RemoteIds.list_days_container));
        TimePicker time = activity.findViewById(R.RemoteIds.tp_schedule_time);
        time.setHour(7);
        time.setMinute(15);
        days.getChildAt(0).performClick();
        activity.findViewById(R.RemoteIds.btn_validate_schedule).performClick();

        RemotePrecondScheduling sent = waitFor(() -> {
            List<RemotePrecondScheduling> programs = storedState().getPrecondInformation().getPrecondScheduling();
            return programs == null || programs.isEmpty() ? null : programs.get(0);
        });
        assertEquals(7, sent.getHour());
        assertEquals(15, sent.getMinutes());
        assertEquals(1, sent.getSlot());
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
