package com.obreno.cd2.careasyapps.endpoints;

import android.support.annotation.NonNull;
import android.util.Log;

import com.obreno.cd2.careasyapps.endpoints.helpers.CeaRemoteEndpointSubscriptions;
import com.obreno.cd2.careasyapps.messages.CEAPresentationMessage;
import com.obreno.cd2.careasyapps.ota.ICEAOTAListener;
import com.obreno.cd2.careasyapps.presentation.type.PresentationMsgType;
import com.obreno.cd2.careasyapps.session.AbstractCEASession;
import com.obreno.cd2.careasyapps.session.CEASession;
import com.obreno.cd2.careasyapps.session.CEASessionParameters;
import com.obreno.cd2.careasyapps.session.CeaSessionData;
import com.obreno.cd2.careasyapps.session.CeaStoredSessionDataUtils;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.transport.ICEATransportAccess;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to manage the access to the remote endpoint, and the general session.
 * Methods include means to connect to the endpoint, disconnect from the endpoint, send and receive messages, and listeners for certain type of responses and for status changes.
 */
public class CEARemoteEndpoint implements ICEARemoteEndpoint {
	
	private static final String TAG = "CEARemoteEndpoint";

	/**
	 * The endpoint information.
	 */
	private final CEAEndpoint endpoint;
	/**
	 * The general session.
	 */
	private final AbstractCEASession session;

	/**
	 * Optional special listener for the onConnect() response. 
	 */
	private IRemoteEndpointListener connectListener = null;


	/**
	 * Maps the message UUID string to the listener awaiting its reply. Subscription entries stay
	 * in place to receive notifications.
	 */
	private final ConcurrentHashMap<String, IRemoteEndpointListener> listenerMap;
	private final IRemoteEndpointListener appSessionListener;
	private final CeaRemoteEndpointSubscriptions endpointSubscriptions;

	private IRemoteEndpointListener disconnectListener;

    private static final String SDK_ERROR_TEXT = "SDK Error";

	/**
	 * In-memory copy of the last negotiated session. An empty key or a zero channel means no data,
	 * as checked by hasSessionDataStored().
	 */
	private String storedSessionKey = "";
	private int storedChannelID;
	private int storedHeartbeatTimer;
	private int storedRtxTimeout;
	private JSONArray storedSubscriptions = new JSONArray();
	private CeaStoredSessionDataUtils dataUtils;
    /**
     * A one-element JSON array used as the data model list of the GET that asks for the protocol
     * versions.
     */
    private static final String VERSION = "[{\"CEA.Protocol.SupportedVersions\":\"\"}]";
    private static final String DEFAULT_SESSION_KEY = "00000000-0000-0000-0000-000000000000";
	private ICEAOTAListener otaListener;

    /**
	 * The CEARemoteEndpoint constructor.
	 * This is the way to create a Remote Endpoint. The creation of the associated session is completed at this point,
	 * recovering the stored session data if there is any.
	 * After the creation, the application may decide to connect to the endpoint.
	 * @param transport The transport access used by the session.
	 * @param session The session identifier passed to the created session.
	 * @param endpoint The endpoint information.
	 * @param sessionParameters The parameters of the session.
	 * @param appSessionListener Listener to receive the general responses of the session.
	 */
	public CEARemoteEndpoint(ICEATransportAccess transport,
							 String session,
							 CEAEndpoint endpoint,
							 CEASessionParameters sessionParameters,
							 IRemoteEndpointListener appSessionListener) throws CEASDKException {
		this.endpoint = endpoint;
		this.listenerMap = new ConcurrentHashMap<String, IRemoteEndpointListener>();
		this.appSessionListener = appSessionListener;
		this.endpointSubscriptions= new CeaRemoteEndpointSubscriptions();
		dataUtils = new CeaStoredSessionDataUtils(sessionParameters.getContext().getCacheDir().getAbsolutePath());
		// Session data held in memory takes priority over data on disk. A disk record whose key
		// equals DEFAULT_SESSION_KEY, or one that cannot be read, starts a fresh session.
		if (!hasSessionDataStored()) {
			if (!hasSessionDataStoredInDisk()) {
				// presListener is a field initializer, so it already holds its listener here even
				// though it is declared further down: initializers run before the constructor
				// body.
				this.session = new CEASession(transport, session, endpoint, sessionParameters, presListener);
			} else {
				CeaSessionData data = dataUtils.readAndDecryptCeaSessionData(endpoint.getEndpointURI());
				if (data != null) {
					if (data.getSessionKey().equals(DEFAULT_SESSION_KEY)) {
                        this.session = new CEASession(transport, session, endpoint, sessionParameters, presListener);
                    } else {
						// A recovered session gets back its version, remote URI, channel flag,
						// timers and subscriptions. Its state is set to the recover state, which
						// onConnect checks to validate the session.
						this.session = new CEASession(transport, session, endpoint, sessionParameters, presListener, data.getSessionKey(), data.getChannelID());
						this.session.setVersion(data.getVersion());
						this.session.setRemoteURI(data.getFinalRemoteUri());
						this.session.setChannelSet(true);
						updateSessionParameters(data.getHeartbeatTimer(), data.getRtxTimeout());
						this.session.setCurrentState(this.session.getRecoverState());
						this.endpointSubscriptions.recoverDataFromPersistableString(data.getSubscriptions());
					}
				} else {
					 this.session = new CEASession(transport, session, endpoint, sessionParameters, presListener);
				}
			}
		} else {
			// Timers go into sessionParameters before the session is built. The memory copy is
			// then reset so hasSessionDataStored() reports false until onStoreSessionInformation
			// fills it again.
			sessionParameters.setRtxTimeout(storedRtxTimeout);
			sessionParameters.setHeartbeatTimer(storedHeartbeatTimer);
			 this.session = new CEASession(transport, session, endpoint, sessionParameters, presListener, storedSessionKey, storedChannelID);
             this.endpointSubscriptions.recoverDataFromPersistableString(storedSubscriptions);
			storedSessionKey = "";
			storedChannelID = 0;
			storedRtxTimeout = 0;
			storedHeartbeatTimer = 0;
			storedSubscriptions = new JSONArray();
		}
	}

	@NonNull
	private CeaSessionData buildNewCeaSessionData() {
		// Takes the key and channel from the in-memory copy, so onStoreSessionInformation must
		// fill them first. Subscriptions are not passed here; persistSubscriptionsIfNeeded sets
		// them separately.
		return new CeaSessionData(endpoint.getEndpointURI(), session.getRemoteURI(), storedSessionKey, storedChannelID, session.getVersion(),
                session.getSessionParameters().getHeartbeatTimer(), session.getSessionParameters().getRtxTimeout());
	}

    /**
	 * Subscription listener internal method.
	 * @param statusValue The return value that has to be passed to the passed listener.
	 * @param listener The listener where the response will be redirected.
     * @param uuid the uuid of the message
	 */
	private void callSubscriptionListener(String uuid, CEAStatus statusValue, IRemoteEndpointListener listener) {
		CEAStatus status = statusValue;
		// On OK this UUID becomes the only active one for its data model, and the listener of the
		// previously active UUID is dropped from listenerMap so it gets no further notifications.
		if (status.getCode()== CEACommunicationsStatus.OK.getCode()){
			// first let's check if we have an uuid registered with this very same dataModel
			String datamodelKey = endpointSubscriptions.getDataModelForUuid(uuid);
			// get the uuid currently maintained as the active one for this dataModelKey
			String oldMaintainedUuidListener = endpointSubscriptions.getActiveUuidForSubscription(datamodelKey);
			// if there was another uuid registered for this datamodel, let's remove the corresponding listeners (only reference)
			if (oldMaintainedUuidListener!=null) {
                // now, let's remove oldMaintainedUuidListener from the listenerMap
                 this.listenerMap.remove(oldMaintainedUuidListener);
            }
			// update status for this new uuid as active
			endpointSubscriptions.updateUUIDStatus(uuid, 200);
			//add this as maintain uuid!
			endpointSubscriptions.setUuidAsOnlyListenerOfHisDataModel(uuid);
			
		}
		if (status.getCode() == CEACommunicationsStatus.CONFLICT.getCode()) {
			int uuidStatus = status.getCode();
			// we received a conflict, we need to check if we have an uuid registered with this very dataModel
			String datamodelKey = endpointSubscriptions.getDataModelForUuid(uuid);
			//if we got a datamodelkey, we already have a listener / over written
			String oldUuid = endpointSubscriptions.getActiveUuidForSubscription(datamodelKey);
			// On CONFLICT, when another UUID already holds this data model, the new listener is
			// registered under that older UUID so its notifications reach the new caller, and the
			// caller sees OK instead of CONFLICT. If the older UUID is this same UUID, CONFLICT is
			// passed through unchanged.
			if (oldUuid!=null) {
                 if (!oldUuid.equals(uuid)) {
                     // and now set this new listener for the dataModel
                     addListener(oldUuid, listener);
                     endpointSubscriptions.updateUUIDStatus(uuid, uuidStatus);
                     status = new CEAStatus(CEACommunicationsStatus.OK);
                 }
			} else {
				endpointSubscriptions.updateUUIDStatus(uuid, uuidStatus);
			}
		}

		callListener(null, status, listener);
	}
	
	/**
	 * Disconnects from the endpoint if connected, and notifies the result through the listener.
	 * @param disconnectListener The listener for the disconnection request.
	 * @param forcedDisconnection Indicates if the disconnection was user-forced.
	 */
	public void disconnectFromEndpoint(IRemoteEndpointListener disconnectListener, boolean forcedDisconnection){
		 // Kept so onDisconnect can notify this listener as well as appSessionListener.
		 this.disconnectListener = disconnectListener;
		try {
			if (session.isTransportConnected()) {
				// The close message is sent only for a forced disconnect of an opened session.
				// Otherwise the subscriptions are persisted and the transport is dropped without a
				// close, so the session can be recovered.
				if (session.getCurrentState().equals(session.getOpenedState()) && forcedDisconnection) {
					 //send the close message
					session.stateSentCloseMsg();
					session.sendSessionMessageWithoutPayload();
				} else {
					cleanEndpointState();
					session.stateDirtyDisconnect();
					// Disconnect happened but the close message was not sent, and the datamodel subscriptions was kept
					// in the event of a viable recovery
					// The listener should be raised by the transport layer this finishes here
				}
			} else {
				// Without a transport no disconnect callback will follow, so GONE is reported
				// directly.
				this.disconnectListener = null;
				callListenerError(new CEAStatus(CEACommunicationsStatus.GONE),
								  disconnectListener);
			}
		} catch (CEASDKException sdkException) {
			callListenerError(sdkException.getStatus(), disconnectListener);
		}
	}
	
	/**
	 * Retrieves the current Session State
	 * @return true if the session is opened
	 */
	@Override
	public boolean isSessionOpened(){
		return this.session.isSessionOpened();
	}
	
	/**
	 * Set Session Parameters , in order to set custom RTX or Heartbeat timeout values.
	 * @see CEASessionParameters
	 * @param sessionParameters object
	 * @return the status returned by the session
	 */
	@Override
	public CEAStatus setSessionParameters(CEASessionParameters sessionParameters){
		return session.setSessionParameters(sessionParameters);
	}
	
	/**
	 * Retrieves the data model objects corresponding to the list contained in dataModelList
	 * @param dataModelList A list of the Data Model Objects individual properties to be retrieved in a compound object
	 * @param rsListener The listener to be notified with the response for this operation
	 * @throws CEASDKException associated status code of the operation about invalid format of data Model
	 */
	@Override
	public void get(String dataModelList,
					IRemoteEndpointListener rsListener) throws CEASDKException {
		// First verify that the rsListener is valid (not null)
		verifyListenerParameter(rsListener);

		try{
			//verify that the data model is valid (not null)
			verifyDatamodelListParameter(dataModelList);
			//Now format and send message
			formatAndSendSessionMessage(PresentationMsgType.GET, dataModelList, rsListener, false);
		} catch (CEASDKException sdkException) {
			//One of the two verifications failed. returns CEAStatus error
			callListenerError(sdkException.getStatus(), this.appSessionListener);
		}
	}

	/**
	 * Sets The data model objects corresponding to the list contained in dataModelList
	 * @param dataModelList A list of the Data Model Objects individual properties to be set
	 * @param rsListener The listener to be notified with the response for this operation
	 * @param overwritingSubscription if true it will overwrite this subscription, even if the DataModel was already subscribed
	 * @throws CEASDKException associated status code of the operation about invalid format of data Model
	 */
	@Override
	public void set(String dataModelList,
					IRemoteEndpointListener rsListener,
					boolean overwritingSubscription) throws CEASDKException {
		// First verify that the rsListener is valid (not null)
		verifyListenerParameter(rsListener);
		try{
			//verify that the data model is valid (not null)
			verifyDatamodelListParameter(dataModelList);
			//Now format and send message
			formatAndSendSessionMessage(PresentationMsgType.SET, dataModelList, rsListener, overwritingSubscription);
		} catch (CEASDKException sdkException) {
			//One of the two verifications failed. returns CEAStatus error
			callListenerError(sdkException.getStatus(), this.appSessionListener);
		}
	}
	
	/**
	 * Subscribes to a concrete data model item by providing the listener that should be called when that data model item changes
	 * @param dataModelList A list of the Data Model Objects individual properties to be subscribed to
	 * @param rsListener Listener to be called with the responses from the endpoint regarding that datamodel item
	 * @throws CEASDKException associated status code of the operation about invalid format of data Model
	 */
	@Override
	public void subscribe(String dataModelList,
						  IRemoteEndpointListener rsListener) throws CEASDKException {
		// First verify that the rsListener is valid (not null)
		verifyListenerParameter(rsListener);
		try {
			//verify that the data model is valid (not null)
			verifyDatamodelListParameter(dataModelList);
			//Now format and send message
			formatAndSendSessionMessage(PresentationMsgType.SUBSCRIBE, dataModelList, rsListener, false);
		} catch (CEASDKException sdkException) {
			//One of the two verifications failed. returns CEAStatus error
			callListenerError(sdkException.getStatus(), this.appSessionListener);
		}
	}
	
	/**
	 * Unsubscribes from an already subscribed data model item, by providing the same listener with which the item was subscribed.
	 * @param dataModelList A list of the Data Model Objects individual properties to be unsubscribed from
	 * @param rsListener Listener to be called with the responses from the endpoint regarding that datamodel item
	 * @throws CEASDKException associated status code of the operation about invalid format of data Model
	 */
	@Override
	public void unsubscribe(String dataModelList,
							IRemoteEndpointListener rsListener) throws CEASDKException {
		// First verify that the rsListener is valid (not null)
		verifyListenerParameter(rsListener);

		//verify that the data model is valid (not null)
		try {
			verifyDatamodelListParameter(dataModelList);
			//Now format and send message with unsubscribe type
			CEAPresentationMessage presentationMessage = generateReqMsg(PresentationMsgType.UNSUBSCRIBE, dataModelList);
			// The unsubscribe reuses the UUID of the existing subscription so the endpoint can
			// match it. A random UUID is used when the data model is not subscribed. The listener
			// is registered under that UUID to receive the reply.
			UUID uuid = this.endpointSubscriptions.getUUIDSubscriber(dataModelList);

			if (uuid == null) {
				uuid = UUID.randomUUID();
			}
			session.sendSessionMessage(presentationMessage, uuid, false);
            endpointSubscriptions.removeSubscriber(uuid.toString());
            addListener(uuid.toString(), rsListener);
			persistSubscriptionsIfNeeded();
		} catch (CEASDKException sdkException) {
			//One of the two verifications failed. returns CEAStatus error
			callListenerError(sdkException.getStatus(), this.appSessionListener);
		}
	}

	public void connectEndpoint (boolean forAvailableService) {
		if (!session.isTransportConnected()) {
            // Before selecting the endpoint, subscriptions are refilled from the memory copy only
            // when the manager is empty and the copy is not.
            if (endpointSubscriptions.numberOfSubscribers() == 0 && storedSubscriptions.length() != 0) {
                endpointSubscriptions.recoverDataFromPersistableString(storedSubscriptions);
            }
			session.selectEndpoint(endpoint);
		} else {
			// Already connected: the sender executor is recreated, then the stored session is
			// reapplied, or supported versions are queried when forAvailableService is set.
			session.recreateSenderExecutor();
			session.printState();
			if (hasSessionDataStored()) {
                session.setChannelID(storedChannelID);
                session.setSessionKey(storedSessionKey);
                updateSessionParameters(storedHeartbeatTimer, storedRtxTimeout);
                endpointSubscriptions.recoverDataFromPersistableString(storedSubscriptions);
            } else if (forAvailableService) {
                getSupportedVersions();
            }
		}
	}

	/**
	 * The first argument is the heartbeat timer, the second the retransmission timeout.
	 */
	private void updateSessionParameters(int heartbeatOrTimeout, int transportOrTimeout) {
		CEASessionParameters parameters = this.session.getSessionParameters();
		parameters.setHeartbeatTimer(heartbeatOrTimeout);
		parameters.setRtxTimeout(transportOrTimeout);
		this.session.setSessionParameters(parameters);
	}

	public void connectEndpoint (final IRemoteEndpointListener connectListener){
		Log.d(TAG, "Connect Endpoint.");
		//Establish the connection callback listener
		this.connectListener = connectListener;
		if (!session.isTransportConnected()) {

			//Select endpoint for communication.
			session.selectEndpoint(endpoint);
		} else {
			CEAStatus status = new CEAStatus(CEACommunicationsStatus.NOT_FOUND);
			callListenerError(status, this.connectListener);
		}
	}

	@Override
	public boolean isTransportConnected(){
		return session.isTransportConnected();
	}

	/* -------- Utilities - Internal -------- */

	/**
	 * Verify that the listener passed for a request is not null. If it is, throw an CEASDKException exception
	 * @param listener is the listener for the on response callback

	 */
	private void verifyListenerParameter(IRemoteEndpointListener listener) throws CEASDKException{
		if(listener == null){
			CEAStatus finalStatus = new CEAStatus(CEACommunicationsStatus.SDK_ERROR);
			CEAStatus subStatus = new CEAStatus(CEASDKErrors.NULL_LISTENER);
			finalStatus.addSubStatus(subStatus);

			throw new CEASDKException(SDK_ERROR_TEXT, finalStatus);
		}
	}

	/**
	 * Verify that the dataModelList string passed for a multiple request is not null. If it is, throw an CEASDKException exception
	 * @param dataModelList is the String array containing the datamodel lists
	 */
	private void verifyDatamodelListParameter(String dataModelList) throws CEASDKException{
		if(dataModelList==null){
			CEAStatus finalStatus = new CEAStatus(CEACommunicationsStatus.SDK_ERROR);
			CEAStatus subStatus = new CEAStatus(CEASDKErrors.NO_DATAMODEL_OBJECT);
			finalStatus.addSubStatus(subStatus);

			throw new CEASDKException(SDK_ERROR_TEXT, finalStatus);
		}
	}

	/**
	 * Formats the request for a single or multiple data model.
	 * @param messageType The PresentationMsgType of the message to send
	 * @param dataModelList The list of the Datamodels or individual properties to be included in the get message, as JSONArray in String form
	 * @return the CEAPresentationMessage to send
	 */
	private CEAPresentationMessage generateReqMsg(PresentationMsgType messageType, String dataModelList) throws CEASDKException {
		Log.d(TAG, "Data model list: " + dataModelList);
		CEAPresentationMessage presentationMessage = null;
		try{
			// The data model list must be a JSON array string such as VERSION. An empty or
			// malformed string fails here and is wrapped as SDK_ERROR with a JSON_DATAMODEL_ERROR
			// sub-status.
			JSONArray getMessageJSONArray = new JSONArray(dataModelList);
			//Build message
			presentationMessage = (new CEAPresentationMessage()).buildPresentationReqMessage(messageType, getMessageJSONArray);
		}catch(JSONException jsonException){
			CEAStatus status = new CEAStatus(CEACommunicationsStatus.SDK_ERROR);
			CEAStatus subStatus = new CEAStatus(CEASDKErrors.JSON_DATAMODEL_ERROR,jsonException);
			status.addSubStatus(subStatus);
            throw new CEASDKException(SDK_ERROR_TEXT, status);
		}
		return presentationMessage;
	}

	/**
	 * Formats the request for a single or multiple data model and sends it through the session
	 * @param messageType The Sesson Request type of the message to send
	 * @param dataModelList The list of the Datamodels or individual properties to be included in the get message, as Non Null, Non empty String
	 * @param rsListener The listener to inform about the response
	 */
	private void formatAndSendSessionMessage(PresentationMsgType messageType, String dataModelList, IRemoteEndpointListener rsListener, boolean overwritingSubscription) throws CEASDKException {
		Log.d(TAG, "Formatting session message");
		CEAPresentationMessage presentationMessage = generateReqMsg(messageType, dataModelList);
		//Now, if the message was generated successfully
		if(presentationMessage != null){
			//Send message through transport implementation (Com Layer)
			UUID uuid = session.sendSessionMessage(presentationMessage, null, overwritingSubscription);

			// A null UUID from the session means nothing was sent, and the caller gets NOT_FOUND.
			if(uuid == null){
				callListenerError(new CEAStatus(CEACommunicationsStatus.NOT_FOUND), rsListener);
			}else{
				if(rsListener !=null) {
                    addListener(uuid.toString(), rsListener);
                }
				// Only SUBSCRIBE is recorded in the subscription manager and persisted. Its
				// listener stays registered for the notifications.
				if(messageType == PresentationMsgType.SUBSCRIBE){
					//Add subscription to internal Endpoint Subscription Manager
					endpointSubscriptions.addSubscriber(uuid.toString(), dataModelList);
					persistSubscriptionsIfNeeded();
				}
			}
		}
	}

	private void getSupportedVersions(final IRemoteEndpointListener rsListener) {
        Log.d(TAG, "getSupportedVersions: with Listener");
		try {
			formatAndSendSessionMessage(PresentationMsgType.GET, VERSION, rsListener, false);
		} catch (CEASDKException sdkException) {
			//One of the two verifications failed. returns CEAStatus error
			callListenerError(sdkException.getStatus(), rsListener);
		}
	}

    private void getSupportedVersions() {
        Log.d(TAG, "getSupportedVersions: ");
        try {
            formatAndSendSessionMessage(PresentationMsgType.GET, VERSION, this.appSessionListener, false);
        } catch (CEASDKException sdkException) {
            //One of the two verifications failed. returns CEAStatus error
            callListenerError(sdkException.getStatus(), this.appSessionListener);
        }
    }

    /* -------- Connections and callbacks -------- */



	/**
	 * Listener for the session events
	 */
	private final ICEARemoteEndpointSessionListener presListener = new ICEARemoteEndpointSessionListener() {

		/*
		/	Function that removes a listener from the UUID registry
		*/
		private void removeListener(String uuidKey) {
				CEARemoteEndpoint.this.listenerMap.remove(uuidKey);
		}

		/*
		/	Function that gets a listener from the UUID registry
		*/
		private IRemoteEndpointListener getListener(String uuidKey) {
			return CEARemoteEndpoint.this.listenerMap.get(uuidKey);
		}


		/**
		 * On valid Data Response use the provided listener to send the status and data
		 * @param msg : message
		 * @param uuid : UUID key per message
		 */
		@Override
		public void onData(CEAPresentationMessage msg, String uuid) {
			// Replies to the session heartbeat are swallowed here and never reach listenerMap.
			if (CEARemoteEndpoint.this.session.getUuidOfHeartBeat()!=null && CEARemoteEndpoint.this.session.getUuidOfHeartBeat().equals(uuid)  ) {
				//Nothing to do, just a heartbeat
			} else {
				//lookup UUID in the Registry
				IRemoteEndpointListener rsListener = getListener(uuid);

				//if got null value from Registry, indicates invalid Message - BAD REQUEST
				if( rsListener != null){
					Log.d(TAG, "onData: received invalid notify from uuid " + uuid + " " + CEARemoteEndpoint.this.endpointSubscriptions.isSubscriber(uuid)
							+ " " + msg.getType());
					// discard those notify messages that are not subscriptions
					if (!CEARemoteEndpoint.this.endpointSubscriptions.isSubscriber(uuid) && msg.getType() == PresentationMsgType.NOTIFY){
						Log.d(TAG, "onData: received invalid notify from uuid " + uuid);
						return;
					}

					// Listeners of plain requests are one-shot: they are removed after their
					// reply. NOTIFY messages never remove a listener.
					if (!CEARemoteEndpoint.this.endpointSubscriptions.isSubscriber(uuid)) {
						Log.d(TAG, String.format("Removing listener %s %s", uuid, msg.getType()));
						//only remove callbacks for not notify messages, not to delete the callback for those
						//wrong unsubscribe messages.
						if (msg.getType() != PresentationMsgType.NOTIFY) {
							removeListener(uuid);
						} else {
                            Log.d(TAG, String.format("onData: not Removing%s %s", uuid, msg.getType()));
                        }
					} else {
						// A subscriber receiving a non-OK status other than CONFLICT loses its
						// subscription before dispatch, so it reaches the listener below as a plain
						// response and not through callSubscriptionListener.
						if (msg.getStatus() != CEACommunicationsStatus.OK && msg.getStatus() != CEACommunicationsStatus.CONFLICT) {
							CEARemoteEndpoint.this.endpointSubscriptions.removeSubscriber(uuid);
						}
					}

					if (CEARemoteEndpoint.this.endpointSubscriptions.isSubscriber(uuid)) {
						if (msg.getType() == PresentationMsgType.REPLY) {
							// we are initializing a notify message now
							//first check if the new status is OK
							callSubscriptionListener(uuid, new CEAStatus(msg.getStatus()), rsListener);
						} else {
							callListener(msg.getResponseList(), new CEAStatus(msg.getStatus()), rsListener);
						}
					} else {
						// if the response is not received in the subscription that means that we don't entered with the
						// other condition
						callListener(msg.getResponseList(), new CEAStatus(msg.getStatus()), rsListener);
					}
					// Runs after every handled message because subscriptions may have been added
					// or removed above.
					persistSubscriptionsIfNeeded();
				} else {
					//No listener registered for this UUID
					CEARemoteEndpoint.this.appSessionListener.handleResponse(null, new CEAStatus(CEACommunicationsStatus.BAD_REQ));
				}
			}
		}


		/**
		 * Message Error from unexpected Response has raised when validating message received
		 * @param status : An Enum type according communication status.
		 * @param uuid : UUID key per message
		 */
		@Override
		public void onMessageError(CEAStatus status, String uuid) {
			// With a null UUID the error goes to the app listener. An unregistered UUID yields a
			// null listener, and the error is dropped. The listener is not removed.
			IRemoteEndpointListener listener = null;
			if(uuid!=null)
				listener = getListener(uuid);
			else{
				listener = CEARemoteEndpoint.this.appSessionListener;
			}

			CEARemoteEndpoint.this.callListenerError(status, listener);
		}

		/**
		 * Any occurred status change notification
		 * @param status : An Enum type according communication status.
		 */
		@Override
		public void onStatusChange(CEAStatus status) {
			Log.d(TAG,"onStatusChange with CEAStatus: " + status.getCode());

			//Use the provided listener
			if(CEARemoteEndpoint.this.connectListener != null)
				CEARemoteEndpoint.this.connectListener.handleResponse(null, status);
			else
			{
				appSessionListener.handleResponse(null, status);
			}
		}

		/**
		 * A successful connection has occurred with the endpoint connection.
		 */
		@Override
		public void onConnect() {
			// A set connectListener is used once and then cleared, so later status changes go to
			// appSessionListener.
			if(connectListener==null)
			{
				// Without a connect listener, only a session in the recover state is validated.
				// Its result goes to appSessionListener.
				if (session.getCurrentState().equals(session.getRecoverState())) {
					getSupportedVersionsWithSessionErrorsCheck(null);
				} else {
					getSupportedVersions();
				}

			} else{
				getSupportedVersionsWithSessionErrorsCheck(connectListener);
                connectListener = null;
			}
		}

		// FORBIDDEN, SERV_UNAVAIL and LOST_CON mean the endpoint rejected the session, so stored
		// disk data, subscriptions and session state are cleared and versions are asked again. The
		// second query goes through plain getSupportedVersions without this check, so the reset
		// happens at most once per call.
		private void getSupportedVersionsWithSessionErrorsCheck(final IRemoteEndpointListener responseListener) {
            Log.d(TAG, "getSupportedVersionsWithSessionErrorsCheck: ");
			getSupportedVersions(new IRemoteEndpointListener() {
				@Override
				public void handleResponse(String response, CEAStatus status) {
                    Log.d(TAG, "Get supported Version handleResponse: status " +
                            status.getCode());
                    if (status.getCode() == CEACommunicationsStatus.FORBIDDEN.
							getCode() || status.getCode() == CEACommunicationsStatus.SERV_UNAVAIL.getCode() || status.getCode() == CEACommunicationsStatus.LOST_CON.getCode()) {
                        Log.d(TAG, "Get supported Version handleResponse: handle connection error");
						dataUtils.clearStoredSessionData(endpoint.getEndpointURI());
						endpointSubscriptions.clearSubscribers();
                        session.clearAndPrepareToStartAgain();
						if (responseListener != null) {
                            getSupportedVersions(responseListener);
                        } else{
							getSupportedVersions();
						}
					} else {
                        Log.d(TAG, "Get supported Version handleResponse: handle response");
						String finalResponse = response;
						// An empty or null reply while the session already knows its version is
						// rebuilt from that version. For version "1.0" the listener gets
						// [{"CEA.Protocol.SupportedVersions":["1.0"]}]. If building the JSON
						// fails, the original response is passed on.
						if ((response == null || response.length() == 0) && CEARemoteEndpoint.this.session.getVersion() != null) {
							JSONArray JSONObjects = new JSONArray();
							JSONArray jsonArray = new JSONArray();
							jsonArray.put(CEARemoteEndpoint.this.session.getVersion());
							JSONObject object = new JSONObject();
							try {
								object.put("CEA.Protocol.SupportedVersions", jsonArray);
								JSONObjects.put(object);
								finalResponse = JSONObjects.toString();
							} catch (JSONException e) {
                                Log.e(TAG, "handleResponse: Error while rebuilding JSON getSupportedVersions", e);
                            }
						}
						if (responseListener != null) {
							responseListener.handleResponse(finalResponse, status);
						} else{
							CEARemoteEndpoint.this.appSessionListener.handleResponse(finalResponse, status);
						}
					}
				}

				@Override
				public void onEndpointDissapeared(List<String> endpointUris) {
					if (responseListener != null) {
						responseListener.onEndpointDissapeared(endpointUris);
					} else{
						CEARemoteEndpoint.this.appSessionListener.onEndpointDissapeared(endpointUris);
					}
				}
			});
		}

        /**
		 * The connection with the remote endpoint has been closed. The status parameters give some insight about the cause of the finishing of the session.
		 * @param status : An Enum type according communication status.
		 */
		@Override
		public void onDisconnect(CEAStatus status) {

			Log.d(TAG, "onDisconnect");

			// when a connection is closed we persist and clear the model subscriptions for this specific remote endpoint
			cleanEndpointState();

			// Both listeners get the same status. A null disconnectListener is skipped by
			// callListener.
			CEARemoteEndpoint.this.callListenerError(status, CEARemoteEndpoint.this.appSessionListener);
			IRemoteEndpointListener requestedDisconnectListener = CEARemoteEndpoint.this.disconnectListener;
			CEARemoteEndpoint.this.disconnectListener = null;
			CEARemoteEndpoint.this.callListenerError(status, requestedDisconnectListener);
		}

		/**
		 * The connection with the remote endpoint has been established. The current parameters should be preserved for recovery, and to speed up the session negotiation
		 * @param sessionKey the key of the session
		 * @param channelID the channel identifier
		 */
		@Override
		public void onStoreSessionInformation(String sessionKey,
				int channelID) {
			// The memory copy is always updated. The disk record is written only for a key other
			// than DEFAULT_SESSION_KEY, otherwise it is cleared. These fields must be set first
			// because buildNewCeaSessionData reads them.
			storedSessionKey = sessionKey;
			storedChannelID = channelID;
			storedHeartbeatTimer = session.getSessionParameters().getHeartbeatTimer();
			storedRtxTimeout = session.getSessionParameters().getRtxTimeout();
			storedSubscriptions = endpointSubscriptions.getPersistableValue();
			if(!storedSessionKey.equals(DEFAULT_SESSION_KEY )) {
                CeaSessionData data = buildNewCeaSessionData();
                boolean wasPersisted = dataUtils.encryptAndSaveCeaSessionData(data);
                Log.d(TAG, String.format("storeSessionParametersForRecovery: persisted %s",wasPersisted));
            } else{
				Log.d(TAG, "Clearing storedSessionParameters");
                dataUtils.clearStoredSessionData(endpoint.getEndpointURI());
            }
		}

		@Override
		public void onOTAData(byte[] data, CEAStatus ceaStatus) {
			// otaListener is null until sendOTA sets it, so OTA callbacks require a prior sendOTA.
			CEARemoteEndpoint.this.otaListener.otaCallback(data, ceaStatus);
		}

		@Override
		public void onOtaBytesWrittenUpdate(int written, int total) {
			CEARemoteEndpoint.this.otaListener.otaBytesWrittenUpdate(written,total);
		}

		@Override
		public void onEndpointDissappeared(List<String> endpointUris) {
			CEARemoteEndpoint.this.appSessionListener.onEndpointDissapeared(endpointUris);
		}
	};
	
	/**
	 * Calls the callback listener with the response 
	 * @param response : a JSON string that contains the list of responses
	 * @param status : An Enum type according communication status.
	 * @param rsListener The listener to inform about the response
	 */
	private void callListener(String response, CEAStatus status, IRemoteEndpointListener rsListener) {
		if (rsListener != null) {
			rsListener.handleResponse(response, status);
		}
	}
	
	/**
	 * Calls the callback listener with the error response 
	 * @param status : An Enum type according communication status.
	 * @param rsListener The listener to inform about the response
	 */
	private void callListenerError(CEAStatus status, IRemoteEndpointListener rsListener) {
		callListener(null, status, rsListener);
	}
	
	/**
	 * Registers a listener for a given message UUID
	 * @param uuidKey : UUID key per message
	 * @param rsListener The new listener to inform about the response
	 */
	private void addListener(String uuidKey, IRemoteEndpointListener rsListener) {
		CEARemoteEndpoint.this.listenerMap.put(uuidKey, rsListener);
	}

	/**
	 * Checks whether session data is kept in memory
	 * @return true if a session key and a channel ID are stored
	 */
	private boolean hasSessionDataStored() {
		// Both a non-empty key and a non-zero channel are needed; a channel of 0 counts as no
		// stored data.
		return !"".equals(storedSessionKey) && (storedChannelID != 0);
	}

	private boolean hasSessionDataStoredInDisk() {
		return dataUtils.isThereDataForAUri(endpoint.getEndpointURI());
	}

	private void cleanEndpointState() {
		// persist the subscriptions before clearing them
		persistSubscriptionsIfNeeded();
		endpointSubscriptions.clearSubscribers();
	}

	/**
	 * Persists the current subscriptions if they differ from the last stored ones
	 */
	private void persistSubscriptionsIfNeeded() {
		// Compares the JSON text of the last stored and the current subscriptions and writes only
		// when they differ. An existing disk record keeps its session fields, and only its
		// subscriptions are replaced.
		if (dataUtils != null && !this.storedSubscriptions.toString().equals(this.endpointSubscriptions.getPersistableValue().toString())) {
			JSONArray persistableValue = endpointSubscriptions.getPersistableValue();
			CeaSessionData data = dataUtils.readAndDecryptCeaSessionData(endpoint.getEndpointURI());
			if (data == null) {
				data = buildNewCeaSessionData();
			}
			data.setSubscriptions(persistableValue);
			boolean wasPersisted = dataUtils.encryptAndSaveCeaSessionData(data);
			// The memory copy is updated whether or not the write succeeded.
			storedSubscriptions = endpointSubscriptions.getPersistableValue();
			Log.d(TAG, String.format("persistSubscriptionsIfNeeded: persisted %s",wasPersisted));
		}
	}


    public void prepareForDiscard() {
        // After this, any reply still arriving finds no listener and is reported as BAD_REQ.
        listenerMap.clear();
    }

    public void discard() {
		this.session.discard();
    }

	@Override
	public void sendOTA(byte[] otaMessage, ICEAOTAListener ceaOtaListener) {
		this.otaListener = ceaOtaListener;
		this.session.sendOTAMessage(otaMessage);
	}

	@Override
    public String getVersion() {
		if (this.session != null && this.session.getVersion() != null) {
            return this.session.getVersion();
        }
        // Returned when the session has no negotiated version.
        return "1.0";
    }

	@Override
	public void setVersion(String version) {
		if (this.session != null) {
            this.session.setVersion(version);
        }
	}
}
