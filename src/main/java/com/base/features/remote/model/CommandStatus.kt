/*
 * Status values a remote command reaches, paired with its type in RemoteCommandResult.
 */
package com.base.features.remote.model

enum class CommandStatus {
    SENDING,
    ONGOING,
    SUCCESS,
    FAILED,
    DEFAULT
}
