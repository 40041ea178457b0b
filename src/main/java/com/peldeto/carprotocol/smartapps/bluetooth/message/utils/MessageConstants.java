package com.peldeto.carprotocol.smartapps.bluetooth.message.utils;

import java.nio.ByteOrder;

/**
 * Constants of the SmartApps message format.
 */
public final class MessageConstants {

    /** byte order of every field on the wire */
    public static final ByteOrder DEFAULT_BYTE_ORDER = ByteOrder.BIG_ENDIAN;

    /** protocol version written in the first two bytes of the header */
    public static final short PROTOCOL_VERSION = 1;

    private MessageConstants() {
    }
}
