/*
 * Listens on the local broadcast bus for the deep-link "Go" button event, parses the link carried
 * in its extra into an action name and a key/value map, and hands all three to the listener given
 * at construction. register must be called with a Context before any event can arrive, and
 * unregister removes the same receiver instance.
 */
package com.evrara.apm.utils.deeplink.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.evrara.apm.utils.DebugLog;

import java.util.HashMap;

public class APMDeepLinkActionUtils {

    /**
     * The action string filters the broadcast; the extra key names the String extra that holds the
     * deep link.
     */
    public static final String APM_BROADCAST_RECEIVER_ACTION_DEEP_LINK_ACTION_BUTTON_GO_CLICKED = "APM_BROADCAST_RECEIVER_ACTION_DEEP_LINK_ACTION_BUTTON_GO_CLICKED";
    public static final String APM_BROADCAST_RECEIVER_EXTRAS_DEEP_LINK_ACTION_URL = "APM_BROADCAST_RECEIVER_EXTRAS_DEEP_LINK_ACTION_URL";

    private APMDeepLinkActionUtilsListener listener;

    public APMDeepLinkActionUtils(APMDeepLinkActionUtilsListener listener) {
        this.listener = listener;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Bundle extras = intent.getExtras();
                if (action != null && action.equals(APM_BROADCAST_RECEIVER_ACTION_DEEP_LINK_ACTION_BUTTON_GO_CLICKED)) {
                    // Broadcasts without the URL extra are dropped without notifying the listener.
                    if (extras != null && extras.containsKey(APM_BROADCAST_RECEIVER_EXTRAS_DEEP_LINK_ACTION_URL)) {
                        String apmDeepLink = extras.getString(APM_BROADCAST_RECEIVER_EXTRAS_DEEP_LINK_ACTION_URL);
                        String apmDeepLinkAction = null;
                        HashMap hashMapParams = null;
                        try {
                            String arrApmDeepLink[] = apmDeepLink.split("://");
                            if (arrApmDeepLink.length > 1) {
                                String apmDeepLinkBody[] = arrApmDeepLink[1].split("/");
                                if (apmDeepLinkBody.length > 0) {
                                    apmDeepLinkAction = apmDeepLinkBody[0];
                                }
                                // With no "/" after the action, the params map stays null rather
                                // than empty.
                                if (apmDeepLinkBody.length > 1) {
                                    hashMapParams = new HashMap();
                                    String apmDeepLinkParams[] = apmDeepLinkBody[1].split("&");
                                    for (String apmDeepLinkParam : apmDeepLinkParams ) {
                                        String arrApmDeepLinkParam[] = apmDeepLinkParam.split("=", 2);
                                        if (arrApmDeepLinkParam.length > 1) {
                                            hashMapParams.put(arrApmDeepLinkParam[0], arrApmDeepLinkParam[1]);
                                        }
                                    }
                                }
                            }
                        }
                        catch(Exception e) {
                            // A null extra value throws inside the try; the exception is printed
                            // and the listener is still called with whatever was parsed, possibly
                            // null for both action and params.
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            // The first argument is the full unparsed link and the second is the
                            // action segment.
                            listener.apmDeepLinkActionButtonGoClicked(apmDeepLink, apmDeepLinkAction, hashMapParams);
                        }
                    }
                }
            }
        }
    };

    public void register(Context context) {
        DebugLog.log("APMDeepLinkActionUtils registerReceiver");
        IntentFilter filter = new IntentFilter(APM_BROADCAST_RECEIVER_ACTION_DEEP_LINK_ACTION_BUTTON_GO_CLICKED);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void unregister(Context context) {
        DebugLog.log("APMDeepLinkActionUtils unregisterReceiver");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

}
