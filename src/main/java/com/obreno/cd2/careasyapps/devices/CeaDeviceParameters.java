/*
 * Mutable holder that is filled field by field through setters and then read by the code that
 * builds a device for an endpoint. No field is checked or required; each stays null until it is
 * set. The callback pair is package-private, so only code in this package can attach the extended
 * factory callback.
 */
package com.obreno.cd2.careasyapps.devices;

import android.content.Context;

import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;

/**
 * What {@link DeviceFactory} hands to {@link DeviceManager} to build a device for a found endpoint.
 */
public class CeaDeviceParameters {
    private CeaEnvironment environment;
    /**
     * The transport handed to the device; typed as a Bluetooth transport, whatever the getter's
     * name suggests.
     */
    private IBluetoothTransport commManager;
    private String localAuth;
    private CeaEndpoint endpoint;
    private CeaSessionParams ceaSessionParameters;
    /**
     * Package-private because its interface is package-private; this is the factory's wrapper of
     * the application callback, which also takes discard requests.
     */
    private IExtendedDeviceFactoryCallback callback;
    private Context applicationContext;

    public CeaEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(CeaEnvironment environment) {
        this.environment = environment;
    }

    public IBluetoothTransport getCommManager() {
        return commManager;
    }

    public void setCommManager(IBluetoothTransport commManager) {
        this.commManager = commManager;
    }

    public String getLocalAuth() {
        return localAuth;
    }

    public void setLocalAuth(String localAuth) {
        this.localAuth = localAuth;
    }

    public CeaEndpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(CeaEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    public CeaSessionParams getCeaSessionParameters() {
        return ceaSessionParameters;
    }

    public void setCeaSessionParameters(CeaSessionParams ceaSessionParameters) {
        this.ceaSessionParameters = ceaSessionParameters;
    }

    /**
     * Callers outside the package cannot read it; they only see the public getters.
     */
    IExtendedDeviceFactoryCallback getCallback() {
        return callback;
    }

    void setCallback(IExtendedDeviceFactoryCallback callback) {
        this.callback = callback;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
