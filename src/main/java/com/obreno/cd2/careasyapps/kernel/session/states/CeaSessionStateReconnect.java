package com.obreno.cd2.careasyapps.kernel.session.states;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;

/**
 * Class to manage the state of session where session has lost connection in the middle of a session,
 * but lost link recovery is enabled. 
 *
 */
public class CeaSessionStateReconnect extends CeaSessionStateMachine {
	/**
	 * Constructor of the class
	 * @param session Session, this session will execute all the process over the CIs in the session.
	 */
	public CeaSessionStateReconnect(CeaSession session) {
		this.session = session;
	}
	/**
	 * Get the current state name.
	 * @return CeaSessionStateKey State where the state machine is.
	 */
	public CeaSessionStateKey getState() {
		return CeaSessionStateKey.RECONNECT;
	}

	/**
	 * Execute the instance's process over the request that come from app to the proxy.
	 * @param msg Message from app to the proxy.
	 * @throws CeaSessionStateException Exception generated when there is not a response or the response has an error. It has to be catched from other class to continue with app processes.
	 */
	public void processOutputMessage(CeaSessionMsg msg) throws CeaSessionStateException {
		CeaLogger.v("processOutputMessage: ");
		
		if (msg == null) {
			CeaLogger.v("processOutputMessage: error in output message");
			throw new CeaSessionStateException("Error processing output message");
		}
		
		// A reconnect needs the real session key and both channels other than "0".
		if (msg.getSessionKey() == null || msg.getSrcChannel() == null || msg.getDstChannel() == null
				|| (msg.getSessionKey().equals("00000000-0000-0000-0000-000000000000") == true)
				|| (msg.getSrcChannel().equals("0") == true) || (msg.getDstChannel().equals("0") == true)) {
			CeaLogger.v("processOutputMessage: error in output message");
			throw new CeaSessionStateException("Error processing output message");
		}
		
		// Every accepted outgoing message is rewritten to request a new connection.
		msg.setSessionCmd("session.newconnection");
	}

	/**
	 * Execute the instance's process over the response that come from proxy to the app.
	 * @param msg Message from the proxy to the app.
	 * @throws CeaSessionStateException Exception generated when there is not a response or the response has an error. It has to be catched from other class to continue with app processes.
	 */
	public void processInputMessage(CeaSessionMsg msg) throws CeaSessionStateException {
		CeaLogger.v("processInputMessage: ");
		
		// A non-OK payload status wins over the command: the session is cleared and the state
		// becomes NOT_INIT. This branch still reaches the exception at the end.
		if (msg != null) {
			// Check status
			if (msg.getPayload() != null && 
					msg.getPayload().getStatus() != CEACommunicationsStatus.OK.getCode()) {
				// lost link recovery fails, go back to not initialized state
				session.clearSession(true);
				session.setCeaSessionState(new CeaSessionStateNotInit(session));
			} else 
				// Check if Opened command
	            if (msg.getSessionCmd() != null &&  msg.getSessionCmd().equals("Opened") == true) {
	                // check the session key to verify that the recovery was successful
	    			if (msg.getSessionKey() == null
	    				|| msg.getSessionKey().equals("00000000-0000-0000-0000-000000000000") == true) {
	    					// "Opened" without a usable key throws and leaves the state unchanged.
	    					CeaLogger.v("processInputMessage: null response");
	        				throw new CeaSessionStateException("Error processing input message");
	    			} else {
	        				// This is the only path that returns normally. It switches to OPEN,
	        				// relaunches the heartbeat and saves the session.
	        				session.setCeaSessionState(new CeaSessionStateOpen(session));
	        			    session.launchHeartbeat();
	                        session.saveSession();
	                        return;
	    			}
	            }
		}
		// Reached for null, a failed status, or any command other than "Opened".
		CeaLogger.v("processInputMessage: null response");
		throw new CeaSessionStateException("Error processing input message");
	}
}
