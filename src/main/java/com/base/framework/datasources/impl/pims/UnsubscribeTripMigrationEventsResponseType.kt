/*
 * Carries the full generic type PimsResponse of Unit so Gson can parse migration events
 * unsubscription answers.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.google.gson.reflect.TypeToken
import kotlin.Unit

class UnsubscribeTripMigrationEventsResponseType : TypeToken<PimsResponse<Unit>>()
