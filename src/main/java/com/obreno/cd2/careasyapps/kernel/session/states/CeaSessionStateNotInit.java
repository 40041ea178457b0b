package com.obreno.cd2.careasyapps.kernel.session.states;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;

/**
 * Class to manage the state of session where the session has not been opened.
 *
 */
public class CeaSessionStateNotInit extends CeaSessionStateMachine {
	/**
	 * Constructor of the class
	 * @param session Session to be created.
	 */
	public CeaSessionStateNotInit(CeaSession session) {
		this.session = session;
	}
	/**
	 * Get the current state name.
	 * @return CeaSessionStateKey State where the state machine is.
	 */
	public CeaSessionStateKey getState() {
		return CeaSessionStateKey.NOT_INIT;
	}
	
	/**
	 * Execute the instance's process over the request that come from app to the proxy.
	 * @param msg Message from app to the proxy.
	 * @throws CeaSessionStateException Exception generated when there is not a response or the response has an error. It has to be catched from other class to continue with app processes.
	 */
	public void processOutputMessage(CeaSessionMsg msg) throws CeaSessionStateException {
		CeaLogger.v("processOutputMessage: ");

		// Null is rejected. A non-null message is rejected when any one of three conditions holds:
		// a key other than all-zero, or either channel other than "0". A message passes only when
		// none of them holds.
		if ((msg == null) || ((msg.getSessionKey().equals("00000000-0000-0000-0000-000000000000") == false)
			|| (msg.getSrcChannel().equals("0") == false) || (msg.getDstChannel().equals("0") == false))) {
			CeaLogger.v("processOutputMessage: error in output message");
			throw new CeaSessionStateException("Error processing output message");
		}
	}
	
	/**
	 * Execute the instance's process over the response that come from proxy to the app.
	 * @param msg Message from the proxy to the app.
	 * @throws CeaSessionStateException Exception generated when there is not a response or the response has an error. It has to be catched from other class to continue with app processes.
	 */
	public void processInputMessage(CeaSessionMsg msg) throws CeaSessionStateException {
		CeaLogger.v("processInputMessage: ");

		// The response must carry the all-zero key and a source channel other than "0".
		if ((msg == null) || ((msg.getSessionKey().equals("00000000-0000-0000-0000-000000000000") == false)
			|| (msg.getSrcChannel().equals("0") == true))) {
			CeaLogger.v("processInputMessage: null response");
			throw new CeaSessionStateException("Error processing input message");
		}

		// Set session parameters
		session.setChannel(msg.getSrcChannel());
		session.setDestination(msg.getSrcid());
		
		// Compute source
		String destination = msg.getDstid();
		// Replaces the last character of the destination id with the source channel. For example,
		// dstid "AB1" and channel "7" give "AB7". An empty dstid makes substring throw
		// StringIndexOutOfBoundsException.
		String source = destination.substring(0, destination.length() - 1) + msg.getSrcChannel();
		session.setSource(source);
		
		// INIT is set only after channel, destination and source have been stored.
		session.setCeaSessionState(new CeaSessionStateInit(session));
	}
}
