/*
 * Maps the data-layer service type onto the feature model's RemoteServiceType.
 */
package com.base.data.datasources.boModels

import com.base.features.remote.model.RemoteServiceType

enum class RemoteServiceTypeBO {
    ELECTRIC, HYBRID, UNKNOWN;

    fun toRemoteServiceType(): RemoteServiceType {
        // UNKNOWN reaches the else branch and becomes RemoteServiceType.UNKNOWN.
        return when (this) {
            ELECTRIC -> RemoteServiceType.BEV
            HYBRID -> RemoteServiceType.PHEV
            else -> RemoteServiceType.UNKNOWN
        }
    }
}
