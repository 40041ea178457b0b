/*
 * Drives CeaGenericDevice.identify over a connection whose transport reports itself not connected,
 * then answers in the head unit's place. It reads the handshake request from the first sent frame
 * and copies it into a reply. The reply's source is the head unit's channel 3, its destination is
 * the request's sender, and its payload carries the given supported-version list; the reply is
 * then fed back to the transport. The factory callback stores any discard or factory error in
 * errors[0], so null there means identification reported no error. One test gives three versions
 * out of order and expects NAC_DEVICE_WAVE_4_2_2; the other gives an unknown version and expects
 * the unknown-device error code.
 */
package com.obreno.cd2.careasyapps.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;
import com.obreno.cd2.careasyapps.kernel.FakeTransport;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams;
import com.obreno.cd2.careasyapps.kernel.transport.message.CeaTransportMsgV1;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/** Identifying a found head unit: a generic device connects through CeaConnection and builds the device its protocol version names. */
@RunWith(RobolectricTestRunner.class)
public class CeaGenericDeviceTest {

    /** Not connected yet, as when discovery has just found the endpoint. */
    private final FakeTransport transport = new FakeTransport() {
        @Override public boolean isConnected() { return false; }
    };
    private final CeaEndpoint endpoint = new CeaEndpoint(URI.create("cea://car"), UUID.randomUUID(), "CEA");
    /**
     * A one-element array lets the anonymous callback write to it; both error paths store into
     * this slot, and the last write wins.
     */
    private final CeaError[] errors = new CeaError[1];

    private CeaConnection identify(String supportedVersions) throws Exception {
        CeaSessionParams params = new CeaSessionParams();
        params.setContext(RuntimeEnvironment.getApplication());
        CeaConnection connection = new CeaConnection(null, transport, "app", endpoint, params);
        // Only the discard and error callbacks record anything and a found device is not captured,
        // so success is read from connection.getDeviceIdentification instead.
        CeaGenericDevice device = new CeaGenericDevice(null, RuntimeEnvironment.getApplication(), connection,
                new IExtendedDeviceFactoryCallback() {
                    @Override public void onDiscardThisDevice(CeaDevice d, CeaError error) { errors[0] = error; }
                    @Override public void onSmartAppsDeviceFound(CeaSmartAppsDevice d, CeaDeviceAppearedSessionStatus s) { }
                    @Override public void onAltranDeviceFound(AltranDevice d, CeaDeviceAppearedSessionStatus s) { }
                    @Override public void onError(CeaDeviceFactoryError error) { errors[0] = error; }
                }, new CeaSignalsManager(), null);

        // identify sends the handshake through the transport, which the next line reads back as
        // sent.get(0).
        device.identify();

        // The head unit answers the handshake with the protocol versions it supports.
        byte[] frame = transport.sent.get(0);
        // The JSON starts at byte 3 and the final byte is not part of it; for a 103-byte frame,
        // copyOfRange(3, 102) yields the 99 bytes at indexes 3 to 101.
        JSONObject sent = new JSONObject(new String(Arrays.copyOfRange(frame, 3, frame.length - 1), StandardCharsets.UTF_8));
        // Copying the request keeps all its other fields, so the reply differs only in source,
        // destination and payload.
        JSONObject reply = new JSONObject(sent.toString());
        reply.put("srcid", "cea://car:3");
        // dstid is set to the request's srcid, which addresses the reply back to its sender.
        reply.put("dstid", sent.getString("srcid"));
        reply.put("payload", new JSONObject().put("type", "REPLY").put("status", 200)
                .put("result", new JSONArray().put(new JSONObject().put("CEA.Protocol.SupportedVersions", new JSONArray(supportedVersions)))));
        // The reply is wrapped as a version-1 transport message, and its bytes are fed to the
        // transport as incoming data.
        transport.receive(new CeaTransportMsgV1(reply.toString().getBytes(StandardCharsets.UTF_8), true).getBytes());
        return connection;
    }

    @Test
    public void theNewestSupportedVersionIdentifiesTheDevice() throws Exception {
        CeaConnection connection = identify("[\"1.0\",\"1.0.5\",\"1.0.3\"]");

        assertEquals(CeaDeviceType.NAC_DEVICE_WAVE_4_2_2, connection.getDeviceIdentification());
        assertNull(errors[0]);
    }

    @Test
    public void anUnknownVersionIsReportedAsAnUnknownDevice() throws Exception {
        identify("[\"9.9\"]");

        // The check compares codes: the CeaError the callback stored must carry the code of
        // UNKNOWN_CEA_DEVICE_WHILE_BUILDING.
        assertEquals(CeaDeviceError.UNKNOWN_CEA_DEVICE_WHILE_BUILDING.getErrorCode(), errors[0].getCode());
    }
}
