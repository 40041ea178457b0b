package com.obreno.cd2.altranwrapper.models.altrandatatypes;

/**
 * Message types of the clear frame's TYPE field; INVALID marks a frame that could not be read.
 */
public enum AltranMsgType {
    AUTH_REQUEST((short) 0x0001),
    AUTH_RESPONSE((short) 0x0002),
    ACTIVATION((short) 0x0003),
    ACTIVATION_ACK((short) 0x0004),
    TRIP((short) 0x0005),
    TRIP_ACK((short) 0x0006),
    ERROR_RESPONSE((short) 0x0007),
    INVALID((short) -1);

    private final short value;

    AltranMsgType(short value) {
        this.value = value;
    }

    public short getShort() {
        return value;
    }

    /**
     * @return the type with that code, INVALID for an unknown code
     */
    public static AltranMsgType getAltranMsgType(short value) {
        for (AltranMsgType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
