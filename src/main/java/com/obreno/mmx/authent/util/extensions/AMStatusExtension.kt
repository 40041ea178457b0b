/*
 * Converts the strong-auth layer's locked and enrollment statuses into this module's
 * AMLockedStatus and AMEnrolledStatus, mapping each case to the case of the same name.
 */
package com.obreno.mmx.authent.util.extensions

import com.obreno.mmx.authent.enums.AMEnrolledStatus
import com.obreno.mmx.authent.enums.AMLockedStatus
import com.peldeto.mmx.authentication.strongauth.enums.SALockedStatus
import com.peldeto.mmx.authentication.strongauth.enums.SAStatus

/**
 * Maps one-to-one with no else branch, so adding a SALockedStatus value stops compilation until it
 * is mapped here.
 */
internal fun SALockedStatus.toAMLockedStatus(): AMLockedStatus = when (this) {
	SALockedStatus.PinBlocked -> AMLockedStatus.PinBlocked
	SALockedStatus.AccountBlocked -> AMLockedStatus.AccountBlocked
	SALockedStatus.NotBlocked -> AMLockedStatus.NotBlocked
	SALockedStatus.NetworkError -> AMLockedStatus.NetworkError
	SALockedStatus.NoDevice -> AMLockedStatus.NoDevice
	SALockedStatus.ErrorVersion -> AMLockedStatus.ErrorVersion
	SALockedStatus.Unknown -> AMLockedStatus.Unknown
}

/**
 * Both enums have exactly two states here: not enrolled and already enrolled.
 */
internal fun SAStatus.toAMEnrolledStatus(): AMEnrolledStatus = when (this) {
	SAStatus.NOT_ENROLLED -> AMEnrolledStatus.NOT_ENROLLED
	SAStatus.ALREADY_ENROLLED -> AMEnrolledStatus.ALREADY_ENROLLED
}
