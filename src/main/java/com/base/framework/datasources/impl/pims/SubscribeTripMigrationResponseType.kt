/*
 * Type token for migration replies, letting Gson parse the notification event with its generic
 * type and a possible null.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripNotificationEvent
import com.google.gson.reflect.TypeToken

class SubscribeTripMigrationResponseType : TypeToken<PimsResponse<TripNotificationEvent?>>()
