package com.obreno.mmx.internethandler.callback.api;

/**
 * PingCallback
 * InternetHandler interface to check your internet connection status with Ping
 * @version 1.0.5
 */
public interface PingCallback {
    /**
     * This method is called when InternetHandler ping went fine
     */
    void onPingSuccess();

    /**
     * This method is called when InternetHandler ping can't be done
     */
    void onPingFailure();
}
