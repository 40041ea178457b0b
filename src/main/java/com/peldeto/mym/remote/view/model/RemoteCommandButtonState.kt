package com.peldeto.mym.remote.view.model

import com.base.features.remote.model.RemoteCommandType

/**
 * Defines the states for any command button either to be a loading, blinking with sync icon or stable state with command icon
 */
sealed class RemoteCommandButtonState {

    /**
     * Defines the loading (sync) state for a remote command
     * @param remoteCommandType is the given [RemoteCommandType] to be handled
     */
    class Loading(var remoteCommandType: RemoteCommandType) : RemoteCommandButtonState()

    /**
     * Defines the  blinking state of the handled command type with icon + action sync
     * @param remoteCommandType is the given [RemoteCommandType] to be handled
     */
    class Blinking(var remoteCommandType: RemoteCommandType) : RemoteCommandButtonState()

    /**
     * Defines the  default state of the handled command type with icon + action command
     * @param remoteCommandType is the given [RemoteCommandType] to be handled
     */
    class Default(var remoteCommandType: RemoteCommandType) : RemoteCommandButtonState()
}
