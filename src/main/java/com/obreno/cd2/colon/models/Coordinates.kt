package com.obreno.cd2.colon.models

/** A position read from a map link, in degrees. */
data class Coordinates(val latitude: Double, val longitude: Double)
