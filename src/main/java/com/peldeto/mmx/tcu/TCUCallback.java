package com.peldeto.mmx.tcu;

import com.peldeto.mmx.tcu.response.TCUBaseResponse;

/**
 * Base callback for api call.
 *
 * @param <T> API object
 */
public abstract class TCUCallback<T extends TCUBaseResponse> {

    // Save status response
    private int status;

    /**
     * Constructor.
     */
    public TCUCallback() {
        super();
    }

    /**
     * Success response retrofit.
     *
     * @param t      Object data.
     * @param status Success status code.
     */
    public void success(T t, int status) {
        // Overrides must call super before getResponseStatus(), or they read the previous call's
        // code.
        this.status = status;
    }

    /**
     * Failure response retrofit.
     *
     * @param status Error status code.
     */
    public void failure(int status) {
        this.status = status;
    }

    /**
     * Get save status response.
     *
     * @return Status response.
     */
    protected int getResponseStatus() {
        // Zero until success or failure has run at least once.
        return status;
    }

}
