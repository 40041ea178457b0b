/*
 * Holds the state of each door, the trunk and the rear window as DoorState enum values. Gson maps
 * them from the same snake_case keys that DoorsOpeningState uses, and each has a getter and
 * setter. Unlike DoorsOpeningState, the fields here are typed and can be changed after
 * deserialization.
 */
package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.enums.DoorState;

public class OpeningState {

    /**
     * Gson leaves a field null when its key is absent, and by default it also yields null for a
     * name that matches no DoorState constant.
     */
    @SerializedName("driver_door")
    private DoorState driverDoor;

    @SerializedName("passenger_door")
    private DoorState passengerDoor;

    @SerializedName("rear_left_door")
    private DoorState rearLeftDoor;

    @SerializedName("rear_right_door")
    private DoorState rearRightDoor;

    @SerializedName("trunk")
    private DoorState trunk;

    @SerializedName("rear_window")
    private DoorState rearWindow;

    public DoorState getDriverDoor() {
        return driverDoor;
    }

    public void setDriverDoor(DoorState driverDoor) {
        this.driverDoor = driverDoor;
    }

    public DoorState getPassengerDoor() {
        return passengerDoor;
    }

    public void setPassengerDoor(DoorState passengerDoor) {
        this.passengerDoor = passengerDoor;
    }

    public DoorState getRearLeftDoor() {
        return rearLeftDoor;
    }

    public void setRearLeftDoor(DoorState rearLeftDoor) {
        this.rearLeftDoor = rearLeftDoor;
    }

    public DoorState getRearRightDoor() {
        return rearRightDoor;
    }

    public void setRearRightDoor(DoorState rearRightDoor) {
        this.rearRightDoor = rearRightDoor;
    }

    public DoorState getTrunk() {
        return trunk;
    }

    public void setTrunk(DoorState trunk) {
        this.trunk = trunk;
    }

    public DoorState getRearWindow() {
        return rearWindow;
    }

    public void setRearWindow(DoorState rearWindow) {
        this.rearWindow = rearWindow;
    }

    @Override
    public String toString() {
        // Prints null for any door whose state was never set, because the enum fields are
        // concatenated directly.
        return "OpeningState{" +
                "driverDoor=" + driverDoor +
                ", passengerDoor=" + passengerDoor +
                ", rearLeftDoor=" + rearLeftDoor +
                ", rearRightDoor=" + rearRightDoor +
                ", trunk=" + trunk +
                ", rearWindow=" + rearWindow +
                '}';
    }

}
