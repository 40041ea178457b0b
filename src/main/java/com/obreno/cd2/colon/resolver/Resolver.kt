package com.obreno.cd2.colon.resolver

import com.obreno.cd2.colon.models.ColonError
import com.obreno.cd2.colon.models.Coordinates

/** Reads the coordinates out of the (expanded) link of one map site. */
abstract class Resolver(protected val url: String) {

  interface ResolveListener {
    fun onSuccess(coordinates: Coordinates)
    fun onError(error: ColonError)
  }

  /** Whether the link belongs to this resolver's site. */
  abstract fun isResolvable(): Boolean

  /** Finds the coordinates and tells the listener once. May block on the network. */
  abstract fun resolve(listener: ResolveListener)

  /**
   * Coordinates from a match whose first two groups are latitude and longitude; null without a
   * match or when a group is not a number.
   */
  protected fun formatGPS(result: MatchResult?): Coordinates? {
    val latitude = result?.groupValues?.getOrNull(1)?.toDoubleOrNull() ?: return null
    val longitude = result.groupValues.getOrNull(2)?.toDoubleOrNull() ?: return null
    return Coordinates(latitude, longitude)
  }
}
