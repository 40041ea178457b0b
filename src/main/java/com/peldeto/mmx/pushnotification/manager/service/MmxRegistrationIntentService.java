package com.peldeto.mmx.pushnotification.manager.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.peldeto.mmx.pushnotification.manager.PushNotificationManager;
import com.peldeto.mmx.pushnotification.manager.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Gcm token registration service.
 * Helper methods for asynchronous tasks.
 * Registers the GCM
 */
public class MmxRegistrationIntentService extends IntentService {

    // Action of the intent
    private static final String ACTION_REGISTER = "com.peldeto.mmx.pnm.service.action.REGISTER";
    private static final String ACTION_UNREGISTER = "com.peldeto.mmx.pnm.service.action.UNREGISTER";

    private String token;
    private static final String TAG = "MmxRegIntentService";
    /**
     * Each entry is subscribed as "/topics/<name>" after every successful token fetch.
     */
    private static final String[] TOPICS = {"global"};

    private int maxRetry = 3;
    private int retry = 0;

    /**
     * IntentService handles intents one at a time on a worker thread, so register and unregister
     * never run at the same time.
     */
    public MmxRegistrationIntentService() {
        super(TAG);
    }

    /**
     * Starts this service to register the push token.
     * If the service is already performing a task this action will be queued.
     *
     * @param context
     * @see IntentService
     */
    public static void startActionRegister(final Context context) {
        Intent intent = new Intent(context, MmxRegistrationIntentService.class);
        intent.setAction(ACTION_REGISTER);
        context.startService(intent);
    }

    public static void startActionUnregister(final Context context) {
        Intent intent = new Intent(context, MmxRegistrationIntentService.class);
        intent.setAction(ACTION_UNREGISTER);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // intent can be null when the system restarts the service. In that case nothing is done.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_REGISTER.equals(action)) {
                handleActionRegister();
            } else if (ACTION_UNREGISTER.equals(action)) {
                handleActionUnregister();
            } else {
                Log.e(TAG, "Unknown action: " + intent.getAction());
            }
        }
    }

    /**
     * Unregister token
     */
    private void handleActionUnregister() {
        // deletePushToken runs in finally, so the stored push id is cleared even if deleting the
        // token at Google fails.
        try {
            // Google handling
            final String senderId = getString(R.string.gcm_defaultSenderId);
            InstanceID.getInstance(this).deleteToken(senderId, "GCM");
            if(EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            Log.i(TAG, "GCM Registration: Now unregistered");
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token unregister", e);
        } finally {
            deletePushToken();
        }
    }

    /**
     * Register token
     */
    private void handleActionRegister() {

        // With push disabled, no token is requested and nothing is stored or sent.
        if(!PushNotificationManager.getInstance(this).isPushNotificationEnabled())
        {
            Log.w(TAG, "");
            return;
        }

        // Any failure here (token fetch, server send, topic subscription) is only logged, with no
        // retry. The token is stored and sent before subscribing, so a failed subscription leaves
        // both of those done.
        try {
            // Google handling
            final String senderId =  getString(R.string.gcm_defaultSenderId);
            final InstanceID instanceID = InstanceID.getInstance(this);
            // getToken does network I/O. That is allowed here because onHandleIntent runs off the
            // main thread.
            token = instanceID.getToken(senderId, "GCM", null);
            Log.i(TAG, "GCM Registration Token received");

            // Manage push token
            managePushToken(token);

            // Subscribe to topic channels
            subscribeTopics(token);

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    /**
     * Method that managed the push notification-related operations
     * - check whether the push token differs from the stored one
     * - saving the new token in the preferences
     * - sending the updated token to the server
     */
    public void managePushToken(final String token){

        PushNotificationManager manager = PushNotificationManager.getInstance(this);
        String oldToken = manager.getPushId();

        // If the token matches the stored one, ignoring case, nothing is saved or sent. An empty
        // stored id always leads to a save and a send.
        if (!TextUtils.isEmpty(oldToken) && !TextUtils.isEmpty(oldToken) && oldToken.equalsIgnoreCase(token)){
            //nothing to do
            return;
        }

        //save the new token in the Preferences
        manager.setPushId(this.token);

        //send the updated token to the server
        manager.sendRegistrationToServer(token);
    }

    /**
     * Method that invalidates the push token
     */
    public void deletePushToken(){

        PushNotificationManager manager = PushNotificationManager.getInstance(this);
        // With the stored id cleared, the next managePushToken call saves and sends whatever token
        // it gets.
        manager.setPushId(null);
    }

    /**
     * Subscribes to topics.
     * @param token
     * @throws IOException
     */
    private void subscribeTopics(final String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);

        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
