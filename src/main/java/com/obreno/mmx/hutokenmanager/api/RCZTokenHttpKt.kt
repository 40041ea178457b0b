/*
 * Defines the bearer prefix; its trailing space separates scheme from token.
 */
package com.obreno.mmx.hutokenmanager.api

internal const val BEARER: String = "Bearer "
