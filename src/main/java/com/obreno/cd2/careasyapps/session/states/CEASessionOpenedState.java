/*
 * State of an established session. A close message from the peer resets the session to NotInit
 * with a fresh sender executor; a broken connection, a dirty disconnect or an opened timeout sends
 * it to Recover; sending a close stops the heartbeat and waits for the reply in WaitClose. Other
 * events are ignored.
 */
package com.obreno.cd2.careasyapps.session.states;

import com.obreno.cd2.careasyapps.endpoints.ICEARemoteEndpointSessionListener;
import com.obreno.cd2.careasyapps.messages.CEASessionMessage;
import com.obreno.cd2.careasyapps.session.AbstractCEASession;

/**
 * Implements "Opened" state
 *
 */
public class CEASessionOpenedState implements ICEASessionState {

	private static final String NAME = "OpenedState";
	private AbstractCEASession session;
	
	public CEASessionOpenedState(AbstractCEASession session) {
		this.session = session;
	}
	
	@Override
	public void recvClosedMsg(ICEARemoteEndpointSessionListener listener) {
		session.reinit_session(true);
		session.cleanAll();
		session.recreateSenderExecutor();
		session.setCurrentState(session.getNotInitState());
	}

	@Override
	public void connectionBroken() {
		// Parameters are stored before cleanAll so that recovery still has them.
		session.storeSessionParametersForRecovery();
		session.cleanAll();
		session.setCurrentState(session.getRecoverState());
	}

	@Override
	public void openedTout() {
		// Moves to Recover without storing parameters or cleaning up, unlike connectionBroken.
		session.setCurrentState(session.getRecoverState());
	}

	@Override
	public void sentCloseMsg() {
		session.stopHeartbeat();
		session.setCurrentState(session.getWaitCloseState());
	}

	@Override
	public void dirtyDisconnect() {
		session.storeSessionParametersForRecovery();
		session.cleanAll();
		session.setCurrentState(session.getRecoverState());
		// The transport is closed only after the state is already Recover.
		session.transportDisconnect();
	}

	@Override
	public String getStateName() {
		return NAME;
	}

	@Override
	public void recvClosed(ICEARemoteEndpointSessionListener listener) {
	}

	@Override
	public void recv505() {
	}

	@Override
	public void recvOpenedSession(CEASessionMessage sessionOpened) {
	}

	@Override
	public void recvRecovered() {
	}

	@Override
	public void sentOpenMsg() {
	}

	@Override
	public void toutClosed() {
	}

	@Override
	public void toutOpenMsg() {
	}

	@Override
	public void connectionBrokenSessionTimeout() {
	}
}
