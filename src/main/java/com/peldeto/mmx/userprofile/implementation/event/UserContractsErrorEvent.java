package com.peldeto.mmx.userprofile.implementation.event;

/**
 * Event raised when failure on reading a service contract ends.
 */
public class UserContractsErrorEvent extends AbstractErrorEvent {

    /**
     * No contract error code.
     */
    public static final int ERROR_NO_CONTRACT = 134;

    /**
     * The user email.
     */
    private String userEmail;

    /**
     * The VIN.
     */
    private String vin;

    /**
     * Constructor.
     * @param userEmail the user email
     * @param vin       the vin
     */
    public UserContractsErrorEvent(String userEmail, String vin) {
        this.userEmail = userEmail;
        // The error code stays 0 until set, so isErrorNoContract returns false until then.
        this.vin = vin;
    }

    /**
     * @return the user email
     */
    public String getUserEmail() {
        return userEmail;
    }

    /**
     * @return The vehicle VIN
     */
    public String getVin() {
        return vin;
    }

    /**
     * Return true if the error is a no contract error, false otherwise.
     * @return true if the error is a no contract error, false otherwise.
     */
    public boolean isErrorNoContract() {
        // Only code 134 counts; it has the same value as
        // UserContractBTAErrorEvent.ERROR_NO_CONTRACT, so that code means no contract in both
        // events.
        return ERROR_NO_CONTRACT == errorCode;
    }
}
