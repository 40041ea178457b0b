/*
 * Mirrors the signed-in user's account, selected car, next maintenance, next technical check,
 * dealer appointment and notification preferences into A4S device info as Bundle key/value pairs.
 * Each update method builds a fresh Bundle and sends it with A4S.get(context).updateDeviceInfo.
 * The data updates are gated by isAccengageConfigured and canSend, while the notification-flag
 * updates need only isAccengageConfigured, so they can still report that notifications were
 * switched off. Dates go out twice: once in a machine format with an English locale and once in a
 * short display format in the app's culture locale. When both notification settings end up off
 * while push is enabled, checkAllDisabled blanks every field and the push token through
 * clearBundle.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.ad4screen.sdk.A4S;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.pushnotification.manager.PushNotificationManager;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class AccengageManager {
    private static final String FIELD_ACCOUNT_ID = "account_id";
    private static final String FIELD_VIN = "vin";
    private static final String FIELD_VEHICLE_WARRANTY_START_DATE = "vehicle_warranty_start_date";
    private static final String FIELD_NEXT_MAINTENANCE_DATE = "date_entretien_prev";
    private static final String FIELD_NEXT_MAINTENANCE_DISPPLAY_DATE = "date_entretien_prev_txt";
    private static final String FIELD_NEXT_TECHNICAL_CHECK_DATE_DISPLAY = "date_controle_tech_txt";
    private static final String FIELD_NEXT_MAINTENANCE_NAME = "type_entretien";
    private static final String FIELD_NEXT_TECHNICAL_CHECK_DATE = "date_controle_tech";
    private static final String FIELD_APPOINTMENT_DEALER = "nom_atelier";
    private static final String FIELD_APPOINTMENT_DATE_DISPLAY = "date_rdv_txt";
    private static final String FIELD_APPOINTMENT_DATE = "date_rdv_atelier";
    private static final String FIELD_PUSH_NOTIFICATION_ENABLED = "push_notification_enabled";
    private static final String FIELD_PUSH_NOTIFICATION_MAINTENANCE_ENABLED = "push_notification_maintenance_enabled";
    /**
     * Used with Locale.ENGLISH in the constructor, so month and zone names do not depend on the
     * device language.
     */
    private static final String FORMAT_DATE_DATA = "yyyy-MM-dd HH:mm:ss zzz";
    private static final String FORMAT_DATE_DISPLAY_WITH_TIME = "dd/MM HH:mm";
    private static final String FORMAT_DATE_DISPLAY = "dd/MM";

    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat dateFormatDisplay;
    private final SimpleDateFormat dateFormatDisplayWithTime;
    /**
     * Holds the application context, so the manager does not keep an Activity alive; every A4S
     * call and settings lookup goes through it.
     */
    private final Context context;

    public AccengageManager(Context context) {
        CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(context);
        // The locale is read once here; later culture changes only affect display dates through a
        // new instance.
        Locale currentLocale = cultureConfigurationService.getCurrentLocale();
        dateFormat = new SimpleDateFormat(FORMAT_DATE_DATA, Locale.ENGLISH);
        dateFormatDisplay = new SimpleDateFormat(FORMAT_DATE_DISPLAY, currentLocale);
        dateFormatDisplayWithTime = new SimpleDateFormat(FORMAT_DATE_DISPLAY_WITH_TIME, currentLocale);

        this.context = context.getApplicationContext();
    }

    /**
     * Checks whether an Accengage partner id is set in the string resources.
     *
     * @param context
     * @return true if accengage is configured.
     */
    public static boolean isAccengageConfigured(Context context) {
        // An empty or missing partner id returns false, and every public method then does nothing.
        return !TextUtils.isEmpty(context.getString(R.string.acc_partner_id));
    }

    /**
     * Sends the first step, in list order, whose computed date is after today's midnight and whose
     * category is not 1; if no step matches, an empty bundle is sent.
     */
    public void updateNextMaintenance(MaintenanceBO maintenanceBO) {
        if (isAccengageConfigured(context) && canSend()) {
            Bundle testBundle = new Bundle();

            // If push is off, maintenance notifications are off, or there is no step list, the
            // three maintenance fields are sent blank instead.
            if (Parameters.getInstance(context).isPushNotifEnabled() && NotificationSettingManager.getInstance(context).notificationIsEnable(NotificationSetting.MAINTENANCE_NOTIFICATION) && maintenanceBO != null && maintenanceBO.getSteps() != null) {
                Calendar calendar = Calendar.getInstance();
                // Comparing against midnight counts any step dated later today; a step dated
                // exactly at today's midnight is not after it and is skipped.
                CalendarUtils.resetToMidnight(calendar);
                Date currentDate = calendar.getTime();
                for (MaintenanceStepBO step : maintenanceBO.getSteps()) {
                    if (step.getDateComputed() != null && step.getDateComputed().after(currentDate) && 1 != step.getCategory()) {
                        testBundle.putString(FIELD_NEXT_MAINTENANCE_DATE, dateFormat.format(step.getDateComputed()));
                        testBundle.putString(FIELD_NEXT_MAINTENANCE_DISPPLAY_DATE, dateFormatDisplay.format(step.getDateComputed()));
                        testBundle.putString(FIELD_NEXT_MAINTENANCE_NAME, getMaintenanceStepType(step));
                        break;
                    }
                }
            } else {
                testBundle.putString(FIELD_NEXT_MAINTENANCE_DATE, "");
                testBundle.putString(FIELD_NEXT_MAINTENANCE_DISPPLAY_DATE, "");
                testBundle.putString(FIELD_NEXT_MAINTENANCE_NAME, "");
            }

            A4S.get(context).updateDeviceInfo(testBundle);
        }
    }


    /**
     * Builds the label as formatted years and months, a slash, then the rounded distance with its
     * unit, from the step's age and theoretical mileage.
     */
    private String getMaintenanceStepType(MaintenanceStepBO step) {
        String nextMaintenanceDisplay = UnitService.getInstance(context).getFormattedYearsAndMonths(step.getAge()) + "/" + UnitService.getInstance(context).getRoundedDistanceWithUnit(step.getMileageTheo());
        return nextMaintenanceDisplay;
    }

    /**
     * Uses the same first-future-date rule as maintenance steps, but with no category filter and
     * no check on notification settings.
     */
    public void updateNextTechnicalCheck(MaintenanceBO maintenanceBO) {
        if (isAccengageConfigured(context) && canSend()) {
            Bundle testBundle = new Bundle();
            if (maintenanceBO != null && maintenanceBO.getTechnicalChecks() != null) {
                Calendar calendar = Calendar.getInstance();
                CalendarUtils.resetToMidnight(calendar);
                Date currentDate = calendar.getTime();
                for (TechnicalCheckBO tcb : maintenanceBO.getTechnicalChecks()) {
                    if (tcb.getTheoricDate() != null && tcb.getTheoricDate().after(currentDate)) {
                        testBundle.putString(FIELD_NEXT_TECHNICAL_CHECK_DATE, dateFormat.format(tcb.getTheoricDate()));
                        testBundle.putString(FIELD_NEXT_TECHNICAL_CHECK_DATE_DISPLAY, dateFormatDisplay.format(tcb.getTheoricDate()));
                        break;
                    }
                }
            } else {
                testBundle.putString(FIELD_NEXT_TECHNICAL_CHECK_DATE, "");
                testBundle.putString(FIELD_NEXT_TECHNICAL_CHECK_DATE_DISPLAY, "");
            }

            A4S.get(context).updateDeviceInfo(testBundle);
        }
    }

    /**
     * A null appointment blanks all three fields; a present appointment with no time slot or no
     * dealer just omits those keys.
     */
    public void updateDealerAppointement(DealerAppointmentBO dealerAppointmentBO) {
        if (isAccengageConfigured(context) && canSend()) {
            Bundle testBundle = new Bundle();
            if (dealerAppointmentBO != null) {
                if (dealerAppointmentBO.getTimeSlotBO() != null) {
                    testBundle.putString(FIELD_APPOINTMENT_DATE, dateFormat.format(dealerAppointmentBO.getTimeSlotBO().getStartAsDate()));
                    testBundle.putString(FIELD_APPOINTMENT_DATE_DISPLAY, dateFormatDisplayWithTime.format(dealerAppointmentBO.getTimeSlotBO().getStartAsDate()));
                }
                if (dealerAppointmentBO.getDealerBO() != null) {
                    testBundle.putString(FIELD_APPOINTMENT_DEALER, dealerAppointmentBO.getDealerBO().getName());
                }
            } else {
                testBundle.putString(FIELD_APPOINTMENT_DEALER, "");
                testBundle.putString(FIELD_APPOINTMENT_DATE_DISPLAY, "");
                testBundle.putString(FIELD_APPOINTMENT_DATE, "");
            }

            A4S.get(context).updateDeviceInfo(testBundle);
        }
    }

    /**
     * A null car sends VIN as null rather than an empty string, and blanks the warranty date. The
     * warranty date comes from BOUserService, looked up by user email and VIN.
     */
    public void updateCar(@Nullable UserCarBO carBO) {
        if (isAccengageConfigured(context) && canSend()) {
            Bundle testBundle = new Bundle();
            if (MymService.getInstance().getUser() != null) {
                testBundle.putString(FIELD_ACCOUNT_ID, MymService.getInstance().getUser().getAccountId());
            }
            if (carBO != null) {
                testBundle.putString(FIELD_VIN, carBO.getVin());
                UserCarMergeBO extra = BOUserService.getInstance(context).getUserCarExtra(MymService.getInstance().getUserEmail(), carBO.getVin());
                if (extra != null && extra.getWarrantyStartDate() != null) {
                    testBundle.putString(FIELD_VEHICLE_WARRANTY_START_DATE, dateFormat.format(extra.getWarrantyStartDate()));
                }
            } else {
                testBundle.putString(FIELD_VIN, null);
                testBundle.putString(FIELD_VEHICLE_WARRANTY_START_DATE, "");
            }
            //reset others fields that should be cleared :
            updateNotificationEnabled(NotificationSettingManager.getInstance(context).notificationIsEnable(NotificationSetting.OTHER_NOTIFICATION));
            // These flag updates cannot trigger clearBundle here: canSend passed, so either OTHER
            // is on or MAINTENANCE is on, and checkAllDisabled needs both to be off.
            updateMaintenanceNotificationEnabled(NotificationSettingManager.getInstance(context).notificationIsEnable(NotificationSetting.MAINTENANCE_NOTIFICATION));
            // The car bundle and the push token are sent after the flags.
            A4S.get(context).updateDeviceInfo(testBundle);
            A4S.get(context).sendPushToken(PushNotificationManager.getInstance(context).getPushId());
        }
    }

    /**
     * Sends only the account id and the push token, skipping the car and date fields.
     */
    public void updateUser() {
        if (isAccengageConfigured(context) && canSend()) {
            Bundle testBundle = new Bundle();
            if (MymService.getInstance().getUser() != null) {
                testBundle.putString(FIELD_ACCOUNT_ID, MymService.getInstance().getUser().getAccountId());
            }
            A4S.get(context).updateDeviceInfo(testBundle);
            A4S.get(context).sendPushToken(PushNotificationManager.getInstance(context).getPushId());
        }
    }

    /**
     * The key depends on the brand; DS uses the literal "pushNotificationEnabled", and if neither
     * brand matches an empty bundle is sent before the all-disabled check.
     */
    public void updateNotificationEnabled(boolean othersNotification) {
        if (isAccengageConfigured(context)) {
            Bundle testBundle = new Bundle();
            if (UIUtils.isCitroen(context)) {
                testBundle.putInt(FIELD_PUSH_NOTIFICATION_ENABLED, othersNotification ? 1 : 0);
            } else if (UIUtils.isDS(context)) {
                testBundle.putInt("pushNotificationEnabled", othersNotification ? 1 : 0);
            }
            A4S.get(context).updateDeviceInfo(testBundle);
            checkAllDisabled();
        }
    }

    /**
     * When push is disabled in Parameters the flag is forced to 0, whatever the argument.
     */
    public void updateMaintenanceNotificationEnabled(boolean maintenanceNotification) {
        if (isAccengageConfigured(context)) {
            Bundle testBundle = new Bundle();
            if (Parameters.getInstance(context).isPushNotifEnabled()) {
                testBundle.putInt(FIELD_PUSH_NOTIFICATION_MAINTENANCE_ENABLED, maintenanceNotification ? 1 : 0);
            } else {
                testBundle.putInt(FIELD_PUSH_NOTIFICATION_MAINTENANCE_ENABLED, 0);
            }
            A4S.get(context).updateDeviceInfo(testBundle);
            checkAllDisabled();
        }
    }

    /**
     * Clears only when push is enabled and both OTHER and MAINTENANCE are off; with push disabled
     * nothing is cleared, even if both settings are off.
     */
    private void checkAllDisabled() {
        if (!NotificationSettingManager.getInstance(context).notificationIsEnable(NotificationSetting.OTHER_NOTIFICATION) && Parameters.getInstance(context).isPushNotifEnabled()
                && !NotificationSettingManager.getInstance(context).notificationIsEnable(NotificationSetting.MAINTENANCE_NOTIFICATION)) {
            if (isAccengageConfigured(context)) {
                clearBundle();
            }
        }
    }

    /**
     * Sends both flags as 0, then blanks everything; clearBundle can run twice if checkAllDisabled
     * also matches during the flag updates.
     */
    public void clearData() {
        if (isAccengageConfigured(context)) {
            updateNotificationEnabled(false);
            updateMaintenanceNotificationEnabled(false);
            clearBundle();
        }
    }

    /**
     * Blanks every string field, sets FIELD_PUSH_NOTIFICATION_ENABLED to 0 and clears the push
     * token with an empty string; the maintenance flag key and the DS-specific key are not reset
     * here.
     */
    private void clearBundle() {
        if (isAccengageConfigured(context)) {
            Bundle testBundle = new Bundle();
            testBundle.putString(FIELD_ACCOUNT_ID, "");
            testBundle.putString(FIELD_VIN, "");
            testBundle.putString(FIELD_VEHICLE_WARRANTY_START_DATE, "");
            testBundle.putString(FIELD_NEXT_MAINTENANCE_DATE, "");
            testBundle.putString(FIELD_NEXT_MAINTENANCE_DISPPLAY_DATE, "");
            testBundle.putString(FIELD_NEXT_TECHNICAL_CHECK_DATE_DISPLAY, "");
            testBundle.putString(FIELD_NEXT_MAINTENANCE_NAME, "");
            testBundle.putString(FIELD_NEXT_TECHNICAL_CHECK_DATE, "");
            testBundle.putString(FIELD_APPOINTMENT_DEALER, "");
            testBundle.putString(FIELD_APPOINTMENT_DATE_DISPLAY, "");
            testBundle.putString(FIELD_APPOINTMENT_DATE, "");
            testBundle.putInt(FIELD_PUSH_NOTIFICATION_ENABLED, 0);
            A4S.get(context).updateDeviceInfo(testBundle);
            A4S.get(context).sendPushToken("");
        }
    }

    /**
     * Requires a non-empty user email and a configured partner id, then either OTHER notifications
     * on, or push enabled with MAINTENANCE on; for example, push off with only MAINTENANCE on
     * returns false.
     */
    private boolean canSend() {
        if (!TextUtils.isEmpty(MymService.getInstance().getUserEmail()) && isAccengageConfigured(context)) {
            if (NotificationSettingManager.getInstance(context).notificationIsEnable(NotificationSetting.OTHER_NOTIFICATION) ||
                    (Parameters.getInstance(context).isPushNotifEnabled() && NotificationSettingManager.getInstance(context).notificationIsEnable(NotificationSetting.MAINTENANCE_NOTIFICATION))) {
                return true;
            }
        }
        return false;
    }
}
