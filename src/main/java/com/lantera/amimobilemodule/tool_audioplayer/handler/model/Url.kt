/*
 * Pairs one stream address with its Quality, which toMediaItems matches on.
 */
package com.lantera.amimobilemodule.tool_audioplayer.handler.model

data class Url(
    val url: String,
    val quality: Quality
)
