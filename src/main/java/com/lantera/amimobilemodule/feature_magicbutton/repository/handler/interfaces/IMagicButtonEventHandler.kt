package com.lantera.amimobilemodule.feature_magicbutton.repository.handler.interfaces

import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.MagicButtonHandler

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Events for one named Magic Button. Actions are a plain Flow, while state is a StateFlow, so the
 * latest state is always readable.
 */
interface IMagicButtonEventHandler {

    /**
     * Name of the Magic Button that emits the following events
     */
    fun getMagicButtonName(): String?

    /**
     * Event emitted every time a Magic Button Action is detected
     */
    fun getMagicButtonActionFlow(): Flow<MagicButtonHandler.MagicButtonAction>

    /**
     * Event emitted every time a Magic Button State change is detected
     */
    fun getMagicButtonStateFlow(): StateFlow<MagicButtonHandler.MagicButtonState>

}
