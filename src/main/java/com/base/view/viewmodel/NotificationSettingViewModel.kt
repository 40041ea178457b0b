/*
 * Backs a notification settings screen. Most methods pass straight through to
 * NotificationSettingUseCase. updateNotificationSetting stores a changed setting locally and, for
 * the two charge notifications, also subscribes or unsubscribes remotely on a background
 * coroutine. checkRemoteLevServiceStatus publishes through LiveData whether service contract 5 or
 * 7 is active. The three remote use cases are resolved from Koin on first use instead of being
 * passed to the constructor.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.NotificationSetting
import com.base.domain.usecases.IsServiceContractActiveUseCase
import com.base.domain.usecases.NotificationSettingUseCase
import com.base.domain.usecases.UpdateStoredNotificationSettingUseCase
import com.base.features.remote.model.RemoteEventType
import com.base.features.remote.usecases.IGetRemoteNotificationSettingsUseCase
import com.base.features.remote.usecases.ISubscribeToRemoteNotificationsUseCase
import com.base.features.remote.usecases.IUnSubscribeToRemoteNotificationsUseCase
import com.base.view.activities.BaseActivityViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

class NotificationSettingViewModel(
    private val notificationSettingUseCase: NotificationSettingUseCase,
    private val updateStoredNotificationSettingUseCase: UpdateStoredNotificationSettingUseCase,
    private val isServiceContractActiveUseCase: IsServiceContractActiveUseCase,
) : BaseActivityViewModel() {
    /**
     * This is resolved lazily from the global Koin container on first access, so a missing binding
     * fails at that call, not at construction.
     */
    private val getRemoteNotificationSettingsUseCase by KoinJavaComponent.inject<IGetRemoteNotificationSettingsUseCase>(
        IGetRemoteNotificationSettingsUseCase::class.java)

    private val subscribeToRemoteNotificationUseCase by KoinJavaComponent.inject<ISubscribeToRemoteNotificationsUseCase>(
        ISubscribeToRemoteNotificationsUseCase::class.java)

    private val unSubscribeToRemoteNotificationUseCase by KoinJavaComponent.inject<IUnSubscribeToRemoteNotificationsUseCase>(
        IUnSubscribeToRemoteNotificationsUseCase::class.java)

    /**
     * It is written with postValue from an IO coroutine, and observers receive it on the main
     * thread.
     */
    private val _isRemoteLevServiceActive = MutableLiveData<Boolean>()
    val isRemoteLevServiceActive: LiveData<Boolean> = _isRemoteLevServiceActive

    fun getMaintenanceNotification(notification: NotificationSetting) =
        notificationSettingUseCase.getMaintenanceNotification(notification)

    fun notifsMarketingList() = notificationSettingUseCase.notifsMarketingList()

    fun getRemoteNotificationSettingLists() = getRemoteNotificationSettingsUseCase()

    fun getNotificationCarSettingLists(carIsEv: Boolean) =
        notificationSettingUseCase.getNotificationCarSettingLists(carIsEv)

    fun getGdprAccengageWebview() = notificationSettingUseCase.getGdprAccengageWebview()

    fun updateNotificationSetting(notification: NotificationSetting) {
        // Every setting is stored locally first, whatever its key; the remote step is an addition
        // only for charge notifications.
        updateStoredNotificationSettingUseCase(notification)
        if (isRemoteNotification(notification = notification)) {
            // This is a fresh scope that is not tied to the view model, so the remote call is not
            // cancelled when the view model is cleared.
            CoroutineScope(Dispatchers.IO).launch {
                if (notification.isEnabled) {
                    // A key that createRemoteEventType maps to null is skipped silently: the
                    // stored setting changes but no subscription is made.
                    RemoteEventType.createRemoteEventType(notification.key)?.let {
                        subscribeToRemoteNotificationUseCase(
                            listOf(it)
                        )
                    }
                } else {
                    // This is the same mapping as above, so a disabled key that maps to null stays
                    // subscribed remotely if it was subscribed before.
                    RemoteEventType.createRemoteEventType(notification.key)?.let {
                        unSubscribeToRemoteNotificationUseCase(
                            listOf(it)
                        )
                    }
                }
            }
        }
    }

    fun sendMyMOptINSalesForce(isMarketingNeedingAgreementEnabled: Boolean) =
        notificationSettingUseCase.sendMyMOptINSalesForce(isMarketingNeedingAgreementEnabled)

    fun openAppNotificationSettings() =
        notificationSettingUseCase.openAppNotificationSettings()

    /**
     * Only these two exact keys count, compared case-sensitively. For example,
     * CHARGE_ENDED_NOTIFICATION gives true and any other key gives false.
     */
    fun isRemoteNotification(notification: NotificationSetting): Boolean {
        return (notification.key == "CHARGE_INTERRUPTION_NOTIFICATION" ||
                notification.key == "CHARGE_ENDED_NOTIFICATION")
    }

    fun checkRemoteLevServiceStatus(){
        // postValue is used instead of value because this runs off the main thread.
        launch(Dispatchers.IO) {
            // Active if either of the two service contracts (5, then 7) is active
            if(isServiceContractActiveUseCase(5)){
                _isRemoteLevServiceActive.postValue(true)
            }else{
                // Contract 7 is checked only when 5 is inactive. Its result, true or false, is
                // posted either way, so each call that completes posts exactly one value.
                _isRemoteLevServiceActive.postValue(isServiceContractActiveUseCase(7))
            }
        }
    }
}
