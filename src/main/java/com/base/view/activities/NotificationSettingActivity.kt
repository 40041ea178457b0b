/*
 * Shows the notification settings screen as rows of switches in three sections: car-linked,
 * marketing and remote charging. Each time the screen resumes, refresh rebuilds the car and
 * marketing rows and asks the view model for the remote service status. The observer fills the
 * remote section later, only when the service is active and has settings. refreshList inflates one
 * row per setting, records its switch in the shared switches list, and wires a listener that saves
 * the change and sends analytics events. After each refresh, disable turns every recorded switch
 * off when notifications are blocked for the app at system level.
 */
package com.base.view.activities

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat

import com.base.domain.entities.NotificationSetting
import com.base.features.DynamicFeatures
import com.base.features.FeatureProvider
import com.base.utils.UIUtils
import com.base.utils.showDialog
import com.base.view.viewmodel.NotificationSettingViewModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.dialog.InfoAndActionDialogFragment
import com.peldeto.mym.view.CustomTextView

import org.koin.android.ext.android.inject

class NotificationSettingActivity :
    BaseActivity<NotificationSettingViewModel>(NotificationSettingViewModel::class) {

    override fun getLayoutId(): Int = R.layout.activity_notifications_screen

    private val uiUtils: UIUtils by inject()
    private var group: ViewGroup? = null

    /**
     * Holds the switches of all sections together. refreshList removes only the entries that
     * belong to the container it rebuilds, so switches from the other sections stay in the list.
     */
    private var switches: MutableList<SwitchCompat> = mutableListOf()

    /**
     * Hides the remote section up front, because the observer in initObservers is the only code
     * that makes it visible.
     */
    override fun initViews() {
        initToolbar(R.string.UserMenu_Notifications)
        findViewById<CustomTextView>(R.id.txt_notifications_commandes).visibility = View.GONE
        findViewById<LinearLayout>(R.id.container_notification_commandes).visibility = View.GONE
        findViewById<View>(R.id.divider_commandes).visibility = View.GONE
    }

    override fun initObservers() {
        // Only reveals and fills the section. An inactive service or an empty list leaves the
        // section as it already is.
        baseViewModel.isRemoteLevServiceActive.observe(this) { isServiceActive ->
            if (isServiceActive) {
                val remoteLevNotificationSettingLists =
                    baseViewModel.getRemoteNotificationSettingLists()
                if (remoteLevNotificationSettingLists.isNotEmpty()) {
                    findViewById<CustomTextView>(R.id.txt_notifications_commandes).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.container_notification_commandes).visibility = View.VISIBLE
                    findViewById<View>(R.id.divider_commandes).visibility = View.VISIBLE
                    refreshList(
                        remoteLevNotificationSettingLists,
                        findViewById<LinearLayout>(R.id.container_notification_commandes)
                    )
                }
            }
        }
    }

    /**
     * Fills the marketing container when the view model returns settings, or hides that block and
     * its divider when there are none. The info icon is hidden when there is no GDPR page URL;
     * otherwise it opens that page.
     */
    private fun initMarketingNotifications() {
        val isListEmpty = baseViewModel.notifsMarketingList().isEmpty()
        if (!isListEmpty) {
            refreshList(
                baseViewModel.notifsMarketingList(),
                findViewById<LinearLayout>(R.id.container_notification_autres)
            )
            if (baseViewModel.getGdprAccengageWebview().isEmpty()) {
                findViewById<ImageView?>(R.id.icon_info)?.visibility = View.GONE
            } else {
                findViewById<ImageView?>(R.id.icon_info)?.setOnClickListener {
                    onClickInfoMarketingPushNotifications()
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.container_marketingg).visibility = View.GONE
            findViewById<View>(R.id.divider_autres).visibility = View.GONE
        }
    }

    /**
     * The webview activity gets its title and URL through the "arg_title" and "arg_url" extras,
     * and the URL is the same GDPR value that initMarketingNotifications tests for emptiness.
     */
    private fun onClickInfoMarketingPushNotifications() {
        MyMLogger.i("Notification received - Open webview with info for GDPR")
        val intent =
            Intent(
                this,
                WebviewSimpleActivity::class.java
            )
        intent.putExtra("arg_title", getString(R.string.Common_Commercial_Notifications_text))
        intent.putExtra("arg_url", baseViewModel.getGdprAccengageWebview())
        startActivity(intent)
    }

    /**
     * Rebuilds the car and marketing rows right away. The remote rows only appear once the status
     * check below produces a value for the observer.
     */
    private fun refresh() {
        refreshList(
            baseViewModel.getNotificationCarSettingLists(false),
            findViewById<LinearLayout>(R.id.container_notification_liees)
        )

        initMarketingNotifications()
        initRemoteLEVNotifications()
    }

    private fun initRemoteLEVNotifications() {
        // Skips the status check when the remote feature is not initialised, so the remote section
        // then stays hidden.
        if (FeatureProvider.isFeatureInitialised(DynamicFeatures.REMOTE)) {
            baseViewModel.checkRemoteLevServiceStatus()
        }
    }

    /**
     * Runs every time the screen comes back, for example after the user returns from the system
     * settings opened by checkCanEnable. The rows are then re-read and the current system
     * permission is applied.
     */
    override fun onResume() {
        super.onResume()
        baseViewModel.pushOpenScreenEvent("SETTINGS_NOTIFICATIONS", "USER_PROFILE")
        refresh()
        disable()
    }

    /**
     * Does nothing when app notifications are allowed. Otherwise OK opens the system settings
     * through the view model. Cancel sets the switch back to off, and this fires its listener
     * again, so the setting is saved as disabled.
     */
    private fun checkCanEnable(switchCompat: SwitchCompat) {
        if (!NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()) {
            this.showActionDialog(
                title = getString(R.string.Common_Notifications_Denied_Popin_Title),
                message = getString(
                    R.string.Common_Notifications_Denied_Popin_Text,
                    getString(R.string.app_name)
                ),
                negativeButtonLabel = getString(R.string.Common_Cancel),
                positveButtonLabel = getString(R.string.Common_Settings),
                okClickListener = { _, _ ->
                    baseViewModel.openAppNotificationSettings()
                },
                cancelListener = { _, _ ->
                    switchCompat.isChecked = false
                }
            )
        }
    }

    /**
     * Shows only the second button, labelled Close, which just dismisses the dialog.
     */
    private fun showDialogInfoAMI() {
        Dialog(this).showDialog(
            InfoAndActionDialogFragment.newInstance(
                title = null,
                styleTitle = null,
                titleCapsOn = false,
                message = getString(
                    R.string.O2C_Notifications_Inactivity_AmiConnectionExplanation,
                    getString(R.string.O2C_DongleName)
                ),
                styleMessage = R.style.styleTextInfoRiO2C,
                textButtonOne = null,
                styleButtonOne = null,
                textButtonTwo = getString(R.string.Common_Close),
                styleButtonTwo = null,
                closeVisibilityFlag = false,
                closeIconColor = null
            )
                .setTwoActionListener { dialog, _ ->
                    dialog.dismiss()
                },
            supportFragmentManager
        )
    }

    private fun disable() {
        // Setting isChecked to false fires the change listener only for switches that were on.
        // Each such switch then saves its setting as disabled and pushes its click event.
        if (!NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()) {
            // The switches list holds only the switches of the rows currently shown.
            switches.forEach {
                it.isChecked = false
            }
        }
    }

    private fun refreshList(notifications: List<NotificationSetting>, parent: ViewGroup) {
        // Matches switches whose row sits directly in this container. This must run before
        // removeAllViews, because after that the rows no longer have a parent to compare against.
        switches.removeAll { (it.parent as? View)?.parent === parent }
        parent.removeAllViews()
        notifications.withIndex().forEach { notification ->
            val item = LayoutInflater.from(this)
                .inflate(R.layout.notification_settings_switch, group, false)
            // Row layout: label, info icon, switch
            val ll = item as ViewGroup
            val txtView = ll.getChildAt(0) as TextView
            val infoView = ll.getChildAt(1)
            val switch = ll.getChildAt(2) as SwitchCompat

            // A key that getName does not know produces an empty label.
            txtView.text = getName(notification.value.key)
            MyMLogger.i("Notification received - " + txtView.text)

            // Sets the initial state before the listener is attached, so filling the row does not
            // save anything or send an event.
            switch.isChecked = notification.value.isEnabled

            // Rows for other keys keep the info icon as the row layout defines it. The maintenance
            // icon opens the same GDPR webview as the marketing info icon.
            if (baseViewModel.getMaintenanceNotification(notification.value) == "MAINTENANCE_NOTIFICATION") {
                infoView.visibility = View.VISIBLE
                infoView.setOnClickListener {
                    onClickInfoMarketingPushNotifications()
                }
            } else if (baseViewModel.getMaintenanceNotification(notification.value) == "AMI_NOTIFICATION") {
                infoView.visibility = View.VISIBLE
                infoView.setOnClickListener {
                    showDialogInfoAMI()
                }
            }

            switch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) checkCanEnable(switch)
                notification.value.isEnabled = isChecked
                baseViewModel.updateNotificationSetting(notification.value)
                // The toast shows the raw key, for example "FUEL_NOTIFICATION  -> disabled".
                if (baseViewModel.isRemoteNotification(notification.value) && !isChecked) {
                    uiUtils.showToast(notification.value.key + "  -> disabled", 0)
                }
                // The element at notification.index is the same setting as notification.value, so
                // this is its key.
                if (notifications[notification.index].key == "OTHER_NOTIFICATION") {
                    baseViewModel.sendMyMOptINSalesForce(isChecked)
                }

                // Maps key and new state to an analytics action. For example,
                // FUEL_PRICE_NOTIFICATION switched on gives "ACTIVATE_FUEL_PRICE_BUTTON", and
                // TECHNICAL_CONTROL_NOTIFICATION gives "true" or "false". Any unlisted key gives
                // "", and the event is still sent.
                val actionName: String = when (notifications[notification.index].key) {

                    "CHARGE_ENDED_NOTIFICATION" ->
                        if (isChecked) {
                            "ACTIVATE_CHARGE_END_BUTTON"
                        } else {
                            "DESACTIVATE_CHARGE_END_BUTTON"
                        }

                    "FUEL_PRICE_NOTIFICATION" ->
                        if (isChecked) {
                            "ACTIVATE_FUEL_PRICE_BUTTON"
                        } else {
                            "DESACTIVATE_FUEL_PRICE_BUTTON"
                        }

                    "TECHNICAL_CONTROL_NOTIFICATION" -> "$isChecked"

                    "AMI_NOTIFICATION" ->
                        if (isChecked) {
                            "O2X_NOTIF_CHARGE_ACTIVATE_BUTTON"
                        } else {
                            "O2X_NOTIF_CHARGE_DESACTIVATE_BUTTON"
                        }

                    "MAINTENANCE_NOTIFICATION" ->
                        if (isChecked) {
                            "ACTIVATE_MAINTENANCE_BUTTON"
                        } else {
                            "DESACTIVATE_MAINTENANCE_BUTTON"
                        }

                    "TRIPS_NOTIFICATION" ->
                        if (isChecked) {
                            "ACTIVATE_NEW_TRIPS_BUTTON"
                        } else {
                            "DESACTIVATE_NEWTRIPS_BUTTON"
                        }

                    "OTHER_NOTIFICATION" ->
                        if (isChecked) {
                            "ACTIVATE_NOTIFICATION_COMMERCIAL"
                        } else {
                            "DESACTIVATE_NOTIFICATION_COMMERCIAL"
                        }

                    "CHARGE_INTERRUPTION_NOTIFICATION" ->
                        if (isChecked) {
                            "ACTIVATE_CHARGE_INTERRUPTION_BUTTON"
                        } else {
                            "DESACTIVATE_CHARGE_INTERRUPTION_BUTTON"
                        }

                    "FUEL_NOTIFICATION" ->
                        if (isChecked) {
                            "ACTIVATE_LOW_FUEL_BUTTON"
                        } else {
                            "DESACTIVATE__LOW_FUEL_BUTTON"
                        }
                    else -> ""
                }

                // Gives the clicked zone, which does not depend on the new state. An unlisted key
                // gives "".
                val functionalZone: String = when (notifications[notification.index].key) {

                    "CHARGE_ENDED_NOTIFICATION" -> "CLICK_CHARGE_END_BUTTON"

                    "FUEL_PRICE_NOTIFICATION" -> "CLICK_FUEL_PRICE_BUTTON"

                    "TECHNICAL_CONTROL_NOTIFICATION" -> "CLICK_NOTIFICATION_TECHNICALCONTROL"

                    "AMI_NOTIFICATION" -> "CLICK_O2X_CHANE_CONNECTION_NOTIF"

                    "MAINTENANCE_NOTIFICATION" -> "CLICK_MAINTENANCE_BUTTON"

                    "TRIPS_NOTIFICATION" -> "CLICK_NEW_TRIPS_BUTTON"

                    "OTHER_NOTIFICATION" -> "CLICK_NOTIFICATION_COMMERCIAL"

                    "CHARGE_INTERRUPTION_NOTIFICATION" -> "CLICK_CHARGE_INTERRUPTION_BUTTON"

                    "FUEL_NOTIFICATION" -> "CLICK_LOW_FUEL_BUTTON"

                    else -> ""
                }

                baseViewModel.pushClickEvent(
                    "SETTING_NOTIFICATION",
                    functionalZone,
                    actionName,
                    ""
                )

                // Turning on the commercial setting sends this second event, tagged "USER_MENU",
                // in addition to the event just above.
                if (notifications[notification.index].key == "OTHER_NOTIFICATION" && isChecked) {
                    baseViewModel.pushClickEvent(
                        "SETTING_NOTIFICATION",
                        "",
                        "ACTIVATE_NOTIFICATION_COMMERCIAL",
                        "USER_MENU"
                    )
                }
            }

            // The container was emptied above, so each index equals the row's position and the
            // rows keep the list order.
            switches.add(switch)
            parent.addView(item, notification.index)
        }
    }

    /**
     * Turns a setting key into its displayed label and returns an empty string for unknown keys,
     * including TECHNICAL_CONTROL_NOTIFICATION, which has no entry here.
     */
    fun getName(key: String): String =
        when (key) {
            "AMI_NOTIFICATION" -> getString(R.string.O2C_Notifications_Inactivity_AmiConnection)
            "CHARGE_ENDED_NOTIFICATION" -> getString(R.string.LEV_Notification_End_Charge)
            "CHARGE_INTERRUPTION_NOTIFICATION" -> getString(R.string.LEV_Notification_Charge_Interruption)
            "MAINTENANCE_NOTIFICATION" -> getString(R.string.DefaultContent_Title_Entretien)
            "FUEL_PRICE_NOTIFICATION" -> getString(R.string.Common_Notifications_FuelPrice)
            "FUEL_NOTIFICATION" -> getString(R.string.Common_Notifications_LowFuel)
            "TRIPS_NOTIFICATION" -> getString(R.string.Dashboarddrive_Newdrivings)
            "OTHER_NOTIFICATION" -> getString(R.string.Common_Commercial_Notifications_text)
            else -> ""
        }
}
