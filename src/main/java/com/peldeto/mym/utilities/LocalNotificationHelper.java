package com.peldeto.mym.utilities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.base.domain.entities.TaggingData;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.PushAnalyticsTagUseCase;
import com.base.utils.CalendarUtilsKt;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.receiver.NotificationDismissedReceiver;
import com.peldeto.mym.receiver.NotificationPublishReceiver;

import java.util.Calendar;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Static helper that builds, shows and schedules local notifications on the single
 * "default_channel". Each notification is tagged with the VIN, so the same numeric id can be used
 * for several cars without them replacing each other.
 */
public final class LocalNotificationHelper {
    private static final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);

    private static final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);

    private static final PushAnalyticsTagUseCase pushAnalyticsTagUseCase = KoinJavaComponent.get(PushAnalyticsTagUseCase.class);

    private LocalNotificationHelper() {
    }

    /**
     * Method for generating AMI notification
     *
     * @param _context Context of target
     */
    public static void triggerAMINotification(Context _context, String _VIN) {
    	if( NotificationSettingManager.getInstance(_context).notificationIsEnable(NotificationSetting.AMI_NOTIFICATION) ) {
    		Intent notificationIntent = new Intent(_context, MainTabActivity.class);
            notificationIntent.putExtra("EXTRA_VIN_KEY", _VIN);
            notificationIntent.setAction("AMI_NOTIFICATION_" + _VIN);
    		// Request code 0 with MainTabActivity is also used by triggerPrivacyNotification.
    		// Extras do not distinguish PendingIntents, so the per-VIN action keeps this one
    		// separate. FLAG_IMMUTABLE is required to state mutability from
    		// Android 12 on.
    		PendingIntent intent = PendingIntent.getActivity(_context, 0, notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    		Context ctx = getCultureContext(_context);
    		Notification notification = createNotification(_context, ctx.getString(R.string.O2C_Notifications_Inactivity_AmiConnection), ctx.getString(R.string.O2C_LocalNotifications_Inactivity), R.mipmap.icon_launcher, ContextCompat.getColor(_context, R.color.maintenanceItemTodayBackgroundHighlighted), intent, null, System.currentTimeMillis());
    		notification.flags = Notification.FLAG_AUTO_CANCEL;
    		// The id is the last five VIN characters parsed as an int, e.g. "…12345" gives 12345.
    		// A VIN shorter than five characters throws StringIndexOutOfBoundsException, and
    		// non-digits throw NumberFormatException.
    		displayNotification(_context, notification, Integer.parseInt( _VIN.substring(_VIN.length() - 5) ), _VIN);
    	}
    }

    /**
     * Method for generating next maintenance notification
     *
     * @param _context Context of target
     */
    public static void doNotifyNextMaintenance(final Context _context, String _VIN) {
    	Context ctx = getCultureContext(_context);

        if( NotificationSettingManager.getInstance(_context).notificationIsEnable(NotificationSetting.MAINTENANCE_NOTIFICATION) ) {
        	Intent notificationIntent = new Intent(_context, MainTabActivity.class);
        	notificationIntent.putExtra("FLAG_TAB_MAINTENANCE", true);
            notificationIntent.putExtra("EXTRA_VIN_NOTIF", _VIN);
        	notificationIntent.putExtra("FLAG_TAB_MAINTENANCE_CHANGE_KEY", true);
        	notificationIntent.setAction("MAINTENANCE_PERFORMED_" + _VIN);
        	// Same request code and target as the activity intent in notifyForMaintenance.
        	// The per-VIN action keeps each one's extras separate.
        	PendingIntent intent = PendingIntent.getActivity(_context, 2236, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        	String message = ctx.getString(R.string.LocalNotifications_MaintenancePassedDetail);
        	String title = ctx.getString(R.string.LocalNotifications_MaintenancePassedTitle, getCarShortModel(_context, _VIN));

        	Notification notification = createNotification(_context, title, message, R.drawable.ic_notification_maintenance, ContextCompat.getColor(_context, R.color.maintenanceItemTodayBackgroundHighlighted), intent, null, System.currentTimeMillis());
        	notification.flags = Notification.FLAG_AUTO_CANCEL;
        	// Id 135 differs from the 2236 used by maintenance reminders, so both can be shown for
        	// the same VIN at once.
        	displayNotification(_context, notification, 135, _VIN);

        	// Sent each time the notification is posted, with an empty click name.
        	sendPuchClickEvent("NOTIFICATION", "NOTIFICATION_GENERATE_MAINTENANCEPERFORMED", "NOTIFICATION_GENERATE_MAINTENANCEPERFORMED", "");
        }
    }

    /**
     * Method for generating next maintenance notification
     *
     * @param _context Context of target
     */
    public static void notifyForMaintenance(Context _context, final String _VIN, MaintenanceStepBO _MaintenanceStepBO) {
    	Context ctx = getCultureContext(_context);

    	if( NotificationSettingManager.getInstance(_context).notificationIsEnable(NotificationSetting.MAINTENANCE_NOTIFICATION) ) {
    		Intent intentDismissed = new Intent(_context, NotificationDismissedReceiver.class);
            intentDismissed.putExtra("EXTRA_VIN_NOTIF", _VIN);
    		intentDismissed.putExtra("EXTRA_NOTIFICATION_ID", 2236);
    		intentDismissed.setAction("MAINTENANCE_DISMISSED_" + _VIN);
    		// Carries the VIN and id 2236 to NotificationDismissedReceiver when the user swipes
    		// the reminder away.
    		final PendingIntent intentDeleteIntent = PendingIntent.getBroadcast(_context, 2236, intentDismissed, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    		Intent notificationIntent = new Intent(_context, MainTabActivity.class);
    		notificationIntent.putExtra("FLAG_TAB_MAINTENANCE", true);
            notificationIntent.putExtra("EXTRA_VIN_NOTIF", _VIN);
    		notificationIntent.putExtra("EXTRA_BO", (Parcelable) _MaintenanceStepBO);
    		notificationIntent.putExtra("EXTRA_STEP_DECLARABLE", true);
    		notificationIntent.setAction("MAINTENANCE_REMINDER_" + _VIN);
    		PendingIntent intent = PendingIntent.getActivity(_context, 2236, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    		String carName = getCarShortModel(_context, _VIN);

    		//Date
    		Calendar fiveMinAgo = Calendar.getInstance();
    		fiveMinAgo.set(Calendar.HOUR_OF_DAY, 0);
    		fiveMinAgo.set(Calendar.SECOND, 0);

    		// The trigger is the due date at hour 10 (minutes kept from getDateComputed), minus 30
    		// days; DAY_OF_MONTH arithmetic rolls across months. getDateComputed must be non-null,
    		// or setTime throws.
    		Calendar one_month_before_due_day = Calendar.getInstance();
    		one_month_before_due_day.setTime(_MaintenanceStepBO.getDateComputed());
    		one_month_before_due_day.set(Calendar.HOUR_OF_DAY, 10);
    		one_month_before_due_day.add(Calendar.DAY_OF_MONTH, -30);

    		Calendar fifteen_days_before_due_day = Calendar.getInstance();
    		fifteen_days_before_due_day.setTime(_MaintenanceStepBO.getDateComputed());
    		fifteen_days_before_due_day.set(Calendar.HOUR_OF_DAY, 10);
    		fifteen_days_before_due_day.add(Calendar.DAY_OF_MONTH, -15);

    		Calendar due_day = Calendar.getInstance();
    		due_day.setTime(_MaintenanceStepBO.getDateComputed());
    		due_day.set(Calendar.HOUR_OF_DAY, 10);

    		//30 jours avant le jour d'entretien
    		if( CalendarUtilsKt.isSameDay(fiveMinAgo, one_month_before_due_day)) {
    			String title = ctx.getString(R.string.MyBrand) + " - "+ctx.getString(R.string.LocalNotifications_regularmaintenancetitle);
    			String message = ctx.getString(R.string.LocalNotifications_regularmaintenancedetail, carName, "30");
    			// The shown time is never earlier than now. If this runs after 10 on the trigger
    			// day, the trigger is already past and scheduleNotification displays the
    			// notification at once.
    			Notification notification = createNotification(_context, title, message, R.drawable.ic_maintenance_picto_car, ContextCompat.getColor(_context, R.color.maintenanceItemTodayBackgroundHighlighted), intent, intentDeleteIntent, Math.max(one_month_before_due_day.getTimeInMillis(), System.currentTimeMillis()));
    			notification.flags = Notification.FLAG_AUTO_CANCEL;
    			scheduleMaintenanceNotification(_context, one_month_before_due_day, notification, _VIN);
    		}
    		//15 jours avant le jour d'entretien
    		else if( CalendarUtilsKt.isSameDay(fiveMinAgo, fifteen_days_before_due_day) ) {
    			String title = ctx.getString(R.string.MyBrand) + " - "+ctx.getString(R.string.LocalNotifications_rappel_regularmaintenancetitle);
    			String message = ctx.getString(R.string.LocalNotifications_regularmaintenancedetail, carName, "15");
    			Notification notification = createNotification(_context, title, message, R.drawable.ic_maintenance_picto_car, ContextCompat.getColor(_context, R.color.maintenanceItemTodayBackgroundHighlighted), intent, intentDeleteIntent, Math.max(fifteen_days_before_due_day.getTimeInMillis(), System.currentTimeMillis()));
    			notification.flags = Notification.FLAG_AUTO_CANCEL;
    			scheduleMaintenanceNotification(_context, fifteen_days_before_due_day, notification, _VIN);
    		}
    		//Jour J à 10h du matin
    		else if( CalendarUtilsKt.isSameDay(fiveMinAgo, due_day) ) {
    			String title = ctx.getString(R.string.MyBrand) + " - "+ctx.getString(R.string.LocalNotifications_rappel_regularmaintenancetitle);
    			String message = ctx.getString(R.string.LocalNotifications_jourj_regularmaintenancedetail, carName);
    			Notification notification = createNotification(_context, title, message, R.drawable.ic_maintenance_picto_car, ContextCompat.getColor(_context, R.color.maintenanceItemTodayBackgroundHighlighted), intent, intentDeleteIntent, Math.max(due_day.getTimeInMillis(), System.currentTimeMillis()));
    			notification.flags = Notification.FLAG_AUTO_CANCEL;
    			scheduleMaintenanceNotification(_context, due_day, notification, _VIN);
    		}
    		else {
    			// On any day outside the three reminder days, the per-VIN dismissed flag is
    			// cleared so the next reminder window can schedule again. The stored trigger time
    			// is left as it is.
    			String pref_key = "PREF_NOTIFICATION_MAINTENANCE_DISMISSED_"+_VIN;
    			String userEmail = userRepository.getUserEmail();
    			UserProfileService.getInstance().removeUserPreference(userEmail, pref_key);
    		}
        }
    }

    /**
     * Retrieve model name for the specified VIN
     * @param _pContext context to user
     * @param _pVIN VIN of the car
     * @return model name
     */
    private static String getCarShortModel(Context _pContext, String _pVIN) {
    	// Stays empty when no car matches, so titles are formatted with an empty name; a null VIN
    	// throws.
    	String carName = "";

    	List<? extends UserCarBO> list = carRepository.listUserCarsMMX();
        for (UserCarBO car : list) {
        	if( _pVIN.equalsIgnoreCase(car.getVin()) ) {
        		carName = car.getShortModel();
        		break;
        	}
        }

        return carName;
    }

    /**
     * Schedule new maintenance notification if needed.
     * @param _pContext context toi use
     * @param _pDueDay due day
     * @param _pNotification notification to schedule
     * @param _VIN VIN
     */
    private static void scheduleMaintenanceNotification(final Context _pContext, Calendar _pDueDay, Notification _pNotification, String _VIN) {
    	String userEmail = userRepository.getUserEmail();
    	String pref_key_when = "PREF_NOTIFICATION_MAINTENANCE_WHEN_"+_VIN;
    	String pref_when_value = UserProfileService.getInstance().getUserPreference(userEmail, pref_key_when);
    	String pref_key_dismissed = "PREF_NOTIFICATION_MAINTENANCE_DISMISSED_"+_VIN;
    	String pref_dismissed_value = UserProfileService.getInstance().getUserPreference(userEmail, pref_key_dismissed);
    	// Schedules only when the stored trigger time differs from this one and the car has not
    	// been marked dismissed. Re-running on the same day with the same due date is therefore a
    	// no-op, while a changed due date gives new millis and reschedules.
    	if((TextUtils.isEmpty(pref_when_value) || !(String.valueOf(_pDueDay.getTime().getTime())).equalsIgnoreCase(pref_when_value)) && (!"true".equalsIgnoreCase(pref_dismissed_value))) {
    		//Save with clock time to detect if the date as changed
    		scheduleNotification(_pContext, _pNotification, 2236, _pDueDay.getTime().getTime(), _VIN);
        	// Stores the trigger as epoch millis after scheduling; this string is what the
        	// comparison above checks against.
        	UserProfileService.getInstance().updateUserPreference(userEmail, pref_key_when, String.valueOf(_pDueDay.getTime().getTime()));
		}
    }

    /**
     * Creates notification
     *
     * @param _Context Context of target
     * @param _Title Title of notification
     * @param _Message Message of notification
     * @param _IconRes resource id of icon to display
     * @param _Color Color of the notification icon
     * @param _ContentIntent Action intent
     * @param _DeleteIntent Intent sent when the notification is dismissed
     * @param _WhenDate Date given to the notification
     * @return Notification
     */
    public static Notification createNotification(final Context _Context, final String _Title, final String _Message, final int _IconRes, final int _Color, final PendingIntent _ContentIntent, final PendingIntent _DeleteIntent, long _WhenDate) {

    	Notification notification = null;
        // Called on every build. Recreating an existing channel only updates its name and
        // description, and the importance the user chose is kept.
        createDefaultChannel(_Context);

    	// The channel id must match the one created in createDefaultChannel.
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(_Context, "default_channel")
                .setSmallIcon(_IconRes)
                .setContentTitle(_Title)
                .setContentText(_Message)
                .setTicker(_Message)
                .setWhen(_WhenDate)
                .setShowWhen(true)
                .setOnlyAlertOnce(true)
                .setColor(_Color)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(_Title)
                        .bigText(_Message));

        if(UIUtils.hasMarshmallow()){
            builder.setCategory("reminder");
        }
    	if (_ContentIntent != null) {
    		builder.setContentIntent(_ContentIntent);
    	}
    	if (_DeleteIntent != null) {
    		builder.setDeleteIntent(_DeleteIntent);
    	}

    	notification = builder.build();

        // Applied after build; from Android 8 sound is governed by the channel, and this field is
        // ignored there.
        notification.defaults |= Notification.DEFAULT_SOUND;

    	return notification;
    }

    /**
     * Displays the notification
     *
     * @param _Context Context of target
     * @param _Notification Notification to handle
     * @param _NotificationId id to differentiate notifications
     */
    public static void displayNotification(Context _Context, Notification _Notification, int _NotificationId, String _VIN) {
        NotificationManager manager = (NotificationManager) _Context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The (VIN tag, id) pair identifies the notification: posting the same pair replaces it,
        // and removeNotification must use the same pair.
        manager.notify(_VIN, _NotificationId, _Notification);

        // The badge is incremented on every display, including replacements of an existing
        // notification.
        IconBadgeHelper.increaseBadgeCounter(_Context);
    }

    /**
     * Removes the specified notification
     *
     * @param _Context Context of the app
     * @param _NotificationId Id of the notification to remove
     */
    public static void removeNotification(Context _Context, String _VIN, int _NotificationId) {
        NotificationManager manager = (NotificationManager) _Context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(_VIN, _NotificationId);
    }

    /**
     * Schedules the push notification for the date specified.
     *
     * @param _Context Context of the target
     * @param _Notification Notification to schedule
     * @param _NotificationId id to set to notification
     * @param _Date Time to schedule the notification for
     */
    public static void scheduleNotification(Context _Context, Notification _Notification, int _NotificationId, long _Date, String _VIN) {
    	// A date equal to now is still scheduled; only strictly past dates are shown immediately.
    	if (_Date >= System.currentTimeMillis()) {
    		Intent notificationIntent = new Intent(_Context, NotificationPublishReceiver.class);
    		notificationIntent.putExtra("EXTRA_NOTIFICATION_ID", _NotificationId);
    		notificationIntent.putExtra("EXTRA_NOTIFICATION", _Notification);
            notificationIntent.putExtra("EXTRA_VIN_NOTIF", _VIN);
            notificationIntent.setAction("SCHEDULED_NOTIFICATION_" + _VIN);

    		// The notification id is the request code and the action carries the VIN, so there
    		// is one pending alarm per id and VIN.
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(_Context, _NotificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    		AlarmManager alarmManager = (AlarmManager) _Context.getSystemService(Context.ALARM_SERVICE);
    		// RTC does not wake the device, and set() is inexact from API 19, so delivery may be
    		// later than _Date.
    		alarmManager.set(AlarmManager.RTC , _Date, pendingIntent);
    	} else { //If date re-evaluate and it is too late, notification is trigger now
    		displayNotification(_Context, _Notification, _NotificationId, _VIN);
    	}

    }

    /**
     * Create the default notification channel
     *
     * @param _pContext context to user
     */
    private static void createDefaultChannel(Context _pContext) {
        //Notification channel for OREO Android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = _pContext.getString(R.string.Common_Notifications);
            String description = _pContext.getString(R.string.Common_Notifications);
            // Importance is fixed at first creation; later changes here do not affect an existing
            // channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("default_channel", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setShowBadge(true);

            NotificationManager mNotificationManager = (NotificationManager) _pContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

	///////
	// UTILITIES
	/**
	 * Method for manually generate a notification message
	 *
	 * @param _pTitle Text appended to the app name in the title
	 * @param _pMessage Text message of the notification
	 */
	public static void generateDebugNotification(final Context _Context, String _pTitle, String _pMessage) {
		// Any failure is printed and not propagated to the caller.
		try {
			Notification notification = LocalNotificationHelper.createNotification(_Context, _Context.getString(R.string.app_name)+" "+_pTitle, _pMessage, R.drawable.icon_tab_trips, ContextCompat.getColor(_Context, R.color.maintenanceItemTodayBackgroundHighlighted),null, null, System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// A timestamp tag makes each debug notification separate even though the id is always
			// 1.
			LocalNotificationHelper.displayNotification(_Context, notification, 1, "DEBUG_"+System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Utility to have the culture context and avoid crashes with extensions
	 *
	 * @param _pCtx Vontext to verify
	 *
	 * @return CultureContext
	 */
	private static Context getCultureContext(Context _pCtx) {
		// Falls back to the given context when no culture wrapper is available. The wrapped
		// context is only used for strings; colors and intents use the original.
		return CultureConfigurationContext.getInstance() != null && CultureConfigurationContext.getInstance().getWrappedContext(_pCtx) != null ? CultureConfigurationContext.getInstance().getWrappedContext(_pCtx):_pCtx;
	}

    /**
     * Method for generating privacy notification
     *
     * @param _Context Context of target
     * @param _VIN VIN
     * @param _Message message to display
     * @return id of the notification generated
     */
    public static int triggerPrivacyNotification(Context _Context, String _VIN, String _Message) {
        Context ctx = getCultureContext(_Context);
        Intent notificationIntent = new Intent(_Context, MainTabActivity.class);
        notificationIntent.putExtra("NOTIFICATION_PRIVACY", ctx.getString(R.string.privacy_extra));

        PendingIntent intent = PendingIntent.getActivity(_Context, 0, notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = createNotification(_Context, ctx.getString(R.string.brand_name), _Message, R.mipmap.icon_launcher, ContextCompat.getColor(_Context, R.color.maintenanceItemTodayBackgroundHighlighted), intent, null, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Same id rule and same VIN tag as triggerAMINotification, so for one car a privacy
        // notification replaces an AMI one and vice versa.
        int id = Integer.parseInt( _VIN.substring(_VIN.length() - 5) );

        displayNotification(_Context, notification, id, _VIN);

        // The id is returned so the caller can cancel with removeNotification(context, VIN, id).
        return id;
    }

    /**
     * Send tag when clicking on push-notifications
     * @param _pCategory category
     * @param _pAction action
     * @param _pLabel label
     * @param _pClickName click name
     */
    private static void sendPuchClickEvent(final String _pCategory, final String _pAction, final String _pLabel, final String _pClickName) {
        TaggingData data = new TaggingData();
        data.setEvent("click");
        data.setEventCategory(_pCategory);
        data.setEventAction(_pAction);
        data.setEventLabel(_pLabel);
        data.setClickName(_pClickName);
        pushAnalyticsTagUseCase.invoke(data);

    }
}
