/*
 * Adds module error codes and messages to the ErrorCode and ErrorMessage companions, so they read
 * as ErrorCode.name. The JvmName sets the Java class name to TNDErrorKt. Each property is a getter
 * that returns the same constant on every access.
 */
@file:JvmName("TNDErrorKt")

package com.obreno.mmx.tripndrive.models

import com.obreno.mmx.foundation.monitoring.ErrorCode
import com.obreno.mmx.foundation.monitoring.ErrorMessage

val ErrorCode.Companion.setPriceError: Int get() = 2378

val ErrorCode.Companion.getPriceError: Int get() = 2377

val ErrorCode.Companion.getTripError: Int get() = 2375

val ErrorCode.Companion.editTripError: Int get() = 2376

val ErrorCode.Companion.exportTripsError: Int get() = 2374

val ErrorCode.Companion.importTripsError: Int get() = 2373

val ErrorMessage.Companion.emptyVinVehicle: String get() = "Vehicle available without VIN"

/**
 * Has the same name as the ErrorMessage property but a different receiver, so both resolve without
 * clashing.
 */
val ErrorCode.Companion.emptyVinVehicle: Int get() = 2123

val ErrorCode.Companion.invalidConfig: Int get() = 2344

val ErrorCode.Companion.permissionNotGranted: Int get() = 2340

fun ErrorMessage.Companion.invalidConfig(component: String) = "$component not configured"

val ErrorCode.Companion.unmergeTripError: Int get() = 2372

val ErrorCode.Companion.mergeTripsError: Int get() = 2371

val ErrorCode.Companion.removeTripError: Int get() = 2370
