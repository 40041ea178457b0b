/*
 * Pairs a stream URL with its MIME value; either may be null.
 */
package com.lantera.amimobilemodule.model.external

data class StreamSource(
    val url: String?,
    val mimeValue: String?
)
