/*
 * Activity that shows the notification settings as switches in two sections, car and marketing,
 * both loaded from NotificationSettingManager. Every onResume rebuilds both lists and then, if the
 * app's system notifications are off, unchecks every switch. Toggling a switch stores the setting,
 * pushes an analytics event and, for some keys, updates Accengage or Salesforce. Turning a switch
 * on while system notifications are blocked also opens a dialog pointing to the app's system
 * notification settings.
 */
package com.peldeto.mym.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationManagerCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.utilities.AccengageManager;
import com.peldeto.mym.utilities.AppUtils;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.NotificationSetting;
import com.peldeto.mym.utilities.NotificationSettingManager;
import com.peldeto.mym.utilities.SalesforceManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingActivity extends BaseActivity {

	/**
	 * Holds the car list; it is also passed as the inflation parent for every row, including
	 * marketing rows.
	 */
	private ViewGroup group;
	private NotificationSettingManager notificationSettingManager;
	/**
	 * Rebuilt on each refresh, so disable only touches the switches currently shown.
	 */
	private List<SwitchCompat> switches;
	private AccengageManager accengageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_manager);
		setTitle(getString(R.string.UserMenu_Notifications));
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// A missing action bar is logged instead of crashing onCreate.
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		catch (NullPointerException e){
			Logger.get().e(getClass(), "onCreate", "NullPointer exception on getSupportActionBar().setDisplayHomeAsUpEnabled(true)");
		}

		accengageManager = new AccengageManager(this);
	}

	private void refresh(){
		List<NotificationSetting> notificationCarList;
		List<NotificationSetting> notificationMarketingList;
		// A new list here drops switches from rows removed by the previous refresh.
		switches = new ArrayList<>();
		notificationSettingManager = NotificationSettingManager.getInstance(this);
		notificationCarList = notificationSettingManager.getNotificationCarSettingList(false);
		group = (ViewGroup)findViewById(R.id.container);
		ViewGroup groupMarketing = (ViewGroup)findViewById(R.id.container_marketing);
		refreshList(notificationCarList, group);
		notificationMarketingList = notificationSettingManager.getNotificationMarketingSettingList(this);
		// An empty marketing list hides the marketing title and divider; its container is not
		// cleared in that case.
		if (notificationMarketingList.isEmpty()){
			findViewById(R.id.group_title_marketing).setVisibility(View.GONE);
			findViewById(R.id.divider2).setVisibility(View.GONE);
		}
		else {
			refreshList(notificationMarketingList, groupMarketing);
			ImageView iconInfo = (ImageView)findViewById(R.id.icon_info);
			String accengageUrl = Parameters.getInstance(this).getGdprAccengageWebview();

			// The info icon is shown only when a GDPR webview URL is configured; the click opens
			// that URL in WebviewSimpleActivity.
			if (TextUtils.isEmpty(accengageUrl)) {
				iconInfo.setVisibility(View.GONE);
			} else {
				iconInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onClickInfoMarketingPushNotifications();
					}
				});
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		pushGTMOpenScreen("notification-setting");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// refresh must run first so that disable finds the freshly built switches.
		refresh();
		disable();
	}

	private void onClickInfoMarketingPushNotifications() {
		Intent intent = new Intent(this, WebviewSimpleActivity.class);
		intent.putExtra("arg_title", getString(R.string.Common_Commercial_Notifications_text));
		intent.putExtra("arg_url", Parameters.getInstance(this).getGdprAccengageWebview());
		startActivity(intent);
	}

	private void refreshList(final List<NotificationSetting> list, ViewGroup container) {
		// Clearing first stops repeated onResume calls from duplicating rows.
		container.removeAllViews();
		int sign = 0;
		int i=0;
		for (final NotificationSetting notificationSetting : list) {
			// Rows are read by position: child 0 is a LinearLayout holding the name TextView and
			// an info view, and child 1 is the SwitchCompat.
			ViewGroup itemSwitch = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_settings_switch, group, false);
			ViewGroup textContainer = (LinearLayout)itemSwitch.getChildAt(0);
			TextView name = (TextView)textContainer.getChildAt(0);
			View info = textContainer.getChildAt(1);
			final SwitchCompat switchEnabled = (SwitchCompat)itemSwitch.getChildAt(1);
			name.setText(getName(notificationSetting.getKey()));
			switchEnabled.setChecked(notificationSetting.isEnabled());
			// The info view on the maintenance row appears only when push notifications are
			// enabled, isCitroen() is true and the GDPR webview URL is set.
			if (NotificationSetting.MAINTENANCE_NOTIFICATION.equalsIgnoreCase(notificationSetting.getKey()) && Parameters.getInstance(this).isPushNotifEnabled() && isCitroen() && !TextUtils.isEmpty(Parameters.getInstance(this).getGdprAccengageWebview())) {
				info.setVisibility(View.VISIBLE);
				info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onClickInfoMarketingPushNotifications();
					}
				});
			}
			// Captures the row index so the listener can look up its setting in list; that is the
			// same element as notificationSetting.
			final int finalI = i;
			switchEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.d("settings-dev","onCheckedChanged: "+isChecked);
					// The dialog does not stop the change: the setting is still saved as enabled,
					// and if the dialog later unchecks the switch, this listener runs again and
					// saves false.
					if (isChecked)
						checkCanEnable(switchEnabled);
					NotificationSetting setting = list.get(finalI);
					setting.setEnabled(isChecked);
					notificationSettingManager.updateNotification(setting);
					String label = "";
					if (notificationSetting.getKey().equals(NotificationSetting.TRIPS_NOTIFICATION))
						label = "click::notification::trips";
					else if (notificationSetting.getKey().equals(NotificationSetting.FUEL_NOTIFICATION))
						label = "click::notification::fuel";
					else if (notificationSetting.getKey().equals(NotificationSetting.FUEL_PRICE_NOTIFICATION))
						label = "click::notification::fuelPrice";
					else if (notificationSetting.getKey().equals(NotificationSetting.TECHNICAL_CONTROL_NOTIFICATION))
						label = "click::notification::technicalControl";
					else if (notificationSetting.getKey().equals(NotificationSetting.MAINTENANCE_NOTIFICATION)){
						label = "click::notification::maintenance";
						// Disable Maintenance Notification
						accengageManager.updateMaintenanceNotificationEnabled(false);
					}
					// The event value is "true" or "false", taken from the setting just stored.
					MymGTMService.getInstance(NotificationSettingActivity.this).pushClickEvent("Settings::Notification", label, Boolean.toString(setting.isEnabled()));
					// Only the commercial key syncs Accengage and the Salesforce opt-in and sends
					// the extra commercial button event.
					if (setting.getKey().equals(NotificationSetting.OTHER_NOTIFICATION)) {
						accengageManager.updateNotificationEnabled(isChecked);
						refreshSalesforce(isChecked);

						String buttonEvent = isChecked ? "activate-commercial-button" : "desactivate-commercial-button";
						MymGTMService.getInstance(NotificationSettingActivity.this).pushClickEvent("Settings::Notification", "click::commercial::button", buttonEvent);
					}
				}
			});
			switches.add(switchEnabled);
			// sign counts inserted rows, so rows keep the order of the list.
			container.addView(itemSwitch, sign++);
			i = i+1;
		}
	}

	private void refreshSalesforce(boolean isChecked)
	{
		String userEmail = getUserEmail();
		// The Salesforce opt-in is sent with the current user's email and profile data.
		UserBO userInfo = UserProfileService.getInstance().getUserData(userEmail);
		SalesforceManager.getInstance(NotificationSettingActivity.this).sendMyMOptINSalesForce(NotificationSettingActivity.this, isChecked, userEmail, userInfo);
	}

	private void checkCanEnable(final SwitchCompat switchCompat) {
		// Reflects the system-level switch for this app's notifications, not any single setting.
		boolean isEnabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
		if (!isEnabled) {
			showActionDialog(getString(R.string.Common_Notifications_Denied_Popin_Title), getString(R.string.Common_Notifications_Denied_Popin_Text, getString(R.string.app_name)), getString(R.string.Common_Cancel), getString(R.string.Common_Settings), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppUtils.openAppNotificationSettings(NotificationSettingActivity.this);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (switchCompat != null)
						switchCompat.setChecked(false);
				}
			});
		}
	}

	private void disable(){
		boolean isEnabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
		if (!isEnabled){
			// These switches already have listeners, so each one that was on fires its listener,
			// which stores the setting as disabled and sends the analytics event.
			for (SwitchCompat aSwitch : switches) {
				aSwitch.setChecked(false);
			}
		}
	}

	private String getName(String key) {
		// Unknown keys come back unchanged as the label; TECHNICAL_CONTROL_NOTIFICATION has no
		// branch, so that row shows its raw key.
		if (key.equals(NotificationSetting.TRIPS_NOTIFICATION))
			key = getString(R.string.Dashboarddrive_Newdrivings);
		else if (key.equals(NotificationSetting.FUEL_NOTIFICATION))
			key = getString(R.string.Common_Notifications_LowFuel);
		else if (key.equals(NotificationSetting.FUEL_PRICE_NOTIFICATION))
			key = getString(R.string.Common_Notifications_FuelPrice);
		else if (key.equals(NotificationSetting.MAINTENANCE_NOTIFICATION))
			key = getString(R.string.DefaultContent_Title_Entretien);
		else if (key.equals(NotificationSetting.OTHER_NOTIFICATION))
			key = getString(R.string.Common_Commercial_Notifications_text);
		return key;
	}
}
