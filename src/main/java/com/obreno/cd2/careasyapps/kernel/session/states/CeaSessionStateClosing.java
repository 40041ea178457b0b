package com.obreno.cd2.careasyapps.kernel.session.states;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;

/**
 * Class to manage the state session where session is closing.
 *
 */
public class CeaSessionStateClosing extends CeaSessionStateMachine {
	/**
	 * Constructor of the class
	 * 
	 * @param session
	 *            Session, this session will execute all the process over the
	 *            CIs in the session.
	 */
	public CeaSessionStateClosing(CeaSession session) {
		this.session = session;
	}

	/**
	 * Get the current state name.
	 * 
	 * @return CeaSessionStateKey State where the state machine is.
	 */
	public CeaSessionStateKey getState() {
		return CeaSessionStateKey.CLOSING;
	}

	/**
	 * Execute the instance's process over the request that come from app to the
	 * proxy.
	 * 
	 * @param msg
	 *            Message from app to the proxy.
	 * @throws CeaSessionStateException
	 *             Exception generated when there is not a response or the
	 *             response has an error. It has to be catched from other class
	 *             to continue with app processes.
	 */
	public void processOutputMessage(CeaSessionMsg msg) throws CeaSessionStateException {
		// While closing, outgoing messages are only logged; nothing is rewritten and nothing is
		// thrown.
		CeaLogger.v("processOutputMessage: ");
	}

	/**
	 * Execute the instance's process over the response that come from proxy to
	 * the app.
	 * 
	 * @param msg
	 *            Message from the proxy to the app.
	 * @throws CeaSessionStateException
	 *             Exception generated when there is not a response or the
	 *             response has an error. It has to be catched from other class
	 *             to continue with app processes.
	 */
	public void processInputMessage(CeaSessionMsg msg) throws CeaSessionStateException {
		CeaLogger.v("processInputMessage: ");

		// Only a "Closed" session command completes the close. Any other input, null included, is
		// ignored and the state stays CLOSING.
		if ((msg != null) && (msg.getSessionCmd() != null) && (msg.getSessionCmd().equals("Closed"))) {
			// Everything is ok
			session.clearSession(false);
			// The order is: clear the session data, switch to INIT, then disconnect the transport.
			session.setCeaSessionState(new CeaSessionStateInit(session));
			session.disconnectTransport();
		}
	}
}
