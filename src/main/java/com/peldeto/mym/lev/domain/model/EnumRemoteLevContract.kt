package com.peldeto.mym.lev.domain.model

/** Whether the selected car has an active remote LEV (charging and preconditioning) contract. */
enum class EnumRemoteLevContract {
    ACTIVE,
    INACTIVE
}
