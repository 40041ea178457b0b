package com.evrara.apm.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrara.apmservices.model.APMAction;

/**
 * What the app drives of the loyalty module: its configuration, the host activity's life cycle,
 * the actions it registers and triggers, and the badge.
 */
public interface APM {

    void setContext(Context context);

    void setBaseUrl(String baseUrl);

    void setDebugMode(boolean debugMode);

    void initApp(String appId, String partnerId, String partnerSecret);

    void onCreate(Bundle savedInstanceState, Intent intent);

    void onResume(Activity activity, Intent intent);

    void onResume(Activity activity, Intent intent, String className);

    void onPause();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void registerAction(APMAction action);

    void triggerAction(String actionId);

    void showBadge();

    void hideBadge();
}
