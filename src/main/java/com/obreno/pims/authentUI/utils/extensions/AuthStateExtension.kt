/*
 * Adds two extensions: one on AppAuth's AuthState that tests whether the access token has expired
 * or is about to, and one that turns a TokenCVS into a nested JSON string. The JSON is built
 * bottom-up with JsonBuilder: an endpoint configuration object goes into two request-like objects,
 * which are then wrapped together with the tokens under three top-level keys.
 */
package com.obreno.pims.authentUI.utils.extensions

import com.obreno.pims.authentUI.manager.model.TokenCVS
import com.obreno.pims.authentUI.utils.JsonBuilder
import net.openid.appauth.AuthState

/**
 * Represent attributes key.
 */
private const val KEY_LAST_TOKEN_RESPONSE = "mLastTokenResponse"
private const val KEY_REFRESH_TOKEN = "refreshToken"
private const val KEY_LAST_AUTHORIZATION_RESPONSE = "lastAuthorizationResponse"
private const val ID_TOKEN = "id_token"
private const val ACCESS_TOKEN = "access_token"
private const val REFRESH_TOKEN = "refresh_token"
private const val REQUEST = "request"
private const val EXPIRES_IN = "expires_in"
private const val EXPIRES_AT = "expires_at"
private const val TOKEN_TYPE = "token_type"
private const val ADDITIONAL_PARAMETERS = "additionalParameters"
private const val RESPONSE_TYPE = "responseType"
private const val TOKEN_END_POINT = "tokenEndpoint"
private const val AUTHORIZATION_ENDPOINT = "authorizationEndpoint"
private const val CONFIGURATION = "configuration"
private const val AUTHORIZATION_CODE = "authorizationCode"
private const val GRANTTYPE = "grantType"
private const val GRANT_TYPE = "grant_type"
private const val CLIENT_ID = "clientId"
private const val REDIRECT_URI = "redirectUri"

/**
 * Checks if the auth state is expired and return true if the session is
 * expired else false.
 * @receiver AuthState
 * @return If succeed, true else false
 */
fun AuthState.isExpired(): Boolean {
    // A missing expiration time counts as 0, so it always reads as expired. Otherwise a 60-second
    // margin applies: an expiry 30 000 ms from now gives now + 30 000 − 60 000, which is below
    // now, so the result is true.
    return (this.accessTokenExpirationTime ?: 0L) - 60 * 1000L < System.currentTimeMillis()
}

/**
 * Builds the serialized AuthState JSON from the given CVS token.
 * @param clientId String
 * @param tokenEndPoint String
 * @param authorizationEndpoint String
 * @param redirectUri String
 * @return String
 */
fun TokenCVS.toAuthStateJson(
    clientId: String,
    tokenEndPoint: String,
    authorizationEndpoint: String,
    redirectUri: String
): String {
    // This one builder is placed under configuration in two objects, and JsonBuilder inserts its
    // inner JSONObject, so both share one instance.
    val json = JsonBuilder(
        "tokenEndpoint" to tokenEndPoint,
        "authorizationEndpoint" to authorizationEndpoint
    )

    // Apart from clientId and redirectUri, every value here is a fixed literal that does not
    // depend on the token.
    val authJson = JsonBuilder(
        "authorizationCode" to "1304e325",
        "grantType" to "authorization_code",
        "grant_type" to "refresh_token",
        "clientId" to clientId,
        "configuration" to json,
        "redirectUri" to redirectUri,
        "additionalParameters" to JsonBuilder()
    )

    // expires_at is worked out at call time in milliseconds: expiresIn 3600 gives now + 3 600 000.
    // A null field value is left out, because JsonBuilder turns null into a key removal.
    val mLastTokenResponseJson = JsonBuilder(
        "access_token" to this.accessToken,
        "id_token" to this.idToken,
        "request" to authJson,
        "expires_in" to this.expiresIn,
        "expires_at" to System.currentTimeMillis() + this.expiresIn * 1000,
        "token_type" to this.type,
        "refresh_token" to this.refreshToken,
        "additionalParameters" to JsonBuilder()
    )
    val lastAuthorizationResponseJson = JsonBuilder(
        "responseType" to "code",
        "clientId" to clientId,
        "configuration" to json,
        "redirectUri" to redirectUri,
        "additionalParameters" to JsonBuilder()
    )
    val lastAuthorizationResponseIdJson = JsonBuilder(
        "request" to lastAuthorizationResponseJson,
        "refresh_token" to this.refreshToken,
        "additionalParameters" to JsonBuilder()
    )
    // The top-level keys come from the private constants above, and the refresh token appears both
    // here and inside the nested objects.
    return JsonBuilder(
        KEY_LAST_TOKEN_RESPONSE to mLastTokenResponseJson,
        KEY_REFRESH_TOKEN to this.refreshToken,
        KEY_LAST_AUTHORIZATION_RESPONSE to lastAuthorizationResponseIdJson
    ).toString()
}
