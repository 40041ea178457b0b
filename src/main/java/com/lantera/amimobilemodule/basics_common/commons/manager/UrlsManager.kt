package com.lantera.amimobilemodule.basics_common.commons.manager

import org.json.JSONObject

/**
 * Holds the service addresses read from the remote configuration, by key ("weather",
 * "radioStations", ...). Each new configuration adds its addresses, replacing those of the same key.
 */
object UrlsManager {

    private const val URLS = "urls"

    private val urls: MutableMap<String, String> = mutableMapOf()

    /**
     * Reads the "urls" object of [configuration], or the configuration itself when it has none.
     */
    fun addConfigUrls(configuration: JSONObject) {
        val source = configuration.optJSONObject(URLS) ?: configuration
        synchronized(urls) {
            source.keys().forEach { key ->
                source.optString(key).takeIf { it.isNotEmpty() && source.opt(key) is String }
                    ?.let { urls[key] = it }
            }
        }
    }

    /**
     * @throws IllegalStateException when no configuration gave an address for [urlKey]
     */
    fun getUrlString(urlKey: String): String =
        synchronized(urls) { urls[urlKey] } ?: throw IllegalStateException("No url for key $urlKey")
}
