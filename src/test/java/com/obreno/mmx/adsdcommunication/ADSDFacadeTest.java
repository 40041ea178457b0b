/*
 * Tests the ADSDFacade singleton's preparation and its refusal to connect too early. prepareBLE
 * returns null on success and an ADSDError otherwise. The facade's state moves from STOP to READY
 * once the coarse location permission is granted and the Bluetooth adapter is enabled. connect
 * likewise reports a refusal as a returned error rather than by throwing.
 */
package com.obreno.mmx.adsdcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import com.obreno.mmx.adsdcommunication.managers.ADSDFacade;
import com.obreno.mmx.adsdcommunication.model.ADSDError;
import com.obreno.mmx.adsdcommunication.model.ADSDState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dongle link over BLE: preparation and the state rules of the facade. */
@RunWith(RobolectricTestRunner.class)
public class ADSDFacadeTest {

    @Test
    public void prepareNeedsTheLocationPermissionThenGetsReady() {
        Application app = RuntimeEnvironment.getApplication();
        ADSDFacade facade = ADSDFacade.getInstance(app);

        ADSDError refused = facade.prepareBLE();
        // The refusal carries sub-error code 22 and leaves the state at STOP.
        assertEquals(22, refused.getCEASubErrorCode());
        assertEquals(ADSDState.STOP, facade.getCurrentState());

        // The permission and the enabled adapter are set up together before the second call, so
        // this test does not separate their effects.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter.getDefaultAdapter().enable();
        assertNull(facade.prepareBLE());
        assertEquals(ADSDState.READY, facade.getCurrentState());
    }

    @Test
    public void connectBeforeAVehicleIsMatchedIsRefused() {
        // With no vehicle matched, connect answers code 444 with sub-code 1.
        ADSDError error = ADSDFacade.getInstance(RuntimeEnvironment.getApplication()).connect("UIN1");
        assertEquals(444, error.getCeaCode());
        assertEquals(1, error.getCEASubErrorCode());
    }
}
