/*
 * State that waits for a lost session to come back. An opened reply configures the session, goes
 * to Opened and restarts the heartbeat, while a recovered reply goes to Opened with neither step.
 * A 505 reply resets to NotInit with a new sender executor, a session timeout on the broken
 * connection goes to Remove, and a further broken connection only cleans up.
 */
package com.obreno.cd2.careasyapps.session.states;

import com.obreno.cd2.careasyapps.endpoints.ICEARemoteEndpointSessionListener;
import com.obreno.cd2.careasyapps.messages.CEASessionMessage;
import com.obreno.cd2.careasyapps.session.AbstractCEASession;

/**
 * Implements "RecoverState" state
 *
 */
public class CEASessionRecoverState implements ICEASessionState {

	private static final String NAME = "RecoverState";
	private AbstractCEASession session;
	
	public CEASessionRecoverState(AbstractCEASession session) {
		this.session = session;
	}
	
	@Override
	public void sentOpenMsg() {
		session.setCurrentState(session.getSentOpenState());
	}
	
	@Override
	public void recvOpenedSession(CEASessionMessage sessionOpened) {
		session.configureSession(sessionOpened);
		session.setCurrentState(session.getOpenedState());
		session.launchHeartbeat();
	}

	@Override
	public void connectionBroken() {
		// Stays in Recover, so a later reply or session timeout still decides the outcome.
		session.cleanAll();
	}

	@Override
	public void dirtyDisconnect() {
	}

	@Override
	public String getStateName() {
		return NAME;
	}

	@Override
	public void recvClosedMsg(ICEARemoteEndpointSessionListener listener) {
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
		session.setCurrentState(session.getOpenedState());		
	}

	@Override
	public void recvClosed(ICEARemoteEndpointSessionListener listener) {
	}

	@Override
	public void recv505() {
		session.reinit_session(true);
		session.recreateSenderExecutor();
		session.setCurrentState(session.getNotInitState());
	}

	@Override
	public void toutClosed() {
	}

	@Override
	public void connectionBrokenSessionTimeout() {
		session.setCurrentState(session.getRemoveState());
	}


}
