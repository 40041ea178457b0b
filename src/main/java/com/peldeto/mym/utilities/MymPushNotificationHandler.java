/*
 * Turns incoming push payloads into local notifications for two actions, maintenance alerts and
 * "navCo" messages. The single instance registers itself on the default EventBus when constructed.
 * Six onEvent overloads, one per notification event type, all forward to one dispatcher. The
 * dispatcher reads the "action" key from the payload Bundle and calls the matching builder; any
 * other action is ignored. Each builder creates a notification with a tap PendingIntent that opens
 * MainTabActivity with VIN extras, plus a dismiss PendingIntent that broadcasts to
 * NotificationDismissedReceiver. The maintenance builder also looks up the connected user's stored
 * maintenance data so it can attach the relevant step.
 */
package com.peldeto.mym.utilities;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.pushnotification.manager.event.AlertNotificationEvent;
import com.peldeto.mmx.pushnotification.manager.event.CrmNotificationEvent;
import com.peldeto.mmx.pushnotification.manager.event.DefaultNotificationEvent;
import com.peldeto.mmx.pushnotification.manager.event.InformationNotificationEvent;
import com.peldeto.mmx.pushnotification.manager.event.MarketingNotificationEvent;
import com.peldeto.mmx.pushnotification.manager.event.NotificationBaseEvent;
import com.peldeto.mmx.pushnotification.manager.event.TechnicalNotificationEvent;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.receiver.NotificationDismissedReceiver;

import de.greenrobot.event.EventBus;

@SuppressWarnings("deprecation")
public final class MymPushNotificationHandler {

    private static MymPushNotificationHandler sInstance;
    /**
     * Each of these ids is used both as the PendingIntent request code and as the id passed to
     * displayNotification for its notification kind.
     */
    private static final int NOTIFICATION_ID_NAVCO = 2235;
    private static final int NOTIFICATION_ID_MAINTENANCE = 2236;
    private static final String KEY_ACTION = "action";
    private static final String ACTION_MAINTENANCE_ALERT = "maintenanceAlert";
    private static final String ACTION_NAVCO = "navCo";
    public static final String FLAG_TAB_MAINTENANCE = "FLAG_TAB_MAINTENANCE";
    public static final String PARAM_MAINTENANCE_STEP_ID = "stepId";
    private static final String KEY_VIN = "vin";
    private static final String KEY_MESSAGE = "_msg";
    private static final String KEY_TITLE = "title";
    /**
     * The value under this key is a query-string style list such as "stepId=3&foo=bar".
     */
    private static final String KEY_PARAMETERS = "parameters";

    private Context context;

    private MymPushNotificationHandler(Context context) {
        this.context = context.getApplicationContext();
        // The guard avoids registering twice. greenrobot EventBus then delivers events to the
        // public onEvent methods below by their parameter type.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public static MymPushNotificationHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MymPushNotificationHandler(context);
        }
        return sInstance;
    }

    /**
     * Splits on "&" and then on "=", and compares keys case-insensitively, returning the first
     * match. For example, "stepId=3&foo=bar" with "STEPID" returns "3". An absent key returns
     * null.
     */
    private static String getParameter(String data, String param) {
        String[] tabKeyValues = data.split("&");
        for (String keyValue : tabKeyValues) {
            String[] tab = keyValue.split("=");
            if (param.equalsIgnoreCase(tab[0])) {
                return tab[1];
            }
        }
        return null;
    }

    /**
     * Each overload exists only so EventBus routes that event type here; all six share the same
     * handling.
     */
    public void onEvent(MarketingNotificationEvent event) {
        processNotification(event);
    }

    public void onEvent(AlertNotificationEvent event) {
        processNotification(event);
    }

    public void onEvent(TechnicalNotificationEvent event) {
        processNotification(event);
    }

    public void onEvent(InformationNotificationEvent event) {
        processNotification(event);
    }

    public void onEvent(CrmNotificationEvent event) {
        processNotification(event);
    }

    public void onEvent(DefaultNotificationEvent event) {
        processNotification(event);
    }

    private void processNotification(NotificationBaseEvent event) {
        if (event.getData() != null) {
            // equalsIgnoreCase returns false for a missing action, so a payload without "action"
            // shows nothing.
            if (ACTION_MAINTENANCE_ALERT.equalsIgnoreCase(event.getData().getString(KEY_ACTION))) {
                processMaintenanceNotification(event.getData());
            } else if (ACTION_NAVCO.equalsIgnoreCase(event.getData().getString(KEY_ACTION))) {
                processNavcoNotification(event.getData());
            }
        }
    }

    /**
     * Same dispatch as the event path, for callers that already hold the raw payload Bundle; a
     * null Bundle is ignored.
     */
    public void processNotification(Bundle msg) {
        if (msg != null) {
            if (ACTION_MAINTENANCE_ALERT.equalsIgnoreCase(msg.getString(KEY_ACTION))) {
                processMaintenanceNotification(msg);
            } else if (ACTION_NAVCO.equalsIgnoreCase(msg.getString(KEY_ACTION))) {
                processNavcoNotification(msg);
            }
        }
    }

    public void processNavcoNotification(Bundle msg) {
        String vin = msg.getString(KEY_VIN);
        String message = msg.getString(KEY_MESSAGE);
        String title = msg.getString(KEY_TITLE);
        // Only vin and message are required here; title may be null and is passed on unchanged.
        if (vin != null && message != null) {

            Intent deleteIntent = new Intent(context, NotificationDismissedReceiver.class);
            deleteIntent.putExtra("EXTRA_VIN_NOTIF", vin);
            deleteIntent.putExtra("EXTRA_NOTIFICATION_ID", NOTIFICATION_ID_NAVCO);
            // The request code is fixed and no action is set on the intent. FLAG_UPDATE_CURRENT
            // therefore reuses one PendingIntent and replaces its extras, so the latest VIN wins.
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID_NAVCO, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Pendingintent
            Intent myIntent = new Intent(context, MainTabActivity.class);
            myIntent.putExtra("FLAG_GOTO_NAVCO", true);
            myIntent.putExtra("EXTRA_VIN_NOTIF", vin);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_NAVCO, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = LocalNotificationHelper.createNotification(context, title, message, R.drawable.ic_navco_service_detail,
                    ContextCompat.getColor(context, R.color.smartapps_foreground_notification_color),
                    pendingIntent, deletePendingIntent, System.currentTimeMillis());

            // Plain assignment replaces any flags createNotification set, leaving only auto-cancel
            // so a tap removes the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            LocalNotificationHelper.displayNotification(context, notification, NOTIFICATION_ID_NAVCO, vin);
        }
    }

    private void processMaintenanceNotification(Bundle msg) {
        if (msg == null)
            return;

        String vin = msg.getString(KEY_VIN);
        String message = msg.getString(KEY_MESSAGE);
        String title = msg.getString(KEY_TITLE);
        String parametersList = msg.getString(KEY_PARAMETERS);

        // vin, message and parameters must all be present; only a missing or empty title gets the
        // default maintenance title.
        if (vin != null && message != null && parametersList != null) {
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.LocalNotifications_regularmaintenancetitle);
            }
            // A present but empty parameters string passes the null check yet skips this block, so
            // no notification is shown.
            if (!TextUtils.isEmpty(parametersList)) {
                try {
                    // Stays -1 when the payload has no stepId.
                    int stepIndex = -1;
                    MaintenanceStepBO maintenanceStepBO = null;
                    String strStepId = getParameter(parametersList, PARAM_MAINTENANCE_STEP_ID);
                    if (strStepId != null)
                        stepIndex = Integer.parseInt(strStepId);

                    // Reads the last stored maintenance for the connected user's car with this
                    // VIN.
                    MaintenanceBO maintenanceBO = BOUserService.getInstance(context).getLastUserCarMaintenanceInfo(UserProfileService.getInstance().getConnectedUser(), vin);

                    if (maintenanceBO != null)
                        try {
                            // With the default index -1, or an index past the end, get throws. The
                            // error is logged, the step stays null and the notification is still
                            // built.
                            maintenanceStepBO = maintenanceBO.getSteps().get(stepIndex);
                        } catch (Exception ex) {
                            Logger.get().e(getClass(), " ", "processMaintenanceNotification", "Error while retrieving Maintenance Step for Notification ", ex);
                        }
                    else
                        doMaintenanceRefresh(vin);

                    Intent deleteIntent = new Intent(context, NotificationDismissedReceiver.class);
                    deleteIntent.putExtra("EXTRA_VIN_NOTIF", vin);
                    deleteIntent.putExtra("EXTRA_NOTIFICATION_ID", NOTIFICATION_ID_MAINTENANCE);
                    // The VIN-specific action makes the intents differ under Intent.filterEquals.
                    // Each VIN therefore gets its own dismiss PendingIntent even though the
                    // request code is shared.
                    deleteIntent.setAction("PUSH_MAINTENANCE_DISMISSED_" + vin);
                    PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID_MAINTENANCE, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Pendingintent
                    Intent myIntent = new Intent(context, MainTabActivity.class);
                    myIntent.putExtra(FLAG_TAB_MAINTENANCE, true);
                    myIntent.putExtra("EXTRA_VIN_NOTIF", vin);

                    // The activity receives either the resolved step object or the raw index,
                    // which may be -1.
                    if (maintenanceStepBO != null)
                        myIntent.putExtra("EXTRA_BO", (Parcelable) maintenanceStepBO);
                    else
                        myIntent.putExtra(PARAM_MAINTENANCE_STEP_ID, stepIndex);

                    myIntent.putExtra("EXTRA_STEP_DECLARABLE", true);
                    // As with the dismiss intent, the per-VIN action keeps one car's tap intent
                    // from overwriting another's extras.
                    myIntent.setAction("PUSH_MAINTENANCE_" + vin);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_MAINTENANCE, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    Notification notification = LocalNotificationHelper.createNotification(context, title, message, R.drawable.ic_maintenance_picto_car,
                            ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted),
                            pendingIntent, deletePendingIntent, System.currentTimeMillis());

                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    LocalNotificationHelper.displayNotification(context, notification, NOTIFICATION_ID_MAINTENANCE, vin);
                } catch (Exception ex) {
                    Logger.get().e(getClass(), " ", "processMaintenanceNotification", "Error while generating Maintenance alert Notification ", ex);
                }
            }
        }
    }

    /**
     * A NoConnectivityException from the refresh is logged and not rethrown, so the caller
     * continues building the notification.
     */
    private void doMaintenanceRefresh(String vin) throws NoConnectivityException {
        try {
            MMXCarHelper.getMaintenanceForCar(context, vin);
        } catch (NoConnectivityException e) {
            Logger.get().e(getClass(), " ", "runUserTasks", "No connection");
        }
    }
}
