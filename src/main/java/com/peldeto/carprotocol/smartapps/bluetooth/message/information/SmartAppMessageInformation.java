package com.peldeto.carprotocol.smartapps.bluetooth.message.information;

/**
 * Layout of a SmartApps message: a header (protocol version and body length, two bytes each),
 * the encrypted body, then one checksum byte.
 */
public final class SmartAppMessageInformation {

    public static final int HEADER_SIZE = 4;
    public static final int CHECKSUM_SIZE = 1;

    private SmartAppMessageInformation() {
    }

    /**
     * @return number of bytes of a message besides its body (header and checksum)
     */
    public static int getBlockSize() {
        return HEADER_SIZE + CHECKSUM_SIZE;
    }
}
