/*
 * Handles a session on a new connection: sending an open goes to SentOpen, and an opened reply
 * configures the session and goes to Opened. A close message reinitializes with false into
 * NotInit, while a 505 reply reinitializes with true and recreates the sender executor. A broken
 * connection or a closed reply leads to Remove, and a dirty disconnect is ignored.
 */
package com.obreno.cd2.careasyapps.session.states;

import com.obreno.cd2.careasyapps.endpoints.ICEARemoteEndpointSessionListener;
import com.obreno.cd2.careasyapps.messages.CEASessionMessage;
import com.obreno.cd2.careasyapps.session.AbstractCEASession;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEAStatus;

/**
 * Implements "NewConnectionState" state
 *
 */
public class CEASessionReconnectState implements ICEASessionState {	
	
	private static final String NAME = "NewConnectionState";
	private AbstractCEASession session;
	
	public CEASessionReconnectState (AbstractCEASession session) {
		this.session = session;
	}
	
	@Override
	public void sentOpenMsg() {
		session.setCurrentState(session.getSentOpenState());
	}

	@Override
	public void recvOpenedSession(CEASessionMessage sessionOpened) {
		session.configureSession(sessionOpened);
		// Unlike Recover and SentOpen, this path does not launch the heartbeat.
		session.setCurrentState(session.getOpenedState());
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
	}

	@Override
	public String getStateName() {
		return NAME;
	}

	@Override
	public void recvClosed(ICEARemoteEndpointSessionListener listener) {
		// The listener is called directly, so it must not be null here; it hears GONE before the
		// transport is closed.
		listener.onStatusChange(new CEAStatus(CEACommunicationsStatus.GONE));
		session.transportDisconnect();
		session.setCurrentState(session.getRemoveState());
	}

	@Override
	public void recv505() {
		session.reinit_session(true);
		session.recreateSenderExecutor();
		session.setCurrentState(session.getNotInitState());
	}

	@Override
	public void toutOpenMsg() {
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
