/*
 * Builds and stores on/off settings for notification keys, grouped into car, marketing and remote
 * charging categories. Each category picks its keys from fixed arrays or from repository checks
 * (user email, connected car, VIN check, Salesforce data). Every key is then mapped through
 * getNotificationSetting, which reads the stored preference string. Writes go through
 * updateNotification, which stores isEnabled as a string under the same key, so reads and writes
 * share one preference store. Enabling or disabling everything walks the three lists and writes
 * each setting back.
 */
package com.base.utils

import com.base.domain.entities.NotificationSetting
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SalesforceManagerRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.CarUseCase
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.mmx.user.iuser.bo.UserCarBO

class NotificationSettingManager(private val userRepository: UserRepository,
                                 private val userPreferenceRepository: UserPreferenceRepository,
                                 private val carRepository: CarRepository,
                                 private val salesforceManagerRepository: SalesforceManagerRepository,
                                 private val carUseCase: CarUseCase) {
    /**
     * Key set for connected cars. notificationAmiKeys is the same set plus AMI_NOTIFICATION.
     */
    private val notificationKeys = arrayOf(
        "TRIPS_NOTIFICATION",
        "FUEL_NOTIFICATION",
        "FUEL_PRICE_NOTIFICATION",
        "MAINTENANCE_NOTIFICATION")

    private val notificationAmiKeys = arrayOf(
        "TRIPS_NOTIFICATION",
        "FUEL_NOTIFICATION",
        "FUEL_PRICE_NOTIFICATION",
        "MAINTENANCE_NOTIFICATION",
        "AMI_NOTIFICATION")

    /**
     * Key sets for users with no connected car: maintenance only, or maintenance plus AMI when the
     * VIN check passes.
     */
    private val notConnectedNotificationKeys = arrayOf(
            "MAINTENANCE_NOTIFICATION")

    private val notConnectedNotificationAmiKeys = arrayOf(
        "MAINTENANCE_NOTIFICATION",
        "AMI_NOTIFICATION"
    )

    /**
     * Stores the flag as the Boolean's string form, which getNotificationSetting parses back with
     * toBoolean.
     */
    private fun updateNotification(notificationSetting: NotificationSetting) {
        userPreferenceRepository.updateUserPreference(notificationSetting.key, notificationSetting.isEnabled.toString())
    }

    /**
     * An empty user string gives no keys. allNotification returns the widest set without querying
     * cars. Otherwise connected-car status picks between the two pairs of sets, and isExistVINO2X
     * picks the variant with AMI. Example: non-empty email, no connected car and the VIN check
     * true gives MAINTENANCE and AMI keys.
     */
    private fun getCarKeys(user: String, allNotification: Boolean): Array<String> {
        return when {
            user.isEmpty() -> {
                emptyArray()
            }

            allNotification -> {
                notificationAmiKeys
            }

            else -> {
                if (userHasConnectedCar()) {
                    if (carUseCase.isExistVINO2X()) notificationAmiKeys else notificationKeys
                } else {
                    if (carUseCase.isExistVINO2X()) notConnectedNotificationAmiKeys else notConnectedNotificationKeys
                }
            }
        }
    }

    /**
     * True if at least one listed car is eligible as connected, and false for an empty car list.
     * Each car is converted with toMMX and cast to UserCarBO, and the cast throws if the
     * conversion yields another type.
     */
    private fun userHasConnectedCar(): Boolean {
        return carRepository.listUserCars().any { car: UserCarMYM ->
            MymUserCarBOEligibility.isConnectedCar(car.toMMX() as UserCarBO)
        }
    }

    /**
     * The marketing key is offered only when Salesforce data exists.
     */
    private fun getMarketingKeys(): Array<String> {
        return if (salesforceManagerRepository.isDataSalesforce()) {
            arrayOf("OTHER_NOTIFICATION")
        } else {
            emptyArray()
        }
    }

    private fun getRemoteLEVKeys(): Array<String> {
        return arrayOf(
            "CHARGE_ENDED_NOTIFICATION",
            "CHARGE_INTERRUPTION_NOTIFICATION")
    }

    /**
     * With no user email, it returns NotificationSetting(key) with its default flag and ignores
     * stored values. With an email and no stored value, OTHER_NOTIFICATION defaults to enabled and
     * other keys take the constructor default. A stored string is parsed with toBoolean, so
     * anything other than "true" (in any case) reads as disabled.
     */
    private fun getNotificationSetting(key: String): NotificationSetting {
        return if (userRepository.getUserEmail().isNotEmpty()) {
            val userPreference = userPreferenceRepository.getUserPreference(key)
            when {
                userPreference == null -> {
                    when (key) {
                        "OTHER_NOTIFICATION" -> NotificationSetting(key, true)
                        else -> NotificationSetting(key)
                    }
                }
                else -> NotificationSetting(key, userPreference.toBoolean())
            }
        } else  NotificationSetting(key)
    }

    /**
     * The user email is passed as the user argument, so an empty email yields an empty list.
     */
    private fun getNotificationCarSettingList(allNotification: Boolean): List<NotificationSetting> {
        val keys = getCarKeys(userRepository.getUserEmail(), allNotification)
        return if (keys.isEmpty()) {
            emptyList()
        } else {
            keys.map { key ->
                getNotificationSetting(key)
            }
        }
    }

    private fun getNotificationMarketingSettingList(): List<NotificationSetting> {
        val keys = getMarketingKeys()

        return if (keys.isEmpty()) {
            emptyList()
        } else {
            keys.map { key ->
                getNotificationSetting(key)
            }
        }
    }

    private fun getRemoteNotificationSettingList(): List<NotificationSetting> {
        val keys = getRemoteLEVKeys()

        return if (keys.isEmpty()) {
            emptyList()
        } else {
            keys.map { key ->
                getNotificationSetting(key)
            }
        }
    }

    /**
     * Passes allNotification = true, so the full car key set, including AMI, is written whatever
     * the car type. With an empty email, no car keys are written. Marketing keys are written only
     * when Salesforce data exists.
     */
    private fun changeAllNotificationsSettings(enable: Boolean) {
        getNotificationCarSettingList(true).forEach {
            it.isEnabled = enable
            updateNotification(it)
        }
        getNotificationMarketingSettingList().forEach {
            it.isEnabled = enable
            updateNotification(it)
        }
        getRemoteNotificationSettingList().forEach {
            it.isEnabled = enable
            updateNotification(it)
        }
    }

    fun enableAllNotifications() {
        changeAllNotificationsSettings(true)
    }

    fun disableAllNotifications() {
        changeAllNotificationsSettings(false)
    }

    /**
     * Reads through the same defaults as the lists, so a key with no stored value reports the
     * default from getNotificationSetting.
     */
    fun notificationIsEnable(key : String): Boolean {
        return getNotificationSetting(key).isEnabled
    }

    fun getNotificationMarketingSettingLists(): List<NotificationSetting> {
        return getNotificationMarketingSettingList()
    }

    fun getRemoteNotificationSettingLists(): List<NotificationSetting> {
        return getRemoteNotificationSettingList()
    }

    fun updateNotifications(notificationSetting: NotificationSetting) {
        updateNotification(notificationSetting)
    }

    fun getNotificationCarSettingLists(allNotification: Boolean): List<NotificationSetting> {
        return getNotificationCarSettingList(allNotification)
    }
}
