/*
 * Treats only a ServerError with HTTP status 400 as calling for a refresh, and Java code calls it
 * through AuthentUIErrorKt.
 */
@file:JvmName("AuthentUIErrorKt")

package com.obreno.pims.authentUI.common.errors

fun AuthentUIError.isRefreshNeeded(): Boolean {
    return this is AuthentUIError.ServerError && this.status == 400
}
