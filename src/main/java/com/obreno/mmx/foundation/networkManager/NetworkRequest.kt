/*
 * Describes one outgoing call: a reflected Type, a target held as either a relative path or a full
 * Uri, and mutable headers, queries, body and optional file.
 */
package com.obreno.mmx.foundation.networkManager

import android.net.Uri
import com.obreno.mmx.foundation.extensions.hide
import com.obreno.mmx.foundation.tools.Environment
import com.obreno.mmx.foundation.tools.baseUrl
import java.io.File
import java.lang.reflect.Type

data class NetworkRequest private constructor(
        val type: Type,
        val endPoint: EndPoint,
        var headers: Map<String, String>?,
        var queries: Map<String, String>?,
        var body: String?,
        var file: File? = null
) {
    constructor(type: Type, path: String, headers: Map<String, String>?, queries: Map<String, String>?, body: String?, file: File? = null)
            : this(type, EndPoint.Path(path), headers, queries, body, file)

    constructor(type: Type, url: Uri, headers: Map<String, String>?, queries: Map<String, String>?, body: String?, file: File? = null)
            : this(type, EndPoint.Url(url), headers, queries, body, file)

    /**
     * A Path resolves only when the environment and its baseUrl are non-null, otherwise null; for
     * example, a base ending in /api plus path v1/items gives .../api/v1/items, with the path
     * appended unencoded.
     */
    fun asUrl(environment: Environment?): Uri? = when (endPoint) {
        is EndPoint.Path -> environment?.baseUrl()?.run {
            Uri.parse(this).buildUpon().appendEncodedPath(endPoint.value).build()
        }
        is EndPoint.Url -> endPoint.value
    }

    override fun toString(): String {
        // Prints only the client_secret header and the client_id query, each passed through hide;
        // the body prints in full.
        return "endPoint: $endPoint, headers: ${headers?.get("client_secret")?.hide()}, queries: ${queries?.get("client_id")?.hide()}, body: $body, file: $file"
    }
}
