/*
 * Answers broadcasts with a connectivity check and reports the result on the default EventBus.
 * Each call to onReceive tests isConnected on the context and posts either NetworkNotAvailabeEvent
 * or NetworkAvailabeEvent, logging a debug line first. The intent's contents are never read, so
 * any broadcast delivered here triggers a fresh check.
 */
package com.peldeto.mmx.pushnotification.manager.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldeto.mmx.pushnotification.manager.event.NetworkAvailabeEvent;
import com.peldeto.mmx.pushnotification.manager.event.NetworkNotAvailabeEvent;
import com.peldeto.mmx.pushnotification.sender.util.ContextExtensionsKt;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

public class PnmNetWorkChangeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
        if (!ContextExtensionsKt.isConnected(context)) {
        	Logger.get().d(PnmNetWorkChangeReceiver.class, "PnmNetWorkChangeReceiver", "onReceive", "NetworkNotAvailableEvent");
            EventBus.getDefault().post(new NetworkNotAvailabeEvent());
        } else {
        	Logger.get().d(PnmNetWorkChangeReceiver.class, "PnmNetWorkChangeReceiver", "onReceive", "NetworkAvailableEvent");
            EventBus.getDefault().post(new NetworkAvailabeEvent());
        }
	}

}
