/*
 * Sends one session message with retransmission: run registers under its UUID, then sends and
 * waits up to confRtxTimeout milliseconds, at most MAX_RTX times. The session ends the cycle early
 * by calling setAwake(true) and notifying this object; after four timed-out waits, the timeout is
 * signalled through the shared lock. If the transport is not connected, nothing is sent and
 * UNABLE_SEND_MSG is reported; a send failure reports GONE with CONN_BROKEN_MSG.
 */
package com.obreno.cd2.careasyapps.session.senders;

import android.util.Log;

import com.obreno.cd2.careasyapps.messages.CEASessionMessageEnv;
import com.obreno.cd2.careasyapps.session.ICEASessionSenderCommunications;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.transport.ICEATransportAccess;

import java.io.IOException;
import java.util.UUID;

public class CEASessionSender extends AbstractCEASessionSender implements Runnable{

	private final static String TAG = "CEASessionSender";
	private int confRtxTimeout;
	private final Object respNotifier;
	private static final int MAX_RTX = 4;		
	
	public CEASessionSender (ICEATransportAccess commManager, CEASessionMessageEnv msgEnv,
			UUID uuid, int confRtxTimeout, Object lock, ICEASessionSenderCommunications sessionComm) {
		super(commManager, msgEnv, uuid, sessionComm);
		respNotifier=lock;
		sessionAwakened=false;
		this.confRtxTimeout=confRtxTimeout;
	}

	public void run() {
		try {
		Log.d(TAG, "Session sender is sending message...");
		if (commManager.isConnected()){		
			registerThread();
			// Example: with confRtxTimeout 2000, the message goes out at about 0, 2, 4 and 6
			// seconds, and the timeout is raised at about 8 seconds.
			for (int i=0; i<MAX_RTX; i++){

				sendSessionMessage();
				synchronized (this) {
					wait(confRtxTimeout);
				} 
				Log.d(TAG, "Session sender timeout expired");
				// A wait also ends on timeout, so the flag, not the wake-up itself, shows whether
				// the session answered.
				if (sessionAwakened){
					Log.d(TAG, "Awakened by session");
					break;
				}
				triggerTimeout(i);
			}
			Log.d(TAG, "Terminating sender thread");
			sessionComm.unregisterSenderThread(uuid.toString());
		} else {
			Log.d(TAG, "Comm manager not connected");
			sessionComm.onError(new CEAStatus(CEASDKErrors.UNABLE_SEND_MSG));
		}
		} catch (IOException e) {
			Log.e(TAG, "Unable to send message");
			CEAStatus stat=new CEAStatus(CEACommunicationsStatus.GONE);
			CEAStatus sub=new CEAStatus(CEASDKErrors.CONN_BROKEN_MSG,e);
			stat.addSubStatus(sub);
			sessionComm.onError(stat);
		} catch (InterruptedException e) {
			Log.e(TAG, "Sender interrupted due to connection failure");
			Thread.currentThread().interrupt();
		}		
	}

	private void triggerTimeout(int i) throws InterruptedException {
		Log.d(TAG, "Awakened by timeout");
		// 3 is the last index of the MAX_RTX loop; earlier timeouts only log and lead to a resend.
		if (i==3) {
			Log.d(TAG, "Registering timeout");
			synchronized(respNotifier){
				respNotifier.notifyAll();
				sessionComm.registerTimeoutSenderThread(uuid.toString());
				sessionComm.timeoutHandling();
			}
		}		
	}
}
