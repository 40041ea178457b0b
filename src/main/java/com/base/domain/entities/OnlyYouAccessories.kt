/*
 * Wraps the accessories list that Gson reads from the "accessories" key.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

data class OnlyYouAccessories(
    @SerializedName(value ="accessories")
    val accessoriesList: List<AccessoriesList>
)
