/*
 * Mutable UI state for adding a precond: an enabled flag (default true) and a ViewState (default
 * MODE_NORMAL).
 */
package com.peldeto.mym.remote.view.model

data class AddPrecondModel(
        var enabled: Boolean = true,
        var viewState: ViewState = ViewState.MODE_NORMAL
)
