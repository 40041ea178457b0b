/*
 * Base class for devices that exchange named signal values over a connection. Each typed get, set,
 * subscribe and unsubscribe call becomes a SignalCommand. Default subscriptions and the get, set
 * and unsubscribe calls are first handed to the VirtualSignalsManager, and
 * executeCommandFromSignal then dispatches whatever commands it returns to abstract native methods
 * that subclasses implement. Responses come back through ICeaSessionMsgCallback objects built
 * here. These separate good from bad status codes, parse and validate signal arrays through the
 * signals manager, and send each error either to the per-call listener or to the device-wide
 * callback. When setting the permission list or reading the UIN fails with certain codes, the
 * class downloads the matching certificate or revocation list through the shared certificate
 * manager, writes it to the device as a signal and retries, stopping once a fix attempt ends with
 * the same code again.
 */
package com.obreno.cd2.careasyapps.devices;

import android.content.Context;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaEvent;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.CeaSubscriptionType;
import com.obreno.cd2.careasyapps.CeaUtils;
import com.obreno.cd2.careasyapps.IBasicCallbackListener;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.IEventCallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.certificates.CeaCertificate;
import com.obreno.cd2.careasyapps.certificates.CeaCertificateGetParameters;
import com.obreno.cd2.careasyapps.certificates.CeaCertificateManager;
import com.obreno.cd2.careasyapps.devices.SmartApps.ISmartAppsDeviceCallback;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionMsgCallback;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;
import com.obreno.cd2.careasyapps.signals.signalManagers.ICeaSignalsManager;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.virtualExecutor.SignalCommand;
import com.obreno.cd2.careasyapps.virtualExecutor.VirtualSignalsManager;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class to define and communicate with a Cea device.
 */
public abstract class CeaDevice extends Device implements ICeaDevice {

    /**
     *  Error codes treated as missing or expired certificates
     */
    private static final int[] CERTIFICATE_MISSING_OR_EXPIRED_ERROR_LIST = {
        510,
        512,
        513,
        514,
        515,
        520,
        521,
        522,
        523,
        524,
        525,
    };
    /**
     * Maximum number of characters per log call in printMessage; longer messages are split into
     * consecutive chunks of this size.
     */
    private static final int MAXLOGSIZE = 3800;
    /**
     * Format of two strings followed by an integer in brackets; processUinSecurityError writes the
     * same pattern inline for its error log lines.
     */
    protected final static String LOG_DEFAULT_MASK = "%s%s [%d]";
    /**
     * Value String key mask
     */
    public static final String VALUESTRING = " value ";
    /**
     * Passed to every CeaCertificateGetParameters built here, for downloads and for invalidations
     * alike; it stays null until setDeviceCypher is called.
     */
    private CeaCertificateCypher deviceCypher;
    /**
     * Holds whatever setUin stores; the UIN recovery flow in this class reads the UIN from the
     * failed response data, not from this field.
     */
    private String uin;
    private final CeaEnvironment environment;
    /**
     * Only stored and returned here; subclasses decide when to set it through the protected
     * accessors.
     */
    private boolean appConnectionNotified;
    private final Context appContext;
    /**
     * Raw string stored by setCarData and returned unchanged by getCarData; nothing in this class
     * parses it.
     */
    private String carData;
    /**
     * Created in the constructor; public get, set and unsubscribe requests and default
     * subscriptions pass through its treat method before anything reaches the native methods.
     */
    protected VirtualSignalsManager virtualSignalsManager;
    /**
     * Device-wide listener that receives errors when no per-call listener is given, and failures
     * to update session parameters.
     */
    protected ISmartAppsDeviceCallback deviceCallback;
    /**
     * Used by parseSignalValuesMap to validate and convert every non-null signal value in a
     * response.
     */
    private ICeaSignalsManager ceaSignalsManager;
    /**
     * Singleton certificate manager captured at construction; setCertificate uses it to request
     * certificate downloads.
     */
    private CeaCertificateManager mCRLService = CeaCertificateManager.getInstance();

    /**
     * Constructor
     *
     * @param environment    An instance of CeaEnvironment
     * @param appContext     App Android context
     * @param ceaConnection  Connection running in this device
     * @param ceaSignalsManager Signals manager used to validate and convert signal values
     */
    public CeaDevice(CeaEnvironment environment, Context appContext, CeaConnection ceaConnection,
                     CeaSignalsManager ceaSignalsManager) {
        super();
        // The virtual signals manager receives this device before the environment, connection,
        // context and signals manager are assigned below.
        virtualSignalsManager = new VirtualSignalsManager(this);
        this.environment = environment;
        // ceaConnection is the connection field inherited from Device; most request paths read the
        // device identification from it without a null check, so it must be set before any
        // request.
        this.ceaConnection = ceaConnection;
        this.appContext = appContext;
        this.ceaSignalsManager = ceaSignalsManager;
    }

    /**
     * Get signal value by int value
     * @param signalName Signal name
     * @param data int data
     * @param callbackListener callback listener
     */
    public void get(String signalName, int data, ICallbackListener callbackListener) {
        CeaLogger.d(String.format("get with int to signal: %s and value: %s",
                signalName, data));

        // The payload is a single-key object such as {"Signal": 5}, sent as a GETWITHVALUE
        // command, unlike the plain get that carries no value.
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put(signalName, data);
            doGetWithValueOperation(signalName, callbackListener, jsonPayload);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "Error on get integer: ");
        }
    }

    /**
     * Shared by every typed get overload: builds a GETWITHVALUE command with no binary data and
     * hands it to treatSignalCommands, so it may turn into zero or more commands before
     * getValueNative(JSONObject, ...) sees it.
     */
    private void doGetWithValueOperation(String signalName, ICallbackListener callbackListener,
            JSONObject jsonPayload) {
        treatSignalCommands(new SignalCommand(getAppContext(),
                SignalCommand.commands.GETWITHVALUE, signalName,
                ceaConnection.getDeviceIdentification(),
                jsonPayload, null, callbackListener));
    }

    /**
     * Get signal value by float value
     * @param signalName Signal name
     * @param data float data
     * @param callbackListener callback listener
     */
    public void get(String signalName, float data, ICallbackListener callbackListener) {
        CeaLogger.d(String.format("get with float to signal: %s and value: %s",
                signalName, data));

        JSONObject jsonPayload = new JSONObject();

        try {
            // Going through the decimal string keeps the value as the float prints: 0.1f becomes
            // 0.1 rather than the widened 0.10000000149011612. A NaN or infinite value makes
            // JSONObject.put throw, and the listener then receives BAD_REQ.
            jsonPayload.put(signalName, Double.parseDouble(String.valueOf(data)));
            doGetWithValueOperation(signalName, callbackListener, jsonPayload);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "Error on get float: ");
        }
    }

    /**
     * Common failure path while building a payload: logs the exception and reports BAD_REQ to the
     * per-call listener, which is used unchecked and so must be non-null.
     */
    protected void exceptionDuringOperation(ICallbackListener callbackListener, JSONException e,
            String message) {
        CeaLogger.v(e, message);
        callbackListener.error(this, new CeaError(
                CEACommunicationsStatus.BAD_REQ));
    }

    /**
     * Get signal value by String value
     * @param signalName Signal name
     * @param data String data
     * @param callbackListener callback listener
     */
    public void get(String signalName, String data, ICallbackListener callbackListener) {
        CeaLogger.d(String.format("get with string to signal: %s and value: %s",
                signalName, data));
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put(signalName, data);
            doGetWithValueOperation(signalName, callbackListener, jsonPayload);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "Error on get string: ");
        }
    }

    /**
     * Get signal value by JSONObject value
     * @param signalName Signal name
     * @param data JSONObject data
     * @param callbackListener callback listener
     */
    public void get(String signalName, JSONObject data, ICallbackListener callbackListener) {
        CeaLogger.d(String.format("get with jsonObject to signal: %s and value: %s",
                signalName, data));
        JSONObject jsonPayload = new JSONObject();
        try {
            // The object is nested as the signal's value, for example {"Signal": {...}}; it is not
            // merged into the payload.
            jsonPayload.put(signalName, data);
            doGetWithValueOperation(signalName, callbackListener, jsonPayload);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "Error on get JSONObject: ");
        }
    }

    /**
     * Get signal value by JSONArray value
     * @param signalName Signal name
     * @param data JSONArray data
     * @param callbackListener callback listener
     */
    public void get(String signalName, JSONArray data, ICallbackListener callbackListener) {
        CeaLogger.d(String.format("get with jsonArray to signal: %s and value: %s",
                signalName, data));

        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put(signalName, data);
            doGetWithValueOperation(signalName, callbackListener, jsonPayload);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "Error on get JSONArray: ");
        }
    }

    /**
     * Get signal value by boolean value
     * @param signalName Signal name
     * @param data Boolean data
     * @param callbackListener callback listener
     */
    public void get(String signalName, boolean data, ICallbackListener callbackListener) {
        CeaLogger.d(String.format("get with boolean to signal: %s and value: %s",
                signalName, data));
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put(signalName, data);
            doGetWithValueOperation(signalName, callbackListener, jsonPayload);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "Error on get boolean: ");
        }
    }

    /**
     * Set signal value by int value
     * @param signalName Signal name
     * @param data int data
     * @param callbackListener callback listener
     */
    public void set(String signalName, int data, ICallbackListener callbackListener) {
        CeaLogger.d(String.format("set with int to signal: %s and value: %s",
                signalName, data));
        JSONObject jsonPayload = new JSONObject();
        try {
            // Same single-key payload as the get overloads, but sent as a SET command with no
            // binary part.
            jsonPayload.put(signalName, data);
            doSetOperation(signalName, callbackListener, jsonPayload, null);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "Error on set int: ");
        }
    }

    /**
     * Shared by every set overload; binary is non-null only for the byte-array overload and is
     * passed to setValueNative alongside the JSON payload.
     */
    private void doSetOperation(String signalName, ICallbackListener callbackListener,
            JSONObject jsonPayload, byte[] binary) {
        treatSignalCommands(new SignalCommand(getAppContext(),
                SignalCommand.commands.SET, signalName,
                ceaConnection.getDeviceIdentification(),
                jsonPayload, binary, callbackListener));
    }

    /**
     * Set signal value by float value
     * @param signalName Signal name
     * @param data float data
     * @param callbackListener callback listener
     */
    public void set(String signalName, float data, ICallbackListener callbackListener) {
        CeaLogger.d(String.format("set with float to signal: %s and value: %s",
                signalName, data));
        JSONObject jsonPayload = new JSONObject();

        try {
            // Same float-to-double conversion through the decimal string as the float get
            // overload.
            jsonPayload.put(signalName, Double.parseDouble(String.valueOf(data)));
            doSetOperation(signalName, callbackListener, jsonPayload, null);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "Error on set float: ");
        }
    }

    /**
     * Set signal value by String value
     * @param signalName Signal name
     * @param data String data
     * @param callbackListener callback listener
     */
    public void set(String signalName, String data, ICallbackListener callbackListener) {
        CeaLogger.d(String.format("set with string to signal: %s and value: %s",
                signalName, data));

        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put(signalName, data);
            doSetOperation(signalName, callbackListener, jsonPayload, null);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "Error on set String: ");
        }
    }

    /**
     * Set signal value by JSONObject value
     * @param signalName Signal name
     * @param data JSONObject data
     * @param callbackListener callback listener
     */
    public void set(String signalName, JSONObject data, ICallbackListener callbackListener) {
        CeaLogger.d(String.format("set with jsonObject to signal: %s and value: %s",
                signalName, data));

        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put(signalName, data);
            doSetOperation(signalName, callbackListener, jsonPayload, null);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "Error on set JsonObject: ");
         }
    }

    /**
     * Set signal value by JSONArray value
     * @param signalName Signal name
     * @param data JSONArray data
     * @param callbackListener callback listener
     */
    public void set(String signalName, JSONArray data, ICallbackListener callbackListener) {
        CeaLogger.d(String.format("set with jsonArray to signal: %s and value: %s",
                signalName, data));
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put(signalName, data);
            doSetOperation(signalName, callbackListener, jsonPayload, null);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "Error on set JsonObject: ");
        }
    }

    /**
     * Set signal value by Boolean value
     * @param signalName Signal name
     * @param data Boolean data
     * @param callbackListener callback listener
     */
    public void set(String signalName, boolean data, ICallbackListener callbackListener) {
        CeaLogger.d(String.format("set with boolean to signal: %s and value: %s",
                signalName, data));
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put(signalName, data);
            doSetOperation(signalName, callbackListener, jsonPayload, null);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "Error on set boolean: ");
        }
    }

    /**
     * Set signal value by byte array value
     * @param signalName Signal name
     * @param data byte array data
     * @param callbackListener callback listener
     */
    public void set(String signalName, byte[] data, ICallbackListener callbackListener) {
        // The bytes are logged in hex form through CeaUtils.bytesToHex.
        CeaLogger.d(String.format("set with byte array to signal: %s and value: %s",
                signalName, CeaUtils.bytesToHex(data)));
        JSONObject jsonPayload = new JSONObject();
        try {
            // The array is stored as the signal's JSON value and also passed separately as binary
            // data, so setValueNative receives it both ways.
            jsonPayload.put(signalName, data);
            doSetOperation(signalName, callbackListener, jsonPayload, data);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "Error on set boolean: ");
        }
    }

    /**
     * @return Device uin
     *
     */
    public String getUin() {
        return uin;
    }

    /**
     * Set device uin
     *
     * @param uin
     * @hide
     */
    protected void setUin(String uin) {
        this.uin = uin;
    }

    /**
     * @return a CeaEnvironment object that defines the configuration of the connection to the server.
     */
    public CeaEnvironment getEnvironment() {
        return environment;
    }

    protected boolean isAppConnectionNotified() {
        return appConnectionNotified;
    }

    protected void setAppConnectionNotified(boolean appConnectionNotified) {
        this.appConnectionNotified = appConnectionNotified;
    }

    /**
     * Get CeaDevice callback
     *
     * @return ISmartAppsDeviceCallback listener
     */
    public ISmartAppsDeviceCallback getDeviceCallback() {
        return deviceCallback;
    }

    /**
     * Set callback listener
     *
     * @param deviceCallback Device listener
     */
    public void setDeviceCallback(ISmartAppsDeviceCallback deviceCallback) {
        // The listener must be non-null, because toString is called on it for the log line before
        // it is stored.
        CeaLogger.v("setDeviceCallback: " +  deviceCallback.toString());
        this.deviceCallback = deviceCallback;
    }

    /**
     * @return the Android context
     */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * Get CeaDeviceType object.
     *
     * @return Enum CeaDeviceType that identifies the type of the device
     */
    public CeaDeviceType getDeviceIdentification() {
        // Delegates to the connection on each call instead of caching the identification.
        return ceaConnection.getDeviceIdentification();
    }

    /**
     * @return protocol version of the connected device
     */
    @Override
    public String getCurrentSupportedVersion() {
        // The protocol version is read from the connection's device identification, not from a
        // field of this class.
        return ceaConnection.getDeviceIdentification().getProtocolVersion();
    }

    /**
     * Turns a response status into a CeaError and copies its substatuses, so the receiver sees the
     * detailed breakdown, then routes it through sendErrorByCallback.
     */
    protected void sendErrorCode(final ICallbackListener callbackListener,
                               final CEAStatus status) {
        final CeaError error = new CeaError(status.getCode());
        error.setSubstatuses(status.getSubStatuses());
        sendErrorByCallback(callbackListener, error);
    }

    /**
     * Routing order: the per-call listener comes first. Only when it is null does the device-wide
     * callback receive a CeaDeviceError built from the same code and message. When neither is set,
     * the error is only logged.
     */
    private void sendErrorByCallback(ICallbackListener callbackListener, final CeaError error) {
        CeaLogger.v("sendErrorByCallback: " + error.getCode());
        if (callbackListener != null) {
            CeaLogger.d(String.format("send error: %s", error.getCode()));
            callbackListener.error(this, error);
        } else {
            if (deviceCallback != null) {
                CeaDeviceError deviceError = new CeaDeviceError(error.getCode(),
                        error.getMessage());
                // Substatuses are copied only when the source error carries them.
                if (error.getSubstatuses() != null) {
                    deviceError.setSubstatuses(error.getSubstatuses());
                }
                // When the built device error equals CeaDeviceError.UNKNOWN_ERROR, the raw code
                // and message are also logged.
                if (deviceError.equals(CeaDeviceError.UNKNOWN_ERROR)) {
                    CeaLogger.v(String.format("Unknown Error on device Callback %d - %s", error.getCode(), error.getMessage()));
                }
                CeaLogger.v("sendErrorByCallback with error: " +  deviceError);
                CeaLogger.d(String.format("send error to device callback: %s",
                        deviceError.getErrorCode()));
                deviceCallback.error(this, deviceError);
            }
        }
    }

    /**
     * Subscribes to updates of a signal.
     *
     * @param signalName         The name of the signal to update.
     * @param callbackListener   The callback to be called each time the SDK receive new data
     *                           from HU.
     */
    public void subscribe(String signalName,
                          ISubscribeCallbackListener callbackListener) {
        CeaLogger.d(String.format("subscribe to signal: %s", signalName));
        // The plain overload is a DEFAULT subscription with value 0; a DEFAULT subscription does
        // not use the value.
        subscribe(signalName, CeaSubscriptionType.DEFAULT, 0, callbackListener);
    }


    /**
     * Subscribes to updates of a signal filtered.
     *
     * @param signalName         The name of the signal to update.
     * @param callbackListener   The callback to be called each time the SDK receive new data
     *                           from HU.
     */
    public void subscribe(String signalName, CeaSubscriptionType subscriptionType,
                          Object value,
                          ISubscribeCallbackListener callbackListener) {
        CeaLogger.d(String.format("subscribe to signal: %s with subscription type: %s and value: %s",
                signalName, subscriptionType, value));

        // DEFAULT subscriptions go through the virtual signals manager with no payload and end in
        // subscribeNative. Every other type skips the manager and calls the abstract JSON overload
        // directly.
        if (subscriptionType.equals(CeaSubscriptionType.DEFAULT)) {
            treatSignalCommands(new SignalCommand(getAppContext(),
                    SignalCommand.commands.SUBSCRIBE, signalName,
                    ceaConnection.getDeviceIdentification(),
                    null, callbackListener));
        } else {
            // Picks the JSON key from the type: PERIOD gives "period", TOLERANCE gives
            // "tolerance", and any other non-DEFAULT type gives "json". For example, PERIOD with
            // 500 sends {"period": 500}.
            String jsonKey = subscriptionType.equals(CeaSubscriptionType.PERIOD)? "period":
                    (subscriptionType.equals(CeaSubscriptionType.TOLERANCE)? "tolerance":"json");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(jsonKey, value);
                subscribe(signalName, jsonObject, callbackListener);
            } catch (JSONException e) {
                    // A value that JSONObject rejects is reported to the listener as BAD_REQ.
                    callbackListener.error(this,new CeaError(
                            CEACommunicationsStatus.BAD_REQ));
             }
        }
    }

    /**
     * Subscribes to a signal with the given subscription parameters.
     *
     * @param signalName         The name of the signal to update.
     * @param callbackListener   The callback to be called each time the SDK receive new data
     *                           from HU.
     */
    protected abstract void subscribe(String signalName, JSONObject jsonObject,
                                      ISubscribeCallbackListener callbackListener);

    /**
     * Stops receiving notifications for the given signal.
     *
     * @param signalName        The name of the signal to stop.
     * @param callbackListener  The callback to be notified operation's result.
     */
    public void unsubscribe(String signalName, ICallbackListener callbackListener){
        CeaLogger.d(String.format("unsubscribe to signal: %s",
                signalName));

        // Sent through the virtual signals manager with no payload; it ends in unsubscribeNative.
        treatSignalCommands(new SignalCommand(getAppContext(),
                SignalCommand.commands.UNSUBSCRIBE, signalName,
                ceaConnection.getDeviceIdentification(),
                null, callbackListener));
    }

    /**
     * Retrieves the current value of the given signal.
     *
     * @param signalName        The name of the signal to read.
     * @param callbackListener  The callback to be notified operation's result.
     */
    public void get(String signalName, ICallbackListener callbackListener){
        CeaLogger.d(String.format("get to signal: %s",
                signalName));

        // Plain read with no payload; it ends in getValueNative(String, ...), unlike the typed get
        // overloads, which carry a value.
        treatSignalCommands(new SignalCommand(getAppContext(),
                SignalCommand.commands.GET, signalName,
                ceaConnection.getDeviceIdentification(),
                null, callbackListener));
    }

    /**
     * Central entry for requests. The virtual signals manager may return null, meaning there is
     * nothing to send, or an array of commands that are executed one by one in array order.
     */
    protected void treatSignalCommands(SignalCommand signalCommand) {
        SignalCommand [] commands = virtualSignalsManager.treat(signalCommand);
        if (commands != null) {
            for (SignalCommand command : commands) {
                executeCommandFromSignal(command);
            }
        }
    }

    /**
     * Dispatches on the command kind. For SUBSCRIBE the listener is cast to
     * ISubscribeCallbackListener, so a subscribe command must carry that listener type or a
     * ClassCastException is thrown. Null commands, including null elements of the array from
     * treatSignalCommands, are logged and skipped.
     */
    protected void executeCommandFromSignal(SignalCommand command) {
        if (command != null) {
            switch (command.getCommand()) {
                case SET:
                    setValueNative(command.getJsonPayload(),
                            command.getBinaryData(), command.getCallbackListener());
                    break;
                case GET:
                    getValueNative(command.getSignalName(), command.getCallbackListener());
                    break;
                case SUBSCRIBE:
                    // A subscribe command with a JSON payload goes to the abstract JSON subscribe
                    // overload; one without a payload is a default subscription.
                    if (command.getJsonPayload() == null) {
                        subscribeNative(command.getSignalName(),
                                (ISubscribeCallbackListener)command.getCallbackListener());
                    } else {
                        subscribe(command.getSignalName(),
                                command.getJsonPayload(),
                                (ISubscribeCallbackListener)command.getCallbackListener());
                    }
                    break;
                case UNSUBSCRIBE:
                    unsubscribeNative(command.getSignalName(), command.getCallbackListener());
                    break;
                case GETWITHVALUE:
                    getValueNative(command.getJsonPayload(), command.getCallbackListener());
                    break;
                default:
                    break;
            }
        } else {
            CeaLogger.v("executeCommandFromSignal: null signal received");
        }
    }

    /**
     * @param signalName subscribed signal name
     * @param subscribeCallback subscription listener
     * @return Callback that reports signal values or a plain success to the subscription listener
     */
    protected ICeaSessionMsgCallback buildBaseSignalDataSessionMsgCallback(final String signalName,
            final ISubscribeCallbackListener subscribeCallback) {
        // Used for subscriptions. A bad status is reported as an error. Otherwise the response is
        // parsed, and the listener gets result with the whole map when the map contains the
        // subscribed signal, or a plain success when it does not.
        return new ICeaSessionMsgCallback() {
            @Override
            public void success(String data, CEAStatus status, byte[] binaryData) {
                CeaLogger.v("buildBaseSignalDataSessionMsgCallback status: " + status.getCode() + " description: "
                        + status.getDescription());
                if (badResponseStatus(status.getCode())) {
                    sendErrorCode(subscribeCallback, status);
                } else {
                    // Example: data [{"Speed":"50"}] for signal Speed gives a map containing
                    // Speed, so result is called; null or empty-array data gives an empty map, so
                    // success is called.
                    Map result = parseSignalValuesMap(data);
                    if (result.containsKey(signalName)) {
                        CeaLogger.d("result:  " + result.toString());
                        subscribeCallback.result(CeaDevice.this, result);
                    } else {
                        CeaLogger.d("Success:  " + result.toString());
                        subscribeCallback.success(CeaDevice.this);
                    }
                }
            }

            @Override
            public void error(CeaError error) {
                subscribeCallback.error(CeaDevice.this, error);
            }

            @Override
            public void onAltranData(byte[] altranBytes) {
                // nothing to do
            }
        };
    }

    /**
     * Implemented by subclasses. It receives the JSON payload, plus the raw bytes from the
     * byte-array set overload, or null for every other overload.
     */
    protected abstract void setValueNative(JSONObject jsonPayload,
                                         byte[] data, ICallbackListener commandCallback);

    /**
     * Plain read by signal name, used for GET commands.
     */
    protected abstract void getValueNative(String signalName,
                                         ICallbackListener commandCallback);

    /**
     * Read that carries a value payload, used for GETWITHVALUE commands.
     */
    protected abstract void getValueNative(JSONObject jsonPayload,
            ICallbackListener commandCallback);

    public abstract void addCommandFromVirtualSignalManager(SignalCommand command);

    /**
     * Stops receiving notifications for the given signal.
     *
     * @param signalName        The name of the signal to stop.
     * @param callbackListener  The callback to be notified operation's result.
     */
    protected abstract void unsubscribeNative(String signalName, ICallbackListener callbackListener);

    /**
     * Disconnects the connection, discards it whatever the result and then notifies the listener.
     */
    protected void discard(final ICompletionCallback discardListener) {
        // prepareForDiscard runs before disconnect is requested. Both the success and the error
        // callback then discard the connection and call the listener's result, so the outcome of
        // the disconnect does not change what the caller sees; the listener may be null.
        getCeaConnection().prepareForDiscard();
        CeaLogger.v("Device discard: ");
        getCeaConnection().disconnect(new ICeaSessionMsgCallback() {
            @Override
            public void success(String data, CEAStatus status, byte[] binaryData) {
                CeaLogger.v("discard handleResponse: disconnect ok");
                getCeaConnection().discard();
                if (discardListener != null) {
                    discardListener.result();
                }
            }

            @Override
            public void error(CeaError error) {
                CeaLogger.v("discard onEndpointDissapeared: error while disconnecting");
                getCeaConnection().discard();
                if (discardListener != null) {
                    discardListener.result();
                }
            }

            @Override
            public void onAltranData(byte[] altranBytes) {
                // nothing to do
            }
        }, true);
    }

    /**
     * Sends an openSession command to HU.
     *
     * @param permissionList    list of signals to check any access level.
     * @param callbackListener  The callback to be notified operation's result.
     */
    public void openSession(String permissionList, final ICallbackListener callbackListener) {
        printMessage("openSession: " + permissionList);
        // The permission list string must parse as a JSON object. It is then written as the
        // CEA.Permission.List signal through the normal set path, and malformed text is reported
        // as BAD_REQ.
        try {
            set("CEA.Permission.List", new JSONObject(permissionList), callbackListener);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "JSONException on openSession");
        }
    }

    /**
     * Sends an openSession command to HU.
     *
     * @param permissionList    list of signals to check any access level.
     * @param callbackListener  The callback to be notified operation's result.
     */
    public void openSession(String permissionList, final IEventCallbackListener callbackListener) {
        printMessage("openSession: " + permissionList);
        // Same flow as the ICallbackListener overload. Because set accepts this listener,
        // IEventCallbackListener is an ICallbackListener, and sendCeaEvent can deliver events to
        // it.
        try {
            set("CEA.Permission.List", new JSONObject(permissionList), callbackListener);
        } catch (JSONException e) {
            exceptionDuringOperation(callbackListener, e, "JSONException on openSession");
        }
    }

    protected ICeaSignalsManager getCeaSignalManager() {
        return ceaSignalsManager;
    }

    /**
     * Expects a JSON array of objects, for example [{"A":"1"},{"B":null}], and flattens every key
     * into one map; a later object that repeats a key overwrites the earlier value. Null input
     * gives an empty map.
     */
    protected Map parseSignalValuesMap(String value) {
        Map dataMap = new HashMap();

        if (value == null) {
            return dataMap;
        }

        try {
            org.json.JSONArray dataArray = new org.json.JSONArray(value);
            int row = dataArray.length();
            for (int i = 0; i < row; i++) {
                org.json.JSONObject object = dataArray.getJSONObject(i);
                // org.json returns null from names() for an empty object; the generic catch below
                // then ends parsing and returns the entries collected so far.
                org.json.JSONArray signals = object.names();
                int nameSize = signals.length();
                for (int j = 0; j < nameSize; j++) {
                    String key = signals.get(j).toString();
                    Object objectValue = object.get(key);
                    // Non-null values are validated and converted by the signals manager; JSON
                    // null values are stored unchanged without validation.
                    if (isValidValue(objectValue)) {
                        if (getCeaSignalManager().validateSignalValue(key, objectValue.toString())) {
                            dataMap.put(key, getCeaSignalManager().getSignalValue(key, objectValue.toString()));
                        } else {
                            // One invalid value discards everything collected so far, and the
                            // returned map holds only the ApplicativeErrorCode entry.
                            dataMap.clear();
                            dataMap.put("ApplicativeErrorCode", "0007");
                            return dataMap;
                        }
                    } else {
                        dataMap.put(key, objectValue);
                    }
                }
            }
        } catch (JSONException e) {
            // Parse failures are only logged; the caller still receives whatever entries were
            // added before the failure, possibly none.
            CeaLogger.v(e, "Error parsing JSON value");
        } catch (Exception e) {
            CeaLogger.v(e, "Error parsing value");
        }
        return dataMap;
    }

    /**
     * Treats Java null and JSONObject.NULL alike, since JSONObject.NULL prints as "null"; a string
     * value "null" is treated the same way.
     */
    private boolean isValidValue(Object objectValue) {
        return objectValue != null && !objectValue.toString().equals("null");
    }

    /**
     * @param dataCode
     * @return true if the code is not a success code
     */
    protected boolean badResponseStatus(int dataCode) {
        // Only OK, ACCEPTED and CREATED count as success; every other code is treated as an error
        // by the callers.
        return dataCode != CEACommunicationsStatus.OK.getCode()
                && dataCode != CEACommunicationsStatus.ACCEPTED.getCode()
                && dataCode != CEACommunicationsStatus.CREATED.getCode();
    }

    /**
     * Sends a NOT_FOUND error when there is no endpoint to talk to.
     * @param callbackListener callback listener
     */
    protected void sendNullEndpointErrorMessage(ICallbackListener callbackListener) {
        // Reports NOT_FOUND directly to the listener without the device-callback fallback, so the
        // listener must be non-null.
        CeaError errorCea = new CeaError(CEACommunicationsStatus.NOT_FOUND);
        CeaLogger.v("sendNullEndpointErrorMessage: error: " +  errorCea.getCode());
        callbackListener.error(this, errorCea);
    }

    /**
     * Builds a read request body: signals "A" and "B" become [{"A":""},{"B":""}]. A name that
     * fails to insert is logged and left out of the array.
     */
    protected String formatSignalName(String[] signals) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < signals.length; i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(signals[i], "");
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                CeaLogger.v(e, "JSONException on formatSignalName");
            }
        }
        return jsonArray.toString();
    }

    /**
     * Wraps an exception as an SDK_ERROR CeaError whose message is that status's description; the
     * exception goes into additionalInfo under "exception", and its message, when non-null, goes
     * under "message".
     */
    protected CeaError buildExceptionError(Exception exception) {
        CeaError errorCea = new CeaError(
                CEACommunicationsStatus.SDK_ERROR.getCode());
        errorCea.setMessage(
                CEACommunicationsStatus.SDK_ERROR.getDescription());

        Map<String, Object> additionalInfo = new HashMap<String, Object>();
        additionalInfo.put("exception", exception);
        if (exception.getMessage() != null) {
            additionalInfo.put("message", exception.getMessage());
        }
        errorCea.setAdditionalInfo(additionalInfo);
        return errorCea;
    }

    /**
     * Build the result map and send it by callback
     * @param callbackListener callback listener
     * @param strData incoming data as json string
     * @param dataCode response status code
     * @param binaryData data
     */
    protected void sendSuccessCode(final ICallbackListener callbackListener, String strData, final int dataCode, byte[] binaryData) {
        // The result map holds the parsed signal values, "binary" when bytes came back, and
        // "Success" mapped to the status code. For example, data [{"X":"1"}] with code c gives {X:
        // converted value, Success: c}. A signal named "Success" is always replaced by the code,
        // and one named "binary" is replaced when bytes are present.
        Map result = new HashMap();

        Map dataMap = parseSignalValuesMap(strData);
        if (dataMap != null) {
            result.putAll(dataMap);
            if (binaryData != null) {
                result.put("binary", binaryData);
            }
        }

        result.put("Success", dataCode);
        CeaLogger.d(String.format("Send response: %s", result.toString()));
        callbackListener.result(this, result);
    }

    /**
     * Sends error code to callback
     * @param callbackListener callback
     * @param dataCode error code
     */
    protected void sendErrorIntCode(final ICallbackListener callbackListener, final int dataCode) {
        // Same routing as sendErrorCode, but with a bare code and no substatuses.
        final CeaError error = new CeaError(dataCode);
        sendErrorByCallback(callbackListener, error);
    }

    /**
     * set permission list signal
     * @param permissionListObject permission list signal to set
     * @param callbackListener callback listener
     */
    protected void setPermissionListValue(JSONObject permissionListObject, ICallbackListener callbackListener) {

        // Sends the permission object wrapped in a one-element JSON array. The response handler
        // comes from getOpenSessionSessionMsgCallback, whose certificate recovery calls back into
        // this method after a successful fix.
        ICeaSessionMsgCallback setPermList = getOpenSessionSessionMsgCallback(permissionListObject, callbackListener);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(permissionListObject);

        try {
            // SENDING_TOKEN is emitted before the request goes out, and only event listeners
            // receive it. The connection's set call skips the virtual signals manager.
            sendCeaEvent(CeaEvent.SENDING_TOKEN, callbackListener);
            ceaConnection.set(jsonArray.toString(), setPermList, true);
        } catch (CEASDKException e) {
            CeaLogger.v("setPermissionListValue: catch CEASDKException");
            // A send failure thrown at once becomes SDK_ERROR, with the exception attached.
            callbackListener.error(this, buildExceptionError(e));
        }
    }

    /**
     * Good statuses deliver the parsed result. Bad ones start certificate recovery at nesting
     * level 0 with previous code -1, so the first attempt is never treated as a repeat.
     */
    protected ICeaSessionMsgCallback getOpenSessionSessionMsgCallback(final JSONObject permissionListObject, final ICallbackListener callbackListener) {
        return new ICeaSessionMsgCallback() {
            @Override
            public void success(String data, CEAStatus status, byte[] binaryData) {
                if (!badResponseStatus(status.getCode())) {
                    sendSuccessCode(callbackListener, data, status.getCode(), binaryData);
                } else {
                    processPermissionListSecurityError(permissionListObject, data,
                            status.getCode(), callbackListener, 0, -1);
                }
            }

            @Override
            public void onAltranData(byte[] altranBytes) {
                // nothing to do
            }

            @Override
            public void error(CeaError error) {
                callbackListener.error(CeaDevice.this, error);
            }
        };
    }

    /**
     * Recursive recovery: each failed fix re-enters with nestingLevel + 1 and this step's code as
     * previousErrorCode, and a successful fix resends the permission list. Example: 513 triggers
     * an ICCRT download; if that fails with 514, an ICCRL download follows, and if that also fails
     * with 514, the error is reported.
     */
    protected void processPermissionListSecurityError(final JSONObject permissionListObject, final String permissionList,
                                                      final int errorCode, final ICallbackListener callbackListener,
                                                      final int nestingLevel, final int previousErrorCode) {

        // Stop retrying when a fix attempt ends with the same error
        if (nestingLevel>0 && errorCode == previousErrorCode) {
            sendErrorIntCode(callbackListener, errorCode);
            return;
        }

        // One listener shared by every fix below. Errors recurse, success resends the permission
        // list, and progress events are forwarded only when the caller's listener accepts events.
        IEventCallbackListener listener = new IEventCallbackListener() {

            @Override
            public void error(CeaDevice device, CeaError error) {
                CeaLogger.v("Certificate task error: " + error.getMessage() + " [" + error.getCode() + "]");
                processPermissionListSecurityError(permissionListObject, permissionList, error.getCode(),
                        callbackListener, nestingLevel + 1, errorCode);
            }

            @Override
            public void result(CeaDevice Device, Map result) {
                CeaLogger.v("Certificate task succesful");
                setPermissionListValue(permissionListObject, callbackListener);
            }

            @Override
            public void ceaEvent(CeaDevice Device, CeaEvent event) {
                CeaLogger.v("Certificate task event: " + event);
                if (callbackListener instanceof IEventCallbackListener) {
                    ((IEventCallbackListener)callbackListener).ceaEvent(Device, event);
                }
            }
        };

        CeaLogger.v("processPermissionListSecurityError: " + errorCode);
        // Code mapping: 520 goes to the multiple-certificate hook, 525 sets ECCRT, 513 and 522 set
        // ICCRT, 514 and 523 set ICCRL, 515 and 524 set VCACRL, and 526 sets ECCRL. 512, 521 and
        // any other code are reported without a fix attempt.
        if (errorCode == 520) {
            tryToFixMultipleCertificatesForSetPermissionList(permissionListObject, callbackListener);
        } else if (errorCode == 525) {
            CeaLogger.v(String.format("Error while getting UIN code: %d, SDK will request and set EC Certificate", errorCode));
            setCertificate(CeaCertificate.ECCRT, listener);
        } else if  ((errorCode == 513) || (errorCode == 522)) {
            CeaLogger.v(String.format("%s%d", "IC Certificate error. Code ", errorCode));
            setCertificate(CeaCertificate.ICCRT, listener);
         } else if ((errorCode == 514) || (errorCode == 523)) {
            CeaLogger.v(String.format("IC Revocation list error. Code %d", errorCode));
            setCertificate(CeaCertificate.ICCRL, listener);
         } else if  ((errorCode == 515) || (errorCode == 524)) {
            setCertificate(CeaCertificate.VCACRL, listener);
        } else if  ((errorCode == 521) || (errorCode == 512)) {
            sendErrorIntCode(callbackListener, errorCode);
        } else if (errorCode == 526) {
            CeaLogger.v(String.format("Error while getting UIN code: %d, SDK will request and set EC CRL", errorCode));
            setCertificate(CeaCertificate.ECCRL, listener);
        } else {
            sendErrorIntCode(callbackListener, errorCode);
        }
    }

    /**
     * Hook for code 520; as written here it only reports 520, and since it is protected a subclass
     * can override it.
     */
    protected void tryToFixMultipleCertificatesForSetPermissionList(final JSONObject permissionListObject,
            final ICallbackListener callbackListener) {
        CeaLogger.v("tryToFixMultipleCertificatesForSetPermissionList: " + permissionListObject.length());
        sendErrorIntCode(callbackListener, 520);
    }

    /**
     * Returns false for codes in CERTIFICATE_MISSING_OR_EXPIRED_ERROR_LIST and true for any other
     * code; setCertificate asks the certificate manager to invalidate the certificate only when
     * this is true.
     */
    private boolean isNotACertificateMissingOrExpiredError(final int errorCode) {
        for (final int nonCertificateErrorCode : CERTIFICATE_MISSING_OR_EXPIRED_ERROR_LIST) {
            if (errorCode == nonCertificateErrorCode) {
                return false;
            }
        }
        return true;
    }

    /**
     * build JSONObject and set
     * @param callbackListener callback listener
     * @param signalName signal name
     * @param strValue value
     */
    protected void buildJSONObjectAndSetValue(final ICallbackListener callbackListener, final String signalName, final String strValue) {
        CeaLogger.v("buildJSONObjectAndSetValue: ");
        CeaLogger.v("set: " + signalName + "value" + strValue);

        // Builds {signal: value} and passes the SET command straight to executeCommandFromSignal,
        // skipping the virtual signals manager that the public set calls use.
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put(signalName, strValue);
            executeCommandFromSignal(new SignalCommand(getAppContext(),
                    SignalCommand.commands.SET, signalName,
                    ceaConnection.getDeviceIdentification(),
                    jsonPayload, null, callbackListener));
        } catch (JSONException e) {
            CeaLogger.v(e, "Error on set String: ");
            callbackListener.error(this, new CeaError(
                    CEACommunicationsStatus.BAD_REQ));
        }
    }

    /**
     * Delivers the event only to IEventCallbackListener instances; other listener types receive
     * nothing.
     */
    private void sendCeaEvent(CeaEvent event, ICallbackListener callbackListener) {

        if (callbackListener instanceof IEventCallbackListener) {
            CeaLogger.v("sendCeaEvent: " +  event);
            ((IEventCallbackListener)callbackListener).ceaEvent(this, event);
        }
    }

    /**
     * Maps each certificate type to its fixing event; ECCRL and any type not listed map to null.
     */
    private CeaEvent getCeaEvent(CeaCertificate certificate) {

        switch (certificate) {
            case ECCRT:
                return CeaEvent.FIXING_EC_CERTIFICATE;
            case HUCRT:
                return CeaEvent.FIXING_HU_CERTIFICATE;
            case ICCRT:
                return CeaEvent.FIXING_IC_CERTIFICATE;
            case ICCRL:
                return CeaEvent.FIXING_IC_CRL;
            case VCACRL:
                return CeaEvent.FIXING_VCA_CRL;
            default:
                return null;
        }
    }

    /**
     * @param certificate - certificate type
     * @param crtCallback - callback listener
     */
    protected void setCertificate(final CeaCertificate certificate, final ICallbackListener crtCallback) {
        // Emits the matching fixing event first, then requests the certificate with a null UIN.
        CeaEvent event = getCeaEvent(certificate);
        sendCeaEvent(event, crtCallback);
        setCertificate(certificate, null, crtCallback);
    }

    /**
     * set certificate
     * @param certificate certificate type
     * @param uin uin incase of hu certificate
     * @param crtCallback - callback listener
     */
    protected void setCertificate(final CeaCertificate certificate, final String uin, final ICallbackListener crtCallback) {

        // Wraps the caller's callback so that results pass through unchanged and errors are
        // forwarded after the invalidation check.
        ICallbackListener certificateResultListener = new ICallbackListener() {

            @Override
            public void result(CeaDevice device, Map mapData) {
                CeaLogger.v(String.format("set %s succesfully: %s", certificate.getName(), mapData));
                crtCallback.result(CeaDevice.this, mapData);
            }

            @Override
            public void error(CeaDevice device, CeaError error) {
                CeaLogger.v(String.format("set %s error: %s", certificate.getName(), error));
                // Codes in CERTIFICATE_MISSING_OR_EXPIRED_ERROR_LIST leave the certificate as is;
                // any other code, such as 450 from the checks in this method and the download
                // listener, invalidates it before the error is forwarded.
                if (isNotACertificateMissingOrExpiredError(error.getCode())) {
                    CeaCertificateManager.getInstance().invalidateCertificate(new CeaCertificateGetParameters(certificate, uin, environment,
                            getDeviceCypher(), null));
                }
                CeaLogger.v("error: setCertificate: " + error.getCode());
                crtCallback.error(CeaDevice.this, error);
            }
        };

        // Download listener that writes the fetched bytes to the device and reports through the
        // wrapper above.
        IBasicCallbackListener iCallbackListener = getCertificateDownloadCallbackListener(certificate, certificateResultListener);

        // A null UIN lets any certificate type be requested. A UIN is accepted only with HUCRT;
        // any other type with a UIN fails with code 450 through the wrapper.
        if (uin == null) {
            CeaCertificateGetParameters certificateGetParameters =
                    new CeaCertificateGetParameters(
                            certificate,
                            null,
                            environment, getDeviceCypher(),
                            iCallbackListener);
            mCRLService.getCertificate(certificateGetParameters);
        } else {
            if (certificate.equals(CeaCertificate.HUCRT)) {
                CeaCertificateGetParameters certificateGetParameters =
                        new CeaCertificateGetParameters(
                                certificate, uin, environment, getDeviceCypher(),
                                iCallbackListener);
                mCRLService.getCertificate(certificateGetParameters);
            } else {
                sendErrorIntCode(certificateResultListener, 450);
            }
        }
    }

    private IBasicCallbackListener getCertificateDownloadCallbackListener(final CeaCertificate certificate, final ICallbackListener operationCallback) {

        return new IBasicCallbackListener() {

            @Override
            public void result(Map mapData) {
                CeaLogger.v("result:");
                // The download result must hold a byte array under "certificate"; a missing key or
                // a null value reports 450. The bytes are formatted for this device and written to
                // the certificate type's signal name.
                if (mapData.containsKey("certificate")) {
                    byte[] binaryValue = (byte[])mapData.get("certificate");
                    if (binaryValue != null) {
                        buildJSONObjectAndSetValue(operationCallback, certificate.getCeaSignalName(), formatCertificateBytesForThisDevice(certificate, binaryValue));
                    } else {
                        sendErrorIntCode(operationCallback, 450);
                    }
                } else {
                    sendErrorIntCode(operationCallback, 450);
                }
            }

            @Override
            public void error(CeaError cea_error) {

                CeaLogger.v("error: getCertificateDownloadCallbackListener: " + cea_error.getCode());
                // Download errors go to the wrapper passed in from setCertificate, so the same
                // invalidation rule applies to them as to write errors.
                operationCallback.error(CeaDevice.this, cea_error);
            }
        };
    }

    /**
     * Default encoding delegates to the certificate type; since the method is protected, a
     * subclass can replace it.
     */
    protected String formatCertificateBytesForThisDevice(CeaCertificate certificate, byte[] binaryValue) {
        return certificate.getCertificateValue(binaryValue);
    }

    /**
     * Get UIN signal from HU
     * @param callbackListener  callback listener
     */
    protected void getUinSignalFromHU(final ICallbackListener callbackListener) {
        // Request body for the UIN read, built as [{"CEA.VehicleData.Configuration.UIN":""}].
        final String signalName = formatSignalName(new String[]{"CEA.VehicleData.Configuration.UIN"});
        ICeaSessionMsgCallback ceaSessionCallback = new ICeaSessionMsgCallback() {
            @Override
            public void success(String data, CEAStatus status, byte[] binaryData) {
                // A good status returns the parsed map. A bad one starts UIN recovery at level 0
                // with previous code -1 and passes the raw response data, so a UIN can be parsed
                // from it later.
                if (!badResponseStatus(status.getCode())) {
                    Map result = parseSignalValuesMap(data);
                    CeaLogger.v("handleResponse getUINSignalFromHU: " + result.toString());
                    callbackListener.result(CeaDevice.this, result);
                } else {
                    processUinSecurityError(data, status.getCode(), callbackListener, 0, -1);
                }
            }

            @Override
            public void onAltranData(byte[] altranBytes) {
                // nothing to do
            }

            @Override
            public void error(CeaError error) {
                callbackListener.error(CeaDevice.this, error);
            }
        };

        try {
            // The read goes straight to the connection, skipping the virtual signals manager.
            ceaConnection.get(signalName, ceaSessionCallback);
        } catch (CEASDKException e) {
            CeaLogger.v("getUinSignalFromHU: catch CEASDKException");
            callbackListener.error(CeaDevice.this, buildExceptionError(e));
        }
    }

    /**
     * Recovery for a failed UIN read, with the same repeat rule as the permission-list flow: a fix
     * that ends with the code that triggered it is reported instead of retried.
     */
    protected  void processUinSecurityError(final String signalNameValuePairs, final int errorCode,
                                            final ICallbackListener callbackListener, final int nestingLevel, final int previousErrorCode) {

        // Stop retrying when a fix attempt ends with the same error
        if (nestingLevel>0 && errorCode == previousErrorCode) {
            sendErrorIntCode(callbackListener, errorCode);
            return;
        }

        // Retries the UIN read after a successful fix; on error it recurses one level deeper,
        // recording this step's code as the previous one.
        ICallbackListener listener = new ICallbackListener() {
            @Override
            public void result(CeaDevice device, Map result) {
                CeaLogger.v("Certificate task succesful");
                getUinSignalFromHU(callbackListener);
            }

            @Override
            public void error(CeaDevice device, CeaError error) {
                CeaLogger.v(String.format("%s%s [%d]", "Certificate task error: ", error.getMessage(), error.getCode()));
                processUinSecurityError(signalNameValuePairs, error.getCode(), callbackListener, nestingLevel + 1, errorCode);
            }
        };

        // On success it moves on to setting the HU certificate from the UIN in the original
        // response; on error it recurses like the listener above.
        ICallbackListener certificateListener = new ICallbackListener() {
            @Override
            public void result(CeaDevice device, Map result) {
                tryToSetHUCrt(signalNameValuePairs, errorCode, callbackListener, listener);
            }

            @Override
            public void error(CeaDevice device, CeaError error) {
                CeaLogger.v(String.format("%s%s [%d]", "Certificate task error: ", error.getMessage(), error.getCode()));
                processUinSecurityError(signalNameValuePairs, error.getCode(), callbackListener, nestingLevel + 1, errorCode);
            }
        };

        tryToFixCertificateErrors(signalNameValuePairs, errorCode, callbackListener, listener, certificateListener, CeaCertificate.ECCRT);
    }

    private void tryToFixCertificateErrors(String signalNameValuePairs, int errorCode,
                                           ICallbackListener callbackListener,
                                           ICallbackListener certificateListener,
                                           ICallbackListener certificateListener1,
                                           CeaCertificate eccrt) {

        // Code mapping: 513 and 522 set ICCRT, 514 and 523 set ICCRL, 515 and 524 set VCACRL, 525
        // sets the certificate passed as eccrt, 526 sets ECCRL, and 512 and 521 set the HU
        // certificate for the response's UIN. Other codes are reported unchanged.
        switch(errorCode) {
            case 513:
            case 522:
                CeaLogger.v(String.format("%s%d", "IC Certificate error. Code ", errorCode));
                setCertificate(CeaCertificate.ICCRT, certificateListener);
                break;
            case 514:
            case 523:
                CeaLogger.v(String.format("IC Revocation list error. Code %d", errorCode));
                setCertificate(CeaCertificate.ICCRL, certificateListener);
                break;
            case 512:
            case 521:
                tryToSetHUCrt(signalNameValuePairs, errorCode, callbackListener, certificateListener);
                break;
            case 515:
            case 524:
                setCertificate(CeaCertificate.VCACRL, certificateListener);
                break;
            case 525:
                CeaLogger.v("UIN get error code: " + errorCode + ", SDK will request and set EC Certificate");
                setCertificate(eccrt, certificateListener);
                break;
            case 526:
                CeaLogger.v("UIN get error code: " + errorCode + ", SDK will request and set EC CRL");
                setCertificate(CeaCertificate.ECCRL, certificateListener);
                break;
            default:
                sendErrorIntCode(callbackListener, errorCode);
        }
    }

    /**
     * Extracts the UIN from the failed response's signal values with CeaUtils.getAndDecodeUin. A
     * null or empty UIN reports the original error code; otherwise HUCRT is requested for that
     * UIN.
     */
    private void tryToSetHUCrt(String signalNameValuePairs, int errorCode, ICallbackListener callbackListener, ICallbackListener certificateListener) {
        CeaLogger.v("UIN get error code: " + errorCode + ", SDK will request and set HU Certificate");
        Map result = parseSignalValuesMap(signalNameValuePairs);

        String uin = CeaUtils.getAndDecodeUin(result);
        if (uin != null && uin.length() > 0) {
            setCertificate(CeaCertificate.HUCRT, uin, certificateListener);
        } else {
            sendErrorIntCode(callbackListener, errorCode);
        }
    }

    /**
     * Uses a retry count of 4 when only the heartbeat and timeout are given.
     */
    protected void updateSessionParameters(final int newHeartbeat, final int newTimeout) {
        updateSessionParameters(newHeartbeat, newTimeout, 4);
    }

    protected void updateSessionParameters(final int newHeartbeat, final int newTimeout, final int newRetries) {
        CeaConnection connection = getCeaConnection();
        // The session params object from the connection is changed in place. Each field is
        // compared first, so when nothing differs no update call is made.
        CeaSessionParams params = connection.getCeaSessionParams();
        boolean updateNeeded = false;

        if (params.getHeartbeat() != newHeartbeat) {
            params.setHeartbeat(newHeartbeat);
            updateNeeded = true;
        }

        if (params.getTimeout() != newTimeout) {
            params.setTimeout(newTimeout);
            updateNeeded = true;
        }

        if (params.getRetries() != newRetries) {
            params.setRetries(newRetries);
            updateNeeded = true;
        }

        if (updateNeeded) {
            // Pushes the changed params back. Any result other than OK gets a message, and the
            // device callback, if set, is notified with ERROR_UPDATING_SESSION_PARAMETERS rather
            // than with the returned error.
            CeaError result = connection.setCeaSessionParameters(params);
            if (result.getCode() != CEACommunicationsStatus.OK.getCode()) {
                CeaLogger.v("Error while updating session parameters");
                result.setMessage("Error while updating session parameters");
                if (deviceCallback != null) {
                    CeaLogger.v("updateSessionParameters: deviceCallback is null");
                    deviceCallback.error(this, CeaDeviceError.ERROR_UPDATING_SESSION_PARAMETERS);
                }
            }
        }
    }

    public String getCarData() {
        return carData;
    }

    protected void setCarData(final String carDataJSONArray) {
        carData = carDataJSONArray;
    }

    /**
     * @return CeaDevice status
     */
    public boolean isSessionOpened() {
        // A device without a connection reports no open session instead of throwing.
        return ceaConnection != null && ceaConnection.isSessionOpened();
    }

    /**
     * This flag identifies if the CeaDevice is opening connection.
     * @return true if the connection of this CeaDevice is opening a session
     */
    public boolean isOpeningSession() {
        return ceaConnection != null
                && ceaConnection.isOpeningSession();
    }

    /**
     * Obtains the URI of the connection
     * @return URI URI used in the connection
     */
    public URI getURI() {
        // Unlike the session checks above, this assumes a non-null connection.
        return getCeaConnection().getURI();
    }

    /**
     * @param callback callback listener
     * @return Callback to parse signals
     */
    protected ICeaSessionMsgCallback buildBaseSignalDataSessionMsgCallback(final ICallbackListener callback) {
        // General operation callback: bad statuses go to sendErrorCode with their substatuses, and
        // good ones go to sendSuccessCode with the parsed values, the status code and any binary
        // data.
        return new ICeaSessionMsgCallback() {
            @Override
            public void success(String data, CEAStatus status, byte[] binaryData) {
                if (badResponseStatus(status.getCode())) {
                    sendErrorCode(callback, status);
                } else {
                    sendSuccessCode(callback, data, status.getCode(), binaryData);
                }
            }

            @Override
            public void onAltranData(byte[] altranBytes) {
                // nothing to do
            }

            @Override
            public void error(CeaError error) {
                CeaLogger.v(" buildBaseSignalDataSessionMsgCallback error: ");
                callback.error(CeaDevice.this, error);
            }
        };
    }

    /**
     * Reads CEA.Protocol.SupportedVersions through the normal GET path, including the virtual
     * signals manager.
     */
    protected void getSupportedversions(ICallbackListener callback) {
        get("CEA.Protocol.SupportedVersions", callback);
    }

    protected abstract void initialize(ICeaDeviceInitializationCallback connectionCallback);
    protected abstract void processOnEndpointDissapeared(List<String> signalsSubscriptions);
    /**
     * Called from executeCommandFromSignal for SUBSCRIBE commands that have no payload.
     */
    protected abstract void subscribeNative(String signalName, ISubscribeCallbackListener callbackListener);

    /**
     * Null until setDeviceCypher runs; certificate requests and invalidations receive it as it is.
     */
    protected CeaCertificateCypher getDeviceCypher() {
        return deviceCypher;
    }

    protected void setDeviceCypher(CeaCertificateCypher cypher) {
        deviceCypher = cypher;
    }

    private void printMessage(String message) {
        // Logs long messages in chunks of MAXLOGSIZE characters
        for (int i = 0; i <= message.length() / MAXLOGSIZE; i++) {
            int start = i * MAXLOGSIZE;
            int end = (i+1) * MAXLOGSIZE;
            // Clamps the last chunk: for 8000 characters the loop runs for i = 0, 1 and 2 and logs
            // [0,3800), [3800,7600), then [7600,8000) after clamping 11400 to 8000.
            end = end > message.length() ? message.length() : end;
            CeaLogger.d(message.substring(start, end));
        }
    }
}
