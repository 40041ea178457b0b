package com.peldeto.mmx.userprofile.implementation.event;

/**
 * Event raised when loading a bluetooth audio contract ends.
 */
public class UserContractBTASuccessEvent extends AbstractEvent {

    /**
     * The user email.
     */
    private String userEmail;

    /**
     * The vehicle VIN.
     */
    private String vin;

    /**
     * Constructor.
     *
     * @param userEmail the user email.
     * @param vin       the vin.
     */
    public UserContractBTASuccessEvent(String userEmail, String vin) {
        super();
        this.userEmail = userEmail;
        // Email and VIN are stored as given, with no null check; warning codes start null until
        // setWarningCodes is called.
        this.vin = vin;
    }

    /**
     * @return the user email.
     */
    public String getUserEmail() {
        return userEmail;
    }

    /**
     * Return the embedded vehicle VIN.
     *
     * @return the embedded vehicle VIN
     */
    public String getVin() {
        return vin;
    }
}
