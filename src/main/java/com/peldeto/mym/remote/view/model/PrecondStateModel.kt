/*
 * Mutable display state for a precond, holding the last update time, a PrecondStatus and a
 * ViewState; it is built field by field or from a RemotePrecondInformation.
 */
package com.peldeto.mym.remote.view.model

import com.base.features.remote.model.RemotePrecondInformation
import java.util.Date

data class PrecondStateModel(
        var lastUpdate: Date?,
        var precondStatus: PrecondStatus,
        var viewState: ViewState = ViewState.MODE_NORMAL
) {
    /**
     * With no info, lastUpdate is null and the status falls to UNKNOWN through the else branch of
     * fromLRRPrecondStateMYM; a null state becomes MODE_NORMAL.
     */
    constructor(preconditionInfo: RemotePrecondInformation? = null, state: ViewState? = ViewState.MODE_NORMAL) : this(preconditionInfo?.lastUpdate,
            PrecondStatus.fromLRRPrecondStateMYM(preconditionInfo?.preconditionState),
            state ?: ViewState.MODE_NORMAL)
}
