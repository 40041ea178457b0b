package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the GDPR notifications screen and its host activity: the screen reports there whether
 * the user finished the notification choice or passed over it.
 */
class NotificationSharedViewModel : ViewModel() {
    private val _gdprNotificationsValidationDone = MutableLiveData<Boolean>()
    val gdprNotificationsValidationDone: LiveData<Boolean> get() = _gdprNotificationsValidationDone

    private val _gdprNotificationsValidationIgnore = MutableLiveData<Boolean>()
    val gdprNotificationsValidationIgnore: LiveData<Boolean> get() = _gdprNotificationsValidationIgnore

    fun setGDPRValidationsDone() {
        _gdprNotificationsValidationDone.value = true
    }

    fun setGDPRValidationsIgnore() {
        _gdprNotificationsValidationIgnore.value = true
    }
}
