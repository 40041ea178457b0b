/*
 * Holds the OAuth issuer path suffix and the refresh-token grant type value.
 */
package com.obreno.pims.authentUI.utils

const val PATH_ISS = ":443/am/oauth2"
const val GRANT_TYPE_REFRESH_TOKEN = "refresh_token"
