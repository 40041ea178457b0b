package com.obreno.cd2.careasyapps.devices;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaCapability;
import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.devices.Adsd.CeaAdsdDeviceBuildParameters;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDeviceBuildParameters;
import com.obreno.cd2.careasyapps.endpoints.CEAEndpoint;
import com.obreno.cd2.careasyapps.session.CEASessionParameters;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.transport.ICEATransportAccess;
import com.obreno.cd2.careasyapps.transport.ICommunicationManagerListener;
import com.obreno.cd2.careasyapps.transport.TransportFactory;
import com.obreno.cd2.careasyapps.transport.ble.CEABLECommunicationManager;
import com.obreno.cd2.careasyapps.transport.bluetooth.CEABluetoothServerConnectionManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Manages CEA devices discovery and initialization.<p>
 * This is a public API class, part of the interface between an application and the CEA SDK.
 * <p>After creation ({@link #CeaDeviceFactory(CeaCapability, ICeaDeviceNewFactoryCallback)})
 * and initialization ({@link #setSessionParameters(CEASessionParameters)}), device discovery is launched ({@link #discover()}).
 * Whenever a device is found, the application callback ({@link ICeaDeviceNewFactoryCallback#onDeviceFound(CeaDevice)}) is called to inform about
 * a discovered device. After this, the device's initialization
 * is needed to allow interaction with it.
 *
 * @see CeaDeviceFactoryError
 */
public class CeaDeviceFactory {
    private static final String TAG = "CeaDeviceFactory";
    /**
     * Zero is given to ADSD session defaults as both the heartbeat timer and the rtx timeout.
     */
    private static final int DISABLE_TIMER = 0;
    /**
     * Pool of devices keyed by endpoint URI. Each discover() clears it, so devices from an earlier
     * discovery are dropped.
     */
    private CeaDeviceManager manager = new CeaDeviceManager();
    private CeaCapability ceaCapability;
    private ICeaExtendedDeviceFactoryCallback ceaDeviceFactoryCallbackListener;
    private CeaDeviceBuildParameters buildParameters;
    private CEASessionParameters sessionParameters;
    private String packageName;
    private Context applicationContext;
    private CeaEnvironment environment;
    private ICEATransportAccess transportAccess;
    private List<String> discoverUinsList;
    private ICommunicationManagerListener communicationManagerListener;
    private boolean identifyRunning = false;
    private ICEATransportAccess customTransportManager;
    /**
     * Last discovery filter, kept so that discardDevice can restart discovery with the same filter
     * after rebuilding a Bluetooth server transport.
     */
    private String[] arrayFilter;

    @Deprecated
    public CeaDeviceFactory(CeaCapability ceaCapability, ICeaDeviceFactoryCallback callback) {
        this.ceaCapability = ceaCapability;
        // The application callback is wrapped, and the wrapper is what every built device receives
        // as its callback.
        this.ceaDeviceFactoryCallbackListener = getCallback(callback);
        customTransportManager = null;
    }

    /**
     * Creates a CeaDeviceFactory instance for the specified capability type and discovery callback listener.
     *
     * @param ceaCapability Type of capability of the device factory to create ADSD, SmartApps, etc
     * @param callback      Callback to be executed whenever a new device is found during device discovery.
     */
    public CeaDeviceFactory(CeaCapability ceaCapability, ICeaDeviceNewFactoryCallback callback) {
        this.ceaCapability = ceaCapability;
        this.ceaDeviceFactoryCallbackListener = getCallback(callback);
        customTransportManager = null;
    }

    /**
     * Advance user, creates a CeaDeviceFactory instance for the specified capability type, discovery callback listener and custom transport.
     *
     * @param ceaCapability          Type of capability of the device factory to create ADSD, SmartApps, etc
     * @param customTransportManager Transport to be used instead of the created by default (depending on the type of CeaCapability)
     * @param callback               Callback to be executed whenever a new device is found during device discovery.
     */
    public CeaDeviceFactory(CeaCapability ceaCapability, ICEATransportAccess customTransportManager, ICeaDeviceFactoryCallback callback) {
        this.ceaCapability = ceaCapability;
        // A non-null custom transport is returned by getTransportAccess for every discovery in
        // place of a factory-built one.
        this.ceaDeviceFactoryCallbackListener = getCallback(callback);
        this.customTransportManager = customTransportManager;
    }

    /**
     * Initializes an internal DeviceFactoryCallback, used as listener for all the callbacks from every device
     * @param callback For compatibility with previous versions
     * @return Instance of ICeaExtendedDeviceFactoryCallback
     */
    @Deprecated
    private ICeaExtendedDeviceFactoryCallback getCallback(final ICeaDeviceFactoryCallback callback) {
        // Wrapper for the deprecated callback. Discards release the device but are not reported to
        // the application. Found devices and errors are forwarded.
        return new ICeaExtendedDeviceFactoryCallback() {
            @Override
            public void onDiscardThisDevice(CeaDevice device, CeaError e) {
                Log.d(TAG, "onDiscardThisDevice : " + device.getCeaConnection().getURI().toASCIIString());
                discardDevice(device);
            }

            @Override
            public void onDeviceFound(CeaDevice device) {
                // The pool entry is replaced before the application sees the device, so later
                // discards and lookups by URI reach the identified device.
                manager.updateDevice(device);
                callback.onDeviceFound(device);
            }

            @Override
            public void onError(CeaDeviceFactoryError e) {
                callback.onError(e);
            }
        };
    }

    /**
     * Initializes an internal DeviceFactoryCallback, used as listener for all the callbacks from every device
     * @param callback
     * @return Instance of ICeaExtendedDeviceFactoryCallback
     */
    private ICeaExtendedDeviceFactoryCallback getCallback(final ICeaDeviceNewFactoryCallback callback) {
        // Wrapper for the current callback. Unlike the deprecated wrapper, a discard is also
        // reported to the application as onError.
        return new ICeaExtendedDeviceFactoryCallback() {
            @Override
            public void onDiscardThisDevice(CeaDevice device, CeaError e) {
                Log.d(TAG, "onDiscardThisDevice : " + device.getCeaConnection().getURI().toASCIIString());
                discardDevice(device);
                // The error keeps the code and substatuses of the device error. It also carries a
                // one-element UIN list with the car data of the device's base endpoint.
                CeaDeviceFactoryError deviceFactoryError = new CeaDeviceFactoryError(e.getCode());
                deviceFactoryError.setSubstatuses(e.getSubstatuses());
                List<String> list = new ArrayList<>();
                list.add(device.getCeaConnection().getBaseEndPoint().getCarData());
                deviceFactoryError.setListUins(list);
                callback.onError(deviceFactoryError);
            }

            @Override
            public void onDeviceFound(CeaDevice device) {
                manager.updateDevice(device);
                callback.onDeviceFound(device);
            }

            @Override
            public void onError(CeaDeviceFactoryError e) {
                callback.onError(e);
            }
        };
    }

    /**
     * Returns at once and does the work on a new thread, so the pool may still hold the device
     * when this call returns. A device with no connection or no URI is left untouched.
     */
    public void discardDevice(final CeaDevice device) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (null != device.getCeaConnection() && null != device.getCeaConnection().getURI()) {
                    // The URI is read before discard() so the pool entry can still be removed
                    // afterwards.
                    URI uri = device.getCeaConnection().getURI();
                    device.discard();
                    manager.releaseDevice(uri);


                    //Rebuild the Bluetooth server transport after a device disconnection.
                    //remember that we have the endpoints array
                    synchronized (CeaDeviceFactory.this) {
                    if (transportAccess instanceof CEABluetoothServerConnectionManager) {
                        Log.d(TAG, "run: rebuilding transport for factory");
                        // A new transport replaces the current one, and the factory listener is
                        // attached to it so that devices are found again with the last filter.
                        // With a custom transport, the same instance is reused.
                        transportAccess = getTransportAccess();
                        //re-add factory listener to discover once that we have the new commManager
                        transportAccess.addListener(communicationManagerListener);
                        transportAccess.discover(arrayFilter);
                    }
                    }
                }
            }
        }).start();

    }



    /**
     * Obtains the parameters required to build a device.
     *
     * @return Build parameters
     */

    public CeaDeviceBuildParameters getBuildParameters() {
        return buildParameters;
    }

    /**
     * Set the parameters required to build a device.
     *
     * @param buildParameters Parameters required to create a new device
     * @throws CeaDeviceBuilderParametersException Bad build parameters for this type of device
     */
    public <T extends ICeaDeviceBuildParameters> void setBuildParameters(T buildParameters) throws CeaDeviceBuilderParametersException {
        // ADSD needs ADSD build parameters and SMART_APPS needs SmartApps ones. Null fails both
        // checks and throws. Other capabilities accept any value, and the cast below throws
        // ClassCastException if it is not a CeaDeviceBuildParameters.
        switch (this.ceaCapability) {
            case ADSD:
                if (!(buildParameters instanceof CeaAdsdDeviceBuildParameters))
                    throw new CeaDeviceBuilderParametersException("Bad buildParameters");
                break;
            case SMART_APPS:
                if (!(buildParameters instanceof CeaSmartAppsDeviceBuildParameters))
                    throw new CeaDeviceBuilderParametersException("Bad buildParameters");
                break;
            default:
                break;
        }
        this.buildParameters = (CeaDeviceBuildParameters) buildParameters;
    }

    /**
     * Obtains the associated Environment Wrapper instance to be used when creating CEA devices of using this Device Factory.
     *
     * @return The associated Environment Wrapper instance.
     */
    public CeaEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Set the associated Environment Wrapper instance to be used when creating CEA devices of using this Device Factory.
     *
     * @param environment The associated Environment Wrapper instance.
     */
    public void setEnvironment(CeaEnvironment environment) {
        this.environment = environment;
    }

    /**
     * Obtains the associated initialization {@link CEASessionParameters} for the created devices.
     *
     * @return The associated initialization {@link CEASessionParameters} for the created devices.
     */
    public CEASessionParameters getSessionParameters() {
        // Defaults are built lazily on first use and then kept. The application context is
        // captured at that moment, so setApplicationContext must be called before this. A later
        // setSessionParameters(null) makes the next call build fresh defaults.
        if (sessionParameters == null) {
            sessionParameters = new CEASessionParameters();
            // ADSD defaults disable both timers through DISABLE_TIMER. Other capabilities keep the
            // CEASessionParameters defaults.
            if (ceaCapability == CeaCapability.ADSD) {
                sessionParameters.setHeartbeatTimer(DISABLE_TIMER);
                sessionParameters.setRtxTimeout(DISABLE_TIMER);
            }
            sessionParameters.setPrintLogs(true);
            sessionParameters.setContext(applicationContext);
        }
        return sessionParameters;
    }

    /**
     * Set the initialization {@link CEASessionParameters} to be used when creating CEA devices of using this Device Factory.
     *
     * @param sessionParameters The desired {@link CEASessionParameters}.
     */
    public void setSessionParameters(CEASessionParameters sessionParameters) {

        this.sessionParameters = sessionParameters;
    }


    /**
     * Obtains the associated package name of this Device Factory.
     *
     * @return The associated package name to be used when creating devices using this Device Factory.
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Set the associated package name to be used when creating devices using this Device Factory.
     *
     * @param packageName The package name.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Obtain the application {@link Context} to be used for this device factory.
     *
     * @return The application {@link Context} to be used for this device factory.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Set the application {@link Context} to be used for this device factory.
     *
     * @param applicationContext The application {@link Context} to be used for this device factory.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Set the capability for devices to be built by this {@link CeaDeviceFactory}
     *
     * @param ceaCapability The {@link CeaCapability} parameter.
     * @return This {@link CeaDeviceFactory}.
     */
    public CeaDeviceFactory setCeaCapability(CeaCapability ceaCapability) {
        // Only affects later discoveries, through getMedium and getSessionParameters. A running
        // transport is not rebuilt, and session defaults already created keep their timer values.
        this.ceaCapability = ceaCapability;
        return this;
    }

    /**
     * Launch App Link SDK discovery process for the specified capability, seeking for devices. When a device is discovered
     * the callback registered by {@link #CeaDeviceFactory(CeaCapability, ICeaDeviceNewFactoryCallback)} is notified and the
     * device created is passed as parameter. After this, the initialization of
     * this device is needed in order to interact with it.
     */
    public void discover() {
        // An empty filter is passed to the transport.
        discover(new String[]{});
    }


    /**
     * Launch App Link SDK discovery process for the specified capability, seeking for devices. When a device is discovered
     * the callback registered by {@link #CeaDeviceFactory(CeaCapability, ICeaDeviceNewFactoryCallback)} is notified and the
     * device created is passed as parameter. After this, the initialization of
     * this device is needed in order to interact with it.
     *
     * @param arrayFilter array of Strings with the format VIN/UIN to filter only discovering those listed devices
     */
    public void discover(String[] arrayFilter) {
        // The pool is cleared and a new transport is built on every call. If no transport is
        // returned, nothing else happens and the previous filter stays stored.
        manager.releaseAllDevices();
        buildCommunicationManagerListener();
        identifyRunning = false;
        transportAccess = getTransportAccess();
        if (transportAccess != null) {
            this.arrayFilter = arrayFilter;
            // Fails with NullPointerException on a null filter. The list stays backed by the
            // stored array.
            discoverUinsList = Arrays.asList(this.arrayFilter);
            // Removing the listener first prevents a duplicate registration on a reused custom
            // transport.
            transportAccess.removeListener(communicationManagerListener);
            transportAccess.addListener(communicationManagerListener);
            transportAccess.discover(arrayFilter);
        }
    }


    private ICEATransportAccess getTransportAccess() {
        ICEATransportAccess tranportaccess;

        if (customTransportManager == null) {
            TransportFactory.Medium medium = getMedium(ceaCapability);
            Log.d(TAG, "getTransportAccess: get new transport from factory");
            tranportaccess = new TransportFactory().getTransport(medium, applicationContext);
        } else {
            tranportaccess = customTransportManager;
        }
        return tranportaccess;
    }

    /**
     * Launch App Link SDK discovery process for the specified capability, seeking for devices. When a device is discovered
     * the callback registered by {@link #CeaDeviceFactory(CeaCapability, ICeaDeviceNewFactoryCallback)} is notified and the
     * device created is passed as parameter. After this, the initialization of
     * this device is needed in order to interact with it.
     *
     * @param uinsVinsDeviceNames String of UINS and VINS seeking for the full discovery
     * @throws CeaDeviceFactoryWrongTransportException
     * @see {@link com.obreno.cd2.careasyapps.transport.ble.CEABLECommunicationManager#discover(Map)}
     */
    public void discover(Map<String, String> uinsVinsDeviceNames) throws CeaDeviceFactoryWrongTransportException {
        // The pool is cleared and transportAccess is replaced before the transport type is
        // checked. A wrong transport therefore still loses the current devices and leaves the new
        // transport stored.
        manager.releaseAllDevices();
        buildCommunicationManagerListener();
        identifyRunning = false;
        transportAccess = getTransportAccess();

        if (!(transportAccess instanceof CEABLECommunicationManager))
            throw new CeaDeviceFactoryWrongTransportException("Wrong Transport selected");

        // The map keys become the filter that discardDevice reuses. A null map throws
        // NullPointerException.
        discoverUinsList = new ArrayList<>(uinsVinsDeviceNames.keySet());
        this.arrayFilter = discoverUinsList.toArray(new String[discoverUinsList.size()]);


        transportAccess.removeListener(communicationManagerListener);
        transportAccess.addListener(communicationManagerListener);
        ((CEABLECommunicationManager) transportAccess).discover(uinsVinsDeviceNames);
    }

    /**
     * Makes sure to stop the discovery process of current device factory
     */
    public synchronized void stopDiscover() {
        Log.d(TAG, "stopDiscover");
        // Only ADSD devices are released here. Devices of other capabilities stay in the pool
        // until the next discover().
        if (ceaCapability == CeaCapability.ADSD) {
            manager.releaseAllDevices();
        }
        if (transportAccess != null) {
            transportAccess.stopDiscover();
            transportAccess.discard();
        }
        // After this, discardDevice no longer rebuilds a transport. The next discover() builds a
        // new one.
        transportAccess = null;
    }


    /**
     * Set communicationmanagerlisteners to be executed whenever discover starts
     */
    private void buildCommunicationManagerListener() {
        Log.d(TAG, "buildCommunicationManagerListener: ");
        //Listener del transportManager.
        if (null == communicationManagerListener) {
            Log.d(TAG, "buildCommunicationManagerListener: building");
            communicationManagerListener = new ICommunicationManagerListener() {

                @Override
                public void onEndpointFound(CEAEndpoint ceaEndpoint, CEAStatus status) {
                    tryToBuildNewDeviceIfNeeded(ceaEndpoint, status);

                }

                /**
                 * Si el dispositivo no estaba creado se crea con un genericdevice y se lanza la peticion identify
                 * @param ceaEndpoint
                 */
                private void tryToBuildNewDeviceIfNeeded(CEAEndpoint ceaEndpoint, CEAStatus status) {

                    // status must be non-null whenever the endpoint is non-null. Endpoints
                    // reported with NOT_FOUND are ignored.
                    if ((ceaEndpoint != null) && (status.getCode() != CEACommunicationsStatus.NOT_FOUND.getCode())) {
                        //Callback to manage a new generic device.
                        CeaGenericDevice genericDevice = null;

                        try {
                            // This cheap check skips building parameters for known URIs. The
                            // manager checks again under its lock and may still return null.
                            if (!manager.containsThisUri(ceaEndpoint.getEndpointURI())) {

                                final CeaDeviceParameters deviceParameters = new CeaDeviceParameters();
                                deviceParameters.setEnvironment(getEnvironment());
                                // The device is bound to the transport current at this moment. A
                                // later rebuild in discardDevice does not move existing devices to
                                // the new transport.
                                deviceParameters.setCommManager(transportAccess);
                                deviceParameters.setLocalAuth(packageName);
                                deviceParameters.setEndpoint(ceaEndpoint);
                                deviceParameters.setCeaSessionParameters(getSessionParameters());
                                deviceParameters.setCallback(ceaDeviceFactoryCallbackListener);
                                deviceParameters.setApplicationContext(applicationContext);

                                genericDevice = manager.getNewGenericdevice(deviceParameters, buildParameters);
                            }

                            if (null != genericDevice) {
                                genericDevice.identify();
                                // Set after an identify and cleared when a discovery starts.
                                // While it is set, transport errors other than a broken
                                // connection are not reported.
                                identifyRunning = true;
                            }

                        } catch (CEASDKException e) {
                            Log.e(TAG, "onEndpointFound: Error while building generic device ", e);
                        }

                    } else {
                        Log.d(TAG, "onEndpointFound: Endpoint null o not found");
                    }
                }

                @Override
                public void onData(byte[] data) {
                }

                @Override
                public void onEndpointDissappeared(List<String> list) {
                }

                @Override
                public void onConnect() {
                }

                @Override
                public void onDisconnect() {
                }

                @Override
                public void onError(CEAStatus status) {
                    // A broken connection is always reported, mapped to NOT_FOUND.
                    if (status.getCode() == CEASDKErrors.COMMMANAGER_CONN_BROKEN.getCode()) {
                        CeaDeviceFactoryError error = new CeaDeviceFactoryError(CEACommunicationsStatus.NOT_FOUND);
                        Log.d(TAG, "deviceFactoryCallback onError: " + status.getCode());
                        ceaDeviceFactoryCallbackListener.onError(error);
                    } else {
                        // Other errors reach the application only while no identify has been
                        // started in this discovery.
                        if (!identifyRunning) {
                            CeaDeviceFactoryError error = new CeaDeviceFactoryError(status.getCode());
                            error.setSubstatuses(status.getSubStatuses());
                            Log.d(TAG, "deviceFactoryCallback onError: " + error.getCode());
                            ceaDeviceFactoryCallbackListener.onError(error);
                        }
                    }
                }

                @Override
                public void onOtaBytesWrittenUpdate(int i, int i1) {
                }

            };
        }
    }

    /**
     * ADSD uses BTLE. SMART_APPS and every other capability use BT. A null capability throws
     * NullPointerException.
     */
    private TransportFactory.Medium getMedium(CeaCapability ceaCapability) {
        TransportFactory.Medium medium;

        switch (ceaCapability) {
            case ADSD:
                medium = TransportFactory.Medium.BTLE;
                break;
            case SMART_APPS:
                medium = TransportFactory.Medium.BT;
                break;
            default:
                medium = TransportFactory.Medium.BT;
                break;
        }
        return medium;
    }
}
