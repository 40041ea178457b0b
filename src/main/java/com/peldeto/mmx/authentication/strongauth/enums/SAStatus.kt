package com.peldeto.mmx.authentication.strongauth.enums

/** Enrolment state reported when an activation starts. */
enum class SAStatus {
    NOT_ENROLLED, ALREADY_ENROLLED
}
