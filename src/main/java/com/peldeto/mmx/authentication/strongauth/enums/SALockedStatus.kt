package com.peldeto.mmx.authentication.strongauth.enums

/** Lock status of the strong auth account. */
enum class SALockedStatus {
    NotBlocked, PinBlocked, AccountBlocked, NetworkError, ErrorVersion, NoDevice, Unknown
}
