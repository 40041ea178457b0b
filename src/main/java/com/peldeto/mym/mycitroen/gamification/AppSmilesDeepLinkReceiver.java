/*
 * Broadcast receiver that opens deep links clicked in the SDK's UI with an external ACTION_VIEW
 * activity; the gamification service's init registers it on LocalBroadcastManager.
 */
package com.peldeto.mym.mycitroen.gamification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.peldeto.mmx.utility.logger.util.Logger;

public class AppSmilesDeepLinkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action that init filters on is handled; null intents and other actions are
        // ignored.
        if(intent != null && intent.getAction() != null && intent.getAction().equals("apm.deeplink.clicked")) {
            //Open the deeplink
            String deeplinkUrl = intent.getExtras().getString("deeplinkUrl");
            if (!TextUtils.isEmpty(deeplinkUrl)) {
                Logger.get().i(getClass(), "onReceive", "deeplink received=" + deeplinkUrl);
                //Opened externally
                try {
                    Intent deeplinkReceiverIntent = new Intent(Intent.ACTION_VIEW);
                    deeplinkReceiverIntent.setData(Uri.parse(deeplinkUrl));
                    // NEW_TASK is required because the receiver's context is not an activity.
                    deeplinkReceiverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(deeplinkReceiverIntent);
                } catch (Exception e) {
                    // A URL that no app can handle is logged here instead of escaping onReceive.
                    Logger.get().e(getClass(), "onReceive", "Error dispatching deeplink", e);
                }
            }
        }
    }
}
