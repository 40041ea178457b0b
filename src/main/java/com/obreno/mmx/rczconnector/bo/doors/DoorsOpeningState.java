/*
 * Holds the open state of the driver door, passenger door, both rear doors, trunk and rear window
 * as plain ints that Gson fills from snake_case JSON keys. There are no setters, so values come
 * only from deserialization.
 */
package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.SerializedName;

/**
 *         This class holds the opening state of each door
 */
public class DoorsOpeningState {
    /**
     * A key missing from the JSON leaves its field at the int default 0, so a reported 0 cannot be
     * told apart from an absent key.
     */
    @SerializedName("driver_door")
    private int driverDoor;

    @SerializedName("passenger_door")
    private int passengerDoor;

    @SerializedName("rear_left_door")
    private int rearLeftDoor;

    @SerializedName("rear_right_door")
    private int rearRightDoor;

    @SerializedName("trunk")
    private int trunk;

    @SerializedName("rear_window")
    private int rearWindow;

    public int getDriverDoor() {
        return driverDoor;
    }

    public int getPassengerDoor() {
        return passengerDoor;
    }

    public int getRearLeftDoor() {
        return rearLeftDoor;
    }

    public int getRearRightDoor() {
        return rearRightDoor;
    }

    public int getTrunk() {
        return trunk;
    }

    public int getRearWindow() {
        return rearWindow;
    }

    @Override
    public String toString() {
        // Builds a header line and then one line per field, with no trailing newline after the
        // rear window.
        return "DoorOpen State: " + "\n" +
                "driverDoor: " + getDriverDoor() + "\n" +
                "passengerDoor: " + getPassengerDoor() + "\n" +
                "rearLeftDoor: " + getRearLeftDoor() + "\n" +
                "rearRightDoor: " + getRearRightDoor() + "\n" +
                "trunk: " + getTrunk() + "\n" +
                "rearWindow: " + getRearWindow();

    }
}
