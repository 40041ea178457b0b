/*
 * Turns get, set, subscribe and unsubscribe requests, and firmware or license uploads, into calls
 * on a connection that reaches a BLE endpoint, and reports the outcomes through listener
 * callbacks. Signal commands go through the virtual signals manager into a queue that runs one
 * command at a time. executeNextCommand starts the head command on its own thread, and the wrapped
 * listener clears currentCommand and starts the next command when that one ends. Each request
 * checks appConnectionNotified and the endpoint, cancels any pending delayed disconnect, connects
 * the transport when needed, and may schedule a new delayed disconnect once the queue is empty.
 * initialize must run before requests: it registers the listeners, creates virtualSubscribes and,
 * for a BLE endpoint that is already present, reads the UIN, writes the vehicle zone and reports
 * that initialization is finished.
 */
package com.obreno.cd2.careasyapps.devices.Adsd;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaUtils;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.certificates.CeaCertificate;
import com.obreno.cd2.careasyapps.devices.CeaCertificateCypher;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.CeaDeviceAppearedSessionStatus;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuildParameters;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuilderParametersException;
import com.obreno.cd2.careasyapps.devices.CeaDeviceDisappearedCause;
import com.obreno.cd2.careasyapps.devices.CeaDeviceError;
import com.obreno.cd2.careasyapps.devices.ICeaDeviceInitializationCallback;
import com.obreno.cd2.careasyapps.endpoints.CEABLEEndpoint;
import com.obreno.cd2.careasyapps.endpoints.CEAEndpoint;
import com.obreno.cd2.careasyapps.endpoints.IRemoteEndpointListener;
import com.obreno.cd2.careasyapps.ota.IBinaryCallbackListener;
import com.obreno.cd2.careasyapps.ota.ICEAOTAListener;
import com.obreno.cd2.careasyapps.ota.IFirmwareCallbackListener;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManagerSDCM;
import com.obreno.cd2.careasyapps.signals.signalManagers.ICeaSignalsManager;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.transport.ICommunicationManagerListener;
import com.obreno.cd2.careasyapps.virtualExecutor.SignalCommand;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** This class represents a BLE ADSD device. It receives/sends signal commands through the CEA connection
 * once a BLE endpoint has been found and initialized.
 *
 */

public abstract class CeaAdsdDevice extends CeaDevice<ICeaAdsdDeviceCallback> {

    private static final String TAG = "CeaAdsdDevice";
    /**
     * Message attached to the NOT_FOUND errors that setBinary reports when there is no connected
     * endpoint or the OTA send throws.
     */
    private static final String ENDPOINT_NULL_REFERENCE = "Endpoint null reference";
    /**
     * Interval in milliseconds handed to the periodic zone setter, so 8500 means one run every 8.5
     * seconds.
     */
    private static final int SET_ZONE_INTERVAL_IN_MILLISECONDS = 8500;
    /**
     * Delay in milliseconds that disconnect waits before it drops the transport; build parameters
     * can replace it in the constructor.
     */
    private static final long DELAY_DISCONNECT_DEFAULT = 1000;
    /**
     * Heartbeat value passed to updateSessionParameters in the constructor, together with
     * DEFAULT_TIMEOUT.
     */
    private static final int DEFAULT_HEARTBEAT = 0;

    /**
     * Timeout value passed to updateSessionParameters in the constructor, together with
     * DEFAULT_HEARTBEAT.
     */
    private static final int DEFAULT_TIMEOUT = 0;
    /**
     * Monitor that makes the check of currentCommand and the poll of the queue in
     * executeNextCommand one step, so two threads cannot both start a command.
     */
    private final Object lock = new Object();
    /**
     * Created in initialize and set to null in discard. Every method that calls it directly
     * therefore needs initialize to have run and discard not to have run yet.
     */
    protected CeaVirtualSubscribes virtualSubscribes;
    /**
     * UIN decoded by CeaUtils from the UIN read during initialization, and passed to setUin.
     */
    protected String currentUin;
    /**
     * Gate for every request method, which fails with NOT_FOUND while it is false. initialize and
     * notifyDeviceAppeard set it to true, and a matching endpoint disappearance sets it back to
     * false.
     */
    protected boolean appConnectionNotified;
    /**
     * Created only once, the first time initialize runs. initialize registers it with the
     * transport and discard removes it.
     */
    private ICommunicationManagerListener communicationManagerListener = null;
    /**
     * Commands waiting to run. A concurrent queue lets callers add commands from any thread while
     * executeNextCommand polls them under the lock.
     */
    private ConcurrentLinkedQueue<SignalCommand> commandQueue = new ConcurrentLinkedQueue<>();
    /**
     * Initialization callback stored by initialize. The UIN read and the general session listener
     * report to it while no device callback is set.
     */
    private ICeaDeviceInitializationCallback callback;
    /**
     * ADSD build parameters given to the constructor, or null when none were passed.
     */
    private CeaAdsdDeviceBuildParameters buildParameters = null;
    /**
     * Current delay before a disconnect, read by disconnect each time it schedules the timer.
     */
    private long delayDisconnect = DELAY_DISCONNECT_DEFAULT;

    /**
     * Pending delayed disconnect. disconnect schedules one only while this field is null, and each
     * request and discard cancel it and set it back to null.
     */
    private Timer timerDisconnect;
    /* Periodic Zone setter*/
    private CeaZonePeriodicSetter ceaZonePeriodicSetter;
    /**
     * Signals manager that getCeaSignalManager returns. It is separate from the defaultManager
     * that the constructor passes to the base class.
     */
    private ICeaSignalsManager ceaSignalsManager = new CeaSignalsManagerSDCM();

    /**
     * Session-wide listener that initialize installs on the connection. It only reacts to bad
     * statuses, and it sends each one to the command in flight, to the device callback or to the
     * initialization callback.
     */
    private IRemoteEndpointListener generalRemoteEndpointSessionListener = new IRemoteEndpointListener() {
        @Override
        public void handleResponse(String s, CEAStatus ceaStatus) {
            Log.d(TAG, String.format("handleResponse generalRemoteEndpointSessionListener status: %d description: %s", ceaStatus.getCode(), ceaStatus.getDescription()));
            // Any status that badResponseStatus does not flag is ignored here, since successful
            // responses reach their own request listeners.
            if (!badResponseStatus(ceaStatus.getCode())) return;
            // A broken transport stops the zone setter so it does not keep writing zones, then
            // reports TRANSPORT_LOST. The command queue is left as it is.
            if (ceaStatus.getCode() == CEASDKErrors.COMMMANAGER_CONN_BROKEN.getCode()) {
                Log.d(TAG, "handleResponse: COMMMANAGER_CONN_BROKEN");
                if (ceaZonePeriodicSetter != null)
                    ceaZonePeriodicSetter.stop();
                deviceCallback.onDeviceDisappeared(CeaAdsdDevice.this, CeaDeviceDisappearedCause.TRANSPORT_LOST);
            } else {
                // handle GONE response from SDCM
                if (ceaStatus.getCode() == CEACommunicationsStatus.GONE.getCode()) {
                    // currentCommand holds the wrapped listener set in executeNextCommand, so
                    // calling error on it also clears currentCommand and starts the next command.
                    // The return then avoids advancing the queue a second time.
                    if (currentCommand != null) {
                        currentCommand.getCallbackListener().error(
                                CeaAdsdDevice.this,
                                new CeaError(CEACommunicationsStatus.SERV_UNAVAIL));
                    }
                    return;
                }

                // The command in flight gets any bad status except BAD_REQ, and its wrapped
                // listener advances the queue. A BAD_REQ, or a bad status with no command running,
                // falls through to the device or initialization callback.
                if (currentCommand != null && ceaStatus.getCode() != CEACommunicationsStatus.BAD_REQ.getCode()) {
                    currentCommand.getCallbackListener().error(CeaAdsdDevice.this, new CeaError(ceaStatus.getCode()));
                    return;
                } else {
                    // Without a device callback the error goes to the initialization callback
                    // instead, and if that is also null the error is only logged.
                    if (deviceCallback != null) {
                        Log.d(TAG, "handleResponse: send error to Command callback.");
                        sendErrorCode(null, ceaStatus);
                    } else {
                        Log.d(TAG, "handleResponse: send error to factory callback.");
                        if (callback != null) {
                            callback.onDeviceInitializationError(ceaStatus);
                        }
                    }

                }
                // Reaching this point with a status other than BAD_REQ means no command was in
                // flight, so resetting and calling executeNextCommand starts any queued work.
                // After a BAD_REQ, a running command stays current and the queue waits for that
                // command's own completion.
                if( ceaStatus.getCode() != CEACommunicationsStatus.BAD_REQ.getCode()){
                    Log.d(TAG, "handleResponse: executeNext");

                    currentCommand = null;
                    executeNextCommand();
                }
            }
        }

        @Override
        public void onEndpointDissapeared(List<String> uinList) {
            // nothing to do here
        }
    };

    /**
     * Command in flight, or null when the queue may start the next one. It is volatile because
     * listener callbacks on other threads clear it and executeNextCommand reads it.
     */
    private volatile SignalCommand currentCommand;

    /** Builds the device on the given connection and applies the optional build parameters.
     *
     * @param ceaEnvironment    Reference to object of the class CeaEnvironment.
     * @param context           The current context.
     * @param connection        Reference to object of the class CEAConnection.
     * @param defaultManager    Signals manager passed to the base device.
     * @param buildParameters   Build parameters for this devices. Might be null.
     * @throws CeaDeviceBuilderParametersException if the build parameters are not ADSD build parameters.
     */
    public CeaAdsdDevice(CeaEnvironment ceaEnvironment, Context context, CeaConnection connection, CeaSignalsManager defaultManager,
                         CeaDeviceBuildParameters buildParameters) throws CeaDeviceBuilderParametersException {
        // The base class gets the default manager, while getCeaSignalManager keeps returning the
        // SDCM manager held in ceaSignalsManager.
        super(ceaEnvironment, context, connection, defaultManager);
        // This device always uses the ECC cypher for certificates.
        setDeviceCypher(CeaCertificateCypher.ECC);
        // With null build parameters the delay before a disconnect stays at
        // DELAY_DISCONNECT_DEFAULT.
        if (buildParameters != null){
            // Any other type of build parameters throws before the delay or the zone setter is set
            // up.
            if (!(buildParameters instanceof CeaAdsdDeviceBuildParameters)){
                throw new CeaDeviceBuilderParametersException("The Builder Parameters are incorrect");
            }
            this.buildParameters = (CeaAdsdDeviceBuildParameters) buildParameters;
            this.setDelayDisconnect(this.buildParameters.getDelayDisconnect());
        }
        // Both session parameters are always set to zero here, whatever the build parameters hold.
        updateSessionParameters(DEFAULT_HEARTBEAT, DEFAULT_TIMEOUT);
        // The zone setter is created here and is never null afterwards, which is why discard can
        // stop it without a null check.
        ceaZonePeriodicSetter = new CeaZonePeriodicSetter(SET_ZONE_INTERVAL_IN_MILLISECONDS, this);
    }

    /**
     * Returns the SDCM signals manager created with the field, not the manager given to the
     * constructor.
     */
    @Override
    public ICeaSignalsManager getCeaSignalManager() {
        return this.ceaSignalsManager;
    }


    /**
     * Compares each removed UIN with this device's UIN. On a match it closes the request gate, and
     * it stops the zone setter and reports DEVICE_LOST only when a device callback is set. A UIN
     * that appears twice in the list is handled twice.
     */
    @Override
    protected void processOnEndpointDissapeared(List<String> uinList) {

        for (String uin : uinList) {
            if (getUin().equals(uin)) {
                appConnectionNotified = false;
                if (deviceCallback != null) {
                    Log.d(TAG, "processOnEndpointDisappeared: uin found: " + uin);
                    if (ceaZonePeriodicSetter != null){
                        ceaZonePeriodicSetter.stop();
                    }
                    deviceCallback.onDeviceDisappeared(this, CeaDeviceDisappearedCause.DEVICE_LOST);
                }
            }
        }
    }




    @Override
    protected void treatSignalCommands(SignalCommand signalCommand) {
        // The counts logged before and after show how many commands the virtual manager added for
        // this one signal command.
        Log.d(TAG, "treatSignalCommands: previous enqueued messages: " + commandQueue.size());
        // The virtual signals manager expands one signal command into zero or more commands. A
        // null array adds nothing, but the queue is still polled.
        SignalCommand[] commands = virtualSignalsManager.treat(signalCommand);
        if (commands != null) {
            Collections.addAll(commandQueue, commands);
        }
        Log.d(TAG, "treatSignalCommands: current enqueue messages: " + commandQueue.size());
        // If a command is already running, this call only logs, and the new commands wait for that
        // command's wrapped listener to start them.
        executeNextCommand();
    }

    @Override
    public void addCommandFromVirtualSignalManager(SignalCommand command) {
        Log.d(TAG, "addCommandFromVirtualSignalManager: " + command.toString());
        commandQueue.add(command);
        executeNextCommand();
    }

    /**
     * Starts the head command only when none is in flight. For example, with queue [A, B], the
     * first call starts A, a second call only logs, and when A's wrapped listener completes it
     * clears currentCommand and starts B. On an empty queue nothing happens.
     */
    private void executeNextCommand() {
        Log.d(TAG, "executeNextCommand:");
        synchronized (lock) {
            Log.d(TAG, "executeNextCommand: sync");
            if (currentCommand == null) {
                if (!commandQueue.isEmpty()) {
                    currentCommand = commandQueue.poll();
                    Log.d(TAG, String.format("executeNextCommand: (%d) About to execute %s", commandQueue.size(), currentCommand.toString()));
                    // The listener is wrapped before the command starts, so that the command's
                    // completion clears currentCommand and pulls the next command. Without this
                    // wrapping the queue would stop after one command.
                    ICallbackListener listener = getWrappedCallback(currentCommand.getCallbackListener());
                    currentCommand.setCallbackListener(listener);

                    // Captured in a final local because currentCommand can be cleared or replaced
                    // by other threads before the new thread runs.
                    final SignalCommand command = currentCommand;
                    // Running on a separate thread releases the lock and returns to the caller at
                    // once, and the result arrives later through the wrapped listener.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            executeCommandFromSignal(command);
                        }
                    }).start();
                } else {
                    Log.d(TAG, "executeNextCommand: No more commands to execute now");
                    currentCommand = null;
                }
            } else {
                Log.e(TAG, "executeNextCommand: current command is not null !!!");
            }
            Log.d(TAG, "executeNextCommand: end lock");
        }
    }

    /**
     * This method wraps the provided callback listener from the SignalCommand so that an internal
     * potential new command can be executed to it once completed
     * @param currentCallback The callbackListener to wrap
     * @return The wrapped callback
     */
    @NonNull
    private ICallbackListener getWrappedCallback(final ICallbackListener currentCallback) {
        ICallbackListener callbackListener;
        if (currentCallback instanceof ISubscribeCallbackListener) {
            final ISubscribeCallbackListener finalCallback = (ISubscribeCallbackListener) currentCallback;
            callbackListener = new ISubscribeCallbackListener() {
                @Override
                public void error(CeaDevice ceaDevice, CeaError ceaError) {
                    finalCallback.error(ceaDevice, ceaError);
                    currentCommand = null;
                    executeNextCommand();
                }

                @Override
                public void success(CeaDevice ceaDevice) {
                    finalCallback.success(ceaDevice);
                    currentCommand = null;
                    executeNextCommand();
                }

                @Override
                public void result(CeaDevice ceaDevice, Map<String, Object> map) {
                    // Results are only forwarded, so the subscription stays the current command
                    // until success or error arrives.
                    finalCallback.result(ceaDevice, map);
                }
            };
        } else {
            callbackListener = new ICallbackListener() {
                @Override
                public void error(CeaDevice ceaDevice, CeaError ceaError) {
                    currentCallback.error(ceaDevice, ceaError);
                    currentCommand = null;
                    executeNextCommand();
                }

                @Override
                public void result(CeaDevice ceaDevice, Map<String, Object> map) {
                    currentCallback.result(ceaDevice, map);
                    currentCommand = null;
                    executeNextCommand();
                }
            };
        }
        return callbackListener;
    }

    @Override
    protected void getValueNative(String key, final ICallbackListener listener) {
        // Native requests always ask for a delayed disconnect once the queue has drained.
        getValue(key, true, listener);
    }

    @Override
    protected void getValueNative(JSONObject data, final ICallbackListener listener) {
        // Same as the key form, but the caller supplies the whole signal object.
        getValueWithData(data, true, listener);
    }

    @Override
    protected void setValueNative(JSONObject data, final ICallbackListener listener) {
        // Always asks for a delayed disconnect once the queue is empty after the set.
        setValue(data, true, listener);
    }

    /**
     * Unsubscribes a signal of the current Device. If the device is not connected, error() of the
     * listener will be called with NOT_FOUND.
     * @param sourceSignal Specified signal to unsubscribe.
     * @param mustDisconnect Whether to disconnect once the request is completed and no commands are pending.
     * @param callbackListener Callback listener to be executed when the request is completed.
     */
    public void unsubscribe(final String sourceSignal, final boolean mustDisconnect, final ICallbackListener callbackListener) {
        // Requests are accepted only after the app was notified of the connection and while the
        // connection still has an endpoint. Otherwise the listener gets NOT_FOUND right away.
        if(appConnectionNotified && getCeaConnection().hasEndpoint()) {
            // Cancelling the pending disconnect keeps the timer from dropping the transport while
            // this request is running.
            if( timerDisconnect != null ) {
                Log.d(TAG, "Disconnect delayed canceled in unsubscribe");
                timerDisconnect.cancel();
                timerDisconnect = null;
            }

            // When the transport is down, the request waits for connectEndpoint, and only an OK
            // connection status lets it go on. Any other status is passed to the listener as the
            // error code.
            if (!ceaConnection.isTransportConnected()) {
                // Wait until the transport is connected
                Log.d(TAG, "Unsubscribe. Connecting to endpoint");
                this.ceaConnection.connectEndpoint(new IRemoteEndpointListener() {
                    @Override
                    public void handleResponse(String s, CEAStatus connectionStatus) {
                        if (connectionStatus.getCode() == CEACommunicationsStatus.OK.getCode()) {
                            // The disconnect wrapper calls disconnect after the result only when
                            // mustDisconnect is true and no commands are queued.
                            ICallbackListener unsubscribeListner = buildDisconnectListener(mustDisconnect, callbackListener);
                            unsubscribeConnected(sourceSignal, unsubscribeListner);
                        } else {
                            Log.d(TAG, "reconnecting unsubscribe requestErrorCallback: " + connectionStatus.getCode());
                            callbackListener.error(CeaAdsdDevice.this, new CeaError(connectionStatus.getCode()));
                        }
                    }

                    @Override
                    public void onEndpointDissapeared(List<String> uinList) {
                        // The connect listener also handles disappearance, so losing the device
                        // while connecting closes the request gate.
                        processOnEndpointDissapeared(uinList);
                    }
                });
            } else {
                unsubscribeConnected(sourceSignal, buildDisconnectListener(mustDisconnect, callbackListener));
            }
        } else {
            callbackListener.error(this, new CeaError(CEACommunicationsStatus.NOT_FOUND));
        }
    }

    @Override
    protected void unsubscribeNative(String key, final ICallbackListener listener){
        if(!getCeaConnection().hasValidAndConnectedEndpoint()){
            Log.d(TAG, "unsubscribeNative: NOT_FOUND");
            listener.error(this, new CeaError(CEACommunicationsStatus.NOT_FOUND));
        }else{
            unsubscribeConnected(key, listener);
        }
    }

    @Override
    protected void subscribeNative(String key, final ISubscribeCallbackListener callbackListener){
        // Native subscriptions ask for a delayed disconnect once the queue is empty after each
        // callback.
        subscribe(key, true, callbackListener);
    }

    @Override
    protected void subscribe(String key, JSONObject data, ISubscribeCallbackListener listener) {

        // The endpoint listener is built before the endpoint check, and it is only used when an
        // endpoint exists. With no endpoint the listener is never called.
        IRemoteEndpointListener remoteEndpointListener = buildBaseSignalDataRemoteEndpointListener(listener);

        if (this.getCeaConnection().hasEndpoint()) {
            // Builds a one-element array whose object maps the key to the string "null" and then
            // copies every entry of data into it. For example, key "A" with data {"cond":1} gives
            // [{"A":"null","cond":1}], and a data entry named "A" would replace the "null".
            JSONArray signal = new JSONArray();
            JSONObject signalData = new JSONObject();
            try {
                signalData.put(key, "null");
                if (data != null) {
                    // Data came from the subscribe method with condition so we append all to one json
                    Iterator<?> keys = data.keys();
                    while (keys.hasNext()) {
                        String currentKey = (String) keys.next();
                        signalData.put(currentKey, data.get(currentKey));
                    }
                }
                signal.put(signalData);
            } catch (JSONException e) {
                Log.e(TAG, "subscribe Json Exception: ", e);
            }
            String signalToSubscribe = signal.toString();

            try {
                this.ceaConnection.subscribe(signalToSubscribe, remoteEndpointListener);
            } catch (CEASDKException e) {
                Log.d(TAG, "subscribe: Exception");
                listener.error(this, buildExceptionError(e));
            }
        }
    }

    /**
     * Discards this device: clears the virtual subscriptions, stops the zone setter and the pending
     * disconnection and removes the communication manager listener.
     */
    @Override
    protected void discard(){
        // The steps run in order: drop the virtual subscriptions, stop the zone setter, cancel any
        // pending disconnect, and remove the transport listener before the base class discards the
        // rest.
        if (virtualSubscribes != null){
            virtualSubscribes.clearDevice();
            virtualSubscribes = null;
        }
        ceaZonePeriodicSetter.stop();
        if (timerDisconnect != null) {
            timerDisconnect.cancel();
            timerDisconnect = null;
        }
        if (this.communicationManagerListener != null){
            // The listener field is not cleared here, so a later initialize registers the same
            // instance again.
            ceaConnection.getTransportAccess().removeListener(this.communicationManagerListener);
        }
        super.discard();
    }

    /**
     * Virtual signals are handled by the local virtual subscriptions and never reach the
     * connection. Other signals are formatted by formatSignalName and sent as an unsubscribe
     * request, whose outcome the default endpoint listener reports.
     */
    private void unsubscribeConnected(final String sourceSignal, final ICallbackListener callbackListener) {

        // The default endpoint listener turns the response status into an error or a success on
        // callbackListener.
        IRemoteEndpointListener unsubscribeListener = createDefaultEndpointListener(callbackListener);

        if (this.getCeaConnection().hasValidAndConnectedEndpoint()) {

            if (virtualSubscribes.isVirtualSubscribe(sourceSignal)) {
                virtualSubscribes.unsubscribe(sourceSignal, callbackListener);
                return;
            }

            String signalToUnsubscribe = this.formatSignalName(new String[]{sourceSignal});
            try {
                this.ceaConnection.unsubscribe(signalToUnsubscribe, unsubscribeListener);
            } catch (CEASDKException e) {
                Log.d(TAG, "unsubscribeConnected: Exception");
                callbackListener.error(this, buildExceptionError(e));
            }
        } else {
            // Without a valid and connected endpoint, even virtual signals get the null-endpoint
            // error.
            sendNullEndpointErrorMessage(callbackListener);
        }
    }

    /**
     * Subscribes to a signal on the current Device. Virtual signals are handled locally; otherwise,
     * if the device is not connected, error() of the listener will be called with NOT_FOUND.
     *
     * @param sourceSignal     Specified signal to subscribe.
     * @param withDisconnection Whether to disconnect once the request is completed and no commands are pending.
     * @param callbackListener Callback listener to be executed when the signal for the subscribed
     *                         signal is received.
     */
    protected void subscribe(final String sourceSignal, final boolean withDisconnection, final ISubscribeCallbackListener callbackListener) {
        // Virtual signals are checked before the connection gate, so they are subscribed locally
        // without an endpoint, a reconnect or a disconnect wrapper.
        Log.d(TAG, "METHOD CALL: subscribe(final String, final ICallbackListener) --> " + sourceSignal);

        if (virtualSubscribes.isVirtualSubscribe(sourceSignal)) {
            ICallbackListener simpleListener = buildCallbackListenerForVirtual(sourceSignal, callbackListener);
            virtualSubscribes.subscribe(sourceSignal, simpleListener);
        } else {
            // Non-virtual signals follow the same gate as the other requests: they need the app
            // notification and an endpoint, they cancel the pending disconnect and they connect
            // the transport when needed.
            if(appConnectionNotified && getCeaConnection().hasEndpoint()){
                if( timerDisconnect != null ) {
                    Log.d(TAG, "Disconnect delayed canceled in subscribe");
                    timerDisconnect.cancel();
                    timerDisconnect = null;
                }

                if (!this.ceaConnection.isTransportConnected()) {
                    // Wait until the transport is connected
                    Log.d(TAG, "subscribe: Connecting to endpoint");
                    this.getCeaConnection().connectEndpoint(new IRemoteEndpointListener() {
                        @Override
                        public void handleResponse(String s, CEAStatus connectionStatus) {
                            if (connectionStatus.getCode() == CEACommunicationsStatus.OK.getCode()) {
                                // The subscribe variant of the disconnect wrapper is used, so
                                // success, result and error can each trigger the delayed
                                // disconnect.
                                ISubscribeCallbackListener withDisconnectListener = buildSubscribeDisconnectListener(withDisconnection, callbackListener);
                                subscribeConnected(sourceSignal, withDisconnectListener);
                            } else {
                                Log.d(TAG, "subscribe: " + connectionStatus.getCode());
                                callbackListener.error(CeaAdsdDevice.this, new CeaError(connectionStatus.getCode()));
                            }
                        }

                        @Override
                        public void onEndpointDissapeared(List<String> uinList) {
                            processOnEndpointDissapeared(uinList);
                        }
                    });
                } else {
                    subscribeConnected(sourceSignal, buildSubscribeDisconnectListener(withDisconnection, callbackListener));
                }
            }else{
                callbackListener.error(this, new CeaError(CEACommunicationsStatus.NOT_FOUND));
            }
        }
    }

    /**
     * Checks again whether the signal is virtual because this path is also reached after a
     * reconnect. Other signals are formatted and subscribed through the connection with a
     * subscription-specific endpoint listener.
     */
    private void subscribeConnected(final String sourceSignal, final ISubscribeCallbackListener callbackListener) {
        IRemoteEndpointListener baseEndpointListener = buildBaseSignalDataRemoteEndpointListenerForSubscriptions(sourceSignal, callbackListener);
        if(this.getCeaConnection().hasValidAndConnectedEndpoint()){
            if(virtualSubscribes.isVirtualSubscribe(sourceSignal)){
                ICallbackListener simpleListener = buildCallbackListenerForVirtual(sourceSignal, callbackListener);
                virtualSubscribes.subscribe(sourceSignal, simpleListener);
            }else {
                String signalToSubscribe = formatSignalName(new String[]{sourceSignal});
                try {
                    this.ceaConnection.subscribe(signalToSubscribe, baseEndpointListener);
                } catch (CEASDKException e) {
                    Log.d(TAG, "subscribeConnected: Exception");
                    callbackListener.error(this, buildExceptionError(e));
                }
            }
        }else{
            sendNullEndpointErrorMessage(callbackListener);
        }
    }

    /**
     * Adapts a plain listener to a subscribe listener. A result map holding the subscribed signal
     * is forwarded as a result, and any other map counts as success. For example, subscribing "X"
     * and getting {"X":1} gives result, while {} gives success.
     */
    private ICallbackListener buildCallbackListenerForVirtual(final String sourceSignal, final ISubscribeCallbackListener callbackListener) {
        return new ICallbackListener() {
            @Override
            public void result(CeaDevice ceaDevice, Map<String, Object> result) {
                if (result.containsKey(sourceSignal)){
                    Log.d(TAG, "result: forVirtulaSubscribe: " + result.toString());
                    callbackListener.result(CeaAdsdDevice.this, result);
                }else {
                    Log.d(TAG, "success forVirtualSubscribe Not contains Key: ");
                    callbackListener.success(CeaAdsdDevice.this);
                }
            }

            @Override
            public void error(CeaDevice ceaDevice, CeaError ceaError) {
                Log.d(TAG, "error: forVirtulaSubscribe");
                callbackListener.error(CeaAdsdDevice.this, ceaError);
            }
        };
    }

    /**
     * Gets a signal value in the current Device. If the device is connected, the listener
     * result() will be called with the signal value, otherwise error() will be called with NOT_FOUND.
     * @param sourceSignal     String containing the request signal name
     * @param withDisconnection Whether to disconnect once the request is completed and no commands are pending.
     * @param callbackListener Callback listener to be executed when the request is completed.
     */
    protected void getValue(final String sourceSignal, final boolean withDisconnection, final ICallbackListener callbackListener) {
        // The reconnect and disconnect flow is the same as in subscribe and setValue, and the work
        // that depends on the signal is done in getValueConnected.
        Log.d(TAG, String.format("METHOD CALL: get(final String, final ICallbackListener) --> %s [disconnect: %s]", sourceSignal, withDisconnection));

        // If we are not connected, we should send a NOT_FOUND error
        if(appConnectionNotified && this.getCeaConnection().hasEndpoint() ){
            // A pending disconnect is cancelled so the transport stays up for this read.
            if( timerDisconnect != null ) {
                Log.d(TAG, "Disconnect delayed canceled in get value");
                timerDisconnect.cancel();
                timerDisconnect = null;
            }

            if (!this.ceaConnection.isTransportConnected()) {
                // Wait until the transport is connected
                Log.d(TAG, "Connecting to endpoint");
                this.ceaConnection.connectEndpoint(new IRemoteEndpointListener() {
                    @Override
                    public void handleResponse(String s, CEAStatus connectionStatus) {
                        Log.d(TAG, String.format("handleResponse getValue status: %d description: %s", connectionStatus.getCode(),connectionStatus.getDescription()));
                        if (connectionStatus.getCode() == CEACommunicationsStatus.OK.getCode()) {
                            // The disconnect wrapper schedules disconnect before it forwards the
                            // result or error, and only when requested and the queue is empty.
                            ICallbackListener getWithDisconnect = buildDisconnectListener(withDisconnection, callbackListener);
                            getValueConnected(sourceSignal, getWithDisconnect);
                        } else {
                            Log.d(TAG, "getValue: " + connectionStatus.getCode());
                            callbackListener.error(CeaAdsdDevice.this, new CeaError(connectionStatus.getCode()));
                        }
                    }

                    @Override
                    public void onEndpointDissapeared(List<String> uinList) {
                        processOnEndpointDissapeared(uinList);
                    }
                });
            } else {
                getValueConnected(sourceSignal, buildDisconnectListener(withDisconnection, callbackListener));
            }
        } else {
            callbackListener.error(this, new CeaError(CEACommunicationsStatus.NOT_FOUND));
        }
    }

    /**
     * The UIN signal is handled locally. With no car data yet it is fetched with
     * getUinSignalFromHU, and otherwise the cached car data is returned. Every other signal is
     * formatted and read through the connection.
     */
    private void getValueConnected(String sourceSignal, final ICallbackListener listener){
        IRemoteEndpointListener baseEndpointListener = buildBaseSignalDataRemoteEndpointListener(listener);
        if(this.getCeaConnection().hasValidAndConnectedEndpoint()) {
            if(sourceSignal.equals("CEA.VehicleData.Configuration.UIN") && getCarData() == null){
                getUinSignalFromHU(listener);
            }else if (sourceSignal.equals("CEA.VehicleData.Configuration.UIN")){
                final Map<String, Object> result = new HashMap<>();
                result.put("CEA.VehicleData.Configuration.UIN", getCarData());
                // The cached value is delivered on a new thread, so the listener is called after
                // this method returns, just as it is for remote responses.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "send UIN value map: " + result.toString());
                        listener.result(CeaAdsdDevice.this, result);
                    }
                }).start();

            }else {
                // formatSignalName builds the request text from a one-element signal array.
                String signalToGet = formatSignalName(new String[]{sourceSignal});
                try {
                    this.ceaConnection.get(signalToGet, baseEndpointListener);
                } catch (CEASDKException e) {
                    Log.d(TAG, "getValueConnected: EXCEPTION ");
                    listener.error(this, buildExceptionError(e));
                }
            }
        }else{
            sendNullEndpointErrorMessage(listener);
        }
    }

    /**
     * Behaves like getValue, but the request is a whole JSON object given by the caller instead of
     * a signal name.
     */
    private void getValueWithData(final JSONObject signalGetWithValue, final boolean withDisconnection, final ICallbackListener callbackListener) {
        Log.d(TAG, "METHOD CALL: getValueWithData(final String, final ICallbackListener) --> [disconnect: " + withDisconnection + "]");

        // If we are not connected, we should send a NOT_FOUND error
        if(appConnectionNotified && this.getCeaConnection().hasEndpoint() ){
            if( timerDisconnect != null ) {
                Log.d(TAG, "Disconnect delayed canceled in get value");
                timerDisconnect.cancel();
                timerDisconnect = null;
            }

            if (!this.ceaConnection.isTransportConnected()) {
                // Wait until the transport is connected
                Log.d(TAG, "Connecting to endpoint");
                this.ceaConnection.connectEndpoint(new IRemoteEndpointListener() {
                    @Override
                    public void handleResponse(String s, CEAStatus connectionStatus) {
                        if (connectionStatus.getCode() == CEACommunicationsStatus.OK.getCode()) {
                            ICallbackListener callback = buildDisconnectListener(withDisconnection, callbackListener);
                            getValueWithDataConnected(signalGetWithValue, callback);
                        } else {
                            Log.d(TAG, "subscribe: Exception");
                            callbackListener.error(CeaAdsdDevice.this, new CeaError(connectionStatus.getCode()));
                        }
                    }

                    @Override
                    public void onEndpointDissapeared(List<String> uinList) {
                        processOnEndpointDissapeared(uinList);
                    }
                });
            } else {
                getValueWithDataConnected(signalGetWithValue, buildDisconnectListener(withDisconnection, callbackListener));
            }
        } else {
            callbackListener.error(this, new CeaError(CEACommunicationsStatus.NOT_FOUND));
        }
    }

    /**
     * Wraps the given object in a one-element array and sends it as a get request. The response
     * goes to the base signal data listener.
     */
    private void getValueWithDataConnected(JSONObject signalGetWithValue, ICallbackListener callbackListener){
        IRemoteEndpointListener baseEndpointListener = buildBaseSignalDataRemoteEndpointListener(callbackListener);
        if(this.getCeaConnection().hasValidAndConnectedEndpoint()) {
            JSONArray data = new JSONArray();
            data.put(signalGetWithValue);
            try {
                this.ceaConnection.get(data.toString(), baseEndpointListener);
            } catch (CEASDKException e) {
                Log.d(TAG, "getValueWithDataConnected: CEASDKEXCEPTION");
                callbackListener.error(this, buildExceptionError(e));
            }
        }else {
            sendNullEndpointErrorMessage(callbackListener);
        }
    }

    /**
     * Sets a signal value in the current Device. If the device is connected,
     * the listener will be called with result() called with signal and value set in,
     * otherwise error() will be called with NOT_FOUND.
     * @param signalvalue      JSONObject with the signal value object {name, value}. It is the same
     *                         structure we send to SDCM so a multiple set process can be done.
     * @param withDisconnection Whether to disconnect once the request is completed and no commands are pending.
     * @param callbackListener Callback listener to be executed when the request is completed.
     */
    public void setValue(final JSONObject signalvalue, final boolean withDisconnection, final ICallbackListener callbackListener) {
        // The signal object is logged in full before the connection gate is checked.
        Log.d(TAG, "METHOD CALL: setValue(final JSONObject, final ICallbackListener) --> [" + withDisconnection + "] " + signalvalue.toString());

        // If we are not connected, we should send a NOT_FOUND error
        if(appConnectionNotified && this.getCeaConnection().hasEndpoint() ) {

            // A pending disconnect is cancelled so that the set is not cut off.
            if( timerDisconnect != null ) {
                Log.d(TAG, "Disconnect delayed canceled in set value");
                timerDisconnect.cancel();
                timerDisconnect = null;
            }

            if (!this.ceaConnection.isTransportConnected()) {
                // Wait until the transport is connected
                Log.d(TAG, "Connecting to Endpoint");
                this.getCeaConnection().connectEndpoint(new IRemoteEndpointListener() {

                    @Override
                    public void handleResponse(String s, CEAStatus connectionStatus) {
                        if (connectionStatus.getCode() == CEACommunicationsStatus.OK.getCode()) {
                            // The set goes on only after the transport has reported OK.
                            Log.d(TAG, "Connected to endpoint");
                            ICallbackListener setWithDisconnect = buildDisconnectListener(withDisconnection, callbackListener);
                            setValueConnected(signalvalue, setWithDisconnect);

                        } else {
                            Log.d(TAG, "setValue: " + connectionStatus.getCode());
                            callbackListener.error(CeaAdsdDevice.this, new CeaError(connectionStatus.getCode()));
                        }
                    }

                    @Override
                    public void onEndpointDissapeared(List<String> uinList) {
                        processOnEndpointDissapeared(uinList);
                    }
                });
            } else {
                setValueConnected(signalvalue, buildDisconnectListener(withDisconnection, callbackListener));
            }
        } else {
            callbackListener.error(this, new CeaError(CEACommunicationsStatus.NOT_FOUND));
        }
    }

    /**
     * Sends a permission list through setPermissionListValue and anything else as a one-element
     * array through the connection's set. The check looks only at the first name that names()
     * returns.
     */
    private void setValueConnected(final JSONObject signalvalue, ICallbackListener callbackListener){


        // Stays false when reading the first name throws, so the object is then sent as an
        // ordinary set.
        Boolean isPermission = false;
        try {
            isPermission = signalvalue.names().get(0).toString().equals("CEA.Permission.List");
        } catch (JSONException e) {
            Log.e(TAG, "setValueConnected JSONException: ", e);
        }
        // The default endpoint listener maps the set response to error or success on
        // callbackListener.
        IRemoteEndpointListener defaultListener = createDefaultEndpointListener(callbackListener);
        if(this.getCeaConnection().hasValidAndConnectedEndpoint()) {
            if(isPermission){
                setPermissionListValue(signalvalue, callbackListener);
            }else {
                JSONArray data = new JSONArray();
                data.put(signalvalue);
                try {
                    // The permission flag passed here is always false, because permission lists
                    // took the branch above.
                    this.ceaConnection.set(data.toString(), defaultListener, isPermission);
                } catch (CEASDKException e) {
                    Log.d(TAG, "setValueConnected: CEASDKECEPTION");
                    callbackListener.error(this, buildExceptionError(e));
                }
            }
        }else {
            sendNullEndpointErrorMessage(callbackListener);
        }
    }

    @NonNull
    private IRemoteEndpointListener createDefaultEndpointListener(final ICallbackListener callbackListener ) {
        return new IRemoteEndpointListener(){
            @Override
            public void handleResponse(String s, CEAStatus connectionStatus) {
                Log.d(TAG, String.format("handleResponse createDefaultEndpointListener status: %d description: %s", connectionStatus.getCode(),connectionStatus.getDescription()));
                if(badResponseStatus(connectionStatus.getCode())){
                    sendErrorCode(callbackListener, connectionStatus);
                }else{
                    sendSuccessCode(callbackListener, s, connectionStatus.getCode());
                }
            }

            @Override
            public void onEndpointDissapeared(List<String> uinList) {
                // Disappearance reported during the request closes the request gate in the same
                // way as elsewhere.
                processOnEndpointDissapeared(uinList);
            }
        };
    }

    /**
     * Schedules one disconnect after getDelayDisconnect milliseconds. While a timer is pending,
     * further calls do nothing, so several requests finishing close together still give a single
     * disconnect.
     */
    public void disconnect(final boolean update) {
        if( timerDisconnect == null ) {
            Log.d(TAG, String.format("Disconnect delayed... %d", getDelayDisconnect()));
            timerDisconnect = new Timer();
            try {
                timerDisconnect.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The endpoint is checked when the timer fires, not when it was scheduled.
                        // If the endpoint has gone by then, the device callback gets
                        // DEVICE_NOT_CONNECTED.
                        if (ceaConnection.hasEndpoint()) {
                            // Listener to handle the disconnect responses
                            IRemoteEndpointListener disconnectListener = new IRemoteEndpointListener() {
                                @Override
                                public void handleResponse(String s, CEAStatus ceaStatus) {
                                    if (ceaStatus.getCode() == CEACommunicationsStatus.GONE.getCode()) {
                                        Log.d(TAG, "Removing remote endpoint");
                                    }
                                }

                                @Override
                                public void onEndpointDissapeared(List<String> uinList) {
                                    Log.d(TAG, "onEndpointDisappeared: ");
                                }
                            };
                            Log.d(TAG, "Disconnect run: timer expired");
                            // The update flag is passed straight to the connection's disconnect.
                            ceaConnection.disconnect(disconnectListener, update);
                        } else {
                            Log.d(TAG, "disconnect: DEVICE_NOT_CONNECTED");
                            if (deviceCallback != null) {
                                deviceCallback.error(CeaAdsdDevice.this, CeaDeviceError.DEVICE_NOT_CONNECTED);
                            }
                            Log.d(TAG, "Not connected");
                        }
                    }
                }, getDelayDisconnect());

            }catch (IllegalArgumentException e){
                Log.d(TAG, "disconnect: disconnect delay has to be > 0");
            }
        }
    }

    /**
     * Calls the caller's listener first, then schedules the delayed disconnect when
     * withDisconnection is true and no commands are queued. For example, with two commands still
     * queued, no disconnect is scheduled.
     */
    private ISubscribeCallbackListener buildSubscribeDisconnectListener(final boolean withDisconnection, final ISubscribeCallbackListener callbackListener) {
        return new ISubscribeCallbackListener() {
            @Override
            public void error(CeaDevice ceaDevice, CeaError ceaError) {
                Log.d(TAG, "error: SubscribeDisconnectListener: " + ceaError.getCode());
                callbackListener.error(CeaAdsdDevice.this, ceaError);
                // Checking the queue keeps the transport up while more commands are waiting.
                if (withDisconnection && commandQueue.isEmpty()) disconnect(false);
            }

            @Override
            public void success(CeaDevice ceaDevice) {
                callbackListener.success(CeaAdsdDevice.this);
                if (withDisconnection && commandQueue.isEmpty()) disconnect(false);
            }

            @Override
            public void result(CeaDevice ceaDevice, Map<String, Object> map) {
                Log.d(TAG, "result: SubscribeDisconnectListener: " + map.toString());
                callbackListener.result(CeaAdsdDevice.this, map);
                if (withDisconnection && commandQueue.isEmpty()) disconnect(false);
            }
        };
    }

    /**
     * Schedules the delayed disconnect before it forwards the outcome. The disconnect itself is
     * delayed by the timer, so the listener still runs while the transport is up.
     */
    private ICallbackListener buildDisconnectListener(final boolean withDisconnection, final ICallbackListener callbackListener) {
        return new ICallbackListener() {
            @Override
            public void error(CeaDevice ceaDevice, CeaError ceaError) {
                if (withDisconnection && commandQueue.isEmpty()) disconnect(false);
                Log.d(TAG, "error: buildDisconnectListener: " + ceaError.getCode());
                callbackListener.error(CeaAdsdDevice.this, ceaError);
            }

            @Override
            public void result(CeaDevice ceaDevice, Map<String, Object> map) {
                if (withDisconnection && commandQueue.isEmpty()) disconnect(false);
                Log.d(TAG, "result: buildDisconnectListener: " + map.toString());
                callbackListener.result(CeaAdsdDevice.this, map);
            }
        };
    }

    /**
     * Binary kinds for OTA uploads. Each has a name used as the log tag when a send fails, and a
     * two-byte prefix that setBinary puts in front of the payload.
     */
    enum OtaBinaries {
        FIRMWARE("Firmware", new byte[]{(byte) 0x00, (byte) 0x01}),
        LICENSE("License", new byte[]{(byte) 0x00, (byte) 0x02});

        private final String name;
        private final byte[] prefix;
        OtaBinaries(String name, byte[] prefix) {
            this.name = name;
            this.prefix = prefix;
        }
        public byte[] getPrefix() {
            return this.prefix;
        }
        public String getName() {
            return this.name;
        }
    }

    /**
     * Set the bytes of the firmware into the device. The callback listener will be notified when the
     * process finish. If any error has occurred, the error method will be executed on the callback
     * listener with a valid error code, is other case the result function will be executed with an
     * array of bytes of the result. The write progress is reported through the progress method.
     *
     * @param bytes is the byte array of the firmware that is going to be updated.
     * @param callbackListener the callback listener where the information about the process is sent.
     */
    public void setFirmware(byte[] bytes, final IFirmwareCallbackListener callbackListener) {
        // FirmwareCallbackListener is also handled as a binary listener, and setBinary casts it
        // back to report progress.
        this.setBinary(OtaBinaries.FIRMWARE, bytes, callbackListener);
    }

    /**
     * Set the bytes of the license into the device. The callback listener will be notified when the
     * process finish. If any error has occurred, the error method will be executed on the callback
     * listener with a valid error code, if other case the result function will be executed with an
     * array of bytes of the result.
     *
     * @param bytes is the byte array of the license that is going to be updated.
     * @param callbackListener the callback listener where the information about the process is sent.
     */
    public void setLicense(byte[] bytes, final IBinaryCallbackListener callbackListener){
        // Licenses get no progress reports, because setBinary sends progress only for firmware.
        this.setBinary(OtaBinaries.LICENSE, bytes, callbackListener);
    }

    /**
     * Copies the type prefix and then the payload into one array. For example, a three-byte
     * firmware payload becomes a five-byte array with the two prefix bytes first. The array is
     * sent only over a valid and connected endpoint.
     */
    private void setBinary(final OtaBinaries type, byte[] bytes, final IBinaryCallbackListener callbackListener) {
        byte[] binary = new byte[type.getPrefix().length + bytes.length];
        System.arraycopy(type.getPrefix(), 0, binary, 0, type.getPrefix().length);
        System.arraycopy(bytes, 0, binary, type.getPrefix().length, bytes.length);
        if (this.getCeaConnection().hasValidAndConnectedEndpoint()) {
            ICEAOTAListener otaListener = new ICEAOTAListener() {
                @Override
                public void otaCallback(byte[] bytes, CEAStatus ceaStatus) {
                    // A good transport status still needs the reply bytes checked, since the
                    // device reports its own outcome in the reply.
                    if (!badResponseStatus(ceaStatus.getCode())) {
                        int errorcode = checkOtaFailureInData(bytes);
                        // -1 from checkOtaFailureInData marks success, and the reply bytes go to
                        // result unchanged.
                        if (errorcode == -1) {
                            //Has gone ok
                            Log.d(TAG, "otaCallback: errorCode == -1");
                            callbackListener.result(bytes);
                        } else {
                            CeaError error = new CeaError(errorcode);
                            Log.d(TAG, "otaCallback: errorCode != -1");
                            callbackListener.error(error);
                        }
                    } else {
                        // A bad transport status becomes the error code, and its substatuses are
                        // copied into the error.
                        CeaError error = new CeaError(ceaStatus.getCode());
                        error.setSubstatuses(ceaStatus.getSubStatuses());
                        Log.d(TAG, "otaCallback: badResponseStatus");
                        callbackListener.error(error);

                    }
                }

                @Override
                public void otaBytesWrittenUpdate(int i, int i1) {
                    // Progress is forwarded only for firmware sent with a firmware listener. The
                    // two counts are passed on in the order they arrive.
                    if (type == OtaBinaries.FIRMWARE && callbackListener instanceof IFirmwareCallbackListener) {
                        // Firmware IBinary callback listener contain the progress method. We notify
                        // it back with the values got from this callback
                        IFirmwareCallbackListener listener = (IFirmwareCallbackListener) callbackListener;
                        listener.progress(i, i1);
                    }
                }
            };

            try {
                ceaConnection.sendOTA(binary, otaListener);

            } catch (CEASDKException e) {
                Log.e(TAG, type.getName(), e);
                // An SDK exception from sendOTA is reported as NOT_FOUND with the null-endpoint
                // message, the same error as a missing endpoint.
                callbackListener.error(new CeaError(CEACommunicationsStatus.NOT_FOUND.getCode(), ENDPOINT_NULL_REFERENCE));
            }
        } else {
            callbackListener.error(new CeaError(CEACommunicationsStatus.NOT_FOUND.getCode(), ENDPOINT_NULL_REFERENCE));
        }
    }

    /**
     * Reads the first four reply bytes, so the reply must hold at least four. For example, 00 0A
     * 00 0A gives -1, 00 0A 00 00 gives 501, and any other pattern gives 400.
     */
    private int checkOtaFailureInData(byte[] bytes) {
        int errorCode;
        byte[] successArray = new byte[]{0x00, 0x0A};
        byte[] failureArray = new byte[]{0x00, 0x00};
        byte[] testArray = new byte[4];
        System.arraycopy(bytes, 0, testArray, 0, 4);

        // The first two bytes must match the success pair, and otherwise the reply gives 400
        // whatever the rest holds.
        if (testArray[0] == successArray[0] && testArray[1] == successArray[1]) {
            if (testArray[2] == successArray[0] && testArray[3] == successArray[1]) {
                errorCode = -1;
            } else if (testArray[2] == failureArray[0] && testArray[3] == failureArray[1]) {
                errorCode = 501;
            } else {
                errorCode = 400;
            }
        } else {
            errorCode = 400;
        }
        return errorCode;
    }

    /**
     * Registers the listeners of the device and, if a BLE endpoint is already available, gets its UIN
     * and sets the zone if needed.
     * @param callback Callback notified when the initialization finishes or fails.
     */
    @Override
    protected void initialize(ICeaDeviceInitializationCallback callback) {
        // The callback is stored first, because the UIN read started below reports its outcome to
        // it.
        this.callback = callback;

        // Build the general RemoteEndpointListener for the session
        getCeaConnection().setRemoteEndpointListener(generalRemoteEndpointSessionListener);

        // The listener is created once and reused, so each initialize adds the same listener
        // instance to the transport.
        if (this.communicationManagerListener == null){
            this.communicationManagerListener = getCommunicationManagerListener();
        }

        this.ceaConnection.getTransportAccess().addListener(this.communicationManagerListener);
        // virtualSubscribes must exist before the UIN read, because finishInitializationProcess
        // and endpoint events call it.
        this.virtualSubscribes = new CeaVirtualSubscribes(this);
        // The flag is raised before the UIN read because getValue rejects requests with NOT_FOUND
        // while it is false.
        appConnectionNotified = true;

        // Check if we've already got a BLE Endpoint and request its UIN in this case
        CEAEndpoint mBaseEndPoint = getCeaConnection().getBaseEndPoint();
        // Only a BLE base endpoint starts the UIN read. With any other endpoint, initialization
        // waits for later endpoint events.
        if (mBaseEndPoint instanceof CEABLEEndpoint ) {
            CEABLEEndpoint ceableEndpoint = (CEABLEEndpoint) mBaseEndPoint;
            getUinAndSendEnpointFoundEvent(ceableEndpoint);
        }
    }

    @NonNull
    private ICommunicationManagerListener getCommunicationManagerListener() {
        return new ICommunicationManagerListener() {

            @Override
            public void onEndpointFound(CEAEndpoint endpoint, CEAStatus ceaStatus) {
                if( endpoint instanceof CEABLEEndpoint) {
                    if(endpoint.getEndpointURI().equals(ceaConnection.getURI())) {
                        Log.d(TAG, "onEndpointFound: ");
                        Map<String, Object> endpointMap = ((CEABLEEndpoint) endpoint).getDeviceInfo();
                        // appConnectionNotified tells a reappearance after a loss, when the flag
                        // is false, apart from an endpoint that is already known.
                        if (appConnectionNotified) {
                            Log.d(TAG, "onEndpointFound: ");
                            Log.d(TAG, "onEndpointFound: ");
                            virtualSubscribes.didFlagChange(endpointMap);
                            ceaZonePeriodicSetter.startIfNeeded();
                        } else {
                            virtualSubscribes.setFirstDeviceInfo(endpointMap);
                            notifyDeviceAppeard();
                        }
                    } else {
                        Log.d(TAG, "onEndpointFound: Different uri");
                    }
                }
            }

            @Override
            public void onEndpointDissappeared(List<String> uinList) {
                Log.d(TAG, "onEndpointDissappeared: ");
                //Since uinList contains all removed devices we need to check if contains our device
                // and notify the app
                processOnEndpointDissapeared(uinList);
            }

            @Override
            public void onOtaBytesWrittenUpdate(int i, int i1) { }

            @Override
            public void onData(byte[] bytes) { }

            @Override
            public void onConnect() {}

            @Override
            public void onDisconnect() {}

            @Override
            public void onError(CEAStatus currentState) { }
        };
    }

    /**
     * Reports the device as appeared, with or without a session, then drops any command marked as
     * in flight, restarts the zone setter and starts the queue again. Without a device callback
     * only the flag is set, and the queue stays as it is.
     */
    private void notifyDeviceAppeard() {
        appConnectionNotified = true;
        if (this.deviceCallback != null) {
            CeaDeviceAppearedSessionStatus sessionStatus = CeaDeviceAppearedSessionStatus.WITH_NO_SESSION;
            if (isSessionOpened()){
                sessionStatus = CeaDeviceAppearedSessionStatus.WITH_SESSION;
            }
            deviceCallback.onDeviceAppeared(CeaAdsdDevice.this, sessionStatus);
            Log.d(TAG, "notifyDeviceAppeard: startNextCommand " + currentCommand);
            // After a loss the command in flight never completes, so it is forgotten here to let
            // the queue move on.
            this.currentCommand=null;
            if (this.ceaZonePeriodicSetter != null){
                ceaZonePeriodicSetter.startIfNeeded();
            }
            executeNextCommand();
        } else {
            Log.d(TAG, "onEndpointFound: null appcallback");
        }
    }

    /**
     * Reads the UIN without a disconnect wrapper, because the zone write and
     * finishInitializationProcess follow and the last of them schedules the disconnect. A missing
     * UIN value or a read error fails initialization through the stored callback.
     */
    private void getUinAndSendEnpointFoundEvent(final CEABLEEndpoint ceableEndpoint) {
        Log.d(TAG, "getUinAndSendEnpointFoundEvent: ");
        ICallbackListener uinListener = new ICallbackListener() {
            @Override
            public void result(CeaDevice device, Map<String, Object> result) {

                if(result.get("CEA.VehicleData.Configuration.UIN")!=null) {
                    // check UIN is not null
                    Log.d(TAG, "Setting carData to endpoint");
                    Object uinValue = result.get("CEA.VehicleData.Configuration.UIN");
                    // All whitespace is removed from the raw value before it is stored as car
                    // data. For example, " AB CD" becomes "ABCD".
                    uinValue = uinValue.toString().replaceAll("\\s","");
                    // The decoded UIN comes from the whole result map, separately from the raw car
                    // data.
                    currentUin = CeaUtils.getAndDecodeUin(result);
                    setCarData((String) uinValue);
                    setUin(currentUin);
                    // With no device info there is no zone to write, so initialization finishes
                    // right away.
                    if (ceableEndpoint.getDeviceInfo() != null){
                        setVehicleZone(ceableEndpoint);
                    } else {
                        finishInitializationProcess(ceableEndpoint);
                    }
                }else {
                    Log.e(TAG, "error: this device will be discarded because no data found on getUIN");
                    // A result without the UIN key is reported as SERV_UNAVAIL.
                    CEAStatus error = new CEAStatus(CEACommunicationsStatus.SERV_UNAVAIL);
                    callback.onDeviceInitializationError( error);
                }
            }

            @Override
            public void error(CeaDevice device, CeaError error) {
                Log.d(TAG, "error: CARSIGNALS_CONFIGURATION_UIN " + error.getCode());
                Log.e(TAG, "error: this device will be discarded because a error has happened on getUIN");
                CEAStatus status = new CEAStatus(error.getCode());
                // The substatuses of the read error are copied into the status that is reported.
                status.setSubStatuses(error.getSubstatuses());
                callback.onDeviceInitializationError(status);
            }
        };
        getValue("CEA.VehicleData.Configuration.UIN", false, uinListener);
    }

    /**
     * Reads VEHICLE_ZONE from the SDCM vehicle state and writes a matching zone signal. Short and
     * extend both set the same signal with different values. Inner sets a different signal, and
     * only while a session is open. Inner without a session, or any other zone, finishes
     * initialization at once.
     */
    private void setVehicleZone(final CEABLEEndpoint ceableEndpoint) {
        HashMap<String, String> vehicleState = (HashMap<String, String>) ceableEndpoint.getDeviceInfo().get("SDCM_VEHICLE_STATE");
        String zoneState = vehicleState.get("VEHICLE_ZONE");
        final JSONObject signalToSet = new JSONObject();
        try {
            if ("short".equals(zoneState)){
                signalToSet.put("CEA.Engine.DiDe", "BLE_short_zone");
            } else if ("extend".equals(zoneState)) {
                signalToSet.put("CEA.Engine.DiDe", "BLE_extend_zone");
            } else if ("inner".equals(zoneState)) {
                if (isSessionOpened()) {
                    signalToSet.put("CEA.Engine.DeIV", "BLE_inner_zone");
                } else {
                    finishInitializationProcess(ceableEndpoint);
                }
            } else {
                finishInitializationProcess(ceableEndpoint);
            }
            // Only a built signal is written, so each path calls finishInitializationProcess
            // exactly once.
            if (signalToSet.length() > 0){
                Log.d(TAG, "Setting zone value: "+ signalToSet);
                // The set has no disconnect wrapper, and both outcomes go on to
                // finishInitializationProcess.
                setValue(signalToSet, false, new ICallbackListener() {
                    @Override
                    public void result(CeaDevice device, Map<String, Object> result) {
                        finishInitializationProcess(ceableEndpoint);
                    }

                    @Override
                    public void error(CeaDevice device, CeaError error) {
                        Log.d(TAG, "error: while writing " + signalToSet + " : " + error.getCode());
                        Log.d(TAG, "error: Setting zone value to null");
                        HashMap<String, String> vehicle = (HashMap<String, String>) ceableEndpoint.getDeviceInfo().get("SDCM_VEHICLE_STATE");
                        // A failed write clears the stored zone, so later zone handling does not
                        // treat that zone as set.
                        vehicle.put("VEHICLE_ZONE", null);
                        ceableEndpoint.getDeviceInfo().put("SDCM_VEHICLE_STATE", vehicle);
                        finishInitializationProcess(ceableEndpoint);
                    }
                });
            }
        } catch (JSONException e) {
            Log.e(TAG, "setVehicleZone JSONException: ", e);
        }
    }

    /**
     * Clears the start-notification request in the vehicle state, gives the device info to the
     * virtual subscriptions, schedules the delayed disconnect without update, and then reports
     * that initialization is finished.
     */
    private void finishInitializationProcess(CEABLEEndpoint ceableEndpoint) {
        // Setting the flag to null
        HashMap<String, String> vehicle = (HashMap<String, String>) ceableEndpoint.getDeviceInfo().get("SDCM_VEHICLE_STATE");
        vehicle.put("VEHICLE_START_NOTIFICATION_REQUEST", null);
        ceableEndpoint.getDeviceInfo().put("SDCM_VEHICLE_STATE", vehicle);
        virtualSubscribes.setFirstDeviceInfo(ceableEndpoint.getDeviceInfo());
        disconnect(false);
        Log.d(TAG, "Sending endpoint found info to app");
        callback.onDeviceInitializationFinished();
    }

    public Map<String, Object> getVehicleState(){
        // Returns null before initialize or after discard, since virtualSubscribes is null then.
        if (virtualSubscribes != null){
            return virtualSubscribes.getDeviceInfo();
        }
        return null;
    }

    public long getDelayDisconnect() {
        return delayDisconnect;
    }

    public void setDelayDisconnect( long delayDisconnect ) {
        // The value is not checked here. A negative delay makes disconnect skip scheduling,
        // because Timer.schedule throws.
        this.delayDisconnect = delayDisconnect;
    }

    @Override
    protected String formatCertificateBytesForThisDevice(CeaCertificate certificate, byte[] certificateBytes) {
        // Line breaks are removed from every certificate except the VCA and IC CRLs
        String certificateStringBone = certificate.getCertificateValue(certificateBytes);
        // The two CRL kinds keep their text unchanged, and every other certificate has each run of
        // CR and LF characters removed. For example, "AB\r\nCD" becomes "ABCD".
        if (certificate.equals(CeaCertificate.VCACRL) || certificate.equals(CeaCertificate.ICCRL)){
            return certificateStringBone;
        }else{
            return certificateStringBone.replaceAll("[\\r\\n]+", "");
        }
    }

    @Override
    protected void buildJSONObjectAndSetValue(ICallbackListener callbackListener, String signalName, String stringToBuildJSONWith) {
        JSONObject data;
        Log.d(TAG, "buildJSONObjectAndSetValue: ADSD");
        Log.d(TAG, "set: " + signalName+ "value"+stringToBuildJSONWith);
        data = new JSONObject();
        try {
            data.put(signalName, stringToBuildJSONWith);
            executeCommandFromSignal(new SignalCommand(SignalCommand.commands.SET, signalName, data, callbackListener));
        } catch (JSONException e) {
            Log.e(TAG, "Error on set String: ", e );
            // If the object cannot be built, the listener gets BAD_REQ and no command is run.
            callbackListener.error(CeaAdsdDevice.this, new CeaError(CEACommunicationsStatus.BAD_REQ));
        }
    }

    /**
     * Updates the CS CRL certificate of the device.
     *
     * @param callbackListener The response callback.
     */
    public void updateCsCrl(ICallbackListener callbackListener) {
        // Delegates to setCertificate with the CS CRL kind.
        setCertificate(CeaCertificate.CSCRL, callbackListener);
    }


}
