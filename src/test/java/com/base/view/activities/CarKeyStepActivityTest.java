package com.base.view.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.base.domain.usecases.SetConnectedVinUseCase;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.HeadUnit;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.host.Wait;

import makerservers.MakerServers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.peldeto.mym.host.Screen.withText;

/**
 * The car key step, as the smart access steps open it: after the Bluetooth tutorial the app asks
 * the car key manager for the key, which first checks the phone's side: with Bluetooth on and no
 * vehicle paired, the step ends on the "not paired" error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CarKeyStepActivityTest {

    private MakerServers servers;

    @After
    public void stop() {
        if (servers != null) servers.stop();
    }

    @Test
    public void anUnpairedPhoneEndsOnTheNotPairedScreen() throws Exception {
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.pims(app, "jane.doe@example.com");
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.withCar(app, "jane.doe@example.com", "VF3CARKEY00000001");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        CarKeyStepActivity screen = Robolectric.buildActivity(CarKeyStepActivity.class,
                new Intent(app, CarKeyStepActivity.class).setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)).setup().get();
        View window = screen.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        withText(window, screen.getString(R.string.Common_Start)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pair = screen.findViewById(R.id.btn_pair);
        assertNotNull(pair);
        pair.performClick();

        String notPaired = screen.getString(R.string.Carkey_ErrorCode_2342);
        for (int i = 0; i < 300 && withText(window, notPaired) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(withText(window, notPaired) != null);
    }

    /**
     * Paired with the car (its head unit on the phone's hands-free link), the step finds the car over
     * CEA, reads its car data, asks the back office for the car key with it, and ends on the success screen.
     */
    @Test
    public void aPairedCarGivesItsKeyAndTheStepEndsOnSuccess() throws Exception {
        String vin = "VF7ABCDEFG0000001";
        servers = BackOffice.servers();
        servers.store.grant("at-1", "jane.doe@example.com");
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.pims(app, "jane.doe@example.com");
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.withCar(app, "jane.doe@example.com", vin);
        HeadUnit.paired(vin, "UIN0001");

        CarKeyStepActivity screen = Robolectric.buildActivity(CarKeyStepActivity.class,
                new Intent(app, CarKeyStepActivity.class).setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)).setup().get();
        View window = screen.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        withText(window, screen.getString(R.string.Common_Start)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_pair).performClick();

        // the step gives the car up to TIMER_DELAY (60 s) to be found and read before it ends on its own error screen
        String success = screen.getString(R.string.MediumAuth_Carkey_Outro_Success);
        for (int i = 0; i < 650 && withText(window, success) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(servers.requests.toString(), withText(window, success) != null);
        // the car data read from the car's unit reached the back office, which keeps the car's key verified
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /cvs/v4/mobile/carkeys")));
        assertTrue(servers.store.car(vin).getAsJsonObject("car_key").get("car_keys_verified").getAsBoolean());
    }

    /** With a SmartApps V1 car whose protocol is connected, the step asks for the key at once and ends on success. */
    @Test
    public void aConnectedV1CarGivesItsKeyAndTheStepEndsOnSuccess() throws Exception {
        String vin = "VF7ABCDEFG0000001";
        servers = BackOffice.servers();
        servers.store.grant("at-1", "jane.doe@example.com");
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.pims(app, "jane.doe@example.com");
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        shadowOf(Looper.getMainLooper()).idle();
        UserCarMergeBO car = SignedIn.withCar(app, "jane.doe@example.com", vin);
        car.setProtocolsEligibility(new ArrayList<>(List.of(UserCarBO.PROTOCOL_SMARTAPPS_V1)));
        SignedIn.select(app, car);
        HeadUnit.paired(vin, "UIN0001");
        // the car's protocol connected, as the vehicle data access marks it on the car's connection event
        KoinJavaComponent.<SetConnectedVinUseCase>get(SetConnectedVinUseCase.class).invoke(vin);

        CarKeyStepActivity screen = Robolectric.buildActivity(CarKeyStepActivity.class,
                new Intent(app, CarKeyStepActivity.class).setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)).setup().get();
        View window = screen.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        withText(window, screen.getString(R.string.Common_Start)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_pair).performClick();

        // the car's data reaches the back office, then the step shows its success screen
        Wait.waitFor(() -> servers.requests.stream().anyMatch(r -> r.startsWith("POST /cvs/v4/mobile/carkeys")), () -> servers.requests);
        String success = screen.getString(R.string.MediumAuth_Carkey_Outro_Success);
        Wait.waitFor(() -> withText(window, success) != null, () -> servers.requests);
    }
}
