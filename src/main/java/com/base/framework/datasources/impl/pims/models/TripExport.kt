package com.base.framework.datasources.impl.pims.models

import com.google.gson.annotations.SerializedName

/** PIMS's answer to a trips export: the exported file. */
data class TripExport(
    @SerializedName("file")
    val file: String
)
