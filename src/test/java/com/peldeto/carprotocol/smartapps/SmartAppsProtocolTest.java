/*
 * Runs the car protocol's message path with no real link. encode() builds the bytes a car would
 * send, and they are fed to the MessageManager instance as if received. The tests cover
 * authentication followed by trip storage, raising and resolving alerts from trip bit fields, the
 * error answer to a corrupted message, the boot receiver, and the mock disconnection event.
 * ProcessState and EncryptionManager are shared instances, so each test sets the state and keys it
 * needs. tearDown stops the connection and resets the state to disconnected so the next test
 * starts from there.
 */
package com.peldeto.carprotocol.smartapps;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.peldeto.carprotocol.smartapps.bluetooth.ProtocolActivator;
import com.peldeto.carprotocol.smartapps.bluetooth.TripMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.AuthenticationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.ClearProtocolMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.SmartAppProtocolMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.encryption.EncryptionManager;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadAuthenticationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadTripDataMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.process.MessageManager;
import com.peldeto.carprotocol.smartapps.bluetooth.message.process.MessageReceptionObserverInterface;
import com.peldeto.carprotocol.smartapps.bluetooth.message.process.ProcessState;
import com.peldeto.carprotocol.smartapps.dao.AlertDAO;
import com.peldeto.carprotocol.smartapps.mock.MockSmartApp;
import com.peldeto.carprotocol.smartapps.service.SmartAppsAndroidService;
import com.peldeto.carprotocol.smartapps.service.TripMessageProcessService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarDisconnectedEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class SmartAppsProtocolTest {

    private static final String VIN = "VF7ABCDEF12345678";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ProtocolActivator.stopConnection();
        ProcessState.getInstance().setProcessState(ProcessState.STATE_DISCONNECTED);
    }

    /**
     * Wraps the payload in a clear message with the given message id and sequence, then in the
     * outer protocol message, whose encode() gives the byte form.
     */
    private static byte[] encode(short id, short sequence, PayloadMessage payload) {
        final ClearProtocolMessage clear = new ClearProtocolMessage();
        clear.setMessageID(id);
        clear.setSequence(sequence);
        clear.setPayload(payload);
        final SmartAppProtocolMessage message = new SmartAppProtocolMessage();
        message.setClearMessage(clear);
        return message.encode();
    }

    /**
     * Builds a trip with fixed dates and a mileage span of 125. Each alert code sets one bit: byte
     * code / 8, bit code % 8. Code 3 sets 0x08 in byte 0, and code 9 sets 0x02 in byte 1. A code
     * at or beyond 8 × MISC_INDICATORS_AND_ALERTS_SIZE throws ArrayIndexOutOfBoundsException.
     */
    private static TripMessage trip(int number, int... alertCodes) {
        final TripMessage t = new TripMessage();
        t.setUnsignedTripNumber(number);
        t.setStartDateTime(1_700_000_000L);
        t.setEndDateTime(1_700_000_600L);
        t.setUnsignedStartMileage(100000);
        t.setUnsignedEndMileage(100125);
        final byte[] alerts = new byte[TripMessage.MISC_INDICATORS_AND_ALERTS_SIZE];
        for (int code : alertCodes) {
            alerts[code / 8] |= (byte) (1 << (code % 8));
        }
        t.setMiscIndicatorsAndAlerts(alerts);
        return t;
    }

    /** The service started for a VIN authenticates the car and stores the trip it sends. */
    @Test
    public void tripReceivedFromAuthenticatedCarIsStored() throws Exception {
        // The service is started with the VIN in its extra before the MessageManager instance is
        // fetched. The test expects that instance to also implement the reception interface.
        final Intent start = new Intent(app, SmartAppsAndroidService.class).putExtra(SmartAppsAndroidService.EXTRA_VIN, VIN);
        Robolectric.buildService(SmartAppsAndroidService.class, start).create().startCommand(0, 1);
        final MessageReceptionObserverInterface reception = (MessageReceptionObserverInterface) MessageManager.getInstance();
        assertNotNull(reception);

        // the car connects and sends its authentication request, encrypted with the VIN keys
        ProcessState.getInstance().setProcessState(ProcessState.STATE_CONNECTED);
        EncryptionManager.getInstance().generateKeys(VIN.getBytes());
        final AuthenticationRequestMessage request = new AuthenticationRequestMessage();
        request.setServiceStatus((byte) 1);
        // Message id 3 with sequence 1 carries the authentication request. After it, the state
        // must have moved from connected to authenticated, and the service must report the same
        // VIN.
        byte[] bytes = encode((short) 3, (short) 1, new PayloadAuthenticationRequestMessage(request));
        reception.messageReceived(bytes, bytes.length);
        assertEquals(ProcessState.STATE_AUTHENTICATED, ProcessState.getInstance().getProcessState());
        assertEquals(VIN, SmartAppsAndroidService.getVin(app));

        // Message id 5 with sequence 2 carries trip 42 with alert bit 3 set. The main looper is
        // drained so work posted to it runs before the database is read.
        bytes = encode((short) 5, (short) 2, new PayloadTripDataMessage(trip(42, 3)));
        reception.messageReceived(bytes, bytes.length);
        shadowOf(Looper.getMainLooper()).idle();

        final List<AlertBO> alerts = new AlertDAO(app).getAllActiveAlerts(VIN);
        assertEquals(1, alerts.size());
        // The one active alert points to trip number 42, and its code is the bit number written as
        // a string.
        assertEquals(42, alerts.get(0).getIdTrip());
        assertEquals("3", alerts.get(0).getCode());
    }

    /** An alert bit raises an alert once; a later trip without the bit resolves it. */
    @Test
    public void alertsFollowTheBitsOfSuccessiveTrips() throws Exception {
        // Trip 1 sets bits 3 and 9, so two alerts are raised. Trip 2 keeps only bit 9, which
        // raises nothing new. Per the active list below, alert 3 is then resolved and 9 stays
        // active.
        final TripMessageProcessService service = new TripMessageProcessService(app);
        assertEquals(2, service.extractAlerts(VIN, trip(1, 3, 9)));
        assertEquals(0, service.extractAlerts(VIN, trip(2, 9)));

        final List<AlertBO> active = new AlertDAO(app).getAllActiveAlerts(VIN);
        assertEquals(1, active.size());
        assertEquals("9", active.get(0).getCode());
        // insertTrip is expected to return 1 even though trip 1's alerts were already extracted,
        // so extractAlerts does not store the trip itself.
        assertEquals(1, service.insertTrip(VIN, trip(1)));
    }

    /** A garbled message is answered with a syntax error, not passed to the listener. */
    @Test
    public void corruptedMessageGetsSyntaxError() {
        // Keys are generated before studying the message. XOR with 0x55 (01010101) flips four bits
        // of the last byte to garble it.
        EncryptionManager.getInstance().generateKeys(VIN.getBytes());
        final byte[] bytes = encode((short) 5, (short) 7, new PayloadTripDataMessage(trip(5)));
        bytes[bytes.length - 1] ^= 0x55;
        // studyMessage returns the answer to send back. For the garbled input, that answer has
        // message id 0 and an ErrorMessage payload whose value 2 is the syntax error.
        final SmartAppProtocolMessage answer = ((MessageManager) MessageManager.getInstance()).studyMessage(bytes, bytes.length);
        assertEquals(0, answer.getClearMessage().getMessageID());
        assertEquals(2, ((com.peldeto.carprotocol.smartapps.bluetooth.message.ErrorMessage)
                answer.getClearMessage().getPayload().getEncapsulatedMessage()).getValue());
    }

    /** After a reboot the receiver restarts the service with the saved VIN, and only then. */
    @Test
    public void bootReceiverRestartsServiceThatWasRunning() {
        // With no saved running state yet, the boot broadcast starts no service.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        // The service is saved as running with the VIN. The next boot broadcast must restart it
        // with that VIN and without forcing protocol initialization.
        SmartAppsAndroidService.setServiceRunning(app, true, VIN);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmartAppsAndroidService.class.getName(), started.getComponent().getClassName());
        assertEquals(VIN, started.getStringExtra(SmartAppsAndroidService.EXTRA_VIN));
        assertFalse(started.getBooleanExtra(SmartAppsAndroidService.EXTRA_FORCE_PROTOCOL_INITIALIZATION, false));
    }

    /** Collects the connection events posted on the bus. */
    public static final class ConnectionEvents {
        /**
         * A CopyOnWriteArrayList is used because events are added on the posting thread while the
         * test thread polls the list.
         */
        final List<Object> received = new CopyOnWriteArrayList<>();

        public void onEvent(CarProtocolCarConnectedEvent event) {
            received.add(event);
        }

        public void onEvent(CarProtocolCarDisconnectedEvent event) {
            received.add(event);
        }
    }

    /** The mock disconnection tells subscribers that the car left. */
    @Test
    public void mockDisconnectionPostsADisconnectedEvent() {
        // The subscriber is registered before the mock disconnection is triggered. waitFor polls
        // until something arrives, and the first event must be the disconnected one for this VIN.
        final ConnectionEvents events = new ConnectionEvents();
        EventBus.getDefault().register(events);
        try {
            MockSmartApp.mockDisconnection(app, VIN);
            waitFor(() -> !events.received.isEmpty());
            assertEquals(CarProtocolCarDisconnectedEvent.class, events.received.get(0).getClass());
            assertEquals(VIN, ((CarProtocolCarDisconnectedEvent) events.received.get(0)).getVin());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
