/*
 * Exposes notification controls for a GDPR screen by forwarding enable, disable and settings calls
 * to a single use case. The current system notification state is observable: callers invoke
 * isAppNotificationsEnabled() to refresh it and then observe the LiveData of the same name.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.usecases.GDPRNotificationUseCase
import com.base.view.fragments.BaseFragmentViewModel

class GDPRNotificationViewModel constructor(private val gdprNotificationUseCase: GDPRNotificationUseCase) : BaseFragmentViewModel() {

    private val _isAppNotificationsEnabled = MutableLiveData<Boolean>()
    val isAppNotificationsEnabled: LiveData<Boolean> get() = _isAppNotificationsEnabled
    /**
     * A plain flag set and read by the screen; nothing in this class reads it.
     */
    var isNewUser = false

    fun disableAllNotifications() = gdprNotificationUseCase.disableAllNotifications()

    fun enableAllNotifications() = gdprNotificationUseCase.enableAllNotifications()

    fun openAppNotificationSettings() = gdprNotificationUseCase.openAppNotificationSettings()

    // Refreshes the observable notification state from the system setting
    fun isAppNotificationsEnabled() {
        // Uses setValue, not postValue, so this refresh must be called on the main thread.
        _isAppNotificationsEnabled.value = gdprNotificationUseCase.isAppNotificationsEnabled()
    }
}
