/*
 * Splits apps into a navigation list and a music list.
 */
package com.lantera.amimobilemodule.model.app

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppChoice(val navigation:List<App>, val music:List<App>)
