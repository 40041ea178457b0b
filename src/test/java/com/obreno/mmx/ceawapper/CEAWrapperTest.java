/*
 * Checks how the wrapper reacts to its device factory callback by calling that callback directly.
 * Every session and API callback appends a short label to the shared events list, and each test
 * ends by comparing that list with the expected order. The first test builds a real connection
 * over a fake transport, plays the head unit's replies with answer, and hands the device to the
 * wrapper as if the factory had found it. The second test feeds factory error codes and checks
 * which session callback, if any, each code reaches.
 */
package com.obreno.mmx.ceawapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.devices.CeaDeviceAppearedSessionStatus;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaNacDevice;
import com.obreno.cd2.careasyapps.kernel.FakeTransport;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionMsgCallback;
import com.obreno.cd2.careasyapps.kernel.transport.message.CeaTransportMsgV1;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.mmx.ceawapper.callbacks.ICEAApiCallback;
import com.obreno.mmx.ceawapper.callbacks.ICEASessionCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The CEA wrapper over the CarEasyApps device factory: a found head unit answers its calls; errors reach the session by kind. */
@RunWith(RobolectricTestRunner.class)
public class CEAWrapperTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test and only
     * holds that test's callbacks.
     */
    private final List<String> events = new ArrayList<>();
    /** Not connected until the factory connects to the head unit. */
    private final FakeTransport transport = new FakeTransport() {
        // Whatever state the fake transport keeps itself, this override always reports no link.
        @Override public boolean isConnected() { return false; }
    };

    /**
     * Each callback records a distinct label, and onError adds its numeric code, so the expected
     * lists can tell session errors from API errors by their prefix.
     */
    private final ICEASessionCallback session = new ICEASessionCallback() {
        @Override public void onEndpointFound(Map<String, String> uriMap) { events.add("found"); }
        @Override public void onConnected() { events.add("connected"); }
        @Override public void onConnectError() { events.add("connectError"); }
        @Override public void onDisconnected() { events.add("disconnected"); }
        @Override public void onDisconnectError() { events.add("disconnectError"); }
        @Override public void onError(int ceaError) { events.add("session " + ceaError); }
        @Override public void onCertificatesMissingError() { events.add("certificatesMissing"); }
        @Override public void onCertificatesExpiredError() { events.add("certificatesExpired"); }
    };

    private final ICEAApiCallback api = new ICEAApiCallback() {
        // The label embeds the response map's toString, so the expected text in the first test
        // depends on the order in which this HashMap prints its entries.
        @Override public void onSuccess(HashMap<String, Object> response) { events.add("success " + response); }
        @Override public void onError(int errorCode, String signal) { events.add("api " + errorCode + " " + signal); }
        @Override public void onSubscribeSuccess() { events.add("subscribed"); }
    };

    /** The head unit answers the n-th message sent to it with that result; gives the message. */
    private JSONObject answer(int n, JSONObject result) throws Exception {
        // Frames are kept in send order, so index 0 is the first message the connection sent and
        // index 1 the next one.
        byte[] frame = transport.sent.get(n);
        // The parser skips the first three bytes and the last byte of the frame and reads the rest
        // as UTF-8 JSON. If that span is not one JSON object, JSONObject throws and the test
        // fails.
        JSONObject sent = new JSONObject(new String(Arrays.copyOfRange(frame, 3, frame.length - 1), StandardCharsets.UTF_8));
        // The reply starts as a copy of the request, so every field the request carried stays in
        // it; only the addressing and the payload are then overwritten.
        JSONObject reply = new JSONObject(sent.toString());
        reply.put("srcid", "cea://car:3");
        // The reply comes from a fixed head-unit id and goes back to whichever srcid the request
        // came from.
        reply.put("dstid", sent.getString("srcid"));
        // The payload is a REPLY with status 200 and a result array that holds only the given
        // object.
        reply.put("payload", new JSONObject().put("type", "REPLY").put("status", 200)
                .put("result", new JSONArray().put(result)));
        // The reply is wrapped in a V1 transport message, and its bytes are pushed into the
        // transport as if they had arrived from the car.
        transport.receive(new CeaTransportMsgV1(reply.toString().getBytes(StandardCharsets.UTF_8), true).getBytes());
        // Handing back the parsed request lets a test assert on exactly what the wrapper sent.
        return sent;
    }

    @Test
    public void aFoundHeadUnitConnectsAndAnswersTheWrappersGet() throws Exception {
        CEAWrapper wrapper = CEAWrapperFactory.createBluetoothWrapper("app", RuntimeEnvironment.getApplication());
        // The session callback is set before the device is handed over, so the "connected" event
        // is recorded.
        wrapper.setmICEASessionCallback(session);

        CeaSessionParams params = new CeaSessionParams();
        params.setContext(RuntimeEnvironment.getApplication());
        // The connection runs over the fake transport, so every frame it writes lands in
        // transport.sent for answer to read.
        CeaConnection connection = new CeaConnection(null, transport,
                "app", new CeaEndpoint(URI.create("cea://car"), UUID.randomUUID(), "CEA"), params);
        // the factory hands over a head unit it has connected to
        connection.connectEndpoint(new ICeaSessionMsgCallback() {
            // The handshake's outcome is not checked here; this test only needs the reply to be
            // played.
            @Override public void success(String result, CEAStatus status, byte[] binaryData) { }
            @Override public void onAltranData(byte[] data) { }
            @Override public void error(CeaError error) { }
        });
        // Message 0 is the connection's first request, answered with a single supported protocol
        // version before the head-unit device is built on this connection.
        answer(0, new JSONObject().put("CEA.Protocol.SupportedVersions", new JSONArray().put("1.0")));
        CeaNacDevice headUnit = new CeaNacDevice(null, RuntimeEnvironment.getApplication(), connection,
                new CeaSignalsManager(), null);
        // The callback is invoked by hand with WITH_NO_SESSION. Afterwards the events show
        // "connected" and never "found".
        wrapper.ceaDeviceFactoryCallback.onSmartAppsDeviceFound(headUnit, CeaDeviceAppearedSessionStatus.WITH_NO_SESSION);

        wrapper.get("CEA.VehicleData.Speed", api);
        // The wrapper's get is the second frame sent, so it is answered at index 1 with a speed of
        // 42.
        JSONObject query = answer(1, new JSONObject().put("CEA.VehicleData.Speed", 42));
        // Idling the main looper runs any callbacks the wrapper posted there before the assertions
        // read events.
        shadowOf(Looper.getMainLooper()).idle();

        // The GET request names the signal in its query with a blank value.
        assertEquals("{\"type\":\"GET\",\"query\":[{\"CEA.VehicleData.Speed\":\"\"}]}", query.getJSONObject("payload").toString());
        // The success map holds the signal's value and also a Success entry carrying the reply's
        // status of 200.
        assertEquals(List.of("connected", "success {CEA.VehicleData.Speed=42, Success=200}"), events);
    }

    @Test
    public void factoryErrorsReachTheSessionByKind() {
        // This test never connects a device; only the factory callback is driven.
        CEAWrapper wrapper = CEAWrapperFactory.createBluetoothWrapper("app", RuntimeEnvironment.getApplication());
        wrapper.setmICEASessionCallback(session);
        // Read against the expected list, code 520 reaches onCertificatesMissingError, 513 reaches
        // onCertificatesExpiredError and 410 reaches onDisconnectError.
        wrapper.ceaDeviceFactoryCallback.onError(new CeaDeviceFactoryError(520));
        wrapper.ceaDeviceFactoryCallback.onError(new CeaDeviceFactoryError(513));
        wrapper.ceaDeviceFactoryCallback.onError(new CeaDeviceFactoryError(410));
        // an unlisted code is only logged
        wrapper.ceaDeviceFactoryCallback.onError(new CeaDeviceFactoryError(500));

        // The order of the list matches the order of the calls, and code 500 adds nothing to it.
        assertEquals(List.of("certificatesMissing", "certificatesExpired", "disconnectError"), events);
    }
}
