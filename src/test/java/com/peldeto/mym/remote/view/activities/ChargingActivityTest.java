package com.peldeto.mym.remote.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.base.features.remote.model.RemoteChargingState;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mym.remote.R;
import com.peldeto.mym.remote.view.custom.BatteryLevelProgress;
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
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The charging screen of a remote-demo car: it shows the state the back office gave, and its
 * charge switch sends the immediate-charge command, whose answer the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingActivityTest {

    private static final String EMAIL = "driver@example.com";
    private static final String VIN = "VR1DEMOCHARGE0001";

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
    public void chargeSwitchStartsImmediateChargeAndScreenShowsIt() throws Exception {
        // As the feature loader and the selected car's active remote contract do.
        RemoteInitializer.INSTANCE.init();
        InitRemoteVehicleUseCase init = KoinJavaComponent.get(InitRemoteVehicleUseCase.class);
        init.invoke();
        waitFor(ChargingActivityTest::storedState);

        // The home card opens the screen with a plain intent; the phone shows 24-hour times.
        Context app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        ActivityController<ChargingActivity> controller =
                Robolectric.buildActivity(ChargingActivity.class, new Intent(app, ChargingActivity.class)).setup();
        ChargingActivity activity = controller.get();
        TextView rate = activity.findViewById(R.RemoteIds.chargingStateRateTv);
        waitFor(() -> "73".contentEquals(rate.getText()) ? true : null);
        SwitchCompat chargeSwitch = activity.findViewById(R.RemoteIds.chargingSwitch);
        assertTrue("plugged and stopped: deferred side, enabled", chargeSwitch.isChecked() && chargeSwitch.isEnabled());
        assertEquals("22:30", ((TextView) activity.findViewById(R.RemoteIds.deferredChargeScheduleTv)).getText().toString());

        // The user moves the switch to the immediate side.
        chargeSwitch.performClick();
        waitFor(() -> storedState().getElectricEnergyInformation().getChargingInfo().getChargingState()
                == RemoteChargingState.INPROGRESS ? true : null);

        // The vehicle's answer comes after the demo's delay; the screen shows the charge in progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        BatteryLevelProgress battery = activity.findViewById(R.RemoteIds.batteryLevel);
        waitFor(() -> battery.isCharging() ? true : null);
        assertFalse("immediate side", chargeSwitch.isChecked());
        assertEquals(70d, battery.getProgress(), 0.001);
        controller.pause().stop().destroy();
    }

    @Test
    public void infoOpensTheBackOfficeChargingTipsOfTheCarType() throws Exception {
        // The back office's tips of the vehicle type the path names.
        server.createContext("/api/v1/user/charging/faq/", exchange -> {
            String type = exchange.getRequestURI().getPath().substring("/api/v1/user/charging/faq/".length());
            byte[] body = ("{\"success\":{\"list\":[{\"id\":1,\"vehicle_type\":\"" + type + "\",\"title\":\"Tip for "
                    + type + "\",\"description\":\"Plug in at night\",\"url_label\":\"More\",\"url\":\"http://localhost:8080/\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        RemoteInitializer.INSTANCE.init();
        InitRemoteVehicleUseCase init = KoinJavaComponent.get(InitRemoteVehicleUseCase.class);
        init.invoke();
        waitFor(ChargingActivityTest::storedState);
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<ChargingActivity> controller =
                Robolectric.buildActivity(ChargingActivity.class, new Intent(app, ChargingActivity.class)).setup();
        ChargingActivity activity = controller.get();

        shadowOf(activity).clickMenuItem(R.RemoteIds.action_info);
        // The car is no battery-electric one (type 4): the plug-in hybrid's tips.
        TextView title = waitFor(() -> {
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ChargingTipsFragment");
            TextView found = sheet == null || sheet.getDialog() == null ? null : sheet.getDialog().findViewById(R.RemoteIds.title_faq);
            return found != null && found.getText().length() > 0 ? found : null;
        });
        assertEquals("Tip for PHEV", title.getText().toString());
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
