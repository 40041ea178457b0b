/*
 * Builds devices from Bluetooth discovery and hands them to the SDK user. A factory picks a
 * transport from its capability, its brand or custom uuid, or an injected transport, and registers
 * transportConnectionCallback on it. discover first asks the shared DeviceManager for an already
 * connected SmartApps device; otherwise it clears the registry and starts transport discovery.
 * Each new endpoint becomes a CeaGenericDevice that is registered and asked to identify itself,
 * and the factory then moves to a fresh transport. Devices found later pass through the wrapper
 * from getCallback, which updates the registry before notifying the user. stopDiscover releases
 * the transport, and the next discover creates a new one.
 */
package com.obreno.cd2.careasyapps.devices;

import android.content.Context;

import com.obreno.cd2.careasyapps.CeaBrand;
import com.obreno.cd2.careasyapps.CeaCapability;
import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDeviceBuildParameters;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportCompletionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportConnectionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.TransportFactory;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKException;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * This class manages the creation of {@link CeaSmartAppsDevice} objects.
 * <p>
 * To get a {@link CeaSmartAppsDevice} the user needs to execute the {@link DeviceFactory#discover(String[], ICompletionCallback)}
 * method. This will trigger the discovery of available Bluetooth devices.
 * If a device is detected an instance of {@link CeaSmartAppsDevice} is being created, and the user
 * {@link IDeviceFactoryCallback#onSmartAppsDeviceFound(CeaSmartAppsDevice, CeaDeviceAppearedSessionStatus)} callback
 * is called with the new device.
 * <p>
 * {@link DeviceFactory#stopDiscover(ICompletionCallback)} must be called when Bluetooth discover is not
 * needed anymore, so that the transport is released.
 */

public class DeviceFactory {
    /**
     * Message text for the case where discovery is asked for without any UIN.
     */
    private static final String ERROR_UIN_NEEDED_FOR_SCAN = "Can't start the discovery process, at least one UIN is needed";
    private static final int DISABLE_TIMER = 0;

    /**
     * Process-wide registry shared by every factory, so devices built by one factory are visible
     * to the discover, release and stop calls of the others.
     */
    private DeviceManager manager = DeviceManager.getInstance();
    /**
     * Passed to every CeaGenericDevice built from a found endpoint; stays null until
     * setBuildParameters is called.
     */
    private CeaDeviceBuildParameters buildParameters;
    private CeaEnvironment environment;
    private CeaSessionParams sessionParameters;
    private String packageName;
    private Context applicationContext;
    private IExtendedDeviceFactoryCallback ceaDeviceFactoryCallbackListener;
    /**
     * Transport in use for discovery; it is replaced after each new device is built and set to
     * null by stopDiscover, and code that reads it while rediscovering takes the factory lock.
     */
    private IBluetoothTransport ceaTransport;
    /**
     * Injected transport; when non-null, getCeaTransport returns it instead of asking
     * TransportFactory for one.
     */
    private IBluetoothTransport customTransportManager;
    private CeaBrand brand;
    private CeaCapability ceaCapability;
    /**
     * Custom uuid; when non-null, getCeaTransport tries the uuid-based TransportFactory lookup
     * before the brand-based one.
     */
    private String uuid;

    /*CONSTRUCTORS*/
    public DeviceFactory(CeaCapability ceaCapability, Context applicationContext, CeaBrand oem, IDeviceFactoryCallback callback) {
        // The capability and the uuid or brand must be set before initCeaTransport, because
        // getCeaTransport reads them to choose the medium and the lookup.
        this.ceaCapability = ceaCapability;
        this.brand = oem;
        // The user callback is wrapped so that devices it reports are first written to the
        // registry.
        ceaDeviceFactoryCallbackListener = this.getCallback(callback);
        customTransportManager = null;
        uuid = null;
        this.applicationContext = applicationContext;
        // Creates the transport and attaches the endpoint listener, so a factory can discover as
        // soon as it is built.
        initCeaTransport();
    }

    /**
     * Leaves brand at its default null, so the brand-based TransportFactory lookup receives null.
     */
    private DeviceFactory(CeaCapability ceaCapability, Context applicationContext, IDeviceFactoryCallback callback) {
        this.ceaCapability = ceaCapability;
        this.ceaDeviceFactoryCallbackListener = this.getCallback(callback);
        this.customTransportManager = null;
        this.uuid = null;
        this.applicationContext = applicationContext;
        initCeaTransport();
    }

    /**
     * The given transport is stored before initCeaTransport, so getCeaTransport returns it rather
     * than a new one.
     */
    private DeviceFactory(CeaCapability ceaCapability, Context applicationContext, IBluetoothTransport customTransportManager, IDeviceFactoryCallback callback) {
        this.ceaCapability = ceaCapability;
        this.ceaDeviceFactoryCallbackListener = getCallback(callback);
        this.customTransportManager = customTransportManager;
        this.uuid = null;
        this.applicationContext = applicationContext;
        initCeaTransport();
    }

    /**
     * With uuid set, getCeaTransport tries the uuid-based lookup first and uses the brand, null
     * here, only if that attempt throws.
     */
    private DeviceFactory(CeaCapability ceaCapability, Context applicationContext, String uuid, IDeviceFactoryCallback callback) {
        this.ceaCapability = ceaCapability;
        this.brand = null;
        this.uuid = uuid;
        this.applicationContext = applicationContext;
        this.ceaDeviceFactoryCallbackListener = getCallback(callback);
        this.customTransportManager = null;
        initCeaTransport();
    }

    /**
     * Puts transportConnectionCallback on a newly obtained transport; it runs at construction, on
     * demand in executeDiscover, and after every new device is built.
     */
    private void initCeaTransport() {
        CeaLogger.v("initCeaTransport: ");
        if (ceaTransport == null) {
            CeaLogger.v("initCeaTransport: no previous transport");
            ceaTransport = this.getCeaTransport();
            ceaTransport.addConnectionCallback(this.transportConnectionCallback);
        } else {
            // The listener is taken off the old transport first, so a replaced transport no longer
            // sends endpoint events to this factory.
            CeaLogger.v("initCeaTransport: previous transport exists");
            ceaTransport.removeConnectionCallback(this.transportConnectionCallback);
            ceaTransport = this.getCeaTransport();
            ceaTransport.addConnectionCallback(this.transportConnectionCallback);
        }
    }

    /**
     * Wraps the user callback: found devices are written to the registry before the user sees
     * them, and a device that asks to be discarded is torn down here.
     */
    private IExtendedDeviceFactoryCallback getCallback(final IDeviceFactoryCallback callback) {
        return new IExtendedDeviceFactoryCallback() {
            @Override
            public void onSmartAppsDeviceFound(CeaSmartAppsDevice ceaSmartAppsDevice, CeaDeviceAppearedSessionStatus status) {
                // updateDevice swaps the registry's generic placeholder for the concrete device,
                // so later lookups by URI return the specialised object.
                manager.updateDevice(ceaSmartAppsDevice);
                callback.onSmartAppsDeviceFound(ceaSmartAppsDevice, status);
            }

            @Override
            public void onAltranDeviceFound(AltranDevice altranDevice, CeaDeviceAppearedSessionStatus status) {
                manager.updateDevice(altranDevice);
                callback.onAltranDeviceFound(altranDevice, status);
            }

            @Override
            public void onError(CeaDeviceFactoryError ceaDeviceFactoryError) {
                callback.onError(ceaDeviceFactoryError);
            }

            // Runs only for devices that still have an endpoint; a device with none is ignored and
            // the user hears nothing.
            @Override
            public void onDiscardThisDevice(final CeaDevice device, final CeaError error) {
                CeaLogger.v("onDiscardThisDevice : " + device.getCeaConnection().getURI());
                if (device.getCeaConnection().getCeaEndpoint() != null) {
                    // Discovery is restarted after the discard unless the error code is 504.
                    discardDevice(device, error.getCode() != 504, null);
                    //Request timeouts are not reported to the callback
                    if (error.getCode() != CEACommunicationsStatus.REQ_TOUT.getCode()) {
                        // The user gets the error code, its substatuses and a one-entry UIN list
                        // holding the device's car data.
                        CeaDeviceFactoryError ceaDeviceFactoryError = new CeaDeviceFactoryError(error.getCode());
                        ceaDeviceFactoryError.setSubstatuses(error.getSubstatuses());
                        List<String> listUins = new ArrayList<String>();
                        listUins.add(device.getCarData());
                        ceaDeviceFactoryError.setListUins(listUins);
                        callback.onError(ceaDeviceFactoryError);
                    }
                }
            }
        };
    }

    /*DISCARD*/
    public void discardDevice(CeaDevice device, ICompletionCallback completionCallback) {
        // Public entry point that always restarts discovery after the discard succeeds.
        discardDevice(device, true, completionCallback);
    }

    /**
     * Runs synchronously on the caller's thread and calls completionCallback directly on both
     * paths, so the callback must not be null.
     */
    public void discardDevice(Device device, ICompletionCallback completionCallback) {
        CeaLogger.d("discardDevice: ");
        // A device without a connection or URI cannot be located in the registry, so SDK_ERROR is
        // reported instead.
        if (device != null && device.getCeaConnection() != null && device.getCeaConnection().getURI() != null) {
            URI uriToDiscard = device.getCeaConnection().getURI();

            // prepareForDiscard is called before discard, and the registry entry is removed only
            // after both have run.
            device.getCeaConnection().prepareForDiscard();
            device.getCeaConnection().discard();
            manager.releaseDevice(uriToDiscard);

            completionCallback.result();
        } else {
            completionCallback.error(new CeaDeviceFactoryError(CEACommunicationsStatus.SDK_ERROR.getCode(), CEACommunicationsStatus.SDK_ERROR.getDescription()));
        }
    }

    /**
     * Runs the discard on a new thread, so this method returns before the device is released and
     * completionCallback runs on that worker thread or on the thread that completes the discard.
     */
    public void discardDevice(final CeaDevice device, final boolean restartDiscover, final ICompletionCallback completionCallback) {
        CeaLogger.d("discardCeaDevice: ");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A device without a connection or URI is treated as already gone, so the callback
                // gets result rather than an error.
                if (device != null && device.getCeaConnection() != null && device.getCeaConnection().getURI() != null) {
                    final URI uriToDiscard = device.getCeaConnection().getURI();
                    // The registry entry is removed only once the device reports success; on error
                    // it stays registered and the error is passed to the caller.
                    device.discard(new ICompletionCallback() {
                        @Override
                        public void error(CeaDeviceFactoryError error) {
                            if (completionCallback != null) {
                                completionCallback.error(error);
                            }
                        }

                        @Override
                        public void result() {
                            manager.releaseDevice(uriToDiscard);
                            // Locks the factory, the same lock stopDiscover holds, so discovery is
                            // not restarted on a transport that stopDiscover is releasing; once
                            // stopDiscover has set ceaTransport to null, nothing restarts.
                            synchronized (DeviceFactory.this) {
                                IBluetoothTransport transport = ceaTransport;
                                // Discovery restarts only for SMART_APPS factories, only when the
                                // caller asked for it, and only while a transport exists.
                                if (ceaCapability == CeaCapability.SMART_APPS && restartDiscover && transport != null) {
                                    CeaLogger.v("run: rebuilding transport for factory");
                                    // A null completion callback is passed, so success or failure
                                    // of the restarted discovery is not reported.
                                    transport.discover(getTransportCompletionCallback(null));
                                }
                            }

                            if (completionCallback != null) {
                                completionCallback.result();
                            }

                        }
                    });

                } else {
                    if (completionCallback != null) {
                        completionCallback.result();
                    }
                }
            }
        });

        // Nothing waits for this thread; callers learn the outcome only through
        // completionCallback.
        thread.start();
    }

    /*BUILD_PARAMETERS*/
    public CeaDeviceBuildParameters getBuildParameters() {
        return buildParameters;
    }

    /**
     * For SMART_APPS the parameters must be CeaSmartAppsDeviceBuildParameters, or the exception is
     * thrown and the stored value is left unchanged; for other capabilities the value is accepted
     * as given.
     */
    public <T extends ICeaDeviceBuildParameters> void setBuildParameters(T param) throws CeaDeviceBuilderParametersException {
        switch (ceaCapability) {
            case SMART_APPS:
                if (param instanceof CeaSmartAppsDeviceBuildParameters) {
                    buildParameters = (CeaSmartAppsDeviceBuildParameters) param;
                } else {
                    throw new CeaDeviceBuilderParametersException("Bad buildParameters");
                }
                break;
            default:
                break;
        }
        // Every call that gets past the switch ends by storing param here, whatever the
        // capability.
        buildParameters = (CeaDeviceBuildParameters) param;
    }

    /*ENVIRONMENT*/
    public CeaEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(CeaEnvironment environment) {
        this.environment = environment;
    }

    /*SESSION_PARAMETERS*/
    public CeaSessionParams getSessionParameters() {
        // Builds the default session parameters once, with logging on and the factory's context;
        // later calls return the same object, and setSessionParameters(null) makes the next call
        // build new defaults.
        if (sessionParameters == null) {
            sessionParameters = new CeaSessionParams();
            sessionParameters.setPrintLogs(true);
            //Default parameters if not exists.
            sessionParameters.setContext(applicationContext);
        }
        return sessionParameters;
    }

    public void setSessionParameters(CeaSessionParams sessionParameters) {
        this.sessionParameters = sessionParameters;
    }

    /*PACKAGE_NAME*/
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /*APPLICATION_CONTEXT*/
    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /*CAPABILITY*/
    public DeviceFactory setCeaCapability(CeaCapability ceaCapability) {
        // Returns this so calls can be chained; the transport is not rebuilt, so only transports
        // obtained later use the new capability's medium.
        this.ceaCapability = ceaCapability;
        return this;
    }

    /*DISCOVER*/

    /**
     * Starts discovering CEA devices without applying any filter.
     * The execution result is notified with a CallBack.
     *
     * <p>When a new Cea device is detected, it will be notified to the sdk user through its {@link IDeviceFactoryCallback} callBack.</p>
     *
     * @param callback Action result callback
     */
    public void discover(ICompletionCallback callback) {
        CeaLogger.d(String.format("discover: capability:%s", ceaCapability));
        // An empty UIN array asks for discovery with no filter.
        discover(new String[]{}, callback);
    }

    /**
     * Starts discovering CEA devices. If a connected device is already known, it is reported
     * instead and no new discovery is started.
     * <p/>
     * When a new Cea device is detected, it will be notified to the sdk user through its {@link IDeviceFactoryCallback} callBack.
     *
     * @param callback Action result callback
     */
    public void discover(String[] plainUins, ICompletionCallback callback) {
        CeaLogger.d(String.format("discover: String[] filters capability:%s", ceaCapability));
        // If a SmartApps device with a connected transport is already registered, it is reported
        // to the callbacks and no discovery starts.
        if (manager.checkConnectedDevice(ceaCapability, callback, ceaDeviceFactoryCallbackListener)) return;
        // Removes and discards every CeaDevice in the registry, generic ones first, so the new
        // discovery starts with no stale devices; the capability argument is only logged.
        manager.releaseAllDevicesWithThisCapability(ceaCapability);
        executeDiscover(plainUins, callback);
    }

    private void executeDiscover(String[] plainUins, ICompletionCallback callback) {
        // After stopDiscover has set the transport to null, a new one is created and the listener
        // is attached again.
        if (ceaTransport == null) initCeaTransport();
        ITransportCompletionCallback transportCompletionCallback = this.getTransportCompletionCallback(callback);
        ceaTransport.discover(transportCompletionCallback);
    }

    /**
     * Converts transport results for the SDK user; errors keep only the code, and a null callback
     * means both outcomes are dropped.
     */
    private ITransportCompletionCallback getTransportCompletionCallback(final ICompletionCallback callback) {
        return new ITransportCompletionCallback() {
            @Override
            public void error(CeaError error) {
                if (callback != null) callback.error(new CeaDeviceFactoryError(error.getCode()));
            }

            @Override
            public void result() {
                if (callback != null) callback.result();
            }
        };
    }

    /**
     * Listener registered on each transport the factory owns; only endpoint discovery and errors
     * are acted on, and the other events are only logged.
     */
    ITransportConnectionCallback transportConnectionCallback = new ITransportConnectionCallback() {
        @Override
        public void onEndpointFound(CeaEndpoint endpoint) {
            CeaLogger.v("onEndpointFound: ");
            tryToBuildNewDeviceIfNeeded(endpoint);
        }

        // Builds and registers a generic device for an endpoint whose URI is not yet known, then
        // asks it to identify itself; endpoints already in the registry are skipped.
        private void tryToBuildNewDeviceIfNeeded(CeaEndpoint endpoint) {
            if (endpoint == null) {
                CeaLogger.v("onEndpointFound: Endpoint null o not found");
                return;
            }
            CeaGenericDevice ceaGenericDevice = null;
            try {
                CeaLogger.v("tryToBuildNewDeviceIfNeeded: ");
                // Quick check without a lock; getNewGenericdevice checks again under the map lock,
                // so two events for one URI still create at most one registered device.
                if (!manager.containsThisUri(endpoint.getEndpointURI())) {
                    CeaLogger.v("tryToBuildNewDeviceIfNeeded: new device found");
                    // The new device keeps the transport that found it, read before
                    // initCeaTransport replaces ceaTransport below.
                    IBluetoothTransport commManager = ceaTransport;
                    CeaDeviceParameters parameters = new CeaDeviceParameters();
                    parameters.setEnvironment(getEnvironment());
                    parameters.setCommManager(commManager);
                    parameters.setLocalAuth(packageName);
                    parameters.setEndpoint(endpoint);
                    parameters.setCeaSessionParameters(getSessionParameters());
                    parameters.setCallback(ceaDeviceFactoryCallbackListener);
                    parameters.setApplicationContext(applicationContext);
                    // Returns null when the URI was registered between the check above and this
                    // call; in that case nothing more is done for this endpoint.
                    ceaGenericDevice = manager.getNewGenericdevice(parameters, buildParameters);
                    // After each new device the factory obtains a new transport for further
                    // discovery and moves its listener there, while the device keeps the old one.
                    if (ceaGenericDevice != null) initCeaTransport();
                } else {
                    CeaLogger.v("tryToBuildNewDeviceIfNeeded: device already found");
                }
                // identify runs only for a device just built and registered here.
                if (ceaGenericDevice != null) ceaGenericDevice.identify();
            } catch (CEASDKException ex) {
                // A build failure is only logged; the endpoint is dropped and the user is not
                // notified.
                CeaLogger.v(ex, "onEndpointFound: Error while building generic device ");
            }
        }

        @Override
        public void onEndpointDissappeared(List<String> list) {
            CeaLogger.v("onEndpointDissappeared: ");
        }

        @Override
        public void onConnect(CeaEndpoint ceaEndpoint) {
            CeaLogger.v("onConnect: ");
        }

        @Override
        public void onDisconnect(CeaError ceaError) {
            CeaLogger.v("onDisconnect: ");
        }

        @Override
        public void onError(CeaError ceaError) {
            CeaLogger.v("onError: " + ceaError.getCode());
            // Transport errors reach the user's onError with both code and message, through the
            // wrapper from getCallback.
            ceaDeviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(ceaError.getCode(), ceaError.getMessage()));
        }
    };

    /**
     * Order of choice: injected transport, then the uuid-based lookup if a uuid is set, then the
     * brand-based lookup.
     */
    private IBluetoothTransport getCeaTransport() {
        IBluetoothTransport iBluetoothTransport = this.customTransportManager;
        if (iBluetoothTransport == null) {
            TransportFactory.Medium medium = getMedium(ceaCapability);
            CeaLogger.v("getCeaTransport: get new transport from factory");
            if (uuid != null) {
                try {
                    TransportFactory transportFactory = new TransportFactory();
                    // Looks up TransportFactory's declared getTransport(Medium, String, Context)
                    // by reflection and makes it accessible before invoking it with the uuid.
                    Method getTransportMethod = TransportFactory.class.getDeclaredMethod("getTransport", new Class[]{TransportFactory.Medium.class, String.class, Context.class});
                    getTransportMethod.setAccessible(true);
                    iBluetoothTransport = (IBluetoothTransport) getTransportMethod.invoke(transportFactory, medium, uuid, applicationContext);
                } catch (Exception e) {
                    // Any failure of the reflective call, from lookup to the invoked method
                    // throwing, falls back to the brand-based transport.
                    CeaLogger.v("getCeaTransport: Exception getting transport with custom uuid");
                    iBluetoothTransport = new TransportFactory().getTransport(medium, brand, applicationContext);
                }
            } else {
                iBluetoothTransport = new TransportFactory().getTransport(medium, brand, applicationContext);
            }
        }
        return iBluetoothTransport;
    }

    /*STOP_DISCOVER*/

    /**
     * This method stops the discover process and discards the current transport.
     *
     * @param completionCallback Action result callback
     */
    public synchronized void stopDiscover(final ICompletionCallback completionCallback) {
        // synchronized so it cannot interleave with the restart of discovery inside discardDevice,
        // which locks the same object.
        CeaLogger.d(String.format("stopDiscover capability:%s", ceaCapability));
        // For SMART_APPS, discovery is also stopped on the transport of every registered device,
        // not only on the factory's own.
        if (ceaCapability == CeaCapability.SMART_APPS) {
            manager.stopDiscoverCeaSmartAppsDevices();
        }

        if (ceaTransport != null) {
            // The listener is removed first, so endpoints found while stopping do not build
            // devices.
            ceaTransport.removeConnectionCallback(transportConnectionCallback);
            ceaTransport.stopDiscover(new ITransportCompletionCallback() {
                @Override
                public void error(CeaError ceaError) {
                    if (completionCallback != null) {
                        completionCallback.error(new CeaDeviceFactoryError(ceaError.getCode()));
                    }
                }

                @Override
                public void result() {
                    if (completionCallback != null) {
                        completionCallback.result();
                    }
                }
            });
            // discard is called right after stopDiscover is requested; it does not wait for the
            // stop result.
            ceaTransport.discard();

        } else if (completionCallback != null) {
            // With no transport there is nothing to stop, so success is reported at once.
            completionCallback.result();
        }

        // Cleared in both branches; the next executeDiscover creates a new transport.
        ceaTransport = null;
    }

    /**
     * Both branches return BT, so every capability uses the Bluetooth medium.
     */
    private TransportFactory.Medium getMedium(CeaCapability ceaCapability) {
        if (ceaCapability == CeaCapability.SMART_APPS) {
            return TransportFactory.Medium.BT;
        } else {
            return TransportFactory.Medium.BT;
        }
    }

}
