/*
 * Exercises CeaSession over the test's transport. Connecting the transport produces a handshake
 * frame, which the test decodes and answers from the head unit's channel 3; it then checks the
 * session state and the version passed to onConnect. Two disconnect calls with different error
 * codes show which one moves the state. The heartbeat test finds its worker thread by comparing
 * the sets of live threads before and after launchHeartbeat, then waits for that thread to end
 * after stopHeartbeat.
 */
package com.obreno.cd2.careasyapps.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams;
import com.obreno.cd2.careasyapps.kernel.session.ICeaSessionConnectionCallback;
import com.obreno.cd2.careasyapps.kernel.session.states.CeaSessionStateKey;
import com.obreno.cd2.careasyapps.kernel.transport.message.CeaTransportMsgV1;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** The session handshake with the head unit, and what a lost connection does to the session state. */
@RunWith(RobolectricTestRunner.class)
public class CeaSessionTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own transport and
     * endpoint.
     */
    private final FakeTransport transport = new FakeTransport();
    private final CeaEndpoint endpoint = new CeaEndpoint(URI.create("cea://car"), UUID.randomUUID(), "CEA");

    private CeaSession newSession() {
        CeaSessionParams params = new CeaSessionParams();
        params.setContext(RuntimeEnvironment.getApplication());
        return new CeaSession("CEA", endpoint, transport, params);
    }

    @Test
    public void handshakeReplyConnectsTheSessionAndMovesItToInit() throws Exception {
        CeaSession session = newSession();
        final String[] versions = new String[1];
        // The callback is added before connect so that the onConnect call made when the reply
        // arrives is recorded.
        session.addCeaSessionConnectionCallback(new ICeaSessionConnectionCallback() {
            @Override public void onConnect(String version) { versions[0] = version; }
            @Override public void onError(CeaError error) { }
        });

        // Connecting the transport to the endpoint starts the handshake, which is read back below
        // as sent.get(0).
        transport.connect(endpoint);

        // The handshake asks for the protocol versions the head unit supports.
        byte[] frame = transport.sent.get(0);
        // The frame must begin with 0xA5; the JSON then runs from byte 3 up to the byte before the
        // last.
        assertEquals((byte) 0xA5, frame[0]);
        JSONObject sent = new JSONObject(new String(Arrays.copyOfRange(frame, 3, frame.length - 1), StandardCharsets.UTF_8));
        assertTrue(sent.getJSONObject("payload").toString().contains("CEA.Protocol.SupportedVersions"));

        // The head unit answers on its channel 3 with the versions it supports.
        JSONObject reply = new JSONObject(sent.toString());
        // srcid names channel 3 on the endpoint's URI, and dstid is set to the request's own
        // srcid.
        reply.put("srcid", "cea://car:3");
        reply.put("dstid", sent.getString("srcid"));
        // Here the version key maps to the single string 2.0, not to an array, and onConnect must
        // receive a version string that contains it.
        reply.put("payload", new JSONObject().put("type", "REPLY").put("status", 200)
                .put("result", new JSONArray("[{\"CEA.Protocol.SupportedVersions\":\"2.0\"}]")));
        transport.receive(new CeaTransportMsgV1(reply.toString().getBytes(StandardCharsets.UTF_8), true).getBytes());

        // After the reply the state is INIT: the handshake answer alone both connects the session
        // and sets its state.
        assertEquals(CeaSessionStateKey.INIT, session.getCeaSessionState().getState());
        assertTrue(versions[0].contains("2.0"));
    }

    @Test
    public void onlyAnUnexpectedDisconnectionChangesTheState() {
        CeaSession session = newSession();

        // The same session takes both calls in order: after code 200 the state reads NOT_INIT, and
        // only after code 541 does it read INIT.
        session.onDisconnect(new CeaError(200));
        assertEquals(CeaSessionStateKey.NOT_INIT, session.getCeaSessionState().getState());

        session.onDisconnect(new CeaError(541));
        assertEquals(CeaSessionStateKey.INIT, session.getCeaSessionState().getState());
    }

    @Test
    public void stoppingTheHeartbeatEndsItsThread() throws Exception {
        CeaSession session = newSession();
        // Live threads are snapshotted before and after launchHeartbeat; the difference, narrowed
        // to threads named Message thread, must be exactly one, so the thread is already running
        // when launchHeartbeat returns.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        session.launchHeartbeat();
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        // Filtering by name drops any unrelated threads the runtime starts in the same window.
        started.removeIf(thread -> !thread.getName().equals("Message thread"));
        assertEquals(1, started.size());

        session.stopHeartbeat();

        Thread thread = started.iterator().next();
        // join waits at most 5000 ms, so a thread still alive afterwards fails the test instead of
        // hanging it.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
