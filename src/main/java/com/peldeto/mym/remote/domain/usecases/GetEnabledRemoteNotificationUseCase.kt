/*
 * Builds the list of enabled remote notification keys by checking exactly two known keys: charge
 * interruption first, then charge ended.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.features.remote.usecases.IGetRemoteNotificationSettingsUseCase

class GetEnabledRemoteNotificationUseCase(
    private val getRemoteNotificationSettingsUseCase: IGetRemoteNotificationSettingsUseCase
) {

    operator fun invoke(): List<String?> {
        val notificationList: MutableList<String?> = ArrayList()
        val notificationSettingList = getRemoteNotificationSettingsUseCase()

        //CHARGE INTERRUPTION NOTIFICATION
        val chargeInterruptionSettings = notificationSettingList.firstOrNull {
            it.key == "CHARGE_INTERRUPTION_NOTIFICATION"
        }

        // Only the first setting with this key counts. A missing setting or isEnabled false leaves
        // the key out.
        if(chargeInterruptionSettings?.isEnabled == true){
            notificationList.add(chargeInterruptionSettings.key)
        }

        //CHARGE END NOTIFICATION
        val chargeEndedSettings = notificationSettingList.firstOrNull {
            it.key == "CHARGE_ENDED_NOTIFICATION"
        }

        if(chargeEndedSettings?.isEnabled == true){
            notificationList.add(chargeEndedSettings.key)
        }

        // Example: interruption enabled and ended disabled gives a one-element list, and neither
        // enabled gives an empty list.
        return notificationList
    }
}
