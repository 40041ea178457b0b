/*
 * Builds an encrypted authentication-request frame for a fixed VIN with the message model itself.
 * It then checks that a message manager for that VIN decodes the frame and answers it, and that
 * the manager sets later messages' version from the request. A second test changes the frame's
 * last byte and expects the parse to report INVALID.
 */
package com.obreno.cd2.altranwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obreno.cd2.altranwrapper.models.AltranMsg;
import com.obreno.cd2.altranwrapper.models.altrandatatypes.AltranHeadUnitType;
import com.obreno.cd2.altranwrapper.models.altrandatatypes.AltranMsgType;
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.AuthenticationRequestMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The head unit's authentication request is read from its encrypted frame and answered under the same sequence. */
@RunWith(RobolectricTestRunner.class)
public class AltranMessageManagerTest {

    private static final String VIN = "VF3ABCDEFGH123456";

    /** An authentication request as the head unit of a NAC sends it: challenge, head unit code, flags. */
    private byte[] authenticationRequestFrame() {
        // Payload bytes 0 to 31 hold the counting challenge 0, 1, …, 31, byte 33 holds the head
        // unit code and byte 35 the flag bits; bytes 32 and 34 stay zero.
        byte[] payload = new byte[36];
        for (int i = 0; i < 32; i++) payload[i] = (byte) i;
        payload[33] = 0x20;            // NAC
        // 0x01 | 0x02 is 0x03, both bits set, and the parsed payload reports both through
        // isActivated and isPendingTrips.
        payload[35] = 0x01 | 0x02;     // activated, trips pending
        AltranMsg request = new AltranMsg(VIN, AltranMsgType.AUTH_REQUEST, new AuthenticationRequestMessage(payload));
        // Version 2 and sequence 7 are set before encryption so the test can find them again in
        // the response and in a later activation message.
        request.setVersion((short) 2);
        request.setSequence((short) 7);
        return request.asEncryptedData();
    }

    @Test
    public void anAuthenticationRequestIsAnsweredWithTheSignedChallenge() {
        AltranMessageManager manager = new AltranMessageManager(VIN);

        AltranMsg request = manager.parseData(authenticationRequestFrame());
        AuthenticationRequestMessage payload = (AuthenticationRequestMessage) request.getPayload();
        assertEquals(AltranMsgType.AUTH_REQUEST, request.getType());
        assertEquals(AltranHeadUnitType.NAC, payload.getHuType());
        assertTrue(payload.isActivated() && payload.isPendingTrips());

        // The response is decoded by a second manager built from the same VIN alone, without the
        // state of the manager that produced it.
        AltranMsg response = new AltranMessageManager(VIN).parseData(manager.getAuthenticationResponse(request).asEncryptedData());
        assertEquals(AltranMsgType.AUTH_RESPONSE, response.getType());
        // The response carries the request's sequence, 7, and not a new one.
        assertEquals(Short.valueOf((short) 7), response.getSequence());
        // later activations carry the version the head unit spoke
        assertEquals(Short.valueOf((short) 2), manager.getActivationMessage(true, false, false).getVersion());
    }

    @Test
    public void aFrameWithAWrongChecksumIsInvalid() {
        byte[] frame = authenticationRequestFrame();
        // Only the last byte changes, and the frame keeps its length.
        frame[frame.length - 1]++;

        // Parsing the altered frame does not throw; it returns a message typed INVALID.
        assertEquals(AltranMsgType.INVALID, new AltranMessageManager(VIN).parseData(frame).getType());
    }
}
