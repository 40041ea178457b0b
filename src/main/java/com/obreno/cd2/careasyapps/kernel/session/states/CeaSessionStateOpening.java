package com.obreno.cd2.careasyapps.kernel.session.states;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;

/**
 * Class to manage the state of session where session is opening.
 *
 */
public class CeaSessionStateOpening extends CeaSessionStateMachine {
	/**
	 * Constructor of the class
	 * @param session Session, this session will execute all the process over the CIs in the session.
	 */
	public CeaSessionStateOpening(CeaSession session) {
		this.session = session;
	}
	
	/**
	 * Get the current state name.
	 * @return CeaSessionStateKey State where the state machine is.
	 */
	public CeaSessionStateKey getState() {
		return CeaSessionStateKey.OPENING;
	}

	/**
	 * Execute the instance's process over the request that come from app to the proxy.
	 * @param msg Message from app to the proxy.
	 * @throws CeaSessionStateException Exception generated when there is not a response or the response has an error. It has to be catched from other class to continue with app processes.
	 */
	public void processOutputMessage(CeaSessionMsg msg) throws CeaSessionStateException {
		// While waiting for the open reply, outgoing messages are only logged.
		CeaLogger.v("processOutputMessage: ");
	}

	/**
	 * Execute the instance's process over the response that come from proxy to the app.
	 * @param msg Message from the proxy to the app.
	 * @throws CeaSessionStateException Exception generated when there is not a response or the response has an error. It has to be catched from other class to continue with app processes.
	 */
	public void processInputMessage(CeaSessionMsg msg) throws CeaSessionStateException {
		CeaLogger.v("processInputMessage: ");
		if (msg != null) {
            // Only token messages drive a transition. Null input returns without error here,
            // unlike the other states.
            if (msg.isToken()) {
                // Check if Opened command
                if ((msg.getSessionCmd() != null) && (msg.getSessionCmd().equals("Opened") == true)
                        && (msg.getSessionKey() != null) && (msg.getSessionKey().equals("00000000-0000-0000-0000-000000000000") == false)) {
                        CeaLogger.v("processInputMessage: Session Opened");
                    // "Opened" with a real key moves to OPEN. The key is stored before the
                    // heartbeat is launched and before saveSession runs.
                    session.setCeaSessionState(new CeaSessionStateOpen(session));
                    session.setSessionKey(msg.getSessionKey());

                    session.launchHeartbeat();
                    session.saveSession();
                } else {
                    CeaLogger.v("processInputMessage: No session opened.");

                    // Any other token reply falls back to INIT, where a new token message is
                    // needed to send "session.open" again.
                    session.setCeaSessionState(new CeaSessionStateInit(session));
                }
            } else {
                if ("00000000-0000-0000-0000-000000000000".equals(msg.getSessionKey())) {
                }
            }
		}
	}
}
