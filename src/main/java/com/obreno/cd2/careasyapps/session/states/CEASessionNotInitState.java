/*
 * State before any open message has been sent: only sending the open message moves on, to
 * SentOpen. A broken connection or a dirty disconnect reinitializes the session and leaves it in
 * NotInit, and every other event is ignored here.
 */
package com.obreno.cd2.careasyapps.session.states;

import com.obreno.cd2.careasyapps.endpoints.ICEARemoteEndpointSessionListener;
import com.obreno.cd2.careasyapps.messages.CEASessionMessage;
import com.obreno.cd2.careasyapps.session.AbstractCEASession;

/**
 * Implements "NotInitialized" state
 *
 */
public class CEASessionNotInitState implements ICEASessionState {

	private static final String NAME = "NotInitState";
	private AbstractCEASession session;
	
	public CEASessionNotInitState(AbstractCEASession session){
		this.session = session;
	}

	@Override
	public void sentOpenMsg() {
		session.setCurrentState(session.getSentOpenState());		
	}

	@Override
	public void connectionBroken() {
		// Reinitializes with true, clears everything, and explicitly stays in NotInit.
		session.reinit_session(true);
		session.cleanAll();		
		session.setCurrentState(session.getNotInitState());		
	}

	@Override
	public void dirtyDisconnect() {
		// Unlike connectionBroken, this cleans nothing and sets no state; it only reinitializes
		// and closes the transport.
		session.reinit_session(true);
		session.transportDisconnect();		
	}

	@Override
	public String getStateName() {
		return NAME;
	}

	@Override
	public void recvOpenedSession(CEASessionMessage sessionOpened) {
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
}
