/*
 * Converts between this component's enums and models and the vehicle connection library's types,
 * and adds two helpers: a SHA-256 hex digest of a string and checks of the Bluetooth connect and
 * scan permissions for the running process. Each enum conversion is an exhaustive `when` over the
 * source constants, so a constant added on either side fails compilation until it is mapped. None
 * of the functions keeps state, and none depends on another being called first.
 */
package com.obreno.mmx.mmxceanavigation.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import com.obreno.cd2.vehicleconnection.model.VCBrand
import com.obreno.cd2.vehicleconnection.model.VCEnvironment
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.model.VCNavigationStatus
import com.obreno.cd2.vehicleconnection.model.VCPrivacy
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.mmxceanavigation.enums.InternalNavigationStatus
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import java.security.MessageDigest

/**
 * Used as an expression, this `when` has no `else`, so every Brand constant must appear here.
 */
fun Brand.toVCBrand() = when (this) {
    Brand.PEUGEOT -> VCBrand.PEUGEOT
    Brand.CITROEN -> VCBrand.CITROEN
    Brand.DS -> VCBrand.DS
    Brand.OPEL -> VCBrand.OPEL
    Brand.VAUXHALL -> VCBrand.VAUXHALL
}

/**
 * Converts the navigation environment to the vehicle connection environment
 */
fun MMXCEANavigationEnvironment.toMCEnvironment(): VCEnvironment = when (this) {
    // Each of the two environments maps to the constant of the same name.
    MMXCEANavigationEnvironment.PREPROD -> VCEnvironment.PREPROD
    MMXCEANavigationEnvironment.PROD -> VCEnvironment.PROD
}

/**
 * Fields are passed by position as latitude, longitude, address, so both location constructors
 * must keep that parameter order.
 */
fun VCNavigationLocation.toNavigationLocation(): MMXCEANavigationLocation {
    return MMXCEANavigationLocation(latitude, longitude, address)
}

fun MMXCEANavigationLocation.toVCNavigationLocation(): VCNavigationLocation {
    return VCNavigationLocation(latitude, longitude, address)
}

/**
 * The same source enum also maps to the public status below; this internal form keeps the name
 * STORE.
 */
fun VCNavigationStatus.toInternalNavigationStatus(): InternalNavigationStatus {
    return when (this) {
        VCNavigationStatus.SENT -> InternalNavigationStatus.SENT
        VCNavigationStatus.NOT_AVAILABLE -> InternalNavigationStatus.NOT_AVAILABLE
        VCNavigationStatus.STORE -> InternalNavigationStatus.STORE
        VCNavigationStatus.UNKNOWN -> InternalNavigationStatus.UNKNOWN
    }
}

/**
 * Unlike the internal mapping, STORE becomes STORED here.
 */
fun VCNavigationStatus.toMMXCEANavigationStatus(): MMXCEANavigationStatus {
    return when (this) {
        VCNavigationStatus.SENT -> MMXCEANavigationStatus.SENT
        VCNavigationStatus.NOT_AVAILABLE -> MMXCEANavigationStatus.NOT_AVAILABLE
        VCNavigationStatus.STORE -> MMXCEANavigationStatus.STORED
        VCNavigationStatus.UNKNOWN -> MMXCEANavigationStatus.UNKNOWN
    }
}

/**
 * Only CeaError carries a sub-code and reason; a null reason becomes an empty string, and every
 * other error type keeps only its code and message.
 */
internal fun VCError.toCeaError(): MMXCEANavigationError {
    return when (this) {
        is VCError.CeaError ->
            MMXCEANavigationError.CEAError(this.code, this.message, this.subCode, this.reason ?: "")
        else ->
            MMXCEANavigationError.CEAError(this.code, this.message)
    }
}

internal fun VCPrivacy.toMMXCEAPrivacy(): MMXCEANavigationPrivacy {
    return when (this) {
        VCPrivacy.FULL_PRIVATE -> MMXCEANavigationPrivacy.FULL_PRIVATE
        VCPrivacy.GEOLOCATION_PRIVATE -> MMXCEANavigationPrivacy.GEOLOCATION_PRIVATE
        VCPrivacy.NONE -> MMXCEANavigationPrivacy.NONE
    }
}

/**
 * Kotlin's toByteArray encodes as UTF-8 by default, so the same text always gives the same digest.
 */
fun String.sha256(): String {
    val bytes = this.toByteArray()
    val md = MessageDigest.getInstance("SHA-256")
    val digest = md.digest(bytes)
    // Each of the 32 digest bytes becomes two lowercase hex digits, giving 64 characters; byte 10
    // becomes "0a" and byte -1 becomes "ff".
    return digest.fold("", { str, it -> str + "%02x".format(it) })
}

/**
 * Check BLUETOOTH_CONNECT permission state
 */
fun Context.isBleConnectPermissionGranted(): Boolean {
    // Passing this process's own pid and uid makes the check report whether this app itself holds
    // the permission.
    return this.checkPermission(
        Manifest.permission.BLUETOOTH_CONNECT,
        Process.myPid(),
        Process.myUid()
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * Check BLUETOOTH_SCAN permission state
 */
fun Context.isBleScanPermissionGranted(): Boolean {
    // Same check as for connect, but for the scan permission.
    return this.checkPermission(
        Manifest.permission.BLUETOOTH_SCAN,
        Process.myPid(),
        Process.myUid()
    ) == PackageManager.PERMISSION_GRANTED
}
