/*
 * Gathers string keys in one object so callers share a single spelling. Each value is the
 * camel-case form of its constant's name, and being const vals they are inlined where used.
 */
package com.obreno.pims.authentUI.utils

object PimsAuthentUiConstants {
    const val CONFIGURATION = "configuration"
    const val ENVIRONMENT = "environment"
    const val SCOPE = "scope"
    const val API = "api"
    const val CVS = "cvs"
    const val CREATE_ACCOUNT = "createAccount"
    const val ACTION = "action"
    const val DISCOVERYURI = "discoveryUri"
    const val AUTHORIZATION_ENDPOINTURI = "authorizationEndpointUri"
    const val TOKEN_END_POINT_URI = "tokenEndpointUri"
    const val CONTEXT = "context"
    const val TYPE = "type"
    const val BRAND = "brand"
    const val LABEL = "label"
    const val COUNTRY = "country"
    const val LOCALE = "locale"
    const val STATUS = "status"
    const val CLIENT_ID = "clientId"
    const val CLIENT_SECRET = "clientSecret"
    const val LOGIN = "login"
    const val USERNAME = "username"
    const val RESULT = "result"
    const val TOKEN = "token"
    const val ID_TOKEN = "idToken"
    const val CODE = "code"
    const val CUSTOMER_ID = "customerId"
    const val CUSTOMER_AT = "customerAt"
    /**
     * This value and the next end in upper-case URI, unlike discoveryUri; lookups by these strings
     * are case-sensitive.
     */
    const val LOGIN_REDIRECT_URI = "loginRedirectURI"
    const val WEB_VIEWS_REDIRECT_URI = "webviewsRedirectURI"
}
