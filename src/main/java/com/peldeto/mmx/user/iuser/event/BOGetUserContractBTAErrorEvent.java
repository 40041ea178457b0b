package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the BTA contract of a car could not be loaded.
 */
public class BOGetUserContractBTAErrorEvent extends AbstractErrorEvent {

    /** error code of a car that has no BTA contract */
    public static final int ERROR_NO_CONTRACT = 404;
    /** error code of a wrong BTA secure code (UserContractBTAErrorEvent.ERROR_CODE_SECURE_INVALID) */
    public static final int ERROR_BTA_CODE_SECURE = 132;

    private String userEmail;

    private String vin;

    public BOGetUserContractBTAErrorEvent(String userEmail, String vin) {
        this.userEmail = userEmail;
        this.vin = vin;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getVin() {
        return vin;
    }

    /**
     * @return true when the car has no BTA contract
     */
    public boolean isErrorNoContract() {
        return errorCode == ERROR_NO_CONTRACT;
    }

    /**
     * @return true when the BTA secure code is wrong
     */
    public boolean isErrorBTACodeSecure() {
        return errorCode == ERROR_BTA_CODE_SECURE;
    }
}
