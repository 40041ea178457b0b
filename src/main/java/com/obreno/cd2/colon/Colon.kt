/*
 * Turns a shared map link into coordinates. resolve checks the URL, fetches it on a background
 * thread to follow redirects, then picks a provider resolver and runs it on a second thread.
 * Results are posted through a Handler built on the calling thread, so resolve needs a thread with
 * a Looper and callbacks come back on it.
 */
package com.obreno.cd2.colon

import android.os.Handler
import android.util.Log
import android.webkit.URLUtil.isValidUrl
import com.obreno.cd2.colon.models.ColonError
import com.obreno.cd2.colon.models.Coordinates
import com.obreno.cd2.colon.resolver.GoogleMaps
import com.obreno.cd2.colon.resolver.HereMaps
import com.obreno.cd2.colon.resolver.Resolver
import com.obreno.cd2.colon.resolver.WazeMaps
import com.obreno.cd2.colon.resolver.What3Words
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URLDecoder

class Colon {

  interface ColonListener {
    fun onSuccess(coordinates: Coordinates)
    fun onError(error: ColonError)
  }

  companion object {

    private val TAG = Colon::class.java.simpleName
    private val client = OkHttpClient()

    @JvmStatic
    fun resolve(url: String, listener: ColonListener) {
      Log.d(TAG, "Data received: $url")

      // Invalid input fails at once, on the caller's thread, before any thread starts.
      if (!isValidUrl(url)) {
        Log.d(TAG, "Url not valid")
        listener.onError(ColonError.MalformedUrl)
        return
      }

      val handler = Handler()

      expandUrl(handler, url, { expandedUrl ->
        Log.d(TAG, "Expanded url: $expandedUrl")
        // This callback already runs on the handler's thread, so ResolverNotFound is reported
        // directly, while the resolver's blocking work gets its own thread.
        findResolver(expandedUrl)?.let { resolver ->
          Thread {
            resolver.resolve(object : Resolver.ResolveListener {
              override fun onSuccess(coordinates: Coordinates) {
                handler.post { listener.onSuccess(coordinates) }
              }
              override fun onError(error: ColonError) {
                handler.post { listener.onError(error) }
              }
            })
          }.start()
        } ?: run {
          listener.onError(ColonError.ResolverNotFound)
        }
      }, {
        // Any failure while fetching the link is reported as CannotResolve.
        listener.onError(ColonError.CannotResolve)
      })
    }

    internal fun findResolver(url: String): Resolver? {
      val googleResolver = GoogleMaps(url)
      val hereResolver = HereMaps(url)
      val wazeResolver = WazeMaps(url)
      val what3WordsResolver = What3Words(url)

      // Order decides which resolver is chosen when more than one pattern matches.
      return when {
        googleResolver.isResolvable() -> googleResolver
        hereResolver.isResolvable() -> hereResolver
        wazeResolver.isResolvable() -> wazeResolver
        what3WordsResolver.isResolvable() -> what3WordsResolver
        else -> null
      }
    }

    private fun expandUrl(handler: Handler, url: String, result: (String) -> Unit, error: () -> Unit) {
      Thread {
        try {
          val request = Request.Builder()
              .url(url)
              .build()
          val response = client.newCall(request).execute()
          // response.request.url is the final URL after OkHttp followed redirects, so a short link
          // yields the full map URL; percent-decoding lets resolvers match plain text.
          val expandedUrl = URLDecoder.decode(response.request.url.toString(), "UTF-8")
          // Only the final URL is needed, so the body is never read.
          response.close()
          handler.post { result(expandedUrl) }
        } catch (e: Exception) {
          handler.post { error() }
        }
      }.start()
    }
  }
}
