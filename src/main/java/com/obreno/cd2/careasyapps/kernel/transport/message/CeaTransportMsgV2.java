package com.obreno.cd2.careasyapps.kernel.transport.message;

import com.obreno.cd2.careasyapps.CeaLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Version 2 frame, which can carry binary data after the JSON body: SOF 0xB5, a 2-byte big-endian
 * body length, a 4-byte big-endian binary length, a flag byte (1 when more binary data follows in a
 * later message), the body, the binary data, then the XOR checksum of body and binary data.
 */
public class CeaTransportMsgV2 extends CeaTransportMsg {

    private static final byte SOF = (byte) 0xB5;
    private static final int SOF_LENGTH = 1;
    private static final int LENGTH_LENGTH = 2;
    private static final int BINARY_LENGTH_LENGTH = 4;
    private static final int FLAGS_LENGTH = 1;
    private static final int CHECKSUM_LENGTH = 1;
    private static final int HEADER_LENGTH = SOF_LENGTH + LENGTH_LENGTH + BINARY_LENGTH_LENGTH + FLAGS_LENGTH;

    // No initializers: a received frame is parsed by the super constructor, before they would run.
    private byte[] msgBinary;
    private boolean moreData;

    public CeaTransportMsgV2(byte[] data, boolean fromMsgBody) {
        super(data, fromMsgBody);
    }

    /** Attaches binary data to a message built from a body; moreData tells the peer more follows. */
    public void setBinaryData(byte[] binaryData, boolean moreData) {
        this.msgBinary = binaryData != null ? binaryData.clone() : new byte[0];
        this.moreData = moreData;
        setChecksum(calculateChecksum(concat(msgBody, msgBinary)));
    }

    public byte[] getMsgBinary() {
        return msgBinary != null ? msgBinary : new byte[0];
    }

    public boolean hasMoreData() {
        return moreData;
    }

    @Override
    protected byte[] getLengthBytes() {
        return new byte[]{(byte) ((getLength() >> 8) & 0xFF), (byte) (getLength() & 0xFF)};
    }

    @Override
    public byte[] getBytes() {
        if (bufferedData != null) {
            return bufferedData.toByteArray();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(SOF);
        byte[] length = getLengthBytes();
        out.write(length, 0, length.length);
        byte[] binary = getMsgBinary();
        int binaryLength = binary.length;
        out.write((binaryLength >> 24) & 0xFF);
        out.write((binaryLength >> 16) & 0xFF);
        out.write((binaryLength >> 8) & 0xFF);
        out.write(binaryLength & 0xFF);
        out.write(moreData ? 1 : 0);
        out.write(msgBody, 0, msgBody.length);
        out.write(binary, 0, binary.length);
        out.write(getChecksum());
        return out.toByteArray();
    }

    @Override
    protected CeaTransportMsgState validate() {
        try {
            bufferedData.flush();
            byte[] data = bufferedData.toByteArray();
            if (data.length < HEADER_LENGTH + CHECKSUM_LENGTH) {
                return CeaTransportMsgState.PENDING;
            }
            if (data[0] != SOF) {
                return CeaTransportMsgState.INVALID;
            }
            length = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
            int binaryLength = ((data[3] & 0xff) << 24) | ((data[4] & 0xff) << 16)
                    | ((data[5] & 0xff) << 8) | (data[6] & 0xff);
            moreData = data[7] == 1;
            long total = (long) HEADER_LENGTH + length + binaryLength + CHECKSUM_LENGTH;
            if (binaryLength < 0 || data.length < total) {
                return CeaTransportMsgState.PENDING;
            }
            if (data.length > total) {
                return CeaTransportMsgState.INVALID;
            }
            msgBody = Arrays.copyOfRange(data, HEADER_LENGTH, HEADER_LENGTH + length);
            msgBinary = Arrays.copyOfRange(data, HEADER_LENGTH + length, HEADER_LENGTH + length + binaryLength);
            if (validateChecksum(concat(msgBody, msgBinary), getChecksum(data))) {
                return CeaTransportMsgState.COMPLETE;
            }
        } catch (IOException e) {
            CeaLogger.v("validate: Exception");
        }
        return CeaTransportMsgState.INVALID;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
