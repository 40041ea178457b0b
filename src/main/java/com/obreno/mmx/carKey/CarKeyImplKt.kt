/*
 * Shared constants: validation error messages, a 17-character VIN pattern that excludes I, O and
 * Q, and a 60_000 timer delay.
 */
@file:JvmName("CarKeyImplKt")

package com.obreno.mmx.carKey

const val INVALID_SIGNATURE = "Invalid Signature"
const val INVALID_TIMESTAMP = "Invalid Timestamp"
const val INVALID_KEY_CAR_POSITION = "Invalid KeyCarPosition"
const val VIN_REGEX_PATTERN = "^[A-HJ-NPR-Z0-9]{17}$"
const val TIMER_DELAY = 60_000L

const val Validated = "validated"
