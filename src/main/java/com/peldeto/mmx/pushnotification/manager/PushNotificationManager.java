/*
 * Single process-wide entry point for push messaging. It stores the push token in preferences,
 * forwards a registration token to BrandID through a sender created on first use, and hands
 * incoming payloads to an event dispatcher. getInstance builds the object once, and that first
 * call also points the BID client at the endpoint taken from resources, so it must run before
 * anything relies on that endpoint.
 */
package com.peldeto.mmx.pushnotification.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.pushnotification.manager.event.PushNotificationEventDispatcher;
import com.peldeto.mmx.pushnotification.sender.PushNotificationSender;
import com.peldeto.mmx.pushnotification.sender.util.PNSenderPreferences;

/**
 * Push notification entry point: keeps the push token, sends it to BrandID and hands received
 * payloads to the event dispatcher.
 */
public class PushNotificationManager {

    private static PushNotificationManager instance;

    private final Context mContext;
    private final PNSenderPreferences mPref;
    private final PushNotificationEventDispatcher mDispatcher;
    private PushNotificationSender mSender;

    private PushNotificationManager(final Context context) {
        // Keeps the application context, so holding it in the static instance does not pin an
        // Activity; later getInstance calls ignore the context they pass.
        mContext = context.getApplicationContext();
        mPref = new PNSenderPreferences(mContext);
        mDispatcher = new PushNotificationEventDispatcher(mContext);
        BID.getInstance().setEndpoint(mContext.getString(R.string.pnm_brandid_url));
    }

    public static synchronized PushNotificationManager getInstance(final Context context) {
        if (instance == null) {
            instance = new PushNotificationManager(context);
        }
        return instance;
    }

    /** Push needs a GCM sender id in the resources. */
    public boolean isPushNotificationEnabled() {
        return !TextUtils.isEmpty(mContext.getString(R.string.gcm_defaultSenderId));
    }

    public String getPushId() {
        return mPref.getPushId(mContext);
    }

    public void setPushId(final String pushId) {
        mPref.setPushId(mContext, pushId);
    }

    public synchronized void sendRegistrationToServer(final String token) {
        // Created on first use and then reused; the synchronized method stops two threads from
        // each creating one.
        if (mSender == null) {
            mSender = new PushNotificationSender(mContext);
        }
        mSender.sendRegistrationIdToBrandId(token, null);
    }

    public void processPushNotificationPayload(final String from, final Bundle data) {
        mDispatcher.dispatch(from, data);
    }
}
