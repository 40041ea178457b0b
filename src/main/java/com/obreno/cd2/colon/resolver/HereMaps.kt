/*
 * Reads coordinates from wego.here.com links without any network access, reporting CannotResolve
 * when the map parameter is missing.
 */
package com.obreno.cd2.colon.resolver

import com.obreno.cd2.colon.models.ColonError
import com.obreno.cd2.colon.models.Coordinates

class HereMaps(url: String) : Resolver(url) {

  companion object {

    private val RESOLVER_DOMAIN = "https?:\\/\\/wego\\.here\\.com.*".toRegex()

    private const val FLOAT_REGEX = "[-+]?[0-9]*\\.?[0-9]*"

    /**
     * The map parameter must come right after "?": ?map=52.53,13.38,15 captures 52.53 and 13.38,
     * ignoring the trailing value.
     */
    private val RESOLVE_BY_URL = "\\?map=($FLOAT_REGEX),($FLOAT_REGEX)".toRegex()
  }

  override fun isResolvable(): Boolean {
    return RESOLVER_DOMAIN.containsMatchIn(url)
  }

  override fun resolve(listener: ResolveListener) {

    val coordinates = resolveByUrl()

    coordinates?.let {
      listener.onSuccess(it)
    } ?: run {
      listener.onError(ColonError.CannotResolve)
    }
  }

  private fun resolveByUrl(): Coordinates? {
    val coordinates = RESOLVE_BY_URL.find(url)
    coordinates?.let {
      return formatGPS(result = it)
    } ?: run {
      return null
    }
  }
}
