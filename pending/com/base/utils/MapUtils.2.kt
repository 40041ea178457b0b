package com.base.utils

const val DEFAULT_ZOOM = 4F
const val MAX_ZOOM_PREFERENCE = 17.5f

/**
 * Paired with LONGITUDE_FRANCE below as one map point in degrees.
 */
const val LATITUDE_FRANCE = 46.227638

const val LONGITUDE_FRANCE = 2.213749

private const val MAPS_BASE_URL = "http://maps.google.com/maps?"
private const val MAP_PARAM_DESTINATION = "&daddr="
