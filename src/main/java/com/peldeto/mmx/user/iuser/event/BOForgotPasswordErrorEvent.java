/*
 * Error event of a failed password reset request, keyed by the user email. Both lists start null
 * and are set separately after construction, so a reader must allow for either being null.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;
import java.util.List;

/**
 * Event when the password reset mail could not be sent.
 */
public class BOForgotPasswordErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    private List<Integer> errors;

    private List<Integer> errorFields;

    public BOForgotPasswordErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public List<Integer> getErrors() {
        return errors;
    }

    /**
     * The list is kept by reference, so the caller should not reuse it after handing it over.
     */
    public void setErrors(List<Integer> errors) {
        this.errors = errors;
    }

    public List<Integer> getErrorFields() {
        return errorFields;
    }

    public void setErrorFields(List<Integer> errorFields) {
        this.errorFields = errorFields;
    }
}
