/*
 * Connects the app to the remote-vehicle MQTT service as a single process-wide object: it connects
 * to a broker, publishes remote commands and routes each incoming message to a parser that updates
 * request state and notifies the registered callbacks. Each command method builds its request and
 * asks HUTokenManager for a token, passing a per-command callback object. sendRemoteRequest
 * publishes the request and records it under its correlation id in remoteRequestList and
 * remoteRequestListenerList. messageArrived dispatches by topic suffix to a process* method, which
 * matches the response to its pending request, stops its timer, sets its state and then either
 * reports through fireError or hands the response to messagesFromRCZCallback. The inner callback
 * built in the constructor completes or fails the stored listener and compares successive vehicle
 * states to raise notifications. configure must run before the other methods because it sets the
 * context and creates the maps that they read.
 */
package com.obreno.mmx.rczconnector.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.authent.AuthentManager;
import com.obreno.mmx.hutokenmanager.manager.HUTokenManager;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.MessageArrived;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.bo.ReturnCode;
import com.obreno.mmx.rczconnector.bo.charging.ChargingAction;
import com.obreno.mmx.rczconnector.bo.charging.ChargingProgram;
import com.obreno.mmx.rczconnector.bo.charging.ChargingRemoteRequest;
import com.obreno.mmx.rczconnector.bo.charging.ChargingRemoteResponse;
import com.obreno.mmx.rczconnector.bo.charging.ChargingRequestData;
import com.obreno.mmx.rczconnector.bo.charging.ChargingResponseError;
import com.obreno.mmx.rczconnector.bo.doors.DoorResponseError;
import com.obreno.mmx.rczconnector.bo.doors.DoorsAction;
import com.obreno.mmx.rczconnector.bo.doors.DoorsRemoteRequest;
import com.obreno.mmx.rczconnector.bo.doors.DoorsRemoteResponse;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteRequest;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteResponse;
import com.obreno.mmx.rczconnector.bo.horn.HornResponseError;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteRequest;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteResponse;
import com.obreno.mmx.rczconnector.bo.lights.LightsResponseError;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningProgram;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRemoteRequest;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRemoteResponse;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningResponseError;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningState;
import com.obreno.mmx.rczconnector.bo.processmanagement.ProcessManagementPayloadBase;
import com.obreno.mmx.rczconnector.bo.remoterequeststate.StateRemoteResponse;
import com.obreno.mmx.rczconnector.bo.vehiculestate.RCZVehiculeInfo;
import com.obreno.mmx.rczconnector.bo.vehiculestate.VehicleStateRemoteResponse;
import com.obreno.mmx.rczconnector.bo.vehiculestate.VehicleStateResponseData;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpAction;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRemoteRequest;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRemoteResponse;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRequestData;
import com.obreno.mmx.rczconnector.callback.MessagesFromRCZCallback;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZNotificationCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZProcessCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZVehicleInfoCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZconnectCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZdisconnectCallback;
import com.obreno.mmx.rczconnector.enums.DoorsLockingState;
import com.obreno.mmx.rczconnector.enums.HmiState;
import com.obreno.mmx.rczconnector.enums.MQTTEnv;
import com.obreno.mmx.rczconnector.enums.RczNotification;
import com.obreno.mmx.rczconnector.enums.Reason;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;
import com.obreno.mmx.rczconnector.enums.SevState;
import com.obreno.mmx.rczconnector.mqtt.service.MQTTActionsCallback;
import com.obreno.mmx.rczconnector.mqtt.service.MQTTComponent;
import com.obreno.mmx.rczconnector.mqtt.service.MQTTSettings;
import com.obreno.mmx.rczconnector.timer.MqttConnectTimer;
import com.obreno.mmx.rczconnector.utils.ByteHelper;
import com.obreno.mmx.rczconnector.utils.Constants;
import com.obreno.mmx.rczconnector.utils.Methods;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Implements MQTTActionsCallback, so the MQTT component reports connection, delivery and message
 * events straight to this object. It is also Serializable, and readResolve maps any deserialized
 * copy back onto the one live instance.
 */
@SuppressWarnings({"FieldCanBeLocal", "CanBeFinal", "unused"})
public class RCZManager implements MQTTActionsCallback, Serializable {
    private static final String TAG = "RCZManager";
    // Sent in log uploads in place of lastSentMessage whenever that field is null.
    private final String failedCommandParams = "No params";
    // A client return-code value. When a response carries it and its return message contains the
    // SEV-not-stopped key, fireError rewrites the error as status 2329 with
    // RCZ_FAILED_RESPONSE_MESSAGE.
    private static final int RCZ_FAILED_RESPONSE_CODE = 420;
    private static final String RCZ_FAILED_RESPONSE_MESSAGE = "Immediate request discarded due to SEV different than STOP";
    // errorCode value that messageArrived compares against to decide whether a denied
    // authorization can trigger a resend with a freshly forced token.
    private static final int AUTHORIZATION_ERROR_CODE = 400;
    // Upper bound on reconnect() attempts between resets of retryConnection.
    private static final int MAX_RETRY_MQTT_CONNECTION = 3;
    // Counts reconnect() attempts since the last connectComplete or startService. Once it reaches
    // MAX_RETRY_MQTT_CONNECTION, reconnect reports BrokerConnexionFailed instead of fetching a
    // token.
    private int retryConnection;
    private static final long serialVersionUID = -4377308601122896273L;
    // Sent requests keyed by the message id read after incrementMsgID, which is one past the id
    // used to publish. For example, a request published with id 5 is stored under the key "6".
    private Map<String, RemoteRequest> mqttMessageList;
    // Requests still waiting for a response, keyed by correlation id. getRequestForResponse
    // removes an entry when the final response arrives, process-management messages only read it,
    // and stopService clears it.
    Map<String, RemoteRequest> remoteRequestList;
    // The command callback that was current when each request was sent, keyed by correlation id.
    // The inner callback removes an entry right after calling onResult or onFailure on it, so a
    // later message with the same id finds no listener.
    Map<String, RCZCommandCallback> remoteRequestListenerList;
    // Null until initService creates it, and set back to null by stopService. Publishing methods
    // test both this field and isConnected before they use it.
    MQTTComponent mqttService;
    // Read to stop its timeout timer on logout and before an authorization retry. The
    // connection-lost paths stop it only while its state is neither succeeded nor failed.
    RemoteRequest lastRemoteRequest;
    // Set by remoteRequestTimeout just before it reports status 2201, so that didReceiveError can
    // find which listener to fail.
    private RemoteRequest timedOutRemoteRequest;
    // Included in log uploads. logout resets it to null.
    String lastSentMessage;
    // The baseline that the next vehicle state is compared against. checkNewVehicleState replaces
    // it with each new non-null state.
    RCZVehiculeInfo lastVehicleState;
    // vin names the notification subscription and the per-VIN preferences deleted on logout.
    // customerId prefixes the subscription filter and is passed with every publish.
    String vin, customerId;
    // Delayed-report timer armed when the doors unlock after a charging-system notification. A
    // direct in-progress-to-stopped transition cancels it. Only one can be pending, because it is
    // armed only while this field is null.
    Timer chargingInterruptedTimer;
    // The application context stored by configure. isConfigured tests only this field.
    Context context;
    // Chooses the broker URL in initService and the subscription topic in subscribe. A change
    // takes effect on the next connection.
    MQTTEnv mqttEnv = MQTTEnv.PREPROD;
    // Created by configure. Every send method returns without doing anything while this field is
    // null.
    HUTokenManager huTokenManager;
    // Rebuilt on each initService with the latest token, then either given to a new component or
    // pushed into the existing one.
    private MQTTSettings mqttSettings;
    // Receives charge-failure and preconditioning-blocked reports from checkNewVehicleState.
    // Unlike rczProcessCallback notifications, these reports are not gated by subscriptions.
    private RCZNotificationCallback rczNotificationCallback;
    // Receives every vehicle state, including the first one, as well as server errors for
    // vehicle-state responses.
    private RCZVehicleInfoCallback rczStartLEVVehicleState;
    // Told when an MQTT disconnect succeeds or fails.
    private RCZdisconnectCallback rczDisconnectCallback;
    // Handler on the RCZ_Manager thread that holds the pending connect timeout. subscribe,
    // connectionFailed and the final reconnect failure remove that timeout from it.
    private Handler handlerConnect;
    // Background looper thread for the connect timeout. initService creates it when it is absent
    // or dead, and logout quits it.
    private HandlerThread thread;
    // Runnable built by initService and posted to handlerConnect with a delay. Removing it from
    // the handler cancels the timeout.
    private MqttConnectTimer mqttConnectTimeoutTimer;
    // Internal router, built in the constructor, that turns parsed responses and connection events
    // into calls on the public facade callbacks. setCallback replaces it wholesale.
    private MessagesFromRCZCallback messagesFromRCZCallback;
    /**
     * Whether the last remote request may be sent again after an authorization failure
     */
    Boolean canRetrySendingRemote;
    // Receives connect success and connect errors. connectionLost replaces it with an internal
    // callback before restarting the service, and that replacement stays in place afterwards.
    RCZconnectCallback rczConnectCallback;
    // Receives process states, errors, connection loss, OTP prompts and the subscribed RCZ
    // notifications. Each call made through the inner callback is wrapped in try/catch, so an
    // exception thrown by the app is only logged.
    RCZProcessCallback rczProcessCallback;
    // Stored against each request at the moment sendRemoteRequest runs. Setting a new callback
    // later does not change the listener of requests that were already sent.
    RCZCommandCallback callback;

    // The holder class is initialized on the first call, so the instance is created lazily, and
    // class-initialization rules make that creation thread-safe without locking.
    public static RCZManager getInstance() {
        return RCZManagerSingletonHelper.INSTANCE;
    }

    // Builds only the inner router. The maps, context and token manager come from configure.
    private RCZManager() {
        messagesFromRCZCallback = new MessagesFromRCZCallback() {
            @Override
            public void didReceiveLightsResponse(LightsRemoteResponse response) {
                // Lights, preconditioning, charging, wake-up, horn and both door handlers follow
                // the same pattern: they look up the listener by correlation id, report success
                // and unregister it.
                Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveLightsResponse", response.toString());
                if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                    // onResult(true) is called only for responses that the process* method
                    // accepted. Failures reach the listener through didReceiveError instead.
                    Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                    remoteRequestListenerList.remove(response.getCorrelationId());
                }
            }

            @Override
            public void didReceiveProcessManagement(ProcessManagementPayloadBase processManagement) {
                Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::processManagement", processManagement.toString());
                // With no process callback registered, process-management updates are dropped
                // after logging.
                if (rczProcessCallback == null) return;
                try {
                    rczProcessCallback.didReceiveRequestProcessState(processManagement.getCorrelationId(), processManagement.getProcessCode(), processManagement.getProcessMessage());
                } catch (Exception e) {
                    Logger.get().e(getClass(), "RCZConnector", "messagesFromRCZCallback::didReceiveProcessManagement", e.toString());
                }
            }

            @Override
            public void didReceiveVehicleStateResponse(RCZVehiculeInfo vehicle) {
                Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveVehicleStateResponse", vehicle.toString());

                // The first vehicle state seeds the baseline and is passed to the start callback
                // without being compared. After that, checkNewVehicleState both compares
                // states and stores the new one.
                if (lastVehicleState != null) {
                    // checkNewVehicleState both compares the states and stores the new one, so
                    // lastVehicleState does not need to be set here on this path.
                    checkNewVehicleState(lastVehicleState, vehicle);
                } else {
                    lastVehicleState = vehicle;
                }
                // The start callback receives every state, whether or not it was compared.
                if (rczStartLEVVehicleState != null)
                    rczStartLEVVehicleState.onResult(vehicle);
            }

            @Override
            public void connected(String serverURI, IMqttToken token) {

            }

            @Override
            public void connectionFailed(int status, String body) {
                // Cancels the pending connect timeout so that it does not also fire after this
                // failure has been reported.
                if (handlerConnect != null && mqttConnectTimeoutTimer != null)
                    handlerConnect.removeCallbacks(mqttConnectTimeoutTimer);
                if (rczConnectCallback != null) {
                    // 2201: timeout
                    if (status == 2201) {
                        // 2201 arrives both from an MQTT connect timeout and from
                        // mqttConnectTimeout callers. Either way it becomes the shared Timeout
                        // error.
                        rczConnectCallback.onError(RCZError.Timeout.INSTANCE);
                    } else {
                        // Any other status, such as the 500 sent by mqttConnectionFailed, is
                        // wrapped with its body text.
                        rczConnectCallback.onError(new RCZError.ServerError(status, body));
                    }
                }
            }

            @Override
            public void connectionLost(int status, String message) {
                // With any notification subscribed, the connection must stay alive to deliver it.
                // A temporary connect callback is installed and startService restarts the whole
                // connect sequence. Without subscriptions, the app is simply told the connection
                // is lost.
                if (isSubscribedToAnyNotification()) {
                    setRczConnectCallback(new RCZconnectCallback() {
                        @Override
                        public void onSuccess() {
                            Logger.get().d(RCZManager.class, "RCZConnector", "setRczConnectCallback::onSuccess", " Reconnect success");
                        }

                        @Override
                        public void onError(RCZError error) {
                            Logger.get().d(RCZManager.class, "RCZConnector", "setRczConnectCallback::onError", error.toString());
                            // Stops the timer of a request still in flight, so that a failed
                            // reconnect does not later produce a command timeout as well.
                            if (lastRemoteRequest != null && !(lastRemoteRequest.getState() == RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded)
                                    && !(lastRemoteRequest.getState() == RemoteRequest.RemoteRequestState.RemoteRequestStateFailed))
                                lastRemoteRequest.stopRemoteTimeoutTimer();
                            if (rczProcessCallback == null) return;
                            try {
                                rczProcessCallback.didReceiveError(error);
                            } catch (Exception e) {
                                Logger.get().e(RCZManager.this.getClass(), "RCZConnector", "setRczConnectCallback::onError", e.toString());
                            }
                        }

                        @Override
                        public void needOTP(RCZNeedOTPCallback callback) {
                            // Forwards the OTP prompt to the app. A successful OTP fetches a token
                            // with it, and an OTP failure is reported as an AuthentComponentError.
                            rczProcessCallback.onNeedOTP(new RCZNeedOTPCallback() {
                                @Override
                                public void onOtpSuccess(final String otp) {
                                    // Asks for a cached token, passing the OTP to
                                    // FetchTokenWithOTPTokenCallback.
                                    fetchRZCTokenWithOtp(otp);
                                }

                                @Override
                                public void onOtpError(AMError error) {
                                    if (rczProcessCallback == null) return;
                                    try {
                                        rczProcessCallback.didReceiveError(new RCZError.AuthentComponentError(error));
                                    } catch (Exception e) {
                                        Logger.get().e(RCZManager.this.getClass(),
                                                "RCZConnector", "setRczConnectCallback::needOTP", e.toString());
                                    }
                                }
                            });
                        }
                    });
                    // startService returns immediately if the component still reports connected.
                    // Otherwise it fetches the customer id and token again before connecting.
                    startService();
                } else {
                    // Same in-flight check as the reconnect error path, applied before the loss is
                    // reported.
                    if (lastRemoteRequest != null
                            && !(lastRemoteRequest.getState() == RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded)
                            && !(lastRemoteRequest.getState() == RemoteRequest.RemoteRequestState.RemoteRequestStateFailed))
                        lastRemoteRequest.stopRemoteTimeoutTimer();
                    if (rczProcessCallback == null) return;
                    try {
                        // The app is notified only when there are no subscriptions. The subscribed
                        // branch above reports only errors from the reconnect attempt.
                        rczProcessCallback.didReceiveConnectionLost();
                    } catch (Exception e) {
                        Logger.get().e(RCZManager.this.getClass(), "RCZConnector", "messagesFromRCZCallback::connectionLost", e.toString());
                    }
                }
            }

            @Override
            public void disconnected() {
                Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::disconnected", "");
                if (rczDisconnectCallback == null) return;
                try {
                    // Reports a successful disconnect to the app, logging any exception that the
                    // app's callback throws.
                    rczDisconnectCallback.onSuccess();
                } catch (Exception e) {
                    Logger.get().e(RCZManager.this.getClass(), "RCZConnector", "messagesFromRCZCallback::disconnected", e.toString());
                }
            }

            @Override
            public void disconnectionFailed(int status, String body) {
                if (rczDisconnectCallback == null) return;
                try {
                    // Status and cause from the MQTT layer are wrapped in a ServerError.
                    rczDisconnectCallback.onError(new RCZError.ServerError(status, body));
                } catch (Exception e) {
                    Logger.get().e(RCZManager.this.getClass(), "RCZConnector", "messagesFromRCZCallback::disconnectionFailed", e.toString());
                }
            }

            @Override
            public void publishFailed(String topic, int status, String body) {

            }

            @Override
            public void didReceiveRequestStateResponse(StateRemoteResponse response) {

            }

            @Override
            public void didReceivePreconditioningResponse(PreconditioningRemoteResponse response) {
                Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceivePreconditioningResponse", response.toString());
                if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                    Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                    remoteRequestListenerList.remove(response.getCorrelationId());
                }
            }

            @Override
            public void didReceiveChargingResponse(ChargingRemoteResponse response) {
                Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveChargingResponse", response.toString());
                if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                    Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                    remoteRequestListenerList.remove(response.getCorrelationId());
                }
            }

            @Override
            public void didReceiveWakeUpResponse(WakeUpRemoteResponse response) {
                Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveWakeUpResponse", response.toString());
                if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                    Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                    remoteRequestListenerList.remove(response.getCorrelationId());
                }
            }

            @Override
            public void didReceiveHornResponse(HornRemoteResponse response) {
                Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveHornResponse", response.toString());
                if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                    Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                    remoteRequestListenerList.remove(response.getCorrelationId());
                }
            }

            @Override
            public void didReceiveDoorsLockedResponse(DoorsRemoteResponse response) {
                Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveDoorsLockedResponse", response.toString());
                if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                    Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                    remoteRequestListenerList.remove(response.getCorrelationId());
                }
            }

            @Override
            public void didReceiveDoorsUnlockedResponse(DoorsRemoteResponse response) {
                Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveDoorsUnlockedResponse", response.toString());
                if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                    Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                    remoteRequestListenerList.remove(response.getCorrelationId());
                }
            }

            @Override
            public void remoteRequestRejected(RemoteRequest remoteRequest, int status, String body) {

            }

            @Override
            public void didReceiveError(RemoteResponse response, int status, String body) {
                // A null response is logged as "null" so that timeout and parsing errors, which
                // carry no response, still leave a readable trace.
                Logger.get().w(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveError", "error: " + status +
                        ", description: " + body + ",\nresponse: " + ((response != null) ? response : "null"));
                //Timeout error
                if (status == 2201) {
                    //Get the timed-out request's CorrId
                    RemoteRequest timedOutRequest = timedOutRemoteRequest;
                    // A late response for the same id finds no listener afterwards, because the
                    // entry is removed right after CommandTimeout is delivered.
                    if (timedOutRequest != null) {
                        RCZCommandCallback callback = remoteRequestListenerList.get(timedOutRequest.getCorrelationId());
                        if (callback != null) {
                            callback.onFailure(timedOutRequest.getCorrelationId(), RCZError.CommandTimeout.INSTANCE);
                            remoteRequestListenerList.remove(timedOutRequest.getCorrelationId());
                        }
                    }
                } else if (response != null && remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                    // Command types fail their listener and unregister it. VehicleState goes to
                    // the start callback, and the request-state messages are ignored. In the
                    // ignored cases the listener stays registered.
                    switch (response.getRemoteResponseType()) {
                        case LIGHTS_REMOTE_RESPONSE:
                        case HORN_REMOTE_RESPONSE:
                        case DOORS_REMOTE_RESPONSE:
                        case WAKE_UP_REMOTE_RESPONSE:
                        case CHARGING_REMOTE_RESPONSE:
                        case PRECONDITIONING_REMOTE_RESPONSE:
                            // The listener receives the same status and body that fireError chose,
                            // for example 2329 with the SEV message for a rejected immediate
                            // command.
                            Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId()))
                                    .onFailure(response.getCorrelationId(), new RCZError.ServerError(status, body));
                            remoteRequestListenerList.remove(response.getCorrelationId());
                            break;
                        case STATE_REMOTE_RESPONSE:
                            break;
                        case VEHICLE_STATE_REMOTE_RESPONSE:
                            // Vehicle-state failures go to the start callback even though the
                            // listener for that id stays registered.
                            if (rczStartLEVVehicleState != null)
                                rczStartLEVVehicleState.onFailure(new RCZError.ServerError(status, body));
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    // Serialization hook: returning the singleton makes a deserialized RCZManager resolve to the
    // live instance instead of an independent copy with stale fields.
    protected Object readResolve() {
        return getInstance();
    }

    public void configure(Context context) {
        // Keeps the application context, which lives as long as the process, instead of whatever
        // context the caller passed in.
        this.context = context.getApplicationContext();
        Logger.get().v(getClass(), "RCZConnector", "configure()", "");
        // Calling configure again replaces all three maps and the token manager, dropping any
        // pending requests and listeners without notifying them.
        mqttMessageList = new HashMap<>();
        remoteRequestList = new HashMap<>();
        remoteRequestListenerList = new HashMap<>();
        huTokenManager = new HUTokenManager(this.context);
    }

    /**
     * Indicate if {@link RCZManager} is configured
     *
     * @return {@code true} if is configured, {@code false} else where
     */
    public boolean isConfigured() {
        Logger.get().v(getClass(), "RCZConnector", "isConfigured", "");
        // Only the context is tested. The VIN and environment may still be unset when this returns
        // true.
        return context != null;
    }

    /**
     * Use to inject the vehicule identification number registered on RCZConnect plateform.
     *
     * @param vin The vehicule identification number
     */
    public void configureVin(String vin) {
        Logger.get().v(getClass(), "RCZConnector", "configureVin", "vin: " + vin);
        this.vin = vin;
        // Methods keeps its own copy of the VIN, which the preference helpers use.
        Methods.setVin(vin);
    }

    public void configureEnvironment(MQTTEnv env) {
        // Affects only later calls to initService and subscribe. An existing connection keeps its
        // broker.
        mqttEnv = env;
    }


    /**
     * @param cause - the reason behind the loss of connection.
     */
    @Override
    public void connectionLost(Throwable cause) {
        // Asks the component to reconnect first, then reports status 500 through the inner
        // callback with the cause message, or an empty message when cause is null. The inner
        // callback may restart the service itself when notifications are subscribed.
        Logger.get().w(RCZManager.class, "RCZConnector", "connectionLost", "connectionLost", cause);
        try {
            mqttService.reconnect();
        } catch (MqttException e) {
            // A failed reconnect request is only printed. The loss is still reported below.
            e.printStackTrace();
        }

        if (messagesFromRCZCallback == null)
            return;
        if (cause != null)
            messagesFromRCZCallback.connectionLost(500, cause.getMessage());
        else
            messagesFromRCZCallback.connectionLost(500, "");
    }

    /**
     * This method is called when a message arrives from the server.
     *
     * @param topic   name of the topic on the message was published to
     * @param message the actual message.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        Logger.get().d(RCZManager.class, "RCZConnector", "messageArrived", "\ntopic: " + topic + "\nmessage: " + message.toString());
        // Process-management messages are routed before any parsing, so they skip the
        // authorization check below.
        if (topic.endsWith(context.getString(R.string.resource_process_management))) {
            processProcessManagement(message.toString());
            return;
        } else {
            MessageArrived messageUnmarshalled = null;
            try {
                // Parsed only to inspect errorCode and reason. Unparseable text leaves this null,
                // and dispatch continues by topic.
                messageUnmarshalled = new Gson().fromJson(message.toString(), MessageArrived.class);
            } catch (Exception ignored) {

            }
            // errorCode arrives as a string and is parsed here. For example, "400" moves on to the
            // reason check, while any other number goes straight to dispatch.
            if (messageUnmarshalled != null && messageUnmarshalled.getErrorCode() != null && Integer.parseInt(messageUnmarshalled.getErrorCode()) == AUTHORIZATION_ERROR_CODE) {
                if (messageUnmarshalled.getReason().contains("authorization.denied.cvs.from.uin.response.ko.key")) {
                    // Boolean.TRUE.equals treats the initial null as false. Only the non-OTP send
                    // methods set this field to true.
                    if (Boolean.TRUE.equals(canRetrySendingRemote)) {
                        // Stops the old request's timer before resending so that it cannot time
                        // out during the retry. The return keeps the denial away from every
                        // listener.
                        lastRemoteRequest.stopRemoteTimeoutTimer();
                        retrySendRemoteRequest();
                        return;
                    }
                }
            }
            // Dispatch goes by topic suffix, and the first match wins. The branches are tested in
            // this order, so a topic ending with the VIN is taken before the doors check.
            if (topic.endsWith(context.getString(R.string.resource_vehicle_state))) {
                processVehicleStateResponse(message.toString());
            } else if (topic.endsWith(context.getString(R.string.resource_charging))) {
                processChargingResponse(message.toString());
            } else if (topic.endsWith(context.getString(R.string.resource_wake_up))) {
                processWakeUpResponse(message.toString());
            } else if (topic.endsWith(context.getString(R.string.resource_preconditioning))) {
                processPreconditioningResponse(message.toString());
            } else if (topic.endsWith(context.getString(R.string.resource_horn))) {
                processHornResponse(message.toString());
            } else if (topic.endsWith(context.getString(R.string.resource_lights))) {
                processLightsResponse(message.toString());
            } else if (topic.endsWith(vin)) {
                // The VIN topic carries bare vehicle data (VehicleStateResponseData) with no
                // correlation id, so there is no request lookup and no error path other than
                // logging.
                updateVehicleStateWithResponseData(message.toString());
            } else if (topic.endsWith(context.getString(R.string.resource_doors))) {
                processDoorsResponse(message.toString());
            } else {
                Logger.get().w(getClass(), "RCZConnector", "messageArrived", "Unknown response type");
            }
        }
    }

    /**
     * Called when delivery for a message has been completed, and all
     * acknowledgments have been received.
     *
     * @param token the delivery token associated with the message.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // getMessage on a delivery token can throw MqttException. That only downgrades the log
        // entry to a warning.
        try {
            Logger.get().v(RCZManager.class, "RCZConnector", "deliveryComplete", "deliveryToken:" + token.getMessage().toString());
        } catch (MqttException e) {
            Logger.get().w(RCZManager.class, "RCZConnector", "deliveryComplete", "Fail to getMessage from deliveryToken", e);
        }
    }

    @Override
    public void mqttConnectionSucceeded(String broker, IMqttToken mqttToken) {
        Logger.get().d(RCZManager.class, "RCZConnector", "mqttConnectionSucceeded", "mqttToken: " + mqttToken);
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        Logger.get().d(RCZManager.class, "RCZConnector", "connectComplete", "reconnect:" + reconnect);
        // Resets the counter so that a later drop gets the full reconnect budget again.
        retryConnection = 0;
        // Subscribes again on every completed connection. The reconnect flag suppresses onSuccess
        // on automatic reconnects.
        subscribe(reconnect);
    }

    @Override
    public void mqttConnectionFailed(Throwable throwable) {
        Logger.get().w(RCZManager.class, "RCZConnector", "mqttConnectionFailed", "RCZConnector", throwable.getCause());
        if (throwable instanceof MqttException) {
            MqttException mqttException = (MqttException) throwable;
            // 32109: connection lost
            if (mqttException.getReasonCode() == 32109) {
                try {
                    // Uses the retry budget in reconnect, which refreshes the token before each
                    // attempt.
                    reconnect();
                } catch (MqttException e) {
                    Logger.get().e(MQTTComponent.class, "RCZConnector", "reconnect::onFailure", "onFailure", e);
                }
            } else if (mqttException.getReasonCode() == 32110) {
                // 32110: a connection attempt is already in progress
            } else {
                // Any other MQTT failure stops the component's own reconnect cycle and reports 500
                // with the cause message, or with the fallback text when there is no cause.
                Logger.get().e(MQTTComponent.class, "RCZConnector", "connect", "onFailure", throwable);
                stopReconnectCycle();
                if (messagesFromRCZCallback == null)
                    return;
                messagesFromRCZCallback.connectionFailed(500, throwable.getCause() == null ? "Can't connect to MQTT" : throwable.getCause().getMessage());
            }
        } else {
            // A non-MQTT throwable is reported the same way, but the reconnect cycle is left
            // running.
            if (messagesFromRCZCallback == null)
                return;
            messagesFromRCZCallback.connectionFailed(500, throwable.getCause() == null ? "Can't connect to MQTT" : throwable.getCause().getMessage());
        }
    }

    @Override
    public void mqttDisconnectionSucceeded() {
        Logger.get().d(RCZManager.class, "RCZConnector", "mqttDisconnectionSucceeded", "");
        if (messagesFromRCZCallback == null)
            return;
        // Forwards the successful disconnect to the inner callback.
        messagesFromRCZCallback.disconnected();
    }

    @Override
    public void mqttDisconnectionFailed(String cause) {
        Logger.get().w(RCZManager.class, "RCZConnector", "mqttDisconnectionFailed", "description: " + cause);
        if (messagesFromRCZCallback == null) return;
        // Any disconnection failure is reported with status 500 and the cause text.
        messagesFromRCZCallback.disconnectionFailed(500, cause);
    }

    @Override
    public void mqttPublishFailed(String topic, String cause) {
        Logger.get().d(RCZManager.class, "RCZConnector", "mqttPublishFailed", "topic: " + topic + "\ndescription: " + cause);
        if (messagesFromRCZCallback == null)
            return;
        // Forwarded with status 500. The inner callback's publishFailed handler does nothing.
        messagesFromRCZCallback.publishFailed(topic, 500, cause);
    }

    // Only RemoteRequest Timeout error
    public void remoteRequestTimeout(RemoteRequest remoteRequest) {
        // Marks the request as timed out and builds a placeholder response typed by the topic
        // suffix. Status 2201 then makes didReceiveError fail the timed-out request's listener. A topic
        // with no match leaves the response null, which the 2201 branch does not need.
        if (remoteRequest == null) {
            // A null request is ignored after logging, with no state change and no report.
            Logger.get().w(RCZManager.class, "RCZConnector", "remoteRequestTimeout", "remoteRequest is null, return");
            return;
        }
        Logger.get().v(RCZManager.class, "RCZConnector", "remoteRequestTimeout", "Topic: " + remoteRequest.getTopic());
        // The state is set before any null check on the callback, so the request shows as timed
        // out even when nothing is reported.
        remoteRequest.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateTimeout);
        final String topic = remoteRequest.getTopic();
        RemoteResponse remoteResponse = null;

        // Without an inner callback, the error cannot be delivered and the placeholder response is
        // never built.
        if (messagesFromRCZCallback == null) return;
        // Each placeholder response is built with this manager and is typed by the same topic
        // suffixes that messageArrived uses.
        if (topic.endsWith(context.getString(R.string.resource_charging))) {
            remoteResponse = new ChargingTimeoutResponse(this);
        } else if (topic.endsWith(context.getString(R.string.resource_wake_up))) {
            remoteResponse = new WakeUpTimeoutResponse(this);
        } else if (topic.endsWith(context.getString(R.string.resource_preconditioning))) {
            remoteResponse = new PreconditioningTimeoutResponse(this);
        } else if (topic.endsWith(context.getString(R.string.resource_horn))) {
            remoteResponse = new HornTimeoutResponse(this);
        } else if (topic.endsWith(context.getString(R.string.resource_lights))) {
            remoteResponse = new LightsTimeoutResponse(this);
        } else if (topic.endsWith(context.getString(R.string.resource_doors))) {
            remoteResponse = new DoorsTimeoutResponse(this);
        }
        // Stored just before the report so that didReceiveError, which runs synchronously, can
        // read it.
        timedOutRemoteRequest = remoteRequest;
        messagesFromRCZCallback.didReceiveError(remoteResponse, 2201, "Command timeout");
    }

    // Reports a connect timeout with the code given by the caller. The inner callback maps 2201 to
    // RCZError.Timeout.
    public void mqttConnectTimeout(int code, String message) {
        messagesFromRCZCallback.connectionFailed(code, message);
    }

    /**
     * Private class use to create an unique {@link RCZManager} object.
     */
    private static class RCZManagerSingletonHelper {
        /**
         * Created the first time getInstance touches RCZManagerSingletonHelper.
         */
        private static final RCZManager INSTANCE = new RCZManager();
    }

    // Drops the component so that the next initService creates a fresh MQTTComponent. Pending
    // requests and listeners are cleared without being notified. Requires configure to have run,
    // because the maps must exist.
    public void stopService() {
        Logger.get().v(RCZManager.class, "RCZConnector", "stopService", "");
        if (mqttService != null) {
            mqttService.disconnect();
        }
        mqttService = null;
        remoteRequestListenerList.clear();
        remoteRequestList.clear();
    }

    /**
     * Use to start or program a vehicle charge
     *
     * @param hour    The programmed hour
     * @param minute  The programmed minutes
     * @param startNow  Boolean (true = start charge now, false = program charge ) - Start charge now if true.
     */
    public void sendStartChargingRemoteRequestWithTime(final boolean startNow, final int hour, final int minute) {
        // startNow picks an immediate or a delayed action, but hour and minute go into the program
        // in both cases. For example, (false, 22, 30) builds a delayed program for 22:30.
        Logger.get().v(RCZManager.class, "RCZConnector", "sendStartChargingRemoteRequestWithTime",
                "startNow: " + startNow + ", hour: " + hour + ", minute: " + minute);
        if (huTokenManager == null) {
            return;
        }
        // Enables one authorization-denied resend in messageArrived. The OTP overloads leave this
        // flag unchanged.
        canRetrySendingRemote = true;
        final ChargingAction action = startNow ? ChargingAction.immediate : ChargingAction.delayed;
        ChargingProgram program = new ChargingProgram(hour, minute);
        ChargingRequestData data = new ChargingRequestData(action, program);
        ChargingRemoteRequest request = new ChargingRemoteRequest(vin, customerId, data, "");
        // A cached token is requested (false). The request and the original parameters travel with
        // StartChargingTokenCallback.
        huTokenManager.getRCZToken(false, new StartChargingTokenCallback(this, request, startNow, hour, minute));
    }

    /**
     * Use to start or program a vehicle charge
     *
     * @param otp     The Opt code
     * @param hour    The programmed hour
     * @param minute  The programmed minutes
     * @param startNow  Boolean (true = start charge now, false = program charge ) - Start charge now if true.
     */
    public void sendStartChargingRemoteRequestWithTime(String otp, final boolean startNow, final int hour, final int minute) {
        // Builds the same request as the plain overload but uses the OTP token callback and leaves
        // canRetrySendingRemote untouched. The OTP is masked in the log.
        Logger.get().v(RCZManager.class, "RCZConnector", "sendStartChargingRemoteRequestWithTime",
                "otp: ***, startNow: " + startNow + ", hour: " + hour + ", minute: " + minute);
        if (huTokenManager == null) {
            return;
        }

        final ChargingAction action = startNow ? ChargingAction.immediate : ChargingAction.delayed;
        ChargingProgram program = new ChargingProgram(hour, minute);
        ChargingRequestData data = new ChargingRequestData(action, program);
        ChargingRemoteRequest request = new ChargingRemoteRequest(vin, customerId, data, "");
        huTokenManager.getRCZToken(false, new StartChargingWithOTPTokenCallback(this, request, startNow, hour, minute));
    }

    // Always asks for WakeUpAction.state, with no other parameters.
    public void sendWakeUpRemoteRequest() {
        Logger.get().d(RCZManager.class, "RCZConnector", "sendWakeupRemoteRequest", "");
        if (huTokenManager == null) {
            return;
        }
        canRetrySendingRemote = true;
        WakeUpRequestData data = new WakeUpRequestData(WakeUpAction.state);
        WakeUpRemoteRequest request = new WakeUpRemoteRequest(vin, customerId, data, "");
        // The request is handed to WakeUpTokenCallback as the callback of a cached-token fetch.
        huTokenManager.getRCZToken(false, new WakeUpTokenCallback(this, request));
    }

    public void sendWakeUpRemoteRequest(String otp) {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendWakeupRemoteRequest", "otp: ***");
        if (huTokenManager == null) {
            return;
        }
        WakeUpRequestData data = new WakeUpRequestData(WakeUpAction.state);
        WakeUpRemoteRequest request = new WakeUpRemoteRequest(vin, customerId, data, "");
        // Same wake-up request, but with the OTP variant of the token callback.
        huTokenManager.getRCZToken(false, new WakeUpWithOTPTokenCallback(this, request));
    }

    public void sendDoorsCommand(final DoorsAction action) {
        // The action is passed both into the request and into the token callback.
        // fireDoorsResponse later reads it back from the request to choose between the lock and
        // unlock result.
        Logger.get().v(RCZManager.class, "RCZConnector", "sendDoorsCommand", "action: " + action);
        if (huTokenManager == null) {
            return;
        }
        canRetrySendingRemote = true;
        final DoorsRemoteRequest request = new DoorsRemoteRequest(vin, customerId, action, "");
        huTokenManager.getRCZToken(false, new DoorsTokenCallback(this, request, action));
    }

    public void sendDoorsCommand(final String otp, final DoorsAction action) {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendDoorsCommand", "otp: ***, action:" + action);
        if (huTokenManager == null) {
            return;
        }
        final DoorsRemoteRequest request = new DoorsRemoteRequest(vin, customerId, action, "");
        // The OTP variant of the door command, with the same request construction as the plain
        // overload.
        huTokenManager.getRCZToken(false, new DoorsWithOTPTokenCallback(this, request, action));
    }

    /**
     * Use to launch Warning Only ( Turn ON emergency lights only )<br/>
     *
     */
    public void sendWarningCommand() {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendWarningCommand", "");
        if (huTokenManager == null) {
            return;
        }
        canRetrySendingRemote = true;
        // Needs the context from configure. Both warning overloads build an identical lights
        // request.
        final LightsRemoteRequest request = new LightsRemoteRequest(vin, customerId, 10, "", context);
        huTokenManager.getRCZToken(false, new WarningTokenCallback(this, request));
    }

    public void sendWarningCommand(final String otp) {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendWarningCommand", "otp: ***");
        if (huTokenManager == null) {
            return;
        }
        final LightsRemoteRequest request = new LightsRemoteRequest(vin, customerId, 10, "", context);
        // The OTP variant of the warning command, which does not change the retry flag.
        huTokenManager.getRCZToken(false, new WarningWithOTPTokenCallback(this, request));
    }

    public void sendHornCommand() {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendHornCommand", "");
        if (huTokenManager == null) {
            return;
        }
        canRetrySendingRemote = true;
        // Same construction as the warning request, but for the horn. Both horn overloads build an
        // identical request.
        final HornRemoteRequest request = new HornRemoteRequest(vin, customerId, 2, "", context);
        huTokenManager.getRCZToken(false, new HornTokenCallback(this, request));
    }

    public void sendHornCommand(final String otp) {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendHornCommand", "otp: ***");
        if (huTokenManager == null) {
            return;
        }
        final HornRemoteRequest request = new HornRemoteRequest(vin, customerId, 2, "", context);
        // The OTP variant of the horn command.
        huTokenManager.getRCZToken(false, new HornWithOTPTokenCallback(this, request));
    }
    /**
     * Use to launch the vehicle preconditioning<br>
     *
     * @param programs {@link PreconditioningRequestData}
     */
    public void sendStartPrecondRemoteRequestWithPrograms(final PreconditioningRequestData programs) {
        // programs.toString() in the log runs before any check, so a null argument throws here
        // before huTokenManager is checked.
        Logger.get().v(getClass(), "RCZConnector", "sendStartPrecondRemoteRequestWithProgramms", "programs: " + programs.toString());
        if (huTokenManager == null) {
            return;
        }
        canRetrySendingRemote = true;
        // Mutates the caller's object, filling empty program slots before the request captures it.
        setDefaultProgramm(programs);
        final PreconditioningRemoteRequest request = new PreconditioningRemoteRequest(vin, customerId, programs, "");
        huTokenManager.getRCZToken(false, new StartPrecondTokenCallback(this, request, programs));
    }

    /**
     * Use to launch the vehicle preconditioning<br>
     *
     * @param programs {@link PreconditioningRequestData}
     */
    public void sendStartPrecondRemoteRequestWithPrograms(final String otp, final PreconditioningRequestData programs) {
        // The OTP variant of preconditioning. It fills defaults the same way and leaves the retry
        // flag alone.
        Logger.get().v(getClass(), "RCZConnector", "sendStartPrecondRemoteRequestWithProgramms", "otp: ***, programs: " + programs.toString());
        if (huTokenManager == null) {
            return;
        }
        setDefaultProgramm(programs);
        final PreconditioningRemoteRequest request = new PreconditioningRemoteRequest(vin, customerId, programs, "");
        huTokenManager.getRCZToken(false, new StartPrecondWithOTPTokenCallback(this, request, programs));
    }

    /**
     * Use to configure and start all services in {@link RCZManager}
     */
    public void startService() {
        // Returns early when already connected. The customer id is fetched before the token
        // because the subscriptions and publishes are keyed by customerId. Errors and OTP requests
        // go to the connect callback (ConnectCustomerIdCallback and ConnectTokenCallback).
        Logger.get().v(RCZManager.class, "RCZConnector", "startService", "");
        // Checks only the existing component, so a component that is still reconnecting is not
        // counted as started and the full sequence runs again.
        if (mqttService != null && mqttService.isConnected()) {
            Logger.get().d(RCZManager.class, "RCZConnector", "startService", "mqttService is already started");
            return;
        }
        // A fresh start gets the full reconnect budget.
        retryConnection = 0;
        AuthentManager.getInstance().getCustomerID(new ConnectCustomerIdCallback(this));
    }

    /**
     * Used to clean up the rczconnector. After calling this method, you need to init the library with a VIN.
     */
    public void logout() {
        // Quits the looper thread first. initService recreates it on the next connection because
        // isAlive then returns false.
        if (thread != null && thread.isAlive()) {
            thread.quitSafely();
        }
        Logger.get().v(getClass(), "RCZConnector", "logout", "");
        // Removes the stored token so that the next connection has to fetch a new one.
        if (huTokenManager != null)
            huTokenManager.removeRCZToken();
        if (vin != null) {
            // Deletes the VIN-keyed preferences while vin is still set, then clears it.
            Methods.deletePrefsByVin(context, vin);
            vin = null;
        }
        customerId = lastSentMessage = null;
        // Clearing all six subscription flags makes isSubscribedToAnyNotification false, so a
        // later connection loss no longer triggers an automatic restart.
        Methods.setChargeFinished(context, false);
        Methods.setChargeInterrupted(context, false);
        Methods.setChargeThresholdReached(context, false);
        Methods.setPrecondCannotStart(context, false);
        Methods.setPrecondTemperatureCannotBeHold(context, false);
        Methods.setPrecondInterrupted(context, false);
        // Stops the last request's timer so that it does not report a timeout after logout.
        if (lastRemoteRequest != null)
            lastRemoteRequest.stopRemoteTimeoutTimer();
        Methods.deletePrefsNotif(context);
        // Disconnects and clears the request maps last, after the preferences are gone.
        stopService();
    }

    public void sendLogsForRequestWithCorrelationId(final String correlationId, final boolean isSuccess, final String reason, final long duration,
                                                    final long startDate, final int command, final long pollingDuration) {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendLogsForRequestWithCorrelationId", "");
        // A log upload needs a connected component and a token manager. Otherwise it is dropped
        // after a warning.
        if (mqttService == null || !mqttService.isConnected() || huTokenManager == null) {
            Logger.get().w(RCZManager.class, "RCZConnector", "sendLogsForRequestWithCorrelationId", "mqttService is null or/and huTokenManager is null");
            return;
        }
        final String lastMessage = lastSentMessage != null ? lastSentMessage : failedCommandParams;
        // All parameters, plus the last sent message or its fallback, go to SendLogsTokenCallback
        // with a cached-token request.
        huTokenManager.getRCZToken(false, new SendLogsTokenCallback(this, command, correlationId, isSuccess, reason, duration, startDate, lastMessage, pollingDuration));
    }

    public void setCallback(MessagesFromRCZCallback callback) {
        // Replaces the internal router. After this, listener completion, vehicle-state comparison
        // and connect-timeout cancellation run only if the new callback does them.
        this.messagesFromRCZCallback = callback;
    }

    public void setRczConnectCallback(RCZconnectCallback callback) {
        this.rczConnectCallback = callback;
    }

    public void setRczDisconnectCallback(RCZdisconnectCallback callback) {
        this.rczDisconnectCallback = callback;
    }

    public void setRczProcessCallback(RCZProcessCallback callback) {
        Logger.get().v(RCZManager.class, "RCZConnector", "setRczProcessCallback", "");
        this.rczProcessCallback = callback;
    }

    public void setRczNotificationCallback(RCZNotificationCallback callback) {
        this.rczNotificationCallback = callback;
    }

    public void setRCZCommandCallback(RCZCommandCallback callback) {
        // Only requests sent after this call use the new callback. Earlier ones keep the callback
        // captured in remoteRequestListenerList.
        this.callback = callback;
    }

    public void setRczStartLEVVehicleState(RCZVehicleInfoCallback callback) {
        this.rczStartLEVVehicleState = callback;
    }

    public boolean isStarted() {
        // True only when a component exists and reports connected.
        boolean isStarted = mqttService == null ? false : mqttService.isConnected();
        Logger.get().v(RCZManager.class, "RCZConnector", "processLightsResponse", "isStarted: " + isStarted);
        return isStarted;
    }

    /**
     * @param rczNotification Bitmask for notification
     */
    public void subscribeToRczNotifications(byte rczNotification) {
        // Each flag present in the mask sets its persisted preference, and flags not present are
        // left alone, so subscriptions accumulate across calls. For example, CHARGE_FINISHED
        // followed later by PRECOND_INTERRUPTED leaves both set.
        Logger.get().v(RCZManager.class, "RCZConnector", "subscribeToRczNotifications", "");
        if (ByteHelper.Companion.containsFlag(rczNotification, RczNotification.CHARGE_FINISHED.getData())) {
            Methods.setChargeFinished(context, true);
        }

        if (ByteHelper.Companion.containsFlag(rczNotification, RczNotification.CHARGE_INTERRUPTED.getData())) {
            Methods.setChargeInterrupted(context, true);
        }

        if (ByteHelper.Companion.containsFlag(rczNotification, RczNotification.CHARGE_THRESHOLD_REACHED.getData())) {
            Methods.setChargeThresholdReached(context, true);
        }

        if (ByteHelper.Companion.containsFlag(rczNotification, RczNotification.PRECOND_CANNOT_START.getData())) {
            Methods.setPrecondCannotStart(context, true);
        }

        if (ByteHelper.Companion.containsFlag(rczNotification, RczNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD.getData())) {
            Methods.setPrecondTemperatureCannotBeHold(context, true);
        }

        if (ByteHelper.Companion.containsFlag(rczNotification, RczNotification.PRECOND_INTERRUPTED.getData())) {
            Methods.setPrecondInterrupted(context, true);
        }
    }

    public boolean isSubscribedToChargeFinished() {
        // Reads the persisted flag, so subscriptions survive process restarts until logout or an
        // unsubscribe clears them.
        return Methods.getChargeFinished(context);
    }

    public boolean isSubscribedToChargeInterrupted() {
        return Methods.getChargeInterrupted(context);
    }

    public boolean isSubscribedToChargeThresholdReached() {
        return Methods.getChargeThresholdReached(context);
    }

    public boolean isSubscribedToPrecondCannotStart() {
        return Methods.getPrecondCannotStart(context);
    }

    public boolean isSubscribedToPrecondTemperatureCannotBeHold() {
        return Methods.getPrecondTemperatureCannotBeHold(context);
    }

    public boolean isSubscribedToPrecondInterrupted() {
        return Methods.getPrecondInterrupted(context);
    }

    // True when any of the six persisted flags is set. connectionLost uses this to decide between
    // reconnecting and reporting the loss.
    public boolean isSubscribedToAnyNotification() {
        return (Methods.getChargeFinished(context)
                || Methods.getChargeInterrupted(context)
                || Methods.getChargeThresholdReached(context)
                || Methods.getPrecondCannotStart(context)
                || Methods.getPrecondTemperatureCannotBeHold(context)
                || Methods.getPrecondInterrupted(context));
    }

    public void configureChargingThreshold(int threshold) {
        Logger.get().v(RCZManager.class, "RCZConnector", "configureChargingThreshold", "threshold: " + threshold);
        // Stored in preferences and read by checkNewVehicleState for the upward-crossing test.
        Methods.setTreshHoldLevel(context, threshold);
    }

    public void unsubscribeToRczNotifications(byte rczNotification) {
        // Only the flags present in the mask are cleared. For example, a mask holding only
        // CHARGE_INTERRUPTED clears that one preference and leaves the other five as they are.
        if ((rczNotification & RczNotification.CHARGE_FINISHED.getData()) == RczNotification.CHARGE_FINISHED.getData()) {
            Methods.setChargeFinished(context, false);
        }

        if ((rczNotification & RczNotification.CHARGE_INTERRUPTED.getData()) == RczNotification.CHARGE_INTERRUPTED.getData()) {
            Methods.setChargeInterrupted(context, false);
        }

        if ((rczNotification & RczNotification.CHARGE_THRESHOLD_REACHED.getData()) == RczNotification.CHARGE_THRESHOLD_REACHED.getData()) {
            Methods.setChargeThresholdReached(context, false);
        }

        if ((rczNotification & RczNotification.PRECOND_CANNOT_START.getData()) == RczNotification.PRECOND_CANNOT_START.getData()) {
            Methods.setPrecondCannotStart(context, false);
        }

        if ((rczNotification & RczNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD.getData()) == RczNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD.getData()) {
            Methods.setPrecondTemperatureCannotBeHold(context, false);
        }

        if ((rczNotification & RczNotification.PRECOND_INTERRUPTED.getData()) == RczNotification.PRECOND_INTERRUPTED.getData()) {
            Methods.setPrecondInterrupted(context, false);
        }
    }

    final void initService(final String token) {
        Logger.get().v(getClass(), "RCZConnector", "initService", "token: ***");
        // PROD selects the production broker and every other environment selects preprod (their
        // URLs are settings of the connector's resources). Both use port 8885, which is also
        // passed separately to MQTTSettings.
        String protocol = context.getString((mqttEnv == MQTTEnv.PROD) ?
                R.string.mqtt_broker_url_prod : R.string.mqtt_broker_url_preprod);
        mqttSettings = new MQTTSettings(protocol, 8885, true,
                true, "", "IMA_OAUTH_ACCESS_TOKEN", token);
        // An existing component is reused with new settings, keeping its callbacks, while a new
        // one is wired to this manager as its MQTT callback.
        if (mqttService == null) {
            mqttService = new MQTTComponent(context, this, mqttSettings);
            mqttService.setMqttCallback(this);
        } else {
            mqttService.updateSettings(mqttSettings);
        }

        // Recreated after logout or any other quit, because a quit HandlerThread cannot be
        // restarted.
        if (thread == null || !thread.isAlive() || thread.isInterrupted()) {
            thread = new HandlerThread("RCZ_Manager");
            thread.start();
        }

        // Cancels any earlier timeout before posting a new one, so that overlapping attempts do
        // not each report a timeout.
        if (handlerConnect != null && mqttConnectTimeoutTimer != null) {
            handlerConnect.removeCallbacks(mqttConnectTimeoutTimer);
        }

        handlerConnect = new Handler(thread.getLooper());
        mqttConnectTimeoutTimer = new MqttConnectTimer().init(this);

        // The connect attempt must complete within 30 * 1000 ms, that is 30 seconds. Otherwise the
        // posted timer runs.
        handlerConnect.postDelayed(mqttConnectTimeoutTimer, 30 * 1000L);
        // The connect outcome comes back through connectComplete or mqttConnectionFailed.
        mqttService.connect(mqttSettings.isCleanSession());
    }

    private void stopReconnectCycle() {
        // Requires a component. It is called only from mqttConnectionFailed, which is invoked by
        // an existing component.
        mqttService.stopReconnectCycle();
    }

    // retryConnection values 0, 1 and 2 allow three reconnect attempts. The fourth call reports
    // BrokerConnexionFailed. The counter is reset by connectComplete and startService. Reconnects
    // use a forced getRCZToken refresh, whereas startService connects with a cached token.
    private void reconnect() throws MqttException {
        // With MAX_RETRY_MQTT_CONNECTION at 3, counts 0, 1 and 2 each trigger an attempt. At 3,
        // the connect timeout is cancelled and BrokerConnexionFailed is reported.
        if (retryConnection < MAX_RETRY_MQTT_CONNECTION) {
            Logger.get().d(RCZManager.class, "RCZConnector", "reconnect", "retryConnection:" + retryConnection);
            // Incremented before the token fetch, so an attempt counts even if getting the token
            // fails.
            retryConnection++;
            // true forces a fresh token, since the old one may be the reason the connection
            // dropped.
            huTokenManager.getRCZToken(true, new ReconnectTokenCallback(this));
        } else {
            if (handlerConnect != null && mqttConnectTimeoutTimer != null) {
                handlerConnect.removeCallbacks(mqttConnectTimeoutTimer);
            }
            Logger.get().w(RCZManager.class, "RCZConnector", "reconnect", new RCZError.BrokerConnexionFailed().toString() + "::" + retryConnection);
            // The connect callback receives a new BrokerConnexionFailed error, while the log line
            // shows the retry count.
            rczConnectCallback.onError(new RCZError.BrokerConnexionFailed());
        }
    }

    /**
     * Use to subscribe on MQTT resource
     *
     * @param reconnect define if the call is for reconnecting or not
     */
    private void subscribe(boolean reconnect) {
        // The connection is up, so the connect timeout must not fire.
        if (handlerConnect != null && mqttConnectTimeoutTimer != null) {
            handlerConnect.removeCallbacks(mqttConnectTimeoutTimer);
        }
        boolean isProd = this.mqttEnv == MQTTEnv.PROD;
        if (isProd) {
            // The "/#" multi-level MQTT wildcard subscribes to every topic under the customer id,
            // which is why messageArrived tells message types apart by topic suffix.
            mqttService.subscribeToCid(context.getString(R.string.subscribe_topic_prod), customerId + "/#", mqttEnv);
        } else {
            mqttService.subscribeToCid(context.getString(R.string.subscribe_topic_preprod), customerId + "/#", mqttEnv);
        }
        // Vehicle notifications are subscribed by VIN. messageArrived routes their topics, which
        // end with the VIN, to updateVehicleStateWithResponseData.
        mqttService.subscribeToNotifications(vin, mqttEnv);
        if (rczConnectCallback != null) {
            // Only a first connection reports onSuccess. Automatic reconnects resubscribe
            // silently.
            if (!reconnect) {
                rczConnectCallback.onSuccess();
            }
        }
    }

    /**
     * Helpful methods which set stored default values in case programs params sent are null
     */
    private void setDefaultProgramm(PreconditioningRequestData programs) {
        // programs.toString() runs before the null check, so the check below guards only a null
        // inner programs object.
        Logger.get().v(getClass(), "RCZConnector", "setDefaultProgramm", "programs: " + programs.toString());
        if (programs != null && programs.getPrograms() != null) {
            // A single default program instance, built from fixed values and a seven-element zero
            // array, is shared by every empty slot.
            PreconditioningProgram defaultPrecondProgram = new PreconditioningProgram(0, 34, 7, new int[7]);
            // Each of the four slots is filled only when it is null. Slots the caller set are
            // kept.
            if (programs.getPrograms().getProgram1() == null) {
                programs.getPrograms().setProgram1(defaultPrecondProgram);
            }
            if (programs.getPrograms().getProgram2() == null) {
                programs.getPrograms().setProgram2(defaultPrecondProgram);
            }
            if (programs.getPrograms().getProgram3() == null) {
                programs.getPrograms().setProgram3(defaultPrecondProgram);
            }
            if (programs.getPrograms().getProgram4() == null) {
                programs.getPrograms().setProgram4(defaultPrecondProgram);
            }
        }
    }

    /**
     * Parse a vehicle state message received on the VIN topic
     *
     * @param msg the JSON message
     */
    private void updateVehicleStateWithResponseData(String msg) {
        // Exceptions from parsing, from building RCZVehiculeInfo and from the callback are all
        // caught and logged here.
        try {
            Logger.get().v(RCZManager.class, "RCZConnector", "updateVehicleStateWithResponseData", "jsonMessage : " + msg);
            Gson gson = new Gson();
            VehicleStateResponseData data = gson.fromJson(msg, VehicleStateResponseData.class);
            if (messagesFromRCZCallback == null)
                return;
            // Goes through the inner callback, which compares the state with lastVehicleState and
            // then forwards it to the start callback.
            messagesFromRCZCallback.didReceiveVehicleStateResponse(new RCZVehiculeInfo(data));
        } catch (Exception e) {
            Logger.get().e(RCZManager.class, "RCZConnector", "updateVehicleStateWithResponseData", "ERROR : ", e);
        }
    }

    /**
     * Use to parse a vehicle state response
     *
     * @param msg the JSON message
     */
    private void processVehicleStateResponse(String msg) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processVehicleStateResponse", "jsonMessage : " + msg);
        VehicleStateRemoteResponse vehicleState = null;
        try {
            Gson gson = new Gson();
            // A parse failure is only logged. The null result then ends processing silently.
            vehicleState = gson.fromJson(msg, VehicleStateRemoteResponse.class);
        } catch (Exception e) {
            Logger.get().w(RCZManager.class, "RCZConnector", "processVehicleStateResponse", e.toString());
        }
        if (vehicleState == null) {
            return;
        }
        // An unknown correlation id fires BAD_CORRELATION_ID, but processing continues, so an
        // unsolicited vehicle state is still delivered.
        RemoteRequest remoteRequest = getRequestForResponse(vehicleState);
        // Both OK and OK_WITH_WARNINGS count as success. Any other code marks the request failed
        // and reports through fireError.
        if (vehicleState.getReturnCode() != ReturnCode.OK && vehicleState.getReturnCode() != ReturnCode.OK_WITH_WARNINGS) {
            if (remoteRequest != null) {
                remoteRequest.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
            }
            fireError(vehicleState.getReturnCode().getClientValue(),
                    vehicleState.getReturnCode().getMessage(), vehicleState);
            return;
        }
        RCZVehiculeInfo vehicule = new RCZVehiculeInfo(vehicleState.getResponseData());
        // The state is delivered before the request bookkeeping, so the callback runs even when no
        // request matched.
        messagesFromRCZCallback.didReceiveVehicleStateResponse(vehicule);

        if (remoteRequest == null) {
            return;
        }

        // Stops the timer and marks success only when the response matched a pending request.
        remoteRequest.stopRemoteTimeoutTimer();
        remoteRequest.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
    }

    // Each subscribed notification fires on one specific old-to-new transition, not on the state
    // itself. The same state arriving twice does not repeat these notifications, apart from the
    // preconditioning report near the end.
    private void checkNewVehicleState(RCZVehiculeInfo vehicule, RCZVehiculeInfo newVehicule) {
        Logger.get().v(this.getClass(), "RCZConnector", "checkNewVehicleState",
                "oldVehicle: " + vehicule + " newVehicle: " + newVehicule);
        if (vehicule != null && newVehicule != null) {
            // CHARGE_FINISHED fires on INPROGRESS followed by FINISHED, and only when both states
            // carry charging data.
            if (Methods.getChargeFinished(context)
                    && vehicule.getChargingState() != null && newVehicule.getChargingState() != null
                    && vehicule.getChargingState().getHmiState() == HmiState.INPROGRESS
                    && newVehicule.getChargingState().getHmiState() == HmiState.FINISHED &&
                    rczProcessCallback != null) {
                try {
                    rczProcessCallback.didReceiveRCZNotification(RczNotification.CHARGE_FINISHED);
                } catch (Exception e) {
                    Logger.get().e(this.getClass(), "RCZConnector", "checkNewVehicleState", e.toString());
                }
            }
            if (Methods.getChargeInterrupted(context)
                    && vehicule.getChargingState() != null && newVehicule.getChargingState() != null) {
                // A charge that goes from in progress to failure, disconnected or stopped fires
                // CHARGE_INTERRUPTED immediately.
                if ((vehicule.getChargingState().getHmiState() == HmiState.INPROGRESS
                        && (newVehicule.getChargingState().getHmiState() == HmiState.FAILURE
                        || newVehicule.getChargingState().getHmiState() == HmiState.DISCONNECTED
                        || newVehicule.getChargingState().getHmiState() == HmiState.STOPPED))) {
                    // A direct interruption supersedes any delayed report armed by the doors
                    // branch, so the timer is cancelled and cleared.
                    if (chargingInterruptedTimer != null) {
                        chargingInterruptedTimer.cancel();
                        chargingInterruptedTimer = null;
                    }
                    if (rczProcessCallback != null) {
                        try {
                            rczProcessCallback.didReceiveRCZNotification(RczNotification.CHARGE_INTERRUPTED);
                        } catch (Exception e) {
                            Logger.get().e(this.getClass(), "RCZConnector", "checkNewVehicleState", e.toString());
                        }
                    }
                } else if (newVehicule.getDoorsState() != null
                        && vehicule.getReason() == Reason.CHARGING_SYSTEM_NOTIFICATION
                        && newVehicule.getReason() == Reason.DOORS
                        && Arrays.asList(DoorsLockingState.UNLOCKED_ALL, DoorsLockingState.UNLOCKED_DRIVER_DOOR,
                        DoorsLockingState.UNLOCKED_CABIN_DOORS, DoorsLockingState.UNLOCKED_CARGO_DOORS)
                        .contains(newVehicule.getDoorsState().getDoorsLockingState())) {
                    // The doors unlocking right after a charging-system notification arms a 60000
                    // ms (one minute) delayed task. Because it is armed only while the field is
                    // null, repeated unlock updates do not restart it.
                    if (chargingInterruptedTimer == null) {
                        chargingInterruptedTimer = new Timer();
                        chargingInterruptedTimer.schedule(new ChargingInterruptedTimerTask(this), 60000L);
                    }
                }
            }
            // This runs only when both charging states are present. It fires on an
            // upward crossing: with a threshold of 80, going from 78 to 81 fires, while going
            // from 80 to 85 does not, because the old value is not below the threshold.
            if (Methods.getChargeThresholdReached(context)
                    && vehicule.getChargingState() != null && newVehicule.getChargingState() != null
                    && newVehicule.getChargingState().getSocBatt() > vehicule.getChargingState().getSocBatt()
                    && newVehicule.getChargingState().getSocBatt() >= Methods.getTreshHoldLevel(context)
                    && vehicule.getChargingState().getSocBatt() < Methods.getTreshHoldLevel(context) &&
                    rczProcessCallback != null) {
                try {
                    rczProcessCallback.didReceiveRCZNotification(RczNotification.CHARGE_THRESHOLD_REACHED);
                } catch (Exception e) {
                    Logger.get().e(this.getClass(), "RCZConnector", "checkNewVehicleState", e.toString());
                }
            }

            // PRECOND_TEMPERATURE_CANNOT_BE_HOLD fires when a finished preconditioning becomes
            // either inactive or programmed-active.
            if (Methods.getPrecondTemperatureCannotBeHold(context)
                    && vehicule.getPrecondState() != null && newVehicule.getPrecondState() != null) {
                PreconditioningState newState = newVehicule.getPrecondState().getState();
                PreconditioningState oldState = vehicule.getPrecondState().getState();

                if (((oldState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_FINISHED
                        && newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_INACTIVE)
                        || (oldState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_FINISHED
                        && newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_PROGRAMMED_ACTIVE)) &&
                        rczProcessCallback != null) {
                    try {
                        rczProcessCallback.didReceiveRCZNotification(RczNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD);
                    } catch (Exception e) {
                        Logger.get().e(this.getClass(), "RCZConnector", "checkNewVehicleState", e.toString());
                    }
                }
            }

            // && binds tighter than ||, so the condition means FINISHED to DEFECT or
            // PROGRAMMED_ACTIVE to DEFECT, each requiring the process callback.
            if (Methods.getPrecondInterrupted(context)
                    && vehicule.getPrecondState() != null && newVehicule.getPrecondState() != null) {
                PreconditioningState newState = newVehicule.getPrecondState().getState();
                PreconditioningState oldState = vehicule.getPrecondState().getState();

                if (((oldState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_FINISHED
                        && newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_DEFECT)
                        || oldState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_PROGRAMMED_ACTIVE
                        && newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_DEFECT) &&
                        rczProcessCallback != null) {
                    try {
                        rczProcessCallback.didReceiveRCZNotification(RczNotification.PRECOND_INTERRUPTED);
                    } catch (Exception e) {
                        Logger.get().e(this.getClass(), "RCZConnector", "checkNewVehicleState", e.toString());
                    }
                }
            }

            // Failure newly reached from any state other than FAILURE or DISCONNECTED goes to the
            // notification callback, with no subscription check.
            if (vehicule.getChargingState() != null && newVehicule.getChargingState() != null
                    && vehicule.getChargingState().getHmiState() != HmiState.FAILURE
                    && vehicule.getChargingState().getHmiState() != HmiState.DISCONNECTED
                    && newVehicule.getChargingState().getHmiState() == HmiState.FAILURE &&
                    rczNotificationCallback != null) {
                rczNotificationCallback.didReceiveChargeInterrupted(newVehicule);
            }

            // This is not gated by any subscription. If the old state is one of the listed
            // blocking states and the vehicle stays in it, the vehicle is reported, so the report
            // repeats on every update while it stays there; one that leaves it is not reported.
            // Otherwise a new blocking state reports the new vehicle.
            if (vehicule.getPrecondState() != null && newVehicule.getPrecondState() != null) {
                PreconditioningState newState = newVehicule.getPrecondState().getState();
                PreconditioningState oldState = vehicule.getPrecondState().getState();
                if (newState == oldState && (oldState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_DEFECT
                        || oldState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK
                        || oldState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY
                        || oldState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL
                        || oldState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE)) {
                    if (rczNotificationCallback != null)
                        rczNotificationCallback.didReceivePrecondInterrupted(newVehicule);
                } else if (newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK
                        || newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY
                        || newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL
                        || newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE) {
                    if (rczNotificationCallback != null)
                        rczNotificationCallback.didReceivePrecondInterrupted(newVehicule);
                }
            }
        }
        // Stored even when the old state was null, so the next call has a baseline.
        if (newVehicule != null)
            lastVehicleState = newVehicule;
    }

    private void fireError(int status_code, String description, RemoteResponse remoteResponse) {
        // A rejected immediate command whose return message holds the SEV-not-stopped key is
        // reported as 2329 with the fixed message, before any other branch.
        if (remoteResponse != null && remoteResponse.getReturnCode().getClientValue() == RCZ_FAILED_RESPONSE_CODE &&
                remoteResponse.getReturnMessage().contains("rights.error.ves.sev.not.stopped.key")) {
            messagesFromRCZCallback.didReceiveError(remoteResponse, 2329, RCZ_FAILED_RESPONSE_MESSAGE);
            return;
        }
        if (remoteResponse != null) {
            // With no embedded error, the status comes from the return code. For example,
            // BAD_CORRELATION_ID reported from getRequestForResponse takes this branch.
            if (remoteResponse.getError() == null) {
                if (messagesFromRCZCallback == null) return;
                messagesFromRCZCallback.didReceiveError(remoteResponse, remoteResponse.getReturnCode().getClientValue(), remoteResponse.getReturnCode().getMessage());
            } else if (remoteResponse.getError() instanceof RCZError.ServerError) {
                messagesFromRCZCallback.didReceiveError(remoteResponse, ((RCZError.ServerError) remoteResponse.getError()).getStatus(),
                        ((RCZError.ServerError) remoteResponse.getError()).getBody());
            } else {
                messagesFromRCZCallback.didReceiveError(remoteResponse, remoteResponse.getError().getCode(),
                        remoteResponse.getError().getMessage());
            }
        } else {
            if (messagesFromRCZCallback == null) return;
            // Without a response, such as after a parse failure, the status is always
            // SERVER_ERROR's client value and only the description varies.
            messagesFromRCZCallback.didReceiveError(null, ReturnCode.SERVER_ERROR.getClientValue(), description);
        }
    }

    // The process-management overload only logs. An unknown correlation id on a process message
    // therefore reaches no callback.
    private void fireError(int error_code, String description, ProcessManagementPayloadBase remoteResponse) {
        Logger.get().w(getClass(), "RCZConnector", "fireError", "code: " + error_code + ", message:" + description +
                ", payload: " + remoteResponse.toString());
    }

    // The request still waiting for a response under this correlation id (read by its timeout timer).
    public RemoteRequest getRequestForCorrelationId(String correlationId) {
        return remoteRequestList.get(correlationId);
    }

    private RemoteRequest getRequestForResponse(RemoteResponse response) {
        // Consumes the pending entry, so a duplicate response finds nothing and fires
        // BAD_CORRELATION_ID.
        RemoteRequest request = remoteRequestList.get(response.getCorrelationId());
        if (request == null) {
            fireError(ReturnCode.BAD_CORRELATION_ID.getClientValue(), ReturnCode.BAD_CORRELATION_ID.getMessage(), response);
            return null;
        }
        // The response is attached to the request before the entry is removed from
        // remoteRequestList.
        request.setResponse(response);
        remoteRequestList.remove(request.getCorrelationId());
        return request;
    }

    final void sendRemoteRequest(RemoteRequest remoteRequest) {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendRemoteRequest", "remoteRequest: " + remoteRequest.toString());
        // A request sent while disconnected is dropped after a warning, with no timer, no listener
        // and no error to the caller.
        if (mqttService == null || !mqttService.isConnected()) {
            Logger.get().w(RCZManager.class, "RCZConnector", "sendRemoteRequest", "mqttService is null");
            return;
        }

        // Publishes with the current message id, which is then incremented. With msg_id 5, the
        // message goes out as 5 and the stored value becomes 6.
        mqttService.publishFromCid(remoteRequest.getTopic(), remoteRequest.getMessage(), getMsgId(), customerId, mqttEnv);
        incrementMsgID();
        String clientMsgIdKey = String.valueOf(getMsgId());
        // The timeout starts only after publishing. When it expires, it ends in
        // remoteRequestTimeout, which reports status 2201.
        remoteRequest.startRemoteTimeoutTimer(this);
        mqttMessageList.put(clientMsgIdKey, remoteRequest);
        remoteRequestList.put(remoteRequest.getCorrelationId(), remoteRequest);
        // Captures the command callback current at send time, which the inner router completes
        // later by correlation id.
        remoteRequestListenerList.put(remoteRequest.getCorrelationId(), callback);
        // The last correlation id is persisted in a separate "RCZManager" preferences file.
        setLastCorrelationId(remoteRequest.getCorrelationId());
    }

    private void retrySendRemoteRequest() {
        // Forces a fresh token, because the authorization-denied message that triggers this retry
        // points to a token problem.
        huTokenManager.getRCZToken(true, new RetrySendRemoteRequestTokenCallback(this));
    }

    private void setLastCorrelationId(String correlationId) {
        Logger.get().v(RCZManager.class, "RCZConnector", "setLastCorrelationId", "lastCorrelationId: " + correlationId);
        context.getSharedPreferences("RCZManager", Context.MODE_PRIVATE).edit()
                .putString("MMX_RCZ_CorrelationIdLast", correlationId).apply();
    }

    final void incrementMsgID() {
        Logger.get().v(RCZManager.class, "RCZConnector", "incrementMsgID", "");
        // Stored in the default shared preferences, so the counter survives restarts. It is a read
        // followed by a write of value + 1.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("msg_id", getMsgId() + 1).apply();
    }

    final int getMsgId() {
        Logger.get().v(RCZManager.class, "RCZConnector", "getMsgId", "");
        // Starts at 0 when no id has been stored yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("msg_id", 0);
    }

    private void processProcessManagement(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processProcessManagement", "jsonMessage: " + jsonMessage);
        final int CODE_REE_TIMEOUT = 904;
        final int CODE_CHARGE_START_TIMEOUT = 905;
        Gson gson = new GsonBuilder().create();
        // Gson returns null for empty text, which is reported as PARSING_ERROR through the
        // RemoteResponse overload, selected by the cast on null.
        ProcessManagementPayloadBase notif = gson.fromJson(jsonMessage, ProcessManagementPayloadBase.class);
        if (notif == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }
        // Only read, never removed. Process messages are intermediate, so the request stays
        // pending for its final response.
        RemoteRequest request = remoteRequestList.get(notif.getCorrelationId());
        if (request == null) {
            fireError(ReturnCode.BAD_CORRELATION_ID.getClientValue(), ReturnCode.BAD_CORRELATION_ID.getMessage(), notif);
            return;
        }


        // Each process message is appended to the request's history, whatever its code.
        request.getProcessResponses().add(notif);
        // Codes 900 to 903 advance the request through pending, awakening, checking and executing.
        // 904 and 905 mark it failed, and other codes are only logged.
        switch (notif.getProcessCode()) {
            case 900:
                request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStatePending);
                break;
            case 901:
                request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateAwakeningVehicle);
                break;
            case 902:
                request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateCheckingVehicleState);
                break;
            case 903:
                request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateExcecuting);
                break;
            case CODE_REE_TIMEOUT:
            case CODE_CHARGE_START_TIMEOUT:
                request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
                break;
            default:
                Logger.get().d(RCZManager.class, "RCZConnector", "processProcessManagement", "Unknown process code " + notif.getProcessCode());
                break;
        }

        // Forwarded for every code, including failures and unknown codes, after the state update.
        messagesFromRCZCallback.didReceiveProcessManagement(notif);

    }

    private void processChargingResponse(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processChargingResponse", "jsonMessage: " + jsonMessage);
        Gson gson = new Gson();
        // Charging, preconditioning, wake-up, doors, horn and lights all follow the same sequence:
        // parse, match the pending request, stop its timer, check the return code, then either
        // report an error or deliver the response.
        ChargingRemoteResponse response = gson.fromJson(jsonMessage, ChargingRemoteResponse.class);
        if (response == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }
        // The match also removes the request from remoteRequestList. When no request matches,
        // BAD_CORRELATION_ID has already been fired.
        ChargingRemoteRequest request = (ChargingRemoteRequest) getRequestForResponse(response);
        if (request == null) {
            return;
        }
        // The timer is stopped before the return code is checked, so failures also end the
        // timeout.
        request.stopRemoteTimeoutTimer();
        if (response.getReturnCode() != ReturnCode.OK && response.getReturnCode() != ReturnCode.OK_WITH_WARNINGS) {
            request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
            if (response.getChargingResponseData() != null && response.getChargingResponseData().getError() != null) {
                ChargingResponseError error = response.getChargingResponseData().getError();
                // Attaching the ServerError makes fireError's ServerError branch report the same
                // code and message that the response data carried.
                response.setError(new RCZError.ServerError(error.getCode(), error.getMessage()));
                fireError(error.getCode(), error.getMessage(), response);
            } else {
                fireError(response.getReturnCode().getClientValue(), response.getReturnCode().getMessage(), response);
            }
            return;
        }
        request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
        // Reaches the inner router, which calls onResult(true) on the stored listener.
        messagesFromRCZCallback.didReceiveChargingResponse(response);
    }

    private void processPreconditioningResponse(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processPreconditioningResponse", "jsonMessage: " + jsonMessage);
        Gson gson = new Gson();
        PreconditioningRemoteResponse response = gson.fromJson(jsonMessage, PreconditioningRemoteResponse.class);
        if (response == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }
        PreconditioningRemoteRequest request = (PreconditioningRemoteRequest) getRequestForResponse(response);
        if (request == null) {
            return;
        }
        request.stopRemoteTimeoutTimer();
        if (response.getReturnCode() != ReturnCode.OK && response.getReturnCode() != ReturnCode.OK_WITH_WARNINGS) {
            request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
            if (response.getPreconditioningResponseData() != null && response.getPreconditioningResponseData().getError() != null) {
                PreconditioningResponseError error = response.getPreconditioningResponseData().getError();
                // Preconditioning errors expose getClientValue rather than getCode. Otherwise this
                // handling is the same as for charging.
                response.setError(new RCZError.ServerError(error.getClientValue(), error.getMessage()));
                fireError(error.getClientValue(), error.getMessage(), response);
            } else {
                fireError(response.getReturnCode().getClientValue(), response.getReturnCode().getMessage(), response);
            }
            return;
        }
        request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
        messagesFromRCZCallback.didReceivePreconditioningResponse(response);
    }

    private void processWakeUpResponse(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processWakeUpResponse", "jsonMessage: " + jsonMessage);
        Gson gson = new Gson();
        WakeUpRemoteResponse response = gson.fromJson(jsonMessage, WakeUpRemoteResponse.class);
        if (response == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }
        WakeUpRemoteRequest request = (WakeUpRemoteRequest) getRequestForResponse(response);
        if (request == null) {
            return;
        }
        request.stopRemoteTimeoutTimer();
        // Wake-up responses carry no error detail, so failures always report the return code's
        // values.
        if (response.getReturnCode() != ReturnCode.OK && response.getReturnCode() != ReturnCode.OK_WITH_WARNINGS) {
            request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
            fireError(response.getReturnCode().getClientValue(), response.getReturnCode().getMessage(), response);
            return;
        }
        request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
        messagesFromRCZCallback.didReceiveWakeUpResponse(response);
    }

    private void processDoorsResponse(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processDoorsResponse", "jsonMessage: " + jsonMessage);
        Gson gson = new Gson();
        DoorsRemoteResponse response = gson.fromJson(jsonMessage, DoorsRemoteResponse.class);
        if (response == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }
        DoorsRemoteRequest request = (DoorsRemoteRequest) getRequestForResponse(response);
        if (request == null) {
            return;
        }

        request.stopRemoteTimeoutTimer();

        if (response.getReturnCode() != ReturnCode.OK && response.getReturnCode() != ReturnCode.OK_WITH_WARNINGS) {
            request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
            if (response.getDoorResponseData() != null) {
                // When the vehicle's SEV state is not STOP, the failure becomes 2329 with a
                // message built from the request's action name, for example lock.
                if (response.getDoorResponseData().getSevState() != SevState.STOP) {
                    fireError(2329, Constants.ErrorMessage.INSTANCE.sevMessageError(request.getRequestParameters().getAction().name()), response);
                } else {
                    // With SEV stopped, the lock response state supplies the code and message
                    // instead.
                    DoorResponseError doorResponseError = response.getDoorResponseData().getLockRespState();
                    response.setError(new RCZError.ServerError(doorResponseError.getClientValue(), doorResponseError.getMessage()));
                    fireError(doorResponseError.getClientValue(), doorResponseError.getMessage(), response);
                }
            } else {
                fireError(response.getReturnCode().getClientValue(), response.getReturnCode().getMessage(), response);
            }
            return;
        }
        request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
        fireDoorsResponse(response, request);
    }

    private void fireDoorsResponse(DoorsRemoteResponse doorsResponse, DoorsRemoteRequest doorsRequest) {
        Logger.get().v(RCZManager.class, "RCZConnector", "fireDoorsResponse", "doorsResponse: " + doorsResponse.toString() + " doorsRequest: " + doorsRequest.toString());
        // Anything other than lock counts as an unlock result.
        if (DoorsAction.lock == doorsRequest.getRequestParameters().getAction()) {
            messagesFromRCZCallback.didReceiveDoorsLockedResponse(doorsResponse);
        } else {
            messagesFromRCZCallback.didReceiveDoorsUnlockedResponse(doorsResponse);
        }
    }

    private void processHornResponse(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processHornResponse", "jsonMessage: " + jsonMessage);
        Gson gson = new Gson();
        HornRemoteResponse response = gson.fromJson(jsonMessage, HornRemoteResponse.class);
        if (response == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }
        HornRemoteRequest request = (HornRemoteRequest) getRequestForResponse(response);
        if (request == null) {
            return;
        }
        request.stopRemoteTimeoutTimer();
        if (response.getReturnCode() != ReturnCode.OK && response.getReturnCode() != ReturnCode.OK_WITH_WARNINGS) {
            request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
            // Horn errors take the embedded error when present and the return code otherwise.
            if (response.getHornResponseData() != null && response.getHornResponseData().getError() != null) {
                HornResponseError error = response.getHornResponseData().getError();
                response.setError(new RCZError.ServerError(error.getClientValue(), error.getMessage()));
                fireError(error.getClientValue(), error.getMessage(), response);
            } else {
                fireError(response.getReturnCode().getClientValue(), response.getReturnCode().getMessage(), response);
            }
            return;
        }
        request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
        messagesFromRCZCallback.didReceiveHornResponse(response);
    }

    private void processLightsResponse(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processLightsResponse", "jsonMessage: " + jsonMessage);
        Gson gson = new Gson();
        LightsRemoteResponse response = gson.fromJson(jsonMessage, LightsRemoteResponse.class);
        if (response == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }
        LightsRemoteRequest request = (LightsRemoteRequest) getRequestForResponse(response);
        if (request == null) {
            return;
        }
        request.stopRemoteTimeoutTimer();
        if (response.getReturnCode() != ReturnCode.OK && response.getReturnCode() != ReturnCode.OK_WITH_WARNINGS) {
            request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
            // The lights handling mirrors the horn: an embedded error wins over the return code.
            if (response.getLightsResponseData() != null && response.getLightsResponseData().getError() != null) {
                LightsResponseError error = response.getLightsResponseData().getError();
                response.setError(new RCZError.ServerError(error.getClientValue(), error.getMessage()));
                fireError(error.getClientValue(), error.getMessage(), response);
            } else {
                fireError(response.getReturnCode().getClientValue(), response.getReturnCode().getMessage(), response);
            }
            return;
        }
        request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
        messagesFromRCZCallback.didReceiveLightsResponse(response);
    }

    final void fetchRZCTokenWithOtp(final String otp) {
        Logger.get().v(RCZManager.class, "RCZConnector", "fetchRZCTokenWithOtp", "otp: ***");
        // Asks for a cached token, handing the OTP to FetchTokenWithOTPTokenCallback. Requires
        // configure to have created huTokenManager.
        huTokenManager.getRCZToken(false, new FetchTokenWithOTPTokenCallback(this, otp));
    }
}
