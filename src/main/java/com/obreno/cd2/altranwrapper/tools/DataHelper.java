package com.obreno.cd2.altranwrapper.tools;

/**
 * Byte helpers of the Altran frames: big-endian shorts, a one-byte checksum (sum of the bytes) that
 * ends every frame, and hex dumps for the logs.
 */
public final class DataHelper {

    private DataHelper() {
    }

    public static byte[] shortToByteArray(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static short byteArrayToShort(byte[] data) {
        return (short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
    }

    public static Short getShort(byte[] data) {
        return data == null || data.length < 2 ? null : byteArrayToShort(data);
    }

    public static int byteArrayToInt(byte[] data) {
        return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
    }

    /**
     * @return the checksum of data: the low byte of the sum of its bytes
     */
    public static byte[] getChecksum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        return new byte[]{(byte) sum};
    }

    /**
     * A frame is valid when it holds at least expectedLength bytes and its byte at expectedLength - 1
     * is the checksum of the bytes before it (what follows is padding).
     */
    public static boolean isAValidMessage(byte[] data, short expectedLength) {
        if (data == null || expectedLength < 1 || data.length < expectedLength) {
            return false;
        }
        byte[] body = new byte[expectedLength - 1];
        System.arraycopy(data, 0, body, 0, body.length);
        return getChecksum(body)[0] == data[expectedLength - 1];
    }

    public static String byteArrayToHex(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
