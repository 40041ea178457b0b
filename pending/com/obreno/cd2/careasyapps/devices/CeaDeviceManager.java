package com.obreno.cd2.careasyapps.devices;

import android.support.annotation.Nullable;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.devices.Adsd.CeaAdsdDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;
import com.obreno.cd2.careasyapps.status.CEASDKException;

import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages the CEA devices pool.
 */
public final class CeaDeviceManager {
    private static final String TAG = "CeaDeviceManager";
    /**
     * Holds the generic device from discovery until updateDevice swaps in the identified device
     * under the same URI.
     */
    private volatile ConcurrentHashMap<URI, CeaDevice> ceaDevicesMap = new ConcurrentHashMap<>();

    /**
     * Checks if the map contains a certain URI
     *
     * @param uri Endpoint URI to be checked
     * @return true is the URI is in the map
     */
    public boolean containsThisUri(URI uri) {
        return ceaDevicesMap.containsKey(uri);
    }

    /**
     * Generates a new CeaGenericDevice using the {@link CeaDeviceParameters} of the CeaDeviceFactory on the CeaDeviceManager pool
     *
     * @param deviceParameters {@link CeaDeviceParameters} of form a CeaDeviceFactory
     * @param buildParameters  Build parameters for the different capabilities
     * @return A CeaGenericDevice object
     * @throws CEASDKException
     */
    @Nullable
    public CeaGenericDevice getNewGenericdevice(CeaDeviceParameters deviceParameters, CeaDeviceBuildParameters buildParameters) throws CEASDKException {
        CeaGenericDevice ceaGenericDevice;
        //sync this area, to prevent addition or removal of elements while looking for contains
        synchronized (ceaDevicesMap) {
            // Early return avoids building a connection and device for a URI that is already
            // pooled. Null tells the caller there is nothing new.
            if (ceaDevicesMap.containsKey(deviceParameters.getEndpoint().getEndpointURI())) {
                return null;
            }

            CeaConnection ceaConnection = new CeaConnection(deviceParameters.getEnvironment(),
                    deviceParameters.getCommManager(),
                    deviceParameters.getLocalAuth(),
                    deviceParameters.getEndpoint(),
                    deviceParameters.getCeaSessionParameters());
            ceaGenericDevice = new CeaGenericDevice(deviceParameters.getEnvironment(),
                    deviceParameters.getApplicationContext(),
                    ceaConnection,
                    deviceParameters.getCallback(),
                    new CeaSignalsManager(),
                    buildParameters);
            // Checked again after construction. releaseAllDevices changes the map without taking
            // this lock.
            if (ceaDevicesMap.containsKey(deviceParameters.getEndpoint().getEndpointURI())) {
                Log.d(TAG, "getNewGenericdevice: - ");
                return null;
            } else {
                Log.d(TAG, "getNewGenericdevice: + ");
                ceaDevicesMap.put(ceaGenericDevice.getURI(), ceaGenericDevice);
                return ceaGenericDevice;
            }
        }
    }

    /**
     * Removes a CeaDevice from the CeaDeviceManager pool
     *
     * @param uri Endpoint URI to be checked
     * @return true is the Device is successfully released from the map
     */
    public boolean releaseDevice(URI uri) {
        //Remove the generated device and its resources from the actual pool of devices.
        synchronized (ceaDevicesMap) {

            // Returns false for a URI that is absent, for example one already released or one
            // cleared by releaseAllDevices.
            if (ceaDevicesMap.containsKey(uri)) {
                Log.d(TAG, "released Device: " + uri.toASCIIString());
                ceaDevicesMap.remove(uri);
                return true;
            }
        }
        return false;
    }

    /**
     * Updates a CeaDevice object from the CeaDeviceManager pool, used once the Identify call has been performed on a device
     *
     * @param ceaDevice Upgraded CeaDevice object
     */
    public void updateDevice(CeaDevice ceaDevice) {
        Log.d(TAG, "updateDevice: trying to update device");
        // Only a pooled generic device is replaced. The old one is discarded while its connection
        // is kept for the new device. An unknown URI is only logged.
        synchronized (ceaDevicesMap) {
            if (ceaDevicesMap.containsKey(ceaDevice.getURI())) {
                if (ceaDevicesMap.containsKey(ceaDevice.getURI()) &&
                        ceaDevicesMap.get(ceaDevice.getURI()) instanceof CeaGenericDevice) {
                    CeaGenericDevice oldDevice = (CeaGenericDevice) ceaDevicesMap.get(ceaDevice.getURI());
                    ceaDevicesMap.put(ceaDevice.getURI(), ceaDevice);
                    oldDevice.makeDiscardKeepingConnection();
                    Log.d(TAG, "updateDevice: device updated");
                }
            } else {
                Log.d(TAG, "updateDevice: unable to find URI: " + ceaDevice.getURI());
            }
        }
    }

    /**
     * Discards all the CeaDevices of the manager
     */
    public void releaseAllDevices() {
        Log.d(TAG, "releaseAllDevices: ");
        // Only ADSD and SmartApps devices are discarded. Generic devices still waiting for
        // identify are just removed from the map.
        for (URI deviceUri : ceaDevicesMap.keySet()) {
            CeaDevice ceaDevice = ceaDevicesMap.get(deviceUri);
            if (ceaDevice instanceof CeaAdsdDevice) {
                ceaDevice.discard();
            }
            if (ceaDevice instanceof CeaSmartAppsDevice) {
                ceaDevice.discard();
            }
        }
        ceaDevicesMap.clear();
    }

}
