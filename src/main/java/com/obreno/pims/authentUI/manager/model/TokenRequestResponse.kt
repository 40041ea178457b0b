/*
 * Pairs an AppAuth TokenResponse with an AuthorizationException, which may be null.
 */
package com.obreno.pims.authentUI.manager.model

import net.openid.appauth.AuthorizationException
import net.openid.appauth.TokenResponse

data class TokenRequestResponse(val tokenResponse: TokenResponse, val exception: AuthorizationException?)
