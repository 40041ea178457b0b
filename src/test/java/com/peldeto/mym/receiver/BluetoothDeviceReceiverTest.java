/*
 * Grants the Bluetooth permissions, signs in to PIMS, stores and applies a French culture, then
 * selects a car before anything reaches the receiver. It then broadcasts ACL_CONNECTED with a
 * connected shadow device and checks that the next started service is VehicleDataAccessService.
 * Finally it creates and starts that service and polls the application's registered receivers
 * until one belonging to BluetoothConnectionManager shows up. The culture and the car are set
 * before the broadcast, so the receiver and the service find them already in place.
 */
package com.peldeto.mym.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.base.service.VehicleDataAccessService;
import com.obreno.cd2.careasyapps.kernel.transport.bluetooth.BluetoothConnectionManager;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.host.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The car's Bluetooth link reaches the app through the manifest's receiver, which starts the vehicle
 * data access: with the PIMS session of the sign-in, it subscribes the selected car's connection and
 * trips, and the vehicle connection starts looking for the car over the CEA Bluetooth transport.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceReceiverTest {

    @Test
    public void theCarsBluetoothLinkStartsTheVehicleConnectionsDiscovery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runtime grants on the shadow application, so code checking these permissions sees them
        // as granted.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        SignedIn.pims(app, "jane.doe@example.com");
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.withCar(app, "jane.doe@example.com", "VF7AAAAAAAA000001");
        BluetoothDevice car = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(car).setName("RCE_BLUETOOTH");
        shadowOf(car).setConnected(true);

        // Robolectric delivers the broadcast on the main looper, hence the idle right after it.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
        shadowOf(Looper.getMainLooper()).idle();

        // Takes the first recorded service start; if none was recorded it is null and the next
        // line throws.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VehicleDataAccessService.class.getName(), started.getComponent().getClassName());
        // The service is driven by hand with flags 0 and start id 1, because Robolectric records
        // the start without running the service.
        Robolectric.buildService(VehicleDataAccessService.class, started).create().startCommand(0, 1);
        boolean listening = false;
        // Up to 300 rounds of 100 ms, about 30 seconds, stopping once a matching receiver is
        // registered.
        for (int i = 0; i < 300 && !listening; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
                // The prefix match also counts nested or anonymous classes, whose names extend the
                // outer name with "$".
                listening |= receiver.getBroadcastReceiver().getClass().getName().startsWith(BluetoothConnectionManager.class.getName());
            }
        }
        assertTrue(listening);
    }
}
