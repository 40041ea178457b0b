/*
 * Adapts a SmartApps head-unit connection to the generic device API. The constructor accepts only
 * SmartApps build parameters, registers a transport listener and creates a message pool.
 * initialize reads the UIN from the head unit; only a successful read attaches the session-state
 * callback and reports initialization finished. Get, set, subscribe, unsubscribe and HMI-alert
 * requests each check for a CEA session, wrap the signal in a JSON array string and send it
 * through the connection. SDK exceptions and a missing session go to the caller's listener.
 * Commands from the virtual signal manager are queued in the pool and drained one step at a time.
 */
package com.obreno.cd2.careasyapps.devices.SmartApps;

import android.content.Context;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.CeaUtils;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaCertificateCypher;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.CeaDeviceAppearedSessionStatus;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuildParameters;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuilderParametersException;
import com.obreno.cd2.careasyapps.devices.CeaDeviceDisappearedCause;
import com.obreno.cd2.careasyapps.devices.CeaDeviceError;
import com.obreno.cd2.careasyapps.devices.ICeaDeviceInitializationCallback;
import com.obreno.cd2.careasyapps.devices.ICeaDeviceSessionCallback;
import com.obreno.cd2.careasyapps.devices.ICompletionCallback;
import com.obreno.cd2.careasyapps.devices.PoolMsgMannager;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.ICeaSessionStateCallback;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionMsgCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportConnectionCallback;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.virtualExecutor.SignalCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CeaSmartAppsDevice has useful methods for the communication of SmartApps devices over cea sdk protocol
 */

public abstract class CeaSmartAppsDevice extends CeaDevice {

    /**
     * Set by initialize before the UIN read starts, because both branches of getUinCallback call
     * it without a null check.
     */
    private ICeaDeviceInitializationCallback callback;
    //callback for transport connection objects
    private ITransportConnectionCallback transportConnectionCallback = null;
    /**
     * Build parameters of the entity
     */
    private CeaSmartAppsDeviceBuildParameters buildParameters = null;

    /**
     * Manager class for the messages sent to SmartApps
     */
    private PoolMsgMannager smartappsPoolMsgMannager;

    /**
     * The connection passed in must already expose a transport, since the constructor registers
     * its listener there. A rejected parameter type throws before that registration, so such a
     * device never receives transport events.
     */
    CeaSmartAppsDevice(CeaEnvironment environment, Context ctx, CeaConnection ceaConnection, CeaSignalsManager manager, CeaDeviceBuildParameters builderParameters) throws CeaDeviceBuilderParametersException {
        super(environment, ctx, ceaConnection, manager);

        this.setDeviceCypher(CeaCertificateCypher.RSA);

        // Null parameters are accepted and leave buildParameters null; any non-null object of
        // another type is rejected.
        if (builderParameters != null) {
            if (builderParameters instanceof CeaSmartAppsDeviceBuildParameters) {
                this.buildParameters = (CeaSmartAppsDeviceBuildParameters) builderParameters;
            } else {
                throw new CeaDeviceBuilderParametersException("The Builder Parameters are incorrect");
            }
        }

        // Field initialisers run right after super(...), so the field is still null here and a
        // fresh listener is always built.
        if(this.transportConnectionCallback == null){
            this.transportConnectionCallback = getTransportConnectionCallback();
        }
        // The listener is kept in a field so discard can remove this same instance from the
        // transport.
        this.getCeaConnection().getCeaTransport().addConnectionCallback(this.transportConnectionCallback);

        //msg that came from smartapps queue manager
        this.smartappsPoolMsgMannager = new PoolMsgMannager(this);

    }

    /**
     * Adds nothing to the base behaviour; addCommandFromVirtualSignalManager reaches the base
     * class through this method.
     */
    @Override
    protected void executeCommandFromSignal(SignalCommand cmd) {
        super.executeCommandFromSignal(cmd);
    }

    /**
     * The diferent callbacks methods needed to work properly with connection objects
     * @return
     */
    private ITransportConnectionCallback getTransportConnectionCallback() {
        // onConnect and onEndpointDissappeared have empty bodies, so those transport events change
        // nothing for this device.
        ITransportConnectionCallback singleButtonClickListener = new ITransportConnectionCallback() {

            @Override
            public void onConnect(CeaEndpoint endpoint) {
            }

            // The two codes are checked independently and any other code is ignored. Nothing is
            // reported while deviceCallback is null.
            @Override
            public void onDisconnect(CeaError ceaEndpointError) {

                //540 means the device was lost
                if (ceaEndpointError.getCode() == 540){
                    if (CeaSmartAppsDevice.this.deviceCallback != null) {
                        CeaSmartAppsDevice.this.deviceCallback.onSmartAppsDeviceDisappeared(CeaSmartAppsDevice.this, CeaDeviceDisappearedCause.DEVICE_LOST);
                    }
                }

                //541 means the cea transport was lost
                if (ceaEndpointError.getCode() == 541){
                    if (CeaSmartAppsDevice.this.deviceCallback != null) {
                        CeaSmartAppsDevice.this.deviceCallback.onSmartAppsDeviceDisappeared(CeaSmartAppsDevice.this, CeaDeviceDisappearedCause.TRANSPORT_LOST);
                    }
                }
            }

            @Override
            public void onError(CeaError ceaEndpointError) {
                CeaLogger.v("onError: " + ceaEndpointError);
            }

            // Only an endpoint whose URI equals this connection's URI leads to a reconnect. Any
            // other endpoint is reported to the device callback as CONNECTION_LOST.
            @Override
            public void onEndpointFound(CeaEndpoint endpoint) {

                CeaLogger.v("onEndpointFound: ");

                if (endpoint.getEndpointURI().equals(CeaSmartAppsDevice.this.getCeaConnection().getURI())) {

                    CeaLogger.v("onEndpointFound: same uri ");
                    // The reconnect is asynchronous, and its outcome arrives in one of the three
                    // methods below.
                    CeaSmartAppsDevice.this.getCeaConnection().connectEndpoint(new ICeaSessionMsgCallback() {
                        @Override
                        public void success(String message, CEAStatus status, byte[] data) {

                            // Only a status code equal to OK counts as a reconnect; any other code
                            // is logged and no callback fires.
                            if (status.getCode() == CEACommunicationsStatus.OK.getCode()) {



                                // Without a device callback the pool is left untouched as well,
                                // because clearing it sits inside this check.
                                if (CeaSmartAppsDevice.this.deviceCallback != null) {

                                    // The session state is sampled when the reconnect succeeds, so
                                    // listeners learn whether the plug'n'go session survived the
                                    // outage.
                                    CeaDeviceAppearedSessionStatus sessionStatus = CeaDeviceAppearedSessionStatus.WITH_NO_SESSION;
                                    if (CeaSmartAppsDevice.this.isSessionOpened())
                                        sessionStatus = CeaDeviceAppearedSessionStatus.WITH_SESSION;

                                    //clean smartapps msg pool manager
                                    CeaSmartAppsDevice.this.smartappsPoolMsgMannager.removeMsg(null);

                                    // Fires only after the pool is emptied, so work triggered by
                                    // the appearance does not run behind messages queued before
                                    // the loss.
                                    CeaSmartAppsDevice.this.deviceCallback.onSmartAppsDeviceAppeared(CeaSmartAppsDevice.this, sessionStatus);
                                }
                            } else {
                                CeaLogger.v("Error reconnecting device.");
                            }
                        }

                        @Override
                        public void onAltranData(byte[] altranData) {
                            CeaLogger.v("onAltranData: ");
                        }

                        @Override
                        public void error(CeaError error) {
                            CeaLogger.v("Error reconnecting device.");
                            // The transport error's code and message are copied into a
                            // CeaDeviceError for the app.
                            if (CeaSmartAppsDevice.this.deviceCallback != null)
                                CeaSmartAppsDevice.this.deviceCallback.error(CeaSmartAppsDevice.this, new CeaDeviceError(error.getCode(), error.getMessage()));
                        }
                    });
                } else {
                    CeaLogger.v("onEndpointFound: Different uri");
                    if (CeaSmartAppsDevice.this.getDeviceCallback() != null) {
                        CeaSmartAppsDevice.this.getDeviceCallback().error(CeaSmartAppsDevice.this, CeaDeviceError.CONNECTION_LOST);
                    }
                }
            }

            @Override
            public void onEndpointDissappeared(List<String> endpoints) {
            }
        };
        return singleButtonClickListener;
    }

    /**
     * Disconnect device and removes the callback responsible of the connection related response messages
     */
    @Override
    protected void discard(final ICompletionCallback completionCallback) {
        CeaLogger.v("discard: ");
        // Null only if construction failed before registration. Otherwise the listener registered
        // in the constructor is detached before the base class discards the device.
        if(this.transportConnectionCallback != null) {
            this.ceaConnection.getCeaTransport().removeConnectionCallback(this.transportConnectionCallback);
        }
        super.discard(completionCallback);
    }



     /**
     * This method will create an element in the human machine interfaz(HMI) of the car
     * @param alertStrings Strings to show in the HMI
     * @param softButtons Buttons to show in the HMI
     * @param callback Methods to handle the willed actions on the buttons clicked by an user
     */
    public void createHMIElement(JSONArray alertStrings, JSONArray softButtons, ISubscribeCallbackListener callback){
        // The message is built before the session check, so it is built even when nothing is sent.
        String message = formatHMIMessage(alertStrings,softButtons);
        // Passes "UI.Alert" as the signal name, the same key formatHMIMessage wraps around the
        // alert payload.
        ICeaSessionMsgCallback ceaSessionMsgCallback = this.buildBaseSignalDataSessionMsgCallback("UI.Alert", callback);
        if (this.ceaConnection.hasCeaSession()) {
            try {
                this.ceaConnection.subscribe(message, ceaSessionMsgCallback);
            } catch (CEASDKException e) {
                // A synchronous SDK failure goes to the listener's error method; no exception
                // reaches the caller.
                callback.error(this, buildExceptionError(e));
            }
        } else {
            // With no session nothing is sent, and the listener gets the null-endpoint error
            // instead.
            sendNullEndpointErrorMessage(callback);
        }
    }

    public void removeHMIElement(JSONArray alertStrings, JSONArray softButtons, ICallbackListener callback) {
        formatHMIMessage(alertStrings, softButtons);
        if (!this.ceaConnection.hasCeaSession()) {
            sendNullEndpointErrorMessage(callback);
        }
    }

    /**
     * Builds the message for creating an element in the HMI of the IVI
     * @param alertStrings Strings to show in the HMI
     * @param softButtons Buttons to show in the HMI
     * @return
     */
    private String formatHMIMessage(JSONArray alertStrings, JSONArray softButtons){
        // For alertStrings ["Hi"] and softButtons [] the result is
        // [{"UI.Alert":{"alertStrings":["Hi"],"softButtons":[]}}]. With org.json, putting a null
        // array removes that key instead of writing null.
        JSONObject ui = new JSONObject();
        JSONObject alertmoreInfo = new JSONObject();
        try {
            ui.put("alertStrings",alertStrings);
            ui.put("softButtons",softButtons);
            alertmoreInfo.put("UI.Alert", ui);

        } catch (JSONException e) {
            // A JSON failure is only logged, and whatever was filled in so far is still returned.
            CeaLogger.v(e,"formatHMIMessage JSONException: ");
        }

        // The outer array always holds exactly one object.
        JSONArray array = new JSONArray();
        array.put(alertmoreInfo);

        return array.toString();
    }

    /**
     * Provides information about the open plug'n'go session
     *
     * @return true if the plug'n'go session is open
     */
    @Override
    public boolean isSessionOpened() {
        // A null connection yields false instead of throwing.
        return this.getCeaConnection() != null && this.getCeaConnection().isSessionOpened();
    }

    /* Commands */

    /**
     * Get a CEA Signal name
     *
     * @param signal
     * @param callbackListener   The result and error callback
     */
    @Override
    protected void getValueNative(final String signal, final ICallbackListener callbackListener) {
        // The session callback is created before the session check but is used only by the general
        // branch.
        ICeaSessionMsgCallback ceaSessionMsgCallback = this.buildBaseSignalDataSessionMsgCallback(callbackListener);
        if (this.ceaConnection.hasCeaSession()) {

            // The UIN bypasses ceaConnection.get and is answered through getUinSignalFromHU with
            // the caller's own listener.
            if (signal.equals("CEA.VehicleData.Configuration.UIN")) { //Special case, the UIN is read from the HU


                CeaSmartAppsDevice.this.getUinSignalFromHU(callbackListener);



            } else {


                // A single signal is passed as a one-element array, the same format that
                // unsubscribeNative and subscribeNative use.
                String data = formatSignalName(new String[]{signal});
                try {
                    this.ceaConnection.get(data, ceaSessionMsgCallback);
                } catch (CEASDKException e) {
                    callbackListener.error(this, buildExceptionError(e));
                }
            }
        } else {
            sendNullEndpointErrorMessage(callbackListener);
        }
    }

    /**
     * Get a complex CEA Signal
     *
     * @param signal            The Signal
     * @param callbackListener  The result and error callback
     */
    @Override
    protected void getValueNative(final JSONObject signal, final ICallbackListener callbackListener) {
        ICeaSessionMsgCallback ceaSessionMsgCallback = this.buildBaseSignalDataSessionMsgCallback(callbackListener);
        if (this.ceaConnection.hasCeaSession()) {
            JSONArray array = new JSONArray();
            // A value such as {"CEA.X":{"a":1}} is sent as [{"CEA.X":{"a":1}}].
            array.put(signal);
            try {
                this.ceaConnection.get(array.toString(), ceaSessionMsgCallback);
            } catch (CEASDKException e) {
                callbackListener.error(this, buildExceptionError(e));
            }
        } else {
            sendNullEndpointErrorMessage(callbackListener);
        }
    }

    /**
     * Sets a CEA Value
     *
     * @param value
     * @param payload           Binary payload
     * @param callbackListener  Response/Error callback
     */
    @Override
    protected void setValueNative(JSONObject value, byte[] payload, final ICallbackListener callbackListener) {

        // Only the first name returned by names() is inspected. For an empty object names()
        // returns null, the exception is caught and logged, and the value is treated as an
        // ordinary set.
        boolean isPermission = false;
        try {
            if (value.names().get(0).toString().equals("CEA.Permission.List")) {
                isPermission = true;
            }
        } catch (Exception e) {
            CeaLogger.v(e, "setValueNative Exception: ");
        }

        ICeaSessionMsgCallback ceaSessionMsgCallback = this.buildBaseSignalDataSessionMsgCallback(callbackListener);
        if (this.ceaConnection.hasCeaSession()) {
            if (isPermission){
                //send success when permission is already set
                if(isSessionOpened()) {

                    sendSuccessCode(callbackListener, null, CEACommunicationsStatus.OK.getCode(), null);

                } else {

                    setPermissionListValue(value, callbackListener);
                }

            } else {
                // For value {"CEA.X":5} the string [{"CEA.X":5}] is sent together with the binary
                // payload.
                JSONArray array = new JSONArray();
                array.put(value);
                try {
                    this.ceaConnection.set(array.toString(), ceaSessionMsgCallback, false, payload);
                } catch (CEASDKException e) {
                    callbackListener.error(this, buildExceptionError(e));
                }
            }
        } else {
            sendNullEndpointErrorMessage(callbackListener);
        }
    }

    @Override
    protected void unsubscribeNative(final String signal, final ICallbackListener callbackListener) {
        CeaLogger.v("unsubscribeNative: ");

        // Follows getValueNative: callback first, then the session check, then a one-element
        // signal array.
        ICeaSessionMsgCallback ceaSessionMsgCallback = this.buildBaseSignalDataSessionMsgCallback(callbackListener);
        if (this.ceaConnection.hasCeaSession()) {
            String data = formatSignalName(new String[]{signal});
            try {
                this.ceaConnection.unsubscribe(data, ceaSessionMsgCallback);
            } catch (CEASDKException e) {
                callbackListener.error(this, buildExceptionError(e));
            }
        } else {
            sendNullEndpointErrorMessage(callbackListener);
        }
    }

    @Override
    protected void subscribeNative(String signal, final ISubscribeCallbackListener suscribeCallback) {
        CeaLogger.v("subscribeNative: ");
        // Unlike get and unsubscribe, the signal name is handed to the callback builder, as
        // createHMIElement does with "UI.Alert".
        ICeaSessionMsgCallback ceaSessionMsgCallback = this.buildBaseSignalDataSessionMsgCallback(signal, suscribeCallback);
        if (this.ceaConnection.hasCeaSession()) {
            String data = formatSignalName(new String[]{signal});
            try {
                this.ceaConnection.subscribe(data, ceaSessionMsgCallback);
            } catch (CEASDKException e) {
                suscribeCallback.error(this, buildExceptionError(e));
            }
        } else {
            sendNullEndpointErrorMessage(suscribeCallback);
        }
    }

    /**
     * Suscribe to a CEA Signal
     *
     * @param signal
     * @param options
     * @param suscribeCallback The result and error callback
     */
    @Override
    protected void subscribe(String signal, JSONObject options, final ISubscribeCallbackListener suscribeCallback) {
        // Builds one object keyed by the signal and then merges the options into it.
        ICeaSessionMsgCallback ceaSessionMsgCallback = this.buildBaseSignalDataSessionMsgCallback(signal, suscribeCallback);
        if (this.ceaConnection.hasCeaSession()) {
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                // Writes the string "null", not a JSON null. A "json" option in any letter case
                // replaces it, and every other option becomes a sibling key. Example: signal S
                // with options {"json":{"a":1},"p":100} gives [{"S":{"a":1},"p":100}].
                obj.put(signal, "null");
                if (options != null) {

                    Iterator<String> it = options.keys();

                    while (it.hasNext()) {
                        String key = it.next();

                        if (key.equalsIgnoreCase("json")) {

                            obj.put(signal, options.get(key));

                        } else {
                            obj.put(key, options.get(key));
                        }
                    }
                }
                // If a JSONException occurs earlier, this put is skipped, and the subscription is
                // sent as "[]".
                array.put(obj);
            } catch (JSONException e) {
                CeaLogger.v(e,"JSONException Exception on subscribe: ");
            }
            String data = array.toString();
            try {
                this.ceaConnection.subscribe(data, ceaSessionMsgCallback);
            } catch (CEASDKException e) {
                suscribeCallback.error(this, buildExceptionError(e));
            }
        } else {
            sendNullEndpointErrorMessage(suscribeCallback);
        }
    }

    @Override
    protected void processOnEndpointDissapeared(List<String> endpoints) {
        // Endpoint disappearance is only logged for this device type.
        CeaLogger.v("setPermissionListValue onEndpointDisappeared over a bad instace of callback");
    }

    /**
     * Sets some initial params to the device
     * @param callback The callback to execute when the initialization finishes
     */
    @Override
    protected void initialize(ICeaDeviceInitializationCallback callback) {

        // Stored first so that getUinCallback can report the outcome; initialization completes
        // only through that asynchronous callback.
        this.callback = callback;

        //reads Uin
        this.getUinSignalFromHU(this.getUinCallback);
    }

    /**
     * Created with the instance, before the constructor body runs, so it already exists when
     * initialize uses it.
     */
    private final ICallbackListener getUinCallback = new ICallbackListener() {

        @Override
        public void error(CeaDevice cdevice, CeaError ceaError) {

            CeaLogger.v("error: While read HU uin " + ceaError.getCode());
            // The app is told about the failure before the initializer, with the error code mapped
            // to a CeaDeviceError.
            if (CeaSmartAppsDevice.this.getDeviceCallback() != null) {
                CeaSmartAppsDevice.this.getDeviceCallback().error(CeaSmartAppsDevice.this, CeaDeviceError.getCeaDeviceErrorFromCode(ceaError.getCode()));
            }

            CeaLogger.v("error: this device will be discarded because a error has happened on getUIN");

            // The initializer receives the same code plus the error's substatuses.
            CEAStatus status = new CEAStatus(ceaError.getCode());
            status.setSubStatuses(ceaError.getSubstatuses());
            callback.onDeviceInitializationError(status);
        }

        @Override
        public void result(CeaDevice cdevice, Map result) {

            if (result.containsKey("CEA.VehicleData.Configuration.UIN")) {
                // The raw UIN value is stored as car data, and CeaUtils.getAndDecodeUin derives
                // the UIN from the same result map.
                String carData = (String) result.get("CEA.VehicleData.Configuration.UIN");
                CeaSmartAppsDevice.this.setCarData(carData);
                CeaSmartAppsDevice.this.setUin(CeaUtils.getAndDecodeUin(result));

                //the UIN was read, so the session state callback can be attached
                if(CeaSmartAppsDevice.this.ceaConnection != null){
                    CeaLogger.v("Set ceaSessionStateCallback");
                    // Head-unit session-close notices are wired only after a successful UIN read;
                    // ceaSessionStateCallback is read here, after construction, so it is already
                    // assigned.
                    ceaConnection.setCeaSessionStateCallback(ceaSessionStateCallback);
                }

                // Reported last, after car data, UIN and the session callback are in place.
                callback.onDeviceInitializationFinished();

            } else {
                CeaLogger.v("error: this device will be discarded because no data found on getUIN");
                // A missing UIN key fails initialization as SERV_UNAVAIL, and here the device
                // callback is not notified.
                callback.onDeviceInitializationError(new CEAStatus(CEACommunicationsStatus.SERV_UNAVAIL));
            }

        }
    };

    //Notifies the device callback when the HU closes the cea session
    private final ICeaSessionStateCallback ceaSessionStateCallback = () -> {
        // With no device callback the notice is dropped. The interface's default
        // onCeaSessionClosedByHU only logs.
        if (deviceCallback != null){
            deviceCallback.onCeaSessionClosedByHU(CeaSmartAppsDevice.this);
        }
    };

    @Override
    public void addCommandFromVirtualSignalManager(SignalCommand command) {
        // Virtual-manager commands take the same route as commands from signals, through the
        // override above.
        this.executeCommandFromSignal(command);
    }

    /* Generic */

    /**
     * Check if plug'n'go session is opened
     *
     * @param sessionCallback
     */
    public void isSessionOpened(final ICeaDeviceSessionCallback sessionCallback) {
        CeaLogger.v("isSessionOpened: ");
        // Same test as isSessionOpened(), but the answer goes synchronously to the callback as a
        // session-status value.
        if (ceaConnection != null && ceaConnection.isSessionOpened()) {
            sessionCallback.result(CeaDeviceAppearedSessionStatus.WITH_SESSION);
        } else {
            sessionCallback.result(CeaDeviceAppearedSessionStatus.WITH_NO_SESSION);
        }
    }


    /**
     * Method that will treat the kind of the received message and executed in virtual object into virtualExecutor
     * @param cmd The SignalCommand received (Set, Get, Subscribe,Unsubscribe,Simulate)
     */
    @Override
    protected void  treatSignalCommands(SignalCommand cmd) {
        CeaLogger.v("treatSignalCommands:");
        // treat may return null or several commands, and they are enqueued in array order.
        SignalCommand[] msgList = this.virtualSignalsManager.treat(cmd);
        if (msgList != null) {
            for (SignalCommand command : msgList) {
                this.smartappsPoolMsgMannager.addMsg(command);
            }
        }
        CeaLogger.v("treatSignalCommands: current enqueue messages: " + this.smartappsPoolMsgMannager.size());
        // Called once per command even when treat returned nothing, so the pool advances on every
        // call.
        this.smartappsPoolMsgMannager.executeNextMsg();
    }
}
