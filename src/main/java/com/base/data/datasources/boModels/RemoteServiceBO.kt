/*
 * Pairs a remote service type with an optional last-update timestamp.
 */
package com.base.data.datasources.boModels

import java.util.Date

data class RemoteServiceBO(
    val type: RemoteServiceTypeBO,
    val updatedAt: Date?,
)
