/*
 * Holds one nullable string that Gson fills from the uppercase "O2X" JSON key.
 */
package com.base.framework.datasources.impl.pims.models

import com.google.gson.annotations.SerializedName

data class O2XServiceResponse(
    @SerializedName("O2X")
    var o2x : String? = null
)
