package com.obreno.cd2.careasyapps.session;

import android.util.Log;

import com.obreno.cd2.careasyapps.endpoints.CEAEndpoint;
import com.obreno.cd2.careasyapps.endpoints.ICEARemoteEndpointSessionListener;
import com.obreno.cd2.careasyapps.messages.CEAPresentationMessage;
import com.obreno.cd2.careasyapps.messages.CEASessionMessage;
import com.obreno.cd2.careasyapps.messages.CEASessionMessageEnv;
import com.obreno.cd2.careasyapps.presentation.type.PresentationMsgType;
import com.obreno.cd2.careasyapps.session.senders.CEASessionHeartbeatSender;
import com.obreno.cd2.careasyapps.session.states.CEASessionNotInitState;
import com.obreno.cd2.careasyapps.session.states.CEASessionOpenedState;
import com.obreno.cd2.careasyapps.session.states.CEASessionReconnectState;
import com.obreno.cd2.careasyapps.session.states.CEASessionRecoverState;
import com.obreno.cd2.careasyapps.session.states.CEASessionRemoveState;
import com.obreno.cd2.careasyapps.session.states.CEASessionSentOpenState;
import com.obreno.cd2.careasyapps.session.states.CEASessionWaitCloseState;
import com.obreno.cd2.careasyapps.session.states.ICEASessionState;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.transport.ICEATransportAccess;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every session event is forwarded to currentState, which owns the transition logic. A new session
 * always starts in the not-init state.
 */
public abstract class AbstractCEASession implements ICEASession {
    /**
     * Tag to identify log messages coming from CEASession
     */
    private static final String TAG ="CEASession";
    /**
     * Version Cea protocol value by default
     */
    public static final String DEFAULT_PROTOCOL_VERSION ="1.0";

    private static final String CEA_SCHEME = "cea";

    /**
     * Session key in the begining of communication, before it's negotiated between SP and HU.
     */
    private static final String DEFAULT_SESSION_KEY = "00000000-0000-0000-0000-000000000000";

    /**
     * Generate closeSessionID
     */
    private static final UUID CLOSE_SESSION_ID=UUID.fromString("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF");
    /**
     * Maximum size of the Timeout UUUID's thread queue
     */
    private static final int QUEUE_SIZE = 20;

    /**
     * Shutdown timeout for sender executor.
     */
    private static final int SHUTDOWN_TOUT = 1000;
    /**
     * Future heart beat msg for each sender thread
     */
    Future heartbeat;
    /**
     * Future list of sender threads
     */
    ConcurrentHashMap<String, Object> senderThreads;
    /**
     * Hearbeat UUID to send on heartbeat messages in order to send an error
     */
    private String uuidOfHeartBeat = null;
    /**
     * CEA Session key
     */
    protected String sessionKey = DEFAULT_SESSION_KEY;
    /**
     * CEA Channel ID
     */
    protected int channelID;
    /**
     * Session parameters for the current session
     */
    protected CEASessionParameters sessionParam;
    /**
     * Executor for creating each CEASendThread
     */
    ExecutorService senderExecutor;
    /**
     * Notification listeners for the session itself, not for the connected remote endpoint
     */
    protected final ICEARemoteEndpointSessionListener listener;
    /**
     * Listener for all sender threads
     */
    final ICEASessionSenderCommunications senderListener = new ICEASessionSenderCommunications() {
        private String getTimeoutUUIDSenderThread() {
            // Oldest registered timeout UUID, or null when the queue is empty.
            return timeoutUUIDs.peek();
        }

        @Override
        public synchronized void timeoutHandling() {
            Log.d(TAG, "Handling timeout");
            // Notify timeout
            String uuid = getTimeoutUUIDSenderThread();
            // remove returns false for null or an already-removed UUID. An empty queue or a
            // repeated timeout therefore does nothing, and only the first caller reports the
            // error.
            if (timeoutUUIDs.remove(uuid)) {
                listener.onMessageError(new CEAStatus(CEACommunicationsStatus.REQ_TOUT), uuid);

                // Session is no longer valid
                stateConnectionBroken();
                // Each call goes to currentState as it is at that moment. If an earlier event
                // changes the state, later events reach the new one, so the order matters.
                stateToutOpenMsg();
                stateOpenedTout();
                stateToutClosed();
            }
        }

        @Override
        public synchronized void registerSenderThread(String uuid, Object thread) {
            senderThreads.put(uuid, thread);
        }

        @Override
        public synchronized void unregisterSenderThread(String uuidOfSendingThread) {
            senderThreads.remove(uuidOfSendingThread);
        }

        @Override
        public synchronized void registerTimeoutSenderThread(String uuid) throws InterruptedException {
            // add throws IllegalStateException once QUEUE_SIZE (20) UUIDs are waiting. It never
            // blocks.
            timeoutUUIDs.add(uuid);
        }

        @Override
        public synchronized void onError(CEAStatus st) {
            Log.d(TAG,"onError: from CommManager " + st.getCode());
            // If the connection broke
            if(st.getCode()== CEACommunicationsStatus.GONE.getCode()){
                stateConnectionBroken();
                listener.onStatusChange(st);
            }

        }
    };
    /**
     * Session protocol version
     */
    private String version = DEFAULT_PROTOCOL_VERSION;
    /**
     * File logger
     */
    protected final CEASessionFileLogger fileLogger;
    /**
     * Local authority, part of the Local URI
     */
    private final String localAuth;
    /**
     * Transport layer object
     */
    private final ICEATransportAccess commManager;
    /**
     * Remote URI (scheme, user info, host and port)
     */
    protected URI remoteURI;
    /**
     * Remote channel is set during first message received and storedRemoteParameters is called
     */
    protected boolean channelSet;

    /**
     * Queue for timeout UUIDs.
     */
    private final Queue<String> timeoutUUIDs;
    // State pattern
    // Polymorphism
    private final ICEASessionState notInitState;
    private final ICEASessionState sentOpenState;
    protected final ICEASessionState openedState;
    private final ICEASessionState waitCloseState;
    private final ICEASessionState recoverState;
    private final ICEASessionState removeState;
    private final ICEASessionState reconnectState;
    protected ICEASessionState currentState;

    /**
     * Constructor
     * @param commManager TransportAccess object
     * @param localAuth Local authority for Local URI
     * @param endpoint Endpoint for the connection
     * @param sessionParam Session Parameters
     * @param listener Notification listener for incoming data
     * @throws CEASDKException if the remote URI can't be built
     */
    public AbstractCEASession(final ICEATransportAccess commManager,
                              final String localAuth,
                              final CEAEndpoint endpoint,
                              final CEASessionParameters sessionParam,
                              final ICEARemoteEndpointSessionListener listener) throws CEASDKException {

        super();

        fileLogger = new CEASessionFileLogger(sessionParam);

        this.localAuth = localAuth;
        this.commManager = commManager;
        this.sessionParam = sessionParam;

        URI dstUri = endpoint.getEndpointURI();
        try {
            // Port 0 with no path, query or fragment. The remote channel is unknown until
            // storeRemoteParameters or configureSession fills it in.
            remoteURI = new URI(dstUri.getScheme(),
                    dstUri.getUserInfo(),
                    dstUri.getHost(),
                    0,
                    null,
                    null,
                    null);
        } catch (URISyntaxException e) {
            Log.d(TAG, "Error bulding the destination URI");

            CEAStatus status = new CEAStatus(CEACommunicationsStatus.SDK_ERROR);
            status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_REMOTE_URI, e));

            throw new CEASDKException("SDK Error", status);
        }


        // Store the listener for onOpened, onError and onStatusChange messages
        this.listener = listener;

        // Threads are created on demand. After cleanAll, recreateSenderExecutor must run before a
        // new heartbeat can be submitted.
        this.senderExecutor = Executors.newCachedThreadPool();
        this.timeoutUUIDs = new ArrayBlockingQueue<>(QUEUE_SIZE);

        notInitState = new CEASessionNotInitState(this);
        sentOpenState = new CEASessionSentOpenState(this);
        openedState = new CEASessionOpenedState(this);
        waitCloseState = new CEASessionWaitCloseState(this);
        recoverState = new CEASessionRecoverState(this);
        removeState = new CEASessionRemoveState(this);
        this.reconnectState = new CEASessionReconnectState(this);

        currentState = notInitState;
    }

    public abstract void discard();

    public ICEASessionState getNotInitState() {
        return notInitState;
    }

    public ICEASessionState getSentOpenState() {
        return sentOpenState;
    }

    public ICEASessionState getOpenedState() {
        return openedState;
    }

    public ICEASessionState getWaitCloseState() {
        return waitCloseState;
    }

    public ICEASessionState getRecoverState() {
        return recoverState;
    }

    public ICEASessionState getRemoveState() {
        return removeState;
    }

    public ICEASessionState getReconnectState() {
        return reconnectState;
    }

    public ICEASessionState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(final ICEASessionState currentState) {
        Log.d(TAG,"setCurrentState --<-: "+currentState.toString());
        this.currentState = currentState;
    }
    public void printState() {
        Log.d(TAG,"Current session state: "+ getCurrentState().getStateName());
    }

    public void stateSentOpenMsg() {
        currentState.sentOpenMsg();
    }

    public void stateRecvOpenedSession(CEASessionMessage sessionMsg) { currentState.recvOpenedSession(sessionMsg); }

    public void stateToutOpenMsg() { currentState.toutOpenMsg();  }

    public void stateRecvClosedMsg(final ICEARemoteEndpointSessionListener listener) {
        // A heartbeat timer of 0 means no heartbeat. A closed message is then handled as a 505
        // event instead of the normal close path.
        if (sessionParam.getHeartbeatTimer()!=0){
                    currentState.recvClosedMsg(listener);
                    //was an opened session and it need to wait for the close message
        } else {
            //Just simulate that when the SP send an closed message does not have heartbeat configured
            //Switch to RECOVERD and after to NOTINIT
            currentState.recv505();
        }

    }

    public void stateConnectionBroken() {
        currentState.connectionBroken();
    }

    public void stateOpenedTout() {
        currentState.openedTout();
    }

    public void stateSentCloseMsg() {
        currentState.sentCloseMsg();
    }

    public void stateRecvClosed(final ICEARemoteEndpointSessionListener listener) {
        currentState.recvClosed(listener);
    }

    public void stateToutClosed() {
        currentState.toutClosed();
    }

    public void stateConnectionBrokenSessionTimeout() {
        currentState.connectionBrokenSessionTimeout();
    }

    private void stateRecvRecovered() {
        currentState.recvRecovered();
    }

    public void stateRecv505() {
        currentState.recv505();
    }

    public void stateDirtyDisconnect() {
        currentState.dirtyDisconnect();
    }
    /**
     * Part of the Session layer, often called Message ID, MID or UUID
     * @return New uuid generated.
     */
    protected UUID generateMsgID(){
        return UUID.randomUUID();
    }
    /**
     * Part of the Session layer
     */
    public synchronized String getVersion() { return version; }
    /**
     * Part of the Session layer
     */
    public synchronized void setVersion(final String version) { this.version = version; }
    /**
     * Part of the Session layer
     */
    private void SetDefaultProtocolVersion(){
        // For now its fixed
        setVersion(DEFAULT_PROTOCOL_VERSION);
    }
    /**
     * Part of the Session layer.
     * PLEASE NOTE: This method is syncronized to avoid one thread
     * writing the session key at the same time another thread reads its value.
     */
    private synchronized String getSessionKey() { return sessionKey; }

    /**
     * Part of the Session layer.
     * PLEASE NOTE: This method is syncronized to avoid one thread
     * writing the session key at the same time another thread reads its value.
     */
    public synchronized void setSessionKey(final String sessionKey) { this.sessionKey = sessionKey; }

    /**
     * Part of the Session layer.
     * PLEASE NOTE: This method is syncronized to avoid one thread
     * writing the channel ID at the same time another thread reads its value.
     */
    private synchronized int getChannelID() { return channelID; }

    /**
     * Part of the Session layer.
     * PLEASE NOTE: This method is syncronized to avoid one thread
     * writing the channel ID at the same time another thread reads its value.
     */
    public synchronized void setChannelID(final int channelID) { this.channelID = channelID; }

    /**
     * Indicates if session has been opened or not.
     *
     * @return true if session has been opened
     */
    public boolean isSessionOpened() { return !sessionKey.equals(DEFAULT_SESSION_KEY); }

    /**
     * Configures session parameters for this cea session object
     * @param sessionMsg  Session message to set on CEASession
     */
    public void configureSession(final CEASessionMessage sessionMsg) {
        sessionKey = sessionMsg.getSessionKey();
        // The channel ID is the port of the sender's URI.
        channelID = sessionMsg.getSrcID().getPort();
        remoteURI=sessionMsg.getSrcID();
    }
    /**
     * Gets the session command to be sent in each message.
     *
     * @return OPEN, CLOSE or NEWCONNECTION session command depending on the session status, null otherwise
     */
    private synchronized String getSessionCommand() {
        // States are compared by identity with the per-session instances. Any other state sends no
        // session command (null).
        if (getCurrentState()==getSentOpenState()) {
            return CEASessionCommands.OPEN.getDescription();
        } else if (getCurrentState()==getWaitCloseState()) {
            return CEASessionCommands.CLOSE.getDescription();
        }else if((getCurrentState()==getReconnectState())||(getCurrentState()==getRecoverState())){
            return CEASessionCommands.NEWCONNECTION.getDescription();
        }
        return null;
    }
    /**
     * Parse session command received method.
     * @param msg Session message received
     */
    void checkRecvMsgSessionCmd(final CEASessionMessage msg)  {
        Log.d(TAG, "Checking presentation message status");

        // If has no payload, only the session layer is up
        if (!msg.hasPayload()) {
            // Outside the recover state, a payload-less closed command fires two events in order:
            // recvClosedMsg, then recvClosed.
            if (msg.isCmdClosed() && (getCurrentState() != getRecoverState())) {
                    // Advance state
                    stateRecvClosedMsg(listener);
                    stateRecvClosed(listener);

            }
            return;
        }
        // P Layer is up, so we received one message with a payload from SP
        CEAPresentationMessage ceaPMessage = msg.getPresentationMsg();

        if(getCurrentState().equals(sentOpenState)) {
            Log.d(TAG,"checkRecvMsgSessionCmd: check on Open State");

            // The opened event goes first, so recvRecovered reaches the resulting state. CREATED
            // is reported only after both.
            if ((msg.isCmdOpened()) && ceaPMessage.getStatus() == CEACommunicationsStatus.OK) {
                stateRecvOpenedSession(msg);
                stateRecvRecovered();
                listener.onStatusChange(new CEAStatus(CEACommunicationsStatus.CREATED));
            } else {
                //Fail on the full opened message
                stateRecvClosedMsg(listener);
            }
        }else {
            //received a open msg from module with valid status and maybe the session is RECOVVERED
            if ((msg.isCmdOpened()) && ceaPMessage.getStatus() == CEACommunicationsStatus.OK) {
                stateRecvOpenedSession(msg);
                stateRecvRecovered();
                listener.onStatusChange(new CEAStatus(CEACommunicationsStatus.CREATED));
                //received a open msg with invalid status outside RECOVER state
            } else if (msg.isCmdOpened() && ceaPMessage.getStatus() != CEACommunicationsStatus.OK && (getCurrentState() != getRecoverState())) {
                //Go to CLOSED state
                listener.onStatusChange(new CEAStatus(CEACommunicationsStatus.BAD_REQ));
                stateRecvClosedMsg(listener);

                //received a closed msg outside RECOVER state
            } else if (msg.isCmdClosed() && (getCurrentState() != getRecoverState())) {
                // Advance state
                stateRecvClosedMsg(listener);
            }
        }
    }

    /**
     * Verifies if the incoming session message is valid.
     * The session key, version and channel are checked in order to discard invalid messages.
     *
     * @param sessionMessage Session message to be verified
     * @return true if session message is valid
     */
    boolean verifySessionMsg(final CEASessionMessage sessionMessage) {

        // Session key
        boolean sessionKeyOK = (sessionMessage.getSessionKey().equals(getSessionKey())) || (getCurrentState() == getRecoverState());
        // Version
        boolean versionOK = (sessionMessage.getVersion().equals(getVersion()));

        // Channel
        boolean srcPortOK;
        int dstChannel = sessionMessage.getDstID().getPort();
        // Destination port 0 is always accepted, as well as the own channel. For example, with
        // channelID 5, dst 0 and dst 5 pass and dst 6 fails.
        srcPortOK = (dstChannel == 0) || (dstChannel == getChannelID());

        // Session message has the P-Layer
        boolean hasPayload = sessionMessage.hasPayload();
        // An opened command with an error status is rejected outside RECOVER state
        if (hasPayload) {
            CEAPresentationMessage cpMes = sessionMessage.getPresentationMsg();
            boolean isOpenedCmd = sessionMessage.isCmdOpened();
            // Rejected even when key, version and channel match.
            if (isOpenedCmd && (cpMes.getStatus() != CEACommunicationsStatus.OK) && (getCurrentState() != getRecoverState())) {
                return false;
            }
        }
        return (versionOK && srcPortOK && sessionKeyOK);
    }
    /**
     * Cancels all created tasks in order to properly finish all threads.
     * Shutdown all Tasks in the SenderExecutor
     */
    public void cleanAll(){
        Log.d(TAG, "Shutdown executor");
        try {
            // Waits up to SHUTDOWN_TOUT (1000 ms) for running senders, then interrupts them. If
            // this thread is interrupted while waiting, the pool is forced down and the interrupt
            // flag is restored.
            senderExecutor.shutdown();
            if (!senderExecutor.awaitTermination(SHUTDOWN_TOUT, TimeUnit.MILLISECONDS)) {
                senderExecutor.shutdownNow();
            }
        } catch (InterruptedException e) {
            senderExecutor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
    /**
     * Disconnects underlying comm manager
     */
    public void transportDisconnect() {
        commManager.disconnect();
    }

    /**
     * Recreates the sender thread executor in case it has been shutdown.
     */
    public void recreateSenderExecutor() {
        // A shut-down ExecutorService cannot be restarted, so a fresh pool replaces it. A running
        // pool is left untouched.
        if (senderExecutor.isShutdown()) {
            Log.d(TAG, "Recreating sender executor.");
            senderExecutor = Executors.newCachedThreadPool();
        }
    }
    /**
     * Resets the session key to DEFAULT_SESSION_KEY and
     * Resets channelSet and the channelID if reset channel flag is true
     *
     * @param resetChannel true if channel must also be reset, false otherwise
     */
    public void reinit_session(final boolean resetChannel) {
        Log.d(TAG, String.format("reinit_session: %s", resetChannel));
        sessionKey = DEFAULT_SESSION_KEY;
        //if channel set then session is in RECOVER state
        channelSet = !resetChannel;
        if (resetChannel) {
            channelID = 0;
            try {
                // The remote URI is rebuilt with port 0 and no path, query or fragment. If that
                // fails, the previous URI stays.
                remoteURI= new URI(remoteURI.getScheme(),
                        remoteURI.getUserInfo(),
                        remoteURI.getHost(),
                        channelID,
                        null, //Path
                        null, //Query
                        null); //Fragment null
            } catch (URISyntaxException e) {
                Log.d(TAG, "Error bulding the destination URI");
            }
        }
        //onStoreSessionInformation to reset the parameters in case of Error
        listener.onStoreSessionInformation(sessionKey, channelID);

    }
    /**
     * Gets the uuid used in the last heartbeat
     * @return uuid used in the last heartbeat
     */
    public String getUuidOfHeartBeat() {
        return uuidOfHeartBeat;
    }
    /**
     * Launches a new heart beat sender thread, referenced by heartbeat
     */
    public void launchHeartbeat() {
        Log.d(TAG, "Launching heartbeat:" + sessionParam.getHeartbeatTimer());
        // Timer 0 disables the heartbeat. A shut-down executor also skips it silently.
        if (sessionParam.getHeartbeatTimer() != 0) {
            if (!senderExecutor.isShutdown()) {
                CEAPresentationMessage pMsg = null;
                CEASessionMessageEnv sMsgEnv = null;
                try {
                    // The heartbeat payload is a GET of CEA.Protocol.SupportedVersions with an
                    // empty value.
                    pMsg = new CEAPresentationMessage().buildPresentationReqMessage(PresentationMsgType.GET, new JSONArray("[{\"CEA.Protocol.SupportedVersions\":\"\"}]"));
                    UUID uuid = generateMsgID();

                    // Kept so errors reported for the heartbeat message can be matched to its
                    // UUID.
                    uuidOfHeartBeat = String.valueOf(uuid);

                    sMsgEnv = createSessionMessageEnv(pMsg,uuid);

                    // Only the latest future is stored, and stopHeartbeat cancels that one.
                    heartbeat = senderExecutor.submit(new CEASessionHeartbeatSender(this.commManager, sMsgEnv,
                            uuid, sessionParam.getHeartbeatTimer(), this.senderListener, this.sessionParam.getContext()));
                } catch (JSONException e) {
                    Log.e(TAG, "Hearbeat message malformed");
                } catch (CEASDKException e) {
                    Log.e(TAG, "Local URI invalid");
                }
            }
        }
    }
    public void stopHeartbeat() {
       Log.d(TAG,"stopHeartbeat");
        if (heartbeat != null) {
            // true interrupts the sender thread if it is running. Without it, a sender already
            // running would keep going.
            heartbeat.cancel(true);  //true, interrupt the thread if it´s running
            Log.d(TAG,"stopHeartbeat: stoped");
        }
    }

    /**
     * Creates a new local URI (scheme, user-info, authority and port) based on the local authority
     * passed as parameter
     *
     * @param localAuth Local authority for the URI
     * @return New URI for the local authority
     * @throws URISyntaxException if the resulting URI is malformed
     */
    private URI createLocalURI(final String localAuth) throws URISyntaxException {
        // Create local URI (scheme, user-info, authority and port)
        String host = this.commManager.getNetworkId();
        int port = this.channelID;
        return new URI(CEA_SCHEME + "://" + localAuth + "@" + host + ":" + port);
    }
    /**
     * Create an encoded session msg from an presentation msg and custom uuid/msgId
     * @param pMsg Presentation message to be encoded
     * @param msgID Message Id to be set
     * @return Session message encoded for the transport
     * @throws CEASDKException if the local URI is invalid
     */
    CEASessionMessageEnv createSessionMessageEnv(final CEAPresentationMessage pMsg, final UUID msgID) throws CEASDKException {
        CEASessionMessage sMessage;
        try {
            // With no presentation message, the envelope is built without a payload and with the
            // flag false.
            if (pMsg!=null){
                sMessage = new CEASessionMessage()
                    .buildSessionMessage(msgID, version, createLocalURI(this.localAuth),
                            this.remoteURI, this.sessionKey, getSessionCommand(), pMsg, true);
            } else {
                sMessage = new CEASessionMessage()
                        .buildSessionMessage(msgID, version, createLocalURI(this.localAuth),
                                this.remoteURI, this.sessionKey, getSessionCommand(), null,false);
            }
        } catch (URISyntaxException e) {
            // Build CEASDKException
            CEAStatus description = new CEAStatus();
            description.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_LOCAL_URI, e));
            throw new CEASDKException("SDK error", description);
        }

        // Send encoded session msg
        final CEASessionMessageEnv sessionMsgEnv = new CEASessionMessageEnv().buildSessionMessageEnv(sMessage);
        // Log to file...
        fileLogger.writeToLogFile("SP->HU", sMessage, sessionMsgEnv.getChecksum());

        return sessionMsgEnv;
    }

    /**
     * Stores remote channel and version
     *     then HU then send the message with correct URI /version
     *
     * @param msg Session message received
     */
    void storeRemoteParameters(final CEASessionMessage msg) {
        // Only the first qualifying message sets the remote URI, channel and version. Messages
        // carrying CLOSE_SESSION_ID or a closed command never do. Nothing changes again until
        // channelSet is cleared.
        if (!channelSet && msg.getUUID().compareTo(CLOSE_SESSION_ID)!=0 && !msg.isCmdClosed()) {
            remoteURI = msg.getSrcID();
            channelID = msg.getSrcID().getPort();
            version = msg.getVersion();
            channelSet = true;
        }
    }
    /**
     * Manage recover on error state transitions
     * @param sMsg Session message received
     */
    void checkErrorOnRecover(CEASessionMessage sMsg){
        if(sMsg.hasPayload()){
            CEAPresentationMessage ceaPMessage = sMsg.getPresentationMsg();
            printState();
            // A non-OK status received in the recover or reconnect state becomes a 505 event.
            if (((getCurrentState()==getRecoverState())||(getCurrentState()==getReconnectState()))&&ceaPMessage.getStatus()!=CEACommunicationsStatus.OK) {
                stateRecv505();
            }
        }
        printState();
    }


    /**
     * Call onStoreSessionInformation with the actual session parameters for recovery
     */
    public void storeSessionParametersForRecovery() {
       Log.d(TAG, "Storing session information for recovery: " + localAuth + " " + remoteURI + " " + channelID);
        listener.onStoreSessionInformation(sessionKey, channelID);
    }

    public URI getRemoteURI() {
        return remoteURI;
    }

    public void setRemoteURI(URI remoteURI) {
        this.remoteURI = remoteURI;
    }

    public boolean isChannelSet() {
        return channelSet;
    }

    public void setChannelSet(boolean channelSet) {
        this.channelSet = channelSet;
    }

    void processError(final CEAStatus sts) {
        Log.d(TAG, "Abstrat CeaSession processError: " + sts.getCode());
        CEASDKErrors error = CEASDKErrors.getFromCode(sts.getCode());

        // Only broken-connection errors change state, and not while recovering. Every error is
        // still forwarded to the listener below.
        switch (error) {
            case CONN_BROKEN_MSG:
            case COMMMANAGER_CONN_BROKEN:
                if (currentState != getRecoverState()) {
                    stateConnectionBroken();
                }
                break;
            default:
                break;
        }
        // Just send the error that has been received from the source
        listener.onStatusChange(sts);
    }

    public void clearAndPrepareToStartAgain(){
        // The version returns to the default before the state resets, so the next open uses
        // DEFAULT_PROTOCOL_VERSION.
        SetDefaultProtocolVersion();
        setCurrentState(getNotInitState());

    }
    /**
     * @return CEASession session parameters of the current session
     */
    @Override
    public CEASessionParameters getSessionParameters() {
        return sessionParam;
    }
    /**
     * @param sessionParam CEASession session parameters to be set as current session params
     * @return CEAStatus OK if they're correctly set, SDK ERROR in another case
     */
    @Override
    public CEAStatus setSessionParameters(CEASessionParameters sessionParam) {

        // Parameters cannot be replaced while the session is opened. In that case the current ones
        // stay and SDK_ERROR is returned.
        if(!getCurrentState().equals(getOpenedState())) {
            this.sessionParam = sessionParam;
            return new CEAStatus(CEACommunicationsStatus.OK);
        }
        Log.d(TAG, "setSessionParameters: Unable to set SessionParameters");
        return new CEAStatus(CEACommunicationsStatus.SDK_ERROR);

    }
}
