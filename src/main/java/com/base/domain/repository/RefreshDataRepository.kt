/*
 * Declares a single suspend refresh with no input or result.
 */
package com.base.domain.repository

interface RefreshDataRepository {

    suspend fun refreshData()
}
