/*
 * Generic response whose success payload may be null.
 */
package com.base.data.datasources.boModels

data class BOResponse<T>(
    val success: T?
) : AbstractResponse()
