/*
 * Posts the new-trips, low-fuel and fuel-rise notifications through NotificationManagerDataSource,
 * each turned on or off by its own NotificationSetting switch. Every post has a MainTabActivity
 * click intent whose boolean extra names the tab to open, and trips and low fuel also have a
 * dismiss broadcast to NotificationDismissedReceiver. Low-fuel repeats are held back through a
 * per-user, per-car UserProfileService preference. The fuel-rise check compares against a per-car
 * level kept in the default SharedPreferences. Titles and messages use a culture-specific context
 * and the car's short model looked up from the car database.
 */
package com.base.framework.datasources.impl

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import androidx.core.content.ContextCompat
import com.base.data.datasources.CarNotificationDataSource
import com.base.data.datasources.NotificationManagerDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.domain.repository.CarRepository
import com.base.domain.repository.TaggingRepository
import com.base.utils.NotificationSettingManager
import com.base.utils.toCultureContext
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.receiver.NotificationDismissedReceiver
import com.peldeto.mym.utilities.NotificationSetting
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Builds and posts the new-trips, low-fuel and fuel-rise local notifications. Each kind uses a
 * fixed number (1350, 134, 135) as its notification ID and, except for the new-trips click intent
 * and the low-fuel dismiss intent, which are keyed by VIN, as its PendingIntent request code, so a
 * new post replaces the previous one of the same kind.
 */
class CarNotificationDataSourceImpl(
    private val context: Context,
    private val dbCarDataSource: DBCarDataSource,
    private val notificationSettingManager: NotificationSettingManager,
    private val notificationManagerDataSource: NotificationManagerDataSource
) : CarNotificationDataSource, KoinComponent {

    private val taggingRepository: TaggingRepository by inject()
    /**
     * Resolved lazily from Koin on first access and used here only to read the selected car's
     * vehicle type.
     */
    private val carRepository: CarRepository by inject();

    override fun notifyNewTrips(vin: String) {
        val cultureContext = context.toCultureContext()
        if (notificationSettingManager.notificationIsEnable(NotificationSetting.TRIPS_NOTIFICATION)) {

            val NOTIFICATION_ID = 1350

            val clickIntent = Intent(
                context,
                NotificationDismissedReceiver::class.java
            )

            clickIntent.putExtra("EXTRA_VIN_NOTIF", vin)

            clickIntent.putExtra("EXTRA_NOTIFICATION_ID", NOTIFICATION_ID)

            // Request code 1350 is the same for every VIN. With FLAG_UPDATE_CURRENT, each call
            // rewrites the extras of the one shared broadcast PendingIntent, so the dismiss
            // broadcast carries the VIN of the latest call.
            val clearPendingIntent = PendingIntent.getBroadcast(
                context,
                NOTIFICATION_ID,
                clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val intent = Intent(context, MainTabActivity::class.java)

            intent.putExtra("EXTRA_VIN_NOTIF", vin)
            intent.putExtra("FLAG_TAB_TRIPS", true)

            // The request code is the VIN's hash, so different cars get separate activity
            // PendingIntents. Two VINs with equal hashes would share one, and the later call's
            // extras would win.
            val pending =
                PendingIntent.getActivity(
                    context,
                    vin.hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

            val message = cultureContext.getString(R.string.LocalNotifications_conduitedetail)

            // If the VIN is not in the user's car list, getCarShortModel returns "", so the title
            // ends with " - ".
            var title = cultureContext.getString(R.string.MyBrand)
            title += " - "
            val model = getCarShortModel(vin)
            title += model

            notificationManagerDataSource.showNotification(
                notificationId = NOTIFICATION_ID,
                tag = vin,
                icon = R.drawable.ic_tab_trips,
                channelName = context.getString(R.string.Common_Notifications),
                channelDescription = context.getString(R.string.Common_Notifications),
                channelId = "default_channel",
                channelImportance = NotificationManager.IMPORTANCE_HIGH,
                title = title,
                description = message,
                closeNotificationDelay = null,
                clickPendingIntent = pending,
                deletePendingIntent = clearPendingIntent,
                `when` = System.currentTimeMillis(),
                colorResId = ContextCompat.getColor(context, R.color.maintenanceItemTodayBackground),
                flags = 16
            )

            MyMLogger.i("Notification received - New Trips")
        }
    }

    override fun notifyFuelLevel(userEmail: String, carInfoBO: CarInfoBO) {
        if (notificationSettingManager.notificationIsEnable(NotificationSetting.FUEL_NOTIFICATION)) {
            val carId = carInfoBO.carID
            // The stored value is compared both with "true" and with the string form of the
            // current level, such as "12.5".
            val preferenceKey = "PREF_NOTIFICATION_FUEL_DISMISSED_" + carId
            var fuelIsDontNotifyAgain =
                UserProfileService.getInstance()
                    .getUserPreference(userEmail, preferenceKey)

            // Posts only for a valid reading at or below 15% that is neither marked "true" nor
            // equal to the last notified level. With no stored value, both string checks pass.
            // Example: with "12.0" stored, a 12.0 reading is skipped, while 11.0 posts and then
            // stores "11.0".
            if (fuelIsValide(carInfoBO) && carInfoBO.fuelLevel <= 15.0f && !fuelIsDontNotifyAgain.equals(
                    "true",
                    true
                ) && !carInfoBO.fuelLevel.toString().equals(fuelIsDontNotifyAgain, true)
            ) {
                doNotifyFuelLevel(carInfoBO.carID, carInfoBO.fuelLevel)

                // Written after posting so a repeated call with the same level is suppressed.
                UserProfileService.getInstance().updateUserPreference(
                    userEmail,
                    preferenceKey,
                    carInfoBO.fuelLevel.toString()
                )
            } else if (fuelIsValide(carInfoBO) && carInfoBO.fuelLevel > 15.0f) {
                // A valid reading above 15% clears both the low-fuel notification and the stored
                // level, so the next drop to 15% or lower notifies again. Invalid readings change
                // nothing.
                notificationManagerDataSource.removeNotification(
                    tag = carInfoBO.carID,
                    notificationID = 134
                )
                UserProfileService.getInstance().removeUserPreference(
                    userEmail,
                    preferenceKey
                )
            }
        }
    }

    /**
     * Accepts levels in (0, 100] with positive autonomy. A 0% reading counts as invalid, so it
     * neither notifies, clears nor updates stored levels.
     */
    private fun fuelIsValide(carInfoBO: CarInfoBO): Boolean {
        return carInfoBO.fuelLevel > 0.0f && carInfoBO.fuelLevel <= 100.0f && carInfoBO.fuelAutonomy > 0.0f
    }

    override fun notifyFuelLevelUpRaised(carInfoBO: CarInfoBO) {
        val sharedPref =
            PreferenceManager.getDefaultSharedPreferences(context)
        val carId = carInfoBO.carID
        var keyPref: String = "PREF_FOR_FUEL_PRICE" + carId
        // Defaults to 0 when no level has been stored for this car yet.
        val fuelLevelPreviousRaw = sharedPref.getFloat(keyPref, 0f)
        // Example: a stored 40.0 gives a threshold of 44.0, so a reading of 45.0 triggers and 44.0
        // does not.
        val fuelLevelPreviousUpped =
            fuelLevelPreviousRaw + 0.10f * fuelLevelPreviousRaw // previous level upped by 10%
        val currentFuelLevel = carInfoBO.fuelLevel
        // toRawBits() is 0 only for +0.0f, so the first reading, with nothing stored, never
        // notifies.
        if (fuelIsValide(carInfoBO) && fuelLevelPreviousUpped.toRawBits() != 0 && currentFuelLevel > fuelLevelPreviousUpped) {
            // The vehicle-type check reads the repository's selected car, not the car described by
            // carInfoBO.
            if (!isSelectedCarPHEV() && !isSelectedCarBEV()) {
                doNotifyFuelPriceRaised(carInfoBO.carID)
            }
        }
        // Every valid reading is stored, so the next call compares against the latest level.
        // commit() writes synchronously.
        if (fuelIsValide(carInfoBO)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat(keyPref, currentFuelLevel).commit()
        }
    }

    /**
     * False when there is no selected car, and otherwise true only for typeVehicle 3.
     */
    override fun isSelectedCarPHEV(): Boolean {
        val selectedCarMMX = carRepository.getSelectedCarMMX()
        return (selectedCarMMX != null && selectedCarMMX.typeVehicle == 3)
    }

    /**
     * Same pattern as isSelectedCarPHEV, for typeVehicle 4.
     */
    override fun isSelectedCarBEV(): Boolean {
        val selectedCarMMX = carRepository.getSelectedCarMMX()
        return (selectedCarMMX != null && selectedCarMMX.typeVehicle == 4)
    }

    private fun doNotifyFuelLevel(carId: String, valueFuel: Float) {
        val cultureContext = context.toCultureContext()
        val clickIntent = Intent(
            context,
            NotificationDismissedReceiver::class.java
        )

        clickIntent.putExtra("EXTRA_VIN_NOTIF", carId)
        clickIntent.putExtra("EXTRA_NOTIFICATION_ID", 134)

        val clearPendingIntent = PendingIntent.getBroadcast(
            context,
            carId.hashCode(),
            clickIntent,
            FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
        )

        val intent = Intent(context, MainTabActivity::class.java)
        intent.putExtra("FLAG_TAB_HOME_FUEL_LEVEL", true)

        // The click intent has no car extra and a fixed request code, so every car's low-fuel
        // notification opens the same screen flag.
        val pending = PendingIntent.getActivity(
            context,
            134,
            intent,
            FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
        )
        // Truncates toward zero, for example 14.7 becomes "14%".
        val percentil = "${valueFuel.toInt()}%"
        val message = cultureContext.getString(
            R.string.LocalNotifications_lowfueldetail,
            getCarShortModel(carId),
            percentil
        )

        var title = cultureContext.getString(R.string.MyBrand)
        title += " - "
        title = title + cultureContext.getString(R.string.LocalNotifications_lowfueltitle)

        notificationManagerDataSource.showNotification(
            notificationId = 134,
            tag = carId,
            icon = R.drawable.ic_notification_fuel,
            channelName = context.getString(R.string.Common_Notifications),
            channelDescription = context.getString(R.string.Common_Notifications),
            channelId = "default_channel",
            channelImportance = NotificationManager.IMPORTANCE_HIGH,
            title = title,
            description = message,
            closeNotificationDelay = null,
            clickPendingIntent = pending,
            deletePendingIntent = clearPendingIntent,
            `when` = System.currentTimeMillis(),
            colorResId = ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted),
            flags = 16
        )

        MyMLogger.i("Notification received - Low Fuel Level")
    }

    private fun doNotifyFuelPriceRaised(carId: String) {

        val cultureContext = context.toCultureContext()
        // This switch is checked only here, so notifyFuelLevelUpRaised still compares and stores
        // levels when fuel-price notifications are off.
        if (notificationSettingManager.notificationIsEnable(NotificationSetting.FUEL_PRICE_NOTIFICATION)) {
            val notifId = 135
            val intent = Intent(context, MainTabActivity::class.java)
            intent.putExtra("FLAG_TAB_CARINFO_FUEL_PRICE", true)
            val pending = PendingIntent.getActivity(
                context, notifId, intent,
                FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
            )

            val message = cultureContext.getString(
                R.string.LocalNotifications_Addfueldetail,
                getCarShortModel(carId)
            )

            var title = cultureContext.getString(R.string.MyBrand)
            title += " - "
            title = title + cultureContext.getString(R.string.LocalNotifications_Addfueltitle)

            // Unlike the other two kinds, no dismiss intent is attached.
            notificationManagerDataSource.showNotification(
                notificationId = notifId,
                tag = carId,
                icon = R.drawable.ic_notification_fuel,
                channelName = context.getString(R.string.Common_Notifications),
                channelDescription = context.getString(R.string.Common_Notifications),
                channelId = "default_channel",
                channelImportance = NotificationManager.IMPORTANCE_HIGH,
                title = title,
                description = message,
                closeNotificationDelay = null,
                clickPendingIntent = pending,
                deletePendingIntent = null,
                `when` = System.currentTimeMillis(),
                colorResId = ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted),
                flags = 16
            )

            MyMLogger.i("Notification received - Fuel Price Raised")
        }
    }

    /**
     * Scans the user's cars for the first case-insensitive VIN match. Returns "" when none matches
     * or when the matching car's shortModel is null.
     */
    private fun getCarShortModel(vin: String): String {

        val cars = dbCarDataSource.listUserCars()
        var shortModel = ""
        for (mym in cars) {
            if (vin.equals(mym.vin, true)) {

                if (mym.shortModel != null) {
                    shortModel = mym.shortModel
                }
                break
            }
        }
        return shortModel
    }


}
