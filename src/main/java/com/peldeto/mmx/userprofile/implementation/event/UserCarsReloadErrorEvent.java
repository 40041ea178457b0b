package com.peldeto.mmx.userprofile.implementation.event;

/**
 * Event raised when failure on reloading car-sharing account ends.
 */
public class UserCarsReloadErrorEvent extends AbstractErrorEvent {

    /**
     * The user email.
     */
    private final String userEmail;

    /**
     * Constructor.
     *
     * @param userEmail the user email.
     */
    public UserCarsReloadErrorEvent(String userEmail) {
        // Only the email is fixed here; the error code and label are set afterwards through the
        // parent setters.
        this.userEmail = userEmail;
    }

    /**
     * @return the user email.
     */
    public String getUserEmail() {
        return userEmail;
    }
}
