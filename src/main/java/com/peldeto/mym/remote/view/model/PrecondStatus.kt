package com.peldeto.mym.remote.view.model

import com.base.features.remote.model.RemotePrecondState

/**
 * Enum of the possible precond value given by the [RemotePrecondInformation.preconditionState] value
 */
enum class PrecondStatus {
    /**
     * UNKNOWN has no remote counterpart and serves only as the fallback.
     */
    DISABLED, ENABLED, FINISHED, FAILURE, UNKNOWN;

    companion object {
        /**
         * This method is performs the [PrecondStatus] from LRR given it's state value
         * @param remotePrecondState is the value defining the precond state
         * @return value of the [PrecondStatus] object
         */
        fun fromLRRPrecondStateMYM(remotePrecondState: RemotePrecondState?): PrecondStatus {
            // A null state or any remote value not listed here maps to UNKNOWN rather than
            // failing.
            return when (remotePrecondState) {
                RemotePrecondState.DISABLED -> PrecondStatus.DISABLED
                RemotePrecondState.ENABLED -> PrecondStatus.ENABLED
                RemotePrecondState.FINISHED -> PrecondStatus.FINISHED
                RemotePrecondState.FAILURE -> PrecondStatus.FAILURE
                else -> PrecondStatus.UNKNOWN
            }
        }
    }
}
