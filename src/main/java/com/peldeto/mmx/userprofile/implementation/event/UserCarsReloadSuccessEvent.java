package com.peldeto.mmx.userprofile.implementation.event;

/**
 * Event raised when reloading car-sharing account ends.
 */
public class UserCarsReloadSuccessEvent extends AbstractEvent {

    /**
     * The user email.
     */
    private final String userEmail;

    /**
     * Constructor.
     *
     * @param userEmail the user email.
     */
    public UserCarsReloadSuccessEvent(String userEmail) {
        super();
        // Warning codes start null, so containsWarningCode returns false until setWarningCodes is
        // called.
        this.userEmail = userEmail;
    }

    /**
     * @return the user email.
     */
    public String getUserEmail() {
        return userEmail;
    }
}
