/*
 * Captures PimsResponse<UsernameResponse> as a runtime Type; the user email handler reads its
 * username.
 */
package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.UsernameResponse
import com.google.gson.reflect.TypeToken

class UsernameResponseTypeToken : TypeToken<PimsResponse<UsernameResponse>>()
