package com.peldeto.mmx.userprofile.implementation.event;

/**
 * Event raised when loading a bluetooth audio contract fails.
 */
public class UserContractBTAErrorEvent extends AbstractErrorEvent {

    /**
     * The contract is invalid for secure mode.
     */
    public static final int ERROR_CODE_SECURE_INVALID = 132;

    /**
     * We need secure mode for activate a contract.
     */
    public static final int ERROR_CODE_SECURE_NEEDED = 131;

    /**
     * We need secure mode for activate a contract, but it had expired
     */
    public static final int ERROR_CODE_SECURE_EXPIRED = 133;

    /**
     * No bluetooth audio contract error code.
     */
    public static final int ERROR_NO_CONTRACT = 134;

    /**
     * BTA service error code.
     */
    public static final int ERROR_BTA_SERVICE = 135;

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
     *
     * @param userEmail the user email.
     * @param vin       the vin.
     */
    public UserContractBTAErrorEvent(String userEmail, String vin) {
        this.userEmail = userEmail;
        // Email and VIN identify which contract failed; the error code is set afterwards through
        // the parent setter and stays 0 until then.
        this.vin = vin;
    }

    /**
     * @return the user email.
     */
    public String getUserEmail() {
        return userEmail;
    }

    /**
     * @return true if the error is a secure mode or BTA service error, otherwise false.
     */
    public boolean isErrorCodeSecure() {
        // True for 131, 132, 133 and 135. ERROR_NO_CONTRACT (134) is outside this set, so a
        // missing contract returns false; 134 also equals
        // UserContractsErrorEvent.ERROR_NO_CONTRACT.
        return ERROR_CODE_SECURE_NEEDED == errorCode || ERROR_CODE_SECURE_INVALID == errorCode
                || ERROR_CODE_SECURE_EXPIRED == errorCode || ERROR_BTA_SERVICE == errorCode;
    }

    /**
     * Return the embedded VIN.
     *
     * @return The embedded VIN.
     */
    public String getVin() {
        return vin;
    }
}
