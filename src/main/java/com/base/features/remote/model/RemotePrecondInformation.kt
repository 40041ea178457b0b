/*
 * Preconditioning snapshot; lastUpdate, state and the schedule list are mutable, while
 * failureCause is fixed and nullable.
 */
package com.base.features.remote.model

import java.util.Date

data class RemotePrecondInformation(
    var lastUpdate: Date?,
    var preconditionState: RemotePrecondState?,
    var precondScheduling: List<RemotePrecondScheduling>,
    val failureCause: RemoteRPreconditioningFailureCause?
)
