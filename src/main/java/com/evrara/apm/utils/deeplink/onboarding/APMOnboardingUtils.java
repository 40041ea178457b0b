/*
 * Relays the onboarding dialog's three button broadcasts (OK, later, never) from the local
 * broadcast bus to one listener method each. The receiver is registered for all three actions in
 * register and removed in unregister; between those calls each matching broadcast causes at most
 * one listener call.
 */
package com.evrara.apm.utils.deeplink.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.evrara.apm.utils.DebugLog;

public class APMOnboardingUtils {

    /**
     * These values are the intent actions themselves; senders must broadcast exactly these strings
     * locally for the receiver to see them.
     */
    public static final String BROADCAST_RECEIVER_ACTION_ONBOARDING_BUTTON_OK_CLICKED = "BROADCAST_RECEIVER_ACTION_ONBOARDING_BUTTON_OK_CLICKED";
    public static final String BROADCAST_RECEIVER_ACTION_ONBOARDING_BUTTON_LATER_CLICKED = "BROADCAST_RECEIVER_ACTION_ONBOARDING_BUTTON_LATER_CLICKED";
    public static final String BROADCAST_RECEIVER_ACTION_ONBOARDING_BUTTON_NEVER_CLICKED = "BROADCAST_RECEIVER_ACTION_ONBOARDING_BUTTON_NEVER_CLICKED";

    /**
     * May be null; each callback checks it, so broadcasts are then consumed silently.
     */
    private APMOnboardingUtilsListener listener;

    public APMOnboardingUtils(APMOnboardingUtilsListener listener) {
        this.listener = listener;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Any other action is ignored.
                if (action != null) {
                    if (action.equals(BROADCAST_RECEIVER_ACTION_ONBOARDING_BUTTON_OK_CLICKED)) {
                        if (listener != null) {
                            listener.apmOnboardingButtonOkClicked();
                        }
                    } else if (action.equals(BROADCAST_RECEIVER_ACTION_ONBOARDING_BUTTON_LATER_CLICKED)) {
                        if (listener != null) {
                            listener.apmOnboardingButtonLaterClicked();
                        }
                    } else if (action.equals(BROADCAST_RECEIVER_ACTION_ONBOARDING_BUTTON_NEVER_CLICKED)) {
                        if (listener != null) {
                            listener.apmOnboardingButtonNeverClicked();
                        }
                    }
                }
            }
        }
    };

    /**
     * One filter covers all three actions, so a single registration handles every button.
     */
    public void register(Context context) {
        DebugLog.log("APMOnboardingUtils registerReceiver");
        IntentFilter filter = new IntentFilter(BROADCAST_RECEIVER_ACTION_ONBOARDING_BUTTON_OK_CLICKED);
        filter.addAction(BROADCAST_RECEIVER_ACTION_ONBOARDING_BUTTON_LATER_CLICKED);
        filter.addAction(BROADCAST_RECEIVER_ACTION_ONBOARDING_BUTTON_NEVER_CLICKED);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * Goes through LocalBroadcastManager.getInstance just as register does; pair each register
     * with one unregister so the receiver is not left attached.
     */
    public void unregister(Context context) {
        DebugLog.log("APMOnboardingUtils unregisterReceiver");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

}
