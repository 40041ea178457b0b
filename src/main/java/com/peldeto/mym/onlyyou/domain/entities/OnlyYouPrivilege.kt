/*
 * Pairs a SUCCESS or ERROR state with an optional model and an optional failure, both null unless
 * the caller sets them.
 */
package com.peldeto.mym.onlyyou.domain.entities

import com.peldeto.bouser.mym.bo.OnlyYouModel

data class OnlyYouPrivilege(
    val state: OnlyYouPrivilegeState,
    val privilegeObj: OnlyYouModel? = null,
    val onlyYouPrivilegeFailure: OnlyYouPrivilegeFailure? = null
)
