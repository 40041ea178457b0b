/*
 * End state: every event handler here is empty, so once a session is in Remove no handler moves it
 * elsewhere, and only getStateName does any work. Open timeouts, broken connections, closed
 * replies and session timeouts in the other states lead here, usually after cleanAll or
 * transportDisconnect.
 */
package com.obreno.cd2.careasyapps.session.states;

import com.obreno.cd2.careasyapps.endpoints.ICEARemoteEndpointSessionListener;
import com.obreno.cd2.careasyapps.messages.CEASessionMessage;
import com.obreno.cd2.careasyapps.session.AbstractCEASession;

/**
 * Implements "RemoveState" state
 *
 */
public class CEASessionRemoveState implements ICEASessionState {

	private static final String NAME = "RemoveState";
	private AbstractCEASession session;
	
	public CEASessionRemoveState(AbstractCEASession session){
		this.session = session;
	}
	
	@Override
	public void sentOpenMsg() {
	}

	@Override
	public void connectionBroken() {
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
	}

	@Override
	public void recvClosed(ICEARemoteEndpointSessionListener listener) {
	}

	@Override
	public void recv505() {
	}

	@Override
	public void toutClosed() {
	}
	
	@Override
	public void connectionBrokenSessionTimeout() {
	}
	
	@Override
	public void recvOpenedSession(CEASessionMessage sessionOpened) {
	}
}
