/*
 * Car-key state in which every field except hasCarKey may be null.
 */
package com.obreno.pims.core.model

import java.util.Date

data class CarKeyStatus(
    val hasCarKey: Boolean,
    val vin: String?,
    val securityCode: String?,
    val securityExpiration: Date?
)
