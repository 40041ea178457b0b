/*
 * Error event of a password reset request, holding the user email and a list of error field codes.
 * That list stays null until setErrorFields is called, and there is no separate list of error
 * codes.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;
import java.util.List;

/**
 * Event when the password reset mail could not be sent.
 */
public class UserForgotPasswordErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    private List<Integer> errorFields;

    public UserForgotPasswordErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public List<Integer> getErrorFields() {
        return errorFields;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setErrorFields(List<Integer> errorFields) {
        this.errorFields = errorFields;
    }
}
