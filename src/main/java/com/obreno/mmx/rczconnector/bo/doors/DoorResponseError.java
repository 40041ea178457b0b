package com.obreno.mmx.rczconnector.bo.doors;

/**
 * Why the vehicle refused a doors request, with the code and text reported to the application (the
 * codes LongRangeRemote tells apart).
 */
public enum DoorResponseError {
    ALL_DOORS_UNLOCKED(2360, "All vehicle's doors are unlocked"),
    ALL_DOORS_LOCKED(2361, "All vehicle's doors are locked"),
    DOOR_OPEN(2362, "Request discarded due to door open"),
    CID_INSIDE(2382, "Request is refused (CID Inside)");

    private final int clientValue;
    private final String message;

    DoorResponseError(int clientValue, String message) {
        this.clientValue = clientValue;
        this.message = message;
    }

    public int getClientValue() {
        return clientValue;
    }

    public String getMessage() {
        return message;
    }
}
