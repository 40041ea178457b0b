/*
 * Passes notification-setting lists, the opt-in flag and GDPR webview parameter reads through to
 * NotificationSettingRepository and ParametersRepository, and opens the system notification
 * settings through AppUtils. Only getMaintenanceNotification adds logic, mapping a setting's key
 * to one of the companion constants under extra conditions.
 */
package com.base.domain.usecases

import com.base.domain.entities.NotificationSetting
import com.base.domain.repository.CarRepository
import com.base.domain.repository.NotificationSettingRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.UserRepository
import com.base.utils.AppUtils

class NotificationSettingUseCase(
    private val userRepository: UserRepository,
    private val carRepository: CarRepository,
    private val notificationSettingRepository: NotificationSettingRepository,
    private val parametersRepository: ParametersRepository,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val appUtils: AppUtils
    ) {

    /**
     * These are the key values a NotificationSetting may carry; getMaintenanceNotification
     * compares only the maintenance and AMI keys and can return only MAINTENANCE_NOTIFICATION,
     * AMI_NOTIFICATION or OTHER.
     */
    companion object {
        const val TECHNICAL_CONTROL_NOTIFICATION : String = "TECHNICAL_CONTROL_NOTIFICATION"
        const val TRIPS_NOTIFICATION  : String = "TRIPS_NOTIFICATION"
        const val FUEL_PRICE_NOTIFICATION  : String = "FUEL_PRICE_NOTIFICATION"
        const val FUEL_NOTIFICATION  : String = "FUEL_NOTIFICATION"
        const val AMI_NOTIFICATION  : String = "AMI_NOTIFICATION"
        const val OTHER_NOTIFICATION : String = "OTHER_NOTIFICATION"
        const val CHARGE_INTERRUPTION_NOTIFICATION : String = "CHARGE_INTERRUPTION_NOTIFICATION"
        const val CHARGE_ENDED_NOTIFICATION : String = "CHARGE_ENDED_NOTIFICATION"
        const val MAINTENANCE_NOTIFICATION : String = "MAINTENANCE_NOTIFICATION"
        const val OTHER : String = "OTHER"

    }

    fun notifsMarketingList(): List<NotificationSetting> {
        return notificationSettingRepository.notifsMarketingList()
    }

    fun getRemoteNotificationSettingLists(): List<NotificationSetting> {
        return notificationSettingRepository.getRemoteNotificationSettingLists()
    }

    /**
     * financeNotif is passed through unchanged to choose which car setting list the repository
     * returns.
     */
    fun getNotificationCarSettingLists( financeNotif: Boolean): List<NotificationSetting> {
        return notificationSettingRepository.getNotificationCarSettingLists(financeNotif)
    }

    fun getGdprAccengageWebview(): String {
        return parametersRepository.getGdprAccengageWebview()
    }

    /**
     * Keys match case-insensitively. The maintenance key returns MAINTENANCE_NOTIFICATION only
     * when push is enabled, the brand check passes and the webview value is non-empty, and
     * otherwise falls to OTHER. For example, key "maintenance_notification" with push disabled
     * gives OTHER, while the AMI key always gives AMI_NOTIFICATION.
     */
    fun getMaintenanceNotification(notificationSetting: NotificationSetting) :  String{
        if (MAINTENANCE_NOTIFICATION.equals(notificationSetting.key, true)) {
            if (parametersRepository.isPushNotifEnabled() && getCurrentBrandUseCase.isCitroen() && getGdprAccengageWebview().isNotEmpty()) {
                return MAINTENANCE_NOTIFICATION
            }
        } else if (AMI_NOTIFICATION.equals(notificationSetting.key, true)) {
            return AMI_NOTIFICATION
        }
        return OTHER
    }

    /**
     * The new opt-in value is forwarded to the repository as it is.
     */
    fun sendMyMOptINSalesForce(newValue: Boolean) {
        notificationSettingRepository.sendMyMOptINSalesForce(newValue)
    }

    fun openAppNotificationSettings() {
        appUtils.openAppNotificationSettings()
    }
}
