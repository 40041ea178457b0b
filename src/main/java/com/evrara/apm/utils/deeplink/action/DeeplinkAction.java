package com.evrara.apm.utils.deeplink.action;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Hands a deep link of the program to the app: a local broadcast "apm.deeplink.clicked" with the
 * address under "deeplinkUrl", which the app opens.
 */
public class DeeplinkAction {

    public static final String ACTION_DEEPLINK_CLICKED = "apm.deeplink.clicked";
    public static final String EXTRA_DEEPLINK_URL = "deeplinkUrl";

    public static void open(Context context, String url) {
        Intent intent = new Intent(ACTION_DEEPLINK_CLICKED);
        intent.putExtra(EXTRA_DEEPLINK_URL, url);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void openDeeplink(Context context, String url) {
        open(context, url);
    }
}
