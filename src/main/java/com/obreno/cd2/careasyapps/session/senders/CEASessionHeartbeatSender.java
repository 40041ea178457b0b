/*
 * Keeps a session alive by sending the heartbeat envelope every heartbeatTimer milliseconds while
 * the transport is connected, holding a partial wake lock so the CPU keeps running during the
 * waits. The loop ends only by interruption, which stops quietly, or by a send failure, which
 * reports a GONE status with a CONN_BROKEN_HBEAT sub-status to the session. Once acquired, the
 * wake lock is released on every exit.
 */
package com.obreno.cd2.careasyapps.session.senders;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.obreno.cd2.careasyapps.messages.CEASessionMessageEnv;
import com.obreno.cd2.careasyapps.session.ICEASessionSenderCommunications;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.transport.ICEATransportAccess;

import java.io.IOException;
import java.util.UUID;

public class CEASessionHeartbeatSender extends AbstractCEASessionSender implements Runnable {
	
	private final static String TAG = "CEASessionSender";
	private int heartbeatTimer;
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	private Context context;
	
	public CEASessionHeartbeatSender(ICEATransportAccess commManager,
			CEASessionMessageEnv msgEnv, UUID uuid, int heartbeatTimer,
			ICEASessionSenderCommunications sessionComm, Context context) {
		super(commManager, msgEnv, uuid, sessionComm);
		this.sessionAwakened=false;
		this.heartbeatTimer=heartbeatTimer;
		this.context=context;
	}

	public void run() {
		try {
			if (commManager.isConnected()) {
				// Get a partial wakelock to avoid device sleeping
				pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SmartAppsBackground");
				wl.acquire();

				while (true) {
					Log.d(TAG, "Heartbeat sender is sending message...");
					Log.d(TAG, "Heartbeat before wait");
					synchronized (this) {
						// wait takes milliseconds; a timer of 0 blocks until another thread
						// notifies this object, and a notify ends the wait early so the next
						// heartbeat goes out at once. The first heartbeat is sent only after the
						// first wait.
						wait(heartbeatTimer);
					}
					Log.d(TAG, "Heartbeat afer wait");
					sendSessionMessage();
				}
			} 
           
		} catch (InterruptedException e) {
			Log.e(TAG, "Heartbeat stopped");
			// Restores the interrupt flag that wait cleared, so the code running this thread can
			// see it was stopped.
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			Log.e(TAG, "I/O Exception");
			CEAStatus stat=new CEAStatus(CEACommunicationsStatus.GONE);
			CEAStatus sub=new CEAStatus(CEASDKErrors.CONN_BROKEN_HBEAT,e);
			stat.addSubStatus(sub);
			sessionComm.onError(stat);
		} finally { 
			// wl stays null when the transport was not connected, so there is nothing to release.
			if (wl != null) {
				// REMOVE wakelock
				wl.release();
			}
		}		
	}	
}
