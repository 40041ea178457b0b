/*
 * State after a close has been sent and the heartbeat stopped. Every exit goes to Remove: a closed
 * reply or close timeout first closes the transport, while a broken connection or dirty disconnect
 * first cleans everything. All other events are ignored, including a further open or close.
 */
package com.obreno.cd2.careasyapps.session.states;

import com.obreno.cd2.careasyapps.endpoints.ICEARemoteEndpointSessionListener;
import com.obreno.cd2.careasyapps.messages.CEASessionMessage;
import com.obreno.cd2.careasyapps.session.AbstractCEASession;

/**
 * Implements "WaitCloseState" state
 *
 */
public class CEASessionWaitCloseState implements ICEASessionState {

	private static final String NAME = "WaitCloseState";
	private AbstractCEASession session;
	
	public CEASessionWaitCloseState(AbstractCEASession session) {
		this.session = session;
	}
	
	@Override
	public void sentOpenMsg() {
	}
	
	@Override
	public void recvOpenedSession(CEASessionMessage sessionOpened) {
	}

	@Override
	public void toutOpenMsg() {
	}

	@Override
	public void recvClosedMsg(ICEARemoteEndpointSessionListener listener) {
	}

	@Override
	public void connectionBroken() {
		session.cleanAll();
		session.setCurrentState(session.getRemoveState());	
	}

	@Override
	public void dirtyDisconnect() {
		// Same steps as connectionBroken; the transport is not closed here.
		session.cleanAll();
		session.setCurrentState(session.getRemoveState());
	}

	@Override
	public String getStateName() {
		return NAME;
	}

	@Override
	public void recvClosed(ICEARemoteEndpointSessionListener listener) {
		session.transportDisconnect();
		session.setCurrentState(session.getRemoveState());
	}

	@Override
	public void recv505() {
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
		session.transportDisconnect();
		session.setCurrentState(session.getRemoveState());
	}

	@Override
	public void connectionBrokenSessionTimeout() {
	}
}
