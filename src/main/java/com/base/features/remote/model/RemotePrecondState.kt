/*
 * The states a preconditioning run can be in, including UNKNOWN.
 */
package com.base.features.remote.model

enum class RemotePrecondState {
    DISABLED,
    ENABLED,
    FINISHED,
    FAILURE,
    UNKNOWN
}
