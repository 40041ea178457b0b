package com.peldeto.mmx.tcu.manager.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldeto.mmx.tcu.manager.devices.event.TCUGetDevicesErrorEvent;
import com.peldeto.mmx.tcu.manager.devices.event.TCUGetDevicesuccessEvent;
import com.peldeto.mmx.tcu.service.DevicesService;
import com.peldeto.mym.host.BackOffice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import retrofit.RestAdapter;

/**
 * The TCU devices of a vehicle: the service's list is posted as a success event carrying the VIN, and a
 * refused request as an error event with the HTTP status.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesManagerTest {

    private MakerServers servers;
    /**
     * A CopyOnWriteArrayList, because events are added by bus delivery while next() polls and
     * removes them.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    public void onEvent(TCUGetDevicesuccessEvent event) {
        events.add(event);
    }

    public void onEvent(TCUGetDevicesErrorEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // servers is null if the test failed before starting them; otherwise they are stopped
        // before the next test.
        if (servers != null) servers.stop();
    }

    @Test
    public void theVehiclesTcusArePostedAndARefusalGivesItsStatus() throws Exception {
        servers = BackOffice.servers();
        EventBus.getDefault().register(this);
        DevicesService service = new RestAdapter.Builder()
                .setEndpoint("http://127.0.0.1:8080").build().create(DevicesService.class);
        DevicesManager manager = new DevicesManager("CLIENT", service);

        manager.uinlistWithVin("VF7ABCDEFG0000001");
        TCUGetDevicesuccessEvent found = (TCUGetDevicesuccessEvent) next();
        assertEquals("VF7ABCDEFG0000001", found.getVin());
        assertEquals("UIN0001", found.uinlistWithVin().get(0).getUin());
        // The manager sends its client id as a query parameter, and the servers record each
        // request line.
        assertEquals("GET /vehicles/VF7ABCDEFG0000001/tcu?client_id=CLIENT", servers.requests.get(0));

        manager.uinlistWithVin("VF3OTHER");
        TCUGetDevicesErrorEvent refused = (TCUGetDevicesErrorEvent) next();
        // The second VIN answers 404, which is posted as the error event carrying that status and
        // the VIN.
        assertEquals("VF3OTHER", refused.getVin());
        assertEquals(404, refused.getErrorStatus());
    }

    private Object next() throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 seconds, each idling the main looper so Retrofit's
        // callbacks run; if nothing arrives, remove(0) throws and fails the test.
        for (int i = 0; i < 600 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return events.remove(0);
    }
}
