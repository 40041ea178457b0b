package com.obreno.cd2.altranwrapper.models.altrandatatypes;

/**
 * Quality of a GPS position carried by a trip.
 */
public enum PositionQuality {
    NO_POSITION((byte) 0),
    LOW((byte) 1),
    MEDIUM((byte) 2),
    HIGH((byte) 3);

    private final byte id;

    PositionQuality(byte id) {
        this.id = id;
    }

    public byte getId() {
        return id;
    }

    /**
     * @return the quality with that id, NO_POSITION for an unknown id
     */
    public static PositionQuality fromId(byte id) {
        for (PositionQuality quality : values()) {
            if (quality.id == id) {
                return quality;
            }
        }
        return NO_POSITION;
    }
}
