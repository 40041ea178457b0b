/*
 * Car-key check result; the status and reactivation date may be null.
 */
package com.obreno.pims.core.model

import com.obreno.mmx.carKey.enums.CVSStatus
import java.util.Date

data class CheckCarKey(
    val isCarKeysVerified: Boolean,
    val cvsStatus: CVSStatus?,
    val maxReactivationDate: Date?
)
