package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;
import java.util.List;

/**
 * Event when the user account could not be created; errors are the codes of the fields in error.
 */
public class UserCreateErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    private List<Integer> errors;

    public UserCreateErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public List<Integer> getErrors() {
        return errors;
    }

    public void setErrors(List<Integer> errors) {
        this.errors = errors;
    }
}
