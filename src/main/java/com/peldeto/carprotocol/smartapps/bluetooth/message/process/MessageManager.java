/*
 * Decodes the raw bytes that arrive on the Bluetooth server connection into clear protocol
 * messages, picks a handler from the shared ProcessState and the message id, and writes any reply
 * back over the same connection. Both this manager and ProcessState are process-wide singletons;
 * the manager registers itself as the state observer and passes connection and authentication
 * changes on to the one registered ProtocolListenerInterface. An outgoing activation request
 * increments a sequence counter, moves the state through SENDING_MESSAGE to WAITING_ANSWER and
 * starts a 2-second timer. Either a matching acknowledgment or the timeout returns the state to
 * STATE_AUTHENTICATED. registerListener and setVin must be called before messages arrive, since
 * the dispatch paths call the listener and the encryption manager directly.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.peldeto.carprotocol.smartapps.bluetooth.ActivationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.ErrorResult;
import com.peldeto.carprotocol.smartapps.bluetooth.InternalError;
import com.peldeto.carprotocol.smartapps.bluetooth.Protocol;
import com.peldeto.carprotocol.smartapps.bluetooth.ProtocolListenerInterface;
import com.peldeto.carprotocol.smartapps.bluetooth.TripProcessingResult;
import com.peldeto.carprotocol.smartapps.bluetooth.message.ActivationAcknowledgmentMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.AuthenticationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.AuthenticationResponseMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.ClearProtocolMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.ErrorMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.ErrorMessageException;
import com.peldeto.carprotocol.smartapps.bluetooth.message.Message;
import com.peldeto.carprotocol.smartapps.bluetooth.message.MessageProtocol;
import com.peldeto.carprotocol.smartapps.bluetooth.message.MessageProtocolSpyInterface;
import com.peldeto.carprotocol.smartapps.bluetooth.message.SmartAppProtocolMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.TripDataAcknowledgmentMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.encryption.EncryptionException;
import com.peldeto.carprotocol.smartapps.bluetooth.message.encryption.EncryptionManager;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadActivationAcknowledgementMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadActivationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadAuthenticationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadAuthenticationResponseMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadErrorResponseMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadTripDataAcknowledgmentMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadTripDataMessage;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import java.util.ArrayList;

/**
 * manages the whole reception and transmission of messages within the protocol.
 *
 */
final public class MessageManager implements ProcessStateListenerInterface, MessageReceptionObserverInterface, MessageProtocol, Protocol {
    /**
     * Bound to the main looper so the acknowledgment timer is started from the main thread, where
     * AsyncTask then delivers onPostExecute.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ProtocolListenerInterface protocolListener = null;
    /**
     * Built by getInstance and cleared by stopConnection, so the next getInstance creates a fresh
     * manager.
     */
    private static MessageManager protocolInstance = null;
    /**
     * Static so the static getInstance can attach the singleton to it as a reception observer.
     */
    private static BluetoothServerConnectionManager bluetoothConnectionManager;
    /**
     * Byte form of the 17-character VIN accepted by setVin; while it is non-null, messageReceived
     * regenerates the encryption keys from it in the CONNECTING and CONNECTED states.
     */
    private byte[] vin;
    private EncryptionManager encryptionManager;
    /**
     * Kept here so that setVin can apply the requested encryption setting to an EncryptionManager
     * obtained only later.
     */
    private boolean encryptionStatus = true;
    /**
     * Null until the first addMessageSpy call; it then holds at most one spy, because
     * addMessageSpy clears the list first.
     */
    private ArrayList<MessageProtocolSpyInterface> protocolSpyListener = null;
    /**
     * Holds the BtelType of the last authentication request received in the authenticated states,
     * or the value passed to setBtelType.
     */
    private short type;
    /**
     * Incremented once per activation request actually built; as a short it wraps from 32767 to
     * -32768. Acknowledgments and timers are matched against it.
     */
    private short currentSequence = 0;
    /**
     * state of the protocol.
     */
    private final ProcessState processState;

    /**
     * Waits on a background thread and then, back on the main thread, reports an activation
     * acknowledgment timeout if none has arrived.
     */
    private class TimerForActivationAcknowledgment extends AsyncTask<Void, Void, Void> {

        private Message messageSent = null;
        /**
         * The field initializer reads the outer sequence when the task is constructed, which
         * sendActivation does right after incrementing it. A later request therefore makes this
         * timer's check fail.
         */
        private final short sequenceSent = currentSequence;

        public TimerForActivationAcknowledgment(Message currentMessageSent) {
            messageSent = currentMessageSent;
        }

        @Override
        protected Void doInBackground(Void... message) {
            try {
                // If the sleep is interrupted, the exception is only logged and onPostExecute
                // still runs its check, earlier than 2000 ms.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                LibLogger.getOnServer().e(TimerForActivationAcknowledgment.class, "doInBackground", "Error : InterruptException on sleep.", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after the 2000 ms wait. It acts only if the state is still
            // WAITING_ANSWER, so an acknowledgment received in time cancels the timeout because it
            // has already moved the state to STATE_AUTHENTICATED. It also acts only if the pending
            // request is still the one this timer was started for.
            if (processState.getProcessState() == ProcessState.WAITING_ANSWER && sequenceSent == currentSequence) {
                // The listener is told first. Setting STATE_AUTHENTICATED then makes
                // sendActivation usable again; this transition triggers no listener callback in
                // notifyNewProcessState.
                protocolListener.onActivationAckTimeout(messageSent);
                processState.setProcessState(ProcessState.STATE_AUTHENTICATED);
            }
        }

    }

    /**
     * private constructor.
     */
    private MessageManager() {
        // Takes the same ProcessState singleton that studyMessage reads through
        // ProcessState.getInstance().
        processState = ProcessState.getInstance();
        // addProcessObserver clears the list, so this manager becomes the only state observer.
        processState.addProcessObserver(this);
    }

    /**
     * get singleton.
     *
     * @return protocol instance
     */
    public static Protocol getInstance() {
        // Uses the non-SPP connection variant when no instance exists yet.
        return getInstance(false);
    }

    /**
     * get singleton.
     *
     * @param usespp use uuid or spp
     * @return protocol instance
     */
    public static Protocol getInstance(boolean usespp) {
        // The flag is applied only on first creation; once an instance exists, usespp is ignored
        // and only a debug line is logged.
        if (protocolInstance == null) {
            protocolInstance = new MessageManager();
            bluetoothConnectionManager = BluetoothServerConnectionManager.getInstance(usespp);
            if (bluetoothConnectionManager != null) {
                // From here on, every received buffer reaches messageReceived.
                bluetoothConnectionManager.addObserver(protocolInstance);
            } else {
                // With no connection manager the caller gets null, and the next call tries again.
                // The discarded manager has still already been registered with ProcessState as its
                // observer.
                protocolInstance = null;
            }
        } else {
            LibLogger.getOnServer().d(MessageManager.class, "getInstance", "MessageManager instance already exists !");
        }
        return protocolInstance;
    }

    /**
     * reinitialize the server connection and listen.
     */
    public static void reInitializeConnection() {
        BluetoothServerConnectionManager.reInitializeConnection();
    }

    /**
     * stop the connection.
     */
    public static void stopConnection() {
        BluetoothServerConnectionManager.stopConnection();
        // Clearing the singleton makes the next getInstance create a new manager and fetch the
        // connection manager again.
        protocolInstance = null;
    }

    /**
     * generate an error message.
     *
     * @param payload         data of the message
     * @param messageSequence sequence of the message
     * @return message generated
     */
    private SmartAppProtocolMessage generateErrorMessage(PayloadErrorResponseMessage payload, short messageSequence) {
        // Error replies use message id 0, the same id the check methods treat as an incoming error
        // response.
        return generateMessage((short) 0, messageSequence, payload);
    }

    /**
     * generate an authentication message.
     *
     * @param payload         data of the message
     * @param messageSequence sequence of the message
     * @return message generated
     */
    private SmartAppProtocolMessage generateAuthenticationResponseMessage(PayloadAuthenticationResponseMessage payload, short messageSequence) {
        // Id 4 answers the authentication request that arrives as id 3.
        return generateMessage((short) 4, messageSequence, payload);
    }


    /**
     * generate an trip data acknowledgment message.
     *
     * @param payload         data of the message
     * @param messageSequence sequence of the message
     * @return message generated
     */
    private SmartAppProtocolMessage generateTripDataAckMessage(PayloadTripDataAcknowledgmentMessage payload, short messageSequence) {
        // Id 6 answers trip data that arrives as id 5.
        return generateMessage((short) 6, messageSequence, payload);
    }

    /**
     * generate an activation request message.
     *
     * @param payload         data of the message
     * @param messageSequence sequence of the message
     * @return message generated
     */
    private SmartAppProtocolMessage generateActivationRequestMessage(PayloadActivationRequestMessage payload, short messageSequence) {
        // Id 1 is the outgoing activation request; the acknowledgment for it arrives as id 2.
        return generateMessage((short) 1, messageSequence, payload);
    }

    /**
     * Generate a message.
     *
     * @param clearMessageID       message identifier
     * @param clearMessageSequence sequence of the message
     * @param payloadMessage       payload of the message
     * @return instance of message generated
     */
    private SmartAppProtocolMessage generateMessage(short clearMessageID, short clearMessageSequence, PayloadMessage payloadMessage) {
        // Only fills in the clear fields; turning the message into bytes happens later, when
        // encode() is called before writing.
        final SmartAppProtocolMessage smartAppMessage = new SmartAppProtocolMessage();
        final ClearProtocolMessage clearMessage = new ClearProtocolMessage();
        clearMessage.setMessageID(clearMessageID);
        clearMessage.setSequence(clearMessageSequence);
        clearMessage.setPayload(payloadMessage);
        smartAppMessage.setClearMessage(clearMessage);
        return smartAppMessage;
    }

    /**
     * Analyze authentication request message and generate a response or go into an error state.
     *
     * @param payloadAuthenticationRequest authentication request message
     * @param messageSequence              message sequence to maintain
     * @return instance of authentication response or error instance else.
     */
    private SmartAppProtocolMessage manageAuthenticationRequest(PayloadAuthenticationRequestMessage payloadAuthenticationRequest, short messageSequence) {
        // A null result means that no reply is written back.
        SmartAppProtocolMessage result = null;
        final AuthenticationResponseMessage authenticationResponse = new AuthenticationResponseMessage();
        // The challenge is signed before the listener is consulted, so encryptionManager must
        // already be set by a valid setVin call.
        authenticationResponse.setSignedChallenge(encryptionManager.encryptChallenge(
                payloadAuthenticationRequest.getEncapsulatedMessage().getChallenge()));
        // lowest bit of the service status tells whether the service is active
        protocolListener.onAuthenticationRequestReceived((payloadAuthenticationRequest.getEncapsulatedMessage().getServiceStatus()
                & 1) == 1);
        // The listener's answer picks the reply: null gives an UNKNOWN_ERROR error message, the
        // string "no_answer" gives no reply at all, and any other string is sent back as the VIN.
        final String currentVin = protocolListener.getVinForAuthenticationValidation();
        if (currentVin != null) {
            if (!currentVin.equals("no_answer")) {
                // Stepping through STATE_AUTHENTICATING to STATE_AUTHENTICATED makes
                // notifyNewProcessState fire onAuthenticationAckSent, before the response has been
                // written. The step is skipped in WAITING_ANSWER so that a pending activation's
                // timer and acknowledgment still see that state.
                if (processState.getProcessState() != ProcessState.WAITING_ANSWER) {
                    processState.setProcessState(ProcessState.STATE_AUTHENTICATING);
                    processState.setProcessState(ProcessState.STATE_AUTHENTICATED);
                }
                // String.getBytes() encodes with the platform default charset.
                authenticationResponse.setVin(currentVin.getBytes());
                result = generateAuthenticationResponseMessage(new PayloadAuthenticationResponseMessage(authenticationResponse), messageSequence);
            }
        } else {
            result = generateErrorMessage(new PayloadErrorResponseMessage(
                    new ErrorMessage(ErrorResult.UNKNOWN_ERROR.getValue())), messageSequence);
        }

        return result;
    }

    /**
     * manage activation acknowledgment reception
     *
     * @param payloadActivationAcknowledgement message received
     */
    private void manageActivationAcknowledgment(PayloadActivationAcknowledgementMessage payloadActivationAcknowledgement) {
        final ActivationAcknowledgmentMessage activationAcknowledgment = payloadActivationAcknowledgement.getEncapsulatedMessage();
        // Acts only while an activation is pending, so a late acknowledgment that arrives after
        // the timeout is ignored.
        if (processState.getProcessState() == ProcessState.WAITING_ANSWER) {
            // The state is updated before the callback, so a listener that calls sendActivation
            // from onActivationAckReceived finds STATE_AUTHENTICATED and can send.
            processState.setProcessState(ProcessState.STATE_AUTHENTICATED);
            protocolListener.onActivationAckReceived(activationAcknowledgment.getTripCount(), activationAcknowledgment.isServiceActive());
        }
    }

    /**
     * manage error message reception
     *
     * @param payloadErrorResponse error response to manage
     */
    private void manageErrorMessage(PayloadErrorResponseMessage payloadErrorResponse) {
        final short errorRetrieved = payloadErrorResponse.getEncapsulatedMessage().getValue();
        ErrorResult errorResult;
        // Only two codes are recognised. Any other value, for example a code that matches neither
        // constant, is reported as UNKNOWN_ERROR.
        if (errorRetrieved == ErrorResult.PROTOCOL_VERSION_NOT_SUPPORTED.getValue()) {
            errorResult = ErrorResult.PROTOCOL_VERSION_NOT_SUPPORTED;
        } else if (errorRetrieved == ErrorResult.MSG_SYNTAX_INCORRECT.getValue()) {
            errorResult = ErrorResult.MSG_SYNTAX_INCORRECT;
        } else {
            errorResult = ErrorResult.UNKNOWN_ERROR;
        }
        protocolListener.onError(errorResult);
    }

    /**
     * check the message received if it is right. Check the message identifier to validate it.
     *
     * @param currentClearMessage current message
     * @return response in case of valid message, null else.
     */
    private SmartAppProtocolMessage checkValidMessageForConnectedState(ClearProtocolMessage currentClearMessage) {
        SmartAppProtocolMessage messageResponse = null;
        final short currentMessageId = currentClearMessage.getMessageID();
        // Before authentication only an authentication request (3) or an error (0) is accepted;
        // every other id is reported as MESSAGE_NOT_EXPECTED and gets no reply.
        switch (currentMessageId) {
            case 3: // authentication request
                // The cast relies on decoding having produced the payload class that matches id 3.
                messageResponse = manageAuthenticationRequestAtReception((PayloadAuthenticationRequestMessage) currentClearMessage.getPayload(),
                        currentClearMessage.getSequence());
                break;
            case 0: // error response
                final PayloadErrorResponseMessage payloadErrorResponse = (PayloadErrorResponseMessage) currentClearMessage.getPayload();
                manageErrorMessage(payloadErrorResponse);
                break;
            default:
                protocolListener.onInternalError(InternalError.MESSAGE_NOT_EXPECTED);
                break;
        }
        return messageResponse;
    }

    /**
     * check if the application enable the authentication. if yes then we manage the message.
     *
     * @param payloadAuthenticationRequest request to manage
     * @param messageSequence              message sequence
     * @return response to the authentication
     */
    private SmartAppProtocolMessage manageAuthenticationRequestAtReception(PayloadAuthenticationRequestMessage payloadAuthenticationRequest, short messageSequence) {
        SmartAppProtocolMessage messageResponse = null;
        // When authentication is disabled, ProcessState moves a connected protocol straight to
        // STATE_AUTHENTICATED, so an incoming request is rejected instead of answered.
        if (processState.isAuthenticationEnable()) {
            messageResponse = manageAuthenticationRequest(payloadAuthenticationRequest, messageSequence);
        } else {
            protocolListener.onInternalError(InternalError.MESSAGE_NOT_EXPECTED);
        }
        return messageResponse;
    }

    /**
     * Manage the message for the state authenticated.
     *
     * @param currentClearMessage message received
     * @return message response
     */
    private SmartAppProtocolMessage checkValidMessageForAuthenticatedState(ClearProtocolMessage currentClearMessage) {
        final String methodName = "checkValidMessageForAuthenticatedState";
        SmartAppProtocolMessage messageResponse = null;
        final short currentMessageId = currentClearMessage.getMessageID();
        switch (currentMessageId) {
            case 3: // authentication request
                LibLogger.getOnServer().i(getClass(), methodName, "Authentication request received");
                final AuthenticationRequestMessage requestMessage = (AuthenticationRequestMessage) currentClearMessage.getPayload().getEncapsulatedMessage();
                // The BtelType is stored before the enable check, so it is recorded even when the
                // request is then rejected.
                type = requestMessage.getBtelType();
                messageResponse = manageAuthenticationRequestAtReception((PayloadAuthenticationRequestMessage) currentClearMessage.getPayload(),
                        currentClearMessage.getSequence());
                break;
            case 5: // trip data
                LibLogger.getOnServer().i(getClass(), methodName, "Trip received");
                final PayloadTripDataMessage payloadTripData = (PayloadTripDataMessage) currentClearMessage.getPayload();
                // The trip is handed to the listener, and its result decides the acknowledgment.
                final TripProcessingResult userProcessingResult = protocolListener.onTripMessageReceived(payloadTripData.getEncapsulatedMessage());
                // A null result or APPLICATION_FAILURE sends no acknowledgment. Any other result
                // is sent as the acknowledgment value, echoing the trip message's sequence.
                if (userProcessingResult != null && userProcessingResult !=  TripProcessingResult.APPLICATION_FAILURE) {
                    LibLogger.getOnServer().d(getClass(), methodName, "Creating Trip Acknowledgment Message : " + userProcessingResult.name());
                    final PayloadTripDataAcknowledgmentMessage payloadTripDataAcknowledgment = new PayloadTripDataAcknowledgmentMessage(
                            new TripDataAcknowledgmentMessage(userProcessingResult.getValue()));
                    messageResponse = generateTripDataAckMessage(payloadTripDataAcknowledgment, currentClearMessage.getSequence());
                } else {
                    LibLogger.getOnServer().e(getClass(), methodName, "Problem occurs when proccessing trip message");
                }
                break;
            case 2: // activation acknowledgment
                LibLogger.getOnServer().i(getClass(), methodName, "Activation acknowledgment received");
                final PayloadActivationAcknowledgementMessage payloadActivationAck = (PayloadActivationAcknowledgementMessage) currentClearMessage.getPayload();
                // Only an acknowledgment that echoes the latest request's sequence counts. For
                // example, after a second sendActivation currentSequence is 2, so an
                // acknowledgment carrying 1 is dropped.
                if (currentSequence == currentClearMessage.getSequence()) {
                    manageActivationAcknowledgment(payloadActivationAck);
                }
                break;
            case 0: // error response
                LibLogger.getOnServer().i(getClass(), methodName, "Error response received");
                final PayloadErrorResponseMessage payloadErrorResponse = (PayloadErrorResponseMessage) currentClearMessage.getPayload();
                manageErrorMessage(payloadErrorResponse);
                break;
            default:
                LibLogger.getOnServer().e(getClass(), methodName, "Invalid message id received");
                protocolListener.onInternalError(InternalError.MESSAGE_NOT_EXPECTED);
                break;
        }
        return messageResponse;
    }

    /**
     * decrypt message received and get errors if exists.
     *
     * @param message      message encrypted received.
     * @param byteReceived bytes received count.
     * @return smart app protocol message response to the message received.
     */
    public SmartAppProtocolMessage studyMessage(byte[] message, int byteReceived) {
        final String methodName = "studyMessage";
        SmartAppProtocolMessage messageResponse = null;
        // The raw buffer is logged as a String built with the default charset, whatever bytes it
        // holds.
        LibLogger.getOnServer().d(getClass(), methodName, "Message (%d) : %s ", byteReceived, new String(message));
        try {
            // Decoding can throw ErrorMessageException, which leads to an error reply, or
            // EncryptionException, which leads to no reply and only an internal error.
            final ClearProtocolMessage currentClearMessage = SmartAppProtocolMessage.decode(message, byteReceived).getClearMessage();
            // Spies see every decoded message before the state dispatch, including messages that
            // are then rejected.
            if (protocolSpyListener != null) {
                for (MessageProtocolSpyInterface currentMessageProtocolSpyInterface : protocolSpyListener) {
                    currentMessageProtocolSpyInterface.messageReceived(currentClearMessage.getPayload().getEncapsulatedMessage());
                }
            }
            final int processCurrentState = ProcessState.getInstance().getProcessState();
            switch (processCurrentState) {
                case ProcessState.STATE_CONNECTED:
                    messageResponse = checkValidMessageForConnectedState(currentClearMessage);
                    break;
                case ProcessState.STATE_AUTHENTICATED:
                // WAITING_ANSWER is handled like the authenticated state, so trips and other
                // messages are still accepted while an activation acknowledgment is pending.
                case ProcessState.WAITING_ANSWER:
                    messageResponse = checkValidMessageForAuthenticatedState(currentClearMessage);
                    break;
                // Any other state, such as SENDING_MESSAGE or STATE_AUTHENTICATING, rejects the
                // message with no reply.
                default:
                    LibLogger.getOnServer().e(getClass(), methodName, "Receive a message in an unknown state : %d", processCurrentState);
                    protocolListener.onInternalError(InternalError.MESSAGE_NOT_EXPECTED);
                    break;
            }
        } catch (ErrorMessageException e) {
            LibLogger.getOnServer().e(getClass(), methodName, "Error message exception", e);
            final PayloadErrorResponseMessage payloadErrorResponse = new PayloadErrorResponseMessage(new ErrorMessage(e.getCurrentErrorType()));
            // Sequence 0 is used because no decoded sequence is available when decoding fails.
            messageResponse = generateErrorMessage(payloadErrorResponse, (short) 0);
        } catch (EncryptionException e) {
            LibLogger.getOnServer().e(getClass(), methodName, "Encryption exception", e);
            protocolListener.onInternalError(InternalError.ENCRYPTION_FAILS);
            messageResponse = null;
        }
        return messageResponse;
    }

    @Override
    public void registerListener(ProtocolListenerInterface listener) {
        // Replaces any previous listener; only one is kept.
        protocolListener = listener;
    }

    /**
     * start activation in reponse of a send message.
     *
     * @param activationRequest Activation request payload to send to SmartApp.
     * @return true if it is success. Else false.
     */
    @Override
    public boolean sendActivation(ActivationRequestMessage activationRequest) {
        boolean result = false;
        // Only allowed from STATE_AUTHENTICATED. In any other state it returns false without
        // touching the state or the sequence.
        if (processState.getProcessState() == ProcessState.STATE_AUTHENTICATED) {
            // While in SENDING_MESSAGE a second activation is refused, and studyMessage rejects
            // incoming messages as unexpected.
            processState.setProcessState(ProcessState.SENDING_MESSAGE);
            final PayloadActivationRequestMessage payloadActivationRequest = new PayloadActivationRequestMessage(activationRequest);
            // Incremented before the message and the timer are built, so both carry the new value.
            // For example, from 0 the request goes out with sequence 1.
            currentSequence++;
            final SmartAppProtocolMessage message = generateActivationRequestMessage(payloadActivationRequest, currentSequence);
            final byte[] encodingResult = message.encode();
            if (encodingResult != null) {
                // The message is encoded a second time for the write; only the result of the write
                // decides success.
                if (bluetoothConnectionManager.write(message.encode())) {
                    LibLogger.getOnServer().d(getClass(), "sendActivation", " Activation sent");
                    // WAITING_ANSWER is set before the timer is created, so the timer's check and
                    // manageActivationAcknowledgment both see it.
                    processState.setProcessState(ProcessState.WAITING_ANSWER);
                    if (protocolSpyListener != null) {
                        for (MessageProtocolSpyInterface currentMessageProtocolSpyInterface : protocolSpyListener) {
                            currentMessageProtocolSpyInterface.messageSent(activationRequest);
                        }
                    }
                    // Constructed here, so it captures the sequence just used for this request.
                    final TimerForActivationAcknowledgment messageActivationAcknowledgmentTask = new TimerForActivationAcknowledgment(activationRequest);
                    // Posting to the main looper means the task is executed later from the main
                    // thread, not inside this call.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            messageActivationAcknowledgmentTask.execute();
                        }
                    });
                    result = true;
                } else {
                    // On a failed write the state goes back to STATE_AUTHENTICATED so that another
                    // attempt can be made. The incremented sequence is kept.
                    result = false;
                    processState.setProcessState(ProcessState.STATE_AUTHENTICATED);
                }
            } else {
                result = false;
                // An encoding that returned null is treated like a failed write.
                processState.setProcessState(ProcessState.STATE_AUTHENTICATED);
            }
        }
        return result;
    }

    @Override
    public void notifyNewProcessState(int oldProcessState, int newProcessState) {
        // State changes are dropped until a listener has been registered.
        if (protocolListener != null) {
            if (newProcessState == ProcessState.STATE_CONNECTED) {
                protocolListener.onConnectionStatusChanged(true);
            } else if (newProcessState == ProcessState.STATE_DISCONNECTED) {
                protocolListener.onConnectionStatusChanged(false);
            } else if (oldProcessState == ProcessState.STATE_AUTHENTICATING && newProcessState == ProcessState.STATE_AUTHENTICATED) {
                protocolListener.onAuthenticationAckSent();
            }
        }

    }

    @Override
    public void messageReceived(byte[] message, int bytesReceived) {
        // Keys are regenerated on every message received while CONNECTING or CONNECTED, before it
        // is decoded, and only once a VIN has been set.
        if (vin != null && (ProcessState.STATE_CONNECTING == processState.getProcessState() || ProcessState.STATE_CONNECTED == processState.getProcessState())) {
            LibLogger.getOnServer().d(getClass(), "messageReceived", "Generating encryption keys");
            EncryptionManager.getInstance().generateKeys(vin);
        }
        final SmartAppProtocolMessage response = studyMessage(message, bytesReceived);
        if (response != null) {
            // Spies are told, and the state is advanced, only when the write reports success.
            if (bluetoothConnectionManager.write(response.encode())) {
                if (protocolSpyListener != null) {
                    for (MessageProtocolSpyInterface currentMessageProtocolSpyInterface : protocolSpyListener) {
                        currentMessageProtocolSpyInterface.messageSent(response.getClearMessage().getPayload().getEncapsulatedMessage());
                    }
                }
                // Completes any authentication left in STATE_AUTHENTICATING once the reply has
                // gone out.
                if (processState.getProcessState() == ProcessState.STATE_AUTHENTICATING) {
                    processState.setProcessState(ProcessState.STATE_AUTHENTICATED);
                }
            }
        }
    }

    @Override
    public void addMessageSpy(MessageProtocolSpyInterface mpsi) {
        if (protocolSpyListener == null) {
            protocolSpyListener = new ArrayList<MessageProtocolSpyInterface>();
        }
        // Clearing first means that only the most recently added spy is kept.
        protocolSpyListener.clear();
        protocolSpyListener.add(mpsi);
    }

    @Override
    public void removeMessageSpy(MessageProtocolSpyInterface mpsi) {
        // A null spy, or a list that was never created, is ignored.
        if (protocolSpyListener != null && mpsi != null) {
            protocolSpyListener.remove(mpsi);
        }
    }

    @Override
    public void setVin(String newVin) {
        if (newVin == null) {
            LibLogger.getOnServer().e(MessageManager.class, "setVin", "VIN is null");
        } else if (newVin.length() != 17) {
            LibLogger.getOnServer().e(MessageManager.class, "setVin", "VIN length not be 17. Found " + newVin.length());
        } else {
            vin = newVin.getBytes();
            encryptionManager = EncryptionManager.getInstance();
            // Applies the encryption setting stored by enableEncryption, even if it was chosen
            // before any VIN was set.
            encryptionManager.setEnable(encryptionStatus);
        }
    }

    @Override
    public short getBtelType() {
        return type;
    }

    @Override
    public void setBtelType(short bteltype) {
        type = bteltype;
    }

    @Override
    public void enableEncryption(boolean status) {
        this.encryptionStatus = status;
        // Before setVin has run there is no manager, so the stored status is applied later by
        // setVin.
        if (encryptionManager != null) {
            encryptionManager.setEnable(status);
        }
    }

    @Override
    public void enableAuthentication(boolean status) {
        // Disabling authentication while STATE_CONNECTED moves the protocol straight to
        // STATE_AUTHENTICATED, which notifies this manager as observer.
        processState.enableAuthentication(status);
    }
}
