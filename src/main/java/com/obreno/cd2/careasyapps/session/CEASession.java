package com.obreno.cd2.careasyapps.session;

import com.obreno.cd2.careasyapps.endpoints.CEAEndpoint;
import com.obreno.cd2.careasyapps.endpoints.ICEARemoteEndpointSessionListener;
import com.obreno.cd2.careasyapps.messages.CEAPresentationMessage;
import com.obreno.cd2.careasyapps.messages.CEASessionMessage;
import com.obreno.cd2.careasyapps.messages.CEASessionMessageEnv;
import com.obreno.cd2.careasyapps.messages.CEASessionMessageEnvOTA;
import com.obreno.cd2.careasyapps.presentation.type.PresentationMsgType;
import com.obreno.cd2.careasyapps.session.senders.CEAOTASender;
import com.obreno.cd2.careasyapps.session.senders.CEASessionSender;
import com.obreno.cd2.careasyapps.session.states.ICEASessionState;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.transport.ICEATransportAccess;
import com.obreno.cd2.careasyapps.transport.ICommunicationManagerListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class represents a CEA session.<br>
 * The main tasks of this class are:<br>
 *     1) Send the messages coming from the App<br>
 *     2) Receive the messages from the car, process them and send them to the App<br>
 *     3) Keep the App and Car in the same state.<br>
 *
 */ 
public class CEASession extends AbstractCEASession implements ICEASession  {

	private static final String TAG = "CEASession";

	/**
	 * Builds a session that still has to open through the normal state flow. Senders waiting for a
	 * reply are kept by message UUID string, and each one is woken through its own monitor.
	 */
	public CEASession(ICEATransportAccess commManager, String sessionName, CEAEndpoint endpoint,
			CEASessionParameters sessionParams, ICEARemoteEndpointSessionListener listener)
			throws CEASDKException {
		super(commManager, sessionName, endpoint, sessionParams, listener);
		this.commManager = commManager;
		channelSet = false;
		senderThreads = new ConcurrentHashMap<String, Object>();
		sessionNotifier = new Object();
		msgReader       = new CEASessionMessageReader();
	}


	/**
	 * Builds a session that is already open (key and channel known), so no open message is needed
	 * before sending.
	 */
	public CEASession(ICEATransportAccess commManager, String sessionName, CEAEndpoint endpoint,
			CEASessionParameters sessionParams, ICEARemoteEndpointSessionListener listener, 
			String sessionKey, int channelID) throws CEASDKException {
		this(commManager, sessionName, endpoint, sessionParams, listener);
		//Set the session key.
		this.sessionKey = sessionKey;
		this.channelID  = channelID;
		URI uri = endpoint.getEndpointURI();
		try {
			// Keeps scheme, user info and host of the endpoint, replaces the port with the channel
			// ID and drops path, query and fragment. For example, an endpoint URI with port 1234
			// and channelID 7 gives the same host with port 7. On URISyntaxException the error is
			// only logged and remoteURI is not set.
			this.remoteURI = new URI(uri.getScheme(),
									uri.getUserInfo(),
									uri.getHost(),
									this.channelID, null, null, null);
		} catch (URISyntaxException e) {
			android.util.Log.d(TAG, "Error bulding the destination URI");
		}
		//Set the state to opened.
		this.currentState = openedState;
	}
	
	
	
	/**
	 * Checks if the transport is connected
	 * 
	 * @return true if the transport is connected
	 */
	public boolean isTransportConnected() {
		return commManager.isConnected();
	}


	/**
	 * Calls to selectEndpoint from underlying comm manager
	 * 
	 * @param endpoint
	 *            the endpoint to send the message to
	 */
	public void selectEndpoint(CEAEndpoint endpoint) {

		android.util.Log.d(TAG, "SelectEndpoint.");
		// The executor is recreated first and the listener registered before selectEndpoint, so
		// data and connect events raised by the selection reach this session.
		recreateSenderExecutor();
		commManager.addListener(commManagerListener);
		commManager.selectEndpoint(endpoint);
	}

	

	/*--------------------------------------------------------------------------*
	 *                        SEND FUNCTIONALITY
	 *--------------------------------------------------------------------------*/
	
	/**
	 * Tries to send a message to endpoint determined on session creation without payload in session message
	 * 
	 * @throws CEASDKException
	 */
	public void sendSessionMessageWithoutPayload() throws CEASDKException {
		// If the executor is shut down, the message is dropped without error and its id is not
		// returned.
		UUID msgId = generateMsgID();
		CEASessionMessageEnv msgEnv = createSessionMessageEnv(null, msgId);	
		// add to queue to be processed
		if (!senderExecutor.isShutdown()) {
			senderExecutor.submit(new CEASessionSender(commManager, msgEnv, msgId, getSessionParameters().getRtxTimeout(), sessionNotifier, senderListener));
		}
	}
	

	/**
	 * Queues a presentation message to be sent. If the session was not opened yet, the state
	 * changes to sent open message first.
	 * 
	 * @param pMessage
	 *            Presentation message to send
	 * @param messageId
	 *            Message id kept for unsubscribe messages
	 * @param sendOpenMsg
	 *            Indicate if this is the first request to send
	 * @return the id of the queued message, or null if nothing was queued
	 * @throws CEASDKException
	 */
	public UUID sendSessionMessage(CEAPresentationMessage pMessage,UUID messageId, boolean sendOpenMsg)
			throws CEASDKException {
		UUID msgID = null;
			//The payload is not empty
			if (pMessage != null) {
				if (sendOpenMsg) {
					// The state change happens before the shutdown check, so it takes effect even
					// when nothing gets queued.
					stateSentOpenMsg();
				}
				//If the executor is not shutdown send the message
				if(!senderExecutor.isShutdown()){
					// UNSUBSCRIBE reuses the id supplied by the caller; every other type gets a
					// fresh id.
					if(pMessage.getType()!= PresentationMsgType.UNSUBSCRIBE)
						msgID = generateMsgID();
					else
						msgID=messageId;
					CEASessionMessageEnv msgEnv = createSessionMessageEnv(pMessage, msgID);
					//Send the message
					try{
						// add to queue to be processed
						senderExecutor.submit(new CEASessionSender(commManager, msgEnv, msgID, getSessionParameters().getRtxTimeout(), sessionNotifier, senderListener));
					}
					catch(Exception e){
						// A rejected submission is logged and no id is returned.
						android.util.Log.d(TAG, "sendSessionMessage: rejected Execution");
						msgID = null;
					}
					
				}
			}
		// Null when pMessage is null, the executor is shut down or the submission is rejected.
		return msgID;
	}
	

	public void sendOTAMessage(byte[] payload) {
		
		// OTA sends get no message id, retransmission timeout or notifier, so no reply can wake
		// them.
		CEASessionMessageEnvOTA msgEnv = new CEASessionMessageEnvOTA().buildOTAMessageEnv(payload);	
		if (!senderExecutor.isShutdown()) {
			senderExecutor.submit(new CEAOTASender(commManager, msgEnv, senderListener));
		}
	}
	

	/* wakes the sender thread waiting for this particular message UUID and removes it from the waiting list.
	 * @param msgUUID string of the message UUID
	 */
	private void wakeSenderThread(String msgUUID) {
		// An unknown UUID is ignored. The sender object is its own monitor, so setting the awake
		// flag inside the lock makes it visible before the waiter resumes. Removing the entry
		// afterwards means a duplicate reply finds nothing.
		Object   thread = senderThreads.get(msgUUID);
		if(thread != null) {
			synchronized(thread) {
				thread.notifyAll();
				((CEASessionSender)thread).setAwake(true);
			}
			senderThreads.remove(msgUUID);
		}

	}
	

	/*--------------------------------------------------------------------------*
	 *                        MESSAGE PROCESS
	 *--------------------------------------------------------------------------*/	
	
	private final Object sessionNotifier;
	private final CEASessionMessageReader msgReader;
	private final ICEATransportAccess commManager;

	/**
	 * Called when data are received from the broker connection<br>
	 * It processes the data and notifies the listener for each complete sessionMessage<br>
	 * 
	 * @param data
	 *            Data received
	 */
	private void processOnData(byte[] data) {
		//Create a new status that collects the errors found while reading
		CEAStatus status = new CEAStatus(CEACommunicationsStatus.BAD_REQ);

		// Process the data: complete messages are stored in the reader and errors are added to the status
		msgReader.processData(data, status);

		// Runs before the loop so that read errors with no complete message, or an OTA error,
		// still reach the listener.
		checkIfChecksumOrSofError(status);
		// For every complete session message notify the listener
		while (msgReader.hasCompleteMessages() > 0) {
			CEASessionMessageEnv sessionMsgEnv = msgReader.getFirstMessage();
			// if we get an OTA message
			if (checkIfOTAMessage(status, sessionMsgEnv)) {
				// Moves on to any further complete messages in the reader.
				continue;
			}
			CEASessionMessage sessionMsg = sessionMsgEnv.getSessionMessage();
			android.util.Log.d(TAG, "Message received: " + sessionMsgEnv.getJSONMessage());
			try {
				// A logging failure does not stop delivery of the message.
				fileLogger.writeToLogFile(CEASessionFileLogger.HU_SP, sessionMsg, sessionMsgEnv.getChecksum());
			} catch (CEASDKException e) {
				android.util.Log.d(TAG, "Error writing message log to file.");
			}
			// The status covers the whole data chunk, so one read error marks every message from
			// this chunk as an error.
			if (!status.hasElements()) {
				notifyMessageOK(sessionMsg);
			}
			else {
				notifyMessageError(status, sessionMsg);				
			}
		}

	}



	private void notifyMessageOK(CEASessionMessage sessionMsg) {
		//Let's notify who is waiting for it
		if(sessionMsg.getUUID() != null) {
			android.util.Log.d(TAG, "notifyMessageOK: Removing message from rtx list");
			wakeSenderThread(sessionMsg.getUUID().toString());
		}
		// Captured before checkRecvMsgSessionCmd, which can change the state.
		ICEASessionState previousState = getCurrentState();
		
		//Check which command I received (ack/close/recover)
		checkRecvMsgSessionCmd(sessionMsg);

		//Store the remote parameters if they are there
		storeRemoteParameters(sessionMsg);

		// The reply to an open with payload moved the state away from sent-open but not to opened,
		// so the open was refused. An inner code of 200 is then reported as a 400 error; any other
		// inner status is passed on as data.
		if ((previousState == getSentOpenState()) 
				&& (previousState != getCurrentState())
				&& (getCurrentState() != getOpenedState()) 
				&& sessionMsg.hasPayload()) {
			/* In case we send a session open msg with a payload, the 
			 * other device will send the status of the open 
			 * msg on the session data received. We check it here 
			 * to provide a more specific error.
			 */ 
			if (sessionMsg.getPresentationMsg().getStatus().getCode() == 200) {
				/* there is always a uuid for data message */
				listener.onMessageError(new CEAStatus(400), 
						sessionMsg.getUUID().toString());
			}
			else {
				listener.onData(sessionMsg.getPresentationMsg(), sessionMsg.getUUID().toString());
			}
		}
		else {
			// Only messages accepted by verifySessionMsg reach onData.
			if(verifySessionMsg(sessionMsg)) {
				checkErrorOnRecover(sessionMsg);
				if (sessionMsg.hasPayload()) {
					listener.onData(sessionMsg.getPresentationMsg(), sessionMsg.getUUID().toString());
				}
			}
		}
	
	}

	private void notifyMessageError(CEAStatus status, CEASessionMessage sessionMessage) {
		//Check what kind of error it is:
		//Error associated with a request
		if ((sessionMessage.getUUID() != null)) {
			android.util.Log.d(TAG, "Error in received message");
			// The waiting sender is woken first so it stops waiting before the error is reported
			// for its id.
			wakeSenderThread(sessionMessage.getUUID().toString());
			listener.onMessageError(status, sessionMessage.getUUID().toString());
		}
		else {
			/* the error is not linked to a specific uuid, so it cannot be processed further */
			listener.onMessageError(status, null);
		}
	}

	private boolean checkIfOTAMessage(CEAStatus status,
			CEASessionMessageEnv sessionMsgEnv) {
		// OTA messages start with a dedicated start of frame
		if (sessionMsgEnv.getSOF() == '\u00b6') {
			if (status.hasElements()) {
				listener.onOTAData(null, status);
			}
			else {
				listener.onOTAData((((CEASessionMessageEnvOTA)sessionMsgEnv).getMessage()), 
						new CEAStatus(CEACommunicationsStatus.OK));
			}
			return true;
		}
		return false;
	}



	private void checkIfChecksumOrSofError(CEAStatus status) {
		// special case where we get a checksum in non ota mode or the SOF is not right -> discard message
		if (status.isOTAStatus()) {
			listener.onOTAData(null, status);
		}
		else if ((msgReader.hasCompleteMessages() == 0) && status.hasElements()) {
			/* if there are no more messages, then checksum has been broken, 
			 * we cannot recover, throw status to session manager
			 */
			listener.onStatusChange(status);
		}
	}
	

	/*-----------------------------------------------------------------------*
	 *                  EVENT LISTENERS
	 *-----------------------------------------------------------------------*/
	/**
	 * Listeners for communication manager
	 */
	private final ICommunicationManagerListener commManagerListener = new ICommunicationManagerListener() {

		@Override
		public void onData(byte[] data) {
			processOnData(data);
		}

		@Override
		public void onConnect() {
			android.util.Log.d(TAG, "onConnect");
			listener.onConnect();
		}

		@Override
		public void onDisconnect() {
			android.util.Log.d(TAG, "onDisconnect");
			// The state is marked broken and the listener removed before the app is told, so no
			// further data is processed for this session.
			stateConnectionBroken();
			android.util.Log.d(TAG, "onDisconnect after connection broken");
			commManager.removeListener(this);
			android.util.Log.d(TAG, "onDisconnect after remove listener");
			listener.onDisconnect(new CEAStatus(CEACommunicationsStatus.GONE));
		}

		@Override
		public void onEndpointFound(CEAEndpoint endpoint, CEAStatus status) {	
		}

		@Override
		public void onEndpointDissappeared(List<String> uuids) {
			listener.onEndpointDissappeared(uuids);
		}

		@Override
		public void onError(CEAStatus status) {
			android.util.Log.d(TAG, "onError status: " + status.getCode());
			processError(status);
		}

		@Override
		public void onOtaBytesWrittenUpdate(int writtenBytes, int totaltransferredBytes) {
			listener.onOtaBytesWrittenUpdate(writtenBytes, totaltransferredBytes);
			
		}
	};	
	
	@Override
	public void discard() {
		// After this the session receives no transport events.
		commManager.removeListener(commManagerListener);
	}

	
}
