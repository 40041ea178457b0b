/*
 * Request body that wraps a single image string.
 */
package com.base.data.datasources.boModels

data class GetVinBodyPost (
    private val imageData: String,
)
