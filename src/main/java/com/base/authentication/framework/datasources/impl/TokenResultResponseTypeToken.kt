/*
 * Captures PimsResponse<TokenResult> as a runtime Type; the token refresh handler reads its token
 * field.
 */
package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TokenResult
import com.google.gson.reflect.TypeToken

class TokenResultResponseTypeToken : TypeToken<PimsResponse<TokenResult>>()
