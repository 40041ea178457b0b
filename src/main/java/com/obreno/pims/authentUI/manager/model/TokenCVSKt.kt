/*
 * Defines the factor that isExpired multiplies expiresIn by before comparing with epoch
 * milliseconds.
 */
@file:JvmName("TokenCVSKt")

package com.obreno.pims.authentUI.manager.model

const val MILLISECOND_TO_SECOND = 1000
