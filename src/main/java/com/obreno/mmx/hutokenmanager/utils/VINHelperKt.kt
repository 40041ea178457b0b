/*
 * Anchors force the whole string to be 17 digits or uppercase letters except I, O, Q.
 */
package com.obreno.mmx.hutokenmanager.utils

const val VIN_REGEX_PATTERN = "^[A-HJ-NPR-Z0-9]{17}$"
