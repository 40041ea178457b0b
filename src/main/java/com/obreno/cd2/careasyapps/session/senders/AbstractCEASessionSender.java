/*
 * Base for session senders: it keeps the transport, the message envelope, the sender's UUID and
 * the session callback, and gives subclasses one send helper that serializes the envelope and
 * pushes it through the transport. Subclasses read sessionAwakened, which setAwake writes, to tell
 * a wake-up by the session from a wait that simply timed out.
 */
package com.obreno.cd2.careasyapps.session.senders;

import android.util.Log;

import com.obreno.cd2.careasyapps.messages.CEASessionMessageEnv;
import com.obreno.cd2.careasyapps.session.ICEASessionSenderCommunications;
import com.obreno.cd2.careasyapps.transport.ICEATransportAccess;

import java.io.IOException;
import java.util.UUID;

public abstract class AbstractCEASessionSender {

	private final static String TAG = "CEASessionSender";
	private final CEASessionMessageEnv msgEnv;
	protected final ICEATransportAccess commManager;
	protected final UUID uuid;
	protected final ICEASessionSenderCommunications sessionComm;
	protected boolean sessionAwakened;
	
	public AbstractCEASessionSender(ICEATransportAccess commManager, CEASessionMessageEnv msgEnv, UUID uuid,
			ICEASessionSenderCommunications sessionComm) {
		this.commManager=commManager;
		this.uuid=uuid;
		this.msgEnv=msgEnv;
		this.sessionComm=sessionComm;
	}
	
	protected void registerThread(){		
		// Registers under the UUID's string form, so the session can find this sender by that key.
		sessionComm.registerSenderThread(uuid.toString(), this);
	}
	
	protected void sendSessionMessage() throws IOException{
		// A false return from sendData is turned into an IOException, which each subclass's run
		// method reports to the session as an error status.
		if (commManager.sendData(msgEnv.toByteArray())) Log.d(TAG, "Message sent");
		else {
			Log.d(TAG, "Error sending the message");
			throw new IOException();
		}
	}
	
	public void setAwake(boolean b) {
		sessionAwakened=b;
	}
	
}
