/*
 * String keys and values used by the PIMS navigation calls: request parameter names, lowercase
 * words such as "stored", "none" and "fullprivate", and three internal API names that pick the
 * coordinate, privacy and destination requests.
 */
package com.base.framework.datasources.impl.pims

const val STORED = "stored"
const val SENT = "sent"
const val PRESERVE = "preserve"
const val COORDINATE = "coordinate"
const val GEOLOCATION_PRIVATE = "geolocationprivate"
const val NONE_PRIVACY = "none"
const val FULL_PRIVATE = "fullprivate"
const val UNKNOWN = "unknown"
const val NOT_AVAILABLE = "notavailable"
const val INTENT = "extensionInformation"
const val LOCATION = "location"
internal const val API_PIMS_VEHICLE_COORDINATE = "pims.vehicle.coordinate"
internal const val API_PIMS_VEHICLE_PRIVACY = "pims.vehicle.privacy"
internal const val API_PIMS_VEHICLE_DESTINATION = "pims.vehicle.destination"
