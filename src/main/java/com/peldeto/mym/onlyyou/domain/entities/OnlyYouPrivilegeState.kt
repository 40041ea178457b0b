/*
 * Outcome flag stored in OnlyYouPrivilege.state, limited to SUCCESS or ERROR.
 */
package com.peldeto.mym.onlyyou.domain.entities

enum class OnlyYouPrivilegeState {
    SUCCESS, ERROR
}
