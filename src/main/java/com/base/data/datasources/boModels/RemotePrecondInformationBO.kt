/*
 * Converts a preconditioning-information business object into the feature-layer
 * RemotePrecondInformation. It copies the timestamp, state and failure cause unchanged and maps
 * each schedule entry through RemotePrecondSchedulingBO.toRemotePrecondScheduling.
 */
package com.base.data.datasources.boModels

import com.base.features.remote.model.RemotePrecondInformation
import com.base.features.remote.model.RemotePrecondScheduling
import com.base.features.remote.model.RemotePrecondState
import com.base.features.remote.model.RemoteRPreconditioningFailureCause
import java.util.Date

data class RemotePrecondInformationBO(
    val updatedAt: Date?,
    var preconditionState: RemotePrecondState?,
    var precondScheduling: List<RemotePrecondSchedulingBO>?,
    val failureCause: RemoteRPreconditioningFailureCause?
) {
    fun toRemotePrecondInformation(): RemotePrecondInformation {
        val mappedPrecondScheduling = arrayListOf<RemotePrecondScheduling>()
        // A null precondScheduling skips the loop, so the result holds an empty list rather than
        // null, with entries in input order.
        precondScheduling?.forEach {
            it?.toRemotePrecondScheduling()?.let { scheduling -> mappedPrecondScheduling.add(scheduling) }
        }
        return RemotePrecondInformation(
            lastUpdate = updatedAt,
            preconditionState = preconditionState,
            precondScheduling = mappedPrecondScheduling,
            failureCause = failureCause
        )
    }
}
