/*
 * Holds only an optional success flag read from the success key.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class Advisor(@SerializedName("success") val success: Boolean? = null) {
}
