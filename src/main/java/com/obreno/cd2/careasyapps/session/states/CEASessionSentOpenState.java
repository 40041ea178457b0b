/*
 * State after the open message has gone out and before its reply. An opened reply configures the
 * session, goes to Opened, starts the heartbeat and stores the parameters used for recovery. A
 * close message, closed reply or 505 reply reinitializes with false and returns to NotInit; an
 * open timeout or broken connection ends in Remove; a dirty disconnect returns to NotInit with a
 * reinitialization of true.
 */
package com.obreno.cd2.careasyapps.session.states;

import com.obreno.cd2.careasyapps.endpoints.ICEARemoteEndpointSessionListener;
import com.obreno.cd2.careasyapps.messages.CEASessionMessage;
import com.obreno.cd2.careasyapps.session.AbstractCEASession;

/**
 * Implements "SentOpenState" state
 *
 */
public class CEASessionSentOpenState implements ICEASessionState {

	private static final String NAME = "SentOpenState";
	private AbstractCEASession session;
	
	public CEASessionSentOpenState(AbstractCEASession session) {
		this.session = session;
	}
	
	@Override
	public void recvOpenedSession(CEASessionMessage sessionOpenedMessage) {
		session.configureSession(sessionOpenedMessage);
		session.setCurrentState(session.getOpenedState());
		session.launchHeartbeat();
		// Stored after configureSession, so the saved parameters are those from the opened reply.
		session.storeSessionParametersForRecovery();
	}

	@Override
	public void toutOpenMsg() {
		session.transportDisconnect();
		session.setCurrentState(session.getRemoveState());
	}

	@Override
	public void recvClosedMsg(ICEARemoteEndpointSessionListener listener) {
		session.reinit_session(false);
		session.setCurrentState(session.getNotInitState());		
	}

	@Override
	public void connectionBroken() {
		session.cleanAll();
		session.setCurrentState(session.getRemoveState());
	}

	@Override
	public void dirtyDisconnect() {
		// The state is switched before reinit_session and transportDisconnect run, so the session
		// is already NotInit during both calls.
		session.setCurrentState(session.getNotInitState());
		session.reinit_session(true);
		session.transportDisconnect();
	}

	@Override
	public String getStateName() {
		return NAME;
	}

	@Override
	public void recvClosed(ICEARemoteEndpointSessionListener listener) {
		session.reinit_session(false);
		session.setCurrentState(session.getNotInitState());
	}

	@Override
	public void recv505() {
		session.reinit_session(false);
		session.setCurrentState(session.getNotInitState());
	}

	@Override
	public void sentOpenMsg() {
	}

	@Override
	public void sentCloseMsg() {
	}

	@Override
	public void openedTout() {
	}

	@Override
	public void recvRecovered() {
	}

	@Override
	public void toutClosed() {
	}

	@Override
	public void connectionBrokenSessionTimeout() {
	}
}
