package com.obreno.cd2.careasyapps.kernel.session.states;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgCategory;

/**
 * Class to manage the state of session where session is with one or more app subscribed.
 *
 */
public class CeaSessionStateOpen extends CeaSessionStateMachine {
	/**
	 * Constructor of the class
	 * @param session Session, this session will execute all the process over the CIs in the session.
	 */
	public CeaSessionStateOpen(CeaSession session) {
		this.session = session;
	}
	/**
	 * Get the current state name.
	 * @return CeaSessionStateKey State where the state machine is.
	 */
	public CeaSessionStateKey getState() {
		return CeaSessionStateKey.OPEN;
	}
	
	/**
	 * Execute the instance's process over the request that come from app to the proxy.
	 * @param msg Message from app to the proxy.
	 * @throws CeaSessionStateException Exception generated when there is not a response or the response has an error. It has to be catched from other class to continue with app processes.
	 */
	public void processOutputMessage(CeaSessionMsg msg) throws CeaSessionStateException {
		CeaLogger.v("processOutputMessage: ");

		if (msg != null) {
			// A token message asks to open a session, so it is refused while the session reports
			// itself opened.
			if (msg.isToken() && session.isSessionOpened() == true)
				throw new CeaSessionStateException("Session already opened!!");

			// Only a non-null key other than all-zero passes. CLOSE_SESSION is rewritten to
			// "session.close" and moves the state to CLOSING; other messages pass unchanged.
			if ((msg.getSessionKey() != null) && (msg.getSessionKey().equals("00000000-0000-0000-0000-000000000000") == false)) {
				if (msg.getCategory() == CeaSessionMsgCategory.CLOSE_SESSION) {
					msg.setSessionCmd("session.close");
					session.setCeaSessionState(new CeaSessionStateClosing(session));
				}
				return;
			}
		}

		// Reached for null, a null key or the all-zero key.
		CeaLogger.v("processOutputMessage: null request");
		throw new CeaSessionStateException("Error processing output message");
	}
	
	/**
	 * Execute the instance's process over the response that come from proxy to the app.
	 * @param msg Message from the proxy to the app.
	 * @throws CeaSessionStateException Exception generated when there is not a response or the response has an error. It has to be catched from other class to continue with app processes.
	 */
	public void processInputMessage(CeaSessionMsg msg) throws CeaSessionStateException {
		CeaLogger.v("processInputMessage: ");

		if (msg != null) {
			// Check for "Closed"
			if ((msg.getSessionCmd() != null) && (msg.getSessionCmd().equals("Closed") == true)) {
				// Everything is OK
				session.stopHeartbeat();
				// The heartbeat is stopped before clearing. The state is already INIT when
				// notifySessionClosed runs. Commands other than "Closed" are ignored.
				session.clearSession(false);
				session.setCeaSessionState(new CeaSessionStateInit(session));
				session.notifySessionClosed();
			}
		} else {
			CeaLogger.v("processInputMessage: null response");
			throw new CeaSessionStateException("Error processing input message");
		}
	}
}
