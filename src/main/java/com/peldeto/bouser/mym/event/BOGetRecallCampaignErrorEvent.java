package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Error of the recall campaign check, from the errors of the answer or from an exception.
 */
public class BOGetRecallCampaignErrorEvent extends AbstractErrorEvent {

    public BOGetRecallCampaignErrorEvent() {
    }

    /**
     * Takes the first error: its key is the code, its value the label.
     */
    public BOGetRecallCampaignErrorEvent(java.util.Map<String, String> errors) {
        if (errors != null && !errors.isEmpty()) {
            java.util.Map.Entry<String, String> first = errors.entrySet().iterator().next();
            try {
                errorCode = Integer.parseInt(first.getKey());
            } catch (NumberFormatException e) {
                errorCode = ERROR_UNEXPECTED;
            }
            errorLabel = first.getValue();
        }
    }

    public BOGetRecallCampaignErrorEvent(Exception exception) {
        errorCode = ERROR_UNEXPECTED;
        setErrorCause(exception);
    }
}
