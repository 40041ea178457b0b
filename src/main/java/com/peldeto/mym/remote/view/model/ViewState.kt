/*
 * Display modes held in the precond models' viewState fields, where MODE_NORMAL is the default.
 */
package com.peldeto.mym.remote.view.model

enum class ViewState {
    MODE_EDIT,
    MODE_CONFIRM,
    MODE_NORMAL,
    MODE_NO_SCHEDULE,
    MODE_DISABLED,
    MODE_HIDDEN
}
