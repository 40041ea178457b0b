/*
 * Bundle keys for WebViewActivity's extras and saved state.
 */
package com.obreno.pims.authentUI.activity

internal const val KEY_AUTHORIZATION_STARTED = "authStarted"

internal const val REQUEST_INTENT = "requestIntent"
