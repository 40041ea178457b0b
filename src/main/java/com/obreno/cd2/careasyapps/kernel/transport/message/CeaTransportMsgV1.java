/*
 * V1 framing is a 0xA5 start byte, a two-byte big-endian body length, the body, and a one-byte XOR
 * checksum of the body. Outgoing frames are assembled in getBytes from the stored body. Incoming
 * bytes are checked by validate, which fills length, msgBody and checksum as it goes, so the
 * manager can read the body once the state is COMPLETE. Example: the body 10 20 is framed as A5 00
 * 02 10 20 30.
 */
package com.obreno.cd2.careasyapps.kernel.transport.message;

import com.obreno.cd2.careasyapps.CeaLogger;

import java.io.IOException;
import java.util.Arrays;

public class CeaTransportMsgV1 extends CeaTransportMsg {

    private static final byte SOF = (byte) 0xA5;
    private static final int SOF_LENGTH = 1;
    private static final int LENGTH_LENGTH = 2;
    private static final int CHECKSUM_LENGTH = 1;

    public CeaTransportMsgV1(byte[] data, boolean fromMsgBody) {
        super(data, fromMsgBody);
    }

    @Override
    protected byte[] getLengthBytes() {
        // Big-endian split of the length: 300 gives 0x01, 0x2C.
        byte[] result;
        result = new byte[2];
        result[0] = (byte) ((getLength() >> 8) & 0xFF);
        result[1] = (byte) ((getLength()) & 0xFF);
        return result;
    }

    @Override
    public byte[] getBytes() {
        // A received message returns its raw buffered bytes, which the manager reads to find its
        // start byte.
        if (bufferedData != null) {
            return bufferedData.toByteArray();
        } else {
            int i;
            byte[] result;
            result = new byte[SOF_LENGTH + getLengthBytes().length + msgBody.length
                    + CHECKSUM_LENGTH];

            result[0] = SOF;
            byte[] length = getLengthBytes();
            result[1] = length[0];
            result[2] = length[1];

            for (i = 0; i < msgBody.length; i++) {
                result[i + 3] = msgBody[i];
            }
            // getChecksum() unboxes the checksum computed from the body at construction.
            result[result.length - 1] = getChecksum();
            return result;
        }
    }

    @Override
    protected CeaTransportMsgState validate() {
        try {
            bufferedData.flush();
            byte[] data = bufferedData.toByteArray();
            // Fewer bytes than the 4-byte envelope cannot yet hold the length, so the message
            // waits for more data.
            if (data.length < getEnvelopeLength()) {
                return CeaTransportMsgState.PENDING;
            }
            if (data[0] != SOF) {
                return CeaTransportMsgState.INVALID;
            }
            length = ((data[1] & 0xff) * 256) + ((data[2] & 0xff));
            // The frame must be exactly length plus 4 bytes: fewer waits for more data, and more
            // is invalid. For A5 00 02 10 20 30 the length is 2, so 6 bytes are expected.
            if (data.length < length + getEnvelopeLength()) {
                return CeaTransportMsgState.PENDING;
            }
            if (data.length > length + getEnvelopeLength()) {
                return CeaTransportMsgState.INVALID;
            }

            // A checksum mismatch falls through to INVALID.
            if (validateChecksum(getMsgBody(data), getChecksum(data))) {
                return CeaTransportMsgState.COMPLETE;
            }
        } catch (IOException e) {
            CeaLogger.v("validate: Exception");
        }
        return CeaTransportMsgState.INVALID;
        
    }

    protected int getEnvelopeLength() {
        return SOF_LENGTH + LENGTH_LENGTH + CHECKSUM_LENGTH;
    }

    /**
     * The body is everything between the 3-byte header and the trailing checksum; it is also
     * stored in msgBody.
     */
    private byte[] getMsgBody(byte[] data) {
        msgBody = Arrays.copyOfRange(data, 3, data.length - 1);
        return msgBody;
    }
}
