/*
 * Event contract for the session state machine: each implementation reacts to thirteen session
 * events, usually by calling back into the session and choosing the next state, and reports its
 * name through getStateName.
 */
package com.obreno.cd2.careasyapps.session.states;

import com.obreno.cd2.careasyapps.endpoints.ICEARemoteEndpointSessionListener;
import com.obreno.cd2.careasyapps.messages.CEASessionMessage;

/**
 * Defines actions to be taken by session depending on current state and received event
 *
 */
public interface ICEASessionState {

	public void sentOpenMsg();
	public void recvOpenedSession(CEASessionMessage sessionOpened);
	/**
	 * recvClosed and recvClosedMsg are separate events, and both receive the listener to notify.
	 */
	public void recvClosed(ICEARemoteEndpointSessionListener listener);
	public void recvClosedMsg(ICEARemoteEndpointSessionListener listener);
	public void toutOpenMsg();
	public void toutClosed();
	public void connectionBroken();
	public void connectionBrokenSessionTimeout();
	public void dirtyDisconnect();
	public String getStateName();
	public void sentCloseMsg();
	public void recvRecovered();
	public void recv505();
	public void openedTout();
}
