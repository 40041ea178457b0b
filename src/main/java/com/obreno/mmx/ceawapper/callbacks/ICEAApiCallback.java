package com.obreno.mmx.ceawapper.callbacks;

import java.util.HashMap;

/**
 * @brief This is the interface to be used by any user of the wrapper context, in order to receive
 * asynchronously the answers of any Api launched.
 */
public interface ICEAApiCallback {

    /**
     * @brief Callback to retrieve asynchronously the successful responses of any API.
     *
     * @param response Hashmap containing the successful response.
     */
    void onSuccess(HashMap<String, Object> response);

    /**
     * @brief Callback to retrieve asynchronously the erroneous responses of any API.
     *
     * @param api Identifying string of the API launched.
     * @param error_code Error or warning code.
     */
    void onError(int error_code, String api);

    /**
     * when the subscription to a feature is succesfull
     */
    public void onSubscribeSuccess();
}
