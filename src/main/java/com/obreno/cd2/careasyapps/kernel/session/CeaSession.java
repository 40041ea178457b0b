package com.obreno.cd2.careasyapps.kernel.session;

import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.CeaUtils;
import com.obreno.cd2.careasyapps.devices.ICompletionCallback;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaPayload;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgCategory;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgException;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgType;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionMsgCallback;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionRetryMsgCallback;
import com.obreno.cd2.careasyapps.kernel.session.states.CeaSessionStateException;
import com.obreno.cd2.careasyapps.kernel.session.states.CeaSessionStateInit;
import com.obreno.cd2.careasyapps.kernel.session.states.CeaSessionStateKey;
import com.obreno.cd2.careasyapps.kernel.session.states.CeaSessionStateMachine;
import com.obreno.cd2.careasyapps.kernel.session.states.CeaSessionStateNotInit;
import com.obreno.cd2.careasyapps.kernel.session.states.CeaSessionStateReconnect;
import com.obreno.cd2.careasyapps.kernel.storage.CeaStoredSessionData;
import com.obreno.cd2.careasyapps.kernel.storage.CeaStoredSessionDataUtils;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportCompletionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportConnectionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.message.CeaTransportMsgManager;
import com.obreno.cd2.careasyapps.kernel.transport.message.ICeaTransportMsgManagerCallback;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Represents a CEA Session.
 * <p/>
 * A Session will have a transport, may have subscriptions, may be opened or not...
 * <p/>
 * A Session will perform 3 low level operations:
 * <p/>
 * - Open a Session: Communication with a device is done through a transport.
 * After a session is established whatever communication can be performed.
 * <p/>
 * - Execute operations on a Session: get, set, subscribe, unsubscribe, close session messages.
 * <p/>
 * - Save Session state: the session data and its subscriptions are stored encrypted.
 */
public class CeaSession implements ITransportConnectionCallback {
    private static final String CEA = "cea";
    private static final String FIRST_MSG_QUERY = "[{\"CEA.Protocol.SupportedVersions\":\"\"}]";
    private static final String HEARTBEAT_MSG_QUERY = "[{\"CEA.Protocol.SupportedVersions\":\"\"}]";
    private static final String CONNECTION_MSG_RESPONSE = "[{\"CEA.Protocol.SupportedVersions\":\"$version\"}]";
    /**
     * Identifier of close-session messages; matched only when no pending message has the received
     * identifier.
     */
    private static final String CLOSE_SESSION_ID = "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF";
    /**
     * Largest binary slice sent with one message.
     */
    private static final int MAX_BINARY_CHUNK = 4000;
    /**
     * Largest piece of text passed to one log call.
     */
    private static final int MAXLOGSIZE = 3800;

    private IBluetoothTransport ceaTransport;
    private CeaTransportMsgManager ceaTransportMsgManager;

    private CeaSessionParams ceaSessionParams;
    private CeaSessionProperties ceaSessionProperties;

    private ArrayList<ICeaSessionConnectionCallback> ceaSessionConnectionCallbacks;
    private IAltranSessionCallback altranSessionCallback;

    private CeaSessionStateMachine ceaSessionState;
    private ICeaSessionStateCallback ceaSessionStateCallback;
    /**
     * Messages waiting for a reply, keyed by identifier. Subscriptions stay here after
     * confirmation so notifications can be routed to them.
     */
    private Map<String, CeaSessionMsg> pendingMsgs = new ConcurrentHashMap<>();
    private CeaStoredSessionDataUtils storedSessionDataUtils;
    private CeaSessionMsg heartbeat;
    private boolean isAltran = false;

    /**
     * Remaining bytes of the data attached by set(); null when no transfer is running. Only one
     * transfer exists at a time, and a new set with data replaces it.
     */
    private ByteBuffer binaryBuffer;

    /**
     * Constructor.
     *
     * @param serviceName       Service name for the session properties.
     * @param endpoint          Endpoint to create the session.
     * @param ceaTransportLayer Transport to use in the session.
     * @param ceaSessionParams  Session params to create the session.
     */
    public CeaSession(String serviceName, CeaEndpoint endpoint, IBluetoothTransport ceaTransportLayer, CeaSessionParams ceaSessionParams) {
        CeaLogger.v("CeaSession:");

        ceaTransport = ceaTransportLayer;
        ceaTransport.addConnectionCallback(this);

        ceaTransportMsgManager = new CeaTransportMsgManager(ceaTransport, getCeaTransportMsgManagerCallback());

        this.ceaSessionParams = ceaSessionParams;
        // Properties are created before destination and source because both read the channel from
        // them. createSource also needs the transport assigned above for its network id.
        ceaSessionProperties = new CeaSessionProperties(ceaSessionParams, serviceName);
        ceaSessionProperties.setEndpoint(endpoint);
        ceaSessionProperties.setDestination(createDestination(endpoint));
        ceaSessionProperties.setSource(createSource());
        ceaSessionConnectionCallbacks = new ArrayList<>();
        ceaSessionState = new CeaSessionStateNotInit(this);
        storedSessionDataUtils = new CeaStoredSessionDataUtils(ceaSessionParams.getContext().getCacheDir().getAbsolutePath());
    }

    /**
     * Get the session state
     *
     * @return current CeaSessionStateMachine holding current session state.
     */
    public CeaSessionStateMachine getCeaSessionState() {
        return ceaSessionState;
    }

    /**
     * Sets session state.
     *
     * @param sessionState New session state.
     */
    public void setCeaSessionState(CeaSessionStateMachine sessionState) {
        CeaLogger.v("setCeaSessionState: " + sessionState.getState());
        ceaSessionState = sessionState;
    }

    /**
     * Adds a NOT AltranConnectionCallback.
     *
     * @param callback called when events happens.
     */
    public void addCeaSessionConnectionCallback(ICeaSessionConnectionCallback callback) {
        CeaLogger.v("addCeaSessionConnectionCallback: " + ceaSessionConnectionCallbacks.size());
        ceaSessionConnectionCallbacks.add(callback);
    }

    /**
     * Removes a previously added connection callback.
     *
     * @param callback callback to remove.
     */
    public void removeCeaSessionConnectionCallback(ICeaSessionConnectionCallback callback) {
        CeaLogger.v("removeCeaSessionConnectionCallback: " + ceaSessionConnectionCallbacks.size());
        ceaSessionConnectionCallbacks.remove(callback);
    }

    /**
     * Sets the callback that receives Altran data.
     *
     * @param callback called when Altran data is received.
     */
    public void setAltranSessionCallback(IAltranSessionCallback callback) {
        altranSessionCallback = callback;
    }

    /**
     * Set session state callback.
     * Needed to notify when session is closed by the Hu.
     *
     * @param callback called when the session is closed by the Hu.
     */
    public void setCeaSessionStateCallback(ICeaSessionStateCallback callback) {
        CeaLogger.v("Set ceaSessionStateCallback");
        ceaSessionStateCallback = callback;
    }

    /**
     * Notify ON Connect event to all registered callbacks: doesn't mean a session is opened.
     */
    private void sendOnConnect(String version, CEAStatus status) {
        // The list is copied before dispatch, so a callback can add or remove callbacks during the
        // loop without a ConcurrentModificationException.
        ArrayList<ICeaSessionConnectionCallback> callbacks = (ArrayList<ICeaSessionConnectionCallback>) ceaSessionConnectionCallbacks.clone();
        for (ICeaSessionConnectionCallback callback : callbacks) {
            callback.onConnect(version);
        }
    }

    /**
     * Notify ON Error event to all registered callbacks.
     */
    private void sendOnError(CeaError error) {
        // Copied for the same reason as in sendOnConnect.
        ArrayList<ICeaSessionConnectionCallback> callbacks = (ArrayList<ICeaSessionConnectionCallback>) ceaSessionConnectionCallbacks.clone();
        for (ICeaSessionConnectionCallback callback : callbacks) {
            callback.onError(error);
        }
    }

    /**
     * Returns a TransportMsgManager callback to manage the incoming messages.
     */
    private ICeaTransportMsgManagerCallback getCeaTransportMsgManagerCallback() {
        return new ICeaTransportMsgManagerCallback() {
            @Override
            public void onMsgReceived(CeaSessionMsg sessionMsg) {
                CeaLogger.v(String.format("onMsgReceived: %s", sessionMsg.toString()));

                try {
                    processReceivedMsg(sessionMsg);
                } catch (CeaSessionStateException e) {
                    CeaLogger.v("onMsgReceived: Exception processing input message");
                    // A state error while NOT_INIT restarts the handshake by sending the first
                    // message again.
                    if (ceaSessionState.getState() == CeaSessionStateKey.NOT_INIT) {
                        sendConnectionMsg();
                    }
                }
            }

            @Override
            public void onAltranMsgReceived(byte[] altranData) {
                CeaLogger.v("onAltranMsgReceived: " + CeaUtils.bytesToHex(altranData));
                // Altran data ends CEA traffic. Every pending message is dropped with its timer
                // stopped, so none of them retries or times out.
                removeAllPendingMsgs();
                isAltran = true;
                if (altranSessionCallback != null) {
                    altranSessionCallback.onAltranData(altranData);
                } else {
                    CeaLogger.v("onAltranMsgReceived: No AltranSessionCallback");
                }
            }

            @Override
            public void error(CeaError error) {
                CeaLogger.v("error: ");
                sendOnError(error);
            }
        };
    }

    private void printMessage(String message) {
        // Splits long text into pieces of at most MAXLOGSIZE characters. For example, 8000
        // characters log as 3800, 3800 and 400.
        for (int i = 0; i <= message.length() / MAXLOGSIZE; i++) {
            CeaLogger.d(message.substring(i * MAXLOGSIZE, Math.min((i + 1) * MAXLOGSIZE, message.length())));
        }
    }

    /**
     * Process received msg from Hu.
     */
    private void processReceivedMsg(CeaSessionMsg sessionMsg) throws CeaSessionStateException {
        CeaSessionMsg msg = pendingMsgs.get(sessionMsg.getIdentifier());

        if (msg != null) {
            printMessage(String.format("Received message: %s", sessionMsg.toString()));

            //Ignore notifications received for a message being unsubscribed.
            if (msg.getCategory() == CeaSessionMsgCategory.UNSUBSCRIBE && sessionMsg.getPayload() != null &&
                    sessionMsg.getPayload().getType() == CeaSessionMsgType.NOTIFY) {
                CeaLogger.v("processReceivedMsg: Received notify while unsubscribing");
                return;
            }

            msg.stopTimer();

            // Order matters here. A conflicting subscription is re-keyed here to the existing
            // subscription's identifier and becomes SUBSCRIPTION_DONE. The check below only acts
            // on SUBSCRIBE, so it does not store that subscription a second time.
            removePendingMsg(sessionMsg, msg);

            checkIfSubscriptionDone(sessionMsg, msg);

            //Propagate the token flag of the pending message to the response.
            if (msg.isToken()) {
                sessionMsg.setToken(true);
            }

            ceaSessionState.processInputMessage(sessionMsg);

            // A 200 reply with a result means the previous binary chunk was accepted. The same
            // pending message is then sent again with the next chunk instead of reaching the
            // caller, so the callback fires only after the last chunk is answered.
            if (binaryBuffer != null && binaryBuffer.remaining() > 0 && sessionMsg.getPayload() != null &&
                    sessionMsg.getPayload().getResult() != null && sessionMsg.getPayload().getStatus() == 200
                    && msg.hasBinaryData()) {
                processAndSendSessionMessage(msg);
                return;
            }

            if (sessionMsg != null && sessionMsg.getPayload() != null) {
                if (msg.getMsgCallback() != null) {
                    String result = null;
                    if (sessionMsg.getPayload().getResult() != null) {
                        result = sessionMsg.getPayload().getResult().toString();
                    }
                    // After checkIfSubscriptionDone, an OK reply to a subscribe has category
                    // SUBSCRIPTION_DONE. That confirmation is reported with a null result, while
                    // later NOTIFY messages on the same identifier pass their result.
                    if (msg.getCategory() == CeaSessionMsgCategory.SUBSCRIPTION_DONE &&
                            sessionMsg.getPayload().getType() == CeaSessionMsgType.REPLY &&
                            sessionMsg.getPayload().getStatus() == CEACommunicationsStatus.OK.getCode()) {
                        msg.getMsgCallback().success(null, new CEAStatus(sessionMsg.getPayload().getStatus()), sessionMsg.getBinaryData());
                    } else {
                        msg.getMsgCallback().success(result, new CEAStatus(sessionMsg.getPayload().getStatus()), sessionMsg.getBinaryData());
                    }
                }
            } else {
                if (msg.getMsgCallback() != null) {
                    msg.getMsgCallback().error(new CeaError(400, "Error processing response."));
                }
            }
        } else if (sessionMsg.getIdentifier() != null &&
                CLOSE_SESSION_ID.equals(sessionMsg.getIdentifier())) {
            CeaLogger.v("processReceivedMsg: received close message");

            //Try to find the pending close message.
            CeaSessionMsg closingSessionMsg = getClosingMsg();

            ceaSessionState.processInputMessage(sessionMsg);

            if (closingSessionMsg != null) {
                closingSessionMsg.getMsgCallback().success("", new CEAStatus(200), null);
            }
        }
    }

    /**
     * If message is a subscription, check if the subscription is done
     * @param sessionMsg message received from CEA headUnit
     * @param msg pending message
     */
    private void checkIfSubscriptionDone(CeaSessionMsg sessionMsg, CeaSessionMsg msg) {
        if (msg.getCategory() == CeaSessionMsgCategory.SUBSCRIBE && sessionMsg.getPayload() != null &&
                sessionMsg.getPayload().getType() == CeaSessionMsgType.REPLY &&
                sessionMsg.getPayload().getStatus() == CEACommunicationsStatus.OK.getCode()) {
            // The entry is put back under the same identifier so later notifications reach this
            // callback, and the subscription is persisted. saveSession only writes while the
            // session is OPEN.
            msg.setCategory(CeaSessionMsgCategory.SUBSCRIPTION_DONE);
            pendingMsgs.put(msg.getIdentifier(), msg);
            CeaSubscriptionData subscriptionData = new CeaSubscriptionData(msg.getIdentifier(), msg.getPayload().toString());
            ceaSessionProperties.addSubscription(subscriptionData);
            saveSession();
        }
    }

    /**
     * Remove the pending message when a reply is received for a non subscription message, or when a
     * subscription fails. A conflicting subscription is mapped to the previous subscription if found.
     * @param sessionMsg message received from CEA headUnit
     * @param msg pending message
     */
    private void removePendingMsg(CeaSessionMsg sessionMsg, CeaSessionMsg msg) {
        // A message leaves the pending map when a non-subscribe message gets a REPLY, or when a
        // subscribe gets a non-OK status. A subscribe with an OK status stays so its notifications
        // keep finding it. A non-subscribe that receives anything other than a REPLY also stays.
        if ((msg.getCategory() != CeaSessionMsgCategory.SUBSCRIBE && sessionMsg.getPayload() != null &&
                sessionMsg.getPayload().getType() == CeaSessionMsgType.REPLY) ||
                (msg.getCategory() == CeaSessionMsgCategory.SUBSCRIBE && sessionMsg.getPayload() != null &&
                        sessionMsg.getPayload().getStatus() != CEACommunicationsStatus.OK.getCode())) {
            pendingMsgs.remove(sessionMsg.getIdentifier());
            if (msg.getCategory() == CeaSessionMsgCategory.SUBSCRIBE &&
                    sessionMsg.getPayload().getStatus() == CEACommunicationsStatus.CONFLICT.getCode()) {
                // CONFLICT means the signal is already subscribed. The request is re-keyed to the
                // earlier subscription and its status rewritten to OK, so the caller sees a
                // success.
                String identifier = findSubscriptionMsgId(msg.getPayload());
                if (identifier != null) {
                    msg.setIdentifier(identifier);
                    msg.setCategory(CeaSessionMsgCategory.SUBSCRIPTION_DONE);
                    sessionMsg.getPayload().setStatus(CEACommunicationsStatus.OK.getCode());
                    pendingMsgs.put(identifier, msg);
                } else {
                    CeaLogger.v("removePendingMsg: Received subscription done but no previous subscription found");
                }
            }
            CeaLogger.v("removePendingMsg: pendingMsgs: " + pendingMsgs.size());
        }
    }

    /**
     * @see ITransportConnectionCallback
     */
    @Override
    public void onEndpointFound(CeaEndpoint endpoint) {
        CeaLogger.v("onEndpointFound: ");
    }

    /**
     * @see ITransportConnectionCallback
     */
    @Override
    public void onEndpointDissappeared(List<String> endpointIdList) {
        CeaLogger.v("onEndpointDissappeared: ");
    }

    /**
     * @see ITransportConnectionCallback
     */
    @Override
    public void onConnect(CeaEndpoint endpoint) {
        CeaLogger.v("onConnect: ");

        // An endpoint whose service name is "SmartApp" skips the CEA handshake; the session waits
        // for data through onAltranMsgReceived.
        if (endpoint != null && endpoint.getServiceName() != null && endpoint.getServiceName().equals("SmartApp")) {
            CeaLogger.v("onConnect: Detected Altran endpoint. Waiting to receive Altran authentication message");
        } else {
            //Recover a stored session if any and start the connection handshake.
            recoverStoredSession();
            // The stored session is restored first, so the handshake goes out with the restored
            // properties and in the Reconnect state.
            sendConnectionMsg();
        }
    }

    /**
     * Manage different errors: connection errors, session closed or error from transport layer.
     */
    @Override
    public void onDisconnect(CeaError error) {
        CeaLogger.v("onDisconnect: ");
        //Only unexpected disconnections change the session state.
        if (error.getCode() != 200) {
            // An open session moves to Reconnect so it can be resumed, and the heartbeat stops
            // since there is no link to keep alive. Any other state falls back to Init.
            if (ceaSessionState.getState() == CeaSessionStateKey.OPEN) {
                stopHeartbeat();
                setCeaSessionState(new CeaSessionStateReconnect(this));
            } else {
                setCeaSessionState(new CeaSessionStateInit(this));
            }
        }
    }

    /**
     * @see ITransportConnectionCallback
     */
    @Override
    public void onError(CeaError error) {
        CeaLogger.v("onError: ");
        sendOnError(error);
    }

    /**
     * Performs discover for CEA endpoints.
     *
     * @param completionCallback callback to get discovery result.
     */
    public void discover(ICompletionCallback completionCallback) {
        ceaTransport.discover(getTransportCompletionCallback(completionCallback));
    }

    /**
     * Performs connect operation.
     * Connect means connect transport.
     */
    public void connect(CeaEndpoint endpoint) {
        CeaLogger.v("connect: ");
        if (ceaTransport != null) {
            ceaTransport.connect(endpoint);
        }
    }

    /**
     * Sets version to be version in session.
     */
    public void setVersion(String version) {
        ceaSessionProperties.setVersion(version);
    }

    /**
     * Sets destination to be destination in session.
     */
    public void setDestination(String destination) {
        ceaSessionProperties.setDestination(destination);
    }

    /**
     * Sets source in session.
     */
    public void setSource(String source) {
        ceaSessionProperties.setSource(source);
    }

    /**
     * Sets channel in session.
     */
    public void setChannel(String channel) {
        ceaSessionProperties.setChannel(channel);
    }

    /**
     * Sets sessionKey in session.
     */
    public void setSessionKey(String sessionKey) {
        ceaSessionProperties.setSessionKey(sessionKey);
    }

    /**
     * Sets ceaSessionParams in session if the session is not opened.
     */
    public CeaError setCeaSessionParams(CeaSessionParams ceaSessionParams) {
        // Params can only change while the session is not OPEN. The method returns 503 otherwise
        // and 200 on success.
        if (!isSessionOpened()) {
            ceaSessionProperties.setParams(ceaSessionParams);
        } else {
            return new CeaError(503);
        }
        return new CeaError(200);
    }

    /**
     * Return true if session is established.
     */
    public boolean isSessionOpened() {
        return ceaSessionState.getState() == CeaSessionStateKey.OPEN;
    }

    /**
     * Return true if session is establishing.
     */
    public boolean isOpeningSession() {
        return ceaSessionState.getState() == CeaSessionStateKey.OPENING;
    }

    /**
     * Return true if transport is connected to.
     */
    public boolean isTransportConnected() {
        return ceaTransport.isConnected();
    }

    /**
     * Return channel integer id, 0 on error.
     */
    public int getChannelId() {
        // Returns 0 when the channel is missing or not an integer. For example, "12" gives 12 and
        // "abc" gives 0.
        int channelId = 0;
        if (ceaSessionProperties != null) {
            try {
                channelId = Integer.parseInt(ceaSessionProperties.getChannel());
            } catch (Exception e) {
                CeaLogger.v("getChannelId: Exception parsing channel");
            }
        }
        return channelId;
    }

    /**
     * Performs query get. Needs active session.
     *
     * @param query    query to execute in the Hu.
     * @param callback called when result received from Hu.
     */
    public void get(String query, ICeaSessionMsgCallback callback) {
        CeaLogger.v("get: ");
        try {
            CeaPayload ceaPayload = new CeaPayload(CeaSessionMsgType.GET, query);
            CeaSessionMsg ceaSessionMsg = new CeaSessionMsg(ceaSessionProperties, CeaSessionMsgCategory.DATA, ceaPayload,
                    ceaSessionRetryMsgCallback, callback);
            processAndSendSessionMessage(ceaSessionMsg);
        } catch (Exception e) {
            CeaLogger.v("get: Exception creating request message");
            callback.error(new CeaError(400));
        }
    }

    /**
     * Performs query set. Needs active session.
     *
     * @param query    query to execute in the Hu.
     * @param callback called when result received from Hu.
     * @param token       true if the query is a token; it is answered at once when the session is already opened.
     * @param binaryData  binary data to send along with the query, may be null.
     */
    public void set(String query, ICeaSessionMsgCallback callback, boolean token, byte[] binaryData) {
        CeaLogger.v("set: ");
        try {
            CeaPayload ceaPayload = new CeaPayload(CeaSessionMsgType.SET, query);
            CeaSessionMsg ceaSessionMsg = new CeaSessionMsg(ceaSessionProperties, CeaSessionMsgCategory.DATA, ceaPayload,
                    ceaSessionRetryMsgCallback, callback);

            // A token set on an already open session is answered at once with "[]" and 200, and
            // nothing is sent. Otherwise the flag rides on the message and is copied onto its
            // reply in processReceivedMsg, so the state machine sees it.
            if (token) {
                if (isSessionOpened()) {
                    ceaSessionMsg.stopTimer();
                    callback.success("[]", new CEAStatus(200), null);
                    return;
                } else {
                    ceaSessionMsg.setToken(true);
                }
            }

            // Only a message that is really sent carries binary data.
            if (binaryData != null) {
                binaryBuffer = ByteBuffer.wrap(binaryData);
            }

            processAndSendSessionMessage(ceaSessionMsg);
        } catch (Exception e) {
            CeaLogger.v("get: Exception creating request message");
            callback.error(new CeaError(400));
        }
    }

    /**
     * Performs query subscribe. Needs active session to subscribe.
     *
     * @param query    query to execute in the Hu.
     * @param callback called when result received from Hu.
     */
    public void subscribe(String query, ICeaSessionMsgCallback callback) {
        CeaLogger.v("subscribe: ");
        try {
            CeaPayload ceaPayload = new CeaPayload(CeaSessionMsgType.SUBSCRIBE, query);
            CeaSessionMsg ceaSessionMsg = new CeaSessionMsg(ceaSessionProperties, CeaSessionMsgCategory.SUBSCRIBE, ceaPayload,
                    ceaSessionRetryMsgCallback, callback);
            processAndSendSessionMessage(ceaSessionMsg);
        } catch (Exception e) {
            CeaLogger.v("subscribe: Exception creating request message");
            callback.error(new CeaError(400));
        }
    }

    /**
     * Performs query unsubscribe. Needs active session.
     *
     * @param query    query to execute in the Hu.
     * @param callback called when result received from Hu.
     */
    public void unsubscribe(String query, ICeaSessionMsgCallback callback) {
        CeaLogger.v("unsubscribe: ");
        try {
            CeaPayload ceaPayload = new CeaPayload(CeaSessionMsgType.UNSUBSCRIBE, query);
            CeaSessionMsg ceaSessionMsg = new CeaSessionMsg(ceaSessionProperties, CeaSessionMsgCategory.UNSUBSCRIBE, ceaPayload,
                    ceaSessionRetryMsgCallback, callback);
            // The unsubscribe reuses the subscription's identifier. Its put into pendingMsgs
            // therefore replaces the subscription entry, and the reply arrives under that key.
            // Without a match, the message keeps its own identifier.
            String identifier = findSubscriptionMsgId(ceaPayload);

            if (identifier != null) {
                ceaSessionMsg.setIdentifier(identifier);
            }

            // The subscription is dropped from the stored properties before the request is sent,
            // whatever the reply turns out to be.
            ceaSessionProperties.removeSubscription(CeaSubscriptionData.getSignal(ceaPayload.getQuery()));

            processAndSendSessionMessage(ceaSessionMsg);
        } catch (Exception e) {
            CeaLogger.v("unsubscribe: Exception creating request message");
            callback.error(new CeaError(400));
        }
    }

    /**
     * Uses just the transport of the session to send raw data.
     *
     * @param data byte array with the data to send by the transport.
     */
    public void sendRawData(byte[] data) {
        CeaLogger.v("sendRawData: " + CeaUtils.bytesToHex(data));
        ceaTransportMsgManager.sendRawData(data);
    }

    /**
     * Sends message. The state is changed before the message.
     */
    private void processAndSendSessionMessage(CeaSessionMsg ceaSessionMsg) throws CeaSessionStateException {
        boolean hasMoreData = false;

        // Binary data goes out in chunks of at most MAX_BINARY_CHUNK bytes. For example, 9000
        // bytes leave as 4000, 4000 and 1000, with hasMoreData true for the first two. The buffer
        // is one field for the whole session, so whichever message passes here while bytes remain
        // carries the next chunk.
        if (binaryBuffer != null && binaryBuffer.remaining() > 0) {
            byte[] binaryData;

            if (binaryBuffer.remaining() > MAX_BINARY_CHUNK) {
                binaryData = new byte[MAX_BINARY_CHUNK];
                binaryBuffer.get(binaryData, 0, MAX_BINARY_CHUNK);
                hasMoreData = true;
            } else {
                binaryData = new byte[binaryBuffer.remaining()];
                binaryBuffer.get(binaryData, 0, binaryBuffer.remaining());
                ((Buffer) binaryBuffer).clear();
                // Dropping the buffer once the last chunk is taken ends the re-send loop in
                // processReceivedMsg.
                binaryBuffer = null;
            }

            ceaSessionMsg.setBinaryData(binaryData);
        }

        try {
            // The state machine vets the message first. If it refuses, the message is never
            // registered as pending, and its timer is stopped so no retry or timeout fires for it.
            ceaSessionState.processOutputMessage(ceaSessionMsg);
        } catch (CeaSessionStateException e) {
            CeaLogger.v("processAndSendSessionMessage: CeaSessionStateException. Stoping retries");
            ceaSessionMsg.stopTimer();
            throw e;
        }
        pendingMsgs.put(ceaSessionMsg.getIdentifier(), ceaSessionMsg);

        // Every outgoing message pushes the heartbeat back, so heartbeats only matter on an
        // otherwise idle session.
        restartHeartbeatTimer();

        ceaTransportMsgManager.sendSessionMsg(ceaSessionMsg, hasMoreData);
    }

    /**
     * The heartbeat reuses the handshake query. It is not registered in pendingMsgs or sent here,
     * and it has no callback; restartHeartbeatTimer pushes its timer back on every send.
     */
    public void launchHeartbeat() {
        CeaLogger.v("launchHeartBeat: ");

        try {
            CeaPayload ceaPayload = new CeaPayload(CeaSessionMsgType.GET, HEARTBEAT_MSG_QUERY);
            heartbeat = new CeaSessionMsg(ceaSessionProperties, CeaSessionMsgCategory.HEARTBEAT, ceaPayload,
                    ceaSessionRetryMsgCallback, null);
        } catch (Exception e) {
            CeaLogger.v("launchHeartBeat: Exception");
        }
    }

    public void stopHeartbeat() {
        if (heartbeat != null) {
            heartbeat.stopTimer();
            heartbeat = null;
        }
    }

    private void restartHeartbeatTimer() {
        if (heartbeat != null) {
            heartbeat.restartTimer();
        }
    }

    /**
     * Manages messages retries:
     * -Message received retries.
     * -Message timed out.
     */
    private ICeaSessionRetryMsgCallback ceaSessionRetryMsgCallback = new ICeaSessionRetryMsgCallback() {
        @Override
        public void onMessageRetryRequest(CeaSessionMsg sessionMsg) {
            CeaLogger.v("onMessageRetryRequest: ");
            // Retries resend the same message and never flag more data.
            ceaTransportMsgManager.sendSessionMsg(sessionMsg, false);
        }

        @Override
        public void onMessageTimedOut(CeaSessionMsg sessionMsg) {
            CeaLogger.v("onMessageTimedOut: ");
            // The message is removed before the caller gets REQ_TOUT, so a late reply finds no
            // pending entry and is ignored.
            pendingMsgs.remove(sessionMsg.getIdentifier());
            sessionMsg.getMsgCallback().error(new CeaError(CEACommunicationsStatus.REQ_TOUT));
        }
    };

    /**
     * Returns an ITransportCompletionCallback for the Transport based on a ICompletionCallback.
     */
    private ITransportCompletionCallback getTransportCompletionCallback(final ICompletionCallback completionCallback) {
        return new ITransportCompletionCallback() {
            @Override
            public void error(CeaError error) {
                if (completionCallback != null) {
                    completionCallback.error(new CeaDeviceFactoryError(error.getCode()));
                } else {
                    CeaLogger.v("error: completion callback is null");
                }
            }

            @Override
            public void result() {
                if (completionCallback != null) {
                    completionCallback.result();
                } else {
                    CeaLogger.v("result: completion callback is null");
                }
            }
        };
    }

    private String createDestination(CeaEndpoint endpoint) {
        StringBuilder destinationBuilder = new StringBuilder();
        // The destination is the endpoint URI followed by ":" and the channel.
        destinationBuilder.append(endpoint.getEndpointURI().toString());
        destinationBuilder.append(":").append(ceaSessionProperties.getChannel());
        return destinationBuilder.toString();
    }

    private String createSource() {
        StringBuilder sourceBuilder = new StringBuilder();
        sourceBuilder.append(CEA + "://");
        sourceBuilder.append(ceaSessionProperties.getLocalAuth()).append("@").append(ceaTransport.getNetworkId()).
                append(":").append(ceaSessionProperties.getChannel());
        return sourceBuilder.toString();
    }

    /**
     * Sends first message through the session.
     * This message will start connect to open.
     */
    private void sendConnectionMsg() {
        CeaLogger.v("sendConnectionMsg: ");
        try {
            //Query to connect to a session.
            CeaPayload payload = new CeaPayload(CeaSessionMsgType.GET, FIRST_MSG_QUERY);
            CeaSessionMsg sessionMsg = new CeaSessionMsg(ceaSessionProperties, CeaSessionMsgCategory.DATA, payload, ceaSessionRetryMsgCallback, connectionMsgCallback);
            processAndSendSessionMessage(sessionMsg);
        } catch (CeaSessionMsgException e) {
            CeaLogger.v("sendConnectionMsg: exception creating message");
        } catch (CeaSessionStateException e) {
            CeaLogger.v("sendConnectionMsg: exception processing output message");
        }
    }

    /**
     * Callback used to get result from connection message to the Hu.
     */
    private ICeaSessionMsgCallback connectionMsgCallback = new ICeaSessionMsgCallback() {
        @Override
        public void success(String result, CEAStatus status, byte[] binaryData) {
            CeaLogger.v("success: connectionMsgCallback");
            if (status.getCode() == CEACommunicationsStatus.OK.getCode()) {
                String version = CONNECTION_MSG_RESPONSE;

                // With no result, the version comes from the template. For example, version "1.0"
                // gives [{"CEA.Protocol.SupportedVersions":"1.0"}].
                if (result == null) {
                    version = version.replace("$version", ceaSessionProperties.getVersion());
                } else {
                    version = result;
                }
                sendOnConnect(version, status);
            } else {
                // A rejected handshake outside NOT_INIT, such as one made with a restored session,
                // wipes the stored data and resets the channel to "0". It then starts again from
                // NOT_INIT. In NOT_INIT nothing is retried here, so this cannot loop.
                if (ceaSessionState.getState() != CeaSessionStateKey.NOT_INIT) {
                    clearSession(true);
                    setCeaSessionState(new CeaSessionStateNotInit(CeaSession.this));
                    sendConnectionMsg();
                }
            }
        }

        @Override
        public void onAltranData(byte[] data) {
            CeaLogger.v("onAltranData: " + CeaUtils.bytesToHex(data));
        }

        @Override
        public void error(CeaError error) {
            CeaLogger.v("error: connectionMsgCallback");
            sendOnError(error);
        }
    };

    /**
     * Find in pending messages a subscription with the same signal as the query of the payload.
     *
     * @param payload Element to find in pending messages.
     * @return identifier of the message if found, null otherwise.
     */
    private String findSubscriptionMsgId(CeaPayload payload) {
        // The first pending SUBSCRIBE payload with the same signal wins. ConcurrentHashMap has no
        // iteration order, so with several matches the one returned is not fixed. Recovered
        // subscriptions are searched too.
        String signal = CeaSubscriptionData.getSignal(payload.getQuery());

        for (Map.Entry<String, CeaSessionMsg> entry : pendingMsgs.entrySet()) {
            CeaSessionMsg ceaMsgToCompare = entry.getValue();
            if (ceaMsgToCompare.getPayload() != null && ceaMsgToCompare.getPayload().getType() == CeaSessionMsgType.SUBSCRIBE &&
                    signal.equals(CeaSubscriptionData.getSignal(ceaMsgToCompare.getPayload().getQuery()))) {
                return ceaMsgToCompare.getIdentifier();
            }
        }
        return null;
    }

    /**
     * Check if the endpoint has stored data and launch reconnection.
     */
    private void recoverStoredSession() {
        if (hasSessionStored()) {
            //If there are stored data to the endpoint recover data and reconnect.
            CeaStoredSessionData storedSessionData = storedSessionDataUtils.readAndDecryptCeaSessionData(ceaSessionProperties.getEndpoint().getEndpointURI().toString());
            // Only data that decrypts to a non-null record is restored. The source is rebuilt
            // because it embeds the restored channel. The state moves to Reconnect before the
            // subscriptions are reloaded.
            if (storedSessionData != null) {
                ceaSessionProperties.restoreSession(storedSessionData);
                ceaSessionProperties.setSource(createSource());
                setCeaSessionState(new CeaSessionStateReconnect(this));
                recoverStoredSubscriptions(ceaSessionProperties.getSubscriptions());
            }
        }
    }

    /**
     * When subscriptions are recovered are added to pendingMsg map.
     *
     * @param subscriptions JSONArray with the subscriptions recovered from storage.
     */
    private void recoverStoredSubscriptions(JSONArray subscriptions) {
        CeaLogger.v("recoverStoredSubscriptions: ");
        //For each subscription it is wrapped in a SubscriptionObject and added to pendingMsgs map
        for (int i = 0; i < subscriptions.length(); i++) {
            try {
                CeaLogger.v("recoverStoredSubscriptions: recover subscription i:" + i);
                CeaSubscriptionData subscriptionObject = new CeaSubscriptionData(subscriptions.getJSONObject(i));
                CeaPayload ceaPayload = new CeaPayload(subscriptionObject.getPayload());
                CeaSessionMsg ceaSessionMsg = new CeaSessionMsg(ceaSessionProperties, CeaSessionMsgCategory.SUBSCRIPTION_DONE, ceaPayload,
                        ceaSessionRetryMsgCallback, null);
                ceaSessionMsg.setIdentifier(subscriptionObject.getMsgId());
                pendingMsgs.put(subscriptionObject.getMsgId(), ceaSessionMsg);
            } catch (JSONException e) {
                CeaLogger.v("recoverStoredSubscriptions: Exception getting jsonObjet of subscription");
                clearSession(true);
                setCeaSessionState(new CeaSessionStateNotInit(CeaSession.this));
            } catch (CeaSessionMsgException e) {
                CeaLogger.v("recoverStoredSubscriptions: Exception creating payload for subscription");
                clearSession(true);
                setCeaSessionState(new CeaSessionStateNotInit(CeaSession.this));
            }
        }
    }

    /**
     * Returns true if the endpoint has session stored.
     *
     * @return boolean true if endpoint has session stored false otherwise.
     */
    private boolean hasSessionStored() {
        if (ceaSessionProperties != null && ceaSessionProperties.getEndpoint() != null &&
                ceaSessionProperties.getEndpoint().getEndpointURI() != null) {
            return storedSessionDataUtils.isThereDataForAUri(ceaSessionProperties.getEndpoint().getEndpointURI().toString());
        }

        return false;
    }

    /**
     * Persist session data only if the session is open.
     * Stores a CeaStoredSessionData that wraps relevant data needed to reconnect after a disconnection.
     */
    public void saveSession() {
        if (isSessionOpened()) {
            CeaStoredSessionData ceaStoredSessionData = ceaSessionProperties.createStoredSessionData();
            if (ceaStoredSessionData != null) {
                boolean result = storedSessionDataUtils.encryptAndSaveCeaSessionData(ceaStoredSessionData);
                CeaLogger.v("saveSession: " + result);
            }
        }
    }

    /**
     * Clean the stored session data and the pending messages.
     */
    public void clearSession(boolean cleanChannel) {
        CeaLogger.v("clearSession: ");

        //If there is stored session data for endpoint, the session will be removed.
        if (ceaSessionProperties != null && ceaSessionProperties.getEndpoint() != null &&
                ceaSessionProperties.getEndpoint().getEndpointURI() != null) {
            storedSessionDataUtils.clearStoredSessionData(ceaSessionProperties.getEndpoint().getEndpointURI().toString());
        }

        if (ceaSessionProperties != null) {
            ceaSessionProperties.removeSession();
        }
        removeAllPendingMsgs();

        // Destination and source both embed the channel, so they are rebuilt after it is reset to
        // "0".
        if (cleanChannel) {
            ceaSessionProperties.setChannel("0");
            ceaSessionProperties.setDestination(createDestination(ceaSessionProperties.getEndpoint()));
            ceaSessionProperties.setSource(createSource());
        }
    }

    /**
     * Notify the session state callback that the session has been closed by the Hu.
     */
    public void notifySessionClosed() {

        if (ceaSessionStateCallback != null) {
            CeaLogger.v("Send session close by Hu");
            ceaSessionStateCallback.onCeaSessionClosedByHU();
        }
    }

    /**
     * If session is opened and the disconnect is clean, a close message is sent to the CEA Hu.
     * Otherwise the transport is just disconnected.
     */
    public void disconnect(ICeaSessionMsgCallback callback, boolean clean) {
        CeaLogger.v("disconnect: ");
        CeaLogger.v(String.format("disconnect: clean: %s, isSessionOpened: %s", clean, ceaSessionState.getState()));

        // A close request is only sent on an open session with clean set. It bypasses
        // processAndSendSessionMessage, so it takes no binary chunk and does not restart the
        // heartbeat, which is stopped before sending. Its success comes from the close branch of
        // processReceivedMsg.
        if (isSessionOpened() && clean) {
            CeaLogger.v("disconnect: clean");

            try {
                //Query to disconnect from a session.
                CeaPayload payload = new CeaPayload();
                CeaSessionMsg sessionMsg = new CeaSessionMsg(ceaSessionProperties, CeaSessionMsgCategory.CLOSE_SESSION, payload, ceaSessionRetryMsgCallback, callback);

                ceaSessionState.processOutputMessage(sessionMsg);
                pendingMsgs.put(sessionMsg.getIdentifier(), sessionMsg);

                stopHeartbeat();
                ceaTransportMsgManager.sendSessionMsg(sessionMsg, false);
            } catch (Exception e) {
                CeaLogger.v("get: Exception creating request message");
                callback.error(new CeaError(400));
            }
        } else {
            CeaLogger.v("disconnect: not clean");
            // Without a close handshake the transport is dropped and the caller is told success
            // straight away.
            disconnectTransport();
            callback.success("", new CEAStatus(200), null);
        }
    }

    public void disconnectTransport() {
        CeaLogger.v("disconnectTransport: ");
        ceaTransport.disconnect();
    }

    /**
     * Discards all the pending messages.
     */
    public void discard() {
        removeAllPendingMsgs();
    }

    /**
     * Remove all the messages pending to receive a response.
     */
    private void removeAllPendingMsgs() {
        // Timers are stopped before the map is cleared, so discarded messages neither retry nor
        // time out.
        for (Map.Entry<String, CeaSessionMsg> entry : pendingMsgs.entrySet()) {
            CeaSessionMsg ceaMsgToCompare = entry.getValue();
            ceaMsgToCompare.stopTimer();
        }
        pendingMsgs.clear();
    }

    /**
     * Search on pending messages by a close messages.
     * @return pending close message.
     */
    private CeaSessionMsg getClosingMsg() {
        for (Map.Entry<String, CeaSessionMsg> entry : pendingMsgs.entrySet()) {
            CeaSessionMsg ceaSessionMsg = entry.getValue();
            if (ceaSessionMsg.getCategory() == CeaSessionMsgCategory.CLOSE_SESSION) {
                return ceaSessionMsg;
            }
        }
        return null;
    }
}
