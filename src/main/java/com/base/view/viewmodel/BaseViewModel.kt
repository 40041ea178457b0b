/*
 * Base for the app's ViewModels: it lazily pulls three use cases from Koin and exposes thin
 * wrappers that forward analytics tags, system notifications and the shared error channel to them.
 * A vehicle change flows from vehicleChangeCallback, which calls onVehicleChange only on a true
 * result, into the vehicleChange LiveData that views observe. The launch helper runs work in
 * viewModelScope, so every job it starts ends with the ViewModel.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.base.domain.entities.ErrorWrapper
import com.base.domain.entities.NotificationData
import com.base.domain.entities.TaggingData
import com.base.domain.usecases.GetErrorObservableUseCase
import com.base.domain.usecases.PushAnalyticsTagUseCase
import com.base.domain.usecases.ShowNotificationUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseViewModel : ViewModel(), KoinComponent {
    /**
     * Each of these three is resolved from Koin on first use through inject, so the Koin graph
     * must define it before a wrapper below is called.
     */
    private val pushAnalyticsTagUseCase: PushAnalyticsTagUseCase by inject()
    private val getErrorObservableUseCase: GetErrorObservableUseCase by inject()
    private val showNotificationUseCase: ShowNotificationUseCase by inject()
    abstract fun viewReady()

    private val _vehicleChange = MutableLiveData<Unit>()
    val vehicleChange: LiveData<Unit>
        get() = _vehicleChange

    /**
     * Open so subclasses can add work, but an override that skips super stops the vehicleChange
     * event. Setting value must happen on the main thread, and each call notifies observers again
     * even though the value is always Unit.
     */
    open fun onVehicleChange() {
        _vehicleChange.value = Unit
    }

    /**
     * This member extension is what the calls to launch in this class resolve to, such as the one
     * in resetErrorChannel, and the dispatcher defaults to Main.
     */
    fun BaseViewModel.launch(
        dispatchers: CoroutineDispatcher = Dispatchers.Main,
        request: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(dispatchers) {
        request()
    }

    /**
     * Overwrites the event field of the caller's object in place, so the same TaggingData keeps
     * screen_view if it is passed on later.
     */
    fun pushOpenScreenEvent(taggingData: TaggingData) {
        taggingData.event = "screen_view"
        pushAnalyticsTagUseCase.invoke(taggingData)
    }

    fun pushClickEvent(taggingData: TaggingData) {
        taggingData.event = "click"
        pushAnalyticsTagUseCase.invoke(taggingData)
    }


    /**
     * Unlike the two methods above, the event is left as the caller set it, and a tag with an
     * empty event is dropped without any signal.
     */
    fun pushCustomEvent(taggingData: TaggingData) {
        if (taggingData.event.isNotEmpty()) {
            pushAnalyticsTagUseCase.invoke(taggingData)
        }
    }


    @Deprecated("Use the new pushOpenScreenEvent() method with TaggingData object")
    fun pushOpenScreenEvent(screenName: String, eventCategory: String = "") {
        pushAnalyticsTagUseCase.invoke(
            TaggingData(
                event = "screen_view",
                screenName = screenName, eventCategory = eventCategory
            )
        )
    }

    @Deprecated("Use the new pushClickEvent() method with TaggingData object")
    fun pushClickEvent(
        eventCategory: String,
        eventAction: String,
        eventLabel: String,
        clickName: String = ""
    ) {
        pushAnalyticsTagUseCase.invoke(
            TaggingData(
                event = "click",
                eventCategory = eventCategory,
                eventAction = eventAction,
                eventLabel = eventLabel,
                clickName = clickName
            )
        )
    }

    @Deprecated("Use the new pushCustomEvent() method with TaggingData object")
    fun pushCustomEvent(customEvent: String, callee: String, messageType: String) {
        pushAnalyticsTagUseCase.invoke(
            TaggingData(
                event = customEvent, callee = callee, messageType = messageType
            )
        )
    }

    open fun getErrorObservable(): Channel<ErrorWrapper> = getErrorObservableUseCase.invoke()

    fun showSystemNotification(notificationData: NotificationData) {
        showNotificationUseCase.invoke(notificationData)
    }

    /**
     * This takes exactly one ErrorWrapper off the channel the use case returns. If nothing is
     * pending, receive suspends until the next error is sent and consumes that one. The coroutine
     * is cancelled with viewModelScope when this ViewModel is cleared.
     */
    open fun resetErrorChannel() {
        launch(Dispatchers.IO) {
            getErrorObservableUseCase.invoke().receive()
        }
    }

    open fun observeSelectedVehicleChange() {}

    /**
     * Only a true result triggers onVehicleChange, while false and any Failure are ignored.
     */
    val vehicleChangeCallback = object: CallBackListener<Boolean> {
        override fun invoke(result: Boolean) {
            if (result) {
                onVehicleChange()
            }
        }

        override fun onError(error: Failure) {}
    }
}
