package com.peldeto.mmx.userprofile.implementation.event;

import java.util.List;

/**
 * Super class for events raising errors.
 */
public abstract class AbstractErrorEvent extends AbstractEvent {

    /**
     * No network error.
     */
    public final static int ERROR_NO_NETWORK = -1;

    /**
     * Unexpected error.
     */
    public final static int ERROR_UNEXPECTED = -999;

    /**
     * Server error.
     */
    public final static int ERROR_SERVER = 500;


    /**
     * Vehicle datastore error.
     */
    public final static int ERROR_VEHICLE_DS = 106;

    /**
     * Warranty date error.
     */
    public final static int ERROR_WARRANTY_DATE = 108;

    /**
     * The label of the error.
     */
    protected String errorLabel;

    /**
     * The code of the error.
     */
    protected int errorCode;

    /**
     * The error codes.
     */
    protected List<Integer> errorCodes;

    /**
     * @return the label of the error.
     */
    public String getErrorLabel() {
        return errorLabel;
    }

    /**
     * @param errorLabel the label of the error.
     */
    public void setErrorLabel(String errorLabel) {
        this.errorLabel = errorLabel;
    }

    /**
     * @return the code of the error.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @param errorCode the code of the error.
     */
    public void setErrorCode(int errorCode) {
        // Compared by value with the constants here and in subclasses; 106 here equals
        // UserCarAddedErrorEvent.ERROR_CODE_VEHICLE_DS.
        this.errorCode = errorCode;
    }

    /**
     * @param cause the error.
     */
    public void setErrorCause(Throwable cause) {

        // A null cause leaves any earlier label in place instead of clearing it.
        if (null != cause) {
            // Replaces a label set by setErrorLabel; the message itself may be null.
            errorLabel = cause.getMessage();
        }
    }

    /**
     * @return the codes of the error.
     */
    public List<Integer> getErrorCodes() {
        return errorCodes;
    }

    /**
     * @param errorCodes the codes of the error.
     */
    public void setErrorCodes(List<Integer> errorCodes) {
        this.errorCodes = errorCodes;
    }

    /**
     * @return true if the error is a network error, false otherwise.
     */
    public boolean isNetworkError() {
        // errorCode defaults to 0, which matches none of these constants, so an unset event is
        // neither a network, unexpected nor server error.
        return ERROR_NO_NETWORK == errorCode;
    }

    /**
     * @return true if the error is unexpected, false otherwise.
     */
    public boolean isUnexpectedError() {
        return ERROR_UNEXPECTED == errorCode;
    }

    /**
     * @return true if the error is a server error, false otherwise.
     */
    public boolean isServerError() {
        return ERROR_SERVER == errorCode;
    }
}
