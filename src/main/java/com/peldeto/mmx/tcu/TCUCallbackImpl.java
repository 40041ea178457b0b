package com.peldeto.mmx.tcu;

import com.peldeto.mmx.tcu.response.TCUBaseResponse;

/**
 * Base callback for api call.
 *
 * @param <T> API object
 */
public abstract class TCUCallbackImpl<T extends TCUBaseResponse> extends TCUCallback<T> {

    /**
     * get Generic callback to api.
     *
     * @return TCUGenericCallback response.
     */
    public TCUGenericCallback<T> getTCUGenericCallback() {
        // Each call returns a new adapter that forwards Retrofit results here.
        return new TCUGenericCallback<T>(this) {};
    }
}
