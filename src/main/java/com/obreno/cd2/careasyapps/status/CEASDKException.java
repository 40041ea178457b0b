package com.obreno.cd2.careasyapps.status;

/** Thrown by the SDK with the status that describes the failure. */
public class CEASDKException extends Exception {
    private final CEAStatus status;

    public CEASDKException(String message, CEAStatus status) {
        super(message);
        this.status = status;
    }

    public CEAStatus getStatus() {
        return status;
    }
}
