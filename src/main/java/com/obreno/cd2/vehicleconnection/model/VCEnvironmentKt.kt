/*
 * Translates VCEnvironment to CeaEnvironment, and because the when has no else branch, any new
 * value must be mapped here.
 */
@file:JvmName("VCEnvironmentKt")

package com.obreno.cd2.vehicleconnection.model

import com.obreno.cd2.careasyapps.CeaEnvironment

internal fun VCEnvironment.parseToCEA(): CeaEnvironment {
    return when (this) {
        VCEnvironment.PREPROD -> CeaEnvironment.PREPRODUCTION
        VCEnvironment.PROD -> CeaEnvironment.PRODUCTION
    }
}
