/*
 * Resolves coordinates from waze.com links by reading the latlng query parameter out of the URL
 * and reporting the result to the listener, or CannotResolve when nothing is found.
 */
package com.obreno.cd2.colon.resolver

import com.obreno.cd2.colon.models.ColonError
import com.obreno.cd2.colon.models.Coordinates

internal class WazeMaps(url: String) : Resolver(url) {

    companion object {
        private val RESOLVER_DOMAIN = "https?:\\/\\/(?:www\\.)?waze\\.com.*".toRegex()
        private const val FLOAT_REGEX = "[-+]?[0-9]*\\.?[0-9]*"
        /**
         * Matches only when latlng comes straight after "?"; "?latlng=48.85,2.35" captures "48.85"
         * and "2.35".
         */
        private val RESOLVE_BY_URL = "\\?latlng=($FLOAT_REGEX),($FLOAT_REGEX)".toRegex()
    }

    override fun isResolvable(): Boolean = url.contains(RESOLVER_DOMAIN)

    override fun resolve(listener: ResolveListener) {
        val coordinates = resolveByUrl()
        if (coordinates != null) {
            listener.onSuccess(coordinates)
        } else listener.onError(ColonError.CannotResolve)
    }

    private fun resolveByUrl(): Coordinates? {
        return formatGPS(RESOLVE_BY_URL.find(url))
    }
}
