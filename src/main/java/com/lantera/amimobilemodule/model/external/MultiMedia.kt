/*
 * Describes one media item by URL, language, MIME value, width and height, all nullable.
 */
package com.lantera.amimobilemodule.model.external

data class MultiMedia(
    val url: String?,
    val language: String?,
    val mimeValue: String?,
    val width: Int?,
    val height: Int?
)
