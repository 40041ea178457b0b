/*
 * Pairs an access token string with an ID token string.
 */
package com.obreno.pims.authentUI.manager.model

data class RefreshResult (val accessToken: String, val idToken: String)
