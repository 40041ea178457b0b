package com.peldeto.carprotocol.smartapps.service;

import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolCarConnectionFailedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarDisconnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.carprotocol.smartapps.R;
import com.peldeto.carprotocol.smartapps.ScreenOnReceiver;
import com.peldeto.carprotocol.smartapps.bluetooth.ActivationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.ErrorResult;
import com.peldeto.carprotocol.smartapps.bluetooth.Protocol;
import com.peldeto.carprotocol.smartapps.bluetooth.ProtocolActivator;
import com.peldeto.carprotocol.smartapps.bluetooth.ProtocolListenerInterface;
import com.peldeto.carprotocol.smartapps.bluetooth.TripMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.TripProcessingResult;
import com.peldeto.carprotocol.smartapps.bluetooth.message.Message;
import com.peldeto.carprotocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.mmx.car.protocol.smartapps.debug.SmartAppsLogger;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.exception.ObjectNotFoundException;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Android service necessary to continuously communicate with the vehicle
 * 
 * This service can be in 2 states:
 *   - "Started" : only if it is started using {@link android.content.Context#startService(Intent)}
 *   - "Bound" : only if one or several components connect to it using
 *   android.content.Context#bindService, so several bound
 *   state are possible at the same time.
 *
 * Once started, the resulting service found running in the device is an unique instance,
 * so different behaviors according to different states have to be reflected in its code.
 */
public class SmartAppsAndroidService extends Service implements ProtocolListenerInterface {


    //------------------------------------------------
    // constants
    //------------------------------------------------

    /** intent extra used to describe the VIN in order to connect to the SMEG */
    public static final String EXTRA_VIN = "EXTRA_VIN";

    /** boolean extra used to force Bluetooth reinitialization when VIN hasn't changed and bluetooth has been disabled/enabled */
    public static final String EXTRA_FORCE_PROTOCOL_INITIALIZATION = "EXTRA_FORCE_PROTOCOL_INITIALIZATION";

    /** delay to wait before sending SMEG activation after it was detected & just answered it needs it: 5 secs */
    private static final int PENDING_ACTIVATION_DELAY = 5000;

    /** time (ms) to wait after a trip is received in order to consider there was no more trip and send 1 notification */
    private static final int BATCH_TRIPS_BROADCAST_WAITING_PERIOD = 2000;

    /** SharedPreference key : was the protocol service running or not ? {@link #setServiceRunning(Context, boolean, String)} */
    private static final String PREF_PROTOCOL_SERVICE_RUNNING = "PROTOCOL_SERVICE_RUNNING";

    /** SharedPreference key : what was the VIN used by the last protocol service running before the
     *  smartphone was turned off ? {@link #setServiceRunning(Context, boolean, String)} */
    private static final String PREF_PROTOCOL_SERVICE_VIN = "PROTOCOL_SERVICE_VIN";

    /** SharedPreference key : which vehicle is actually connected ? */
    private static final String PREF_PROTOCOL_SERVICE_CONNECTED_VIN = "PROTOCOL_SERVICE_CONNECTED_VIN";

    /** key of the VIN data */
    private static final String KEY_VIN = "VIN";


    //------------------------------------------------
    // Fields
    //------------------------------------------------

    private LibLogger liblogger;

    /** the binder given to the clients */
    private final IBinder mBinder = new SmartAppsServiceBinder();

    /** the currently used protocol   */
    private Protocol protocolInstance;

    /** the VIN currently requested to connect the BT home */
    private String currentVin;

    /** the connected VIN */
    private String connectedVin;

    /** whether the car is connected or not */
    private boolean isConnected;

    /** whether any trip has been received on the current VIN **/
    private boolean isTripReceived;

    /** vehicle service */
    private VehicleConfigService vehicleService;

    /** trip message processing service */
    private TripMessageProcessService tripProcessService;

    /** screen on receiver */
    private ScreenOnReceiver screenOnReceiver;

    /** boolean indicating if authentication request was received */
    private boolean isAuthenticationRequestReceived = false;

    /** Semaphore to get the unicity of 1 BatchTripBroadcastTask running at once */
    private Semaphore semaphoreBatchTripsBroadcast = new Semaphore(1);

    /** trips not notified yet to the UI */
    private List<Long> tripNotNotified;


    //------------------------------------------------
    // Public static methods
    //------------------------------------------------

    /**
     * @return true if the protocol service was running before the smartphone was shut down.
     */
    public static boolean isServiceRunningBeforeShutdown(Context context) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return appSharedPrefs.getBoolean(PREF_PROTOCOL_SERVICE_RUNNING, false);
    }

    /**
     * @return the VIN saved when the protocol service was
     * last time running. It returns null if the protocol service was never running before. It doesn't mean
     * automatically that this VIN has an active connection.
     */
    public static String getVinToRestartService(Context context) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return appSharedPrefs.getString(PREF_PROTOCOL_SERVICE_VIN, null);
    }

    /**
     * @return the VIN of the connected vehicle.
     * Otherwise it returns the VIN to restart the service or null if never connected later.
     */
    public static String getVin(Context context) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The VIN saved for a restart is the fallback when no vehicle is connected.
        return appSharedPrefs.getString(PREF_PROTOCOL_SERVICE_CONNECTED_VIN, getVinToRestartService(context));
    }

    /**
     * Saves whether the protocol service is running and the VIN it uses
     */
    public static void setServiceRunning(Context context, boolean isRunning, String vin) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Two separate synchronous commits. A null VIN is stored as well and later reads back as
        // "no VIN".
        appSharedPrefs.edit().putBoolean(PREF_PROTOCOL_SERVICE_RUNNING, isRunning).commit();
        appSharedPrefs.edit().putString(PREF_PROTOCOL_SERVICE_VIN, vin).commit();
    }

    /**
     * Check if an application is installed on the device
     *
     * @param context the context
     * @param appPackage package name of the app you want to check
     * @return true if the app is installed on the device, false if not installed
     */
    private static boolean isApplicationInstalled(Context context, String appPackage) {
        PackageManager pm = context.getPackageManager();
        try {
            // get package info for the application in question
            pm.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    //------------------------------------------------
    // OnCreate()
    //------------------------------------------------

    @Override
    public final void onCreate() {
        super.onCreate();

        // logging
        SmartAppsLogger.insertEvent(new Date(), "onCreate", null, null, null, null, null);
        liblogger = LibLogger.getOnServer();
        liblogger.setLogOnServer(false);
        liblogger.d(SmartAppsAndroidService.class, "onCreate", " Creating SmartApps Android Service...");

        // activate periodic check
        SmartAppsServiceAlarmReceiver.scheduleSmartAppsServiceCheck(this);

        // register screenOnReceiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenOnReceiver = new ScreenOnReceiver();
        // Registered on the application context, so it must be unregistered on that same context.
        getApplicationContext().registerReceiver(screenOnReceiver, filter);

        // create services
        vehicleService = new VehicleConfigService(this);
        tripProcessService = new TripMessageProcessService(this);

        // instantiate trip not notified
        tripNotNotified = Collections.synchronizedList(new ArrayList<Long>());

        // register to EventBus
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String methodName = "onStartCommand";

        liblogger.d(getClass(), methodName, "Received start id " + startId + ": " + intent);

        if (intent != null) {
            // if intent has the necessary extra, initialize the protocol
            if (intent.hasExtra(EXTRA_VIN)) {
                // if VIN has not changed, do nothing
                if (intent.getStringExtra(EXTRA_VIN).equalsIgnoreCase(currentVin) && !intent.getBooleanExtra(EXTRA_FORCE_PROTOCOL_INITIALIZATION, false)) {
                    SmartAppsLogger.insertEvent(new Date(), "onStartCommand", null, null, null, intent.getStringExtra(EXTRA_VIN), "VIN not changed");
                    liblogger.w(SmartAppsAndroidService.class, methodName, "VIN =" + currentVin + " not changed, protocol continue running ");
                }
                // if vin has not changed, but the intent had the force initialization flag, then BT is now enabled => force reinit of connection
                else
                    if (intent.getStringExtra(EXTRA_VIN).equalsIgnoreCase(currentVin) && intent.getBooleanExtra(EXTRA_FORCE_PROTOCOL_INITIALIZATION, true)) {
                        SmartAppsLogger.insertEvent(new Date(), "onStartCommand", null, null, null, intent.getStringExtra(EXTRA_VIN), "VIN =" + currentVin + " not changed, but BT went from OFF to ON => reinitialize protocol ");
                        liblogger.w(SmartAppsAndroidService.class, methodName, "VIN =" + currentVin + " not changed, but BT went from OFF to ON => reinitialize protocol ");
                        doProtocolInitialization();
                    } else {
                        // get the vin
                        SmartAppsLogger.insertEvent(new Date(), "onStartCommand", null, null, null, intent.getStringExtra(EXTRA_VIN), "VIN changed from " + currentVin + " to "
                                + intent.getStringExtra(EXTRA_VIN));
                        liblogger.i(getClass(), "onStartCommand", "VIN changed from " + currentVin + " to " + intent.getStringExtra(EXTRA_VIN));
                        // currentVin must be assigned before doProtocolInitialization, which reads
                        // it.
                        currentVin = intent.getStringExtra(EXTRA_VIN);
                        doProtocolInitialization();
                    }
            } else {
                SmartAppsLogger.insertEvent(new Date(), "onStartCommand", null, null, null, null, "No VIN");
                liblogger.w(SmartAppsAndroidService.class, methodName, "No VIN extra found with startService() intent. Stopping the Android service...");
                stopSelf();
            }
        } else {
            // permanent service restarted after killed : we are based on SharedPreferences to get the planed VIN
            currentVin = getVinToRestartService(this);
            if (currentVin != null) {
                SmartAppsLogger.insertEvent(new Date(), "onStartCommand", null, null, null, currentVin, "Restarting after killed");
                liblogger.d(SmartAppsAndroidService.class, methodName, "Restarting after killed");
                doProtocolInitialization();
            } else {
                SmartAppsLogger.insertEvent(new Date(), "onStartCommand", null, null, null, currentVin, "No VIN found for service automatically restarted after killed. Stopping the Android service...");
                liblogger.w(SmartAppsAndroidService.class, methodName, "No VIN found for service automatically restarted after killed. Stopping the Android service...");
                stopSelf();
            }
        }


        // "START_STICKY"  is used for services that are started explicitly and stopped
        // explicitly via stopSelf() or stopService().
        return START_STICKY;

    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Every client receives the same binder, which hands out this single service instance.
        return mBinder;
    }

    @Override
    public final void onDestroy() {
        SmartAppsLogger.insertEvent(new Date(), "onDestroy", null, null, null, currentVin, null);
        liblogger.d(SmartAppsAndroidService.class, "onDestroy", "Service is destroyed");

        // The connection is stopped. The protocol instance and listener registration are not
        // touched here.
        ProtocolActivator.stopConnection();

        EventBus.getDefault().unregister(this);

        unregisterScreenOnReceiver("onDestroy");

        super.onDestroy();
    }


    //------------------------------------------------
    // Public methods
    //------------------------------------------------

    /**
     * stop the service
     *
     * @param ifNoActiveConnexion : flag used to make sure service is stopped only if there is no active connection
     */
    public void stopService(boolean ifNoActiveConnexion) {
        // log
        liblogger.d(SmartAppsAndroidService.class, "stopService", "Stop the service after binding - Checking if active connection : " + ifNoActiveConnexion);

        // stop
        if (!ifNoActiveConnexion) {
            SmartAppsLogger.insertEvent(new Date(), "stopService", null, isConnected + "", null, currentVin, "Stop even if active connexion");
            stopSelf();
        } else {
            // With the guard set, the service stops only while no vehicle is authenticated. The
            // alarm cancel and receiver unregistration below run in this branch whether or not the
            // stop happened.
            if (!isConnected) {
                SmartAppsLogger.insertEvent(new Date(), "stopService", null, isConnected + "", null, currentVin, "Stopping the service because there is no active connection ");
                liblogger.d(SmartAppsAndroidService.class, "stopService", "Stopping the service because there is no active connection ");
                stopSelf();
            } else {
                SmartAppsLogger.insertEvent(new Date(), "stopService", null, isConnected + "", null, currentVin, "Cannot stop the service yet because there is an active connection");
                liblogger.d(SmartAppsAndroidService.class, "stopService", "Cannot stop the service yet because there is an active connection");
            }

            // cancel periodic alarms
            SmartAppsServiceAlarmReceiver.cancelSmartAppsServiceCheckAlarm(this);

            // unregister
            unregisterScreenOnReceiver("stopService");
        }
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, for example on a second call,
     * so the error is only logged, under methodName.
     */
    private void unregisterScreenOnReceiver(String methodName) {
        if (screenOnReceiver != null) {
            try {
                getApplicationContext().unregisterReceiver(screenOnReceiver);
            } catch (Exception e) {
                LibLogger.get().w(SmartAppsAndroidService.class, methodName, "Cannot unregister ScreenOnReceiver", e);
            }
        }
    }





    //------------------------------------------------
    // SmartApps logic
    //------------------------------------------------

    /**
     * initialize the connection according to the current value of currentVin
     */
    private void doProtocolInitialization() {
        // The protocol is created once per service instance. If startProtocol returns null, the
        // field stays null and the next call tries again.
        if (protocolInstance == null) {
            // init for one time the protocol
            liblogger.d(getClass(), "doProtocolInitialization", "initializeProtocol with VIN = %s", (Object) currentVin);
            initializeProtocol();
        } else {
            // set the vin in the protocol
            protocolInstance.setVin(currentVin);

            // if currently already connected => do nothing, the VIN is used for the next connection
            if (isConnected) {
                liblogger.d(getClass(), "doProtocolInitialization", "Currently already connected to VIN = %s ;  Setting Protocol VIN for next connection = %s", connectedVin,
                        currentVin);
            } else // if not currently connected
            {
                // (re)initialize the connection with the new VIN (= currentVin)
                liblogger.d(getClass(), "doProtocolInitialization", " Reinit connection with VIN  = %s", (Object) currentVin);
                ProtocolActivator.reInitializeConnection();
            }
        }
    }

    private void initializeProtocol()
    {
        // start the protocol
        liblogger.d(SmartAppsAndroidService.class, "initializeProtocol", "start");
        // The listener is registered before encryption and authentication are enabled, so no
        // callback from the authentication exchange is missed. The VIN is set only when one is
        // known.
        protocolInstance = ProtocolActivator.startProtocol(false);
        if (protocolInstance != null) {
            SmartAppsLogger.insertEvent(new Date(), "initializeProtocol", null, isConnected  + "", null, currentVin, null);
            protocolInstance.registerListener(this);
            liblogger.d(SmartAppsAndroidService.class, "initializeProtocol", "currentVin : %s", (Object) currentVin);
            if(currentVin != null) {
                protocolInstance.setVin(currentVin);
            }
            protocolInstance.enableEncryption(true);
            protocolInstance.enableAuthentication(true);
        } else {
            SmartAppsLogger.insertEvent(new Date(), "initializeProtocol", null, isConnected + "", null, currentVin, "No protocol found");
        }

    }


    //------------------------------------------------
    // Implementation of ProtocolListenerInterface.class
    //------------------------------------------------

    @Override
    public void onConnectionStatusChanged(boolean bConnected) {
        // on disconnection, notify the disconnection
        if (!bConnected) {
            SmartAppsLogger.insertEvent(new Date(), "onConnectionStatusChanged", null, bConnected + "", null, currentVin, null);
            liblogger.d(SmartAppsAndroidService.class, "onConnectionStatusChanged", "Bluetooth disconnection received");

            // post event
            EventBus.getDefault().post(new CarProtocolCarDisconnectedEvent(getVin(SmartAppsAndroidService.this)));
            LibLogger.get().debugNotification(this, "Disconnected", "SMARTAPPS_STATUS", 103);

            // if protocol is trying to authenticate the BT connected device and if BT is enabled (case of disabling while authentication)
            BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
            // If the link drops before any authentication request arrived, the drop is reported as
            // an authentication failure. No failure is reported when the adapter is missing or
            // Bluetooth is off, which covers Bluetooth being disabled during authentication.
            if (!isAuthenticationRequestReceived && bluetooth != null && bluetooth.isEnabled()) {
                SmartAppsLogger.insertEvent(new Date(), "onConnectionStatusChanged", null, bConnected + "", "Authentication failed", currentVin, "Authentication failed");
                liblogger.d(SmartAppsAndroidService.class, "onConnectionStatusChanged", "authentication failure");
                LibLogger.get().debugNotification(this, "Authentication failed", "SMARTAPPS_STATUS", 99);

                // post event with authentication error
                EventBus.getDefault().post(new CarProtocolCarConnectionFailedEvent(currentVin, "ERROR AUTHENTICATION"));
            }
        } else {
            // Reset per connection, so it tells whether a trip came in on the current link only.
            this.isTripReceived = false;
            SmartAppsLogger.insertEvent(new Date(), "onConnectionStatusChanged", null, bConnected + "", null, currentVin, "SmartApps connection received");
            // Reset on every new link so that each connection is judged on its own authentication
            // request.
            isAuthenticationRequestReceived = false;

            liblogger.d(SmartAppsAndroidService.class, "onConnectionStatusChanged", "now connected (not authenticated)");
            LibLogger.get().debugNotification(this, "Connected to HU (not authenticated yet) ", "SMARTAPPS_STATUS", 9);
        }
    }

    public void onAuthenticationFailed() {
       // no more used
    }

    @Override
    public void onAuthenticationRequestReceived(boolean isActiveOnSMEG) {
        SmartAppsLogger.insertEvent(new Date(), "onAuthenticationRequestReceived", null, isConnected + "", "Authentication Request Received", currentVin, null);
        isAuthenticationRequestReceived = true;
        liblogger.d(SmartAppsAndroidService.class, "onAuthenticationRequestReceived", " current status of activation on the SMEG = " + isActiveOnSMEG);
    }

    @Override
    public final String getVinForAuthenticationValidation() {

        liblogger.d(SmartAppsAndroidService.class, "getVinForAuthenticationValidation ", " returning to the SMEG, VIN = " + currentVin);
        LibLogger.get().debugNotification(this, "Authenticating with VIN = " + currentVin, "SMARTAPPS_STATUS", 8);
        // Returns the requested VIN, not connectedVin, which is still unset while authentication
        // is running.
        return currentVin;
    }

    @Override
    public final void onAuthenticationAckSent() {
        SmartAppsLogger.insertEvent(new Date(), "onAuthenticationAckSent", null, isConnected + "", "Authentication Ack Sent", currentVin, null);
        liblogger.d(SmartAppsAndroidService.class, "onAuthenticationAckSent ", "we should be now connected (authenticated).");

        // notify that the car is connected
        EventBus.getDefault().postSticky(new CarProtocolCarConnectedEvent(currentVin));
        LibLogger.get().debugNotification(this, "Connected to car (authentication OK)", "SMARTAPPS_STATUS", 102);

        // after sending the ACK for the connection, check if the activation has to be sent to the SMEG (after 5 secs)
        handleActivationRequest();
    }

    /**
     * Reads the database in order to check if sending of activation status has to be done
     */
    private void handleActivationRequest() {
        try {
            // get the entity to find out the value of the flag PendingActivationRequest
            final VehicleConfigBO vehicle = vehicleService.getVehicleConfig(currentVin);

            // Save the BTEL Type from the protocol into the Vehicle's database
            if (null != protocolInstance && protocolInstance.getBtelType() > 0 && (vehicle.getBtelType() != protocolInstance.getBtelType())) {
                vehicle.setBtelType(protocolInstance.getBtelType());
                vehicleService.updateVehicleConfig(vehicle);
            }

            // send an activation request message only if the activation is still pending
            if (vehicle.isActivationPending()) {
                // wait 5 secs
                Handler handler = new Handler(Looper.getMainLooper());
                // Runs on the main looper 5000 ms later. It uses the data-recording setting of the
                // vehicle as it was loaded when the ack was sent.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        sendActivation(createActivationRequestMessage(vehicle.isDataRecordingActivatedOnApp()));
                    }
                }, PENDING_ACTIVATION_DELAY);
            } else {
                liblogger.d(SmartAppsAndroidService.class, "handleActivationRequest", "activation request was already sent for this vehicle");
            }
        } // end try
        catch (ObjectNotFoundException e) {
            liblogger.d(SmartAppsAndroidService.class, "handleActivationRequest", " ERROR =>" + e.getMessage());
        }
    }

    /**
     * Create the message used to send the activation status to the SMEG
     */
    private ActivationRequestMessage createActivationRequestMessage(boolean isDataActivated) {
        ActivationRequestMessage activationRequest = new ActivationRequestMessage();
        // When sending an activation request we set default flags always to false
        activationRequest.setKeepExistingData(false);
        activationRequest.setDeactivatePositionRecording(false);

        liblogger.d(SmartAppsAndroidService.class, "createActivationRequestMessage", " message created with flag DeactivateServiceOnHU = " + !isDataActivated);
        // Inverted flag: data recording enabled on the app gives DeactivateServiceonHU = false,
        // and disabled gives true.
        activationRequest.setDeactivateServiceonHU(!isDataActivated);
        return activationRequest;
    }

    /**
     * Sends the activation request for the vehicle.
     *
     * @param activationRequest the ActivationRequestMessage
     * @return true if the message was sent
     */
    private boolean sendActivation(ActivationRequestMessage activationRequest) {
        String methodName = "sendActivation";

        liblogger.d(SmartAppsAndroidService.class, methodName, " to SMEG with activation status = " + activationRequest.getActivationStatus());

        boolean activationSent = true;

        // send the state to the SMEG
        if (protocolInstance != null && protocolInstance.sendActivation(activationRequest)) {
            SmartAppsLogger.insertEvent(new Date(), "sendActivation", null, isConnected + "", "Send Activation success", currentVin, null);
            liblogger.d(SmartAppsAndroidService.class, methodName, "Successfully sent to the SMEG, waiting for its response...");
        } else {
            SmartAppsLogger.insertEvent(new Date(), "sendActivation", null, isConnected + "", "Send Activation Failed", currentVin,  "Activation message was no correctly sent to the SMEG. Activation is still pending. Will retry later...");
            liblogger.d(SmartAppsAndroidService.class, methodName, "Activation message was no correctly sent to the SMEG. Activation is still pending. Will retry later...");
            activationSent = false;
        }

        return activationSent;
    }

    @Override
    public void onActivationAckReceived(short tripCount, boolean isActivated) {
        SmartAppsLogger.insertEvent(new Date(), "onActivationAckReceived", null, isConnected + "", "Activation Ack received", currentVin, null);
        liblogger.d(SmartAppsAndroidService.class, "onActivationAckReceived", "response from SMEG => current status of Data Recording on SMEG = " + isActivated + " AND tripCount = " + tripCount);

        // if the SMEG sends just now activation, and the vehicle was tagged as pending,
        // get the entity from the database and set as not pending.
        try {
            // Looked up by connectedVin, unlike handleActivationRequest, which uses currentVin.
            final VehicleConfigBO vehicle = vehicleService.getVehicleConfig(connectedVin);

            // The pending flag is cleared only when the SMEG reports itself activated. A "not
            // activated" answer leaves it pending, so activation is sent again after the next
            // authentication.
            if (isActivated && vehicle.isActivationPending()) {
                // Save the BTEL Type from the protocol into the Vehicle's database
                if (null != protocolInstance && protocolInstance.getBtelType() > 0 && (vehicle.getBtelType() != protocolInstance.getBtelType())) {

                    vehicle.setBtelType(protocolInstance.getBtelType());
                }

                vehicle.setActivationPending(false);
                vehicleService.updateVehicleConfig(vehicle);

                liblogger.d(SmartAppsAndroidService.class, "activationResponse", "now marked as sent (not pending) in the database");
            }
        }// end try
        catch (ObjectNotFoundException e) {
            liblogger.d(SmartAppsAndroidService.class, "activationResponse", "ERROR => " + e.getMessage());
        }
    }

    @Override
    public final void onActivationAckTimeout(Message messageSent) {
        // Only logged, so the vehicle stays flagged as pending.
        SmartAppsLogger.insertEvent(new Date(), "onActivationAckTimeout", null, isConnected + "", "Activation Ack Timeout", currentVin, null);
        liblogger.w(SmartAppsAndroidService.class, "acknowledgmentTimeout", " no response from SMEG after the activation request was sent. Activation Request is still pending");
    }


    @Override
    public TripProcessingResult onTripMessageReceived(TripMessage receivedTripMessage) {
        SmartAppsLogger.insertEvent(new Date(), "onTripMessageReceived", null, isConnected + "", "Trip Message Received", currentVin, null);
        isTripReceived = true;
        TripProcessingResult storageResult = TripProcessingResult.SUCCESS;
        String methodName = "onTripMessageReceived";
        liblogger.i(SmartAppsAndroidService.class, methodName, receivedTripMessage.toString());

        long idTripInserted = -1;
        boolean tripAlreadyExisting = false;

        try {
            // trip insert
            idTripInserted = tripProcessService.insertTrip(connectedVin, receivedTripMessage);
        }
        // exception: trip already existing
        catch (ObjectAlreadyExistsException e) {
            liblogger.w(SmartAppsAndroidService.class, methodName, "This Trip (VIN, TripNumber)  already exists in database");

            // then we return SUCCESS
            storageResult = TripProcessingResult.SUCCESS;
            tripAlreadyExisting = true;
        }
        // other exceptions
        catch (Exception e) {
            liblogger.e(SmartAppsAndroidService.class, methodName, "unexpected exception when inserting trip !", e);
        }

        // if trip was not inserted for an unknown reason, we send back an application failure to the SMEG
        if (idTripInserted == -1) {
            if (!tripAlreadyExisting) {
                liblogger.e(SmartAppsAndroidService.class, methodName, "trip could not be inserted in database (not because it already exists)");
                storageResult = TripProcessingResult.APPLICATION_FAILURE;
            }
        }
        // if trip is inserted OK
        else {
            liblogger.i(getClass(), methodName, "trip inserted OK id= " + idTripInserted + "-" + connectedVin);
            EventBus.getDefault().post(new CarProtocolNewTripEvent(connectedVin, idTripInserted));

            // Broadcast a new event if no more trip has been received for BATCH_TRIPS_BROADCAST_WAITING_PERIOD milliseconds
            tripNotNotified.add(idTripInserted);
            // if no BatchTripBroadcastTask exist yet
            if(semaphoreBatchTripsBroadcast.tryAcquire()) {
                BatchTripBroadcastTask notificationTask = new BatchTripBroadcastTask();
                notificationTask.execute();
            }

            // Alert extract
            try {
                int nbInserted = tripProcessService.extractAlerts(connectedVin, receivedTripMessage);
                liblogger.d(SmartAppsAndroidService.class, methodName, "number of alerts created for this trip =" + nbInserted);
            } catch (Exception e) {
                liblogger.e(SmartAppsAndroidService.class, methodName, "unexpected exception when extracting alerts !", e);
            }
            // The trip id doubles as the notification id, so each trip gets its own debug
            // notification.
            LibLogger.get().debugNotification(this, "1 trip received : ID = " + idTripInserted, "SMARTAPPS_TRIP", (int) idTripInserted);
        }
        liblogger.i(SmartAppsAndroidService.class, methodName, "finished. Result to be sent to SMEG  = " + storageResult.name());
        return storageResult;

    }

    /**
     * Private internal class used to wait for the trip batch and notify the UI
     */
    private class BatchTripBroadcastTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts at 1 because the task is only created after the first trip id has been added to
         * tripNotNotified.
         */
        private int currentNumOfTripNotNotified = 1;
        public BatchTripBroadcastTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sleep for BATCH_TRIPS_BROADCAST_WAITING_PERIOD milliseconds while no new trip is received
            try {
                Thread.sleep(BATCH_TRIPS_BROADCAST_WAITING_PERIOD);
                // The loop keeps waiting as long as more trips arrived during the last sleep, so
                // the batch is posted only after a quiet period of at least
                // BATCH_TRIPS_BROADCAST_WAITING_PERIOD. For example, with trips at 0 s, 1.5 s and
                // 3 s, the check at 2 s sees 2 > 1, the check at 4 s sees 3 > 2, and the check at
                // 6 s sees 3, so one event with three ids is posted at about 6 s.
                while (tripNotNotified.size() > currentNumOfTripNotNotified) {
                    currentNumOfTripNotNotified = tripNotNotified.size();
                    Thread.sleep(BATCH_TRIPS_BROADCAST_WAITING_PERIOD);
                }
            }
            catch (InterruptedException e) {
                liblogger.e(BatchTripBroadcastTask.class, "doInBackground", "BatchTripBroadcastTask interrupted", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            liblogger.i(getClass(), "BatchTripBroadcastTask", "Broadcast batch new trips received within 2 seconds, ids =" + tripNotNotified.toString());
            // sending the trip batch event
            synchronized (tripNotNotified) {
                EventBus.getDefault().post(new CarProtocolNewTripsEvent(connectedVin, new ArrayList<>(tripNotNotified)));
                semaphoreBatchTripsBroadcast.release();
                tripNotNotified.clear();
            }
        }
    }

    @Override
    public void onError(ErrorResult errorResult) {
        SmartAppsLogger.insertEvent(new Date(), "onError", null, isConnected  + "", "Trip Message Received", currentVin, errorResult.name());
        liblogger.e(SmartAppsAndroidService.class, "onError", "error =" + errorResult.name());
    }

    @Override
    public void onInternalError(com.peldeto.carprotocol.smartapps.bluetooth.InternalError internalError) {
        SmartAppsLogger.insertEvent(new Date(), "onInternalError", null, isConnected  + "", "Trip Message Received", currentVin, internalError.name());
        liblogger.e(SmartAppsAndroidService.class, "onInternalError", "error =" + internalError.name());
    }


    //------------------------------------------------
    // event handlers
    //------------------------------------------------

    public void onEventMainThread(CarProtocolCarConnectedEvent event) {
        // isConnected becomes true here, after authentication, and not in
        // onConnectionStatusChanged(true), which only reports the raw Bluetooth link.
        this.isConnected = true;
        this.connectedVin = event.getVin();

        // set a SharedPreference with the detail of the connected car
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PREF_PROTOCOL_SERVICE_CONNECTED_VIN, connectedVin).commit();

        // build the notification
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.smartapps_foreground_notification_title))
                .setSmallIcon(R.drawable.smartapps_foreground_notification_icon)
                .setColor(ContextCompat.getColor(this, R.color.smartapps_foreground_notification_color))
                .setWhen(System.currentTimeMillis())
                .setContentText(getString(R.string.smartapps_foreground_notification_text));

        // if specified, affect the pending intent
        final Intent appIntent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        if(appIntent != null) {
            appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every connection reuse one
            // PendingIntent and refresh its intent.
            mBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        //show persistent notification
        startForeground(1042, mBuilder.build());
    }

    public void onEventMainThread(CarProtocolCarDisconnectedEvent event) {
        this.isConnected = false;

        liblogger.d(SmartAppsAndroidService.class, "onEventMainThread(CarProtocolCarDisconnectedEvent)", " disconnected from %s ", this.connectedVin, event.getVin());
        this.connectedVin = null;

        // remove the connected vin param in preferences
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove(PREF_PROTOCOL_SERVICE_CONNECTED_VIN).commit();

        //hide persistent notification
        stopForeground(true);
    }
    public void onEventMainThread(CarProtocolCarConnectionFailedEvent event) {
        // A failed connection only clears isConnected. The stored connected VIN and the foreground
        // state are left as they are.
        this.isConnected = false;
    }


    //------------------------------------------------
    // class SmartAppsServiceBinder
    //------------------------------------------------

    /**
     * class used for the client Binder.
     */
    public class SmartAppsServiceBinder extends Binder {
        public SmartAppsAndroidService getService() {
            // Return this instance of the service so clients can call public methods
            return SmartAppsAndroidService.this;
        }
    }

}
