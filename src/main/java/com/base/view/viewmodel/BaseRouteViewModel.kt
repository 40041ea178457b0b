/*
 * Holds the display state for a screen with an optional icon, title, message and two action
 * buttons, plus click events for those buttons. initView fills one BaseRouteViewParams, reusing
 * the current instance, and sets each visible flag from whether its input is non-zero or
 * non-empty. hideFirstActionButton and updateMessage later edit that same instance, and they do
 * nothing until initView has run.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.BaseRouteViewParams
import com.base.view.activities.BaseActivityViewModel

class BaseRouteViewModel : BaseActivityViewModel() {

    private val _baseRouteViewParam = MutableLiveData<BaseRouteViewParams>()
    val baseRouteViewParam: LiveData<BaseRouteViewParams>
        get() = _baseRouteViewParam

    private val _fistActionButtonClick = MutableLiveData(false)
    val fistActionButtonClick: LiveData<Boolean>
        get() = _fistActionButtonClick

    private val _secondActionButtonClick = MutableLiveData(false)
    val secondActionButtonClick: LiveData<Boolean>
        get() = _secondActionButtonClick

    fun initView(
        idIcon: Int,
        title: String,
        message: String,
        action1Label: String,
        action2Label: String
    ) {
        // Because the existing instance is reused, an empty input only clears its visible flag, so
        // text from an earlier call, such as an old titleStr, stays stored.
        val params = _baseRouteViewParam.value ?: BaseRouteViewParams()
        _baseRouteViewParam.value = params.apply {
            // An id of 0 means no icon, so initView(0, "Hi", "", "", "") hides the icon and shows
            // only the title.
            if (idIcon != 0) {
                iconRes = idIcon
                iconVisible = true
            } else {
                iconVisible = false
            }

            if (title.isNotEmpty()) {
                titleStr = title
                titleVisible = true
            } else {
                titleVisible = false
            }

            if (message.isNotEmpty()) {
                messageStr = message
                messageVisible = true
            } else {
                messageVisible = false
            }

            if (action1Label.isNotEmpty()) {
                action1LabelStr = action1Label
                action1Visible = true
            } else {
                action1Visible = false
            }

            if (action2Label.isNotEmpty()) {
                action2LabelStr = action2Label
                action2Visible = true
            } else {
                action2Visible = false
            }
        }
    }

    fun hideFirstActionButton() {
        // Assigning the mutated instance back to value is what notifies observers, and if no value
        // exists yet, value stays null.
        _baseRouteViewParam.value = _baseRouteViewParam.value?.apply {
            action1Visible = false
        }
    }

    // Emits a one-shot click event, then resets it
    fun onFirstActionButtonClick() {
        _fistActionButtonClick.value = true
        _fistActionButtonClick.value = false
    }

    fun onSecondActionButtonClick() {
        // An observer that is active at this moment sees true, but one that attaches later only
        // sees false.
        _secondActionButtonClick.value = true
        _secondActionButtonClick.value = false
    }

    fun updateMessage(message: String) {
        _baseRouteViewParam.value = _baseRouteViewParam.value?.apply {
            if (message.isNotEmpty()) {
                messageStr = message
                messageVisible = true
            } else {
                messageVisible = false
            }
        }
    }
}
