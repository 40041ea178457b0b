package com.peldeto.mmx.userprofile.implementation.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * Event raised when failure on adding vehicle to car-sharing account ends.
 */
public class UserCarAddedErrorEvent extends AbstractErrorEvent {

    /**
     * Error code for vehicle that already exists in car-sharing account.
     */
    public static final int ERROR_CODE_ALREADY_EXISTS = 104;

    /**
     * Error code impacting vehicle datastore.
     */
    public static final int ERROR_CODE_VEHICLE_DS = 106;

    /**
     * The vehicle added.
     */
    private final UserCarBO userCarBO;

    /**
     * Constructor.
     * @param userCarBO the car added.
     * @param errorCode The error code
     */
    public UserCarAddedErrorEvent(UserCarBO userCarBO, int errorCode) {
        this.userCarBO = userCarBO;
        // Compare this code with ERROR_CODE_ALREADY_EXISTS (104) or ERROR_CODE_VEHICLE_DS (106),
        // the latter equal to AbstractErrorEvent.ERROR_VEHICLE_DS.
        setErrorCode(errorCode);
    }

    /**
     * @return the vehicle added.
     */
    public UserCarBO getUserCarBO() {
        return userCarBO;
    }
}
