/*
 * Kinds of PIMS request, used as keys of the data source's replay map.
 */
package com.peldeto.mym.remote.framework.datasources

internal enum class CommandType {
    GET,
    CHARGE,
    PRECONDITIONING,
    HORN,
    WARNING,
    DOORS,
    SUBSCRIBE_NOTIFICATION,
    SUBSCRIBE_SIGNAL,
    UNSUBSCRIBE_NOTIFICATION,
    UNSUBSCRIBE_SIGNAL
}
