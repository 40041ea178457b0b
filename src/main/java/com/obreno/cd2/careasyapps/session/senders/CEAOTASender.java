/*
 * Sends one OTA envelope once on a worker thread. run serializes the envelope and writes it to the
 * transport only if the transport reports it is connected, and does nothing at all otherwise. A
 * failed write, whether sendData returns false or throws, reaches the session as a GONE status
 * carrying a CONN_BROKEN_OTA sub-status. Unlike the session senders, it neither registers with the
 * session nor retries.
 */
package com.obreno.cd2.careasyapps.session.senders;

import android.util.Log;

import com.obreno.cd2.careasyapps.messages.CEASessionMessageEnvOTA;
import com.obreno.cd2.careasyapps.session.ICEASessionSenderCommunications;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.transport.ICEATransportAccess;

import java.io.IOException;

public class CEAOTASender implements Runnable{

	private final static String TAG = "CEAOTASender";
	private final CEASessionMessageEnvOTA msgEnv;
	protected final ICEATransportAccess commManager;
	protected final ICEASessionSenderCommunications sessionComm;	
	
	public CEAOTASender(ICEATransportAccess commManager, CEASessionMessageEnvOTA msgEnv,
			ICEASessionSenderCommunications sessionComm) {
		this.commManager=commManager;
		this.msgEnv=msgEnv;
		this.sessionComm=sessionComm;
	}

	public void run() {
		try {
			// check if the transport is connected
			if(commManager.isConnected()) {
				if (commManager.sendData(msgEnv.toByteArray())) Log.d(TAG, "Message sent");
				else {
					Log.d(TAG, "Error sending the message");
					throw new IOException();
				}
			}
			
		} catch (IOException e) {
			Log.e(TAG, "I/O Exception");
			CEAStatus stat=new CEAStatus(CEACommunicationsStatus.GONE);
			// The sub-status carries the exception, so the session can see the cause.
			CEAStatus sub=new CEAStatus(CEASDKErrors.CONN_BROKEN_OTA,e);
			stat.addSubStatus(sub);
			sessionComm.onError(stat);
		}
	}
}
