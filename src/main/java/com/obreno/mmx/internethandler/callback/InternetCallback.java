package com.obreno.mmx.internethandler.callback;

/**
 * InternetCallback
 * InternetHandler interface to check your internet connection status
 * @version 1.0.5
 */
public interface InternetCallback {
    /**
     * This method is called when InternetHandler has internet connection, means your application
     * have a internet to send/receive data
     */
    void onInternetSuccess();

    /**
     * This method is called when InternetHandler does not have internet to send/receive data
     */
    void onInternetFailure();
}
