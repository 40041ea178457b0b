/*
 * Holds a nullable float note and integer total deserialized by Gson.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class NoteDetails(
    @SerializedName("note")
    val note: Float? = null,

    @SerializedName("total")
    val total: Int? = null
)
