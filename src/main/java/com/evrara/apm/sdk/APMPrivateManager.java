package com.evrara.apm.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evrara.apm.views.apm.model.APMUpdateBadge;
import com.evrara.apm.views.apm.model.APMUpdateBadges;
import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;
import com.evrara.apmservices.model.APMAction;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.sdk.APMServices;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.sdk.user.APMServicesUser;
import com.evrara.apmservices.sdk.user.APMUserLogoutListener;

/**
 * The module's manager behind APMPublic: it hands the app's calls to the services SDK
 * (APMServicesPublic), follows the host activity, and keeps the badge's state (shown by the app,
 * visible while the program is active).
 */
public class APMPrivateManager implements APM {

    protected static APMPrivateManager instance;
    protected static APMBadgeManagerPrivate badgeManager = new APMBadgeManagerPrivate();

    public Activity m_activity;
    public final Handler m_handler = new Handler(Looper.getMainLooper());
    /** The badge updates waiting to be shown, and the one on screen. */
    public APMUpdateBadges m_listUpdateBadges = new APMUpdateBadges();
    public APMUpdateBadge m_currentBadge;
    /** The big badge while it is open. */
    public Dialog m_dialog;
    private boolean m_badgeShown;
    private boolean m_badgeVisible;

    public APMPrivateManager(Context context) {
        if (context != null) {
            setContext(context);
        }
    }

    public static APMPrivateManager sharedInstancePrivate() {
        return instance;
    }

    public static APMPrivateManager sharedInstancePrivate(Context context) {
        return (APMPrivateManager) APMPublic.sharedInstance(context);
    }

    public static APMBadgeManagerPrivate sharedInstanceBadgeManagerPrivate() {
        return badgeManager;
    }

    /**
     * True once the manager and the services SDK are set up.
     */
    public static boolean isEnvironmentValid() {
        return instance != null && APMServicesPublic.sharedInstance() != null;
    }

    private APMServices services() {
        return APMServicesPublic.sharedInstance();
    }

    public void postOnHandler(Runnable runnable) {
        m_handler.post(runnable);
    }

    @Override
    public void setContext(Context context) {
        APMServicesPublic.sharedInstance(context);
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        services().setBaseUrl(baseUrl);
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        services().setDebugMode(debugMode);
    }

    @Override
    public void initApp(String appId, String partnerId, String partnerSecret) {
        services().initApp(appId, partnerId, partnerSecret);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Intent intent) {
        services().onCreate(savedInstanceState, intent);
    }

    /**
     * The screen's actions are those registered under the activity's class name.
     */
    @Override
    public void onResume(Activity activity, Intent intent) {
        onResume(activity, intent, activity.getClass().getSimpleName());
    }

    @Override
    public void onResume(Activity activity, Intent intent, String className) {
        m_activity = activity;
        services().onResume(intent, className);
        refreshBadge();
    }

    @Override
    public void onPause() {
        services().onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        services().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        services().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void registerAction(APMAction action) {
        services().registerAction(action);
    }

    public void registerAction(Activity activity, APMAction action) {
        m_activity = activity;
        registerAction(action);
    }

    @Override
    public void triggerAction(String actionId) {
        services().triggerAction(actionId);
    }

    public void triggerAction(Activity activity, String actionId) {
        m_activity = activity;
        triggerAction(actionId);
    }

    public void selectClassID(String classId) {
        services().selectClassID(classId);
    }

    public void userLogout(APMUserLogoutListener listener) {
        APMServicesUser.userLogout(listener);
    }

    @Override
    public void showBadge() {
        m_badgeShown = true;
        refreshBadge();
    }

    @Override
    public void hideBadge() {
        m_badgeShown = false;
        refreshBadge();
    }

    /**
     * The badge is visible while the app shows it and the program is active.
     */
    public void refreshBadge() {
        APMServices services = services();
        m_badgeVisible = m_badgeShown && services != null && !services.servicesIsDisabled();
    }

    /**
     * Signals a won badge: the notification sound, and a short vibration where allowed.
     */
    public void playSoundVibrate() {
        Context context = m_activity != null ? m_activity : services().getContext();
        if (context == null) {
            return;
        }
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(200);
            }
        } catch (SecurityException e) {
            // no vibration permission: the sound alone signals the badge
        }
    }

    /**
     * Closes the big badge, then tells the listener (at once when it is not open).
     */
    public void dismissDialog(boolean animated, APMAnimationListener listener) {
        if (m_dialog != null) {
            m_dialog.dismiss();
            m_dialog = null;
            badgeManager.setBadgeBigOpened(false);
        }
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    /**
     * The address of the connected user, else of the last one.
     */
    public String getUserEmail() {
        APMUser user = services().getUser() != null ? services().getUser() : services().getOldUser();
        return user != null ? user.getEmail() : null;
    }

    public boolean isBadgeVisible() {
        return m_badgeVisible;
    }
}
