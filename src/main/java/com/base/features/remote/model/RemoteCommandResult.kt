/*
 * Pairs a remote command's type with the status it has reached.
 */
package com.base.features.remote.model

data class RemoteCommandResult(
    val commandStatus: CommandStatus,
    val remoteCommandType: RemoteCommandType
)
