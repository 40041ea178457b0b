/*
 * Keeps one process-wide registry of devices keyed by connection URI, shared by every
 * DeviceFactory. Factories add a CeaGenericDevice for each new endpoint, and updateDevice later
 * swaps in the concrete device built from it. Other calls remove entries one at a time or in bulk,
 * discarding the devices, or look for a connected SmartApps device to reuse. Creation and single
 * removals lock the map, while bulk passes iterate its weakly consistent key set, so they tolerate
 * concurrent changes and skip keys whose value has been removed.
 */
package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaCapability;
import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.GetSmartAppsDeviceCallback;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;
import com.obreno.cd2.careasyapps.status.CEASDKException;

import java.net.URI;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry singleton; the map holds at most one device per URI, and the entry may change from a
 * generic to a concrete device.
 */
public final class DeviceManager {

    //MEMBERS
    private ConcurrentHashMap<URI, Device> ceaDevicesMap;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DeviceManager instance;
    private GetSmartAppsDeviceCallback smartAppsCallback;

    private DeviceManager() {
        ceaDevicesMap = new ConcurrentHashMap<URI, Device>();
        CeaLogger.v("CeaDeviceManager: Creating a new instance");
    }

    /**
     * synchronized so that concurrent first calls cannot create two registries.
     */
    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public boolean containsThisUri(URI endpoinURI) {
        return ceaDevicesMap.containsKey(endpoinURI);
    }

    /**
     * Returns the newly registered device, or null when the endpoint's URI is already present.
     */
    public CeaGenericDevice getNewGenericdevice(CeaDeviceParameters parameters, CeaDeviceBuildParameters buildParameters) throws CEASDKException {
        synchronized (ceaDevicesMap) {
            CeaGenericDevice ceaGenericDevice = null;
            // Checks under the map lock; the connection and device are built only for an unknown
            // URI.
            if (!ceaDevicesMap.containsKey(parameters.getEndpoint().getEndpointURI())) {
                CeaConnection newConnection = new CeaConnection(parameters.getEnvironment(), parameters.getCommManager(), parameters.getLocalAuth(), parameters.getEndpoint(), parameters.getCeaSessionParameters());
                ceaGenericDevice = new CeaGenericDevice(parameters.getEnvironment(), parameters.getApplicationContext(), newConnection, parameters.getCallback(), new CeaSignalsManager(), buildParameters);
                // Checked again before the put, so a device built for a URI that has just become
                // registered is returned as null and never stored.
                if (!ceaDevicesMap.containsKey(parameters.getEndpoint().getEndpointURI())) {
                    CeaLogger.v("getNewGenericdevice: + ");
                    // The key is the URI reported by the new device, not the endpoint URI checked
                    // above.
                    ceaDevicesMap.put(ceaGenericDevice.getURI(), ceaGenericDevice);
                } else {
                    CeaLogger.v("getNewGenericdevice: - ");
                    ceaGenericDevice = null;
                }
            }
            return ceaGenericDevice;
        }
    }

    /**
     * Returns true only when an entry was present and removed; the device itself is not discarded
     * here.
     */
    public boolean releaseDevice(URI URI) {
        synchronized (ceaDevicesMap) {
            if (ceaDevicesMap.containsKey(URI)) {
                CeaLogger.v("released Device: " + URI.toASCIIString());
                ceaDevicesMap.remove(URI);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Replaces a registered CeaGenericDevice with the concrete device of the same URI; unknown
     * URIs and non-generic entries are left as they are.
     */
    public void updateDevice(Device device) {
        CeaLogger.v("updateDevice: trying to update device");
        Device oldDevice = ceaDevicesMap.get(device.getURI());
        if (oldDevice != null) {
            // replace swaps only the entry read here, so a device released meanwhile stays out.
            if (oldDevice instanceof CeaGenericDevice && ceaDevicesMap.replace(device.getURI(), oldDevice, device)) {
                CeaGenericDevice ceaGenericDevice = (CeaGenericDevice) oldDevice;
                // The old generic device is discarded while its connection is kept, because the
                // concrete device that replaces it keeps using that connection.
                ceaGenericDevice.makeDiscardKeepingConnection();

                // SmartApps devices are also reported to smartAppsCallback, when one is set.
                if (device instanceof CeaSmartAppsDevice) {
                    if (smartAppsCallback != null) {
                        CeaLogger.v("updateDevice: SmartDevice found, sending by callback");
                        smartAppsCallback.onSmartAppsDeviceFound((CeaSmartAppsDevice) device);
                    }
                }
                CeaLogger.v("updateDevice: device updated");
            }
        } else {
            CeaLogger.v("updateDevice: unable to find URI: " + device.getURI());
        }
    }

    /**
     * Discards every CeaDevice with no completion callback, then clears the map, so entries that
     * are not CeaDevice are dropped without being discarded.
     */
    public void releaseAllCeaDevices() {
        CeaLogger.v("releaseAllDevices: ");
        CeaDevice device;
        Iterator<URI> iterator = ceaDevicesMap.keySet().iterator();
        while (iterator.hasNext()) {
            URI uri = iterator.next();
            Device ceaDevice = ceaDevicesMap.get(uri);
            if ((ceaDevice instanceof CeaDevice) && ceaDevice != null) {
                device = (CeaDevice) ceaDevice;
                device.discard(null);
            }
        }
        ceaDevicesMap.clear();
    }

    /**
     * Does not filter by capability: generic devices are removed first, then every remaining
     * CeaDevice is removed and discarded.
     */
    public void releaseAllDevicesWithThisCapability(CeaCapability ceaCapability) {
        CeaLogger.v("releaseAllDevicesWithThisCapability: " + ceaCapability);
        purgeGenericDevices();
        Iterator<URI> iterator = ceaDevicesMap.keySet().iterator();
        while (iterator.hasNext()) {
            URI uri = iterator.next();
            Device device = ceaDevicesMap.get(uri);
            if ((device instanceof CeaDevice) && device != null) {
                CeaDevice ceaDevice = (CeaDevice) device;
                CeaLogger.v("releaseAllDevicesWithThisCapability: verify " + ceaDevice.getURI());
                removeDeviceAndDiscardIt(uri, ceaDevice);
            }
        }
    }

    private void purgeGenericDevices() {
        CeaLogger.v("purgeGenericDevices: ");
        Iterator<URI> iterator = ceaDevicesMap.keySet().iterator();
        while (iterator.hasNext()) {
            URI uri = iterator.next();
            Device device = ceaDevicesMap.get(uri);
            // Only CeaGenericDevice entries are taken here, so placeholders are cleared before the
            // concrete devices.
            if ((device instanceof CeaDevice) && (device instanceof CeaGenericDevice) && device != null) {
                CeaDevice ceaDevice = (CeaDevice) device;
                CeaLogger.v("purgeGenericDevices, uri: " + ceaDevice.getURI());
                removeDeviceAndDiscardIt(uri, ceaDevice);
            }
        }
    }

    /**
     * The entry is removed before discard is called, so lookups during discard no longer find the
     * device.
     */
    private void removeDeviceAndDiscardIt(URI uri, CeaDevice ceaDevice) {
        CeaLogger.v("removeDeviceAndDiscardIt: remove " + uri);
        ceaDevicesMap.remove(uri);
        ceaDevice.discard(null);
    }

    /**
     * Reports the first SmartApps device whose transport is connected, in the map's unspecified
     * iteration order, and returns true; returns false when there is none.
     */
    public boolean checkConnectedDevice(CeaCapability ceaCapability, ICompletionCallback callback, IExtendedDeviceFactoryCallback ceaDeviceFactoryCallbackListener) {
        CeaLogger.v("checkConnectedDevice: ");
        CeaDevice device;
        Iterator<URI> iterator = ceaDevicesMap.keySet().iterator();
        while (iterator.hasNext()) {
            URI uri = iterator.next();
            Device ceaDev = ceaDevicesMap.get(uri);
            if ((ceaDev instanceof CeaDevice) && ceaDev != null) {
                device = (CeaDevice) ceaDev;
                CeaLogger.v("checkConnectedDevice: verify " + device.getURI());
                if ((device instanceof CeaSmartAppsDevice) && device != null && device.getCeaConnection() != null && device.getCeaConnection().isTransportConnected()) {
                    // The completion callback gets result before the device is reported to the
                    // listener.
                    if (callback != null) callback.result();
                    // An open session is reported as WITH_SESSION, any other state as
                    // WITH_NO_SESSION.
                    if (device.getCeaConnection().isSessionOpened()) {
                        ceaDeviceFactoryCallbackListener.onSmartAppsDeviceFound((CeaSmartAppsDevice) device, CeaDeviceAppearedSessionStatus.WITH_SESSION);
                    } else {
                        ceaDeviceFactoryCallbackListener.onSmartAppsDeviceFound((CeaSmartAppsDevice) device, CeaDeviceAppearedSessionStatus.WITH_NO_SESSION);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the transport of every registered device, of any type, to stop discovering, passing no
     * completion callback.
     */
    protected void stopDiscoverCeaSmartAppsDevices() {
        Iterator<URI> iterator = ceaDevicesMap.keySet().iterator();
        while (iterator.hasNext()) {
            URI key = iterator.next();
            Device device = ceaDevicesMap.get(key);
            if ((device != null) && (device.getCeaConnection() != null) && (device.getCeaConnection().getCeaTransport() != null)) {
                device.getCeaConnection().getCeaTransport().stopDiscover(null);
            }
        }
    }
}
