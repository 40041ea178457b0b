/*
 * Extracts coordinates from Google Maps links on a google host with one of the listed domain
 * suffixes followed by /maps. resolve first reads coordinates from the q or daddr query parameter,
 * and only if that yields nothing downloads the page and scans its text. resolve does blocking
 * network I/O, so callers run it off the main thread, as Colon does.
 */
package com.obreno.cd2.colon.resolver

import android.net.Uri
import com.obreno.cd2.colon.models.ColonError
import com.obreno.cd2.colon.models.Coordinates
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

class GoogleMaps(url: String) : Resolver(url) {

  companion object {

    private const val GOOGLE_DOMAINS = "ad|ae|as|at|ba|be|bf|bg|bi|bj|bs|bt|by|ca|cat|cd|cf|cg|ch|ci" +
        "|cl|cm|cn|co\\.ao|co\\.bw|co\\.ck|co\\.cr|co\\.id|co\\.il|co\\.in|co\\.jp|co\\.ke|co\\.kr|co\\.ls|co\\.ma|co\\.mz|co\\.nz|" +
        "co\\.th|co\\.tz|co\\.ug|co\\.uk|co\\.ve|co\\.vi|co\\.za|co\\.zm|co\\.zw|com|com\\.ag|com\\.ai|" +
        "com\\.ar|com\\.au|com\\.bd|com\\.bh|com\\.bn|com\\.bo|com\\.br|com\\.bz|com\\.co|com\\.cu|com\\.do|com\\.ec|com\\" +
        ".eg|com\\.et|com\\.fj|com\\.gh|com\\.gi|com\\.gt|com\\.hk|com\\.jm|com\\.kh|com\\.kw|com\\.lb|com\\.ly|" +
        "com\\.mm|com\\.mt|com\\.mx|com\\.my|com\\.na|com\\.ng|com\\.ni|com\\.np|com\\.om|com\\.pa|com\\.pe|com\\" +
        ".pg|com\\.ph|com\\.pr|com\\.py|com\\.qa|com\\.sa|com\\.sb|com\\.sg|com\\.sl|com\\.sv|com\\.tr|com\\.tw|com\\.ua|" +
        "com\\.uy|com\\.vc|cv|cz|de|dj|dk|dm|dz|ee|es|fi|fm|fr|ga|ge|gg|gl|gm|gp|gr|gy|hn|hr|ht|hu|ie|im|iq|is|it|" +
        "je|jo|kg|ki|kz|la|li|lk|lt|lu|lv|mg|mk|ml|mn|ms|mu|mv|mw|ne|nl|no|nr|nu|pl|pn|pt|ro|rs|ru|rw|" +
        "sc|se|sh|si|sk|sm|sn|so|st|td|tg|tk|tl|tn|to|tt|vg|vu|ws"
    /**
     * Both http and https are accepted, with an optional www prefix.
     */
    private val RESOLVER_DOMAIN = "https?:\\/\\/(?:www\\.)?google\\.(?:$GOOGLE_DOMAINS)\\/maps.*".toRegex()
    /**
     * Every part is optional, so this matches forms like "+12.5", "-3" or ".5".
     */
    private const val FLOAT_REGEX = "[-+]?[0-9]*\\.?[0-9]*"
    /**
     * Anchored, so the whole parameter must be "lat,lng": q=48.85,2.35 captures 48.85 and 2.35,
     * while q=Paris fails.
     */
    private val RESOLVE_COORDINATES = "^($FLOAT_REGEX),($FLOAT_REGEX)$".toRegex()
    /**
     * Matches bracketed fragments such as [null,null,48.85,2.35] in the page text.
     */
    private val RESOLVE_BY_BODY = "\\[null,null,($FLOAT_REGEX),($FLOAT_REGEX)\\]".toRegex()
    /**
     * %2C and %7C are the URL-encoded comma and pipe; because the group repeats, the captured
     * groups hold the last marker's pair.
     */
    private val RESOLVE_BY_BODY_STATIC_MARKERS = "markers=(?:($FLOAT_REGEX)%2C($FLOAT_REGEX)(?:%7C)?)+".toRegex()
  }

  override fun isResolvable(): Boolean {
    return RESOLVER_DOMAIN.containsMatchIn(url)
  }

  override fun resolve(listener: ResolveListener) {

    val coordinates = resolveByUrl() ?: resolveByBody()

    coordinates?.let {
      listener.onSuccess(it)
    } ?: run {
      listener.onError(ColonError.CannotResolve)
    }
  }

  private fun resolveByUrl(): Coordinates? {

    val uri = Uri.parse(url)

    val result: MatchResult? = when {
      // q wins over daddr when both are present.
      uri.getQueryParameter("q") != null -> RESOLVE_COORDINATES.find(uri.getQueryParameter("q")!!)
      uri.getQueryParameter("daddr") != null -> RESOLVE_COORDINATES.find(uri.getQueryParameter("daddr")!!)
      else -> {
        // We can try to fallback to the default resolution
        null
      }
    }

    return formatGPS(result = result)
  }

  private fun resolveByBody(): Coordinates? {
    val httpClient = OkHttpClient.Builder().build()

    val request = Request.Builder()
        .url(url)
        .build()

    val body = try {
      val response = httpClient.newCall(request).execute()
      response.body!!.string()
    } catch (e: IOException) {
      // Network failure makes the body fallback yield null, which resolve reports as
      // CannotResolve.
      return null
    }

    // Static marker URLs are tried first; with no match the generic scan below still runs.
    if (body.contains("markers=")) {
      val coordinates = RESOLVE_BY_BODY_STATIC_MARKERS.find(body)
      coordinates?.let {
        return formatGPS(result = it)
      }
    }

    try {
      // Direction links list the start point first, so the destination must be picked differently.
      val needCalculateItinerary = url.contains("/dir/") or url.contains("daddr=")

      val findAllCoordinates = RESOLVE_BY_BODY.findAll(body).map { formatGPS(it) }

      return if (needCalculateItinerary) {
        with(findAllCoordinates) {
          val start = first()
          // The destination is the last coordinate unequal to the start: for A, B, A, C it is C.
          // No matches, or all equal to the start, throw here and the catch returns null.
          val destination = filter { it != start }.last()
          destination
        }
      } else {
        findAllCoordinates.first()
      }

    } catch (e: Exception) {
      return null
    }
  }
}
