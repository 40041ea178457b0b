package com.obreno.cd2.careasyapps.kernel.session.states;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;

/**
 * Class to manage the state session where session is initialized but not opened.
 *
 */
public class CeaSessionStateInit extends CeaSessionStateMachine {
	/**
	 * Constructor of the class
	 * 
	 * @param session
	 *            Session, this session will execute all the process over the
	 *            CIs in the session.
	 */
	public CeaSessionStateInit(CeaSession session) {
		this.session = session;
	}

	/**
	 * Get the current state name.
	 * 
	 * @return CeaSessionStateKey State where the state machine is.
	 */
	public CeaSessionStateKey getState() {
		return CeaSessionStateKey.INIT;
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
		CeaLogger.v("processOutputMessage: ");

		if (msg != null) {
			// A token message is turned into a "session.open" command and the state moves to
			// OPENING. The check below still decides whether the call returns or throws, and the
			// switch to OPENING is not undone if it throws.
			if (msg.isToken()) {
				msg.setSessionCmd("session.open");
				session.setCeaSessionState(new CeaSessionStateOpening(session));
			}

			// A message passes only with the all-zero session key and both channels other than
			// "0". Null and every other message fall through to the exception.
			if ((msg.getSessionKey().equals("00000000-0000-0000-0000-000000000000") == true)
					&& (msg.getSrcChannel().equals("0") == false) && (msg.getDstChannel().equals("0") == false)) {
				return;
			}
		}

		CeaLogger.v("processOutputMessage: null request");
		throw new CeaSessionStateException("Error processing output message");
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

		// Any non-null response is accepted with no state change; only null throws.
		if (msg != null) {
			if (msg.getSessionKey().equals("00000000-0000-0000-0000-000000000000")) {
			}
		} else {
			CeaLogger.v("processInputMessage: null response");
			throw new CeaSessionStateException("Error processing input message");
		}
	}
}
