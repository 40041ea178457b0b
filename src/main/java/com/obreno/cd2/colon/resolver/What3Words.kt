package com.obreno.cd2.colon.resolver

import com.obreno.cd2.colon.models.ColonError
import com.obreno.cd2.colon.models.Coordinates
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * what3words links (w3w.co/word.word.word or what3words.com/word.word.word): the three words name
 * a square whose position the linked page holds, so the page is read for its first
 * "lat" / "lng" pair.
 */
internal class What3Words(url: String) : Resolver(url) {

  companion object {
    private val RESOLVER_DOMAIN = "https?:\\/\\/(?:www\\.|map\\.)?(?:w3w\\.co|what3words\\.com)\\/[^.\\/]+\\.[^.\\/]+\\.[^.\\/]+".toRegex()
    private const val FLOAT_REGEX = "[-+]?[0-9]*\\.?[0-9]*"
    private val RESOLVE_BY_BODY = "\"lat\"\\s*:\\s*($FLOAT_REGEX)\\s*,\\s*\"lng\"\\s*:\\s*($FLOAT_REGEX)".toRegex()
  }

  override fun isResolvable(): Boolean = RESOLVER_DOMAIN.containsMatchIn(url)

  override fun resolve(listener: ResolveListener) {
    val coordinates = try {
      resolveByBody()
    } catch (e: Exception) {
      null
    }
    if (coordinates != null) listener.onSuccess(coordinates) else listener.onError(ColonError.CannotResolve)
  }

  private fun resolveByBody(): Coordinates? {
    val request = Request.Builder().url(url).build()
    OkHttpClient().newCall(request).execute().use { response ->
      val body = response.body?.string() ?: return null
      return formatGPS(RESOLVE_BY_BODY.find(body))
    }
  }
}
