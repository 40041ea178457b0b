/*
 * Feeds encoded transport frames into a CeaTransportMsgManager through FakeTransport and checks
 * what reaches the manager's callback. The callback appends each decoded session message to
 * received and each error to errors. The tests call transport.receive, which hands the bytes to
 * the fake's data callbacks, and then assert on those two lists. Each frame is produced by the
 * message classes themselves through CeaTransportMsgV1 or CeaTransportMsgV2 getBytes, so the tests
 * check that this encoding and the manager's decoding agree.
 */
package com.obreno.cd2.careasyapps.kernel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;
import com.obreno.cd2.careasyapps.kernel.transport.message.CeaTransportMsgManager;
import com.obreno.cd2.careasyapps.kernel.transport.message.CeaTransportMsgV1;
import com.obreno.cd2.careasyapps.kernel.transport.message.CeaTransportMsgV2;
import com.obreno.cd2.careasyapps.kernel.transport.message.ICeaTransportMsgManagerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Frames received over the transport are put back together into session messages. */
@RunWith(RobolectricTestRunner.class)
public class CeaTransportMsgManagerTest {

    /**
     * Session message JSON used as the payload of every frame; the identifier asserted in the
     * split-frame test is this message's id field.
     */
    private static final String MSG = "{\"id\":\"6f1c2a4e-0000-4000-8000-000000000001\",\"ver\":\"1.0\","
            + "\"srcid\":\"cea://car:3\",\"dstid\":\"cea://CEA@phone:3\","
            + "\"sessionKey\":\"00000000-0000-0000-0000-000000000000\",\"timestamp\":\"2021-03-04T05:06:07Z\"}";

    private final FakeTransport transport = new FakeTransport();
    private final List<CeaSessionMsg> received = new ArrayList<>();
    /**
     * Filled by the callback's error method; the checksum test reads the code of its first entry.
     */
    private final List<CeaError> errors = new ArrayList<>();

    /**
     * Field initialisers run in declaration order, so transport and both lists exist before the
     * manager captures them. JUnit creates a new instance for each test, so every test starts with
     * an empty transport and empty lists.
     */
    private final CeaTransportMsgManager manager = new CeaTransportMsgManager(transport, new ICeaTransportMsgManagerCallback() {
        @Override public void onMsgReceived(CeaSessionMsg sessionMsg) { received.add(sessionMsg); }
        // onAltranMsgReceived payloads are dropped, since no test here asserts on them.
        @Override public void onAltranMsgReceived(byte[] altranData) { }
        @Override public void error(CeaError error) { errors.add(error); }
    });

    @Test
    public void frameSplitOverTwoReadsGivesOneMessage() {
        byte[] frame = new CeaTransportMsgV1(MSG.getBytes(StandardCharsets.UTF_8), true).getBytes();

        // The first 20 bytes alone must not yield a message, so the manager has to hold the
        // partial frame until the rest arrives.
        transport.receive(Arrays.copyOfRange(frame, 0, 20));
        assertEquals(0, received.size());
        // The remaining bytes complete the frame, and exactly one message must come out of the two
        // reads together.
        transport.receive(Arrays.copyOfRange(frame, 20, frame.length));

        assertEquals(1, received.size());
        assertEquals("6f1c2a4e-0000-4000-8000-000000000001", received.get(0).getIdentifier());
    }

    @Test
    public void frameWithBrokenChecksumIsRejectedWith400() {
        byte[] frame = new CeaTransportMsgV1(MSG.getBytes(StandardCharsets.UTF_8), true).getBytes();
        // Flipping the lowest bit of the last byte changes the frame's trailing content. The test
        // expects this to break the checksum, so it is reported as error 400 and no message is
        // delivered.
        frame[frame.length - 1] ^= 0x01;

        transport.receive(frame);

        assertEquals(0, received.size());
        assertEquals(400, errors.get(0).getCode());
    }

    @Test
    public void version2FrameCarriesBinaryData() {
        CeaTransportMsgV2 sent = new CeaTransportMsgV2(MSG.getBytes(StandardCharsets.UTF_8), true);
        // The three bytes attached here must come out unchanged on the decoded session message,
        // with no error raised.
        sent.setBinaryData(new byte[]{1, 2, 3}, false);

        transport.receive(sent.getBytes());

        assertEquals(1, received.size());
        assertArrayEquals(new byte[]{1, 2, 3}, received.get(0).getBinaryData());
        assertEquals(0, errors.size());
    }
}
