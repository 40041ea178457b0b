package com.obreno.mmx.foundation.tools

/**
 * State of a command, written by its name in the command's JSON form.
 */
enum class CommandStatus {
    WAITING,
    SUCCEEDED,
    FAILED,
    RESULT,
    CANCELED
}
